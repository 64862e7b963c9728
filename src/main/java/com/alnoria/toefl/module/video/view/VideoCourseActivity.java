/*
 * Loads one course's detail through VideoCoursePresenter and shows it in two tab fragments that
 * are added once and switched by show and hide. The response sets mBtnFlag, which decides the
 * action button's text and visibility and what a tap on it requests. Joining free or again
 * refetches the detail, and buying first fetches the course's goods, opens ChooseCourseActivity
 * for a result and refetches only when that screen reports success, so the button follows the
 * latest btnFlag.
 */
package com.alnoria.toefl.module.video.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.view.ChooseCourseActivity;
import com.alnoria.toefl.module.video.fragment.VideoCourseDescriptionFragment;
import com.alnoria.toefl.module.video.fragment.VideoCourseDetailFragment;
import com.alnoria.toefl.module.video.model.VideoCourseDetailResp;
import com.alnoria.toefl.module.video.presenter.VideoCoursePresenter;
import com.alnoria.toefl.module.video.presenter.VideoCoursePresenterImpl;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.SystemUtils;
import com.alnoria.toefl.utils.ToastUtil;

/**
 * 视频课程详情:"简介"和"目录"两页,底部按钮按课程状态(btnFlag)免费加入、重新加入或购买。
 * btnFlag: 0 未加入的免费课, 2 未购买的付费课, 3 已过期可重新加入, 其余已加入(按钮隐藏)。
 */
public class VideoCourseActivity extends BaseActivity implements VideoCourseView, View.OnClickListener {
    private static final int REQUEST_PAY = 1;
    private VideoCoursePresenter mPresenter;
    private VideoCourseDescriptionFragment mDescriptionFragment;
    private VideoCourseDetailFragment mDetailFragment;
    private TextView mTabDescription;
    private TextView mTabDetail;
    private TextView mAction;
    private int mCourseId;
    /**
     * -1 until the first detail arrives; no branch in onClick matches it, so the action button
     * does nothing before then.
     */
    private int mBtnFlag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftViewAsBackButton();
        // courseId comes as an int (message center) or as a String (home list)
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("courseId");
        // Example: Integer 12 gives 12, the String "12" gives 12, no extra gives 0; a String that
        // is not a number makes parseInt throw NumberFormatException.
        mCourseId = id instanceof Integer ? (Integer) id : id == null ? 0 : Integer.parseInt(String.valueOf(id));
        mTabDescription = (TextView) findViewById(R.id.video_course_tab_description);
        mTabDetail = (TextView) findViewById(R.id.video_course_tab_detail);
        mAction = (TextView) findViewById(R.id.video_course_action);
        mTabDescription.setOnClickListener(this);
        mTabDetail.setOnClickListener(this);
        mAction.setOnClickListener(this);
        // Looked up by tag so a recreated Activity reuses the restored fragments; if either is
        // missing, both are made anew.
        mDescriptionFragment = (VideoCourseDescriptionFragment) getSupportFragmentManager().findFragmentByTag("description");
        mDetailFragment = (VideoCourseDetailFragment) getSupportFragmentManager().findFragmentByTag("detail");
        if (mDescriptionFragment == null || mDetailFragment == null) {
            mDescriptionFragment = new VideoCourseDescriptionFragment();
            mDetailFragment = new VideoCourseDetailFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.video_course_container, mDescriptionFragment, "description")
                    .add(R.id.video_course_container, mDetailFragment, "detail")
                    .hide(mDescriptionFragment)
                    .commitNow();
        }
        mPresenter = new VideoCoursePresenterImpl(this);
        mPresenter.attachView(this);
        mPresenter.getVideoCourseDetail(SystemUtils.getLocalVersionName(this), mCourseId);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_course;
    }

    private void showPage(Fragment show, Fragment hide) {
        // show and hide keep both fragments and their views alive; commitNow applies the switch
        // before returning.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitNow();
    }

    /**
     * 详情页的提示条被关掉:通知服务器不再提示
     */
    public void deleteTip() {
        mPresenter.deleteVideoTip(mCourseId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_course_tab_description:
                showPage(mDescriptionFragment, mDetailFragment);
                break;
            case R.id.video_course_tab_detail:
                showPage(mDetailFragment, mDescriptionFragment);
                break;
            case R.id.video_course_action:
                if (mBtnFlag == 0) {
                    mPresenter.joinFree(mCourseId, 0, 1, 0);
                } else if (mBtnFlag == 3) {
                    mPresenter.joinAgain(mCourseId);
                } else if (mBtnFlag == 2) {
                    // Buying does not open payment directly: the goods arrive in bindGoodsInfo,
                    // which opens it.
                    mPresenter.getAllGoods(mCourseId);
                }
                break;
        }
    }

    @Override
    public void bindVideoCourseDetail(final VideoCourseDetailResp resp) {
        // Views are touched only through runOnUiThread, whatever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnFlag = resp.getResults().getBtnFlag();
                setTabTitle(resp.getResults().getName());
                mDescriptionFragment.setData(resp);
                mDetailFragment.setData(resp);
                if (mBtnFlag == 0) {
                    mAction.setText(R.string.video_course_join_free);
                } else if (mBtnFlag == 2) {
                    mAction.setText(R.string.video_course_buy);
                } else if (mBtnFlag == 3) {
                    mAction.setText(R.string.video_course_join_again);
                }
                // Any btnFlag other than 0, 2 or 3 hides the button and leaves its old text.
                mAction.setVisibility(mBtnFlag == 0 || mBtnFlag == 2 || mBtnFlag == 3 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void bindJoinFree(BaseInfo resp) {
        // A successful join is shown by refetching the detail, so the new btnFlag updates the
        // button.
        reload();
    }

    @Override
    public void bindJoinAgain(BaseInfo resp) {
        reload();
    }

    private void reload() {
        mPresenter.getVideoCourseDetail(SystemUtils.getLocalVersionName(this), mCourseId);
    }

    @Override
    public void bindGoodsInfo(GoodsInfo resp) {
        // No goods means no payment screen and no message.
        if (resp.getGoods() == null || resp.getGoods().isEmpty()) {
            return;
        }
        //支付界面
        Intent intent = new Intent(this, ChooseCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoCourseGoods", resp);
        bundle.putInt("type", 1);
        // Only the first goods entry's id is passed on.
        bundle.putInt("goodId", resp.getGoods().get(0).getId());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only isPaySuccess equal to 1 reloads; a returned screen with null data or any other
        // value leaves the page as it is.
        if (requestCode == REQUEST_PAY && data != null && data.getIntExtra("isPaySuccess", -1) == 1) {
            reload();
        }
    }

    @Override
    public void isFailure(int requestType, int errorType, BaseInfo res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every failure gets the same server-error toast, on the UI thread.
                ToastUtil.showServerError(VideoCourseActivity.this);
            }
        });
    }
}
