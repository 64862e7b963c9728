/*
 * Shows a study plan's summary (name, learner count, day count, teacher and an HTML summary)
 * inside a NewPlanActivity host, and offers a share menu item. onCreate takes a presenter from
 * PlanPresenterImpl, attaches this fragment as its view, and hands the presenter and the Handler
 * to the host. onViewCreated reads planId from the arguments and asks the presenter for the
 * description. The presenter answers through bindPlanDescription or isFailure, and each of them
 * closes the progress dialog. Reloads come from onResume when a host flag is set, or from a
 * message with what 11 posted to the handler.
 */
package com.alnoria.toefl.module.plan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.plan.presenter.PlanPresenter;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.module.plan.view.PlanView;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

public class PlanDescriptionFragment extends Fragment implements PlanView {
    private static final String TAG = "PlanDescriptionFragment";
    private TextView mPlanNameTextView;
    private TextView mTeacherName;
    private TextView mPlanDayCount;
    private TextView mPlanLearningCount;
    /**
     * Read from the "planId" argument in revMeg, 0 when the key is absent; used for every load and
     * for the share URL.
     */
    private int planId;
    private JalrodexProgressDialog pd;
    private Activity mContext;
    protected PlanPresenter mPlanPresenter;
    private WebView mContentView;
    /**
     * Stays null until the first bindPlanDescription; share() builds its title, text and campaign
     * from it.
     */
    private String planName;


    public static PlanDescriptionFragment newInstance() {
        PlanDescriptionFragment f = new PlanDescriptionFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The presenter comes from getInstance rather than a constructor; attachView routes its
        // callbacks to this fragment until detachView in onDestroy.
        mPlanPresenter = PlanPresenterImpl.getInstance(mContext);
        mPlanPresenter.setModuleFrom(0);
        mPlanPresenter.attachView(this);
        ((NewPlanActivity)mContext).setPlanPresenterData(mPlanPresenter,-1);
        ((NewPlanActivity) mContext).setHandlerDescriotion(handler);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into a destroyed fragment.
        mPlanPresenter.detachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_description, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // revMeg must run before the load because it sets planId; the views and dialog from
        // initView must exist before the reply binds.
        revMeg();
        mPlanPresenter.loadPlandDescription(planId);
    }

    @Override
    public void onResume() {
        // Either host flag triggers the same reload; neither flag is cleared here.
        if (((NewPlanActivity) mContext).isNeedRefreshBottomState) {
            onRefresh();
        } else if (((NewPlanActivity) mContext).isNeedRefreshItemState) {
            onRefresh();

        }
        super.onResume();
    }

    @Override
    public void bindData(PlanData planData) {

    }

    @Override
    public void bindPlanDescription(PlanDescription planDescription) {

        // Only a NewPlanActivity host has its header filled from the description.
        if (mContext instanceof NewPlanActivity) {
            NewPlanActivity activity = (NewPlanActivity) this.mContext;
            activity.setUpHeaderView(planDescription);
        }

        setUpView(planDescription);
        planName = planDescription.getName();
        pd.dismiss();
    }

    private void setUpView(PlanDescription planDescription) {
        mPlanNameTextView.setText(planDescription.getName());
        // Counts are joined with fixed suffixes, e.g. learnNumber 120 gives "120人在学" and totalDay
        // 30 gives "30天练习".
        mPlanLearningCount.setText(planDescription.getLearnNumber() + "人在学");
        mPlanDayCount.setText(planDescription.getTotalDay() + "天练习");
        mContentView.loadDataWithBaseURL(null, planDescription.getPlanSummmaryHtml(), "text/html", "utf-8", null);
        PlanDescription.TeacherBean teacher = planDescription.getTeacher();
        // A null teacher and an empty Chinese name both fall back to the "暂无" placeholder inside
        // the teacher_name format.
        if (teacher != null) {
            String nameCn = teacher.getNameCn();
            if (TextUtils.isEmpty(nameCn)) {
                mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
            } else {
                mTeacherName.setText(String.format(getString(R.string.teacher_name), nameCn));
            }
        } else {
            mTeacherName.setText(String.format(getString(R.string.teacher_name), "暂无"));
        }
    }

    @Override
    public void refreshData(PlanData planData) {

    }

    @Override
    public void showLoading(CharSequence msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        Logger.v(TAG, "type = " + type + " code = " + code);
        // The null check lets a failure that arrives before initView is handled without touching
        // the dialog.
        if (pd != null) {
            pd.dismiss();
        }
    }

    public void onRefresh() {
        // Expects initView to have created pd, so it is meant to be called only after
        // onViewCreated.
        pd.show();
        this.mPlanPresenter.loadPlandDescription(planId);
    }
    /**
     * Message 11 reloads the description; other what values only reach the base handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 11:
                    //刷新plan外层页面
                    onRefresh();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible updates the host flags; becoming hidden leaves them unchanged.
        if (isVisibleToUser) {
            ((NewPlanActivity) mContext).isPlanDescriotionVisible = true;
            ((NewPlanActivity) mContext).isPlanDetailVisible = false;
        }
    }

    private void revMeg() {
        Bundle bundle = getArguments();
        planId = bundle.getInt("planId", 0);
    }

    private void initView(View rootView) {
        mPlanNameTextView = (TextView) rootView.findViewById(R.id.plan_name);
        mTeacherName = (TextView) rootView.findViewById(R.id.teacher_name);
        mPlanLearningCount = (TextView) rootView.findViewById(R.id.plan_learning_count);
        mPlanDayCount = (TextView) rootView.findViewById(R.id.plan_day_count);
        mContentView = (WebView) rootView.findViewById(R.id.xm_toefl_tv_content_agree);
        // The dialog cannot be cancelled, so it stays up until bindPlanDescription or isFailure dismisses it.
        pd = new JalrodexProgressDialog(getActivity(), "请稍候");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu appears because onCreate called setHasOptionsMenu(true).
        inflater.inflate(R.menu.fragment_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.share == item.getItemId()) {
            share();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void share() {
        // User id comes from preferences with default 0, so campaignContent is e.g. "uid42" for id
        // 42 or "uid0" when unset.
        int userId = ToolsPreferences.getPreferences("id",0);
        RequestParams params = new RequestParams();
        params.add("campaignContent","uid"+userId);
        params.add("source", "weixin");
        params.add("campaign", planName);
        // For planId 7 this gives SHARE_URL + "/h5/plan/share/7.html?".
        String shareUrl = Urls.SHARE_URL + "/h5/plan/share/" + planId + ".html?";
        String shareTitle = planName + "-精英计划";
        String shareContent = "我正在精英计划学习" + planName + "，快来跟我一起学习";
        UmShare.share(mContext, shareUrl,params, shareTitle, shareContent, R.drawable.ic_share);
    }

}
