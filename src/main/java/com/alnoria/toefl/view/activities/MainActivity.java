/*
 * Hosts the app's main screen: a five-page pager holding a plan page, three practice levels and a
 * personal page, driven by a four-item top tab row and a two-item bottom bar. onCreate injects
 * views, wires the page listener, builds the fragments and pager, registers a broadcast receiver
 * and EventBus, and requests the consult phone number; onDestroy undoes the registrations. Taps
 * and page changes update the tab highlights, the title and the bottom indicators, and currentLx
 * remembers the last practice tab so it can be restored after visiting the personal page. Each
 * onStart registers push aliases in background tasks. A static instance field exposes the live
 * activity to other code and to the network callbacks.
 */
package com.alnoria.toefl.view.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.model.Store;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.ShopServiceContract;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.baofen.BaofenActivity;
import com.alnoria.toefl.engine.ChoosePicture;
import com.alnoria.toefl.entity.ConsultEntity;
import com.alnoria.toefl.entity.ConsultPhoneEntity;
import com.alnoria.toefl.entity.ContentBean;
import com.alnoria.toefl.entity.SaveScorePlanReminder;
import com.alnoria.toefl.module.personal.view.PersonalCenterFragment;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.adapters.ContentFragmentPagerAdapter;
import com.alnoria.toefl.view.fragment.AdvancedExerciseFragment;
import com.alnoria.toefl.view.fragment.BasisExerciseFragment;
import com.alnoria.toefl.view.fragment.PlanFragment;
import com.alnoria.toefl.view.fragment.SprintExerciseFragment;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.BinarySlidingMenu;
import com.alnoria.toefl.widgets.ChangeColorIconWithTextView;
import com.alnoria.toefl.widgets.MyViewPager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and cleared in onDestroy. The Retrofit callbacks use it as the Context for
     * toasts and intents.
     */
    public static MainActivity instance;
    @ViewInject(R.id.fl_container)
    FrameLayout fl_container;
    @ViewInject(R.id.il_bottom)
    LinearLayout il_bottom;
    @ViewInject(R.id.id_indicator_two)
    ChangeColorIconWithTextView id_indicator_two;

    @ViewInject(R.id.id_indicator_five)
    ChangeColorIconWithTextView id_indicator_five;

    @ViewInject(R.id.vp)
    MyViewPager mViewPager;
    @ViewInject(R.id.il)
    View il;
    @ViewInject(R.id.iv_red2)
    ImageView iv_red2;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    private LinearLayout il_title;
    @ViewInject(R.id.id_menu)
    public BinarySlidingMenu id_menu;
    private ContentFragmentPagerAdapter mAdapter;
    /**
     * Page titles in pager order. Indices 0–3 also label the top tabs tv1–tv4, and index 4 is
     * shown as the main title on the personal page.
     */
    private String[] titles = {"计划", "基础", "进阶", "冲刺", "我"};
    /**
     * One ContentBean per page, filled by initData and handed to the pager adapter. Index 4 must
     * hold the PersonalCenterFragment because gotoPersonerConter and onPageSelected cast it.
     */
    private List<ContentBean> list = new ArrayList<ContentBean>();
    /**
     * Fragments in page order, used while initData pairs them with titles.
     */
    private List<Fragment> mLists = new ArrayList<Fragment>();
    /**
     * Bottom-bar indicators: index 0 is the practice tab and index 1 the personal tab. The one
     * with icon alpha 1 marks the active area.
     */
    private List<ChangeColorIconWithTextView> mTabIndicator = new ArrayList<ChangeColorIconWithTextView>();
    /**
     * Timestamp that a successful code 2 reminder stores as the user's reminder time in getRemind.
     */
    long millis;
    @ViewInject(parentId = R.id.il_title, value = R.id.ll_title)
    LinearLayout ll_title;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_tf_tv_title)
    TextView xm_tf_tv_title;
    @ViewInject(parentId = R.id.il_title, value = R.id.tv1)
    TextView tv1;
    @ViewInject(parentId = R.id.il_title, value = R.id.tv2)
    TextView tv2;
    @ViewInject(parentId = R.id.il_title, value = R.id.tv3)
    TextView tv3;
    @ViewInject(parentId = R.id.il_title, value = R.id.tv4)
    TextView tv4;
    @ViewInject(parentId = R.id.il_title, value = R.id.tv_consult)
    TextView tv_consult;
    private ChoosePicture choosePicture;
    @ViewInject(parentId = R.id.il_title, value = R.id.iv_paihang)
    ImageView iv_paihang;
    /**
     * Last practice page chosen (0–3). It is restored when the user leaves the personal page
     * through the practice indicator.
     */
    private int currentLx;

    // arg1 == 0 shows the bottom bar, arg1 == 1 hides it
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                il_bottom.setVisibility(View.VISIBLE);
            } else if (msg.arg1 == 1) {
                il_bottom.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Must run before findView, setListener and init, because all three dereference injected
        // views such as mViewPager and the title TextViews.
        ViewUtils.inject(this);
        findView();
        setListener();
        init();
        // Set only after the pager and fragments are built, so callers of getInstance see a
        // complete screen.
        instance = this;
        RelativeLayout rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        il_title = (LinearLayout) findViewById(R.id.il_title);
        findViewById(R.id.il);
        id_menu = (BinarySlidingMenu) findViewById(R.id.id_menu);
        RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        // Paired with unregisterReceiver in onDestroy.
        registerBoradcastReceiver();
        getConsultPhone();
        // Needed for onEvent(ConsultEntity) to be delivered. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Highlights the first tab to match the pager's starting page 0.
     */
    private void initTopTab() {
        selectItem(0);
        ll_title.setVisibility(View.VISIBLE);
    }

    /**
     * Marks one of the four top tabs as selected: it gets green text and the green underline, its
     * text is reset from titles, and the other three get the default colour and plain underline.
     * Any other position, such as 4 for the personal page, leaves the tabs unchanged.
     */
    private void selectItem(int pos) {
        switch (pos) {
            case 0:
                tv1.setText(titles[pos]);
                tv1.setTextColor(getResources().getColor(R.color.tv_green));
                tv2.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv3.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv4.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv1.setBackgroundResource(R.drawable.bottom_line_green);
                tv2.setBackgroundResource(R.drawable.bottom_line);
                tv3.setBackgroundResource(R.drawable.bottom_line);
                tv4.setBackgroundResource(R.drawable.bottom_line);
                break;
            case 1:
                tv2.setText(titles[pos]);
                tv1.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv2.setTextColor(getResources().getColor(R.color.tv_green));
                tv3.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv4.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv1.setBackgroundResource(R.drawable.bottom_line);
                tv2.setBackgroundResource(R.drawable.bottom_line_green);
                tv3.setBackgroundResource(R.drawable.bottom_line);
                tv4.setBackgroundResource(R.drawable.bottom_line);
                break;
            case 2:
                tv3.setText(titles[pos]);
                tv1.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv2.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv3.setTextColor(getResources().getColor(R.color.tv_green));
                tv4.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv1.setBackgroundResource(R.drawable.bottom_line);
                tv2.setBackgroundResource(R.drawable.bottom_line);
                tv3.setBackgroundResource(R.drawable.bottom_line_green);
                tv4.setBackgroundResource(R.drawable.bottom_line);
                break;
            case 3:
                tv4.setText(titles[pos]);
                tv1.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv2.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv3.setTextColor(getResources().getColor(R.color.square_default_text_color));
                tv4.setTextColor(getResources().getColor(R.color.tv_green));
                tv1.setBackgroundResource(R.drawable.bottom_line);
                tv2.setBackgroundResource(R.drawable.bottom_line);
                tv3.setBackgroundResource(R.drawable.bottom_line);
                tv4.setBackgroundResource(R.drawable.bottom_line_green);
                break;
        }
    }

    private void initTitle() {
        iv_paihang.setVisibility(View.GONE);
        xm_tf_tv_title.setText("练习");

    }

    /**
     * Registers the bottom indicators in the order the class indexes them (0 practice, 1 personal)
     * and lights the practice one to match the starting page.
     */
    protected void findView() {
        initTitle();
        mTabIndicator.add(id_indicator_two);
        mTabIndicator.add(id_indicator_five);
        id_indicator_two.setIconAlpha(1.0f);
        Logger.i(TAG, "findView==" + mViewPager.getCurrentItem());

    }

    /**
     * initData must come before initPager, because the adapter is built from the filled list.
     */
    protected void init() {
        PushAgent.getInstance(this).onAppStart();
        GlobalApplication.getInstance().addActivity(this);
        initData();
        initPager();
    }

    private void initPager() {
        mAdapter = new ContentFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setScrollble(false);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(0, false);
        // A limit of 6 covers all five pages, so every fragment stays attached while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(6);
        initTopTab();
    }

    private void initData() {
        Logger.i(TAG, "执行初始化" + titles.length);
        // Clearing both lists first means a repeated call rebuilds the pages instead of appending
        // duplicates.
        mLists.clear();
        list.clear();
        planFragment = new PlanFragment();
        mLists.add(planFragment);
        allFragment = new BasisExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CODE", 1);
        allFragment.setArguments(bundle);
        mLists.add(allFragment);
        advancedExerciseFragment = new AdvancedExerciseFragment();
        mLists.add(advancedExerciseFragment);

        sprintExerciseFragment = new SprintExerciseFragment();
        mLists.add(sprintExerciseFragment);
        personFragment = new PersonalCenterFragment();
        mLists.add(personFragment);


        // Pairs each title with the fragment at the same index, so mLists needs at least
        // titles.length entries. For example, i = 1 gives title 基础, content 基础_2 and the
        // BasisExerciseFragment.
        for (int i = 0; i < titles.length; i++) {
            ContentBean cb = new ContentBean();
            cb.setTitle(titles[i]);
            cb.setContent(titles[i] + "_" + (i + 1));
            cb.setmFragment(mLists.get(i));
            list.add(cb);
        }
    }

    /**
     * Held directly so callbacks can reach specific pages, for example planFragment.initialize
     * when returning to the practice area or restarting.
     */
    PlanFragment planFragment;
    BasisExerciseFragment allFragment;
    PersonalCenterFragment personFragment;
    AdvancedExerciseFragment advancedExerciseFragment;
    SprintExerciseFragment sprintExerciseFragment;

    /**
     * Dims both bottom indicators. Each caller then lights exactly one of them.
     */
    private void resetOtherTabs() {
        for (int i = 0; i < mTabIndicator.size(); i++) {
            mTabIndicator.get(i).setIconAlpha(0);
        }
    }

    /**
     * Dispatches taps on the injected views. The four rl items switch among practice pages 0–3 and
     * record the choice in currentLx. The bottom indicators switch between the practice area and
     * the personal page. ll_content toggles the side menu.
     */
    @OnClick({R.id.tv_consult, R.id.ll_content, R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.id_indicator_two, R.id.id_indicator_five})
    public void btnClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_content:
                id_menu.toggleMenu();
                break;
            case R.id.rl1:
                currentLx = 0;
                selectItem(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.rl2:
                currentLx = 1;
                selectItem(1);
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.rl3:
                currentLx = 2;
                selectItem(2);
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.rl4:
                currentLx = 3;
                selectItem(3);
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.id_indicator_two:
                // Leaving the personal page (4) re-initialises the plan fragment before the
                // remembered practice page is shown.
                if (mViewPager != null&&mViewPager.getCurrentItem()==4&&planFragment!=null) {
                    planFragment.initialize();
                }
                tv_consult.setVisibility(View.GONE);
                resetOtherTabs();
                mTabIndicator.get(0).setIconAlpha(1.0f);
                selectItem(currentLx);
                ll_title.setVisibility(View.VISIBLE);
                // Restores the last practice page rather than page 0. For example, tapping rl3 and
                // then the personal tab returns here to page 2.
                mViewPager.setCurrentItem(currentLx, false);
                break;
            case R.id.id_indicator_five:
                ll_title.setVisibility(View.GONE);
                gotoPersonerConter();
                tv_consult.setVisibility(View.GONE);
                break;
            case R.id.tv_consult:
                //友盟事件
                MobclickAgent.onEvent(this, "商店", "咨询");
                // Uses the number getConsultPhone last stored. If that request has not succeeded,
                // the global still holds its earlier value.
                MyDialog.showCallPhone(this, GloableParameters.consultPhone.getConsultPhone());
                break;
            default:
                break;
        }
    }

    /**
     * Switches to page 4 and lights the personal indicator, then calls init on the fragment stored
     * at list index 4. It is public, so other code can jump to the personal page.
     */
    public void gotoPersonerConter() {
        resetOtherTabs();
        mTabIndicator.get(1).setIconAlpha(1.0f);
        mViewPager.setCurrentItem(4, false);
        ((PersonalCenterFragment) list.get(4).getmFragment()).init();
    }

    protected void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0–3 are practice pages: they update currentLx and the top tabs and
                // restore the practice title. Position 4 hides the tab row and shows titles[4] as
                // the title.
                if (position > 3) {
                    ll_title.setVisibility(View.GONE);
                    xm_tf_tv_title.setText(titles[position]);
                    iv_paihang.setVisibility(View.GONE);
                } else {
                    currentLx = position;
                    selectItem(position);
                    ll_title.setVisibility(View.VISIBLE);
                    iv_paihang.setVisibility(View.GONE);
                    xm_tf_tv_title.setText("练习");
                }
                if (position == 4) {
                    mViewPager.setCurrentItem(4, false);
                    ((PersonalCenterFragment) list.get(4).getmFragment()).init();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Cross-fades the bottom indicators while the pager moves between pages. For
                // example, position 2 with offset 0.25 gives indicator 0 alpha 0.75 and indicator
                // 1 alpha 0.25.
                if (positionOffset > 0 && position > 1) {// states positions = 2or3
                    ChangeColorIconWithTextView left = mTabIndicator.get(position - 2);
                    ChangeColorIconWithTextView right = mTabIndicator.get(position - 1);
                    left.setIconAlpha(1 - positionOffset);
                    right.setIconAlpha(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns the most recently created MainActivity, or null before any onCreate or after it is destroyed.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long firstTime = 0L;

    // 菜单消失、退出程序
    @Override
    public void onBackPressed() {
        if (id_menu.isLeftMenuOpen) {
            // 菜单消失
            id_menu.toggleMenu();
        } else {
            // 退出程序
            long secondTime = System.currentTimeMillis();
            // A second press within 2000 ms exits. For example, presses at 10000 and 11500 give a
            // gap of 1500, so the app exits. A press at 12500 instead gives 2500, which shows the
            // toast again and resets firstTime.
            if (secondTime - firstTime > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序... ");
                firstTime = secondTime;
            } else {
                // The analytics agent is told about the kill before System.exit ends the process.
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
        }
    }

    /**
     * Registers one push alias off the main thread. Any exception from addAlias is printed and
     * reported as false, and onPostExecute only logs the outcome.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            this.alias = aliasString;
            this.aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return GloableParameters.mPushAgent.addAlias(this.alias, this.aliasType);
            } catch (k.e e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.i(TAG, "alias was set successfully.");
            } else {
                Log.i(TAG, "alias was set failure.");
            }
        }
    }

    /**
     * Logged-in users are aliased by user name under type tuofu, others by -1. The device-token
     * and feedback aliases follow in every case. Because onStart calls this, the aliases are sent
     * again each time the activity becomes visible.
     */
    private void setAlias() {
        if (!Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            new AddAliasTask(GloableParameters.userInfo.getUserName(), "tuofu").execute();
        } else {
            new AddAliasTask("-1", "tuofu").execute();
        }
        setExitAlias();
        Logger.i(TAG, "GloableParameters.userInfo.getUserName()==" + GloableParameters.userInfo.getUserName());
    }

    /**
     * Starts two more alias tasks: the phone info as device_token and the feedback store's device
     * UUID as umeng_feedback.
     */
    private void setExitAlias() {
        new AddAliasTask(CcUtils.getPhoneInfo(this), "device_token").execute();
        Log.i("用户反馈", "设置umeng用户反馈");
        new AddAliasTask(Store.getInstance(this).getDeviceUUID(), "umeng_feedback").execute();

    }

    @Override
    protected void onStart() {
        super.onStart();
        setAlias();
    }

    public void setMsgNumber() {
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("msg".equals(action)) {
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("msg");
        // 注册广播
        MainActivity.this.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume here pairs with onPause in onPause, so each visible period is
        // reported.
        MobclickAgent.onResume(this);
        if (!GloableParameters.isZhuDongdenglu) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void CheckLanding() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the receiver and EventBus registrations made in onCreate.
        unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it still points here, so a newer MainActivity
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    private void detailBf() {
        if (GloableParameters.userInfo.getIsShowBf()) {
            getRemind(1);
        } else if (GloableParameters.userInfo.getIsShowBfHome()) {
            millis = System.currentTimeMillis();
            long time = millis - GloableParameters.userInfo.getTimeBf();
            SimpleDateFormat df = new SimpleDateFormat("dd");
            String day = df.format(millis);// 将long型时间转换成String 天
            String day1 = df.format(GloableParameters.userInfo.getTimeBf());// 将long型时间转换成String 天
            Logger.i(TAG, "millis==" + millis +
                    "time==" + time + "day==" + day + "day1==" + day1);
            if (time > 0 && (!day.equals(day1) || (millis == time))) {
                getRemind(2);
            }
        }
    }

    private Intent intent;

    /**
     * Fetches the score-plan reminder for a logged-in user behind a non-cancelable progress
     * dialog; otherwise it does nothing. On success, code 1 clears the show flag, while code 2
     * clears the home flag and stores millis as the reminder time. Every path dismisses the
     * dialog.
     */
    private void getRemind(final int code) {
        if (!Constant.NOT_LOGIN.equals(GloableParameters.userInfo.getToken())) {
            final ProgressDialog pd = ProgressDialog.show(this, "",
                    getString(R.string.processing_message));
            pd.setCancelable(false);
            ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class)
                    .getRemind(GloableParameters.userInfo.getToken(), new Callback<SaveScorePlanReminder>() {
                        @Override
                        public void success(SaveScorePlanReminder apiResponse, Response response) {
                            // A response marked unsuccessful changes no flags and only shows the
                            // server's error message.
                            if (!apiResponse.isSuccess()) {
                                pd.dismiss();
                                Toast.makeText(instance,
                                        apiResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                switch (code) {
                                    case 1:
                                        GloableParameters.userInfo.setIsShowBf(false);
                                        break;
                                    case 2:
                                        GloableParameters.userInfo.setIsShowBfHome(false);
                                        GloableParameters.userInfo.setTimeBf(millis);
                                        break;
                                }
                                // A null or empty result leaves the user on this screen. Only a
                                // non-empty list is stored globally and opens BaofenActivity.
                                if (apiResponse.result != null && apiResponse.result.size() > 0) {
                                    GloableParameters.saveScorePlanReminder = apiResponse;
                                    intent = new Intent(instance, BaofenActivity.class);
                                    startActivity(intent);
                                }
                                pd.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            pd.dismiss();
                            Toast.makeText(instance, ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private boolean is_show_consult;

    /**
     * EventBus handler: the entity's flag shows or hides the consult button. Tapping either bottom
     * indicator hides it again.
     */
    public void onEvent(ConsultEntity entity) {
        is_show_consult = entity.flag;
        if (is_show_consult) {
            tv_consult.setVisibility(View.VISIBLE);
        } else {
            tv_consult.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the one-to-one consult number in the global on a successful response. Failures and
     * unsuccessful responses leave the stored number unchanged.
     */
    private void getConsultPhone() {
        ServiceApi.getInstance().getServiceContract(ShopServiceContract.class)
                .getConsultPhone(new Callback<ConsultPhoneEntity>() {
                    @Override
                    public void success(ConsultPhoneEntity apiResponse, Response response) {
                        if (apiResponse.isSuccess()) {
                            GloableParameters.consultPhone.setConsultPhone(apiResponse.getResult().getOne2one());
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(planFragment!=null){
            planFragment.initialize();
        }
    }
}
