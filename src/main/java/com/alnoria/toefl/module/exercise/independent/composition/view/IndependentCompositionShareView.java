/*
 * Callbacks through which the share screen receives a page of shared records, the outcome of a
 * praise toggle, and whether a plan has been added.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.mvp.MvpView;

public interface IndependentCompositionShareView extends MvpView
{
    void getShareRecord(ShareRecordResp list);
    void bindShareResult(boolean flag);
    void isAdd(JudgeAddPlanResp resp);
}
