/*
 * Integer codes for a plan day's completion state, running from -1 for locked up to 4 for
 * completed on the same day.
 */
package com.alnoria.toefl.entity;

public class SaveScorePlanCompleteStatus {

    public static final int LOCKED = -1;    // 当天任务锁定，finish时间>=当前时间
    public static final int NO_EXERCISE_RESULT = 0; // 无练习结果
    public static final int HAS_EXERCISE_RESULT = 1; // 有练习结果
    public static final int COMPLETE_DAILY_SAVE_SCORE_PLAN = 2; // 完成当天口语作业
    public static final int PASS_DELAY = 3; // 跨天完成
    public static final int PASS_ON_TIME = 4;// 当天完成
}
