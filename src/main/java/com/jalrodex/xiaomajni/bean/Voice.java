/*
 * Scoring result returned by Jni.scoreVideo and read by MainActivity. It holds a total score,
 * per-word results, a recognize-result code and the audio length.
 */
package com.jalrodex.xiaomajni.bean;

public class Voice {

	// 总分
	private int totalPoint;
	// 每个单词的对象
	private WordRecognizeResult[] wrrArray;
	// 枚举
	private int RecognizeResult;
	// 文件时长
	private double length;

	public synchronized int getTotalPoint() {
		return totalPoint;
	}

	public synchronized void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its elements show up in this
	 * object.
	 */
	public synchronized WordRecognizeResult[] getWrrArray() {
		return wrrArray;
	}

	public synchronized void setWrrArray(WordRecognizeResult[] wrrArray) {
		this.wrrArray = wrrArray;
	}

	public int getRecognizeResult() {
		return RecognizeResult;
	}

	public void setRecognizeResult(int recognizeResult) {
		RecognizeResult = recognizeResult;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

}
