/*
 * Callbacks the tongue comment presenter makes on success; failures reach the view through
 * isFailure, inherited from MvpView.
 */
package com.alnoria.toefl.module.exercise.comment.tongue;

import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.mvp.MvpView;

public interface TongueCommentView extends MvpView {
    void bindComment(TongueCommentResp resp);

    void bindSubmitComment(BaseResp resp);

    void bindDelComment(BaseResp resp);

    void bindAnwesomeSuccess(BaseResp resp);

    void bindAnwesomeFailure(BaseResp resp);
}
