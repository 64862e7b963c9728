/*
 * Lists other users' shared speaking answers for one question, in pages fetched through the
 * presenter and shown by IndependentTongueShareAdapter. Screen data comes from the Intent in
 * revMsg. findView creates the presenter and adapter, setListener wires item callbacks,
 * pull-to-refresh and load-more, and init shows the question and asks for page 1, so findView must
 * run before setListener and init. Each response reaches bindIndependentTongueResp, which uses
 * isLoadMore to replace or append and moves page forward while the server reports a next page;
 * onResume restarts at page 1. The menu and item callbacks share links through UmShare, and
 * btn_enter opens the practice or result screen for the module.
 */
package com.alnoria.toefl.module.exercise.independent.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.exercise.computerexercise.tongue.ComputerExerciseTongueActivity;
import com.alnoria.toefl.module.exercise.computerexercise.tongue.ComputerExerciseTongueResultActivity;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueActivity;
import com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueResultActivity;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.DrawableUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.view.activities.BaseActivity;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IndependentTongueShareActivity extends BaseActivity implements IndependentTongueShareView {

    @Bind(R.id.load_more_list_view_ptr_frame)
    PtrFrameLayout mPtrFrameLayout;
    @Bind(R.id.rl_pb)
    RelativeLayout rlPb;
    @Bind(R.id.have_no_wifi)
    LinearLayout haveNoWifi;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @Bind(R.id.lv_record)
    ListView lvRecord;
    private IndependentTongueShareAdapter mAdapter;
    private Context mContext;
    private IndependentTongueSharePresenter presenter;
    private String content;
    private int questionId;
    private int moduleItem;
    private String originName;
    @Bind(R.id.tv_question)
    TextView tvQuestion;
    /**
     * Page to ask for next, starting at 1: refresh and onResume set it back to 1, and it only
     * grows when a response has a non-empty next link.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set only from moduleItem in revMsg: 17 gives 1 and 8 gives 3, while any other value leaves
     * 0. It picks the share URL path and the screen btn_enter opens.
     */
    private int type;
    private List<ShareRecordResp.ResultsBean> results;
    private boolean hasMore = false;
    private String shareTitle;
    /**
     * Last response received, null until the first one arrives; onClicks reads its isDone flag.
     */
    private ShareRecordResp shareRecordResp;
    /**
     * True while the pending list request is a load-more; bindIndependentTongueResp then appends
     * instead of replacing, and isFailure ends the load-more.
     */
    private boolean isLoadMore = false;
    private int exerciseId;
    private int dayId;
    private int planId;
    /**
     * When 1, init also asks the presenter whether the plan in planId has been added.
     */
    private int from;
    private String moduleName;
    private String title;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_speak_infos_share);
        mContext = this;
        ButterKnife.bind(this);
        // Asks for dark status-bar text on MIUI; elsewhere the call returns false and nothing
        // changes.
        MIUISetStatusBarLightMode(getWindow(), true);
    }

    @Override
    protected void init() {
        // revMsg fills title, content, type and questionId, which the next lines use.
        revMsg();
        setTitle(title);
        tvQuestion.setText(content);
        // Shows the progress view until bindIndependentTongueResp calls successView.
        DrawableUtils.showPb(rlPb, haveNoWifi);
        presenter.getTongueShare(type, questionId, page, pageSize);
        if (from == 1) {
            // The answer comes back through isAdd.
            presenter.judgeAddPlan( planId);
        }
    }

    private void revMsg() {
        Intent intent = getIntent();
        moduleItem = intent.getIntExtra("moduleItem", 0);
        // Example: moduleItem 17 sets type 1, so requests ask for type 1 and btn_enter routes to
        // the computer-exercise screens.
        if (moduleItem == 17) {
            type = 1;
        }else if (moduleItem == 8) {
            type = 3;
        }

        originName = intent.getStringExtra("OriginName");
        questionId = intent.getIntExtra("questionId",0);
        content = intent.getStringExtra("content");
        exerciseId = intent.getIntExtra("exerciseId", 0);
        dayId = intent.getIntExtra("dayId", 0);
        planId = intent.getIntExtra("planId", 0);
        from = intent.getIntExtra("from", 0);
        moduleName = intent.getStringExtra("moduleName");
        title = intent.getStringExtra("title");
    }

    @Override
    protected void findView() {
        // Read here rather than in revMsg because the adapter created below takes it.
        shareTitle = getIntent().getStringExtra("shareTitle");
        presenter = new IndependentTongueSharePresenterImpl(mContext);
        // Attaching lets the presenter call back bindIndependentTongueResp, isAdd and isFailure;
        // onDestroy detaches it.
        presenter.attachView(this);
        // The adapter gets this list when it is created; later data arrives through setData and
        // addData.
        results = new ArrayList<>();
        mAdapter = new IndependentTongueShareAdapter(mContext,results,shareTitle);
        lvRecord.setAdapter(mAdapter);
        lvRecord.setDivider(null);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Only the first result is checked: on grant the adapter goes on with its audio
                // download, and otherwise the user sees the denial notice.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mAdapter.downAudioFile();
                } else {
                    PermissionHelper.showPermissionDeny(this, "存储", "练习等");
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        mAdapter.setCallBack(new IndependentTongueShareAdapter.CallBack() {
            @Override
            public void isAwesome(int id, boolean isAwesome) {
                presenter.isAnwesome(id, isAwesome);
            }

            @Override
            public void share(ShareRecordResp.ResultsBean recordResp) {
                shareSingleTongue(recordResp);
            }
        });
        // Keeps the header visible while a refresh runs, until refreshComplete closes it.
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
        mPtrFrameLayout.setPtrHandler(
                new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A refresh may start only when lvRecord, not the passed content view,
                        // cannot scroll further up.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvRecord, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // Clearing isLoadMore and restarting at page 1 makes the response replace
                        // the whole list.
                        isLoadMore = false;
                        page = 1;
                        presenter.getTongueShare(type, questionId, page, pageSize);
                    }

                }
        );
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(
                new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                        // page is not reset because it already points past the last page loaded.
                        // Example: after page 1 arrives with a next link, page is 2, so this call
                        // fetches page 2.
                        isLoadMore = true;
                        presenter.getTongueShare(type, questionId, page, pageSize);
                    }
                }
        );
    }

    private void shareSingleTongue(ShareRecordResp.ResultsBean recordResp) {
        // A missing stored id is sent as 0 in uid and campaignContent.
        int userId = ToolsPreferences.getPreferences("id", 0);
        String nickName = ToolsPreferences.getPreferences("nickname");
        RequestParams params = new RequestParams();
        params.add("share_title", title);
        params.add("uid", "" + userId);
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("medium", "weixin");
        params.add("campaign", title);
        // Example: a record of type 3, question 12 and share 5 gives SHARE_URL followed by
        // /h5/speakingswritings/3/12/5.html?
        String shareUrl = Urls.SHARE_URL + "/h5/speakingswritings/" + recordResp.getType() + "/" + recordResp.getQuestion_id() + "/" + recordResp.getShare_id() + ".html?";
        // Types other than 1 and 3 leave the label empty.
        String typeName="";
        if (recordResp.getType() == 1) {
            typeName = "机经口语";
        }else if (recordResp.getType() == 3) {
            typeName = "独立口语";
        }
        // This local name hides the shareTitle field, and the field is not changed here.
        String shareTitle = "精英计划"+typeName + " 来自"+nickName;
        String destTitle = title;
        UmShare.share((Activity) mContext,shareUrl,params,shareTitle,destTitle,R.drawable.ic_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recommend_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.recommend_share) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the whole list page. Unlike shareSingleTongue, the URL carries no share id, and the
     * titles come from the shareTitle field.
     */
    private void share() {
        String subTitle;
        int userId = ToolsPreferences.getPreferences("id", 0);

        RequestParams params = new RequestParams();
        params.add("share_title", shareTitle);
        params.add("uid", "" + userId);
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("campaign", shareTitle);
        String shareUrl = Urls.SHARE_URL + "/h5/speakingswritings/" +type  + "/" + questionId + ".html?";

        // An empty shareTitle adds nothing; otherwise it follows title after a space.
        if (TextUtils.isEmpty(shareTitle)) {
            subTitle = "";
        } else {
            subTitle = " " + shareTitle;
        }
        String shareTitleStr = title + subTitle;

        // Falls back to title and writes the result back to the field, so later calls see the same
        // value.
        moduleName = TextUtils.isEmpty(moduleName) ? title : moduleName;

        String shareContent = getString(R.string.share_content, moduleName);
        UmShare.share(this, shareUrl, params, shareTitleStr, shareContent, R.drawable.ic_share);


    }

    @Override
    public void bindIndependentTongueResp(ShareRecordResp shareRecordResp) {
        // Stored on every response, load-more included, so onClicks reads the newest isDone.
        this.shareRecordResp = shareRecordResp;
        DrawableUtils.successView(rlPb, haveNoWifi);
        // refreshComplete is only called on the replace path, which refreshes and page-1 loads
        // use.
        if (isLoadMore) {
            mAdapter.addData(shareRecordResp.getResults());
        }else {
            mAdapter.setData(shareRecordResp.getResults());
            mPtrFrameLayout.refreshComplete();
        }
        // A non-empty next link means another page exists. Example: page 1 with next set moves
        // page to 2 and hasMore to true, while a null or empty next leaves page as it is.
        if (!TextUtils.isEmpty(shareRecordResp.getNext())) {
            hasMore = true;
            page++ ;
        }else {
            hasMore = false;
        }
        // The first argument tells the container whether this page was empty, and the second
        // whether more can be loaded.
        loadMoreListViewContainer.loadMoreFinish(shareRecordResp.getResults().isEmpty(),hasMore);


    }

    @Override
    public void isAdd(JudgeAddPlanResp resp) {
        // Only a plan not yet added, with isAdd 0, opens the recommend dialog.
        if (resp.getIsAdd() == 0) {
            openPlanDialog(resp.getPlanName(), resp.getThePlanBePracticedPeopleCount(), planId);
        }
    }
    private void openPlanDialog(String planName, int exercisePeopleNum, final int planId) {
        // The plan name fills the recommend_dialog_title format, and the first listener belongs to
        // the go-to-see button.
        MyDialog.showPlanDialog(mContext, String.format(getString(R.string.recommend_dialog_title), planName), exercisePeopleNum
                , getString(R.string.go_to_see), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        // Reuses the incoming Intent with all its extras, including planId, and
                        // retargets it to NewPlanActivity.
                        Intent intent = getIntent();
                        intent.setClass(mContext, NewPlanActivity.class);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                    }
                });
    }
    /**
     * 设置小米系统手机状态栏颜色
     * @param window 当前界面
     * @param dark true:黑色 false:白色
     * @return 是否设置成功
     */
    public  boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        // Any failure in the reflection below, such as the MIUI class or method being absent, is
        // swallowed and leaves result false.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is a static field, so the argument to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {    //状态栏亮色且黑色字体
                    // Passing the flag as both value and mask sets it; value 0 with the same mask
                    // clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {       //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1 and replaces the list.
        isLoadMore = false;
        page = 1;
        presenter.getTongueShare(type, questionId, page, pageSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback in the adapter stops whenever the screen leaves the foreground.
        mAdapter.stopAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound before the presenter is detached.
        ButterKnife.unbind(this);
        presenter.detachView();
    }

    private void openPlanDialog() {
        // Both buttons of this fixed-text dialog only cancel it.
        MyDialog.showPlanDialog(mContext, "更多练习静载机经练习计划",300, "去看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    @OnClick({R.id.btn_enter})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.btn_enter :
                // Reuses the incoming Intent with all its extras, plus type. The tap does nothing
                // until shareRecordResp has loaded.
                if (shareRecordResp == null) {
                    break;
                }
                Intent intent = getIntent();
                // Type 1 leads to the computer-exercise screens and type 3 to the independent
                // ones; isDone 0 opens practice, and any other value opens the result.
                if (type == 1) {
                    if (shareRecordResp.getIsDone() ==0) {
                        intent.setClass(mContext, ComputerExerciseTongueActivity.class);
                    } else {
                        intent.setClass(mContext, ComputerExerciseTongueResultActivity.class);
                    }
                }else if (type == 3) {
                    if (shareRecordResp.getIsDone() ==0) {
                        intent.setClass(mContext, IndependentTongueActivity.class);
                    } else {
                        intent.setClass(mContext, IndependentTongueResultActivity.class);
                    }
                }
                // CLEAR_TOP brings an existing instance of the target in the back stack to the top
                // and clears the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type",type);
                startActivity(intent);

                break;
            default :
                break;
        }
    }

    @Override
    public void isFailure(int method, int error_code, BaseInfo baseInfo) {
        // Every failure is handled the same way: the refresh header is closed, a pending load-more
        // (a failed list request, type 19 or 21) is ended so that it can be asked again, and the
        // error code is shown in a toast.
        switch (method) {
            default :
                mPtrFrameLayout.refreshComplete();
                if (isLoadMore && (method == 19 || method == 21)) {
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                ToastUtil.show(mContext,getString(R.string.not_good_net)+" "+error_code);
                break;
        }
    }



}
