/*
 * Shows the user's exercise history in a list with pinned date headers and pull-down refresh, and
 * reacts to row taps and download progress. loadViewLayout registers with EventBus, binds the
 * views and attaches this activity to a new presenter. init then asks the presenter for history
 * and installs an empty adapter; the presenter answers through bindExerciseHistory. Taps find
 * their row through the index stored in the view's tag, and a download tap may first pass through
 * a storage permission request. Download progress events are matched to rows by URL and either
 * redraw one row, hand the row index to the presenter or open an exercise screen.
 */
package com.alnoria.toefl.module.history;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.event.DownloadFileOnProgressEvent;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.history.model.ExerciseHistoryBean;
import com.alnoria.toefl.module.playback.view.PinnedSectionListView;
import com.alnoria.toefl.module.playback.view.abutils.AbLogUtil;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.activities.translate.TranslateReportActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.ModuleItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class ExerciseHistoryActivity extends BaseActivity implements ExerciseHistoryView, AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    @Bind(R.id.lv_history)
    PinnedSectionListView lvHistory;

    private Context mContext;
    /**
     * The row a download tap was made on, kept so that onRequestPermissionsResult can start that
     * same download once access is granted.
     */
    private ModuleItem mCurrentModuleItem;
    protected DownloadManager mDownloadManager;

    /**
     * Starts as the list given to the adapter and is replaced by bindExerciseHistory; the adapter
     * then holds the same item references in the same order, so item changes made here show in the
     * adapter and indices agree.
     */
    private List<ModuleItem> results;//adapter bean
    private ExerciseHistoryAdapter mAdapter;
    private ExerciseHistoryPresenter presenter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_exercise_history);
        // Registering here lets onEvent receive download progress; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        mContext = this;
        mDownloadManager = DownloadManager.getInstance(mContext);
        presenter = new ExerciseHistoryPresenterImpl(mContext, mDownloadManager);
        // The same value that getModuleFrom passes to exercise screens as the "from" extra.
        presenter.setModuleFrom(1);
        presenter.attachView(this);
        refresh.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; the footer never loads more.
        refresh.setLoadMoreEnable(false);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {

        setTitle("练习历史");
        // The request goes out before mAdapter is created, so bindExerciseHistory needs the answer
        // to arrive after these lines have run.
        presenter.getExerciseHistory();

        results = new ArrayList<>();
        mAdapter = new ExerciseHistoryAdapter(mContext, results, this);
        lvHistory.setAdapter(mAdapter);

    }


    /**
     * The adapter copies the items into its own list; stopRefresh ends the pull-down indicator
     * once the new rows are in.
     */
    @Override
    public void bindExerciseHistory(List<ModuleItem> results, ExerciseHistoryBean exerciseHistoryBean) {
        this.results = results;
        mAdapter.setData(results);
        stopRefresh();
    }

    /**
     * A pull-down reloads the whole history; the indicator is stopped in bindExerciseHistory.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        presenter.getExerciseHistory();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends a pull still in progress before the presenter is detached.
        if (refresh != null && refresh.isPullRefreshing()) {
            stopRefresh();
        }
        presenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes both header and footer states; the null check covers calls made when the refresh
     * view is not bound.
     */
    public void stopRefresh() {
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        ToastUtil.show(mContext, getString(R.string.not_good_net) + " " + code);
    }

    @Override
    public void onClick(View v) {
        // The adapter tags each clickable view with its row position, so the index matches
        // results.
        int index = (int) v.getTag();
        ModuleItem m = results.get(index);

        // The download icon needs storage permission before the download starts; any other tagged
        // view opens the exercise through the presenter.
        if (v.getId() == R.id.iv_down) {
            boolean result = PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result) {
                /* 点击 下载 停止音频播放 */
                MediaService.pauseMediaServiceAudio(mContext);
                mCurrentModuleItem = m;
                presenter.gotoDownload(mCurrentModuleItem);
            } else {
                mCurrentModuleItem = m;
                PermissionHelper.askPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            presenter.switchModule(m);
            MediaService.pauseMediaServiceAudio(mContext);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the storage request code is handled; other codes do nothing.
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The item is set by the download click that asked for permission. If it is
                    // null here, nothing starts.
                    if (mCurrentModuleItem != null) {
                        presenter.gotoDownload(mCurrentModuleItem);
                    }
                } else {
                    // Denied or cancelled: tells the user what the storage permission is needed
                    // for.
                    PermissionHelper.showPermissionDeny(this, "存储", "练习,视频等");
                }
                return;
            }
        }
    }


    /**
     * EventBus calls this for each DownloadFileOnProgressEvent posted while registered, and every
     * row is checked. When the event URL equals the row's resource URL, progress is written to
     * that row. At 100, modules 5 and 22 instead hand the row index to the presenter. Otherwise
     * only finished downloads count, and the row's expected URL is rebuilt from its fields
     * according to the event's module id.
     */
    public void onEvent(DownloadFileOnProgressEvent event) {
        String url = event.url;
        int moduleId = event.moduleId;
        int downloadPercentage = event.downloadPercentage;
        AbLogUtil.i("ExerciseHistoryActivity", url + "  " + "downloadPercentage " + downloadPercentage);
        for (int i = 0; i < results.size(); i++) {
            ModuleItem item = results.get(i);
            if (url.equals(item.getResourceUrl())) {
                if (downloadPercentage == 100) {//下载完成
                    if (moduleId == 5) {
                        presenter.downloadTPOListen(i);

                    } else if (moduleId == 22) {
                        presenter.downloadTPOListenClassification(i);

                    } else {
                        // Marking the row as existing at 100 makes the adapter hide the ring and
                        // let the row be tapped.
                        results.get(i).setDownloadPercentage(downloadPercentage);//更新item的下载进度
                        results.get(i).setExist(true);//执行下载 表示文件已存在缓存中
                        updateView(i);
                    }
                } else {
                    // Example: an event at 40 for this row's own URL whose module id equals the
                    // row's sets the row to 40 with exist true, so the adapter shows the ring at
                    // 40.
                    if (moduleId == item.getModuleId()) {
                        results.get(i).setDownloadPercentage(downloadPercentage);//更新item的下载进度
                        results.get(i).setExist(true);//执行下载 表示文件已存在缓存中
                        updateView(i);
                    }
                }
            } else {
                if (downloadPercentage == 100) {//下载完成
                    // Reading downloads are matched by rebuilding the request URL from the row's
                    // passage number.
                    if (moduleId == 5 || moduleId == 22) {
                        AjaxParams params = new AjaxParams();
                        params.put("question_id", results.get(i).getPassage() + "");
                        params.put("new_version", "1");
                        String fullUrl = Constant.READING + "?" + params.getParamString();
                        if (fullUrl.equals(url)) {
                            results.get(i).setDownloadPercentage(downloadPercentage);//更新item的下载进度
                            results.get(i).setExist(true);//执行下载 表示文件已存在缓存中
                            updateView(i);
                        }
                    } else if (moduleId == 3) {//复读
                        // Read-after rows rebuild their unit info URL from the row's group id.
                        AjaxParams params = new AjaxParams();
                        params.put("questionVersion", "1.3");
                        params.put("unitId", "" + results.get(i).getGroupId());
                        params.put("moduleType", "2");
                        String textUrl = Constant.READAFTER_UNIT_INFO + "?" + params.getParamString();
                        if (textUrl.equals(url)) {
                            results.get(i).setDownloadPercentage(downloadPercentage);//更新item的下载进度
                            results.get(i).setExist(true);//执行下载 表示文件已存在缓存中
                            updateView(i);

                        }
                    } else if (moduleId == 10) {//新语法
                        if (url.equals(item.getQuestionUrl())) {
                            // Both global id lists are emptied first, so the grammar flow starts
                            // from empty lists.
                            GloableParameters.gwIds.clear();
                            GloableParameters.gIds.clear();
                            // An isDone value of 1 and any other value take different presenter
                            // paths.
                            if (item.getIsDone() == 1) {
                                presenter.getGrammerData(item);
                            } else {
                                presenter.skipToGrammer(item);
                            }
                        }
                    } else if (moduleId == 14) {
                        if (url.equals(item.getQuestionUrl())) {
                            if (item.getIsDone() == 1) {
                                // isDone 1 opens ZuowenJijingActivity, which gets the group id as
                                // both questionId and questions_id; any other value opens
                                // Composition.
                                Intent intent = new Intent(mContext, ZuowenJijingActivity.class);
                                intent.putExtra("questionId", item.getGroupId());
                                intent.putExtra("OriginName", item.getTitle());
                                intent.putExtra("questions_id", item.getGroupId());
                                intent.putExtra("custom_exercise_id", item.getId());
                                intent.putExtra("from", getModuleFrom());
                                startActivity(intent);
                            } else {
                                Intent freeWriteIntent = new Intent(mContext, Composition.class);
                                freeWriteIntent.putExtra("OriginName", item.getTitle());
                                freeWriteIntent.putExtra("questions_id", item.getGroupId());
                                freeWriteIntent.putExtra("custom_exercise_id", item.getId());
                                freeWriteIntent.putExtra("from", getModuleFrom());
                                startActivity(freeWriteIntent);
                            }
                        }
                    } else if (moduleId == 11) {//单词读写
                        // A finished download for this module matches here but triggers nothing.
                        if (url.equals(item.getQuestionUrl())) {
                        }
                    } else if (moduleId == 19) {//听力真题
                        // Listening rows are matched by a URL rebuilt from the row's group id.
                        int groupId = item.getGroupId();
                        AjaxParams params = new AjaxParams();
                        params.put("question_id", groupId + "");
                        String textUrl = Constant.tpoZhxz_GET + "?" + params.getParamString();
                        if (url.equals(textUrl)) {
                            results.get(i).setDownloadPercentage(downloadPercentage);//更新item的下载进度
                            results.get(i).setExist(true);//执行下载 表示文件已存在缓存中
                            updateView(i);
                        }
                    } else if (moduleId == 20) {
                        if (url.equals(item.getQuestionUrl())) {
                            // isDone 1 opens TranslateReportActivity; any other value opens
                            // TranslateActivity, both with the group and exercise ids.
                            if (item.getIsDone() == 1) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, TranslateReportActivity.class);
                                intent.putExtra("group_id", item.getGroupId());
                                intent.putExtra("custom_exercise_id", item.getId());
                                intent.putExtra("from", getModuleFrom());
                                intent.putExtra("OriginName", item.getTitle());
                                startActivity(intent);

                            } else {//去做题
                                Intent translateIntent = new Intent(mContext, TranslateActivity.class);
                                translateIntent.putExtra("group_id", item.getGroupId());
                                translateIntent.putExtra("OriginName", item.getTitle());
                                translateIntent.putExtra("custom_exercise_id", item.getId());
                                translateIntent.putExtra("from", getModuleFrom());
                                startActivity(translateIntent);

                            }
                        }
                    } else if (moduleId == 21) {
                        // Speaking rows are matched by a URL rebuilt from the row's group id.
                        int groupId = item.getGroupId();
                        AjaxParams params = new AjaxParams();
                        params.put("groupId", groupId + "");
                        String textUrl = Constant.SpeakingExercise_GET + "?" + params.getParamString();

                        if (textUrl.equals(url)) {
                            results.get(i).setDownloadPercentage(downloadPercentage);//更新item的下载进度
                            results.get(i).setExist(true);//执行下载 表示文件已存在缓存中
                            updateView(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixed at 1, the same value given to presenter.setModuleFrom.
     */
    private int getModuleFrom() {
        return 1;
    }

    /**
     * ListView keeps child views only for rows on screen, so the row index is turned into a child
     * offset. Example: first visible 3 and index 5 give child 2. A row above the screen gives a
     * negative offset and is skipped. A row below it gives a null child, which the adapter
     * ignores.
     */
    private void updateView(int index) {
        int visibleFirstPosi = lvHistory.getFirstVisiblePosition();
        int position = index - visibleFirstPosi;

        if (position >= 0) {//下标在区间中显示
            View view = lvHistory.getChildAt(position);
            mAdapter.updateView(view, index);
        }
    }

}
