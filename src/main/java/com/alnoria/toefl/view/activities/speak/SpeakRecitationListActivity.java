/*
 * Hosts two question-list pages in a ViewPager, page 0 tied to radioButtonSpeak and page 1 to
 * radioButtonRecitation, with a RadioGroup acting as tabs and two indicator images marking the
 * active one. Tab checks and page swipes update each other through their listeners, and
 * mEnableCheckedChangedListener breaks the echo between them. The intent's module id picks the
 * starting page, both on first start and on onNewIntent. A leaderboard button appears only on page
 * 0, and leaving the screen posts cancel events for pending downloads.
 */
package com.alnoria.toefl.view.activities.speak;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alnoria.toefl.R;
import com.alnoria.toefl.event.CancelDownloadingFilesEvent;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.PaihangbanActivity;
import com.alnoria.toefl.view.adapters.SpeakRecitationQuestionListPagerAdapter;

import de.greenrobot.event.EventBus;

/**
 * 口语/复述题目列表页面
 */
public class SpeakRecitationListActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = SpeakRecitationListActivity.class.getSimpleName();
	
	public static final String ARG_MODULE_ID = "arg_module_id";
	/**
	 * Cleared while onPageSelected checks a radio button in code, so the resulting
	 * onCheckedChanged call does not move the pager again and loop back.
	 */
	private boolean mEnableCheckedChangedListener = true;
	private SpeakRecitationQuestionListPagerAdapter mAdapter;
	private ViewHolder mViewHolder;
	/**
	 * Page currently shown, 0 or 1; written only by onPageSelected and read by
	 * allowShowLeaderBoardButton.
	 */
	private int currentPagePosition = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_speak_recitation);
	}

	@Override
	protected void findView() {
		// setListener and init both read mViewHolder, so findView has to run before them.
		mViewHolder = new ViewHolder(this);
	}
	
	@Override
	protected void setListener() {
		mViewHolder.iv_bangdan.setOnClickListener(this);
		mViewHolder.back.setOnClickListener(this);
		mViewHolder.radioGroupSpeakAndRecitation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mEnableCheckedChangedListener) {
					// Any checked id other than radioButtonSpeak maps to page 1.
					int position = checkedId == R.id.radioButtonSpeak ? 0 : 1;
					refreshPagerIndicator(position);
					mViewHolder.viewPagerSpeakRecitation.setCurrentItem(position);
				}
			}
		});
		
		mViewHolder.viewPagerSpeakRecitation.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mEnableCheckedChangedListener = false;
				// The finally block turns the radio listener back on even if updating the views
				// throws; otherwise tab clicks would stop switching pages.
				try {
					refreshPagerIndicator(position);
					mViewHolder.radioGroupSpeakAndRecitation.check(position == 0 ? R.id.radioButtonSpeak : R.id.radioButtonRecitation);
				} finally {
					mEnableCheckedChangedListener = true;
				}
				currentPagePosition = position;
				// The leaderboard button is shown only on page 0 and is GONE on page 1.
				setLeaderBoardVisibility(allowShowLeaderBoardButton());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the pager is rebuilt
		// from it.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void init() {
		handleIntent(getIntent());
	}
	
	private void handleIntent(Intent intent) {
		// A missing extra gives -1; module id 26 opens page 1, and every other value, -1 included,
		// opens page 0.
		int moduleId = intent.getIntExtra(ARG_MODULE_ID, -1);
		mViewHolder.iv_bangdan.setVisibility(View.VISIBLE);
		buildViewPagers(moduleId == 26 ? 1 : 0);
	}
	
	/**
	 * 是否允许显示排行榜按钮
	 */
	private boolean allowShowLeaderBoardButton() {
		return currentPagePosition == 0;
	}
	
	/**
	 * 排行榜按钮显示或者隐藏
	 */
	private void setLeaderBoardVisibility(boolean visible) {
		mViewHolder.iv_bangdan.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//取消朗读和回答的题目下载
		cancelAllDownloadingFiles();
	}
	
	/**
	 * 取消所有的下载任务
	 */
	private void cancelAllDownloadingFiles() {
		// Posts one cancel event for each of the two module ids, 23 and 26; subscribers on the
		// default EventBus decide what to stop.
		EventBus.getDefault().post(new CancelDownloadingFilesEvent(23));
		EventBus.getDefault().post(new CancelDownloadingFilesEvent(26));
	}
	
	private void refreshPagerIndicator(int position) {
		// Positions other than 0 and 1 leave both indicators as they are.
		switch (position) {
		case 0:
			mViewHolder.imageViewLeftIndicator.setVisibility(View.VISIBLE);
			mViewHolder.imageViewRightIndicator.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mViewHolder.imageViewLeftIndicator.setVisibility(View.INVISIBLE);
			mViewHolder.imageViewRightIndicator.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private class ViewHolder {
		
		public ImageView imageViewLeftIndicator;
		public ImageView imageViewRightIndicator;
		public RadioGroup radioGroupSpeakAndRecitation;
		public ImageView back;
		public ViewPager viewPagerSpeakRecitation;
		public ImageView iv_bangdan;
		
		public ViewHolder(Activity root) {
			viewPagerSpeakRecitation =(ViewPager) root.findViewById(R.id.viewPagerSpeakRecitation);
			back = (ImageView) root.findViewById(R.id.back);
			imageViewLeftIndicator = (ImageView) root.findViewById(R.id.imageViewLeftIndicator);
			imageViewRightIndicator = (ImageView) root.findViewById(R.id.imageViewRightIndicator);
			radioGroupSpeakAndRecitation = (RadioGroup) root.findViewById(R.id.radioGroupSpeakAndRecitation);
			iv_bangdan=(ImageView) root.findViewById(R.id.iv_bangdan);
		}
	}
	
	/**
	 * A new adapter is created on each call, so a new intent replaces the pages. The parameter
	 * shadows the field of the same name, which this method does not change, and false jumps to
	 * the page without a scroll animation.
	 */
	public void buildViewPagers(int currentPagePosition) {
		mAdapter = new SpeakRecitationQuestionListPagerAdapter(getSupportFragmentManager());
		mViewHolder.viewPagerSpeakRecitation.setAdapter(mAdapter);
		mViewHolder.viewPagerSpeakRecitation.setCurrentItem(currentPagePosition, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The toolbar back button cancels downloads before finishing, as the system back key
			// does in onBackPressed.
			cancelAllDownloadingFiles();
			finish();
			break;
		case R.id.iv_bangdan:
			Intent intent = new Intent(this, PaihangbanActivity.class);
			// The leaderboard always opens with module id 23, whichever page is showing.
			intent.putExtra(PaihangbanActivity.MODULEID, 23);
			startActivity(intent);
			break;
		}
	}
}
