/*
 * Shows a pager of answer-analysis pages, one fragment per WrongResultsBean passed in the intent,
 * plus one shared audio player for the current page's clip. onCreate reads the title, start
 * position and results, builds the fragments and opens the pager at that position. onPageSelected
 * stops playback and swaps the audio url, and the play button initializes the ReadAfterEngine for
 * that url on first use, then plays. A Handler-driven runnable adds one to countTime every second
 * for the title-bar timer; it is posted in onCreate, onRestart and after request 1999 completes,
 * and removed in onStop.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.engine.BeanFactory;
import com.alnoria.toefl.engine.ReadAfterEngine;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.exercise.dictationfilling.adapter.DictationFillingAnalysisAdapter;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DictationFillingAnalysisActivity extends BaseActivity {
    private static final String TAG = DictationFillingAnalysisActivity.class.getSimpleName();
    private String mTitle;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.currentNum)
    TextView currentNum;
    @Bind(R.id.clickanswer)
    ImageView clickanswer;
    @Bind(R.id.cleanAll)
    ImageView cleanAll;
    @Bind(R.id.flow_info)
    RelativeLayout flowInfo;
    @Bind(R.id.btn_play)
    ImageView btnPlay;
    @Bind(R.id.pb)
    ProgressBar pb;
    @Bind(R.id.play_control)
    LinearLayout playControl;
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.tv_hint)
    TextView tvHint;
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.rl_submit_layout)
    RelativeLayout rlSubmitLayout;
    @Bind(R.id.rl_vp)
    RelativeLayout rlVp;
    /**
     * Read from the intent and possibly null. When it is null or empty, list, adapter and uri stay
     * unset and the pager is not filled.
     */
    private List<WrongResultsBean> results;
    /**
     * One fragment per result, index-aligned with results, so page i shows results.get(i).
     */
    private List<DictationFillingAnalysisFragment> list;
    private DictationFillingAnalysisAdapter adapter;
    private Context mContext;
    /**
     * Audio url of the page now shown. onCreate seeds it from the opening page and onPageSelected
     * refreshes it.
     */
    private String uri;
    private ReadAfterEngine audioProgressEngineImpl;
    private JalrodexProgressDialog pd;
    protected int position;
    /**
     * True once the engine has been initialized with the current uri. onPageSelected clears it, so
     * the next play press initializes again with the new page's clip.
     */
    private boolean isChangePlay;
    protected int from;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setLeftButton(true, R.drawable.ic_back);
        mContext = this;
        setTabTitle(R.layout.include_grammer_title);
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        // The holder is bound before restartCallbacks starts the timer, because the handler writes
        // to mTitleHolder.timeCount on every tick.
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        mTitle = getIntent().getStringExtra("title");
        // Defaults to 0 when absent. The same index selects both the opening page and the first
        // audio url.
        position = getIntent().getIntExtra("position", 0);
        results = getIntent().getParcelableArrayListExtra("results");
        mTitleHolder.grammerTitle.setText(mTitle);
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        // Starts the title timer; the first tick arrives after 1000 ms.
        restartCallbacks();
        if (results != null && results.size() > 0) {
            // Preloaded so that pressing play before any page change plays the opening page's
            // clip.
            uri = results.get(position).getAudioUrl();
            rlVp.setVisibility(View.VISIBLE);
            list = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                DictationFillingAnalysisFragment fm = new DictationFillingAnalysisFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("answer", results.get(i));
                fm.setArguments(bundle);
                list.add(fm);
            }
            adapter = new DictationFillingAnalysisAdapter(getSupportFragmentManager(), list);
            vp.setAdapter(adapter);
            vp.setCurrentItem(position);
        /*预加载所有的Fragment*/
            vp.setOffscreenPageLimit(list.size());
            // The counter is 1-based: position 2 out of 5 results shows "3/5".
            currentNum.setText((position + 1) + "/" + list.size());
        }
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        // The back arrow goes through onBackPressed, so audio is stopped along with finishing.
        onBackPressed();
    }

    @OnClick({R.id.clickanswer, R.id.cleanAll, R.id.btn_play, R.id.submit})
    public void onClick(View view) {
        // clickanswer and cleanAll only log an analytics event here; btn_play also drives
        // playback.
        switch (view.getId()) {
            case R.id.clickanswer:
                MobclickAgent.onEvent(this, "听写", "答案");

                break;
            case R.id.cleanAll:
                MobclickAgent.onEvent(this, "听写", "重置");
                break;
            case R.id.btn_play:
                MobclickAgent.onEvent(this, "听写", "播放");
                // Initialization happens once per uri. The first press after opening or after a
                // page change calls initMyPlayer with the current uri, progress bar and button;
                // later presses go straight to play.
                if (!isChangePlay) {
                    audioProgressEngineImpl.initMyPlayer(uri, pb, btnPlay, new CallBackInterfaceZdy() {

                        @Override
                        public Object callBack(Object... objects) {

                            // A status of 0 resets the button to the play icon and the bar to
                            // zero; other statuses are ignored.
                            Integer playstatus = (Integer) objects[0];
                            if (playstatus == 0) {
                                btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                pb.setProgress(0);

                            }
                            return null;
                        }
                    });
                    isChangePlay = true;
                }
                // The play callback reports 0 to show the pause icon and 1 to show the play icon;
                // any other value leaves the icon unchanged.
                audioProgressEngineImpl.play(btnPlay, new CallBackInterfaceZdy() {

                    @Override
                    public Object callBack(Object... objects) {
                        switch ((Integer) objects[0]) {
                            case 0:

                                btnPlay.setImageResource(R.drawable.retell_pause_audio_selector);
                                break;
                            case 1:
                                btnPlay.setImageResource(R.drawable.retell_play_audio_selector);

                                break;
                        }
                        return null;
                    }
                });
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts the timer again when the screen comes back after onStop removed it.
        restartCallbacks();
    }

    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {
        // Clearing isChangePlay and stopping the engine makes the next play press load the new
        // page's url. Resetting the bar and icon stops the controls from showing the previous
        // clip's state.
        isChangePlay = false;
        currentNum.setText((position + 1) + "/" + list.size());
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
        uri = results.get(position).getAudioUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the engine so audio does not keep playing after the screen is destroyed.
        audioProgressEngineImpl.stop();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictation_wrong;
    }

    private TitleHolder mTitleHolder;

    public class TitleHolder extends CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        @OnClick(R.id.time_count)
        public void click(View view) {
            // Toggling updates the text at once rather than waiting for the next tick. Hiding
            // blanks it, and showing writes the current count.
            if (flag) {
                flag = false;
                timeCount.setText("");
            } else {
                flag = true;
                timeCount.setText(TimeUtil.getConsumeTime(countTime));
            }
        }

        public TitleHolder(View titleView) {
            super(titleView);
        }
    }


    /**
     * True means the title shows the elapsed time. The click in TitleHolder flips it, while
     * countTime keeps counting either way.
     */
    private boolean flag = true;
    /**
     * Created without a Looper argument while the activity is being constructed, so it uses that
     * thread's Looper and handleMessage can update the title views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Counts seconds even while the time is hidden. So after 75 ticks, showing it again
            // displays TimeUtil.getConsumeTime(75), not a restarted count.
            countTime++;
            if (flag) {
                mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
            } else {
                mTitleHolder.timeCount.setText("");
            }
        }
    };
    private long countTime = 0;
    /**
     * Reschedules itself every 1000 ms, so once posted it keeps ticking until removeCallbacks
     * removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    private void removeCallbacks() {
        try {
            // Removes every pending post of runnable, which stops the tick chain; countTime keeps
            // its value.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重新启动计时
    private void restartCallbacks() {
        try {
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Halts the timer while the screen is stopped, so time off-screen is not counted.
        removeCallbacks();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it finishes the activity and then stops the audio engine.
        finish();
        audioProgressEngineImpl.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 1999 returning CountTimeActivity.COMPLETED restarts the timer; any
            // other code or result leaves it as it is.
            case 1999:
                if (resultCode == CountTimeActivity.COMPLETED) {
                    restartCallbacks();
                }
                break;
            default:
                break;
        }
    }
}
