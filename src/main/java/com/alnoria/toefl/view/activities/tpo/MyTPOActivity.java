/*
 * Hosts a two-page ViewPager whose pages depend on the "type" extra. Type 1 pairs a reading
 * TPOFragmentRead with TPOFragmentExerciseTypes, and any other value pairs a listening
 * TPOFragmentRead with ListenExerciseTypesFragment and retitles the tabs. Tapping a tab header
 * moves the pager, and the adapter's finishUpdate repaints the indicator images and title colours
 * from the current page, so swipes and taps end in the same look. When the activity is restarted,
 * the listening pages reload their data.
 */
package com.alnoria.toefl.view.activities.tpo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tpo.listen.fragment.ListenExerciseTypesFragment;
import com.alnoria.toefl.view.tpo.TPOFragmentExerciseTypes;
import com.alnoria.toefl.view.tpo.TPOFragmentRead;

import java.util.ArrayList;

public class MyTPOActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private RelativeLayout rl1_tpo1, rl1_tpo2;
	private ImageView iv1, iv2;
	private ViewPager viewPager;
	/**
	 * Filled once in init and read by position in the adapter; each branch adds exactly two
	 * fragments, matching the two tab headers.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	ListenExerciseTypesFragment listenExerciseTypesFragment;
	TPOFragmentRead tpoFragmentRead;
	private TextView tv_title_left, tv_title_right;

	// 1--阅读
	// 2--听力
	private int type;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_tpo);
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		rl1_tpo1 = (RelativeLayout) findViewById(R.id.rl1_tpo1);
		rl1_tpo2 = (RelativeLayout) findViewById(R.id.rl1_tpo2);
		viewPager = (ViewPager) findViewById(R.id.viewpager_tpo);
		tv_title_left = (TextView) findViewById(R.id.xm_pg_tv_top_title);
		tv_title_right = (TextView) findViewById(R.id.xm_pg_tv_top_title2);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		rl1_tpo1.setOnClickListener(this);
		rl1_tpo2.setOnClickListener(this);
	}

	@Override
	protected void init() {
		receMsg();
		switch (type) {
		case 1:

			tpoFragmentRead = new TPOFragmentRead();
			Bundle bundle = new Bundle();
			// The fragment receives this argument to tell reading from listening; the listening
			// branch passes 2 instead.
			bundle.putInt("type", 1);
			tpoFragmentRead.setArguments(bundle);
			fragmentList.add(tpoFragmentRead);
			TPOFragmentExerciseTypes tpoFragmentExerciseTypes = new TPOFragmentExerciseTypes();
			fragmentList.add(tpoFragmentExerciseTypes);
			viewPager
					.setAdapter(new TPOReadPagerAdapter(
							getSupportFragmentManager()));

			break;

		default:
			tpoFragmentRead = new TPOFragmentRead();
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 2);
			tpoFragmentRead.setArguments(bundle2);
			fragmentList.add(tpoFragmentRead);
			listenExerciseTypesFragment = new ListenExerciseTypesFragment();
			fragmentList.add(listenExerciseTypesFragment);
			viewPager
					.setAdapter(new TPOReadPagerAdapter(
							getSupportFragmentManager()));
			// Only the listening branch retitles the tabs; the reading branch keeps the titles
			// from the layout.
			tv_title_left.setText("听力");
			tv_title_right.setText("题型练习");
			tv_title_right.setTextColor(getResources().getColor(
					R.color.yinyihubian_text));
			break;
		}

	}

	// 接收消息
	private void receMsg() {
		// Defaults to 1, so an intent without the extra opens the reading pages.
		type = getIntent().getIntExtra("type", 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.rl1_tpo1:
			// Sets the indicator and colours at once; finishUpdate writes the same values when the
			// pager update completes.
			changeView(0);
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			tv_title_right.setTextColor(getResources().getColor(
					R.color.yinyihubian_text));
			tv_title_left.setTextColor(getResources().getColor(
					R.color.square_default_text_color));
			break;
		case R.id.rl1_tpo2:
			changeView(1);
			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.VISIBLE);
			tv_title_right.setTextColor(getResources().getColor(
					R.color.square_default_text_color));
			tv_title_left.setTextColor(getResources().getColor(
					R.color.yinyihubian_text));
			break;
		default:
			break;
		}
	}

	public class TPOReadPagerAdapter extends FragmentStatePagerAdapter {

		public TPOReadPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// 根据当前页更新指示器和标题颜色
			int currentItemId = viewPager.getCurrentItem();
			if (currentItemId == 0) {
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.INVISIBLE);
				tv_title_right.setTextColor(getResources().getColor(
						R.color.yinyihubian_text));
				tv_title_left.setTextColor(getResources().getColor(
						R.color.square_default_text_color));
			} else if (currentItemId == 1) {
				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.VISIBLE);
				tv_title_right.setTextColor(getResources().getColor(
						R.color.square_default_text_color));
				tv_title_left.setTextColor(getResources().getColor(
						R.color.yinyihubian_text));
			}
		}
	}

	private void changeView(int desTab) {
		viewPager.setCurrentItem(desTab, true);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the listening pages reload on restart; the null checks skip fragments that were not
		// built.
		switch (type) {
		case 2:
			if (tpoFragmentRead != null) {
				tpoFragmentRead.getData(false);
			}
			if (listenExerciseTypesFragment != null) {
				listenExerciseTypesFragment.getData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
