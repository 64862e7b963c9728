/*
 * Shows two micro-course lists, all and ordered, as pages of a ViewPager driven by a TabLayout in
 * a custom title bar, with a right title button that opens the audio player screen. onCreate wires
 * everything in a fixed order: title and button, fragments and adapter, tab and page listeners,
 * the reflective edge-effect lookup, then the local broadcast receiver. The receiver turns media
 * player status broadcasts into starting or resetting the button's frame animation, and onDestroy
 * unregisters it. When the pager's left edge effect could be read, overscrolling past the first
 * page closes the activity.
 */
package com.alnoria.toefl.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import com.blankj.utilcode.utils.ServiceUtils;
import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.home.Receiver.MediaPlayerStatusReceiver;
import com.alnoria.toefl.service.MediaService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MicroCourseListActivity extends BaseActivity {
    private static final String TAG = MicroCourseListActivity.class.getSimpleName();

    /**
     * Holds the TabLayout from the custom title and must be bound before any listener is set on
     * mTabLayout in onCreate.
     */
    private TitleHolder mTitleHolder;
    private MyPageAdapter myPageAdapter;
    /**
     * Page list whose order and size must match mTitle, since getPageTitle indexes mTitle by the
     * same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Tab titles by page position: index 0 for AllMicroCourseFragment, index 1 for
     * OrderedMicroCourseFragment.
     */
    private String mTitle[] = {"全部", "已订"};
    private Context mContext;
    /**
     * Read from the ViewPager by reflection in onCreate. It stays null if that fails, which turns
     * off the swipe-to-close check in onPageScrolled.
     */
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    private MediaPlayerStatusReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Frame animation taken from the right button's first compound drawable. It is null if there
     * is none, so startPlayerAnim and resetPlayerAnim check for null first.
     */
    private AnimationDrawable playAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTabTitle(R.layout.include_micro_course_title);
        setLeftViewAsBackButton();
        setRightButton(true, R.drawable.play_audio_anim3);
        // Reads the right button's left compound drawable and casts it to AnimationDrawable. A
        // failed cast is caught and leaves playAnim null.
        try {
            Drawable[] drawables = getRightButton().getCompoundDrawables();
            playAnim = (AnimationDrawable) drawables[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Supplies the TitleHolder whose mTabLayout every tab call below relies on.
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        fragments.add(new AllMicroCourseFragment());
        fragments.add(new OrderedMicroCourseFragment());
        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

        // The right button shows only if MediaService is already running. In that case
        // startService also sends the service an intent flagged getMediaStatus.
        boolean isServiceRunning = ServiceUtils.isServiceRunning(mContext ,MediaService.class.getName());
        if (isServiceRunning){
            getRightButton().setVisibility(View.VISIBLE);
            startService();
        }else {
            getRightButton().setVisibility(View.GONE);
        }

        // Tab taps drive the pager: selecting tab n calls setCurrentItem(n).
        mTitleHolder.mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
                Log.d(TAG, "onTabSelected=" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabUnselected=" + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected=" + tab.getPosition());
            }
        });
        // Tabs are built from the adapter's page titles, giving two tabs labelled from mTitle. The
        // TabLayoutOnPageChangeListener then moves the tab selection when the user swipes the
        // pager.
        mTitleHolder.mTabLayout.setTabsFromPagerAdapter(myPageAdapter);
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTitleHolder.mTabLayout);
        viewpager.addOnPageChangeListener(listener);

        viewpager.setAdapter(myPageAdapter);
        // Relies on ViewPager's private fields mLeftEdge and mRightEdge. If either is absent or
        // not an EdgeEffectCompat, the exception is caught and both activity fields stay null.
        try {
            // 通过反射取得ViewPager的边缘效果对象
            Class viewpagerClass = viewpager.getClass();
            Field leftEdge = viewpagerClass.getDeclaredField("mLeftEdge");
            Field rightEdge = viewpagerClass.getDeclaredField("mRightEdge");
            if (leftEdge != null && rightEdge != null) {
                leftEdge.setAccessible(true);
                rightEdge.setAccessible(true);
                this.leftEdge = (EdgeEffectCompat) leftEdge.get(viewpager);
                this.rightEdge = (EdgeEffectCompat) rightEdge.get(viewpager);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
                // leftEdge here is the activity field, not the local from the try block above. A
                // left edge effect that is not finished means the user is pulling past the first
                // page, so the activity finishes; with a null field this never triggers.
                if (leftEdge != null && !leftEdge.isFinished()) {
                    finish();
                }

                Log.d(TAG, "positionOffset=" + positionOffset + "positionOffsetPixels=" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(final int position) {
                Log.d(TAG, "onPageSelected=" + position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                Log.d(TAG, "onPageScrollStateChanged :" + "state=" + state);
            }
        });

        // Registered last, after the right button and playAnim exist, because the receiver
        // callback shows the button and drives playAnim.
        regReceiver();
    }

    /**
     * Listens for the local broadcast action named after MicroCourseAudioActivity's class name, so
     * only senders using that exact string reach this receiver.
     */
    private void regReceiver() {
        String regAction = MicroCourseAudioActivity.class.getName();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(regAction);
        receiver = new MediaPlayerStatusReceiver() {
            @Override
            public void getMediaPlayStatus(Intent intent) {

                // Status 2 starts the animation. Any other value, including -1 when the extra is
                // missing, resets it. Either way a broadcast makes the button visible, even if
                // onCreate left it GONE.
                int status = intent.getIntExtra("mediaPlayerStatus", -1);
                Log.d(TAG, "status=" + status);

                if (status == 2) {

                    getRightButton().setVisibility(View.VISIBLE);
                    Log.d(TAG, "status=" + "startPlayerAnim");
                    startPlayerAnim();
                } else {
                    Log.d(TAG, "status=" + "resetPlayerAnim");
                    getRightButton().setVisibility(View.VISIBLE);
                    resetPlayerAnim();
                }
            }
        };
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public void startPlayerAnim() {
        if (playAnim != null) {
            playAnim.start();
        }
    }

    /**
     * Stops the animation and selects frame 0, so the icon shows its first frame rather than
     * wherever it stopped.
     */
    public void resetPlayerAnim() {
        if (playAnim != null) {
            playAnim.stop();
            playAnim.selectDrawable(0);
        }
    }

    /**
     * Starts MediaService with getMediaStatus set to true. It is called only from onCreate, when
     * the service was found running.
     */
    private void startService() {
        Intent intent = new Intent(mContext, MediaService.class);
        intent.putExtra("getMediaStatus",true);
        mContext.startService(intent);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_micro_course_list;
    }

    @Override
    protected void onTitleRightButtonClick() {
        super.onTitleRightButtonClick();
        Intent intent = new Intent(this, MicroCourseAudioActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * FragmentPagerAdapter over the fixed fragment list. The count comes from the list and the
     * titles from mTitle, so the two must stay the same length or getPageTitle throws
     * ArrayIndexOutOfBoundsException.
     */
    class MyPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(final int position) {

            return mTitle[position];
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    /**
     * Class: {@code TitleHolder}
     * <p/>
     * 微课列表标题TabLayout对应
     */
    public class TitleHolder extends CustomTitleViewHolder {
        /**
         * Bound from id tl by the TitleHolder view binder.
         */
        @Bind(R.id.tl)
        TabLayout mTabLayout;

        public TitleHolder(View view) {
            super(view);
        }
    }

}
