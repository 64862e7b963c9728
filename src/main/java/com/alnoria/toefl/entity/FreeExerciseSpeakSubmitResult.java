/*
 * Result of a free speaking exercise submit; it exposes its two public int fields through
 * GenericSpeakRecitationSubmitResult, so callers can read it without knowing the concrete type.
 */
package com.alnoria.toefl.entity;

public class FreeExerciseSpeakSubmitResult implements GenericSpeakRecitationSubmitResult {
    public int exerciseAmount;

    public int isRewardCoupon;

    @Override
    public int getIsRewardCoupon() {
        return isRewardCoupon;
    }

    @Override
    public int getExerciseAmount() {
        return exerciseAmount;
    }
}
