/*
 * Serializable result of finishing a unit in a plan. It holds the average speed, completion
 * status, group level and reward flag, the next date, unit, module and unit sequence, a URL, and
 * the plan's id, title and start date. Every field is private behind a plain get/set pair. Nothing
 * is derived or checked, so reading it is only a matter of the stored values.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class BFVocabularyResultDetailEntity implements Serializable {
    /**
     * Average speed is a string, so it must be parsed before comparing or averaging.
     */
    private String avgSpeed;
    private int completeStatus;
    private int groupLevel;
    /**
     * An int flag with no boolean helper here; callers compare the value themselves.
     */
    private int isRewardCoupon;
    /**
     * The next* values are independent ints, and nothing here ties them to each other or to
     * userPlanId; each reads 0 when absent.
     */
    private int nextDateSeq;
    private int nextUnitId;
    private String url;
    private int userPlanId;
    private int nextModuleType;
    private int nextUnitSeq;
    private String planTitle;
    /**
     * The start date is held as an int rather than a date type, and its encoding is not defined in
     * this class.
     */
    private int startDate;

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public int getIsRewardCoupon() {
        return isRewardCoupon;
    }

    public void setIsRewardCoupon(int isRewardCoupon) {
        this.isRewardCoupon = isRewardCoupon;
    }

    public int getNextDateSeq() {
        return nextDateSeq;
    }

    public void setNextDateSeq(int nextDateSeq) {
        this.nextDateSeq = nextDateSeq;
    }

    public int getNextUnitId() {
        return nextUnitId;
    }

    public void setNextUnitId(int nextUnitId) {
        this.nextUnitId = nextUnitId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUserPlanId() {
        return userPlanId;
    }

    public void setUserPlanId(int userPlanId) {
        this.userPlanId = userPlanId;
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

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }
}
