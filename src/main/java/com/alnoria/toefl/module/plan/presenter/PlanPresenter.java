/*
 * Declares what the plan screen asks of its presenter: loading and refreshing the plan from a URL,
 * opening or downloading a module item, loading one day's plan or a plan description, and tracking
 * which screen the plan was opened from.
 */
package com.alnoria.toefl.module.plan.presenter;

import com.alnoria.toefl.module.plan.view.PlanView;
import com.alnoria.toefl.mvp.MvpPresenter;
import com.alnoria.toefl.viewmodel.ModuleItem;

public interface PlanPresenter extends MvpPresenter<PlanView> {
    void refresh(String url);

    void gotoDownload(ModuleItem moduleItem);

    void loadOneDayPlan(int id, int hasDone);

    void loadPlandDescription(int modulePlanId);

    void setPlanId(int planId);

    void switchModule(ModuleItem m);

    void setModuleFrom(int moduleFrom);

    int getModuleFrom();

    void getGrammerData(ModuleItem moduleItem);

    void skipToGrammer(ModuleItem moduleItem);

    /**
     * The download methods take the item's index in the view's list, as PlanActivity passes the
     * loop index when a download event completes.
     */
    void downloadSpeaking(int position);

    void downloadTPOListen(int position);

    void downloadSentenceSpeak(int position);

    void downloadGerneralWritting(int position);

    void downloadTPOListenClassification(int position);

    void detachView(PlanView view);

}
