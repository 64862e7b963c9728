/*
 * Callback contract a presenter uses to give the share screen a page of share records, a boolean
 * praise outcome and the add-to-plan judgement.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.mvp.MvpView;

public interface ComputerCompositionShareView extends MvpView {
    void getShareRecord(ShareRecordResp resp);

    void bindShareResult(boolean isSuc);

    void isAdd(JudgeAddPlanResp resp);
}
