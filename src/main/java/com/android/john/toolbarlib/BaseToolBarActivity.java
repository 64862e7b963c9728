/*
 * Wraps the layout passed to setContentView with a toolbar built by ToolBarHelper and installs it
 * as the support action bar. It then replaces the built-in title with TextViews inflated from
 * simple_title and added to the toolbar. These can be a single centered title, a left and right
 * pair with colors and click listeners, or a centered title with an elapsed-seconds counter. The
 * counter is a Runnable that re-posts itself each second and sends an empty message to a Handler,
 * which increments countTime and writes it as hh:mm:ss into timerTextView. The up arrow and the
 * back key both go through backPress.
 */
package com.android.john.toolbarlib;

import com.alnoria.toefl.R;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseToolBarActivity extends AppCompatActivity {
    protected Toolbar mToolBar;
    private TextView titleView;
    private TextView titleViewR;
    private TextView timerTextView;
    @Override
    public void setContentView(int layoutResID) {
        ToolBarHelper helper = new ToolBarHelper(this, layoutResID);
        mToolBar = helper.getToolBar();

        // Clearing the title references makes later title calls inflate fresh views into the new
        // toolbar instead of reusing views attached to an earlier one.
        titleView = null;
        titleViewR = null;
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        super.setContentView(helper.getContentView());
    }

    protected Toolbar getToolBar() {
        return mToolBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title view is inflated and added only on the first call; later calls just replace
        // its text.
        if (titleView == null) {
            titleView = (TextView) LayoutInflater.from(this).inflate(R.layout.simple_title, null, false);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mToolBar.addView(titleView, layoutParams);
        }
        titleView.setSingleLine();
        titleView.setText(title);
    }
    
    /**
     * Seconds counted since the timer was started or last reset; only the handler below increments
     * it.
     */
    private long countTime;
    /**
     * Each message, whatever its what value, adds one second and redraws the timer text. The
     * no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            countTime++;
            timerTextView.setText(getConsumeTime(countTime));
        }
    };

    /**
     * Sends one tick and schedules itself again 1000 ms later, so ticks continue until
     * removeCallbacks drops the pending post.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable,1000);
        }
    };
    public void setTimerTitle(CharSequence title) {
        // timerTextView is set only here. The first tick arrives about one second after this call.
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.time_title, null, false);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        timerTextView = (TextView) layout.findViewById(R.id.timer);
        titleTextView.setSingleLine();
        titleTextView.setText(title);
        handler.postDelayed(runnable,1000);
        mToolBar.addView(layout, layoutParams);
    }
    
    /**
     * Stops further ticks and shows the count reached so far. The catch absorbs failures such as
     * timerTextView still being null because setTimerTitle never ran.
     */
    protected void removeTimeerCallbacks(){
        try {
            handler.removeCallbacks(runnable);
            timerTextView.setText(getConsumeTime(countTime));

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Resets the count, shows zero time, and schedules the first tick one second later.
     */
    protected void restartTimer(){
        try {
            countTime = 0;
            timerTextView.setText("00:00:00");
            handler.postDelayed(runnable, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 秒数转换成00：00：00格式
     * @param seconds 要传入的秒数
     */
    public static String getConsumeTime(long seconds) {
        // Example: 3725 gives h = 1, m = (3725 - 3600) / 60 = 2, s = 3725 - 3600 - 120 = 5, so the
        // result is "01:02:05".
        long h, m, s;
        h = seconds / 60 / 60;
        m = (seconds - h * 60 * 60) / 60;
        s = seconds - h * 60 * 60 - m * 60;
        // For non-negative input the divisions above already keep s and m below 60, so these
        // carries leave them unchanged. Hours are not capped: 360000 gives "100:00:00".
        if (s >= 60) {
            m += s / 60;
            s = s % 60;
        }
        if (m >= 60) {
            h += m / 60;
            m = m % 60;
        }

       String sh = null;
       String sm = null;
       String ss = null;
       // Each part is padded to two digits only when below 10; larger values are written as they
       // are.
       if (h < 10){
           sh  ="0"+String.valueOf(h);
       }else {
           sh = String.valueOf(h);
       }
        if (m < 10){
           sm = "0"+String.valueOf(m);
        }else {
            sm = String.valueOf(m);
        }
        if (s < 10){
            ss = "0"+String.valueOf(s);
        }else {
            ss = String.valueOf(s);
        }

        return sh + ":" + sm + ":" + ss;
    }

    public void setTitle(CharSequence title1,CharSequence title2,int color1,int color2,View.OnClickListener
                         listener1,View.OnClickListener listener2){
        // The left view is created once, with left gravity and a 120-pixel left margin. If
        // setTitle(CharSequence) created titleView first, that centered view is reused instead.
        if (titleView==null){
            titleView = (TextView) LayoutInflater.from(this).inflate(R.layout.simple_title,null,false);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = 120;
            mToolBar.addView(titleView,layoutParams);
        }
        titleView.setText(title1);
        titleView.setTextColor(color1);
        titleView.setOnClickListener(listener1);

        // titleViewR is shared with getTextRight, so whichever of the two creates it first fixes
        // its margin: 180 pixels here, 20 pixels there.
        if (titleViewR == null){
            titleViewR = (TextView) LayoutInflater.from(this).inflate(R.layout.simple_title,null,false);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = 180;
            mToolBar.addView(titleViewR,layoutParams);
        }
        titleViewR.setText(title2);
        titleViewR.setTextColor(color2);
        titleViewR.setOnClickListener(listener2);
    }
    
    /**
     * 拿到标题的左边view
     */
    public TextView getTextLeft(){
            return titleView;
    }

    /**
     * 拿到标题的右边的次右边view
     */
    public TextView getTextMidRight(){return titleViewR;}
    
    /**
     * 拿到标题的右边的最右边view
     */
    public TextView getTextRight(){
        // Creates the right view with a 20-pixel right margin if neither this method nor the
        // two-title setTitle has created it yet.
        if (null == titleViewR) {
            titleViewR = (TextView) LayoutInflater.from(this).inflate(R.layout.simple_title, null, false);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = 20;
            mToolBar.addView(titleViewR, layoutParams);
        }
        return titleViewR;
    }

    /**
     * 设置标题的颜色
     */
    public void setTextColor(TextView titleView,int color){
        titleView.setTextColor(color);
    }

    /**
     * 设置顶部toolbar最左边的是否显示
     */
    public void setLeftBackVisible(boolean visible){
        getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    /**
     * 设置标题的字符
     */
    public void setRightTitle(int title) {
        // Goes through getTextRight, so the right view is created on demand.
        getTextRight().setText(getResources().getString(title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through backPress, so one override in a subclass changes both the
        // up arrow and the back key.
        return android.R.id.home == item.getItemId() ? backPress() : super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key press goes to backPress, and its return value decides whether the event
        // counts as handled.
        return keyCode == KeyEvent.KEYCODE_BACK ? backPress() : super.onKeyDown(keyCode, event);
    }

    /**
     * Default closing action; returning true marks the event as consumed.
     */
    protected boolean backPress() {
        finish();
        return true;
    }



}
