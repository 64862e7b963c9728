/*
 * Base activity that wraps every screen in a toolbar, a loading and failure overlay and an
 * optional swipe-right-to-close gesture. onCreate installs a base layout, records start times,
 * moves the window content into SlideLayout and then runs the four abstract hooks in a fixed
 * order. SlideLayout uses MoveDetector to decide whether a drag is horizontal. It then shifts
 * rootView with layout() and either calls finish or snaps the view back on release. Shared fields
 * such as decorView, rootView, startX and lastX carry that gesture state between the two inner
 * classes and the activity.
 */
package com.alnoria.toefl.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.john.toolbarlib.BaseToolBarActivity;
import com.android.john.toolbarlib.ToolBarHelper;
import com.example.test.base.utils.LoadingControl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.module.playback.view.abutils.AbLogUtil;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;

public abstract class BaseActivity extends BaseToolBarActivity {
    private static final String TAG = "BaseActivity";
    private LoadingControl mLoadingControl;
    private String startTime;
    protected long startTimeLong;
    // 是否向右方向拖动关闭activity
    private boolean isSlideToRight = false;

    public int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度

    private Window mWindow;// 当前窗口
    private ViewGroup decorView;// 当前窗口的DecorView
    private ViewGroup rootView;// 作为窗口的内容布局
    private int oldR;
    private int oldB;

    private float startX, currentX, lastX, dx, endX;
    private int newL;
    private int newR;

    private MoveDetector mMoveDetector;

    protected View v;
    private String pageName;

    @Override
    public void setContentView(int layoutId) {
        // Every call rebuilds mLoadingControl and the toolbar from the given layout, so
        // showLoading, stopLoading and loadFailed work only after some setContentView has run.
        mLoadingControl = new LoadingControl(this, layoutId);

        FrameLayout layout = mLoadingControl.getContentView();

        //加载包含toolbar的xml
        ToolBarHelper helper = new ToolBarHelper(this, layout);
        mToolBar = helper.getToolBar();


        // The toolbar must become the action bar before getSupportActionBar is used on the next
        // lines, or those calls would have no bar to act on.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示toolBar标题
        // Passes the helper's combined view, toolbar plus the loading-wrapped layout, so the
        // window shows both.
        super.setContentView(helper.getContentView());

        PushAgent.getInstance(this).onAppStart();
    }

    protected String getStartTime() {
        return startTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs the base layout before the subclass hooks run; a subclass that calls
        // setContentView again replaces the toolbar and loading wrapper.
        setContentView(R.layout.base);
        AbLogUtil.e(TAG, "BaseActivity = " + getClass().getSimpleName());
        startTimeLong = System.currentTimeMillis();
        startTime = TimeUtil.getCurrentTimeString();
        mWindow = getWindow();

        decorView = (ViewGroup) mWindow.getDecorView();
        rootView = (ViewGroup) decorView.getRootView();
        PushAgent.getInstance(this).onAppStart();
        // Must follow the decorView assignment, because the constructor reparents decorView's
        // first child into the new layout and adds itself to decorView.
        new SlideLayout(this);// 在构造实例中将view再进行处理;
        mMoveDetector = new MoveDetector(this);
        // 横向位移为零时的右边跟底边
        oldR = rootView.getRight();
        oldB = rootView.getBottom();
        // These sizes are the bounds SlideLayout restores when a swipe is cancelled.
        screenWidth = CcUtils.getScreenWidthorHeight(this, "w");
        screenHeight = CcUtils.getScreenWidthorHeight(this, "h");

        // Hooks run in this order so that views are found before listeners attach, and init runs
        // last with everything wired.
        loadViewLayout();
        findView();
        setListener();
        init();

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 禁止锁屏

    }

    protected abstract void loadViewLayout();

    protected abstract void findView();

    protected abstract void setListener();

    protected abstract void init();


    protected void showLoading(String tips) {
        mLoadingControl.showLoading(tips);
    }

    protected void stopLoading() {
        mLoadingControl.dismissLoading();
    }

    protected void loadFailed(View.OnClickListener listener) {
        mLoadingControl.loadFailed(listener);
    }

