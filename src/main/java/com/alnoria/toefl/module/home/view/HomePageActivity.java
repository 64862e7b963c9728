/*
 * Drives the home screen. Pulling to refresh asks the presenter for summary statistics, live
 * casts, recommendations, a video grid and micro courses, and the presenter answers through the
 * bind* and isFailure callbacks, which fill or hide each section. onCreate must build the drawer,
 * the pull view and the adapters before it creates the presenter and calls autoRefresh, because
 * the refresh handler calls the presenter. The fields results, microCourses, customPlanVOS and
 * resp keep the latest data, so click handlers can turn a row position back into its item. Startup
 * also checks the storage and audio permissions and, when they are granted, creates folders and
 * copies assets on a background thread.
 */
package com.alnoria.toefl.module.home.view;

import android.Manifest;
import android.app.Dialog;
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.example.test.base.utils.ImageLoaderUtil;
import com.example.test.base.utils.ToolsPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerCompositionShareActivity;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionShareActivity;
import com.alnoria.toefl.module.exercise.independent.share.IndependentTongueShareActivity;
import com.alnoria.toefl.module.home.adapter.HomeVideoCourseAdapter;
import com.alnoria.toefl.module.home.adapter.LiveCastListAdapter;
import com.alnoria.toefl.module.home.adapter.MicroCourseAdapter;
import com.alnoria.toefl.module.home.adapter.RecommendListAdapter;
import com.alnoria.toefl.module.home.model.BookLiveCastResp;
import com.alnoria.toefl.module.home.model.HomePageResp;
import com.alnoria.toefl.module.home.model.LiveCastDetail;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.home.model.MicroCourseResp;
import com.alnoria.toefl.module.home.model.RecommendResp;
import com.alnoria.toefl.module.home.model.VideoListReq;
import com.alnoria.toefl.module.home.presenter.HomePagePresenter;
import com.alnoria.toefl.module.home.presenter.HomePagePresenterImpl;
import com.alnoria.toefl.module.livecast.view.PlayerActivity;
import com.alnoria.toefl.module.personal.view.PersonalCenterFragment;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.playback.view.PlayBackListActivity;
import com.alnoria.toefl.module.video.view.AllVideoCourseActivity;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.PermissionHelper;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ViewUtils;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.ListViewInScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own View.OnClickListener so it can be handed to LiveCastListAdapter; clicks
 * on R.id.btn_home_live then reach onClick below.
 */
public class HomePageActivity extends BaseActivity implements HomePageView ,View.OnClickListener{

