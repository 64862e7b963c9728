/*
 * Shows the detail screen for one micro-course: the course passed in the launching intent supplies
 * the id, the server's full copy then fills the collapsing header, the texts, the header image and
 * an article list. onCreate must read the intent before binding views and before starting the
 * request, because the request and later callbacks use mCourse and the bound views. A local
 * broadcast receiver turns media-status codes into a start or stop of an animated play icon in the
 * toolbar menu. That icon is added at menu creation when MediaService is running, and again
 * whenever a status broadcast rebuilds the menu. Article clicks come back here through the
 * adapter, bump that article's learn counters once and open ArticleActivity; the share item builds
 * a course link with campaign parameters.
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.WeiCourseServiceContract;
import com.alnoria.toefl.configs.Urls;
import com.alnoria.toefl.module.home.Receiver.MediaPlayerStatusReceiver;
import com.alnoria.toefl.module.home.view.MicroCourseAudioActivity;
import com.alnoria.toefl.module.weicourse.adapter.WeiCourseAdapter;
import com.alnoria.toefl.module.weicourse.model.Course;
import com.alnoria.toefl.service.MediaService;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.utils.UmShare;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the adapter's click listener, so article-row clicks come back to onClick below.
 */
public class WeiCourseDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "WeiCourseDetailActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private ImageView mImageView;
    private ImageView mHeaderImage;

    protected TextView mDayProgressTextView;
    protected TextView mTotalDoneTimeTextView;
    protected TextView mExerciseProgressTextView;

    private TextView tv_priceView;
    private TextView tv_price_detail;
    //购买
    protected RelativeLayout mPayLayout;
    protected LinearLayout mChatLayout;
    protected TextView mPayView;
    protected TextView mExperienceView;
    private RecyclerView mArticleRecyclerView;

    private WeiCourseAdapter mAdapter;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private Course mCourse;
    private int courseId;
    private int goodId = -1;
    private int status;
    private LinearLayout layout_price_detail;

    private View layout_priceline;
    private JalrodexProgressDialog pd;

    /**
     * Both stay null until onCreateOptionsMenu runs; the status receiver checks mMenu before
     * touching either.
     */
    private ImageView mPlayView;
    private Menu mMenu;

    private LocalBroadcastManager localBroadcastManager;
    private MediaPlayerStatusReceiver receiver;


    /**
     * Order matters: revMsg sets mCourse, which resfreshCourse needs for the id, and initView must
     * bind views before the request's callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        revMsg();
        initView();
        resfreshCourse();
        regReceiver();
    }

    private void regReceiver() {
        // The action is the class name of MicroCourseAudioActivity, so only broadcasts sent with
        // that exact action string reach this receiver; it stays registered until onDestroy.
        String action = MicroCourseAudioActivity.class.getName();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        receiver = new MediaPlayerStatusReceiver() {
            @Override
            public void getMediaPlayStatus(Intent intent) {
                // A missing extra yields -1, which falls to the default branch and leaves the icon
                // unchanged.
                int status = intent.getIntExtra("mediaPlayerStatus", -1);
                Log.d(TAG, "status=" + status);
                // Before the menu exists mPlayView is also null, so returning here keeps
                // showPlayIcon and stopPlayIcon from dereferencing it.
                if (mMenu == null) {
                    return;
                }
                // Codes 2 and 7 start the animation, codes 3, 4, 5 and 8 stop it, and any other
                // code is ignored.
                switch (status) {
                    case 2:
                        showPlayIcon();
                        break;
                    case 3:
                        stopPlayIcon();
                        break;
                    case 4:
                        stopPlayIcon();
                        break;
                    case 5:
                        stopPlayIcon();
                        break;
                    case 7:
                        showPlayIcon();
                        break;
                    case 8:
                        stopPlayIcon();
                        break;
                    default:
                        break;
                }
            }
        };
        localBroadcastManager.registerReceiver(receiver, intentFilter);

    }

    /**
     * mPlayView and mMenu are assigned only in onCreateOptionsMenu; the receiver ignores status
     * broadcasts that arrive before the options menu is created.
     */
    private void showPlayIcon() {
        mPlayView.setImageDrawable(getResources().getDrawable(R.drawable.play_audio_anim3));
        Drawable drawable = mPlayView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        // Rebuilding the menu adds the play item even if it was left out at creation because the
        // service was not running then.
        showPlayMenu();
    }

    private void stopPlayIcon() {
        // The running animation is stopped before its drawable is swapped for the static frame.
        Drawable drawable = mPlayView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        mPlayView.setImageDrawable(getResources().getDrawable(R.drawable.ic_micro_course_play_anim1));
        showPlayMenu();
    }

    private void resfreshCourse() {
        // On success the fetched course replaces the one from the intent entirely; on failure
        // updateView is never called, the views keep their layout defaults and a message is shown.
        ServiceApi.getInstance().getServiceContract(WeiCourseServiceContract.class).getCourseDetail(mCourse.getCourseId(), 0,
                new Callback<Course>() {
                    @Override
                    public void success(Course versionResp, Response response) {
                        // Retrofit 1 delivers callbacks on the Android main thread, so views can
                        // be updated directly here.
                        mCourse = versionResp;
                        updateView();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "getCourseDetail failed", error);
                        ToastUtil.showServerError(WeiCourseDetailActivity.this);
                    }
                });
    }

    /**
     * Runs once per successful fetch and builds a fresh adapter over the new article list each
     * time.
     */
    private void updateView() {
        mCollapsingToolbarLayout.setTitle(mCourse.getTitle());
        mDayProgressTextView.setText(mCourse.getTitle());
        mTotalDoneTimeTextView.setText(mCourse.getIntroductionBase());
        loadTopImage(mCourse.getImageDetail());
        tv_priceView.setText("¥ 99");
        tv_price_detail.setText("¥ 199");
        // Passing this as the listener routes row clicks to onClick, which looks rows up in
        // mCourse's list by position, so that list and the adapter's must stay in step.
        mAdapter = new WeiCourseAdapter(WeiCourseDetailActivity.this, mCourse.getArticleList(), this, false);
        mArticleRecyclerView.setLayoutManager(new LinearLayoutManager(mArticleRecyclerView.getContext()));
        mArticleRecyclerView.setAdapter(mAdapter);

        // The status is read but either branch hides the pay layout.
        if (mCourse.getUserStatus() == null) {
            mPayLayout.setVisibility(View.GONE);
        } else {
            mCourse.getUserStatus().getStatus();
            mPayLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is set in onCreate, so this guard only matters if creation stopped before
        // regReceiver ran.
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page timing opened here is closed under the same page name in onStop.
        MobclickAgent.onPageStart("WeiCourseDetailActivity");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("WeiCourseDetailActivity");
    }

    /**
     * Subclasses may return another layout, but it must contain every id that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_weicourse_detail;
    }

    private void revMsg() {
        // Precondition: the caller must put a Course under "course"; without it getParcelableExtra
        // returns null and the next line throws.
        mCourse = getIntent().getParcelableExtra("course");
        courseId = mCourse.getCourseId();
    }

    protected void initView() {
        pd = new JalrodexProgressDialog(this, "请稍候");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        // mImageView and mHeaderImage are bound to the same backdrop view; loadTopImage writes
        // only through mImageView.
        mImageView = (ImageView) findViewById(R.id.backdrop);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden so that the collapsing layout's title set in
        // updateView is the one shown.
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
        mArticleRecyclerView = (RecyclerView) findViewById(R.id.rvToDoList);
        //购买
        mPayView = (TextView) findViewById(R.id.plan_buy);
        //体验
        mExperienceView = (TextView) findViewById(R.id.plan_experience);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        mHeaderImage = (ImageView) findViewById(R.id.backdrop);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that showPlayMenu can clear and rebuild the menu later from status broadcasts.
        mMenu = menu;
        MenuItem menuItem = menu.add("share").setIcon(R.drawable.ic_share_9527);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                share();
                return true;
            }
        });
        // Inflated without a parent because it is used only as a menu action view.
        mPlayView = (ImageView) getLayoutInflater().inflate(R.layout.play_action, null);
        mPlayView.setImageDrawable(getResources().getDrawable(R.drawable.ic_micro_course_play_anim1));
        // When the service is already running, it is asked to report its status, and the reply
        // broadcast sets the icon's animation state through the receiver.
        if (ServiceUtils.isServiceRunning(mContext, MediaService.class.getName())) {
            startService();
            MenuItem playMenuItem = mMenu.add("play").setActionView(mPlayView);
            playMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WeiCourseDetailActivity.this, MicroCourseAudioActivity.class);
                    startActivity(intent);
                }
            });
        }


        return super.onCreateOptionsMenu(menu);
    }

    private void showPlayMenu() {
        // Clearing first keeps repeated status broadcasts from stacking duplicate share and play
        // items.
        mMenu.clear();
        MenuItem menuItem = mMenu.add("share").setIcon(R.drawable.ic_share_9527);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                share();
                return true;
            }
        });
        MenuItem playMenuItem = mMenu.add("play").setActionView(mPlayView);
        playMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WeiCourseDetailActivity.this, MicroCourseAudioActivity.class);
                startActivity(intent);
            }
        });
    }

    private void startService() {
        // ask the media service to report its current status
        Intent intent = new Intent(mContext, MediaService.class);
        intent.putExtra("getMediaStatus", true);
        mContext.startService(intent);

    }

    /**
     * Loads asynchronously and sets the result as the view's background, not its image; on failure
     * the default plan picture is used instead.
     */
    protected void loadTopImage(String planBackgrouPic) {
        ImageLoader.getInstance().loadImage(planBackgrouPic, ImageLoaderUtil.getOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (mImageView != null) {
                            mImageView
                                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_homepage_image_plan_default));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        BitmapDrawable bd = new BitmapDrawable(loadedImage);
                        if (mImageView != null) {
                            mImageView.setBackgroundDrawable(bd);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share and play items added in code have no resource id and are handled by their own
        // listeners, which return true, so selections of those items are not delivered here.
        boolean ifhandle = false;
        if (item.getItemId() == android.R.id.home) {
            ifhandle = true;
            finish();
        } else if (item.getItemId() == R.id.share) {
            share();
        } else if (item.getItemId() == R.id.sound) {
            gotoSound();
        }
        // Only the home button counts as handled here; the share and sound branches still fall
        // through to the superclass.
        return ifhandle || super.onOptionsItemSelected(item);
    }

    private void gotoSound() {


    }

    @Override
    public void onClick(View view) {
        //跳转文章详情界面
        if (view.getId() == R.id.ll_item || view.getId() == R.id.click_to_all) {
            // The clicked view's tag must hold the row position as an Integer; a missing tag makes
            // the unboxing throw.
            int position = (int) view.getTag();
            final Course.Article article = mCourse.getArticleList().get(position);
            // Only on the user's first open: for example, with learnPersonCount 10 and
            // userlearnCount 0 the article becomes 11 and 1, and later clicks leave both
            // unchanged.
            if (article.getUserlearnCount() <= 0) {
                int learnPersonCount = mCourse.getArticleList().get(position).getLearnPersonCount();
                // The compound assignment passes the already incremented value, here 11, to the
                // setter.
                mCourse.getArticleList().get(position).setLearnPersonCount(learnPersonCount += 1);
                mCourse.getArticleList().get(position).setUserlearnCount(1);
                mAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent();
            intent.setClass(this, ArticleActivity.class);
            // The whole course, including the counters just changed, goes to ArticleActivity along
            // with the article's id.
            intent.putExtra("course", mCourse);
            intent.putExtra("articleId", article.getId());
            startActivity(intent);

        }

    }

    private void share() {
        // Falls back to uid 0 when no id is stored, giving a campaign content of "uid0".
        int uid = ToolsPreferences.getPreferences("id", 0);
        RequestParams params = new RequestParams();
        params.add("campaignContent", "uid" + uid);
        params.add("source", "weixin");
        params.add("campaign", mCourse.getTitle());
        // For course id 42 this gives SHARE_URL followed by "/h5/microcourse/courses/42?".
        String umShareUrl = Urls.SHARE_URL + "/h5/microcourse/courses/" + mCourse.getCourseId() + "?";
        String title = "【精英计划】订阅微课：" + mCourse.getTitle();
        String content = "更少的时间更高效地学习，欢迎一起加入" + mCourse.getTitle();
        UmShare.share(this, umShareUrl, params, title, content, (R.drawable.ic_share));
    }
}
