/*
 * Shows a month calendar above a list of plan items and loads the history for whichever day the
 * user taps. A day tap stores the day in selectDateString and calls onRefresh, which sends it as
 * the "date" parameter through the presenter; bindData later refills the list and refreshView
 * swaps the loading image for the list. The month can be changed with the two arrow views or by
 * flinging across the calendar, and each path writes the "year-month" string returned by the
 * calendar into the header. onCreate reads mCalendarView and calendarCenter after super.onCreate,
 * so initView must have assigned them by the time that call returns.
 */
package com.alnoria.toefl.view.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.test.base.widget.CalendarView;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.plan.view.PlanActivity;
import com.alnoria.toefl.view.adapters.PlanAdapter;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.viewmodel.PlanData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.tsz.afinal.http.AjaxParams;

public class ExercisesRecordActivity extends PlanActivity implements GestureDetector.OnGestureListener, View.OnTouchListener,View.OnClickListener {
    private static final String TAG = ExercisesRecordActivity.class.getSimpleName();
    private CalendarView mCalendarView;
    private ImageView calendarLeft;
    private ImageView calendarRight;
    private TextView calendarCenter;
    /**
     * Formatter for "yyyy-MM-dd", used for the tapped day and the request date; onCreate declares
     * a local formatter of the same name that hides this one.
     */
    private SimpleDateFormat format;
    private String dateString;
    /**
     * Day sent as the "date" parameter by onRefresh; set by a day tap in single-select mode and by
     * loadData.
     */
    private String selectDateString;
    private ImageView imgLoad;
    private TextView tvNodata;
    private Toolbar mToolbar;
    /**
     * 滑动的最小距离
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * 滑动的最小速度
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Fed by onTouch with the calendar's touch events so that a horizontal fling changes the
     * month.
     */
    private GestureDetector mGestureDetector;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false); //去除标题

        format = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date utilDate = new java.util.Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(utilDate);
        // The calendar opens on tomorrow rather than today; on the last day of a month this rolls
        // into the next month and year as needed.
        calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
        utilDate = calendar.getTime();   //这个时间就是日期往后推一天的结果
        mCalendarView.setCalendarData(utilDate);//显示日历
        // This local "yyyy-MM" formatter makes the first header text look like "yyyy-MM", while
        // the arrows and flings later write the year and month with 年 and 月 between them.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        dateString = format.format(utilDate);
        calendarCenter.setText(dateString);
    }

    @Override
    protected void loadTopImage(String planBackgrouPic) {

    }

    @Override
    protected int getModuleFrom() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercises_record;
    }

    @Override
    protected void initView() {

        mCalendarView = (CalendarView) findViewById(R.id.calendar);
        // Single-date mode sends every day tap to the else branch below, which loads one day's
        // data instead of showing a range toast.
        mCalendarView.setSelectMore(false);
        calendarLeft = (ImageView) findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageView) findViewById(R.id.calendarRight);
        mRecyclerView = (RecyclerView) findViewById(R.id.rvToDoList);
        mPlanAdapter = new PlanAdapter(data, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mPlanAdapter);

        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned text is split on "-" and parts 0 and 1 are read, so it must contain
                // at least one "-" or this throws ArrayIndexOutOfBoundsException.
                String str = mCalendarView.clickLeftMonth();
                String[] ya = str.split("-");
                calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
            }
        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = mCalendarView.clickRightMonth();
                String[] ya = str.split("-");
                calendarCenter.setText(ya[0]+"年"+ya[1]+"月");
            }
        });
        mCalendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate,
                                               Date selectedEndDate, Date downDate) {
                if (mCalendarView.isSelectMore()) {
                    Toast.makeText(getApplicationContext(),
                            format.format(selectedStartDate) + "到"
                                    + format.format(selectedEndDate), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Hides the no-data text and the list and shows the loading image until
                    // refreshView reverses this once data is bound.
                    tvNodata.setVisibility(View.GONE);
                    imgLoad.setVisibility(View.VISIBLE);
                    AjaxParams params = new AjaxParams();
                    // Stores the tapped day so that onRefresh, which builds its own parameters,
                    // sends this date.
                    selectDateString = format.format(downDate);
                    params.put("date", selectDateString);
                    mRecyclerView.setVisibility(View.GONE);
                    onRefresh();
                }
            }
        });
        // These two views are assigned after the day-tap listener is registered; the listener uses
        // them only when a tap arrives, which needs initView to have finished.
        imgLoad = (ImageView) findViewById(R.id.imgLoad);
        tvNodata = (TextView) findViewById(R.id.noData);
        mGestureDetector = new GestureDetector(this, this);
        mCalendarView.setOnClickListener(this);
        // Calendar touches go through onTouch to the gesture detector, which calls onFling for
        // month swipes.
        mCalendarView.setOnTouchListener(this);
    }

    /**
     * Resets the calendar to tomorrow but sets selectDateString to today; it sends no request
     * itself.
     */
    protected void loadData() {
        Date utilDate = new Date();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(utilDate);
        calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
        utilDate = calendar.getTime();   //这个时间就是日期往后推一天的结果

        mCalendarView.setCalendarData(utilDate);//显示日历

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        AjaxParams params = new AjaxParams();
        selectDateString = format.format(new Date());
        params.put("date", selectDateString);
    }

    @Override
    public void bindData(PlanData planData) {
        // Replaces rather than appends, so the list shows only the latest day's items; refreshView
        // then notifies the adapter.
        data.clear();
        data.addAll(planData.getModuleItemList());
        refreshView(planData);
    }

    @Override
    protected void refreshView(PlanData planData) {

        // Shows the list and hides both the loading image and the no-data text, even when the new
        // item list is empty.
        imgLoad.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mPlanAdapter != null) {
            mPlanAdapter.notifyDataSetChanged();
        }
        imgLoad.setVisibility(View.GONE);
        tvNodata.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    protected void onRefresh() {
        AjaxParams params = new AjaxParams();
        params.put("date", selectDateString);
        // The date reaches the server as a query string built by AjaxParams and appended to the
        // history URL.
        mPlanPresenter.refresh(Constant.JAVA_PATH + "app/history/data.action?" + params.getParamString());
    }

    @Override
    public void onClick(View v) {
        // The back view closes the screen, calendar clicks are ignored because swipes and day taps
        // are handled elsewhere, and any other view goes to PlanActivity's handler.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.calendar) {
            // clicks on the calendar itself are handled by the gesture detector
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * A fling counts only when the horizontal travel is over 50 pixels. For example, a finger
     * going down at x=300 and up at x=200 travels 100 to the left and moves to the next month; the
     * reverse moves back. The velocity test passes for any nonzero horizontal speed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //当手指在手机屏幕从右往左滑动时
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            String str = mCalendarView.clickRightMonth();
            String[] ya = str.split("-");
            calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
        }
        //当手指在手机屏幕从左往右滑动时
        else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            String str = mCalendarView.clickLeftMonth();
            String[] ya = str.split("-");
            calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

        }
        // Returning false does not consume the fling.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Passes the detector's result back; it is false for a down event because onDown returns
        // false, which leaves the event to the calendar's own touch handling so day taps still
        // work.
        return mGestureDetector.onTouchEvent(event);
    }
}
