/*
 * Shows one day of a score-keeping training plan as a grid of questions and lets the user open,
 * download or be told about each one. Each onResume reads the plan id and day from the current
 * intent, and loadData fetches the day plan. On success, loadLockedMessage fetches the lock-rule
 * text for the plan's module type, then bindData picks the module handler and setAdapterAsync
 * builds the grid off the main thread. mPlanInfo, mModuleHandler, mModuleRequireDownloadFile and
 * mAdapter are shared by the click handler, the EventBus download callbacks and the cleanup on
 * back or destroy. init registers with EventBus and onDestroy unregisters.
 */
package com.alnoria.toefl.baofen;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.shoppinglib.widgets.DataContainerView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.GenericDownloadQuestionInfoViewModel;
import com.alnoria.toefl.entity.GenericQuestionInfoViewModel;
import com.alnoria.toefl.entity.SaveScoreDailyPlan;
import com.alnoria.toefl.entity.SaveScoreDailyPlanQuestionInfo;
import com.alnoria.toefl.event.DownloadFileCompletedEvent;
import com.alnoria.toefl.event.DownloadFileOnProgressEvent;
import com.alnoria.toefl.module.IDownloadModuleHandler;
import com.alnoria.toefl.module.ModuleHandler;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.GenericAdapter;
import com.alnoria.toefl.view.adapters.GenericDownloadQuestionListAdapter;
import com.alnoria.toefl.view.adapters.GenericQuestionListAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 保分训练计划日详情 activity
 */
