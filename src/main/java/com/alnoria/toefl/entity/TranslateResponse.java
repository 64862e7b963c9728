/*
 * Extends ApiResponse with an average speed, a rate, a point level and a list of SentenceInfo
 * results; each is stored as set and none is derived from another.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.api.ApiResponse;

import java.util.List;

public class TranslateResponse extends ApiResponse {
	private double avgSpeed;
	private int pointLevel;
	private double rate;

	/**
	 * Stays null when the response carries no list, so check it before iterating.
	 */
	private List<SentenceInfo> result;

	public List<SentenceInfo> getResult() {
		return result;
	}

	public void setResult(List<SentenceInfo> result) {
		this.result = result;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getPointLevel() {
		return pointLevel;
	}

	public void setPointLevel(int pointLevel) {
		this.pointLevel = pointLevel;
	}
}