    @Bind(R.id.id_tool_bar)
    Toolbar mToolBar;
    @Bind(R.id.tv_insist_days)
    TextView insistDay;
    @Bind(R.id.tv_count)
    TextView count;
    @Bind(R.id.tv_hour)
    TextView hour;
    @Bind(R.id.tv_myplan_all)
    TextView tvMyplanAll;
    @Bind(R.id.layout_plan_view)
    LinearLayout layoutPlanView;
    @Bind(R.id.btn_addplan)
    TextView btnAddplan;
    @Bind(R.id.tv_micro_course_all)
    TextView microCourseAll;
    @Bind(R.id.micro_course_item)
    RelativeLayout  microCourseItem;
    @Bind(R.id.list_micro_course)
    RecyclerView microCourseList;
    @Bind(R.id.tv_all)
    TextView liveCastAll;
    @Bind(R.id.layout_live)
    RelativeLayout layoutLive;
    @Bind(R.id.live_cast_list)
    ListViewInScrollView liveCastList;
    @Bind(R.id.more)
    TextView moreVideo;
    @Bind(R.id.play_back_list)
    RecyclerView playBackList;
    @Bind(R.id.layout_tv_practice)
    RelativeLayout layoutPractice;
    @Bind(R.id.recommend_list)
    ListViewInScrollView recommendList;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.main_pull_refresh_view)
    PtrClassicFrameLayout mPullToRefreshView;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.video_title)
    RelativeLayout videoTitle;
    @Bind(R.id.tv_switch)
    TextView tvSwitch;


    private Context mContext;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * isFailure reads and clears this flag; nothing in this class sets it to true.
     */
    private boolean isLoadMore = false;
    private HomePagePresenter mHomePagePresenterImpl;
    private RecommendListAdapter recommendListAdapter;
    private LiveCastListAdapter liveCastListAdapter;
    private HomeVideoCourseAdapter videoListAdapter;
    private MicroCourseAdapter microCourseAdapter;
    /**
     * Replaced in place by bindLiveCastData and updated by bindBookLiveCast. onClick, onItemClick
     * and bindLiveCastDetailFailure index into it by row position, so it must stay aligned with
     * the rows the live-cast adapter shows.
     */
    private List<LiveCastResp.ResultsBean> results = new ArrayList<>();
    private List<VideoListReq.ResultsBean> videoList = new ArrayList<>();
    /**
     * The adapter is built around this initial list, but bindMicroCourse replaces the reference
     * with the response list. That is why it also passes the new list to the adapter through
     * setData.
     */
    private List<MicroCourseResp.ResultsBean> microCourses = new ArrayList<>();
    /**
     * Stored so the click listeners built in getPlanView can look up a plan by index when the
     * click happens.
     */
    private List<HomePageResp.ResultBean.CustomPlanVOSBean> customPlanVOS;

    /**
     * Time in milliseconds of the last back press that only showed the exit toast; 0 until the
     * first press.
     */
    private long  firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        initMenu();
        initPullView();
        initAdapter();
        // The presenter is created only after initPullView has installed the refresh handler.
        // autoRefresh on the next line fires that handler, which calls mHomePagePresenterImpl, so
        // the presenter must be assigned first.
        mHomePagePresenterImpl = new HomePagePresenterImpl(this);
        mHomePagePresenterImpl.attachView(this);
        mHomePagePresenterImpl.addUmengTag(GloableParameters.UMENG_TONEK);

        mPullToRefreshView.autoRefresh();
        // With read-storage access already granted, folder creation and the asset copy run on a
        // new thread to keep file work off the main thread. Otherwise a request is made, and
        // onRequestPermissionsResult runs the same work if the user grants it.
        if (PermissionHelper.checkPermission(HomePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    HomePageActivity.this.createFileFolder();
                    FileOperate.copyAssets(HomePageActivity.this.getApplicationContext());
                }
            }.start();
        } else {
            PermissionHelper.askPermission(HomePageActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        // Holding the audio-recording permission also starts the same folder and asset work on its
        // own thread, independent of the storage branch above.
        if (PermissionHelper.checkPermission(HomePageActivity.this, Manifest.permission.RECORD_AUDIO)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    HomePageActivity.this.createFileFolder();
                    FileOperate.copyAssets(HomePageActivity.this.getApplicationContext());
                }
            }.start();
        } else {
            PermissionHelper.askPermission(HomePageActivity.this,
                    Manifest.permission.RECORD_AUDIO, PermissionHelper.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }
        PermissionHelper.requestAlertWindowPermission(HomePageActivity.this);

    }

    /**
     * The request codes match those passed to askPermission in onCreate. An empty grantResults
     * array is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            HomePageActivity.this.createFileFolder();
                            FileOperate.copyAssets(HomePageActivity.this.getApplicationContext());
                        }
                    }.start();
                } else {
                    // On denial the helper is given a permission label and the features that need
                    // it, both as user-facing text.
                    PermissionHelper.showPermissionDeny(HomePageActivity.this, "存储", "练习,视频等");
                }
                break;
            case PermissionHelper.MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
                // A granted audio permission needs no further work here; only a denial shows the
                // explanation.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    PermissionHelper.showPermissionDeny(HomePageActivity.this, "录音", "练习等");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Installs the toolbar as the action bar and links it to the drawer through the toggle.
     * syncState aligns the toggle icon with the drawer's current open or closed state.
     */
    private void initMenu() {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolBar, R.string.app_name, R.string.app_name);
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is added only when the container is empty. After a restore from saved state
        // the existing PersonalCenterFragment is reused, so a second copy is not stacked on top.
        if (fragmentManager.findFragmentById(R.id.navigation_drawer) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
            fragmentTransaction.add(R.id.navigation_drawer, personalCenterFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Switches the toolbar navigation icon to the variant with a message marker.
     * hasNoUnreadMessage restores the plain icon.
     */
    public void hasUnreadMessage() {
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_has_message));
    }

    public void hasNoUnreadMessage() {
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.index_cd));
    }


    private void initPullView() {
        mPullToRefreshView.setFocusable(true);
        // The refresh header stays visible for at least 1000 ms, even when the data returns
        // sooner.
        mPullToRefreshView.setLoadingMinTime(1000);
        mPullToRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to the top, as decided
                // by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Fires all five requests together, without waiting for one another. Only
                // bindHomePageData and isFailure call refreshComplete, so the header closes when
                // the home-page data arrives or when any request fails.
                mHomePagePresenterImpl.requestHomePageData();
                mHomePagePresenterImpl.requestLiveCast("index" , 2 ,1);
                mHomePagePresenterImpl.requestRecommend();
                mHomePagePresenterImpl.getVideoList("app" ,1,4);
                // The refresh passes 0 as the second argument, while the switch button passes 1
                // through the private switchMicro.
                mHomePagePresenterImpl.switchMicro(microCourses,0);
            }
        });
    }

    private void initAdapter() {
        // Recommend and live-cast adapters start with no data and receive lists later through
        // setData in the bind callbacks.
        recommendListAdapter = new RecommendListAdapter(this, null);
        recommendList.setAdapter(recommendListAdapter);

        liveCastListAdapter = new LiveCastListAdapter(this, null, this);
        liveCastList.setAdapter(liveCastListAdapter);

        videoListAdapter = new HomeVideoCourseAdapter(mContext, videoList);
        // A two-column grid with vertical scrolling turned off, so the RecyclerView inside the
        // ScrollView does not compete with the outer scroll.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        playBackList.setLayoutManager(mLayoutManager);

        playBackList.setAdapter(videoListAdapter);

        microCourseList.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        microCourseAdapter = new MicroCourseAdapter(mContext,microCourses);
        microCourseList.setAdapter(microCourseAdapter);

    }

    /**
     * Inflates one plan card with equal side margins of left and a fixed top margin of 200. The
     * index picks which entry of customPlanVOS the card opens when tapped.
     */
    public   RelativeLayout getPlanView(int left , final int index){
        RelativeLayout planView = (RelativeLayout) LayoutInflater.from(HomePageActivity.this)
                .inflate(R.layout.item_homepage_plan,null,false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left , 200,  left,  0  );
        planView.setLayoutParams(params);
        planView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewPlanActivity.class);
                // customPlanVOS is read when the tap happens, not when the card is built. A
                // refresh that swaps in a shorter list also rebuilds the cards in
                // bindHomePageData.
                intent.putExtra("relatingModules" , customPlanVOS.get(index).getRelatingModules());
                intent.putExtra("planId" ,customPlanVOS.get(index).getPlanId());
                intent.putExtra("status",customPlanVOS.get(index).getStatus());
                startActivity(intent);
            }
        });
        return planView;
    }



    /**
     * Creates the audio and xml folders under the SD card root when external storage is mounted,
     * and under the internal data root otherwise. It runs on the worker threads started after
     * permission checks.
     */
    private void createFileFolder() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否存在SD卡
            FileOperate.createFolder(Constant.sdcardRootPath + "/jalrodex/universalToefl/audio");// 创建文件夹
            FileOperate.createFolder(Constant.sdcardRootPath + "/jalrodex/universalToefl/xml");// 创建文件夹
        } else {// 外部存储不可用时使用内部数据目录
            FileOperate.createFolder(Constant.dataRootPath + "/jalrodex/universalToefl/audio");// 创建文件夹
            FileOperate.createFolder(Constant.dataRootPath + "/jalrodex/universalToefl/xml");// 创建文件夹
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_home_live:{
                // The row position is stored as an int tag on the button and indexes results.
                int pos = (int)v.getTag();
                LiveCastResp.ResultsBean resultsBean = results.get(pos);
                // Acts only when the status is 3 or 4. isBook 0 or 2 sends 0 to bookLiveCast,
                // isBook 1 sends 1, and any other combination does nothing. The position goes
                // along so bindBookLiveCast can update that row.
                if(resultsBean.getIsBook() == 0 && (resultsBean.getStatus() == 3 || resultsBean.getStatus() == 4))
                    mHomePagePresenterImpl.bookLiveCast(resultsBean.getId() ,0, pos);
                else if(resultsBean.getIsBook() == 1 && (resultsBean.getStatus() == 3 || resultsBean.getStatus() == 4))
                    mHomePagePresenterImpl.bookLiveCast(resultsBean.getId() ,1, pos);
                else if(resultsBean.getIsBook() == 2 && (resultsBean.getStatus() == 3 || resultsBean.getStatus() == 4))
                    mHomePagePresenterImpl.bookLiveCast(resultsBean.getId() ,0, pos);
                break;
            }
        }
    }

    /**
     * Each listed id opens its own screen, except tv_switch, which asks the presenter for another
     * micro-course set.
     */
    @OnClick({R.id.tv_all, R.id.tv_micro_course_all, R.id.tv_switch, R.id.tv_myplan_all, R.id.btn_addplan, R.id.more})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                startActivity(new Intent(mContext, PlayBackListActivity.class));
                break;
            case R.id.tv_micro_course_all:{
                startActivity(new Intent(mContext , MicroCourseListActivity.class));
                break;
            }
            case R.id.tv_switch:{
                switchMicro();
                break;
            }
            case R.id.tv_myplan_all:
                Intent intent = new Intent(getApplicationContext(),MyPlanActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_addplan:
                Intent intent1 = new Intent(getApplicationContext(),AllPlanActivity.class);
                startActivity(intent1);
                break;
            case R.id.more:
                Intent intentAllVideoCourse = new Intent(mContext, AllVideoCourseActivity.class);
                startActivity(intentAllVideoCourse);
                break;
        }
    }

    /**
     * The switch request is skipped when no micro courses are loaded, so tapping before data
     * arrives does nothing.
     */
    private void switchMicro(){
        if(microCourses != null && !microCourses.isEmpty()){
            mHomePagePresenterImpl.switchMicro(microCourses,1);
        }
    }

    /**
     * The last response from bindRecommendData. Recommend-list item positions index into
     * resp.getResult().
     */
    private RecommendResp resp;

    @OnItemClick({R.id.live_cast_list, R.id.recommend_list})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        switch (parent.getId()) {
            case R.id.live_cast_list:{

                // Only the id and position are sent. The presenter answers with bindLiveCastDetail
                // to open the player, or with bindLiveCastDetailFailure.
                mHomePagePresenterImpl.bindLiveCastDetail(results.get(position).getId() , position);

                break;
            }
            case R.id.recommend_list: {
                // Any audio the media service is playing is paused before a recommended item opens
                // another screen.
                MediaService.pauseMediaServiceAudio(mContext);
                // Module id 17 or 8 opens the tongue share screen, 14 the independent composition
                // share screen, and 18 the computer composition share screen.
                RecommendResp.ResultBean item = resp.getResult().get(position);
                if (item.getModuleId() == 17) {
                    intent = new Intent(mContext, IndependentTongueShareActivity.class);
                } else if (item.getModuleId() == 8) {
                    intent = new Intent(mContext, IndependentTongueShareActivity.class);
                }else if(item.getModuleId() == 14){
                    intent = new Intent(mContext, IndependentCompositionShareActivity.class);
                }else if(item.getModuleId() == 18){
                    intent = new Intent(mContext, ComputerCompositionShareActivity.class);
                }
                // Any other module id leaves intent null, and the tap is ignored.
                if (intent == null) {
                    break;
                }
                intent.putExtra("OriginName",item.getModuleName());
                intent.putExtra("title",item.getModuleName());
                intent.putExtra("planId",item.getPlanId());
                intent.putExtra("moduleName",item.getModuleName());
                intent.putExtra("moduleItem",item.getModuleId());
                intent.putExtra("content",item.getContent());
                intent.putExtra("questionId",item.getQuestionId());
                // The share title is chosen by module: 8 and 14 use the group name alone. 17 and
                // 18 add the small-area label for category 1 or the large-area label for category
                // 2. Any other category sends no shareTitle.
                if (item.getModuleId() == 8 || item.getModuleId() == 14) {
                    intent.putExtra("shareTitle", item.getGroupName());
                } else if (item.getModuleId() == 17 || item.getModuleId() == 18) {
                    if (item.getCategory() == 1) {
                        intent.putExtra("shareTitle", item.getGroupName() + "  " + mContext.getString(R.string.small_area));
                    } else if(item.getCategory() == 2){
                        intent.putExtra("shareTitle", item.getGroupName() + "  " + mContext.getString(R.string.large_area));
                    }
                }
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Closing the drawer when the screen stops means it is shut when the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mDrawerLayout.isDrawerVisible(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Removes this activity from the application's activity registry and detaches the presenter so
     * it no longer calls back into this view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.getInstance().removeActivity(this);
        mHomePagePresenterImpl.detachView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_homepage;
    }

    /**
     * A visible drawer takes the key press: it is closed and true is returned. The back key then
     * needs two presses within 2000 ms to exit. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         boolean handle = true;

        if (mDrawerLayout.isDrawerVisible(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }else{
            if (keyCode == KeyEvent.KEYCODE_BACK) { //是否监听按下back键
                long secondTime = System.currentTimeMillis();
                // Example: firstTime is 0 and back is pressed at 10000, so the gap of 10000 is
                // over 2000. The toast shows and firstTime becomes 10000. A second press at 11500
                // gives a gap of 1500, so the else branch exits.
                if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
                    ToastUtil.showToast(getApplicationContext(),"再按一次退出程序... ");
                    firstTime = secondTime;//更新firstTime
                    return  handle;
                } else {
                    // Before the process ends, the isSend preference is reset to 0 and the
                    // analytics agent is told the process is being killed.
                    ToolsPreferences.setPreferences("isSend",0);
                    MobclickAgent.onKillProcess(this);
                    System.exit(0);

                }
            }
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * Called for a failed request of any type, so the refresh header is always released here. It
     * also releases the header when bindHomePageData never arrives.
     */
    @Override
    public void isFailure(int requestType, int reason, BaseInfo baseInfo) {
        if (isLoadMore) {
            mPullToRefreshView.refreshComplete();
            isLoadMore = false;
        }
        mPullToRefreshView.refreshComplete();
        // A failure with request type 999 hides the micro-course block and its switch button.
        if(requestType == 999){
            microCourseItem.setVisibility(View.GONE);
            microCourseList.setVisibility(View.GONE);
            tvSwitch.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindHomePageData(HomePageResp obj) {
        // Old plan cards are removed first, so repeated refreshes do not pile up duplicate cards.
        layoutPlanView.removeAllViews();
        mPullToRefreshView.refreshComplete();

        HomePageResp.ResultBean result = obj.getResult();
        if(result != null){
            long insistDays = result.getInsistDays();
            long hasDoneTime = result.getHasDoneTime();
            long hasDoneNumber = result.getHasDoneNumber();

            String insistDaysText = String.format(getString(R.string.home_page_day), insistDays);
            String hasDoneTimeText = TimeUtil.convertTime(hasDoneTime);
            String hasDoneNumberText = String.format(getString(R.string.home_page_exercise), hasDoneNumber);

            insistDay.setText("");
            hour.setText("");
            count.setText("");

            // Each text gets a size-70 span from index 0 to its length minus 1. For the day text,
            // a length of 4 gives the range 0 to 3.
            ViewUtils.addFontSpan(70, insistDaysText, insistDay, 0, insistDaysText.length()-1);
            ViewUtils.addFontSpan(70, hasDoneNumberText, count, 0, hasDoneNumberText.length()-1);
            // If the converted time text contains 分 the span ends at length minus 1, otherwise at
            // length minus 2. With length 6 that is 5 in the first case and 4 in the second.
            if(hasDoneTimeText.contains("分")){
                ViewUtils.addFontSpan(70, hasDoneTimeText, hour, 0, hasDoneTimeText.length()-1);
            }else{
                ViewUtils.addFontSpan(70, hasDoneTimeText, hour, 0, hasDoneTimeText.length()-2);
            }

            // The list is kept in the field so the listeners from getPlanView can read it later by
            // index.
            customPlanVOS = result.getCustomPlanVOS();
            int size = customPlanVOS.size();
            if(size > 0){
                tvMyplanAll.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    // One card per plan with side margins of 20. The card is added to the layout
                    // before its image and name are filled.
                    RelativeLayout item = getPlanView(20, i);
                    layoutPlanView.addView(item);
                    ImageView img_plan = (ImageView) item.findViewById(R.id.img_plan);
                    TextView tv_name = (TextView) item.findViewById(R.id.tv_plan_name);

                    HomePageResp.ResultBean.CustomPlanVOSBean customPlan = customPlanVOS.get(i);
                    ImageLoader.getInstance().displayImage(customPlan.getImageAppDetail(), img_plan, ImageLoaderUtil.getOptions(R.drawable.ic_homepage_image_plan_default));
                    tv_name.setText(customPlan.getName());
                }
            }else{
                layoutPlanView.removeAllViews();
                tvMyplanAll.setVisibility(View.GONE);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case PermissionHelper.REQUEST_CODE_WRITE_SETTINGS:
                if(Settings.System.canWrite(this)){

                }
                break;
            case PermissionHelper.REQUEST_CODE_SYSTEM_DIALOG:
                if(Settings.canDrawOverlays(this)){

                }else{
                }

                break;
        }

    }

    @Override
    public void bindLiveCastData(List<LiveCastResp.ResultsBean> beanList) {
        int size = beanList.size();
        // results is cleared and refilled rather than replaced, so its rows match the list given
        // to the adapter on this call. An empty list hides the live section.
        results.clear();
        results.addAll(beanList);
        if(size > 0){
            layoutLive.setVisibility(View.VISIBLE);
            liveCastList.setVisibility(View.VISIBLE);
            liveCastListAdapter.setData(beanList);
        }else{
            layoutLive.setVisibility(View.GONE);
            liveCastList.setVisibility(View.GONE);
        }
    }

    /**
     * The video list and micro courses are requested again each time the screen returns to the
     * foreground, in addition to the pull-to-refresh requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHomePagePresenterImpl.getVideoList("app" ,1,4);
        mHomePagePresenterImpl.switchMicro(microCourses,0);
    }

    /**
     * The response is stored before anything else so onItemClick can map item positions. An empty
     * result hides the practice section.
     */
    @Override
    public void bindRecommendData(RecommendResp resp) {
        this.resp = resp;
        if(resp.getResult().size() > 0){
            layoutPractice.setVisibility(View.VISIBLE);
            // The outer ScrollView is moved back to the top when new recommendations arrive.
            scrollView.scrollTo(0,0);
            recommendListAdapter.setData(resp.getResult());
        }else{
            layoutPractice.setVisibility(View.GONE);
        }
    }

    /**
     * The detail object is passed to the player as an extra; the row position is not used here.
     */
    @Override
    public void bindLiveCastDetail(final LiveCastDetail data , final int position) {
        Intent intent = new Intent(mContext, PlayerActivity.class);
        intent.putExtra("livecastDetail" , data);
        startActivity(intent);
    }

    /**
     * Code 403 opens a dialog naming the row's plan, and its second button opens that plan through
     * NewPlanActivity. Any other code shows the server message as a toast.
     */
    @Override
    public void bindLiveCastDetailFailure(BaseInfo info  , final int position) {
        if(info.getCode() == 403){
            DialogHelper.showMessageDialog(HomePageActivity.this , "", getString(R.string.purchase_tip, results.get(position).getPlanName()), false, 0 , false, 0,false,
                    new DialogButton[]{
                    new DialogButton(getString(R.string.maybe_later), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }),
                    new DialogButton(getString(R.string.view_plan), new OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            Intent intent = new Intent(mContext , NewPlanActivity.class);
                            intent.putExtra("planId" , results.get(position).getPlanId());
                            intent.putExtra("status" , results.get(position).getStatus());
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })});
        }else{
            ToastUtil.show(mContext , info.getMessage());
        }
    }

    /**
     * Acts only when the response status is 1. The row's isBook changes from 0 to 1 or from 2 to 1
     * with the book_success toast, and from 1 to 2 with the book_cancle toast. The adapter then
     * gets the updated list.
     */
    @Override
    public void bindBookLiveCast(int pos, BookLiveCastResp response) {
        if(response.getStatus() == 1){
            if(results.get(pos).getIsBook() == 0){
                results.get(pos).setIsBook(1);
                ToastUtil.show(getApplicationContext(),getString(R.string.book_success));
            }else if(results.get(pos).getIsBook() == 1){
                results.get(pos).setIsBook(2);
                ToastUtil.show(getApplicationContext(),getString(R.string.book_cancle));
            }else if(results.get(pos).getIsBook() == 2){
                results.get(pos).setIsBook(1);
                ToastUtil.show(getApplicationContext(),getString(R.string.book_success));
            }
            liveCastListAdapter.setData(results);
        }else{
            ToastUtil.show(mContext.getApplicationContext(),  response.getMessage());
        }
    }

    @Override
    public void bindVideoList(VideoListReq videoListReq) {
        if(videoListReq.getResults() != null ){
            // The section is shown only when at least 4 videos come back, which is the page size
            // requested by getVideoList. With 3 results it is hidden, and with 4 it is filled. A
            // null results list leaves the section as it was.
            if(videoListReq.getResults().size() < 4){
                playBackList.setVisibility(View.GONE);
                videoTitle.setVisibility(View.GONE);
            }else{
                playBackList.setVisibility(View.VISIBLE);
                videoTitle.setVisibility(View.VISIBLE);
                videoListAdapter.setData(videoListReq.getResults());
                videoListAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * A null or empty list hides the micro-course block and the switch button. Otherwise the new
     * list goes to the adapter and the block is shown.
     */
    @Override
    public void bindMicroCourse(MicroCourseResp resp) {
        // The field now refers to the response list, so later switchMicro calls send this list to
        // the presenter.
        microCourses = resp.getResults();
        if(microCourses != null && !microCourses.isEmpty()){
            microCourseItem.setVisibility(View.VISIBLE);
            microCourseList.setVisibility(View.VISIBLE);
            tvSwitch.setVisibility(View.VISIBLE);
            microCourseAdapter.setData(microCourses);
            microCourseAdapter.notifyDataSetChanged();
        }else{
            microCourseItem.setVisibility(View.GONE);
            microCourseList.setVisibility(View.GONE);
            tvSwitch.setVisibility(View.GONE);
        }
    }
}
