/*
 * IReportInfo for a completion report, taking its rate from the nested submitInfo.
 */
package com.alnoria.toefl.entity;

public class SaveScoreCompletionReportInfo implements IReportInfo {
    public int isRewardCoupon;
    public String avgSpeed;
    public int groupLevel;
    public SaveScoreCompletionSubmitInfo submitInfo;

    public boolean getIsRewardCoupon() {
        // Turns the int flag into a boolean: 1 gives true and any other value gives false.
        return isRewardCoupon == 1;
    }

    @Override
    public String getCorrectRate() {
        // Reads from submitInfo, so submitInfo must be set before this call or it throws a
        // NullPointerException.
        return submitInfo.rate;
    }

    @Override
    public String getAvgSpeed() {
        return avgSpeed;
    }

    @Override
    public int getGroupLevel() {
        return groupLevel;
    }
}
