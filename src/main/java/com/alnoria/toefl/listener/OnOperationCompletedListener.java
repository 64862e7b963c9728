package com.alnoria.toefl.listener;

/**
 * 操作完成：sender 是执行者，success 是否成功，result 成功时的结果，message 失败时的信息
 */
public interface OnOperationCompletedListener<S, R> {
    void onOperationCompleted(S sender, boolean success, R result, String message);
}
