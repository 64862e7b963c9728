/*
 * Server reply after a speaking submission. Its interface methods return the raw coupon flag and
 * the exerciseAmount field unchanged, while the recitation result derives its amount.
 */
package com.alnoria.toefl.entity;

public class SaveScoreSpeakSubmitResult implements GenericSpeakRecitationSubmitResult {
    public int userPlanId;
    public int isRewardCoupon;  // 是否完成当天全部作业并获得优惠券 1是，2不是
    public int completeStatus;  //1是全部都做完了  2是没有
    public String url;
    public int nextDateSeq; // 下个单元第几天
    public int nextUnitId;      // 下个问题的id
    public int exerciseAmount;    //   做了几题口语（这里显示全部）

	@Override
	public int getIsRewardCoupon() {
		return isRewardCoupon;
	}

	@Override
	public int getExerciseAmount() {
		return exerciseAmount;
	}
}
