package com.alnoria.toefl.viewmodel;

/*
 * 计划中某天的完成情况
 */
public class DayStatitic
{
    /**
     * No accessors, so only reflection, such as JSON mapping, can set these fields.
     */
    private int doneExerciseCount;//完成题目数量
    private int finish;//计算完成进度
    private int hasDoneTime;//花费时间

}
