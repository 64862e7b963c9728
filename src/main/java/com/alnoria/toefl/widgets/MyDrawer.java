/*
 * Builds a bottom drawer for a RelativeLayout: a handle image above a ViewPager, placed below
 * otherView2 and aligned to the parent's bottom. Touches on the handle pass through a
 * GestureDetector into onScroll. onScroll resizes the drawer by each scroll step and gives
 * otherView2 the space that is left. windowHeight is fixed at twice the starting drawer height and
 * bounds that resizing. Page selections are forwarded to the callback as a position.
 */
package com.alnoria.toefl.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.view.activities.tpo.newread.MyPagerAdapter;
import com.alnoria.toefl.view.adapters.ViewPageAdapter;

import java.util.ArrayList;

/**
 * 自定义抽屉,仅能在Relativelayout中使用
 */
public class MyDrawer extends LinearLayout implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private GestureDetector mGestureDetector;
	private static final String TAG = "MyDrawer";
	private int mScrollY;// 纵向滚动距离
	private int windowHeight;// 窗口高度（抽屉高度的两倍）
	private View otherView1;/* 第一个兄弟元素 */
	private View otherView2;/* 第二个兄弟元素 */
	private ImageView imageView;/* 按钮 */
	public ViewPageAdapter pageAdapter;
	public ViewPager pager;

	/***
	 * 重写父类构造器
	 * 
	 * @param context
	 *            上下文
	 * @param otherView1
	 *            第一个兄弟元素
	 * @param otherView2
	 *            第二个兄弟元素
	 * @param width
	 *            mydrawer本身的宽度
	 * @param height
	 *            mydrawer本身的高度
	 */
	public MyDrawer(Context context, View otherView1, View otherView2,
			int width, int height, final ArrayList<View> views,
			final CallBackInterfaceZdy cb) {

		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		// 设置OnGestureListener
		mGestureDetector = new GestureDetector(context, this);
		// Long press stays off because GestureDetector stops reporting scrolls after a long press,
		// so a slow press on the handle would stop the drawer moving.
		mGestureDetector.setIsLongpressEnabled(false);// 长按是否可用
		// 布局初始化
		// 将参数传入成员
		if (otherView1 != null) {
			this.otherView1 = otherView1;
		}
		this.otherView2 = otherView2;
		// 计算当前应用窗口高度
		this.windowHeight = height * 2;
		// 调整第二个兄弟元素的布局
		RelativeLayout.LayoutParams otherLP2 = (RelativeLayout.LayoutParams) otherView2.getLayoutParams();
		if (otherView1 != null) {
			otherLP2.height = windowHeight - dip2px(40) - height;
		} else {
			otherLP2.height = height;
		}
		otherView2.setLayoutParams(otherLP2);
		// MyDrawer设置
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// 设置控件位于父控件底部
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// 设置控件面板在第二个兄弟元素下方
		lp.addRule(RelativeLayout.BELOW, otherView2.getId());
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(lp);
		// 控制器布局初始化
		LayoutParams lParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER_HORIZONTAL;
		// 控制器（图片）布局初始化
		imageView = new ImageView(context);
		// A clickable view consumes ACTION_DOWN itself, so the later move events of the same drag
		// keep reaching onTouch even though the gesture listener returns false.
		imageView.setClickable(true);
		imageView.setFocusable(true);
		imageView.setImageResource(R.drawable.popup_top1);
		imageView.setOnTouchListener(this);
		addView(imageView);
		// Drawer面板（ViewPager）
		pager = new ViewPager(context);
		LayoutParams lParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pager.setLayoutParams(lParams2);
		addView(pager);
		pageAdapter = new ViewPageAdapter(views);
		// An offscreen limit equal to the page count keeps every page attached once it is created.
		pager.setOffscreenPageLimit(views.size());
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				cb.callBack(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/***
	 * 重写父类构造器
	 * 
	 * @param context
	 *            上下文
	 * @param otherView1
	 *            第一个兄弟元素
	 * @param otherView2
	 *            第二个兄弟元素
	 * @param width
	 *            mydrawer本身的宽度
	 * @param height
	 *            mydrawer本身的高度
	 */
	public MyDrawer(Context context, View otherView1, View otherView2,
			int width, int height, final int count,
			final MyPagerAdapter adapter,final CallBackInterfaceZdy cb) {

		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		// 设置OnGestureListener
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setIsLongpressEnabled(false);// 长按是否可用
		// 布局初始化
		// 将参数传入成员
		if (otherView1 != null) {
			this.otherView1 = otherView1;
		}
		this.otherView2 = otherView2;
		// 计算当前应用窗口高度
		this.windowHeight = height * 2;
		// 调整第二个兄弟元素的布局
		RelativeLayout.LayoutParams otherLP2 = (RelativeLayout.LayoutParams) otherView2.getLayoutParams();
		if (otherView1 != null) {
			// Same sizing as the other constructor but reserving 70dp instead of 40dp; e.g. height
			// 600 at density 2 gives 1200 - 140 - 600 = 460.
			otherLP2.height = windowHeight - dip2px(70) - height;
		} else {
			otherLP2.height = height;
		}
		otherView2.setLayoutParams(otherLP2);
		// MyDrawer设置
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// 设置控件位于父控件底部
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// 设置控件面板在第二个兄弟元素下方
		lp.addRule(RelativeLayout.BELOW, otherView2.getId());
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(lp);
		// 控制器布局初始化
		LayoutParams lParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER_HORIZONTAL;
		// 控制器（图片）布局初始化
		imageView = new ImageView(context);
		imageView.setClickable(true);
		imageView.setFocusable(true);
		imageView.setImageResource(R.drawable.popup_top1);
		imageView.setOnTouchListener(this);
		addView(imageView);
		// Drawer面板（ViewPager）
		pager = new ViewPager(context);
		LayoutParams lParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pager.setLayoutParams(lParams2);
		addView(pager);
		pager.setAdapter(adapter);
		// The caller's count becomes the offscreen limit, so that many pages on each side stay
		// attached.
		pager.setOffscreenPageLimit(count);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				cb.callBack(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * 填充内容面板
	 */
	public void fillPanelContainer(View v) {
		this.pager.addView(v);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// mScrollY holds the distance of the latest scroll step. Each onScroll adds only that
		// step to the current height.
		mScrollY = 0;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanceY is the move since the previous onScroll and is positive when the finger moves
		// up, so dragging the handle up makes the drawer taller.
		mScrollY = Math.round(distanceY);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();// MyDrawer
		if (otherView1 != null) {// 有第一个兄弟元素
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) otherView1.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) otherView2.getLayoutParams();
			// The drawer is clamped between 30dp and the space left under otherView1; otherView2
			// takes the rest, but no more than windowHeight minus otherView1 minus 150 px.
			// Example: windowHeight 1200, otherView1 100, drawer 600, step 20 gives drawer 620 and
			// otherView2 min(480, 950) = 480.
			lp.height = Math.max(
					Math.min(lp.height + mScrollY, windowHeight
							- layoutParams1.height), dip2px(30));
			layoutParams2.height = Math.min(windowHeight - layoutParams1.height
					- lp.height,windowHeight - layoutParams1.height - 150);
			this.setLayoutParams(lp);
			otherView2.setLayoutParams(layoutParams2);
		} else {
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) otherView2.getLayoutParams();
			// Without otherView1 the drawer is clamped between 80dp and windowHeight - 45dp, and
			// otherView2 takes the rest. At density 2 with windowHeight 1200, drawer 600 and step
			// 30: drawer 630 (within 160..1110) and otherView2 min(570, 1040) = 570.
			lp.height = Math.max(Math.min(lp.height + mScrollY, windowHeight
					- dip2px(45)),dip2px(80));
			layoutParams2.height = Math.min(windowHeight - lp.height, windowHeight
					- dip2px(80));
			this.setLayoutParams(lp);
			otherView2.setLayoutParams(layoutParams2);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is false here for down and scroll, so the image's own touch
		// handling still runs.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Converts dp to pixels rounded to the nearest: 45dp at density 1.5 is 67.5 + 0.5 = 68 px.
	 */
	public int dip2px(int dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
