/*
 * Hosts a stack of savescores screens in one container and moves between them on EventBus events.
 * The first screen is chosen from the launching intent's extras. Any SaveScoresFragment posted to
 * the bus is pushed, or the stack rewinds to an existing entry of the same class, and back presses
 * pop it. fragmentList is kept alongside the FragmentManager back stack, whose entries are named
 * by each fragment's class string, and every change sets the title bar from the new top screen.
 * LinkStatus events switch between spinner, retry warning and content; an OrderDetailResult opens
 * PayActivity and closes this screen.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.entity.OrderDetailResult;
import com.alnoria.toefl.entity.UserInfoResultJava;
import com.alnoria.toefl.event.OnLoginCompletedEvent;
import com.alnoria.toefl.view.activities.pay.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于封装超分所有界面切换
 */
public class  SaveScoresActivity extends FragmentActivity {


    public static final int SAVESCORES_REQUEST_CODE = 0;


    public enum LinkStatus{
        Loading,
        Wrong,
        Normal
    }

    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static SaveScoresActivity instance;

    public static final String TAG = SaveScoresActivity.class
            .getSimpleName();

    public static final String TYPE_CHANGXUE = "CHANGXUE";
    public static final String TYPE_BAOFEN = "BAOFEN";

    public static int USER_SELECTED_PRODUCT_TYPE_ID = -1;

