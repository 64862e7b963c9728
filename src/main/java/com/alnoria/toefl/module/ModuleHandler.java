/*
 * Contract every module handler fulfils: name and id, question list loading through a listener
 * callback, lock view binding, the daily plan callback, and starting exercise or report screens.
 * moduleRequireDownloadFile splits the implementations into DownloadModuleHandler (true) and
 * NormalModuleHandler (false).
 */
package com.alnoria.toefl.module;

import com.alnoria.toefl.entity.GenericQuestionInfo;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.event.OnQuestionListLoadCompletedListener;
import com.alnoria.toefl.widgets.LockView;

/**
 * module接口
 */

public interface ModuleHandler {

	/**
	 * 限免习题专用，弹出 试用解锁习题提示
	 * 
	 * @return
	 */
	String getFreeExerciseUnlockQuestionMessage();

	/**
	 * 加载问题列表
	 * 
	 * @param listener
	 */
	void loadQuestionList(OnQuestionListLoadCompletedListener listener);

	/**
	 * Fills a LockView row holder from one question; both base classes leave it empty.
	 */
	void bindDataToLockView(GenericQuestionInfo questionInfo, LockView.ViewHolder viewHolder);

	/**
	 * 模块名称
	 * 
	 * @return
	 */
	String getModuleName();

	/**
	 * 获取当前模块的Id
	 * 
	 * @return
	 */
	int getModuleId();

	/**
	 * 加载成功了某个课程的dailyPlan的回调
	 * 
	 * @param dailyPlan
	 */
	void onDailyPlanQuestionListLoadCompleted(SaveScoreDailyPlan dailyPlan);

	/**
	 * 启动套餐的习题或者是报告页面
	 * 
	 * @param questionInfo
	 */
	public void startExerciseOrReportActivity(GenericQuestionInfo questionInfo);

	/**
	 * Takes module and question ids explicitly; neither base class implements it, so concrete
	 * subclasses must.
	 */
	void startSaveScoreExerciseOrReportActivity(int moduleId, int questionId, GenericQuestionInfo questionInfo);

	boolean moduleRequireDownloadFile();

}
