/*
 * Callback through which the report screen receives a loaded dictation result to display.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import com.alnoria.toefl.module.exercise.dictation.model.DictationResult;
import com.alnoria.toefl.mvp.MvpView;

public interface DictationFillingReportView extends MvpView {
    void bindResult(DictationResult dictationResult);
}
