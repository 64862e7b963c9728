/*
 * Outcome of a completion submission: plan progress, next unit, url, reward flag, level and speed.
 */
package com.alnoria.toefl.entity;

public class SaveScoreCompletionSubmitResult {
    public int userPlanId;
    public int completeStatus;
    public int nextDateSeq;
    public int nextUnitId;
    public String url;
    public int isRewardCoupon;
    public int groupLevel;
    public String avgSpeed;

    public boolean getIsRewardCoupon() {
        // A value of 1 means a reward coupon; any other value reads as false.
        return isRewardCoupon == 1;
    }
}
