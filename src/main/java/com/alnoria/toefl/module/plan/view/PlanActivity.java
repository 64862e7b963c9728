/*
 * Shows a study plan: a collapsing header with the plan name, progress, expected and practised
 * time and a background image, above a list of module items. PlanPresenterImpl delivers data
 * through the PlanView callbacks, which fill the shared data list and redraw the header and the
 * adapter. Tapping a row either starts its download or switches to that module. Download progress
 * arrives as EventBus events, which update the matching row or, once a file is complete, open the
 * exercise or report screen. Subclasses can change the layout, refresh URL and module-from value
 * through the protected hooks.
 */
package com.alnoria.toefl.module.plan.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alnoria.toefl.R;
import com.alnoria.toefl.event.DownloadFileOnProgressEvent;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.chat.utils.RongCloudHelper;
import com.alnoria.toefl.module.plan.presenter.PlanPresenter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.activities.translate.TranslateReportActivity;
import com.alnoria.toefl.view.adapters.PlanAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class PlanActivity extends AppCompatActivity implements View.OnClickListener, PlanView {
    private static final String TAG = "PlanActivity";
    protected DownloadManager mDownloadManager;
    /**
     * This list is handed to PlanAdapter when the view is built. bindData appends to it,
     * refreshData replaces its contents and onEvent edits single entries, each followed by an
     * adapter notify call. The row positions stored in view tags index into this list.
     */
    protected List<ModuleItem> data = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected PlanAdapter mPlanAdapter;
    protected PlanPresenter mPlanPresenter;
    private Toolbar mToolbar;
    private TextView item_plan_nameTextView;
    private TextView item_plan_progressTextView;
    private TextView item_plan_time_allTextView;
    private TextView item_plan_time_leftTextView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ImageView img;
    /**
     * Set once the user switches to a module and never cleared, so from then on every onResume
     * reloads the plan.
     */
    private boolean needRefreshState = false;
    private ProgressDialog progressDialog;
    boolean isDialogShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Pairs with the unregister in onDestroy; onEvent receives download progress only while
        // this activity is registered.
        EventBus.getDefault().register(this);
        mDownloadManager = DownloadManager.getInstance(this);
        // initView runs first, so the adapter and progress dialog exist before the presenter is
        // attached and any PlanView callback can reach them.
        initView();
        mPlanPresenter = new PlanPresenterImpl(this, mDownloadManager);
        // The hook returns 0 here. The same value also goes as the from extra to the screens
        // opened in onEvent.
        mPlanPresenter.setModuleFrom(getModuleFrom());
        mPlanPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected int getModuleFrom() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate does not refresh, because the flag starts false.
        if (needRefreshState) {
            onRefresh();
        }
    }

    protected void onRefresh() {
        mPlanPresenter.refresh(Constant.JAVA_PATH + "/new/app/plan/personalPlan.action?version=2");
    }

    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.rvToDoList);
        // The adapter is given this activity, which is also the click listener. onClick expects
        // each clicked view to carry its row position as an Integer tag.
        mPlanAdapter = new PlanAdapter(data, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mPlanAdapter);


        item_plan_nameTextView = (TextView) findViewById(R.id.item_plan_name);
        item_plan_progressTextView = (TextView) findViewById(R.id.item_plan_progress);
        item_plan_time_allTextView = (TextView) findViewById(R.id.item_plan_time_all);
        item_plan_time_leftTextView = (TextView) findViewById(R.id.item_plan_time_left);
        img = (ImageView) findViewById(R.id.imgLoad);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        progressDialog = new ProgressDialog(this);
        // The one dialog made here is reused by showLoading and dismissLoading, so those rely on
        // initView having run. Touching outside the dialog does not close it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem chatItem = menu.add("chat");
        chatItem.setIcon(R.drawable.ic_chat_normal)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            // Any item other than home, which here is only the chat item, goes to
            // RongCloudHelper.changeTeacher and then on to the default handling.
            RongCloudHelper.changeTeacher(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header from planData and redraws the whole list. Each view is null-checked because
     * a subclass may supply another layout through getLayoutId, and findViewById returns null for
     * ids that layout lacks.
     */
    protected void refreshView(PlanData planData) {
        if (img != null) {
            img.setVisibility(View.GONE);
        }

        if (item_plan_nameTextView != null) {
            item_plan_nameTextView.setText(planData.getCustomPlanName());
        }
        if (item_plan_progressTextView != null) {
            item_plan_progressTextView.setText("进度: " + planData.getProcess());
        }
        if (item_plan_time_allTextView != null) {
            // formatVhallTime expects milliseconds, so the expected time is scaled by 60,000 and
            // read as minutes: 90 becomes 5,400,000 and shows as 1小时30分钟.
            item_plan_time_allTextView.setText("预计: " + formatVhallTime(planData.getExpectTime() * 1000 * 60));
        }
        if (item_plan_time_leftTextView != null) {
            // The practised time is passed unscaled, so the formatter reads it as milliseconds.
            item_plan_time_leftTextView.setText("已练: " + formatVhallTime(planData.getHasDone()));
        }
        loadTopImage(planData.getPlanBackgrouPic());
        if (mPlanAdapter != null) {
            mPlanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer row position; a view with no tag makes this unboxing cast
        // throw.
        int position = (int) view.getTag();
        ModuleItem m = data.get(position);
        if (view.getId() == R.id.iv_download) {
            mPlanPresenter.gotoDownload(m);
        } else {
            needRefreshState = true;
            mPlanPresenter.switchModule(m);
        }
    }

    /**
     * EventBus calls this for each DownloadFileOnProgressEvent, and it scans the whole list
     * without stopping at the first match. The first branch handles an event whose URL is a row's
     * resource URL. The else branch acts only at 100 percent: it rebuilds the question URL that
     * each module type would request for the row and compares it with the event URL.
     */
    public void onEvent(DownloadFileOnProgressEvent event) {
        String url = event.url;
        int moduleId = event.moduleId;
        int downloadPercentage = event.downloadPercentage;
        Log.i(TAG, url + "  downloadPercentage is " + downloadPercentage);

        for (int i = 0; i < data.size(); i++) {
            ModuleItem m = data.get(i);
            if (url.equals(m.getResourceUrl())) {
                // When a resource download completes for module 5, 19 or 22, the row index goes to
                // the presenter and the row is not marked here. For other modules the row is
                // marked complete at once.
                if (downloadPercentage == 100) {
                    if (moduleId == 5) {
                        mPlanPresenter.downloadTPOListen(i);
                    } else if (moduleId == 19) {
                        mPlanPresenter.downloadGerneralWritting(i);
                    } else if (moduleId == 22) {//TPO听力分类
                        mPlanPresenter.downloadTPOListenClassification(i);
                    } else {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else {
                    // Partial progress is shown only when the event's module id equals the row's,
                    // so an event carrying another module id leaves the row unchanged.
                    if (moduleId == m.getModuleId()) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                }
                continue;
            } else if (downloadPercentage == 100) {
                // For modules 5 and 22 the row is marked complete when the READING URL for its
                // passage finishes. The rebuilt string must equal the event URL exactly.
                if (moduleId == 5 || moduleId == 22) {
                    AjaxParams params = new AjaxParams();
                    params.put("question_id", "" + data.get(i).getPassage());
                    params.put("new_version", "1");
                    String readingUrl = Constant.READING + "?" + params.getParamString();
                    if (readingUrl.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else if (moduleId == 3) {
                    // Module 3 builds the READAFTER_UNIT_INFO URL from fixed questionVersion and
                    // moduleType values, with the row's group id as unitId.
                    AjaxParams params = new AjaxParams();
                    params.put("questionVersion", "1.3");
                    params.put("unitId", "" + data.get(i).getGroupId());
                    params.put("moduleType", "2");
                    String sentenceUrl = Constant.READAFTER_UNIT_INFO + "?" + params.getParamString();
                    if (sentenceUrl.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else if (moduleId == 7) {
                    AjaxParams params = new AjaxParams();
                    params.put("questionId", "" + data.get(i).getGroupId());
                    String speakUrl = Constant.tpoSpeaking_GET + "?" + params.getParamString();
                    if (speakUrl.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else if (moduleId == 10) {
                    // Module 10 matches the item's own question URL. On a match it clears both
                    // global id lists, then calls getGrammerData when isDone is 1 and
                    // skipToGrammer otherwise.
                    String gqUrl = m.getQuestionUrl();
                    if (url.equals(gqUrl)) {
                        GloableParameters.gwIds.clear();
                        GloableParameters.gIds.clear();
                        if (m.getIsDone() == 1) {
                            mPlanPresenter.getGrammerData(m);
                        } else {
                            mPlanPresenter.skipToGrammer(m);
                        }
                    }
                } else if (moduleId == 14) {
                    // Modules 14 and 20 open a screen instead of marking the row. When isDone is 1
                    // they open the report screen, otherwise the exercise screen. Both screens get
                    // the group id, title, item id and getModuleFrom().
                    if (url.equals(m.getQuestionUrl())) {
                        if (m.getIsDone() == 1) {//报告地址
                            Intent intent = new Intent(PlanActivity.this, ZuowenJijingActivity.class);
                            intent.putExtra("questionId", m.getGroupId());
                            intent.putExtra("OriginName", m.getTitle());
                            intent.putExtra("questions_id", m.getGroupId());
                            intent.putExtra("custom_exercise_id", m.getId());
                            intent.putExtra("from", getModuleFrom());
                            startActivity(intent);
                        } else {//题目地址
                            Intent freeWriteIntent = new Intent(PlanActivity.this, Composition.class);
                            freeWriteIntent.putExtra("PlanActivity", "PlanActivity");
                            freeWriteIntent.putExtra("OriginName", m.getTitle());
                            freeWriteIntent.putExtra("questions_id", m.getGroupId());
                            freeWriteIntent.putExtra("custom_exercise_id", m.getId());
                            freeWriteIntent.putExtra("from", getModuleFrom());
                            startActivity(freeWriteIntent);
                        }

                    }
                } else if (moduleId == 11) {

                } else if (moduleId == 19) {
                    // Module 19 rebuilds the tpoZhxz_GET URL with the group id as question_id.
                    int question_id = m.getGroupId();
                    AjaxParams params = new AjaxParams();
                    params.put("question_id", "" + question_id);
                    String zhxzUrl = Constant.tpoZhxz_GET + "?" + params.getParamString();
                    if (url.equals(zhxzUrl)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                } else if (moduleId == 20) {
                    if (url.equals(m.getQuestionUrl())) {
                        if (m.getIsDone() == 1) {//报告地址
                            Intent intent = new Intent();
                            intent.setClass(PlanActivity.this, TranslateReportActivity.class);
                            intent.putExtra("group_id", m.getGroupId());
                            intent.putExtra("custom_exercise_id", m.getId());
                            intent.putExtra("from", getModuleFrom());
                            intent.putExtra("OriginName", m.getTitle());
                            startActivity(intent);
                        } else {
                            Intent translateIntent = new Intent(PlanActivity.this, TranslateActivity.class);
                            translateIntent.putExtra("group_id", m.getGroupId());
                            translateIntent.putExtra("OriginName", m.getTitle());
                            translateIntent.putExtra("custom_exercise_id", m.getId());
                            translateIntent.putExtra("from", getModuleFrom());
                            startActivity(translateIntent);
                        }
                    }

                } else if (moduleId == 21) {
                    // Module 21 rebuilds the SpeakingExercise_GET URL from the group id, and a
                    // match marks the row complete.
                    int groupId = m.getGroupId();
                    AjaxParams params = new AjaxParams();
                    params.put("groupId", "" + groupId);
                    String speakingExerciseUrl = Constant.SpeakingExercise_GET + "?" + params.getParamString();
                    if (speakingExerciseUrl.equals(url)) {
                        data.get(i).setDownloadPercentage(downloadPercentage);
                        data.get(i).setExist(true);
                        mPlanAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Formats a count of minutes. 90 gives 1小时30分钟, 120 gives 2小时 and 0 gives 0分钟. At 24 hours or
     * more, days, hours and minutes are all shown, so 1500 gives 1天1小时0分钟.
     */
    private String formate(int time) {
        int hour = time / 60;
        int minute = time % 60;
        if (hour >= 24) {
            return hour / 24 + "天" + (hour % 24) + "小时" + minute + "分钟";
        } else {
            if (hour > 0 && minute > 0)
                return hour + "小时" + minute + "分钟";
            else if (hour > 0)
                return hour + "小时";
            else if (minute > 0)
                return minute + "分钟";
            else
                return "0分钟";
        }

    }

    @Override
    public void bindData(PlanData planData) {
        // Appends without clearing, whereas refreshData clears the list first, so a second call
        // here would add the rows again.
        data.addAll(planData.getModuleItemList());
        refreshView(planData);
    }

    @Override
    public void bindPlanDescription(PlanDescription planDescription) {

    }

    @Override
    public void refreshData(PlanData planData) {
        // When dayPlanIsDone is 1, the completion dialog shows the insistDays value, the total
        // exercise time run through formatVhallTime, and the beyond-percent figure.
        if (planData.getDayPlanIsDone() == 1) {
            if (!isDialogShow) {
                DialogHelper.showTodayFinishedDialog(this, planData.getInsistDays(), formatVhallTime(planData.getTotalExerciseHours()), planData.getBeyondPercent() + "", getResources().getDrawable(R.drawable.ic_todayfinished), true, new DialogButton("关闭", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }));
            }
            // The flag is never reset, so the completion prompt is shown at most once per activity
            // instance.
            isDialogShow = true;

        }
        data.clear();
        data.addAll(planData.getModuleItemList());
        refreshView(planData);
    }

    /**
     * Turns milliseconds into a day, hour and minute string and drops the seconds. 5,400,000 gives
     * 1小时30分钟, 3,600,000 gives 1小时, 90,000,000 gives 1天1小时 with no minutes, and anything under
     * 60,000 gives 0分钟.
     */
    public String formatVhallTime(long l) {
        StringBuilder sb = new StringBuilder();
        long second = l / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour % 24 > 0) {
            sb.append(hour % 24).append("小时");
        }
        // 不满一天时才显示分钟, 整小时不显示0分钟
        if (hour / 24 <= 0 && (hour % 24 <= 0 || minute % 60 != 0)) {
            sb.append(minute % 60).append("分钟");
        }
        return sb.toString();
    }

    protected void loadTopImage(final String planBackgrouPic) {
        // The image is loaded with no target view. onLoadingComplete then wraps the bitmap in a
        // BitmapDrawable and sets it as the collapsing toolbar's background.
        ImageLoader.getInstance().loadImage(planBackgrouPic, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // 条件恒为假, 不设置默认背景
                if (null != null) {
                    mCollapsingToolbarLayout.setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.ic_homepage_image_plan_default));
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Drawable d = new BitmapDrawable(bitmap);
                if (mCollapsingToolbarLayout != null)
                    mCollapsingToolbarLayout.setBackgroundDrawable(d);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public void showLoading(CharSequence msg) {
        // Reuses the single dialog from initView and replaces its message on each call.
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void dismissLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void isFailure(int stateCode, int errorCode, BaseInfo msg) {

    }
}
