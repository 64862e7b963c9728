/*
 * Holds one server reply for a grammar unit: an int status, a message string and a nested
 * ResultEntity with the unit's progress details. Both types are plain getter/setter holders with
 * no logic or checks, so every value, including nulls and zeros, is kept exactly as set. Both
 * implement Serializable, so a whole reply can be written out in one piece, for example into an
 * Intent extra or a Bundle.
 */
package com.alnoria.toefl.baofen.read.grammar;

import java.io.Serializable;
import java.util.List;

/**
 * Fields stay null or 0 until a setter runs, so a reply whose fields were never filled reads as
 * status 0 with a null message and a null result.
 */
public class GrammarBaoResult implements Serializable{

	private String message;
	private ResultEntity result;
	private int status;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(ResultEntity result) {
		this.result = result;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public ResultEntity getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Must itself be Serializable, because the outer class holds it in a field and Java
	 * serialization would otherwise throw NotSerializableException when writing the reply.
	 */
	public static class ResultEntity implements Serializable{

		private int nextDateSeq;
		private int nextUnitId;
		private int completeStatus;
		/**
		 * Typed as Object, so whatever value is stored comes back uncast and callers must check
		 * its runtime type before using it.
		 */
		private Object url;
		private int userPlanId;
		/**
		 * avgSpeed and rate are kept as Strings; callers that want numbers must parse them
		 * themselves.
		 */
		private String avgSpeed;
		private int groupLevel;
		private String rate;
		private int unitId;
		private int unitNumber;
		/**
		 * The three id lists are stored and returned by reference, with no copying, so a caller
		 * that edits a returned list changes this entity's contents.
		 */
		private List<Integer> rightQuestionIds;
		private List<Integer> errorQuestionIds;
		private List<Integer> questionIds;
		private int isRewardCoupon;//是否获取优惠券

		public void setNextDateSeq(int nextDateSeq) {
			this.nextDateSeq = nextDateSeq;
		}

		public void setNextUnitId(int nextUnitId) {
			this.nextUnitId = nextUnitId;
		}

		public void setCompleteStatus(int completeStatus) {
			this.completeStatus = completeStatus;
		}

		public void setUrl(Object url) {
			this.url = url;
		}

		public void setUserPlanId(int userPlanId) {
			this.userPlanId = userPlanId;
		}

		public void setAvgSpeed(String avgSpeed) {
			this.avgSpeed = avgSpeed;
		}

		public void setGroupLevel(int groupLevel) {
			this.groupLevel = groupLevel;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		public void setUnitId(int unitId) {
			this.unitId = unitId;
		}

		public void setUnitNumber(int unitNumber) {
			this.unitNumber = unitNumber;
		}

		public void setRightQuestionIds(List<Integer> rightQuestionIds) {
			this.rightQuestionIds = rightQuestionIds;
		}

		public void setErrorQuestionIds(List<Integer> errorQuestionIds) {
			this.errorQuestionIds = errorQuestionIds;
		}

		public void setQuestionIds(List<Integer> questionIds) {
			this.questionIds = questionIds;
		}

		public int getNextDateSeq() {
			return nextDateSeq;
		}

		public int getNextUnitId() {
			return nextUnitId;
		}

		public int getCompleteStatus() {
			return completeStatus;
		}

		public Object getUrl() {
			return url;
		}

		public int getUserPlanId() {
			return userPlanId;
		}

		public String getAvgSpeed() {
			return avgSpeed;
		}

		public int getGroupLevel() {
			return groupLevel;
		}

		public String getRate() {
			return rate;
		}

		public int getUnitId() {
			return unitId;
		}

		public int getUnitNumber() {
			return unitNumber;
		}

		public List<Integer> getRightQuestionIds() {
			return rightQuestionIds;
		}

		public List<Integer> getErrorQuestionIds() {
			return errorQuestionIds;
		}

		public List<Integer> getQuestionIds() {
			return questionIds;
		}

		public int getIsRewardCoupon() {
			return isRewardCoupon;
		}
		public void setIsRewardCoupon(int isRewardCoupon)
		{
			this.isRewardCoupon= isRewardCoupon;
		}

		private String content;//返回消息提示
		private int nextModuleType;//下一个模块类型
		private int nextUnitSeq;//下一个单元序号
		private int startDate;//开始时间

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getNextModuleType() {
			return nextModuleType;
		}

		public void setNextModuleType(int nextModuleType) {
			this.nextModuleType = nextModuleType;
		}

		public int getNextUnitSeq() {
			return nextUnitSeq;
		}

		public void setNextUnitSeq(int nextUnitSeq) {
			this.nextUnitSeq = nextUnitSeq;
		}

		public int getStartDate() {
			return startDate;
		}

		public void setStartDate(int startDate) {
			this.startDate = startDate;
		}

	}
}
