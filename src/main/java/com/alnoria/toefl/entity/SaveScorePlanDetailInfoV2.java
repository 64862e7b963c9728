/*
 * Second form of the score-plan entry: it drops percent, amount, productId and surDate, and adds a
 * lock flag and a lock message. The date fields hold epoch milliseconds formatted through
 * TimeUtil. The lock getters turn the raw lock fields into a boolean and a message that is never
 * empty.
 */
package com.alnoria.toefl.entity;

import android.text.TextUtils;

import com.alnoria.toefl.utils.TimeUtil;

import java.util.Date;

public class SaveScorePlanDetailInfoV2 {
    public int planId;   // 计划id
    public int userPlanId; // 用户整个计划的id，查询每个计划详细内容时需要
    public int planTypeId;   // 计划类型id
    public int planStatus;   // 计划状态：
                             //    0：计划未开启
                             //    1：计划进行中
                             //    2：已经放弃
                             //    3：已经完成
    public String planName;  // 计划名
    public String planComment; //计划备注
    public int bfType;       // 带反馈不带反馈
    public long startDate;    // 开始日期
    public long endDate;      // 结束日期
    public int openDate;      // 剩余开启天数
    public int currentDateSeq; // 当前用户进展至第几天,如果已经完全结束，就显示计划结束第几天
    public int progressStatus; // 1是进度正常 2是进度超前 3 是进度落后
    public int currentModuleType; // 当前完成的作业模块， （题目的来源，1是阅读，2是听力，3是口语 5是写作 从低到高）
    public Long finishTime;     // 当前用户进展完成的时间
    public int isAlert;
    public int isAllLock;
    public String lockMsg;

    /**
     * Only 1 means everything is locked; 0, 2 or any other value give false.
     */
    public boolean getIsAllLock() {
        return isAllLock == 1;
    }

    /**
     * Falls back to a fixed Chinese prompt when lockMsg is null or empty, so callers always get
     * text to show.
     */
    public String getLockMsg() {
        return !TextUtils.isEmpty(lockMsg) ? lockMsg : "您还没购买解锁计划，请购买之后再查看";
    }

    public SaveScorePlanDetailInfoV2() {
    }

    /**
     * Copies its fifteen arguments; isAllLock and lockMsg are not set here and stay 0 and null
     * until assigned.
     */
    public SaveScorePlanDetailInfoV2(int planId, int userPlanId, int planTypeId, int planStatus, String planName, String planComment, int bfType, long startDate, long endDate, int currentDateSeq, int openDate, int progressStatus, int currentModuleType, Long finishTime, int isAlert) {
        this.planId = planId;
        this.userPlanId = userPlanId;
        this.planTypeId = planTypeId;
        this.planStatus = planStatus;
        this.planName = planName;
        this.planComment = planComment;
        this.bfType = bfType;
        this.startDate = startDate;
        this.endDate = endDate;
        this.openDate = openDate;
        this.currentDateSeq = currentDateSeq;
        this.progressStatus = progressStatus;
        this.currentModuleType = currentModuleType;
        this.finishTime = finishTime;
        this.isAlert = isAlert;
    }

    /**
     * A non-positive startDate gives ""; otherwise it is formatted via TimeUtil with addYear
     * passed through.
     */
    public String formatStartDate(boolean addYear) {
        return (startDate > 0) ? TimeUtil.formatDate(new Date(startDate), addYear) : "";
    }

    public String formatEndDate(boolean addYear) {
        return (endDate > 0) ? TimeUtil.formatDate(new Date(endDate), addYear) : "";
    }

    /**
     * Needs endDate > 0 and a non-null finishTime; then finishTime, not endDate, is formatted.
     */
    public String formatFinishDate(boolean addYear) {
        return (endDate > 0 && finishTime != null) ? TimeUtil.formatDate(new Date(finishTime), addYear) : "";
    }
}
