/*
 * Serializable holder for what comes back after an exercise is submitted: a reward flag, the next
 * unit to move to, a rate string, per-item result messages and the current group level. It has no
 * logic beyond one getter and one setter per field. Each setter overwrites its field, and the list
 * is stored and returned by reference, so callers share it.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.List;

public class ReadAfterSubmitEntity implements Serializable{
	/**
	 * Kept as an int, and nothing in this class reads a meaning into its values.
	 */
	private int isRewardCoupon;
	private String nextAudioUrl;
	private int nextGroupLevel;
	private int nextUnitId;
	private int nextUnitSeq;
	/**
	 * The rate is text, so any number format comes from whoever sets it.
	 */
	private String rate;
	private List<ResultMessages> resultMessages;
	private int groupLevel;
	public int getIsRewardCoupon() {
		return isRewardCoupon;
	}
	public void setIsRewardCoupon(int isRewardCoupon) {
		this.isRewardCoupon = isRewardCoupon;
	}
	public String getNextAudioUrl() {
		return nextAudioUrl;
	}
	public void setNextAudioUrl(String nextAudioUrl) {
		this.nextAudioUrl = nextAudioUrl;
	}
	public int getNextGroupLevel() {
		return nextGroupLevel;
	}
	public void setNextGroupLevel(int nextGroupLevel) {
		this.nextGroupLevel = nextGroupLevel;
	}
	public int getNextUnitId() {
		return nextUnitId;
	}
	public void setNextUnitId(int nextUnitId) {
		this.nextUnitId = nextUnitId;
	}
	public int getNextUnitSeq() {
		return nextUnitSeq;
	}
	public void setNextUnitSeq(int nextUnitSeq) {
		this.nextUnitSeq = nextUnitSeq;
	}
	public List<ResultMessages> getResultMessages() {
		return resultMessages;
	}
	public void setResultMessages(List<ResultMessages> resultMessages) {
		this.resultMessages = resultMessages;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public int getGroupLevel() {
		return groupLevel;
	}
	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}
}
