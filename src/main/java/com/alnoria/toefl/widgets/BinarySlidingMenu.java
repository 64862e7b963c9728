/*
 * Turns a HorizontalScrollView into a left slide-out menu. Its single RelativeLayout child holds
 * the menu at index 0 and the content at index 1. Measure passes before the first changed layout
 * size the menu to the screen width minus the right padding, and the content to the full screen.
 * That first changed layout then scrolls to x = menu width, which is the closed state, and hides
 * the view; scroll x 0 means fully open. A touch release and toggleMenu both end in openMenu or
 * closeMenu, which animate the scroll, switch visibility and report changes to the listener, while
 * onScrollChanged shifts and fades the content to follow the scroll.
 */
package com.alnoria.toefl.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.ScreenUtils;

/**
 * 自定义左侧侧滑的ViewGroup
 *
 */
public class BinarySlidingMenu extends HorizontalScrollView {
    private static final String TAG = "BinarySlidingMenu";
    /**
     * 菜单右侧留白的宽度
     */
    private int mMenuRightPadding;

    /**
     * SlidingMenu的宽度
     */
    private int mMenuWidth;
    /**
     * 屏幕的宽度
     */
    private int mScreenWidth;
    /**
     * 判断打开或关闭的阈值（菜单宽度的0.3）
     */
    private int mHalfMenuWidth;
    /**
     * 左边是否打开，默认是关闭
     */
    public boolean isLeftMenuOpen;
    /**
     * 右边是否打开，默认是关闭
     */
    private boolean isRightMenuOpen;
    /**
     * 是否进行过初始化设置
     */
    public boolean once;
    /**
     * 左侧菜单容器
     */
    private ViewGroup mLeftMenu;
    /**
     * 中容器
     */
    private ViewGroup mContent;
    /**
     * 容器的wrapper
     */
    private ViewGroup mWrapper;

    /**
     * 移动开始与抬起的时间
     */
    private long startTime;
    /**
     * Compared with startTime on release; under 100 ms counts as a fast swipe.
     */
    private long endTime;

    /**
     * 是否为快速滑动
     */
    private boolean isFiling = false;
    /**
     * 是否出现move动作
     */
    private boolean isMove = false;
    /**
     * 是否操作左侧侧滑界面
     */
    private boolean isOperateLeft;
    /**
     * 开始移动那刻X坐标值
     */
    private float startX;
    /**
     * 抬起那刻X坐标值
     */
    private float endX;

    /**
     * 打开关闭左侧滑动面板的监听
     */
    public OnMenuOpenListener mOnMenuOpenListener;

    /**
     * 打开关闭左侧侧滑面板监听
     */
    public interface OnMenuOpenListener {
        /**
         * 当打开或关闭左侧侧滑面板时候
         * @param isLeft
         *            true 表示打开
         * @param position
         */
        public void onMenuOpen(boolean isLeft, int position);
    }

    /**
     * 当设置监听打开关闭左侧侧滑面板的目标对象
     * @param mOnMenuOpenListener
     */
    public void setOnMenuOpenListener(OnMenuOpenListener mOnMenuOpenListener) {
        // Only one listener is kept; passing null stops notifications, since every call site
        // checks for null.
        this.mOnMenuOpenListener = mOnMenuOpenListener;
    }

    /**
     * Set in the three-argument constructor, which every constructor reaches; onScrollChanged sets
     * the content alpha only when it is Honeycomb or later.
     */
    int sysVersion;

