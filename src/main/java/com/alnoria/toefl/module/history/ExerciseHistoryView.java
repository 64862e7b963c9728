/*
 * The presenter uses this callback to hand the screen the loaded history rows together with the
 * response bean.
 */
package com.alnoria.toefl.module.history;

import com.alnoria.toefl.module.history.model.ExerciseHistoryBean;
import com.alnoria.toefl.mvp.MvpView;
import com.alnoria.toefl.viewmodel.ModuleItem;

import java.util.List;

public interface ExerciseHistoryView extends MvpView {

    void bindExerciseHistory(List<ModuleItem> results,ExerciseHistoryBean bean);
}
