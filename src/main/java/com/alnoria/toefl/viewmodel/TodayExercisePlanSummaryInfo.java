/*
 * Pairs a module name with its count, both public Strings stored as passed to the constructor.
 */
package com.alnoria.toefl.viewmodel;

/**
 * 今日练习计划的 模块信息
 */

public class TodayExercisePlanSummaryInfo
{
    public String moduleName;
    public String count;

    public TodayExercisePlanSummaryInfo(String moduleName, String count)
    {
        this.moduleName = moduleName;
        this.count = count;
    }
}