    public UserInfoResultJava userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_savescores);
        instance = this;

        // init must run first because it looks up the views and creates the change listener that
        // initViewListener and the first fragment push rely on.
        init();
        initViewListener();
    }

    public static final String ARG_CHOOSE_COUPON_FOR_PRODUCT_ID = "arg_choose_coupon_for_product_id";
    public static final String ARG_UNLOCK_MODULE = "arg_unlock_module";

    private void init() {
        // 注册事件总线
        EventBus.getDefault().register(this);

        // 保存Fragment  回退
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {

                    @Override
                    public void onBackStackChanged() {
                        FragmentManager manager = getSupportFragmentManager();

                        if (manager != null) {
                            int backStackEntryCount = manager.getBackStackEntryCount();
                            if (backStackEntryCount != 0) {
                                List<Fragment> fragments = manager.getFragments();
                                // A step that pops itself and posts the next (去解锁) has both run
                                // in one batch: the report after the pop already counts the new
                                // entry, so it waits for the report after the add.
                                if (backStackEntryCount > fragments.size())
                                    return;
                                // Takes the fragment at index count-1 of getFragments() as the top
                                // screen; with two back stack entries that is the second fragment
                                // added.
                                SaveScoresFragment fragment = (SaveScoresFragment) fragments.get(backStackEntryCount - 1);

                                if (fragment == null)
                                    return;

                                // Lets the screen that is visible again after a pop refresh
                                // itself.
                                fragment.onPoppedFromBackStack();
                            }
                        }
                    }
                }
        );

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        saveScoresFragmentChangedListener = new SaveScoresFragmentChangedListener();

        // Exit animation that startAnimationToOut plays on the content container.
        animation = AnimationUtils.loadAnimation(this,
                R.anim.anim_back_out);

        subFragment = (FrameLayout) findViewById(R.id.subFrameLayout);

        backButton = findViewById(R.id.leftLayout);
        title = (TextView) findViewById(R.id.title);
        progress = findViewById(R.id.progress);
        noWifiWarning = findViewById(R.id.no_wifi_warning);

        // Runs last in init because pushing the first screen needs the fragment manager, the
        // change listener and the title view set up above.
        initCurrentType();
    }

    /**
     * The unlock flag takes priority, then a coupon product id above zero (the default -1 means
     * none), and only then the "id" type: 1, 2 or 31.
     */
    private void initCurrentType() {
        Bundle extras = getIntent().getExtras();
        int type = extras.getInt("id", -1);

        int chooseCouPonForProductId = extras.getInt(ARG_CHOOSE_COUPON_FOR_PRODUCT_ID, -1);

        boolean unlockModule = extras.getBoolean(ARG_UNLOCK_MODULE, false);

        if (unlockModule) {
            goToSubFragment(UnlockModuleListFragment.newInstance());
        } else {
            boolean chooseCouponForProduct = chooseCouPonForProductId > 0;
            SaveScoresFragment fragment = null;
            if (!chooseCouponForProduct) {
                switch (type) {

                    case 1:
                        fragment = new SaveScoresBeforeExamDateFragment();
                        // Written into the shared extras so the before-exam screen's getTitle
                        // finds it under "TITLE".
                        extras.putString("TITLE", "托福考前班");
                        break;
                    case 2:
                        fragment = new SaveScoresPurchaseListFragment();
                        break;
                    case 31:
                        fragment = FullTimeProductTypeListFragment.newInstance();
                        break;
                }
                fragment.setArguments(extras);
            } else{
                fragment = SaveScoresUnlockPlanCouponFragment.newInstance(chooseCouPonForProductId);
            }
            goToSubFragment(fragment);
        }

    }

    private void initViewListener() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        noWifiWarning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The retry warning reloads the data of the last screen in fragmentList, the one
                // on top.
                SaveScoresFragment saveScoresFragment = fragmentList
                        .get(fragmentList.size() - 1);
                saveScoresFragment.fillData();
            }
        });

    }

    /**
     * 回退到指定类型的Fragment；参数为null时回退一层
     */
    public void backFragment(SaveScoresFragment saveScoresFragment) {
        // With one screen or none left there is nothing to go back to, so the activity closes.
        if (fragmentList.size() <= 1) {
            finish();
        } else {
            if (saveScoresFragment != null) {
                final String className = saveScoresFragment.getClass()
                        .toString();

                // Flag 0 pops everything above the named entry but keeps that entry. The loop
                // below then trims fragmentList from the end down to the last fragment of the same
                // class: [A, B, C] with target B becomes [A, B].
                supportFragmentManager.popBackStack(className, 0);
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    SaveScoresFragment saveScoresFragmentInSaveScoresActivity = fragmentList
                            .get(i);

                    if (className.equals(saveScoresFragmentInSaveScoresActivity
                            .getClass().toString())) {
                        break;
                    } else {
                        fragmentList.remove(i);
                    }
                }
            } else {

                // Removes the top screen from the list and pops one back stack entry, so the two
                // stay the same length.
                fragmentList.remove(fragmentList.size() - 1);

                supportFragmentManager.popBackStack();

                if (fragmentList.size() == 0)
                    finish();


            }
            // Shows the new top screen's title and hides the keyboard.
            saveScoresFragmentChangedListener
                    .onChangeListener(fragmentList.get(fragmentList.size() - 1));

        }
    }

    private void previousFragment(SaveScoresFragment saveScoresFragment) {
        // The back stack entry is named by the class string so goToSubFragment and backFragment
        // can later find it by class.
        FragmentTransaction fragmentTransaction = supportFragmentManager
                .beginTransaction().addToBackStack(
                        saveScoresFragment.getClass().toString()
                );

        // add rather than replace keeps the lower screens in the container underneath.
        fragmentTransaction.add(R.id.subFrameLayout, saveScoresFragment);

        fragmentTransaction.commit();

        // commit() runs later, but the title and fragmentList are updated at once.
        saveScoresFragmentChangedListener.onChangeListener(saveScoresFragment);
        fragmentList.add(saveScoresFragment);
    }


    /**
     * Caches the fragment manager on first use. If the back stack already has an entry for this
     * fragment's class, the stack rewinds to it instead of adding a second one; the passed
     * instance is then not shown.
     */
    private void goToSubFragment(SaveScoresFragment fragment) {
        if (supportFragmentManager == null) {
            supportFragmentManager = getSupportFragmentManager();
        }

        int backStackEntryCount = supportFragmentManager
                .getBackStackEntryCount();
        if (backStackEntryCount != 0) {
            for (int i = 0; i < backStackEntryCount; i++) {
                FragmentManager.BackStackEntry backStackEntryAt = supportFragmentManager
                        .getBackStackEntryAt(i);

                if (fragment.getClass().toString()

                        .equals(backStackEntryAt.getName())) {

                    backFragment(fragment);
                    return;

                }

            }
            previousFragment(fragment);
        } else {

            previousFragment(fragment);
        }
    }

    private void startAnimationToOut() {
        subFragment.startAnimation(animation);
    }

    /**
     * Fragments navigate by posting the next fragment on the bus; greenrobot EventBus delivers
     * onEvent on the posting thread.
     */
    public void onEvent(final SaveScoresFragment fragment) {
        goToSubFragment(fragment);
    }

    public void onEvent(OrderDetailResult orderDetailResult) {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("ORDER_INFO", orderDetailResult.result);
        startActivity(intent);
        // Closes this flow once payment starts, so returning from PayActivity does not land back
        // here.
        finish();
    }

    /**
     * Each status shows exactly one of spinner, retry warning and content.
     */
    public void onEvent(LinkStatus linkStatus) {
        switch (linkStatus) {

            case Loading:
                progress.setVisibility(View.VISIBLE);
                noWifiWarning.setVisibility(View.GONE);
                subFragment.setVisibility(View.GONE);
                break;

            case Wrong:
                progress.setVisibility(View.GONE);
                noWifiWarning.setVisibility(View.VISIBLE);
                subFragment.setVisibility(View.GONE);
                break;

            case Normal:
                progress.setVisibility(View.GONE);
                noWifiWarning.setVisibility(View.GONE);
                subFragment.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void switchToDataView() {
        // backFragment may already have called finish(), in which case the views are left alone.
        if (!isFinishing()) {
            progress.setVisibility(View.GONE);
            noWifiWarning.setVisibility(View.GONE);
            subFragment.setVisibility(View.VISIBLE);
        }
    }

    private class SaveScoresFragmentChangedListener implements SaveScoresFragment.FragmentChangeListener {

        @Override
        public void onChangeListener(SaveScoresFragment saveInterFragment) {
            title.setText(saveInterFragment.getTitle());
            hideKeyBoard(title);
        }

    }

    // 输入法管理类
    protected InputMethodManager imm;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-posts every activity result on the bus so fragments that started activities can react
        // to it.
        EventBus.getDefault().post(new OnLoginCompletedEvent(requestCode, resultCode, data));
    }

    /**
     * Returns null when the back stack is empty or the top fragment is not a SaveScoresFragment;
     * like the back stack listener, it takes the index count-1 in getFragments().
     */
    public SaveScoresFragment getCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();

        if (manager != null) {
            int backStackEntryCount = manager.getBackStackEntryCount();
            if (backStackEntryCount == 0) {
                return null;
            }

            List<Fragment> fragments = manager.getFragments();
            Fragment fragment = fragments.get(backStackEntryCount - 1);

            if(fragment != null && fragment instanceof SaveScoresFragment)
                return (SaveScoresFragment) fragment;
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        SaveScoresFragment fragment = getCurrentFragment();
        // A screen can cancel the back press by returning false from onBackButtonPressed.
        if (fragment != null && !fragment.onBackButtonPressed()) {
            return;
        }

        backFragment(null);
        switchToDataView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setActionBarTitle(String title){
        if(this.title != null){
            this.title.setText(title);
        }
    }

    public void hideKeyBoard(View view) {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();// 获取当前状态
        // The keyboard is hidden only while the window's soft input state is unspecified.
        if (layoutParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    private SaveScoresFragmentChangedListener saveScoresFragmentChangedListener;

    /**
     * Screens pushed in order, so the last element is always the one on top.
     */
    private List<SaveScoresFragment> fragmentList = new ArrayList<SaveScoresFragment>();

    private View backButton;

    private TextView title;

    private View progress;

    private Animation animation;

    private View noWifiWarning;

    private FrameLayout subFragment;

    private FragmentManager supportFragmentManager;



}