    /**
     * 设置左上按钮的隐藏和显示
     * @param bSetHide true 隐藏 false 显示
     */
    public void hideButtonLeft(boolean bSetHide){
        // INVISIBLE keeps the button's space in the toolbar, so the title does not shift when it
        // is hidden.
        TextView bt = getButtonLeft();
        if (bt != null) {
            if (bSetHide){
                bt.setVisibility(View.INVISIBLE);
            }else{
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置右上按钮的隐藏和显示
     * @param bSetHide true 隐藏 false 显示
     */
    public void hideButtonRight(boolean bSetHide){
        TextView bt = getButtonRight();
        if (bt != null) {
            if (bSetHide){
                bt.setVisibility(View.INVISIBLE);
            }else{
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 得到左上的按钮
     * @return 左上按钮的View
     */
    public TextView getButtonLeft(){
        // Returns null if the current layout has no view with this id; the hide methods check for
        // that.
        return (TextView)findViewById(R.id.back);
    }

    /**
     * 得到右上的按钮
     * @return 右上按钮的View
     */
    public TextView getButtonRight(){
        return (TextView)findViewById(R.id.function);
    }

    /**
     * 设置标题栏标题
     * @param titleText 标题字符串
     */
    public boolean setBarTitleText(String titleText){
        // Returns false when the current layout has no top_title view, so callers can tell the
        // text was not applied.
        boolean hasTitle = false;

        TextView tv = (TextView)findViewById(R.id.top_title);
        if (tv != null){
            tv.setText(titleText);
            hasTitle = true;
        }


        return hasTitle;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Page tracking runs only when setName gave a non-empty name; set it before onResume so
        // start and end calls pair up. Session tracking runs every time.
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(this);

    }

    public void setName(String name) {
        pageName = name;
    }

    /**
     * 判断移动状态的辅助类
     */
    class MoveDetector {
        /**
         * 默认有效拦截的最大角度
         */
        public static final int DEFAULT_MAX_ANGLE = 30;

        public static final int UNKNOWN = 0; // 未知
        public static final int VER = 2; // 垂直
        public static final int HOR = 1; // 水平

        private int maxInterceptAngle;
        private int status;

        private float downX, downY, moveOffsetX, moveOffsetY;

        private int touchSlop;

        /**
         * 默认有效拦截的最大角度 {@link #DEFAULT_MAX_ANGLE}
         *
         * @param context
         */
        public MoveDetector(Context context) {
            this(context, DEFAULT_MAX_ANGLE);
        }

        /**
         * @param context
         * @param maxInterceptAngle 有效拦截的最大角度(垂直{@link #VER}和水平{@link #HOR}方向之间的角度)
         */
        public MoveDetector(Context context, int maxInterceptAngle) {
            this.maxInterceptAngle = maxInterceptAngle;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public int getMaxInterceptAngle() {
            return maxInterceptAngle;
        }

        public void setMaxInterceptAngle(int maxInterceptAngle) {
            this.maxInterceptAngle = maxInterceptAngle;
        }

        /**
         * Status is reset on DOWN and recomputed on each MOVE that leaves the slop circle; a MOVE
         * still inside it keeps the previous value, UNKNOWN right after a DOWN.
         */
        public int getMoveStatus(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    status = UNKNOWN;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveOffsetX = ev.getRawX() - downX;
                    moveOffsetY = ev.getRawY() - downY;
                    // Squares are compared to avoid a square root: with slop 8 the limit is 64, so
                    // a (5, 5) offset gives 50 and is ignored.
                    float touchSlopSq = touchSlop * touchSlop;
                    float moveSq = moveOffsetX * moveOffsetX + moveOffsetY * moveOffsetY;
                    if (moveSq < touchSlopSq) {
                        // make sure move range is more than touch slop.
                        break;
                    }
                    // Angle from the horizontal in degrees, 0 to 90: offset (100, 40) gives about
                    // 21.8 degrees, HOR under the default 30; (100, 100) gives 45, VER.
                    double angle = 180f * Math.atan2(Math.abs(moveOffsetY), Math.abs(moveOffsetX)) / Math.PI;
                    if (angle < maxInterceptAngle) {
                        status = HOR;
                    } else {
                        status = VER;
                    }
                    break;
            }
            return status;
        }
    }

    /**
     * 真正控制滑动效果的自定义布局类
     */
    class SlideLayout extends FrameLayout {
        public SlideLayout(Context context) {
            super(context);
            init();
        }

        /**
         * 将view再进行处理
         */
        private void init() {
            // After this swap, every touch in the window passes through this layout before
            // reaching the activity's own views.
            View DecorLayout = decorView.getChildAt(0);
            decorView.removeView(DecorLayout);// 删除DecorView的第一个子view
            this.addView(DecorLayout);// 将其作为自定义布局的子view添加到自定义布局中去,
            // 以便对一级view进行移动操作;
            decorView.addView(this);// 将自定义view添加到DecorView中去,
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // DOWN is recorded here because a child usually consumes it, and once interception
            // starts onTouchEvent sees only later events.
            if (isSlideToRight) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startX = ev.getRawX();
                    lastX = ev.getRawX();
                }
                // Any drag past the slop at under the max angle is taken from the children,
                // leftward ones included; onTouchEvent then ignores leftward movement.
                int status = mMoveDetector.getMoveStatus(ev);
                if (status == MoveDetector.HOR) {
                    return true;
                }
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (isSlideToRight) {
                // lastX advances only on rightward steps, so leftward motion never pulls the view
                // back: with lastX 100, a move to 90 does nothing and a later move to 110 shifts
                // it 10 px.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getRawX();
                        lastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = event.getRawX();
                        dx = currentX - lastX;
                        // 判断运动方向
                        if (dx > 0) {
                            newL = (int) (rootView.getLeft() + dx);
                            newR = (int) (rootView.getRight() + dx);

                            rootView.layout(newL, rootView.getTop(), newR,
                                    rootView.getBottom());
                            lastX = event.getRawX();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getRawX();
                        // Measured from the DOWN point: on a 1080 px wide decor view, a release
                        // more than 540 px right closes the activity, and anything less snaps
                        // back.
                        int distance = (int) (endX - startX);
                        if (distance >= 0) {
                            if (distance > decorView.getWidth() / 2) {
                                finish();
                            } else {
                                // Restores the content to full-screen bounds from onCreate.
                                rootView.layout(0, 0, screenWidth, screenHeight);
                            }
                        } else {
                            rootView.layout(0, 0, screenWidth, screenHeight);
                        }
                        break;
                }
                return true;
            }
            // Returns true even with sliding off, so any touch no child consumed ends here.
            return true;
        }

    }

    public void setIsSlideToRight(boolean isSlideToRight) {
        this.isSlideToRight = isSlideToRight;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a toast still showing once this screen is no longer visible.
        ToastUtil.cancelToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