    /**
     * 两个参数的构造方法
     * @param context
     * @param attrs
     */
    public BinarySlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // 记录系统版本，onScrollChanged据此决定是否设置内容透明度
        this.sysVersion = Build.VERSION.SDK_INT;
    }

    public BinarySlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.sysVersion = Build.VERSION.SDK_INT;
        // 获取屏幕宽度
        mScreenWidth = ScreenUtils.getScreenWidth(context);

        // 获取自定义属性的值
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.BinarySlidingMenu, defStyle, 0);
        // Default right padding is 50 dp converted to pixels, e.g. 150 px at density 3.
        mMenuRightPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // Index 0 is the first attribute of R.styleable.BinarySlidingMenu. Only attributes
            // actually set are visited, so when it is absent mMenuRightPadding keeps the 50dp
            // default set above.
            switch (attr) {
            // 菜单右侧留白属性
            case R.styleable.BinarySlidingMenu_menuRightPadding:
                mMenuRightPadding = a.getDimensionPixelSize(attr,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 50f, getResources()
                                        .getDisplayMetrics()));
                break;
            default:
                break;
            }
        }
        // The TypedArray is recycled once read so the framework can reuse it; it is not touched
        // after this.
        a.recycle();
    }

    public BinarySlidingMenu(Context context) {
        this(context, null, 0);

    }

    /**
     * 重写onMeasure方法初始化侧滑界面的宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // once stays false until the first changed layout, so setWidth runs on every measure
        // before that and never after; mScreenWidth is read only in the constructor, so a later
        // change in screen size is not picked up.
        if (!once) {
            setWidth();
        }
        // The widths are written into the children's layout params before the super measure, so
        // this same pass uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWidth() {
        // The first child must be a RelativeLayout, or the cast throws, and it needs at least two
        // ViewGroup children.
        mWrapper = (RelativeLayout) getChildAt(0);
        this.mLeftMenu = (ViewGroup) this.mWrapper.getChildAt(0);
        this.mContent = (ViewGroup) this.mWrapper.getChildAt(1);

        // Example: a 1080 px screen with 150 px padding gives a 930 px menu and a 279 px threshold
        // (930 × 0.3, truncated).
        mMenuWidth = mScreenWidth - mMenuRightPadding;
        mHalfMenuWidth = (int) (mMenuWidth * 0.3);

        this.mLeftMenu.getLayoutParams().width = mMenuWidth;
        // With the content one screen wide and this view as wide as the screen, scrolling runs
        // from 0 (menu shown) to mMenuWidth (only content shown).
        this.mContent.getLayoutParams().width = mScreenWidth;

        // onMeasure先于onLayout执行，移位放在onLayout中进行
    }

    /**
     * 通过设置偏移量 偏移左侧侧滑界面
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {// 布局发生变化时
            // Every changed layout scrolls back to the closed position and hides the view.
            // An open menu is marked closed and the listener is told.
            if (isLeftMenuOpen && this.mOnMenuOpenListener != null) {
                this.mOnMenuOpenListener.onMenuOpen(false, 0);
            }
            isLeftMenuOpen = false;
            // scrollTo jumps there without animation, unlike the smoothScrollTo used by closeMenu.
            this.scrollTo(mMenuWidth, 0);
            once = true;
            this.setVisibility(View.GONE);
        }
    }

    /**
     * 重写onTouch方法，根据手指的抬起动作，来判断最终显示的效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so a second finger's pointer-down and pointer-up carry other
        // values and fall through to the super handler.
        int action = ev.getAction();
        Logger.i(TAG, "action==" + action);
        switch (action) {
        // Up时候根据滑动距离判断打开或关闭
        case MotionEvent.ACTION_MOVE:
            // 第一次move时候记录开始时间
            if (!isMove) {
                isMove = true;
                // Timing and start X come from the first MOVE, not from DOWN; a tap with no MOVE
                // leaves them from an earlier gesture.
                startTime = System.currentTimeMillis();
                startX = ev.getRawX();
                Logger.i(TAG, "startTime==" + startTime);
            }
            break;

        case MotionEvent.ACTION_UP:
            // Cleared so the next gesture's first MOVE records a new start.
            isMove = false;
            endTime = System.currentTimeMillis();
            endX = ev.getRawX();
            Logger.i(TAG, "endTime==" + endTime);
            Logger.i(TAG, "time==" + (endTime - startTime));
            // Example: first MOVE at 1000 ms and release at 1080 ms gives 80 ms, a fast swipe.
            if (endTime - startTime < 100) {
                isFiling = true;
            } else {
                isFiling = false;
            }

            // 走的是向左滑动即关闭动画
            if ((endX - startX < -5.0f) && isFiling) {
                closeMenu();
                return true;
            }

            // 不是的话再根据滚动位置与阈值比较
            int scrollX = getScrollX();
            // With a 279 px threshold, a release at scroll x 300 closes and one at 200 opens: the
            // menu stays open unless dragged past 30% of its width toward closed.
            if (scrollX > mHalfMenuWidth) {
                this.closeMenu();
            } else {
                this.openMenu();
            }
            // Returning true without calling super skips HorizontalScrollView's own release
            // handling, such as its fling, so only the smoothScrollTo above moves the view.
            return true;

        }

        // DOWN, CANCEL and other actions keep the default scrolling; MOVE also reaches here after
        // being noted.
        return super.onTouchEvent(ev);
    }

    /**
     * 打开侧滑面板
     */
    public void openMenu() {
        // Raising the menu inside the wrapper draws it above the content, which onScrollChanged
        // translates across it.
        mLeftMenu.bringToFront();
        smoothScrollTo(0, 0);
        // The listener hears only a change from closed to open; repeated calls while open stay
        // silent.
        if (!isLeftMenuOpen && mOnMenuOpenListener != null) {
            this.mOnMenuOpenListener.onMenuOpen(true, 0);
        }
        isLeftMenuOpen = true;
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 切换侧滑面板
     */
    public void toggleMenu() {
        int scrollX = getScrollX();
        // Decides from the flag, not from the scroll position.
        if (isLeftMenuOpen) {
            closeMenu();
        } else {
            this.openMenu();
        }
    }

    /**
     * 关闭侧滑面板,并且告知外部被关闭
     */
    public void closeMenu() {
        Logger.i(TAG, "mMenuWidth");
        this.smoothScrollTo(mMenuWidth, 0);
        // 通知外部菜单已关闭
        if (isLeftMenuOpen && this.mOnMenuOpenListener != null) {
            this.mOnMenuOpenListener.onMenuOpen(false, 0);
        }
        isLeftMenuOpen = false;
        // Once gone, the view takes no space and gets no touches until openMenu shows it again.
        this.setVisibility(View.GONE);
    }

    /**
     * 滚动发生时
     * 
     * @param l
     *            当前最新的scrollX的值
     */
    @SuppressLint("NewApi")
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // 根据结果判断当前操作左侧侧滑界面还是右侧侧滑界面
        if (l > mMenuWidth) {
            isOperateLeft = false;
        } else {
            isOperateLeft = true;
        }

        // scale is 0 fully open and 1 closed. Example with mMenuWidth 930: at l 465, scale 0.5,
        // the content moves 930 × (0.5 − 1) = −465 px with alpha 0.5; at l 0 it moves −930 px with
        // alpha 1; at l 930 it stays put with alpha 0.
        float scale = l * 1.0f / mMenuWidth;
        // ViewHelper sets the translation through its library, so it also runs below Honeycomb,
        // where the alpha step is skipped.
        ViewHelper.setTranslationX(mContent, mMenuWidth * (scale - 1.0f));
        try {
            // 根据滑动比例设置内容透明度
            if (sysVersion >= Build.VERSION_CODES.HONEYCOMB) {
                mContent.setAlpha(1 - scale);
            }
        } catch (Exception e) {
            // Any exception from setting alpha is printed and swallowed, so scrolling carries on.
            e.printStackTrace();
        }

    }

}
