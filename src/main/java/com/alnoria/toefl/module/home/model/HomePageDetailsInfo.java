/*
 * Plain data holder for the home page header: membership state, the current custom plan, today's
 * check-in progress and study totals. Every field is set and read only through its accessors, and
 * nothing here computes one value from another.
 */
package com.alnoria.toefl.module.home.model;

/**
 * 首页头部数据
 */
public class HomePageDetailsInfo {
    //会员类型
    public static final int MEMBER = 0;            //已经加入会员
    public static final int NOMEMBER = 1;         //未加入会员
    public static final int MEMBER_END = 2;     //加入会员,失效
    public static final int EXPERIENCE_MEMBER_END = 3;     //体验会员,失效
    /**
     * The codes run 0 to 4 without gaps; isMember is a bare int, and nothing in this class limits
     * it to these values.
     */
    public static final int EXPERIENCE_MEMBER = 4;     //体验会员

    //是否是会员
    private int isMember;
    //计划名称
    private String customPlanName;

    //会员剩余天数
    private int memberRemainDays;
    //请假天数
    private int leaveDay;
    //我的任务是否全部完成
    private boolean isDone;
    //        我的任务的数据
    private int hasDone;                //打卡完成个数
    /**
     * totalCount is paired with hasDone, but isDone is a separate flag and is not derived from
     * hasDone == totalCount here.
     */
    private int totalCount;        //总的任务

    //坚持学习天数
    private int insistDays;

    //计划Id
    private int customPlanId;
    //超越率
    private String surpassRate;
    //我要测试
    private int totalExercise;
    //会员过期时间
    private String memberLimitDate;

    //我的学习包的数据
    private long totalExerciseHours;  //共计学习时长

    public int getHasDone() {
        return hasDone;
    }

    public void setHasDone(int hasDone) {
        this.hasDone = hasDone;
    }

    /**
     * Returns the raw code, so compare it with the constants above rather than treating it as a
     * boolean.
     */
    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }


    /**
     * Kept as a string exactly as set, so any formatting belongs to the caller.
     */
    public String getSurpassRate() {
        return surpassRate;
    }

    public void setSurpassRate(String surpassRate) {
        this.surpassRate = surpassRate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalExercise() {
        return totalExercise;
    }

    public void setTotalExercise(int totalExercise) {
        this.totalExercise = totalExercise;
    }

    /**
     * Defaults to 0 when never set, so 0 cannot tell an unset value from a real zero.
     */
    public int getMemberRemainDays() {
        return memberRemainDays;
    }

    public void setMemberRemainDays(int memberRemainDays) {
        this.memberRemainDays = memberRemainDays;
    }

    public int getCustomPlanId() {
        return customPlanId;
    }

    public void setCustomPlanId(int customPlanId) {
        this.customPlanId = customPlanId;
    }


    public String getCustomPlanName() {
        return customPlanName;
    }

    public void setCustomPlanName(String customPlanName) {
        this.customPlanName = customPlanName;
    }

    public int getLeaveDay() {
        return leaveDay;
    }

    public void setLeaveDay(int leaveDay) {
        this.leaveDay = leaveDay;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setIsDone(boolean done) {
        this.isDone = done;
    }

    /**
     * The expiry is an unparsed string; no date handling happens here.
     */
    public String getMemberLimitDate() {
        return memberLimitDate;
    }

    public void setMemberLimitDate(String memberLimitDate) {
        this.memberLimitDate = memberLimitDate;
    }

    public int getInsistDays() {
        return insistDays;
    }

    public void setInsistDays(int insistDays) {
        this.insistDays = insistDays;
    }

    /**
     * A long with no unit conversion; it holds whatever the setter was given.
     */
    public long getTotalExerciseHours() {
        return totalExerciseHours;
    }

    public void setTotalExerciseHours(long totalExerciseHours) {
        this.totalExerciseHours = totalExerciseHours;
    }
}
