/*
 * Result of submitting a recitation answer, read by callers through
 * GenericSpeakRecitationSubmitResult.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.module.handler.RecitationModuleHandler;

public class AddRecitationResultInfo implements GenericSpeakRecitationSubmitResult {
    public int groupLevel;
    public int nextQuestionId;
    public String nextAudioUrl;
    public int nextGroupLevel;
    public int isRewardCoupon;

    /**
     * True only when isRewardCoupon is exactly 1; 0, 2 or -1 all mean no reward.
     */
    public boolean rewardCoupon() {
        return isRewardCoupon == 1;
    }

    @Override
    public int getIsRewardCoupon() {
        return isRewardCoupon;
    }

    @Override
    public int getExerciseAmount() {
        // A groupLevel of 1 or more reports RecitationModuleHandler.PASS_REPEAT_COUNT, otherwise
        // 0.
        return groupLevel >= 1 ? RecitationModuleHandler.PASS_REPEAT_COUNT : 0;
    }
}
