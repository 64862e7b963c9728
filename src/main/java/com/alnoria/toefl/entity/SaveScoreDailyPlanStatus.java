/*
 * Integer codes for a daily plan's state: ongoing is 1, completed is 3 and locked is -1.
 */
package com.alnoria.toefl.entity;

public class SaveScoreDailyPlanStatus {
    public static final int COMPLETED = 3;
    public static final int ONGOING = 1;
    public static final int LOCKED = -1;
}
