/*
 * Server reply after a memory submission; rewardCoupon() turns isRewardCoupon into a boolean that
 * is true only for 1.
 */
package com.alnoria.toefl.entity;

public class SaveScoreMemorySubmitResult {
    public int userPlanId;
    public int isRewardCoupon;  // 是否完成当天全部复述任务并获得优惠券  1是，2不是
    public int completeStatus;          //	当天口语是否完成。	1是，2不是
    public String avgSpeed;
    public String url;
    public int nextDateSeq; // 下个单元第几天
    public int nextUnitId;      // 下个问题的id
    public int groupLevel;
    public boolean rewardCoupon() {
        return isRewardCoupon == 1;
    }
}
