/*
 * Server reply after a recitation submission, exposed through the same interface as the speaking
 * submission result.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.module.handler.RecitationModuleHandler;

public class SaveScoreRecitationSubmitResult implements GenericSpeakRecitationSubmitResult {
    public int userPlanId;
    public int isRewardCoupon;  // 是否完成当天全部作业并获得优惠券 1是，2不是
    public int completeStatus;  //1是今天的复述都做完了  2是没有
    public int nextModuleType;
    public int nextDateSeq;
    public int nextUnitId; // 下个问题的id 为0表示两篇文章都复述完, 可以提交
    public int nextUnitSeq;
    public int groupLevel;
    public String url;
    public int questionNumber;
    public String planTitle;
    public long startDate;
    public int questionId;

    /**
     * True only when isRewardCoupon is 1; 2 and any other value give false.
     */
    public boolean rewardCoupon() {
        return isRewardCoupon == 1;
    }

	@Override
	public int getIsRewardCoupon() {
		return isRewardCoupon;
	}

	/**
	 * Recitation has no count field, so the amount is derived. groupLevel 1 gives
	 * RecitationModuleHandler.PASS_REPEAT_COUNT, and any other level gives 0.
	 */
	@Override
	public int getExerciseAmount() {
		return groupLevel == 1 ? RecitationModuleHandler.PASS_REPEAT_COUNT : 0;
	}
}
