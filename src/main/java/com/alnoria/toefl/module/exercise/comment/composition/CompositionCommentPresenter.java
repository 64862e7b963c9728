package com.alnoria.toefl.module.exercise.comment.composition;

import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentParam;

import com.alnoria.toefl.mvp.MvpPresenter;

/**
 * Comment operations for the composition screen. Results reach CompositionCommentView later, not as return
 * values.
 */
public interface CompositionCommentPresenter extends MvpPresenter<CompositionCommentView> {

    void getComment(int uid, int targetId, int offset, int num);

    void delComment(int id);

    void submitComment(TongueCommentParam param);

    void isAnwesome(int shareId, boolean isAnwesome);
}
