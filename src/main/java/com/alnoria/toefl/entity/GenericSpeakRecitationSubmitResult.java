/*
 * Common view of a speaking submit result; FreeExerciseSpeakSubmitResult implements it.
 */
package com.alnoria.toefl.entity;

public interface GenericSpeakRecitationSubmitResult {

    int getIsRewardCoupon();

    int getExerciseAmount();
}
