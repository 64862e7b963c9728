/*
 * Declares two no-argument callbacks, one per brush, for notifications.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

public interface HandleBrush {

    /**
     * 通知答案部分的绿色笔刷抬笔,抬笔到底
     */
    void greenBrush();

    /**
     * 通知问题部分的灰色笔刷抬笔
     */
    void grayBrush();

}
