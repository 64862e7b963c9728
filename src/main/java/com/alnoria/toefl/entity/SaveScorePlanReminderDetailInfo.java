/*
 * One plan reminder entry, Serializable like the reminder response that holds the list.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class SaveScorePlanReminderDetailInfo implements Serializable{
    /**
     * userPlanId : 644
     * planId : 24
     * planName : 高分计划1
     * planTypeId : 1
     * openDate : 691
     * currentDateSeq : 14
     * currentModuleType : 3
     * progressStatus : 1
     * percent : 64
     */

    public int userPlanId;
    public int planId;
    public String planName;
    public int planTypeId;
    public int openDate;
    public int currentDateSeq;
    public int currentModuleType;
    public int progressStatus;
    /**
     * Parsed as a float here, for example 64 in the sample, while the plan detail classes keep
     * percent as a String.
     */
    public float percent;
}
