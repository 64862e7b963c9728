/*
 * Callback through which the report presenter hands the fetched dictation result to the screen.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import com.alnoria.toefl.module.exercise.dictation.model.DictationResult;
import com.alnoria.toefl.mvp.MvpView;

public interface DictationReportView extends MvpView {
    void bindResult(DictationResult result);
}
