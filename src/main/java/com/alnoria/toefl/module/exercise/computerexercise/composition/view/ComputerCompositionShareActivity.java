/*
 * Shows a question's shared composition records in a paged pull-to-refresh list. From it the user
 * can like or unlike a record, share the question or a single record, open a record's comments, or
 * go to the exercise or its result. onCreate reads the intent extras, attaches a presenter and
 * asks it for page 1. The presenter answers through the ComputerCompositionShareView callbacks and
 * isFailure. The latest ShareRecordResp is kept in resp and every row tap indexes into its
 * results, so row tags must match positions in that list. Praise taps are serialised through
 * isClickable and clickPosition until a result or failure comes back.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.exercise.comment.composition.CompositionCommentActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.adapter.ComputerCompositionShareAdapter;
import com.alnoria.toefl.module.exercise.computerexercise.composition.presenter.ComputerCompositionSharePresenter;
import com.alnoria.toefl.module.exercise.computerexercise.composition.presenter.ComputerCompositionSharePresenterImpl;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;

public class ComputerCompositionShareActivity extends BaseActivity implements ComputerCompositionShareView, View.OnClickListener,
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @Bind(R.id.tv_question)
    TextView tvQuestion;
    @Bind(R.id.ll_question)
    LinearLayout llQuestion;
    @Bind(R.id.lv_record)
    ListView lvRecord;
    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    @Bind(R.id.rl_speak_info)
    RelativeLayout rlSpeakInfo;
    @Bind(R.id.have_no_wifi)
    LinearLayout haveNoWifi;
    @Bind(R.id.rl_pb)
    RelativeLayout rlPb;
    @Bind(R.id.btn_enter)
    Button btnEnter;
    /**
     * Defaults to 0 when the extra is absent and is used in every record request and share URL.
     */
    private int questionId;
    private String title, content, mShareTitle, moduleName;
    private ComputerCompositionSharePresenter presenter;
    private ComputerCompositionShareAdapter adapter;
    /**
     * Records requested per page; mPageNum below is 1-based and is reset to 1 on refresh and
     * resume.
     */
    private int pageSize = 20;
    private final static int SHARE_TYPE = 2;
    private int planId;
    private int mPageNum = 1;
    private Context mContext;
    /**
     * Gate for praise taps: cleared when a tap is accepted, and set again by bindShareResult or by
     * failure types 24 and 25; taps while it is cleared are ignored.
     */
    private boolean isClickable = true;
    /**
     * Row index of the praise tap in flight; it is -1 until the first accepted tap, and
     * bindShareResult reads it to update that row.
     */
    private int clickPosition = -1;
    /**
     * Only the value 1 makes onCreate ask the presenter whether the plan was added.
     */
    private int from;
    /**
     * Latest record page; it is null until the first getShareRecord callback, and while null the
     * enter button does nothing.
     */
    private ShareRecordResp resp;
    private int moduleItem;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
        setLeftViewAsBackButton();
        setRightButton(true, R.drawable.ic_share_9527);
        presenter = new ComputerCompositionSharePresenterImpl(this);
        presenter.attachView(this);
        questionId = getIntent().getIntExtra("questionId", 0);
        moduleItem = getIntent().getIntExtra("moduleItem", 0);
        content = getIntent().getStringExtra("content");
        planId = getIntent().getIntExtra("planId", 0);
        from = getIntent().getIntExtra("from", 0);
        title = getIntent().getStringExtra("title");
        mShareTitle = getIntent().getStringExtra("shareTitle");
        moduleName = getIntent().getStringExtra("moduleName");
        setTabTitle(title);

        if (from == 1) {
            presenter.judgeAddPlan(planId);
        }

        // The adapter starts with no data and gets this activity twice, as context and as a
        // View.OnClickListener whose onClick handles the row view ids.
        adapter = new ComputerCompositionShareAdapter(this, null, this);
        lvRecord.setAdapter(adapter);

        // First page request; onResume, which follows onCreate, asks for page 1 again.
        presenter.getShareRecord(SHARE_TYPE, questionId, mPageNum, pageSize);

        tvQuestion.setText(content);

        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);
    }

    /**
     * Puts planName into the dialog title and shows the practice count. The positive button
     * cancels MyDialog.dlgHomeWork and opens NewPlanActivity for planId; the negative one only
     * cancels.
     */
    private void openPlanDialog(String planName, int exercisePeopleNum, final int planId) {

        MyDialog.showPlanDialog(mContext, String.format(getString(R.string.recommend_dialog_title), planName), exercisePeopleNum, getString(R.string.go_to_see), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                Intent intent = new Intent(mContext, NewPlanActivity.class);
                intent.putExtra("planId", planId);
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        share();
    }

    /**
     * Shares the question page, whose URL is Urls.SHARE_URL plus /h5/speakingswritings/,
     * SHARE_TYPE and questionId; for example, questionId 37 gives
     * .../speakingswritings/2/37.html?.
     */
    private void share() {
        // UMSocial属性统计设置
        final int VERSION = ToolsPreferences.getPreferences("id", 0);
        // The stored preference id (0 if absent) is sent as uid and, with a prefix, as
        // campaignContent; for example, 15 gives uid 15 and campaignContent uid15.
        RequestParams params = new RequestParams();
        params.add("share_title", mShareTitle);
        params.add("uid", "" + VERSION);
        params.add("campaignContent", "uid" + VERSION);
        params.add("source", "weixin");
        params.add("campaign", mShareTitle);
        String url = Urls.SHARE_URL + "/h5/speakingswritings/" + SHARE_TYPE + "/" + questionId + ".html?";

        // A space is added only when mShareTitle is non-empty, so title Foo with no share title
        // stays Foo.
        String subTitle = TextUtils.isEmpty(mShareTitle) ? "" : " " + mShareTitle;
        String shareTitle = title + subTitle;
        // Falls back to title and writes the result back to the field, so later shares reuse it.
        moduleName = TextUtils.isEmpty(moduleName) ? title : moduleName;
        String destTitle = getString(R.string.share_content, moduleName);

        UmShare.share(this, url, params, shareTitle, destTitle, R.drawable.ic_share);

    }

    @OnClick(R.id.btn_enter)
    public void click(View view) {
        // Before the first record response resp is null and the tap does nothing. isDone 0 opens
        // the exercise screen, 1 opens its result screen, and any other value does nothing.
        // CLEAR_TOP removes the activities above an existing instance of the target in the task.
        if (resp != null) {
            if (resp.getIsDone() == 0) {
                Intent intent = new Intent(this, ComputerExerciseCompositionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("questionId", questionId);
                intent.putExtra("title", title);
                intent.putExtra("shareTitle", mShareTitle);
                intent.putExtra("planId", planId);
                startActivity(intent);
            } else if (resp.getIsDone() == 1) {
                Intent intent = new Intent(mContext, ComputerExerciseCompositionResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("questionId", questionId);
                intent.putExtra("title", title);
                intent.putExtra("shareTitle", mShareTitle);
                intent.putExtra("planId", planId);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_computer_composition_share;
    }

    @Override
    public void isFailure(int type, int errorNo, BaseInfo strMsg) {
        // Type 24 or 25 re-opens the praise gate so the user can tap again. Type 22 steps a failed
        // later page back, so the next pull asks for it again, and ends the pull-to-refresh animation.
        switch (type) {
            case 24:
            case 25:
                isClickable = true;
                break;
            case 22:
                if (mPageNum > 1) {
                    mPageNum--;
                }
                stopRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on each return, so paging restarts at page 1 and the list
        // is fetched again every time the screen comes forward.
        mPageNum = 1;
        presenter.getShareRecord(SHARE_TYPE, questionId, mPageNum, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached first; stopRefresh checks refresh for null itself.
        presenter.detachView();
        stopRefresh();
    }

    @Override
    public void getShareRecord(ShareRecordResp resp) {
        // Ends whichever pull animation started this load, then replaces resp, so row tags now
        // index into this page's results.
        stopRefresh();
        this.resp = resp;
        adapter.setData(resp.getResults());
    }

    @Override
    public void bindShareResult(boolean isSuc) {
        isClickable = true;
        // Applies the outcome to the row at clickPosition: true sets is_praise to 1 and adds one
        // to praise_amount, false sets 0 and subtracts one; for example, 5 becomes 6 or 4. The
        // adapter then gets the same list again.
        resp.getResults().get(clickPosition).setIs_praise(isSuc ? 1 : 0);
        int num = resp.getResults().get(clickPosition).getPraise_amount();
        resp.getResults().get(clickPosition).setPraise_amount(isSuc ? ++num : --num);
        adapter.setData(resp.getResults());
    }

    @Override
    public void isAdd(JudgeAddPlanResp resp) {
        // The dialog appears only when getIsAdd is 0, and it uses the planId from the intent, not
        // one from resp.
        if (resp.getIsAdd() == 0) {
            openPlanDialog(resp.getPlanName(), resp.getThePlanBePracticedPeopleCount(), planId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // iv_share and iv_awesome carry the row position as an Integer tag; rl_share_item
                // carries the record itself under its own id key.
                int tag = (int) v.getTag();
                ShareRecordResp.ResultsBean resultsBean = resp.getResults().get(tag);
                share(resultsBean);
                break;
            case R.id.iv_awesome:
                tag = (int) v.getTag();
                if (isClickable) {
                    clickPosition = tag;
                    int isPraise = resp.getResults().get(tag).getIs_praise();
                    // is_praise 0 sends a like and 1 sends an unlike for that record's share_id;
                    // the gate closes after either branch.
                    if (isPraise == 0) {
                        presenter.share(resp.getResults().get(tag).getShare_id());
                    } else if (isPraise == 1) {
                        presenter.deleteShare(resp.getResults().get(tag).getShare_id());
                    }
                    isClickable = false;
                }
                break;
            case R.id.rl_share_item:
                ShareRecordResp.ResultsBean recordResp = (ShareRecordResp.ResultsBean) v.getTag(R.id.rl_share_item);

                Intent intent = new Intent(mContext, CompositionCommentActivity.class);
                intent.putExtra("recordResp", recordResp);
                startActivity(intent);
                break;

        }
    }

    /**
     * Shares one record: the title is a fixed prefix plus the stored nickname, and the URL adds
     * the record's type, question_id and share_id; for example, 2, 37 and 9 give
     * .../speakingswritings/2/37/9.html?.
     */
    private void share(ShareRecordResp.ResultsBean recordResp) {

        // UMSocial属性统计设置
        final int VERSION = ToolsPreferences.getPreferences("id", 0);
        String nickName = ToolsPreferences.getPreferences("nickname");
        RequestParams params = new RequestParams();

        String shareTitle = "精英计划机经写作 来自" + nickName;
        params.add("share_title", shareTitle);
        params.add("uid", "" + VERSION);
        params.add("campaignContent", "uid" + VERSION);
        params.add("source", "weixin");
        params.add("campaign", shareTitle);
        String url = Urls.SHARE_URL + "/h5/speakingswritings/" + recordResp.getType() + "/" + recordResp.getQuestion_id() + "/" + recordResp.getShare_id() + ".html?";

        // The description is a fixed prefix plus mShareTitle, not the moduleName text that share()
        // uses.
        String destTitle = "机经写作 " + mShareTitle;
        UmShare.share((Activity) mContext, url, params, shareTitle, destTitle, R.drawable.ic_share);

    }

    // 停止刷新
    public void stopRefresh() {
        // Finishes both the header and the footer animation, whichever one was running; the null
        // check covers calls made when the view is not bound.
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A header pull always restarts from page 1.
        mPageNum = 1;
        presenter.getShareRecord(SHARE_TYPE, questionId, mPageNum, pageSize);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page number advances before the request; on a type 22 failure isFailure steps it
        // back, so a failed page 3 leaves mPageNum at 2.
        mPageNum++;
        presenter.getShareRecord(SHARE_TYPE, questionId, mPageNum, pageSize);
    }
}
