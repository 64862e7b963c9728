/*
 * Public-field record of one recitation passage; the constructor sets three fields and leaves
 * correctWordPercentage at 0.0 until a caller assigns it.
 */
package com.alnoria.toefl.entity;

public class RecitationPassageInfo {

	public int position;
	public String content;
	public String evaluationResult;
	public double correctWordPercentage;

	public RecitationPassageInfo(int position, String content, String evaluationResult) {
		this.position = position;
		this.content = content;
		this.evaluationResult = evaluationResult;
	}

}
