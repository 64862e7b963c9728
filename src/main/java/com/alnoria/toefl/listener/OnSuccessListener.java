/*
 * Callback with no arguments: the listener learns only that the operation succeeded.
 */
package com.alnoria.toefl.listener;

/**
 * 操作成功
 */
public interface OnSuccessListener {
    void onSuccess();
}
