/*
 * Callbacks the presenter drives: bindIndependentTongueResp gets a loaded page of shares, and
 * isAdd gets a JudgeAddPlanResp; failures use MvpView's isFailure.
 */
package com.alnoria.toefl.module.exercise.independent.share;

import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.mvp.MvpView;

public interface IndependentTongueShareView extends MvpView {
    void bindIndependentTongueResp(ShareRecordResp sharRecordResp);

    void isAdd(JudgeAddPlanResp resp);

}
