package com.alnoria.toefl.module;

import android.content.Context;

import com.alnoria.toefl.common.ContextReference;
import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.widgets.LockView;

import java.util.ArrayList;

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
	 * By default the module has no list of its own and reports an empty one; subclasses load theirs.
	 */
	@Override
	public void loadQuestionList(OnQuestionListLoadCompletedListener listener) {
		// 模块自己没有题目列表(子类加载各自的列表): an empty list, so the list screen leaves its busy view
		listener.onSuccess(new ArrayList<GenericQuestionInfo>());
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
