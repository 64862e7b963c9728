package com.alnoria.toefl.module.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.WalletInfoResponse;
import com.alnoria.toefl.module.chat.model.BaseResp;
import com.alnoria.toefl.module.coupon.model.CouponInfo;
import com.alnoria.toefl.module.pay.model.AlipyPayResp;
import com.alnoria.toefl.module.pay.model.CouponsResp;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.model.PlaceOutOrderResp;
import com.alnoria.toefl.module.pay.model.WxPayResp;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenter;
import com.alnoria.toefl.module.pay.presenter.PlanPayOrderPresenterImpl;
import com.alnoria.toefl.module.pay.view.ChooseCourseActivity;
import com.alnoria.toefl.module.pay.view.PlanPayOrderView;
import com.alnoria.toefl.module.plan.fragment.AudioCourseFragment;
import com.alnoria.toefl.module.plan.fragment.PlanDescriptionFragment;
import com.alnoria.toefl.module.plan.fragment.PlanDetailFragment;
import com.alnoria.toefl.module.plan.fragment.PlanVideoFragment;
import com.alnoria.toefl.module.plan.presenter.PlanPresenter;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.NewPlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.viewmodel.PlanData;
import com.alnoria.toefl.viewmodel.PlanDescription;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 学习计划: the hub of one study plan (extra "planId"). Its pages are the plan's description, the
 * plan day by day (the day's exercises, with day locks), the plan's videos and its audio course.
 * The header shows the plan and the progress of the day shown; the bottom bar offers to join a
 * free plan or buy a paid one. With "joinPlan" (from the home page) or a plan already followed
 * (status 12/13) it opens on the day page.
 */
public class NewPlanActivity extends AppCompatActivity implements PlanPayOrderView, View.OnClickListener {

    /**
     * Set after a purchase (ChooseCourseActivity): the pages reload on their next onResume.
     */
    public static boolean isNeedRefreshBottomState = false;
    /**
     * Set by the day page before it leaves for an exercise, a join or a purchase: the pages reload
     * on their next onResume.
     */
    public boolean isNeedRefreshItemState = false;
    public boolean isPlanDetailVisible = false;
    public boolean isPlanDescriotionVisible = false;

    private static final int PAGE_DESCRIPTION = 0;
    private static final int PAGE_DETAIL = 1;
    private static final int PAGE_VIDEO = 2;
    private static final String[] TITLES = {"介绍", "计划", "视频", "音频"};

    private int planId;
    private int dayId;
    private int goodId;
    private int planStatus = -1;
    private PlanPresenter mPlanPresenter;
    private PlanPayOrderPresenter mPlanPayOrderPresenterImpl;
    private Handler handlerDescription;
    private Handler handlerDetail;

    private TextView tvPlanName, tvTeacher, tvProgress, tvAction;
    private ProgressBar pbProgress;
    private final Fragment[] pages = new Fragment[TITLES.length];
    private AudioToolHolder toolHolder;

    /**
     * The audio course's player bar, which lives in this activity under the pages; the audio page
     * drives it (setAudioToolHolder).
     */
    public static class AudioToolHolder {
        public RelativeLayout rlBottom;
        public ImageView ivPrevious;
        public ImageView ivPlay;
        public ImageView ivNext;
        public SeekBar sbProgress;
        public TextView tvStart;
        public TextView tvEnd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_plan);
        Intent intent = getIntent();
        planId = intExtra(intent, "planId", 0);
        int status = intExtra(intent, "status", -1);
        boolean joinPlan = intent.getBooleanExtra("joinPlan", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvPlanName = (TextView) findViewById(R.id.tv_plan_name);
        tvTeacher = (TextView) findViewById(R.id.tv_plan_teacher);
        tvProgress = (TextView) findViewById(R.id.tv_plan_progress);
        pbProgress = (ProgressBar) findViewById(R.id.pb_plan_progress);
        tvAction = (TextView) findViewById(R.id.tv_plan_action);
        tvAction.setOnClickListener(this);

        toolHolder = new AudioToolHolder();
        toolHolder.rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        toolHolder.ivPrevious = (ImageView) findViewById(R.id.iv_previous);
        toolHolder.ivPlay = (ImageView) findViewById(R.id.iv_play);
        toolHolder.ivNext = (ImageView) findViewById(R.id.iv_next);
        toolHolder.sbProgress = (SeekBar) findViewById(R.id.sb_progress);
        toolHolder.tvStart = (TextView) findViewById(R.id.tv_start);
        toolHolder.tvEnd = (TextView) findViewById(R.id.tv_end);

        mPlanPayOrderPresenterImpl = new PlanPayOrderPresenterImpl(this);
        mPlanPayOrderPresenterImpl.attachView(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_plan);
        for (String title : TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        // The description and the day are both loaded at once: the header needs the one, the
        // progress and the bottom bar the other.
        int first = joinPlan || status == 12 || status == 13 ? PAGE_DETAIL : PAGE_DESCRIPTION;
        showPage(first == PAGE_DETAIL ? PAGE_DESCRIPTION : PAGE_DETAIL);
        showPage(first);
        tabLayout.getTabAt(first).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The screens that open a plan pass its id and status as the type of their beans: an int or a
     * String holding one.
     */
    private static int intExtra(Intent intent, String key, int defaultValue) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && TextUtils.isDigitsOnly((String) value) && !((String) value).isEmpty()) {
            return Integer.parseInt((String) value);
        }
        return defaultValue;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The pages have read the refresh flags in their onResume by now.
        isNeedRefreshBottomState = false;
        isNeedRefreshItemState = false;
    }

    @Override
    protected void onDestroy() {
        mPlanPayOrderPresenterImpl.detachView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one page and hides the others; a page is made the first time it is shown. The pages
     * learn that they are seen (or no longer) through setUserVisibleHint, as the audio course
     * shows its player bar only while it is seen.
     */
    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == null) {
                pages[i] = getSupportFragmentManager().findFragmentByTag("page" + i);
                if (pages[i] instanceof AudioCourseFragment) {
                    ((AudioCourseFragment) pages[i]).setAudioToolHolder(toolHolder);
                }
            }
        }
        if (pages[index] == null) {
            pages[index] = createPage(index);
            transaction.add(R.id.fl_plan_content, pages[index], "page" + index);
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                if (i == index) {
                    transaction.show(pages[i]);
                } else {
                    transaction.hide(pages[i]);
                }
            }
        }
        transaction.commitNowAllowingStateLoss();
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null && i != index) {
                pages[i].setUserVisibleHint(false);
            }
        }
        pages[index].setUserVisibleHint(true);
    }

    private Fragment createPage(int index) {
        Fragment fragment;
        switch (index) {
            case PAGE_DESCRIPTION:
                fragment = PlanDescriptionFragment.newInstance();
                break;
            case PAGE_DETAIL:
                fragment = PlanDetailFragment.newInstance();
                break;
            case PAGE_VIDEO:
                fragment = PlanVideoFragment.newInstance();
                break;
            default:
                AudioCourseFragment audioCourseFragment = new AudioCourseFragment();
                audioCourseFragment.setAudioToolHolder(toolHolder);
                fragment = audioCourseFragment;
                break;
        }
        Bundle args = new Bundle();
        args.putInt("planId", planId);
        fragment.setArguments(args);
        return fragment;
    }

    // ---------------------------------------------------------------- members the pages use

    /**
     * A page hands over the plan presenter it uses and the day it shows (-1 for the description).
     */
    public void setPlanPresenterData(PlanPresenter planPresenter, int dayId) {
        this.mPlanPresenter = planPresenter;
        if (dayId >= 0) {
            this.dayId = dayId;
        }
    }

    /**
     * The description page's handler: message 11 reloads it.
     */
    public void setHandlerDescriotion(Handler handler) {
        this.handlerDescription = handler;
    }

    /**
     * The day page's handler: message 12 reloads it.
     */
    public void setHandlerDetail(Handler handler) {
        this.handlerDetail = handler;
    }

    public PlanPayOrderPresenter getPresenterImpl() {
        return mPlanPayOrderPresenterImpl;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    /**
     * The plan was joined: the description (header and bottom bar) and the day are loaded again.
     */
    public void updateAddPlan(PlanPresenter planPresenter, int planId, int dayId) {
        this.mPlanPresenter = planPresenter;
        this.dayId = dayId;
        if (handlerDescription != null) {
            handlerDescription.sendEmptyMessage(11);
        }
        if (handlerDetail != null) {
            handlerDetail.sendEmptyMessage(12);
        } else if (planPresenter != null) {
            planPresenter.loadOneDayPlan(planId, dayId);
        }
    }

    /**
     * 计划头部: the plan's name and teacher.
     */
    public void setUpHeaderView(PlanDescription planDescription) {
        tvPlanName.setText(planDescription.getName());
        PlanDescription.TeacherBean teacher = planDescription.getTeacher();
        String teacherName = teacher == null || TextUtils.isEmpty(teacher.getNameCn()) ? "暂无" : teacher.getNameCn();
        tvTeacher.setText(String.format(getString(R.string.teacher_name), teacherName));
    }

    /**
     * 进度: the day shown among the plan's days, the exercises of that day done, and the bottom bar
     * (join a free plan, buy a paid one, nothing once it is followed).
     */
    public void setUpProgressView(PlanData planData) {
        dayId = planData.getDayId();
        goodId = planData.getGoodid();
        planStatus = planData.getPlanStatus();
        if (TextUtils.isEmpty(tvPlanName.getText())) {
            tvPlanName.setText(planData.getName());
        }
        int total = 0;
        int done = 0;
        if (planData.getModuleItemList() != null) {
            for (int i = 0; i < planData.getModuleItemList().size(); i++) {
                if (planData.getModuleItemList().get(i).getItemType() != 1) {
                    total++;
                    if (planData.getModuleItemList().get(i).getIsDone() == 1) {
                        done++;
                    }
                }
            }
        }
        tvProgress.setText("Day " + planData.getDayNumber() + "/" + planData.getPlanTotalDay()
                + "  今日已完成 " + done + "/" + total);
        pbProgress.setMax(total);
        pbProgress.setProgress(done);
        if (planStatus == 12 || planStatus == 13) {
            tvAction.setVisibility(View.GONE);
        } else if (isJoinStatus(planStatus)) {
            tvAction.setText(R.string.join_plan);
            tvAction.setVisibility(View.VISIBLE);
        } else {
            tvAction.setText(R.string.buy_plan);
            tvAction.setVisibility(View.VISIBLE);
        }
    }

    private static boolean isJoinStatus(int planStatus) {
        return planStatus == 1 || planStatus == 2 || planStatus == 8 || planStatus == 15;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_plan_action) {
            isNeedRefreshItemState = true;
            if (isJoinStatus(planStatus)) {
                ServiceApi.getInstance().getServiceContract(NewPlanServiceContract.class).openPlan(planId, new Callback<ApiResponse>() {
                    @Override
                    public void success(ApiResponse apiResponse, Response response) {
                        updateAddPlan(mPlanPresenter, planId, dayId);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Toast.makeText(NewPlanActivity.this, "加入计划失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                mPlanPayOrderPresenterImpl.requestCheckPayInfo(goodId);
            }
        }
    }

    // ---------------------------------------------------------------- PlanPayOrderView

    /**
     * 商品信息: the plan's goods go to the purchase screen.
     */
    @Override
    public void bindCheckPayInfo(GoodsInfo goodsInfo) {
        Intent intent = new Intent(this, ChooseCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoCourseGoods", goodsInfo);
        bundle.putInt("type", 1);
        bundle.putInt("goodId", goodId);
        bundle.putInt("planId", planId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void bindPlaceOrderInfo(PlaceOutOrderResp placeOutOrderResp) {
    }

    @Override
    public void bindAlipayPlaceOrder(AlipyPayResp payResp) {
    }

    @Override
    public void bindWXPlaceOrder(WxPayResp wxPayResp) {
    }

    @Override
    public void bindWalletBalance(WalletInfoResponse walletInfoResponse) {
    }

    @Override
    public void bindCouponInfo(CouponInfo couponInfo) {
    }

    @Override
    public void bindPayResult(BaseResp baseResp) {
    }

    @Override
    public void bindAnalysis() {
    }

    @Override
    public void bindWalletPay(CouponsResp couponsResp) {
    }

    @Override
    public void bindZeroOrder(CouponsResp couponsResp) {
    }

    @Override
    public void isFailure(int requestType, int errorType, BaseInfo res) {
    }
}
