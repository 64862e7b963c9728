/*
 * Declares how an interactor cancels its requests, singly by tag or all together.
 */
package com.alnoria.toefl.mvp;

public interface MvpInteractor {
    // 根据tag取消请求
    void cancelRequest(Object tag);

    // 取消所有请求
    void cancelAllRequests();
}
