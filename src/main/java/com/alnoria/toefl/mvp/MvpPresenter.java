/*
 * Declares how a presenter attaches a view and then later detaches it.
 */
package com.alnoria.toefl.mvp;

public interface MvpPresenter<T extends MvpView> {
    // 依附视图
    void attachView(T view);

    // 分离视图
    void detachView();
}
