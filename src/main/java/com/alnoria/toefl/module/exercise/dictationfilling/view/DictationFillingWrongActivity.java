/*
 * Shows the wrongly answered items of a dictation fill-in exercise, one pager page per item, each
 * with its own audio playback and an answer that can be revealed. onCreate reads a title and a
 * list of results from the launching intent, drops the items marked correct, and builds one
 * fragment per remaining item. The results list and the fragment list stay index-aligned, and
 * onPageSelected and showAnswer rely on that. A handler-driven runnable ticks an elapsed-time
 * counter once a second; it is stopped in onStop and when the exit dialog opens, and restarted on
 * restart, on cancelling the dialog, or on one specific activity result. A back press opens a
 * confirmation dialog, and confirming it stops the audio before the activity finishes.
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
import com.alnoria.toefl.module.exercise.dictationfilling.adapter.DictationFillingWrongAdapter;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 听写填空错误结果解析
 */
public class DictationFillingWrongActivity extends BaseActivity {

    private static final String TAG = DictationFillingWrongActivity.class.getSimpleName();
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
    private String mTitle;
    private Context mContext;
    private DictationFillingWrongAdapter adapter;
    private List<DictationFillingWrongFragment> list;
    /**
     * Index of the page currently shown. onPageSelected keeps it in step with the pager, and
     * showAnswer uses it to pick the fragment.
     */
    private int currentIndex = 0;
    protected int from;
    /**
     * Audio URL of the current item. onCreate sets it to the first wrong item, and each page
     * change replaces it.
     */
    private String uri;
    private ReadAfterEngine audioProgressEngineImpl;
    private TitleHolder mTitleHolder;

