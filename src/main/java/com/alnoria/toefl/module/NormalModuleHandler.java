package com.alnoria.toefl.module;

import android.content.Context;

import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.widgets.LockView;

/**
 * 处理一般类型的模块，例如阅读，听力等题目
 */

public abstract class NormalModuleHandler implements INormalModuleHandler {

	protected ContextReference mContextReference;

	/**
	 * Holds the reference rather than a Context; getContext reads its context field on every call.
	 */
	public NormalModuleHandler(ContextReference contextReference) {
		mContextReference = contextReference;
	}

	/**
	 * Modules of this kind never download, so download calls do not apply to them.
	 */
	@Override
	public boolean moduleRequireDownloadFile() {
		return false;
	}

	/**
	 * A no-op by default; the listener is never invoked unless a subclass overrides this.
	 */
	@Override
	public void loadQuestionList(OnQuestionListLoadCompletedListener listener) {

	}

	public void bindDataToLockView(GenericQuestionInfo questionInfo, LockView.ViewHolder viewHolder) {

	}

	public void onDailyPlanQuestionListLoadCompleted(SaveScoreDailyPlan dailyPlan) {

	}

	@Override
	public void startExerciseOrReportActivity(GenericQuestionInfo questionInfo) {

	}

	public Context getContext() {
		return mContextReference.context;
	}

}
