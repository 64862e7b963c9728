/*
 * Shows the sales page for one micro course passed in through the launching intent: title, intro
 * HTML, header image, price, buyer count and recommended articles. From here the user can open a
 * trial screen or a payment screen, and a successful result from either replaces this screen with
 * the course detail screen. A local broadcast receiver and the toolbar menu share mPlayView and
 * mMenu, so that playback status from MediaService switches the play icon between animated and
 * static and rebuilds the menu to show it.
 */
package com.alnoria.toefl.module.weicourse.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ServiceUtils;
import com.example.test.base.utils.ImageLoaderUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.home.Receiver.MediaPlayerStatusReceiver;
import com.alnoria.toefl.module.home.view.MicroCourseAudioActivity;
import com.alnoria.toefl.module.pay.model.GoodsInfo;
import com.alnoria.toefl.module.pay.view.ChooseCourseActivity;
import com.alnoria.toefl.module.weicourse.adapter.RecommendArticleAdapter;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class WeiCourseActivity extends AppCompatActivity {
    private static final String TAG = "WeiCourseActivity";

    private TextView mDayProgressTextView, mExerciseProgressTextView, mTotalDoneTimeTextView, mLearningCount;
    private ImageView mHeaderImage, mImageView, mPlayView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private JalrodexProgressDialog pd;
    private TextView tv_priceView, tv_price_detail, mPayView, mExperienceView;
    private LinearLayout layout_price_detail, mChatLayout;
    private WebView mContentView;
    private RecyclerView mRecommendArticleView;
    /**
     * Same list instance that initView hands to the adapter, so updateView only appends to it and
     * notifies the adapter.
     */
    private List<Course.Article> mRecommendArticles;
    private Toolbar mToolbar;
    /**
     * Kept after onCreateOptionsMenu so showPlayMenu can clear and rebuild the items later; it
     * stays null until then.
     */
    private Menu mMenu;
    private int goodId = -1;
    private View layout_priceline;
    private RelativeLayout mPayLayout;
    private Course mCourse;
    private TabLayout mTabLayout;
    private RecommendArticleAdapter mRecommendArticleAdapter;
    private int courseId;
    private Context mContext;
    private LocalBroadcastManager localBroadcastManager;
    private MediaPlayerStatusReceiver receiver;
    private int status;

    /**
     * The order matters: revMsg must set mCourse before initView and updateView read it, and
     * initView must create the views and the article list before updateView fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        revMsg();
        initView();
        updateView();
        regReceiver();
    }

    /**
     * Listens on the local broadcast manager for this action only, and is paired with the
     * unregister in onDestroy.
     */
    private void regReceiver() {
        String action = "com.alnoria.toefl.module.home.view.MicroCourseAudioActivity";
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        receiver = new MediaPlayerStatusReceiver() {
            @Override
            public void getMediaPlayStatus(Intent intent) {
                // A missing extra yields -1, which falls into the else branch like any value other
                // than 2, so the icon goes back to static.
                int status = intent.getIntExtra("mediaPlayerStatus", -1);
                Log.d(TAG, "status=" + status);
                if (status == 2) {
                    showPlayIcon();
                } else {
                    Log.d(TAG, "status=resetPlayerAnim" );
                    stopPlayIcon();
                }

            }
        };
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Starts the drawable only if it really is an AnimationDrawable, then rebuilds the menu so the
     * play item is visible even when it was left out at menu creation.
     */
    private void showPlayIcon() {
        mPlayView.setImageDrawable(getResources().getDrawable(R.drawable.play_audio_anim3));
        Drawable drawable = mPlayView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        showPlayMenu();
    }

    /**
     * Stops any running animation before swapping in the static drawable, so the old frame
     * sequence does not keep running.
     */
    private void stopPlayIcon() {
        Drawable drawable = mPlayView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        mPlayView.setImageDrawable(getResources().getDrawable(R.drawable.ic_micro_course_play_anim1));
        showPlayMenu();
    }

    /**
     * Fills the views from mCourse; the WebView gets the intro as HTML with no base URL. The price
     * line is only set when the course has goods info, otherwise it keeps its layout text.
     */
    private void updateView() {
        mCollapsingToolbarLayout.setTitle(mCourse.getTitle());
        mTotalDoneTimeTextView.setText(mCourse.getIntroductionBase());
        mContentView.loadDataWithBaseURL(null, mCourse.getIntroductionDetail(), "text/html", "utf-8", null);
        loadTopImage(mCourse.getImageDetail());
        mLearningCount.setText(mCourse.getLearnPersonCount() + "人购买");
        if (mCourse.getGoodInfo() != null) {
            tv_priceView.setText("¥ " + mCourse.getGoodInfo().getLocalPrice());
        }

        // Does nothing without goods info. With it, it wraps that single goods item in a GoodsInfo
        // list and sends it with type 1 and the course goodid, using request code 1, which
        // onActivityResult checks.
        mPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCourse.getGoodInfo() != null) {
                    //支付界面
                    Intent intent = new Intent(WeiCourseActivity.this,ChooseCourseActivity.class);
                    GoodsInfo info = new GoodsInfo();
                    List<GoodsInfo.GoodsBean> list = new ArrayList<>();
                    list.add(mCourse.getGoodInfo());
                    info.setGoods(list);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("videoCourseGoods",info);
                    bundle.putInt("type",1);
                    bundle.putInt("goodId",mCourse.getGoodid());
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1);
                }
            }
        });

        // Appends rather than replaces, so a second call would duplicate the articles; empty or
        // null lists leave the adapter untouched.
        if (mCourse.getNewArticleList() != null && mCourse.getNewArticleList().size() > 0) {
            mRecommendArticles.addAll(mCourse.getNewArticleList());
            mRecommendArticleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000 comes from the trial screen opened in initView; RESULT_OK there is enough,
        // with no extras needed, so it runs before the null-data check below.
        if (1000 == requestCode && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setClass(this, WeiCourseDetailActivity.class);
            intent.putExtra("course", mCourse);
            startActivity(intent);
            finish();
        }
        if(data==null)return;
        // For the payment screen, success is the extra isPaySuccess equal to 1. A missing extra
        // reads as -1 and keeps the user on this page.
        if(requestCode==1){
            int flag = data.getIntExtra("isPaySuccess",-1);
            if(flag==1){
                Intent intent = new Intent();
                intent.setClass(this, WeiCourseDetailActivity.class);
                intent.putExtra("course", mCourse);
                startActivity(intent);
                finish();
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate failed before regReceiver ran and receiver was never
        // assigned.
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }


    /**
     * onPageStart here and onPageEnd in onStop bracket the visible time of the page, with TAG as
     * the page name for analytics.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart(TAG);
    }


    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Protected so a subclass can supply another layout, as long as it has the same view ids that
     * initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_weicourse;
    }

    /**
     * Precondition: the intent must carry a Parcelable "course" extra. Without it mCourse is null
     * and the next line throws before any view is built.
     */
    private void revMsg() {
        mCourse = getIntent().getParcelableExtra("course");
        courseId = mCourse.getCourseId();
    }

    protected void initView() {
        // Placeholder action view; onCreateOptionsMenu inflates a new one and overwrites this
        // reference, and the receiver methods use whichever one is current.
        mPlayView = (ImageView) getLayoutInflater().inflate(R.layout.play_action, null);
        pd = new JalrodexProgressDialog(this, "请稍候");
        // The dialog can be dismissed neither by back nor by touching outside, so only code can
        // close it.
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        mImageView = (ImageView) findViewById(R.id.backdrop);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mDayProgressTextView = (TextView) findViewById(R.id.item_plan_time_all);
        mExerciseProgressTextView = (TextView) findViewById(R.id.item_plan_progress);
        mTotalDoneTimeTextView = (TextView) findViewById(R.id.item_plan_time_left);
        mPayLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        layout_priceline = findViewById(R.id.layout_priceline);
        mChatLayout = (LinearLayout) findViewById(R.id.chat_layout);
        layout_price_detail = (LinearLayout) findViewById(R.id.layout_price_detail);
        tv_priceView = (TextView) findViewById(R.id.tv_plan_price);
        tv_price_detail = (TextView) findViewById(R.id.tv_price_detail);
        mContentView = (WebView) findViewById(R.id.xm_toefl_tv_content_agree);
        mLearningCount = (TextView) findViewById(R.id.plan_learning_count);
        mPayView = (TextView) findViewById(R.id.plan_buy);
        mExperienceView = (TextView) findViewById(R.id.plan_experience);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        // Bound to the same backdrop view as mImageView; loadTopImage draws through mImageView.
        mHeaderImage = (ImageView) findViewById(R.id.backdrop);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mExperienceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WeiCourseActivity.this, ExperienceWeiCourseActivity.class);
                intent.putExtra("course", mCourse);
                intent.putExtra("type", 1);
                // Request code 1000 lets onActivityResult tell a finished trial apart from the
                // payment result, which uses request code 1.
                startActivityForResult(intent, 1000);
            }
        });

        mRecommendArticleView = (RecyclerView) findViewById(R.id.recommend_article_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecommendArticles = new ArrayList<>();
        mRecommendArticleAdapter = new RecommendArticleAdapter(this, mRecommendArticles);
        mRecommendArticleView.setLayoutManager(linearLayoutManager);
        mRecommendArticleView.setAdapter(mRecommendArticleAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        MenuItem item = mMenu.add("share").setIcon(R.drawable.ic_share_9527);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                share();
                return true;
            }
        });
        mPlayView = (ImageView) getLayoutInflater().inflate(R.layout.play_action, null);
        mPlayView.setImageDrawable(getResources().getDrawable(R.drawable.ic_micro_course_play_anim1));

        if (ServiceUtils.isServiceRunning(mContext, MediaService.class.getName())) {
            // Runs only when the service is already running, so it delivers the getMediaStatus
            // intent to the existing instance.
            startService();
            MenuItem playItem = mMenu.add("play").setActionView(mPlayView);
            playItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeiCourseActivity.this, MicroCourseAudioActivity.class);
                    startActivity(intent);
                }
            });

        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns early when broadcasts arrive before the menu exists. Otherwise it clears the menu
     * and adds share and play again, in that order, so the play action view and its click target
     * are always the current mPlayView.
     */
    private void showPlayMenu() {
        if (mMenu == null) {
            return;
        }
        mMenu.clear();
        MenuItem item = mMenu.add("share").setIcon(R.drawable.ic_share_9527);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                share();
                return true;
            }
        });
        MenuItem playItem = mMenu.add("play").setActionView(mPlayView);
        playItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiCourseActivity.this, MicroCourseAudioActivity.class);
                startActivity(intent);
            }
        });
    }

    private void startService() {
        Intent intent = new Intent(mContext, MediaService.class);
        intent.putExtra("getMediaStatus", true);
        mContext.startService(intent);
    }

    protected void loadTopImage(String planBackgrouPic) {

        // Loads the bitmap through the image loader instead of binding it to a view, then sets it
        // as the backdrop background on success, or a default plan image on failure. Both
        // callbacks skip the work if the view is missing.
        ImageLoader.getInstance().loadImage(planBackgrouPic, ImageLoaderUtil.getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (mImageView != null) {
                    mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_homepage_image_plan_default));
                }

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(bitmap);
                if (mImageView != null) {
                    mImageView.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Home ends the screen. The share and sound ids come from menu resources. Items added in
        // code through add(title) have Menu.NONE as their id, so they are handled by their own
        // click listeners instead of here.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();

            return true;
        } else {
            if (menuItem.getItemId() == R.id.share) {
                share();
            } else if (menuItem.getItemId() == R.id.sound) {
                gotoSound();
            }

            return super.onOptionsItemSelected(menuItem);
        }

    }

    private void gotoSound() {

    }

    /**
     * The user id comes from preferences with 0 as the default, so a user who is not signed in
     * shares as "uid0".
     */
    private void share() {
        int userId = ToolsPreferences.getPreferences("id", 0);
        RequestParams params = new RequestParams();
        params.add("campaignContent", "uid" + userId);
        params.add("source", "weixin");
        params.add("medium", "weixin");
        params.add("campaign", mCourse.getTitle());
        // For a course id of 12 this gives SHARE_URL + "/h5/microcourse/courses/12?", and UmShare
        // receives the campaign params separately.
        String shareUrl = Urls.SHARE_URL + "/h5/microcourse/courses/" + mCourse.getCourseId() + "?";
        String shareTitle = mCourse.getTitle() + "-精英计划";
        String shareContent = "我正在精英计划学习" + mCourse.getTitle() + "，快来跟我一起学习";
        UmShare.share(WeiCourseActivity.this, shareUrl, params, shareTitle, shareContent, R.drawable.ic_share);
    }
}
