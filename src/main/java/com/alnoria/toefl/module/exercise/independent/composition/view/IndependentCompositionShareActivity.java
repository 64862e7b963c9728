/*
 * Shows a composition question with a paged list of shared records. The user can praise or share a
 * record, share the question, or go on to writing or to their result. onCreate and onResume ask
 * the presenter for page 1 of type 4 records, and pull-to-refresh headers and footers reset or
 * advance mPageNum. Results come back through getShareRecord, bindShareResult, isAdd and
 * isFailure. The adapter routes row taps to onClick, where each view's tag gives the row position
 * or the record. A praise tap stores clickPosition and clears isClickable until bindShareResult or
 * a 24 or 25 failure sets it again.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.exercise.comment.composition.CompositionCommentActivity;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.IndependentCompositionShareAdapter;
import com.alnoria.toefl.module.exercise.independent.composition.adapter.JudgeAddPlanResp;
import com.alnoria.toefl.module.exercise.independent.composition.presenter.IndependentCompositionSharePresenter;
import com.alnoria.toefl.module.exercise.independent.composition.presenter.IndependentCompositionSharePresenterImpl;
import com.alnoria.toefl.module.exercise.independent.share.model.ShareRecordResp;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.view.abutils.AbPullToRefreshView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;

public class IndependentCompositionShareActivity extends BaseActivity implements IndependentCompositionShareView, View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {



    @Bind(R.id.tv_question)
    TextView tvQuestion;
    @Bind(R.id.ll_question)
    LinearLayout llQuestion;
    @Bind(R.id.lv_record)
    ListView lvRecord;
    @Bind(R.id.btn_enter)
    Button btnEnter;
    /**
     * Latest page response; it is null until the first page arrives, and click, onClick and
     * bindShareResult read their rows from it.
     */
    private ShareRecordResp resp;
    private String moduleName;


    @Bind(R.id.rl_pb)
    RelativeLayout rlPb;
    @Bind(R.id.have_no_wifi)
    LinearLayout haveNoWifi;
    @Bind(R.id.refresh)
    AbPullToRefreshView refresh;
    /**
     * One-based page index sent with each record request; header refresh resets it to 1, and
     * footer load adds 1 before asking.
     */
    private int mPageNum = 1;
    private int pageSize = 20;
    private IndependentCompositionSharePresenter presenter;
    private int questionId;
    private String title;
    private Context mContext;
    @Bind(R.id.rl_speak_info)
    RelativeLayout rlSpeakInfo;

    private String mShareTitle; //分享标题
    private IndependentCompositionShareAdapter adapter;
    /**
     * Gate against overlapping praise requests: it is cleared when a praise or unpraise is sent
     * and set again by bindShareResult or by a 24 or 25 failure.
     */
    private boolean isClickable = true;
    /**
     * Row index of the last praise tap, which bindShareResult reads back to update that row; it is
     * -1 until the first tap.
     */
    private int clickPosition = -1;
    private int planId;
    /**
     * Intent extra that decides whether onCreate runs the plan check; only 1 triggers it, and a
     * missing extra reads as 0.
     */
    private int from;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setLeftViewAsBackButton();
        setTabTitle(R.string.independent_writing);
        setRightButton(true, R.drawable.ic_share_9527);
        presenter = new IndependentCompositionSharePresenterImpl(this);
        presenter.attachView(this);
        questionId = getIntent().getIntExtra("questionId", 0);
        planId = getIntent().getIntExtra("planId", 0);
        from = getIntent().getIntExtra("from", 0);
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        mShareTitle = getIntent().getStringExtra("shareTitle");
        moduleName = getIntent().getStringExtra("moduleName");
        // The adapter starts with no data and takes this activity as the click listener for its
        // row views, which is how onClick receives share, praise and item taps.
        adapter = new IndependentCompositionShareAdapter(this, null, this);
        lvRecord.setAdapter(adapter);
        // Type 4 is the fixed record type used by every request here and by the question share
        // link.
        presenter.getShareRecord(4, questionId, mPageNum, pageSize);
        tvQuestion.setText(content);
        //如果是从计划过来的 就要取判断这个计划是否被添加了
        if (from == 1) {
            presenter.judgeAddPlan(planId);
        }
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterLoadListener(this);

    }

    @Override
    protected void onTitleRightButtonClick() {
        // The right title button is the share icon set in onCreate; it shares the question itself,
        // not a single record.
        super.onTitleRightButtonClick();
        share();
    }

    private void share() {
        int userId = ToolsPreferences.getPreferences("id", 0);
        RequestParams params = new RequestParams();
        params.add("share_title", title);
        params.add("uid", userId + "");
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("campaign", title);
        // The link is the share host plus type 4 and the question id, so question 37 gives
        // .../h5/speakingswritings/4/37.html? with the query taken from params.
        String url = Urls.SHARE_URL + "/h5/speakingswritings/" + 4 + "/" + questionId + ".html?";
        // An empty or missing moduleName falls back to the title, and the fallback is stored in
        // the field for later shares.
        moduleName = TextUtils.isEmpty(moduleName) ? title : moduleName;
        String content = getString(R.string.share_content, moduleName);
        UmShare.share(this, url, params, title, content, R.drawable.ic_share);
    }

    /**
     * 打开计划dialog
     */
    private void openPlanDialog(String planName, int exercisePeopleNum, final int planId) {
        // The planId parameter, not the field, is captured for the plan screen. Both buttons first
        // cancel the dialog held in MyDialog.dlgHomeWork.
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
    protected int getLayoutRes() {
        return R.layout.activity_computer_composition_share;
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Failure types other than 20, 24 and 25 are ignored. A failed later page (20) is stepped
        // back, so the next pull asks for it again.
        switch (type) {
            case 24:
            case 25:
                isClickable = true;
                break;
            case 20:
                if (mPageNum > 1) {
                    mPageNum--;
                }
                stopRefresh();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen always reloads from page 1, so paging starts over after
        // returning from another screen.
        mPageNum = 1;
        presenter.getShareRecord(4, questionId, mPageNum, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        presenter.detachView();
        stopRefresh();
    }

    @OnClick(R.id.btn_enter)
    public void click(View view) {
        // records not loaded yet
        if (resp == null) {
            return;
        }
        // isDone 0 opens the writing screen, 1 opens the result screen, and any other value does
        // nothing. CLEAR_TOP closes the activities above an existing instance of the target in
        // this task.
        if (resp.getIsDone() == 0) {
            Intent intent = new Intent(this, IndependentCompositionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("questionId", questionId);
            intent.putExtra("title", title);
            intent.putExtra("shareTitle", mShareTitle);
            intent.putExtra("planId", planId);
            startActivity(intent);
        } else if (resp.getIsDone() == 1) {
            Intent intent = new Intent(mContext, IndependentCompositionResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("questionId", questionId);
            intent.putExtra("title", title);
            intent.putExtra("shareTitle", mShareTitle);
            intent.putExtra("planId", planId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void getShareRecord(ShareRecordResp resp) {
        // Both pull spinners stop before the data is shown, whichever pull started the request.
        stopRefresh();
        this.resp = resp;
        // The adapter gets only this response's results, while the whole response is kept for
        // position lookups in onClick and bindShareResult.
        adapter.setData(resp.getResults());
    }

    @Override
    public void bindShareResult(boolean flag) {
        isClickable = true;
        // Updates the tapped row locally instead of reloading. If flag is true, is_praise becomes
        // 1 and a count of 5 becomes 6; if false, is_praise becomes 0 and 5 becomes 4. This
        // depends on clickPosition and resp from the tap.
        resp.getResults().get(clickPosition).setIs_praise(flag ? 1 : 0);
        int praiseAmount = resp.getResults().get(clickPosition).getPraise_amount();
        resp.getResults().get(clickPosition).setPraise_amount(flag ? ++praiseAmount : --praiseAmount);
        adapter.setData(resp.getResults());
    }

    @Override
    public void isAdd(JudgeAddPlanResp resp) {
        // The dialog opens only when the plan is reported as not added (isAdd 0), and it shows the
        // practiced-people count from the same response.
        if (resp.getIsAdd() == 0) {
            openPlanDialog(resp.getPlanName(), resp.getThePlanBePracticedPeopleCount(), planId);
        }
    }

    @Override
    public void onClick(View v) {
        int position;
        switch (v.getId()) {
            case R.id.iv_share:
                // The share and praise icons carry their row position as an Integer tag, which the
                // cast unboxes.
                position = (int) v.getTag();
                ShareRecordResp.ResultsBean resultsBean = resp.getResults().get(position);
                share(resultsBean);
                break;
            case R.id.iv_awesome:
                position = (int) v.getTag();
                // While a praise request is pending, further praise taps are ignored. The request
                // sent depends on the row's is_praise: 0 sends share and 1 sends deleteShare.
                if (isClickable) {
                    clickPosition = position;
                    int isPraise = resp.getResults().get(position).getIs_praise();
                    if (isPraise == 0) {
                        presenter.share(resp.getResults().get(position).getShare_id());
                    } else if (isPraise == 1) {
                        presenter.deleteShare(resp.getResults().get(position).getShare_id());
                    }
                    isClickable = false;
                }
                break;
            case R.id.rl_share_item: {
                // Item rows store the record itself under the rl_share_item key, and it is passed
                // whole to the comment screen.
                ShareRecordResp.ResultsBean recordResp = (ShareRecordResp.ResultsBean) v.getTag(R.id.rl_share_item);
                Intent intent = new Intent(mContext, CompositionCommentActivity.class);
                intent.putExtra("recordResp", recordResp);
                startActivity(intent);
                break;
            }
        }
    }

    private void share(ShareRecordResp.ResultsBean recordResp) {
        int userId = ToolsPreferences.getPreferences("id", 0);
        String nickName = ToolsPreferences.getPreferences("nickname");
        RequestParams params = new RequestParams();
        // The shared title joins a fixed prefix with the stored nickname, and the same text is
        // used as the campaign.
        String shareTitle = "精英计划独立写作 来自" + nickName;
        params.add("share_title", shareTitle);
        params.add("uid", userId + "");
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("campaign", shareTitle);
        // The per-record link adds the record's type, question id and share id, so type 4,
        // question 37, share 9 gives .../4/37/9.html?.
        String url = Urls.SHARE_URL + "/h5/speakingswritings/" + recordResp.getType() + "/" + recordResp.getQuestion_id() + "/" + recordResp.getShare_id() + ".html?";

        String destTitle = "独立写作 " + mShareTitle;
        UmShare.share((Activity) mContext, url, params, shareTitle, destTitle, R.drawable.ic_share);
    }

    /**
     * Finishes both header and footer states because callers don't track which pull is active. The
     * null check covers calls made after unbind has cleared refresh, as in onDestroy.
     */
    public void stopRefresh() {
        if (refresh != null) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page is advanced before the request; a type 20 failure steps it back.
        mPageNum += 1;
        presenter.getShareRecord(4, questionId, mPageNum, pageSize);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        mPageNum = 1;
        presenter.getShareRecord(4, questionId, mPageNum, pageSize);
    }
}
