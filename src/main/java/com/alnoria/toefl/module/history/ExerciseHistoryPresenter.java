/*
 * Lists what the history screen asks of its presenter: loading history, starting downloads and
 * their follow-ups by row index, and opening exercises. MvpPresenter ties it to
 * ExerciseHistoryActivity.
 */
package com.alnoria.toefl.module.history;

import com.alnoria.toefl.mvp.MvpPresenter;
import com.alnoria.toefl.viewmodel.ModuleItem;

public interface ExerciseHistoryPresenter extends MvpPresenter<ExerciseHistoryActivity> {

    void getExerciseHistory();

    void setModuleFrom(int from);

    int getModuleFrom();

    void downloadTPOListen(int i);

    void downloadTPOListenClassification(int i);

    void gotoDownload(ModuleItem m);

    void getGrammerData(ModuleItem item);

    void switchModule(ModuleItem m);


    void skipToGrammer(ModuleItem item);
}
