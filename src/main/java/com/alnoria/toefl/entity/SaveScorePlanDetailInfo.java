/*
 * Holds one score-plan entry as received from the server, with plan identity, status, date range
 * and progress fields. The date fields hold epoch milliseconds. The three format methods turn them
 * into display strings through TimeUtil, giving an empty string when the value is not usable.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.utils.TimeUtil;

import java.util.Date;

public class SaveScorePlanDetailInfo {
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
    public String percent;    // 完成的百分比
    public int progressStatus; // 1是进度正常 2是进度超前 3 是进度落后
    public int currentModuleType; // 当前完成的作业模块， （题目的来源，1是阅读，2是听力，3是口语 5是写作 从低到高）
    public Long finishTime;     // 当前用户进展完成的时间
    public int isAlert;
    public int amount;
    public int productId;
    public int surDate;

    public SaveScorePlanDetailInfo() {
    }

    /**
     * Copies all sixteen arguments into their fields; amount, productId and surDate stay 0. The
     * argument order puts currentDateSeq before openDate, unlike the field order.
     */
    public SaveScorePlanDetailInfo(int planId, int userPlanId, int planTypeId, int planStatus, String planName, String planComment, int bfType, long startDate, long endDate, int currentDateSeq, int openDate, String percent, int progressStatus, int currentModuleType, Long finishTime, int isAlert) {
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
        this.percent = percent;
        this.progressStatus = progressStatus;
        this.currentModuleType = currentModuleType;
        this.finishTime = finishTime;
        this.isAlert = isAlert;
    }

    /**
     * A zero or negative startDate gives "". Otherwise the millisecond value is wrapped in a Date
     * and formatted by TimeUtil, with addYear passed through.
     */
    public String formatStartDate(boolean addYear) {
        return (startDate > 0) ? TimeUtil.formatDate(new Date(startDate), addYear) : "";
    }

    /**
     * Same rule as the start date: an endDate of 0 or below gives "".
     */
    public String formatEndDate(boolean addYear) {
        return (endDate > 0) ? TimeUtil.formatDate(new Date(endDate), addYear) : "";
    }

    /**
     * Formats finishTime, but the guard checks endDate: both endDate > 0 and a non-null finishTime
     * are needed. A plan with endDate 0 gives "" even when finishTime is set.
     */
    public String formatFinishDate(boolean addYear) {
        return (endDate > 0 && finishTime != null) ? TimeUtil.formatDate(new Date(finishTime), addYear) : "";
    }
}
