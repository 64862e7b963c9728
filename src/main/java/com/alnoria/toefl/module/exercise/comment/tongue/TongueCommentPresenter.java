/*
 * Requests a tongue comment screen makes of its presenter: load a page of comments, delete,
 * submit, and like or unlike.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

import com.alnoria.toefl.mvp.MvpPresenter;

public interface TongueCommentPresenter extends MvpPresenter<TongueCommentView> {

    void getComment(int uid, int targetId, int offset, int num);

    void delComment(int id);

    void submitComment(TongueCommentParam param);

    void isAnwesome(int shareId, boolean isAnwesome);
}