public class SaveScoreDailyPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 日志输出标志
     **/
    public static final String TAG = SaveScoreDailyPlanActivity.class.getSimpleName();

    /**
     * Intent extra keys. A missing plan id reads as 0, which makes loadData send no request.
     */
    public static final String ARG_USER_PLAN_ID = "arg_user_plan_id";
    public static final String ARG_DATE_SEQUENCE = "arg_date_sequence";

    /**
     * Holds views looked up once. setListener dereferences it, so findView must run before
     * setListener.
     */
    private ViewHolder mViewHolder;

    //计划id
    private int mUserPlanId;
    //日id
    private int mDateSequence;
    //计划详情
    private SaveScoreDailyPlan mPlanInfo;
    //模块处理类
    private ModuleHandler mModuleHandler;
    //模块是否需要下载文件
    private boolean mModuleRequireDownloadFile;
    //锁定消息
    private String mLockedMessage;
    /**
     * Either a GenericQuestionListAdapter or a GenericDownloadQuestionListAdapter, chosen by
     * mModuleRequireDownloadFile. It stays null until the first background conversion finishes,
     * and the grid has no items before then.
     */
    private GenericAdapter mAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_save_score_daily_plan);
    }

    @Override
    protected void findView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void setListener() {

        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //点击重试视图时重新加载数据
        mViewHolder.dataContainerViewSaveScoreDailyPlan.setOnRetryViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the ids already read from the intent, restarting the two-request
                // chain from the day plan.
                loadData();
            }
        });

        //先设置历史按钮为不可见
        mViewHolder.textViewShowHistory.setVisibility(View.GONE);
        mViewHolder.textViewShowHistory.setOnClickListener(this);

        mViewHolder.gridViewDailyPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // For download modules the adapter holds GenericDownloadQuestionInfoViewModel
                // instances, so the same position is cast again to that subtype further down.
                GenericQuestionInfoViewModel item = (GenericQuestionInfoViewModel) mAdapter.getItem(position);

                Logger.d(TAG,String.format("userPlanId: %d, dateSequence: %d, questionId: %d", mUserPlanId,
                        mDateSequence, item.questionInfo.getId()));

                // Locked questions never open. The toast appears only when the lock-rule request
                // returned a non-empty message; otherwise the tap is silent.
                if (item.questionInfo.isLocked()) {
                    if (!TextUtils.isEmpty(mLockedMessage)) {
                        Toast.makeText(SaveScoreDailyPlanActivity.this, mLockedMessage, Toast.LENGTH_SHORT).show();
                    }
                } else if (mModuleHandler != null) {
                    // Asks the handler directly rather than reading the cached flag, though
                    // bindData sets both from the same handler.
                    if (!mModuleHandler.moduleRequireDownloadFile()) {
                        mModuleHandler.startSaveScoreExerciseOrReportActivity(mUserPlanId, mDateSequence,
                                item.questionInfo);
                    } else {
                        GenericDownloadQuestionInfoViewModel downloadItem = (GenericDownloadQuestionInfoViewModel) mAdapter.getItem(position);

                        if (downloadItem != null) {
                            // This cast relies on every handler that requires downloads also
                            // implementing IDownloadModuleHandler.
                            IDownloadModuleHandler downloadModuleHandler = (IDownloadModuleHandler) mModuleHandler;

                            //已下载则进入练习，未下载则开始下载
                            if (downloadModuleHandler.isFileDownloadCompleted(downloadItem.questionInfo.getDownloadUrl())) {
                                downloadModuleHandler.startSaveScoreExerciseOrReportActivity(mUserPlanId,
                                        mDateSequence,
                                        item.questionInfo);
                            } else if (!downloadItem.downloading) {
                                downloadModuleHandler.download(downloadItem.questionInfo.getDownloadUrl());
                            } else {
                                Toast.makeText(SaveScoreDailyPlanActivity.this, R.string.downloading, Toast
                                        .LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void init() {
        // Registration lets the two onEvent methods receive download progress and completion
        // events. It must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Does nothing without extras, leaving the current ids and screen state untouched.
     */
    private void handleIntent(Intent intent) {
        Bundle args = intent.getExtras();

        if (args != null) {

            mUserPlanId = intent.getExtras().getInt(ARG_USER_PLAN_ID, 0);
            mDateSequence = intent.getExtras().getInt(ARG_DATE_SEQUENCE, 0);
            loadData();
        }
    }

    //当活动从不可见到可见状态时调用
    @Override
    public void onResume() {
        super.onResume();
        // The intent is re-read on every resume, so returning from an exercise or report reloads
        // the day and refreshes lock and download states.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(TAG,"onNewIntent");
        super.onNewIntent(intent);
        // Only stores the new intent. Its ids take effect in the onResume that follows, which
        // calls handleIntent with getIntent().
        setIntent(intent);
    }

    //在被系统销毁之前调用
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Downloads are cancelled when the activity goes away so their events no longer target
        // this screen's adapter.
        cancelAllDownloadingTasks();
        super.onDestroy();
    }

    //在程序回退的时候首先调用的函数
    @Override
    public void onBackPressed() {
        // Cancels before the default back handling. onDestroy later calls
        // cancelAllDownloadingTasks as well.
        cancelAllDownloadingTasks();
        super.onBackPressed();
    }

    private void cancelAllDownloadingTasks() {
        // Cancels only when a plan with a positive module type is loaded and that module needs
        // downloads. It looks the handler up by type and interface through ModuleManager instead
        // of casting mModuleHandler.
        if (mPlanInfo != null && mPlanInfo.result != null && mPlanInfo.result.moduleType > 0 &&
                mModuleRequireDownloadFile) {
            IDownloadModuleHandler moduleHandler = ModuleManager.getInstance(this).getModuleHandler( mPlanInfo.result
                    .moduleType, IDownloadModuleHandler.class);

            if (moduleHandler != null) {
                moduleHandler.cancelAllDownloadingTasks();
            }
        }
    }

    private void loadData() {
        // With a plan id of 0 no request is made, and the container keeps whatever view it already
        // shows.
        if (mUserPlanId > 0) {
            mViewHolder.dataContainerViewSaveScoreDailyPlan.switchToBusyView();

            ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getUserPlanDay
                    (GloableParameters.userInfo.getToken(), mUserPlanId, mDateSequence, new Callback<SaveScoreDailyPlan>
                            () {
                        @Override
                        public void success(SaveScoreDailyPlan saveScoreDailyPlan, Response response) {
                            if (!saveScoreDailyPlan.isSuccess()) {
                                mViewHolder.dataContainerViewSaveScoreDailyPlan.switchToRetryView();
                                Toast.makeText(SaveScoreDailyPlanActivity.this, saveScoreDailyPlan
                                        .getErrorMessage(), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // The plan is stored before the lock-rule request so bindData can
                                // use it afterwards. If that second request fails, mPlanInfo is
                                // set but the grid is not rebuilt, and the retry view starts the
                                // chain again.
                                mPlanInfo = saveScoreDailyPlan;
                                loadLockedMessage(saveScoreDailyPlan.result.moduleType);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            mViewHolder.dataContainerViewSaveScoreDailyPlan.switchToRetryView();
                            Toast.makeText(SaveScoreDailyPlanActivity.this,ServiceApiErrorHandler
                                    .getUserFriendlyErrorMessage(error), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
    }

    private void loadLockedMessage(int moduleType) {
        // Requests the lock rule for the plan's module type. Its message becomes the text shown
        // when a locked question is tapped.
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getLevleRule(
                moduleType, new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse apiResponse, Response response) {
                        if (!apiResponse.isSuccess()) {
                            mViewHolder.dataContainerViewSaveScoreDailyPlan.switchToRetryView();
                            Toast.makeText(SaveScoreDailyPlanActivity.this,apiResponse
                                    .getErrorMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // A null or empty message is allowed here; it only means locked taps
                            // show nothing.
                            mLockedMessage = apiResponse.message;
                            bindData(mPlanInfo);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mViewHolder.dataContainerViewSaveScoreDailyPlan.switchToRetryView();
                        Toast.makeText(SaveScoreDailyPlanActivity.this,ServiceApiErrorHandler
                                .getUserFriendlyErrorMessage(error), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private void bindData(SaveScoreDailyPlan planInfo) {
        if (planInfo != null) {
            mViewHolder.textViewShowHistory.setVisibility(View.VISIBLE);
            // A null handler leaves the download flag false. Unlocked taps then do nothing,
            // because the click handler requires a handler.
            mModuleHandler = ModuleManager.getInstance(this).getModuleHandler(planInfo.result.moduleType);
            mModuleRequireDownloadFile = (mModuleHandler != null) ? mModuleHandler.moduleRequireDownloadFile() : false;

            // For example, planName "Reading" and day 3 give the title "Reading Day3", with no
            // space before the number.
            mViewHolder.title.setText(planInfo.result.planName + " Day" + mDateSequence);
            mViewHolder.subTitle.setText(planInfo.result.moduleName);

            setAdapterAsync(planInfo);
        }
    }

    /**
     * Wraps every question in a download view model. When the module needs files, it records
     * whether each URL is complete and, if not, whether it is downloading and at what percentage,
     * so the grid can show current state after a reload.
     */
    private List<GenericQuestionInfoViewModel> convertToGenericDownloadQuestionInfoViewModels(SaveScoreDailyPlan
                                                                                                      planInfo) {
        ArrayList<GenericQuestionInfoViewModel> result = new ArrayList<>();

        for (SaveScoreDailyPlanQuestionInfo questionInfo : planInfo.result.detailList) {

            GenericDownloadQuestionInfoViewModel viewModel = new GenericDownloadQuestionInfoViewModel(questionInfo);

            if (mModuleHandler != null && mModuleRequireDownloadFile) {
                IDownloadModuleHandler downloadModuleHandler = (IDownloadModuleHandler) mModuleHandler;
                viewModel.fileDownloadCompleted = downloadModuleHandler.isFileDownloadCompleted(questionInfo
                        .url);
                // Progress is only queried for files still in flight; completed files skip both
                // lookups.
                if (!viewModel.fileDownloadCompleted) {
                    viewModel.downloading = downloadModuleHandler.isDownloadingFile(questionInfo.url);
                    if (viewModel.downloading) {
                        viewModel.downloadPercentage = downloadModuleHandler.getDownloadPercentage
                                (questionInfo.url);
                    }
                }
            }

            result.add(viewModel);
        }

        return result;
    }

    /**
     * Used for modules without files: a one-to-one wrap of each question with no download state.
     */
    private List<GenericQuestionInfoViewModel> convertToGenericQuestionInfoViewModels(SaveScoreDailyPlan
                                                                                              planInfo) {
        ArrayList<GenericQuestionInfoViewModel> result = new ArrayList<>();

        for (SaveScoreDailyPlanQuestionInfo questionInfo : planInfo.result.detailList) {
            GenericQuestionInfoViewModel viewModel = new GenericQuestionInfoViewModel(questionInfo);
            result.add(viewModel);
        }
        return result;
    }

    /**
     * Shows the busy view again because the grid is rebuilt after the lock-rule request, and the
     * per-question download lookups run off the main thread.
     */
    private void setAdapterAsync(final SaveScoreDailyPlan planInfo) {
        mViewHolder.dataContainerViewSaveScoreDailyPlan.switchToBusyView();

        AsyncTask<Void, Void, List<GenericQuestionInfoViewModel>> task = new AsyncTask<Void, Void,
                List<GenericQuestionInfoViewModel>>() {
            @Override
            protected List<GenericQuestionInfoViewModel> doInBackground(Void... params) {

                // The flag was set by bindData before this task started, so the list type matches
                // the adapter type chosen in onPostExecute.
                return (mModuleRequireDownloadFile ? convertToGenericDownloadQuestionInfoViewModels(planInfo) :
                        convertToGenericQuestionInfoViewModels(planInfo));
            }

            @Override
            protected void onPostExecute(List<GenericQuestionInfoViewModel> result) {
                // The adapter is created on the first load, or again when the module's download
                // requirement no longer matches its type; other reloads only swap in new data.
                if (mViewHolder.gridViewDailyPlan.getAdapter() == null
                        || (mAdapter instanceof GenericDownloadQuestionListAdapter) != mModuleRequireDownloadFile) {
                    if (!mModuleRequireDownloadFile) {
                        mAdapter = new GenericQuestionListAdapter<GenericQuestionInfoViewModel>
                                (SaveScoreDailyPlanActivity.this, planInfo.result.moduleType, result);
                    } else {
                        mAdapter = new GenericDownloadQuestionListAdapter
                                (SaveScoreDailyPlanActivity.this, planInfo.result.moduleType, result);
                    }

                    mViewHolder.gridViewDailyPlan.setAdapter(mAdapter);
                } else {
                    // The same adapter instance is kept and only its data is replaced.
                    mAdapter.swapData(result);
                }

                // Shown only after the adapter holds the new data, so the grid never appears with
                // the old day's items.
                mViewHolder.dataContainerViewSaveScoreDailyPlan.switchToDataView();
                if (mModuleHandler != null) {
                    // The handler is told about the loaded plan only after the list is visible.
                    mModuleHandler.onDailyPlanQuestionListLoadCompleted(mPlanInfo);
                }
            }
        };

        task.execute();
    }

    public void onEvent(DownloadFileOnProgressEvent event) {
        // The instanceof check keeps the cast valid while a reload for another module has set
        // mModuleRequireDownloadFile but not yet rebuilt the adapter.
        if (mAdapter instanceof GenericDownloadQuestionListAdapter && mModuleRequireDownloadFile) {
            // Updates the progress of the grid item whose URL matches the event.
            Logger.d(TAG,String.format("DownloadFileOnProgressEvent => url: %s, downloadPercentage: %d",
                    event.url, event.downloadPercentage));
            ((GenericDownloadQuestionListAdapter) mAdapter).setFileDownloadProgress(event.url, event
                    .downloadPercentage);
        }
    }

    /**
     * Marks the matching item as finished or failed, under the same type and flag guard as the
     * progress event.
     */
    public void onEvent(DownloadFileCompletedEvent event) {
        if (mAdapter instanceof GenericDownloadQuestionListAdapter && mModuleRequireDownloadFile) {
            Logger.d(TAG,String.format("setDownloadFileCompletedState => url: %s, success: %s",
                    event.url, String.valueOf(event.isSuccess)));

            ((GenericDownloadQuestionListAdapter) mAdapter).setDownloadFileCompletedState(event.url, event.isSuccess);

            // Failures without a message update the item state silently.
            if (!event.isSuccess && !TextUtils.isEmpty(event.errorMessage)) {
                Toast.makeText(SaveScoreDailyPlanActivity.this, event.errorMessage, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the history button is routed here; the back button and grid have their own
        // listeners.
        switch (view.getId()) {
            case R.id.textViewShowHistory:
                // Opens the plan detail screen for this plan and day, titled with the plan name
                // followed by "详情". It depends on mPlanInfo being loaded, which the button's
                // visibility ensures.
                ModuleManager.startSaveScorePlanDetailActivity(
                        this,
                        mUserPlanId,
                        mDateSequence,
                        mPlanInfo.result.planName + "详情",
                        false);
                break;
            default:
                break;
        }
    }


    /**
     * Looks up the screen's views by id from the activity layout. The layout must already be set,
     * so it is built only after loadViewLayout has called setContentView.
     */
    private class ViewHolder {

        public TextView title;
        public TextView subTitle;
        public TextView textViewShowHistory;
        public ImageView back;
        public GridView gridViewDailyPlan;
        public DataContainerView dataContainerViewSaveScoreDailyPlan;

        public ViewHolder(Activity activity) {

            title = (TextView) activity.findViewById(R.id.title);
            subTitle = (TextView) activity.findViewById(R.id.subTitle);
            textViewShowHistory = (TextView) activity.findViewById(R.id.textViewShowHistory);
            back = (ImageView) activity.findViewById(R.id.back);

            gridViewDailyPlan = (GridView) activity.findViewById(R.id.gridViewDailyPlan);

            dataContainerViewSaveScoreDailyPlan = (DataContainerView) activity
                    .findViewById(R.id.dataContainerViewSaveScoreDailyPlan);
        }
    }
}
