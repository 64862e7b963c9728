/*
 * Callbacks the composition comment presenter makes with successful results: the loaded comment
 * page and the submit, delete, like and unlike responses.
 */
package com.alnoria.toefl.module.exercise.comment.composition;

import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.exercise.comment.tongue.TongueCommentResp;
import com.alnoria.toefl.mvp.MvpView;

public interface CompositionCommentView extends MvpView {
    void bindComment(TongueCommentResp resp);

    void bindSubmitComment(BaseResp resp);

    void bindDelComment(BaseResp resp);

    void bindAnwesomeSuccess(BaseResp resp);

    void bindAnwesomeFailure(BaseResp resp);
}
