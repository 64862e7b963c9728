/*
 * Shows a two-page intro pager with dot indicators that follow the selected page. The user leaves
 * it from the second page, either by tapping its start view or by swiping left across that page.
 * Both exits open the main screen with a slide animation, store the app's version name in
 * preferences under "version" and finish this activity.
 */
package com.alnoria.toefl.view.activities;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Tools;
import com.alnoria.toefl.utils.ToolsPreferences;

import java.util.ArrayList;
import java.util.List;

public class GuidePage extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "GuidePage";
    private ViewPager guidviewPager;
    private ImageView small_one;
    private ImageView small_two;
    private ImageView small_three;
    private LinearLayout startBtn;
    private List<View> ivList;
    private int currentItem = 0;
    /**
     * Raw screen x of the last down and up events on the second page, compared in onTouch to
     * detect a left swipe.
     */
    private float startX;
    private float endX;
    private int verticalMinDistance = 10;
    private ViewGroup decorView;
    private View v3;
    private GestureDetector gestureDetector;
    private int minVelocity = 0;
    boolean flag;
    private int flaggingWidth;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.logo_main);

    }

    @Override
    protected void findView() {
        guidviewPager = (ViewPager) findViewById(R.id.guidviewPager);
        small_one = (ImageView) findViewById(R.id.small_one);
        small_two = (ImageView) findViewById(R.id.small_two);
        small_three = (ImageView) findViewById(R.id.small_three);
        // The two page views are inflated once and kept here; the adapter adds and removes these
        // same instances as the pager needs them.
        ivList = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        View v1 = inflater.inflate(R.layout.logo_one, null);
        v3 = inflater.inflate(R.layout.logo_two, null);
        startBtn = (LinearLayout) v3.findViewById(R.id.startPage);
        ivList.add(v1);
        ivList.add(v3);
        guidviewPager.setAdapter(new MyAdapter());
    }

    @Override
    protected void setListener() {
        guidviewPager.setOnPageChangeListener(this);//添加事件监听
        v3.setOnTouchListener(this);
        startBtn.setOnClickListener(this);
    }

    @Override
    protected void init() {
    }

    //PageAdapter
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at 2, matching the two views in ivList.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself as the key object, which is why isViewFromObject can
            // compare by identity.
            container.addView(ivList.get(position));
            return ivList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(ivList.get(position));
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        // The selected page's dot gets home_one and the other dots get home_two.
        if (position == 0) {
            small_one.setImageResource(R.drawable.home_one);
            small_two.setImageResource(R.drawable.home_two);
            small_three.setImageResource(R.drawable.home_two);
        } else if (position == 1) {
            small_two.setImageResource(R.drawable.home_one);
            small_one.setImageResource(R.drawable.home_two);
            small_three.setImageResource(R.drawable.home_two);
        } else if (position == 2) {
            small_three.setImageResource(R.drawable.home_one);
            small_two.setImageResource(R.drawable.home_two);
            small_one.setImageResource(R.drawable.home_two);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startPage:
                startActivity(new Intent(GuidePage.this, MainActivity.class));
                overridePendingTransition(R.anim.enter_anim_right, R.anim.exit_anim_hide);
                // Saves the version name before finish, the same step the swipe exit in onTouch
                // takes.
                ToolsPreferences.setPreferences(-2, "version", Tools.getVersionName(GuidePage.this));
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw x is in screen coordinates, so the measurement does not move if the page
                // itself shifts during the drag.
                startX = event.getRawX();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A cancel is treated like an up. For example, a down at x=400 and an up at x=380
                // give -20, which is below -10 and opens the main screen; any leftward travel over
                // 10 pixels is enough.
                endX = event.getRawX();
                // a swipe to the left on the last page opens the main screen
                if ((endX - startX) < -10) {
                    startActivity(new Intent(GuidePage.this, MainActivity.class));
                    overridePendingTransition(R.anim.enter_anim_right, R.anim.exit_anim_hide);
                    ToolsPreferences.setPreferences(-2, "version", Tools.getVersionName(GuidePage.this));
                    finish();
                }
                break;
            }
        }
        // Returning false leaves every event to the page's normal handling, so the start view can
        // still receive its click.
        return false;
    }
}
