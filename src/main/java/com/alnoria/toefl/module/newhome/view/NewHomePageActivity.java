/*
 * Home screen with a toolbar, a drawer holding the personal-center fragment, and a pull-to-refresh
 * grid whose header shows exercise stats and whose items are plan labels. onCreate wires the menu,
 * pull view and adapter, then creates the presenter and starts an auto refresh. Its onRefreshBegin
 * asks the presenter for home data, and the presenter answers through bindHomePageData or
 * isFailure, both of which end the refresh. The header card and grid items open NewPlanActivity
 * with a plan id. Folders are created and assets copied on background threads once permissions
 * allow, and two back presses within two seconds exit the process.
 */
package com.alnoria.toefl.module.newhome.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.test.base.utils.ToolsPreferences;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.home.adapter.HomeAdapter;
import com.alnoria.toefl.module.home.model.HomePageData;
import com.alnoria.toefl.module.home.model.HomePageDataLocal;
import com.alnoria.toefl.module.home.presenter.HomePresenter;
import com.alnoria.toefl.module.home.presenter.HomePresenterImpl;
import com.alnoria.toefl.module.home.view.HomePage;
import com.alnoria.toefl.module.personal.view.PersonalCenterFragment;
import com.alnoria.toefl.module.chat.utils.RongCloudHelper;
import com.alnoria.toefl.view.activities.vocabulary.SingleLoginService;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class NewHomePageActivity extends BaseActivity implements HomePage {

    @Bind(R.id.id_tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.main_pull_refresh_view)
    PtrClassicFrameLayout mPullToRefreshView;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    @Bind(R.id.rc_list)
    RecyclerView rc_list;

    private HomePresenter mHomePagePresenterImpl;
    private Context mContext;
    HomeAdapter homeAdapter;
    /**
     * 0 means the user has no default plan; bindHomePageData sets it and the header card click
     * reads it.
     */
    int userDefaultPlanId;

    TextView count;
    TextView insistDay;
    TextView count1;
    TextView insistDay1;
    ProgressBar progressBar1;
    ProgressBar progressBar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The bound views are used here right after super.onCreate, so binding must already have
        // happened by this point.
        initMenu();
        initPullView();
        initAdapter();
        // The presenter is created and attached before autoRefresh, because onRefreshBegin calls
        // it.
        mHomePagePresenterImpl = new HomePresenterImpl(this);
        mHomePagePresenterImpl.attachView(this);
        mHomePagePresenterImpl.addUmengTag(GloableParameters.UMENG_TONEK);
        // Triggers onRefreshBegin, which issues the first home-data request; no other initial
        // request is made here.
        mPullToRefreshView.autoRefresh();
        initFileFolder();
        // 已登录：连接融云，并监听被其他设备挤下线
        RongCloudHelper.initRongCloud(this);
        startService(new Intent(this, SingleLoginService.class));
    }

    private void initFileFolder() {
        // Each permission is checked separately. If it is already granted, a background thread
        // creates the folders and copies the assets; otherwise a request is made and the answer
        // arrives in onRequestPermissionsResult.
        if (PermissionHelper.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    createFileFolder();
                    FileOperate.copyAssets(getApplicationContext());
                }
            }.start();
        } else {
            PermissionHelper.askPermission(this, "android.permission.READ_EXTERNAL_STORAGE", PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (PermissionHelper.checkPermission(this, "android.permission.RECORD_AUDIO")) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    createFileFolder();
                    FileOperate.copyAssets(getApplicationContext());
                }
            }.start();
        } else {
            PermissionHelper.askPermission(this, "android.permission.RECORD_AUDIO", PermissionHelper.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }
        // Also asks for the overlay permission; its outcome comes back through onActivityResult.
        PermissionHelper.requestAlertWindowPermission(this);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code tells which permission prompt answered.
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // grantResults can be empty when the prompt was cancelled, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            createFileFolder();
                            FileOperate.copyAssets(getApplicationContext());
                        }
                    }.start();

                } else {
                    // Permission Denied
                    PermissionHelper.showPermissionDeny(this, "存储", "练习,视频等");
                }
                break;
            }
            case PermissionHelper.MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // Permission Denied
                    PermissionHelper.showPermissionDeny(this, "录音", "练习等");
                }
                break;
            }
            default:
                break;
        }
    }

    private void initMenu() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // syncState right after construction makes the toolbar icon match the drawer's current
        // open or closed state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolBar, R.string.app_name, R.string.app_name);
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Sets the default navigation icon; hasUnreadMessage swaps in the variant with a message
        // badge.
        hasNoUnreadMessage();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the existing fragment, so this check
        // keeps a second copy from being added. commitAllowingStateLoss lets the commit go through
        // even after state has been saved.
        if (fragmentManager.findFragmentById(R.id.navigation_drawer) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
            transaction.add(R.id.navigation_drawer, personalCenterFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void hasUnreadMessage() {
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_has_message));
    }

    public void hasNoUnreadMessage() {
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.index_cd));
    }

    private void initPullView() {
        mPullToRefreshView.setFocusable(true);
        // The refresh indicator stays visible for at least 1000 ms, even if data returns sooner.
        mPullToRefreshView.setLoadingMinTime(1000);
        mPullToRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // isFirstOnly(false) replays the scale-in animation on every refresh, not just the
                // first showing.
                if (homeAdapter!=null){
                    homeAdapter.isFirstOnly(false);
                    homeAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                }
                mHomePagePresenterImpl.requestHomePageData();
            }
        });
    }
    private void initAdapter() {

        // The grid has four columns.
        rc_list.setLayoutManager(new GridLayoutManager(this,4));
        // Starts with no data; bindHomePageData fills it through setNewData.
        homeAdapter = new HomeAdapter(null);
        rc_list.setAdapter(homeAdapter);
        View headerView = View.inflate(this, R.layout.home_header_view, null);
        insistDay = (TextView) headerView.findViewById(R.id.tv_new_days);
        count = (TextView) headerView.findViewById(R.id.tv_new_count);
        count1 = (TextView) headerView.findViewById(R.id.tv_new_count1);
        insistDay1 = (TextView) headerView.findViewById(R.id.tv_new_days1);
        progressBar1 = (ProgressBar) headerView.findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) headerView.findViewById(R.id.progressBar2);
        headerView.findViewById(R.id.cd_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a default plan there is nothing to open, so the user gets a prompt
                // instead.
                if (userDefaultPlanId==0){
                    ToastUtil.show(mContext,"请联系老师分配学习任务");
                }else {
                    Intent intent = new Intent(mContext,NewPlanActivity.class);
                    intent.putExtra("planId",userDefaultPlanId);
                    intent.putExtra("joinPlan",true);
                    startActivity(intent);
                }
            }
        });
        homeAdapter.addHeaderView(headerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every data item is a PlanLabelsBean.
                HomePageData.ResultsBean.PlanLabelsBean myData= (HomePageData.ResultsBean.PlanLabelsBean) adapter.getData().get(position);
                // item type 1 is a text label, not a plan
                if (myData.getItemType()!=1){
                    Intent intent = new Intent(mContext,NewPlanActivity.class);
                    intent.putExtra("planId",myData.getId());
                    intent.putExtra("joinPlan",true);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void createFileFolder() {
        // Uses the external storage root when mounted, otherwise the app's data root, each with
        // the same audio and xml subfolders.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOperate.createFolder(Constant.sdcardRootPath + "/jalrodex/universalToefl/audio");
            FileOperate.createFolder(Constant.sdcardRootPath + "/jalrodex/universalToefl/xml");
        } else {
            FileOperate.createFolder(Constant.dataRootPath + "/jalrodex/universalToefl/audio");
            FileOperate.createFolder(Constant.dataRootPath + "/jalrodex/universalToefl/xml");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the drawer when the activity leaves view, so it is shut on return.
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application's activity list and detaches the presenter
        // from this view.
        GlobalApplication.getInstance().removeActivity(this);
        mHomePagePresenterImpl.detachView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_new_homepage;
    }


    /**
     * Time of the last back press. It starts at 0, so the first press always shows the toast.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the drawer is open, any key closes it and is consumed.
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Example: a press at 10000 ms with firstTime 0 shows the toast and stores 10000. A
            // press at 11500 differs by 1500, which is at most 2000, so the app exits. A press at
            // 13000 instead would differ by 3000 and show the toast again.
            if (secondTime - firstTime > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序... ");
                firstTime = secondTime;
                return true;
            } else {
                // Resets isSend and lets analytics record the kill; System.exit then ends the
                // process, so no further lifecycle callbacks run.
                ToolsPreferences.setPreferences("isSend", 0);
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
        }
        // Keys other than back, and back on the toast path, never reach here except through this
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        // Ends the refresh animation so a failed request doesn't leave the spinner running.
        mPullToRefreshView.refreshComplete();
    }

    @Override
    public void bindHomePageData(HomePageData resp) {
        mPullToRefreshView.refreshComplete();
        HomePageDataLocal homePageDataLocal = new HomePageDataLocal();
        HomePageData.ResultsBean result = resp.getResults();
        // With null results the old grid and header stay as they were, though the refresh is still
        // completed.
        if (result!=null){
            homePageDataLocal.setPlans(result.getPlanLabels());
            homeAdapter.setNewData(homePageDataLocal.getPlans());
            userDefaultPlanId = result.getUserDefaultPlanId();
            long finishExerciseTime = result.getFinishExerciseTime();
            int finishExercises = result.getFinishExercises();
            // Concatenating with "" passes a String; setText with a bare int would be treated as a
            // resource id.
            insistDay.setText(""+finishExercises);
            // The total exercise time is shown through TimeUtil.formatVhallTime.
            count.setText(TimeUtil.formatVhallTime(finishExerciseTime));
        }
    }

    /**
     * Settings.System.canWrite and Settings.canDrawOverlays exist only from API 23, hence the
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==PermissionHelper.REQUEST_CODE_WRITE_SETTINGS){
            if ( Settings.System.canWrite(this)){
            }
        }else if (requestCode==PermissionHelper.REQUEST_CODE_SYSTEM_DIALOG){
            if ( Settings.canDrawOverlays(this)){

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
