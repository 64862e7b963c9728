/*
 * Keeps a stack of SaveScoresFragment screens in one container and keeps the title bar showing the
 * title of the top one. On first creation it pushes a SaveScoresPagerFragment carrying the type id
 * and title. After a recreation it instead rebuilds fragmentList from the fragments the
 * FragmentManager restored. Later screens arrive as EventBus events and are pushed by
 * previousFragment. The back icon and the system back key both go through backFragment, which pops
 * one screen or finishes the activity. fragmentList and the back stack must change together,
 * because the tag of each fragment is its index in the list.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 *
 */
public class SaveScoresOrderListActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key for the product type id; init falls back to 1 when it is absent.
     */
    public static final String TYPE_ID = "TYPEID";
    private static final String TAG = SaveScoresOrderListActivity.class.getSimpleName();
    /**
     * Assigned in init, so it holds the activity whose init ran last.
     */
    private static SaveScoresOrderListActivity instance;
    private View backIcon;
    private TextView title;
    private RequestQueue requestQueue;
    private int currentTypeID;// 学习方案类型
    private FragmentManager supportFragmentManager;
    /**
     * The last element is the visible fragment; element i was added with tag String.valueOf(i).
     */
    private List<SaveScoresFragment> fragmentList = new ArrayList<>();
    private SaveScoresFragmentChangedListener saveScoresFragmentChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savescores_orders);
        // Must follow init, which looks up backIcon.
        init();
        initViewListener();
    }

    public static SaveScoresOrderListActivity getInstance() {
        return instance;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the bottom fragment (index 0), not the top one; currentTypeID is not re-read
        // from the new intent.
        reload();
    }

    private void reload() {
        // Nothing is refreshed before the first fragment has been pushed.
        if (fragmentList == null || fragmentList.size() == 0) return;
        Fragment fragment = fragmentList.get(0);
        if (fragment instanceof SaveScoresFragment) {
            Logger.d(TAG, "reload");
            ((SaveScoresFragment) fragment).fillData();
        }
    }

    private void init() {
        instance = this;
        // Lets onEvent receive posted fragments; balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
        supportFragmentManager = getSupportFragmentManager();
        saveScoresFragmentChangedListener = new SaveScoresFragmentChangedListener();
        currentTypeID = getIntent().getIntExtra(TYPE_ID, 1);
        requestQueue = GlobalApplication.getInstance().getRequestQueue();
        title = (TextView) findViewById(R.id.title);
        String titleStr = getTitle(currentTypeID);
        backIcon = findViewById(R.id.backIcon);
        // After a recreation the restored back stack is mapped back by tag. For example, two
        // entries give tags "0" and "1", and the title comes from "1". The method returns without
        // pushing a new pager.
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            for (int i = 0; i < supportFragmentManager.getBackStackEntryCount(); i++) {
                fragmentList.add((SaveScoresFragment) supportFragmentManager.findFragmentByTag(String.valueOf(i)));
            }
            saveScoresFragmentChangedListener.onChangeListener(fragmentList.get(fragmentList.size() - 1));
            return;
        }
        // The pager fragment reads these keys in fillData and getTitle.
        Bundle bundle = new Bundle();
        bundle.putInt("currentTypeID", currentTypeID);
        bundle.putString(SaveScoresPagerFragment.TITLE, titleStr);
        SaveScoresPagerFragment saveScoresPagerFragment = new SaveScoresPagerFragment();
        saveScoresPagerFragment.setArguments(bundle);
        previousFragment(saveScoresPagerFragment);
    }

    /**
     * Asks the order handler registered for this type for the list title.
     */
    private String getTitle(int productTypeId) {
        OrderHandler orderHandler = OrderManager.getInstance(this).getOrderHandler(productTypeId);
        String result = orderHandler.getOrderListTitle(productTypeId);
        return result;
    }

    private void initViewListener() {
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                backFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backFragment();
    }

    /**
     * Any SaveScoresFragment posted on the default EventBus, such as the refund screen from the
     * order list, is pushed on top.
     */
    public void onEvent(SaveScoresFragment fragment) {
        previousFragment(fragment);
    }

    public void backFragment() {
        // With more than one entry, the top is popped and the list shrinks to match. The new top
        // supplies the title, and a pager refetches its orders. With one or zero entries the
        // activity finishes, so the root pager is never shown alone after a pop.
        if (supportFragmentManager.getBackStackEntryCount() > 1) {
            supportFragmentManager.popBackStack();
            fragmentList.remove(fragmentList.size() - 1);
            SaveScoresFragment saveScoresFragment = fragmentList.get(fragmentList.size() - 1);
            saveScoresFragmentChangedListener.onChangeListener(saveScoresFragment);
            if (saveScoresFragment instanceof SaveScoresPagerFragment) saveScoresFragment.fillData();
        } else {
            finish();
        }
    }

    private void previousFragment(SaveScoresFragment fragment) {
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction()
                .addToBackStack(fragment.getClass().toString());
        // The tag is the list size before the add. The first fragment gets "0", the second "1",
        // matching the lookup in init.
        beginTransaction.add(R.id.subFrameLayout, fragment, String.valueOf(fragmentList.size()));
        beginTransaction.commit();
        // Appended only after the tag is computed, so that the tag equals the new index.
        fragmentList.add(fragment);
        saveScoresFragmentChangedListener.onChangeListener(fragment);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every push, pop or rebuild passes the new top fragment here, so the title always tracks it.
     */
    private class SaveScoresFragmentChangedListener implements SaveScoresFragment.FragmentChangeListener {
        @Override
        public void onChangeListener(SaveScoresFragment scoresFragment) {
            title.setText(scoresFragment.getTitle());
        }
    }
}