    /**
     * 学习环节暂停与开始
     */
    private boolean flag = true;
    /**
     * Each message adds one second to countTime and then, while flag is true, writes the formatted
     * time into the title; otherwise it blanks the title. The counter keeps advancing while
     * paused, so after a 5-second pause at 10 seconds the next shown value is about 15 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countTime++;
            if (flag) {
                mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
            } else {
                // 时间停
                mTitleHolder.timeCount.setText("");
            }
        }
    };
    // 是否已经提交作业
    private boolean submitOk = false;
    //计时器
    private long countTime = 0;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setLeftButton(true, R.drawable.ic_back);
        mContext = this;
        setTabTitle(R.layout.include_grammer_title);

        // The progress dialog can be closed neither by the back key nor by an outside touch, so it
        // stays up until code dismisses it.
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        // The custom title layout is set just above, before its holder is bound. The timer label
        // is hidden here.
        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);
        mTitleHolder.timeCount.setVisibility(View.GONE);
        mTitle = getIntent().getStringExtra("title");
        results = getIntent().getParcelableArrayListExtra("results");
        mTitleHolder.grammerTitle.setText(mTitle);
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
        if (results != null && results.size() > 0) {
            rlVp.setVisibility(View.VISIBLE);
            list = new ArrayList<DictationFillingWrongFragment>();
            // Walks the list backward so that each removal does not shift indexes not yet visited.
            // For example, with [wrong, correct, correct], i=2 and i=1 are removed and i=0 stays.
            for (int i = results.size() - 1; i >= 0; i--) {
                if (results.get(i).getIs_correct() == 1) {
                    results.remove(i);
                }
            }
            // If every result was correct, the pager area is hidden and setup stops, leaving list,
            // adapter and uri unset.
            if (results.isEmpty()) {
                rlVp.setVisibility(View.GONE);
                return;
            }
            uri = results.get(0).getAudioUrl();
            // Fragment i receives only the sample text of results.get(i), so page i and results
            // index i refer to the same item.
            for (int i = 0; i < results.size(); i++) {
                DictationFillingWrongFragment fragment = new DictationFillingWrongFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", results.get(i).getSample());
                fragment.setArguments(bundle);
                list.add(fragment);
            }
            adapter = new DictationFillingWrongAdapter(getSupportFragmentManager(), list);
            vp.setAdapter(adapter);
            // Setting the offscreen limit to the page count keeps every page's fragment, and its
            // state, in memory while paging.
            vp.setOffscreenPageLimit(list.size());
            // The counter starts at the first page; with three wrong items it shows "1/3".
            currentNum.setText("1/" + list.size());
        }
    }

    public class TitleHolder extends CustomTitleViewHolder {
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;

        @OnClick(R.id.time_count)
        public void click(View view) {
            // Pausing only blanks the label and clears flag, so later ticks keep counting without
            // showing anything. Resuming writes the current count at once instead of waiting for
            // the next tick.
            if (flag) {
                flag = false;
                //暂停
                timeCount.setText("");
            } else {
                flag = true;
                timeCount.setText(TimeUtil.getConsumeTime(countTime));
            }
        }

        public TitleHolder(View view) {
            super(view);
        }
    }

    /**
     * Parcelable list read from the intent and trimmed in place by onCreate so that it holds wrong
     * items only.
     */
    private List<WrongResultsBean> results;
    /**
     * True once the player has been initialised for the current uri. A page change clears it, so
     * the next play press loads the new item's audio.
     */
    private boolean isChangePlay;

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        onBackPressed();
    }

    @OnClick({R.id.clickanswer, R.id.cleanAll,
            R.id.btn_play, R.id.submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickanswer:
                MobclickAgent.onEvent(this, "听写", "答案");
                showAnswer();
                break;
            case R.id.cleanAll:
                MobclickAgent.onEvent(this, "听写", "重置");
                break;
            case R.id.btn_play:
                MobclickAgent.onEvent(this, "听写", "播放");
                // The player is initialised only on the first play press after a page change;
                // later presses call play alone. In the play callback, type 0 switches to the
                // pause icon and type 1 to the play icon, while init's type 0 resets the icon and
                // the progress bar.
                if (!isChangePlay) {
                    audioProgressEngineImpl.initMyPlayer(uri, pb, btnPlay, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... obj) {
                            Integer t = (Integer) obj[0];
                            if (t == 0) {
                                btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                pb.setProgress(0);
                            }
                            return null;
                        }
                    });
                    isChangePlay = true;
                }
                audioProgressEngineImpl.play(btnPlay, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... obj) {
                        Integer type = (Integer) obj[0];
                        switch (type) {
                            case 0:
                                btnPlay.setImageResource(R.drawable.retell_pause_audio_selector);
                                break;
                            case 1:
                                btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                break;
                            default:
                                break;
                        }
                        return null;
                    }
                });
                break;
        }
    }

    private JalrodexProgressDialog pd;

    /**
     * Stops the tick before asking. Confirming finishes the activity, stops the audio and closes
     * the dialog. Cancelling closes the dialog and restarts the tick one second later.
     */
    private void showDialog() {
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出做题页", "退出将不保存练习进度,",
                "是否确认退出?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        audioProgressEngineImpl.stop();
                        MyDialog.dlgHomeWork.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.dlgHomeWork.cancel();
                        handler.postDelayed(runnable, 1000);

                    }
                });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        restartCallbacks();
    }

    /**
     * Reveals the answer on the fragment at currentIndex. That fragment matches the visible page
     * because onPageSelected keeps currentIndex updated.
     */
    private void showAnswer() {
        DictationFillingWrongFragment dictationFragment = list.get(currentIndex);
        dictationFragment.showAnswer();
    }

    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {
        // Switching pages stops any playing audio and resets the progress bar and play icon, and
        // clearing isChangePlay makes the next play press load the new uri. Selecting position 1
        // of 3 shows "2/3".
        uri = results.get(position).getAudioUrl();
        currentIndex = position;
        isChangePlay = false;
        currentNum.setText((position + 1) + "/" + list.size());
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player so that audio does not outlive the screen.
        audioProgressEngineImpl.stop();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictation_wrong;
    }

    // 移除计数器
    private void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run sends one tick message and reposts itself one second later, so once started it
     * repeats until removeCallbacks takes it off the handler.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };

    // 重启计数器
    private void restartCallbacks() {
        try {
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Stopping the tick here and restarting it in onRestart means time spent with the screen
        // hidden is not counted.
        removeCallbacks();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code, combined with CountTimeActivity's completed status, resumes the
        // counter; any other result leaves the counter untouched.
        if (requestCode == 1999 && resultCode == CountTimeActivity.COMPLETED) {
            restartCallbacks();
        }
    }
}
