/*
 * Replays a dictation exercise, showing only the items that were answered wrongly. onCreate reads
 * the title, folder path and per-item results from the intent, then MyAsyncTask loads three
 * parallel lists from the dictation folder in the background: audio names, answers and header
 * text. On the main thread it drops every index marked correct and builds one fragment per
 * remaining item for the ViewPager. Changing page resets playback and the header for the new
 * index, and the play button drives ReadAfterEngine for the current item. A Handler and a
 * self-reposting Runnable tick once per second for the elapsed-time label; the ticker pauses in
 * onStop and while the exit dialog is open.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.alnoria.toefl.module.exercise.dictation.adapter.DictationWrongAdapter;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 听写错题界面
 */
public class DictationWrongActivity extends BaseActivity {

    private static final String TAG = DictationWrongActivity.class.getSimpleName(); // log tag

    @Bind(R.id.cleanAll)
    ImageView cleanAll; // 重置
    @Bind(R.id.clickanswer)
    ImageView clickanswer ; // 看答案
    @Bind(R.id.submit)
    TextView submit;  // 提交答案
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.currentNum)
    TextView currentNum; // 当前第几个
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.flow_info)
    RelativeLayout flowInfo;
    @Bind(R.id.pb)
    ProgressBar pb;
    @Bind(R.id.btn_play)
    ImageView btnPlay;
    @Bind(R.id.play_control)
    LinearLayout playControl;
    @Bind(R.id.tv_hint)
    TextView tvHint;

    @Bind(R.id.rl_submit_layout)
    RelativeLayout rlSubmitLayout;
    @Bind(R.id.rl_vp)
    RelativeLayout rlVp;

    @Bind(R.id.tv_text)
    TextView tv_text;
    @Bind(R.id.ll_text)
    LinearLayout ll_text;
    @Bind(R.id.ll_audio)
    LinearLayout ll_audio;


    private Context mContext;
    private String mTitle; // 传进来的标题
    private TitleHolder mTitleHolder;
    private DictationWrongAdapter adapter;
    /**
     * Index into audios, contents1 and list; onPageSelected keeps it in step with the pager.
     */
    private int currentIndex = 0;
    private List<DictationWrongFragment> list;
    /**
     * Shared between the handler, which reads it on each tick, and TitleHolder.click, which
     * toggles it.
     */
    private boolean flag = true; // 是否显示计时
    private int totalRightNum = 0;

    private int totalNum = 0; // 总共有多少个单词
    /**
     * Each message adds one second to countTime, whether or not the time is shown. Because of
     * that, showing the label again displays the true elapsed time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countTime++;
            if (flag) {
                mTitleHolder.timeCount.setText(TimeUtil.getConsumeTime(countTime));
            } else {
                mTitleHolder.timeCount.setText("");
            }
        }
    };
    private boolean submitOk = false; // 是否提交完成
    private List<String> audios;
    private List<String> contents; // 正确的单词列表
    private List<String> contents1;
    /**
     * Per-item results passed in the intent. onPostExecute indexes audios, contents and contents1
     * by positions in this list, so it must be no longer than those lists.
     */
    private List<WrongResultsBean> results;
    private long countTime = 0;
    private ReadAfterEngine audioProgressEngineImpl;
    /**
     * When false, the next play tap first calls initMyPlayer for the current item's audio; a page
     * change sets it back to false.
     */
    private boolean isChangePlay; // 当前音频是否已初始化播放器
    protected int from;
    private int unitNum;
    private int mGroupId;
    private int mCustomId;
    private JalrodexProgressDialog pd;

    /**
     * Name of the subfolder inside the dictation audio folder; the player also uses it in the form
     * "dictation/" + path.
     */
    private String path;

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        //返回按钮
        setLeftButton(true, R.drawable.ic_back);
        mContext = this;
        //设置标题
        setTabTitle(R.layout.include_grammer_title);
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        mTitleHolder = (TitleHolder) bindCustomTitleViewHolder(TitleHolder.class);

        // The timer label starts hidden.
        mTitleHolder.timeCount.setVisibility(View.GONE);

        //获取标题
        mTitle = getIntent().getStringExtra("title");
        //path
        path = getIntent().getStringExtra("path");

        results = getIntent().getParcelableArrayListExtra("results");
        //设置标题
        mTitleHolder.grammerTitle.setText(mTitle);

        // onPostExecute is posted to the main thread and so runs after onCreate returns. By then
        // audioProgressEngineImpl, which is set on the next line, is already in place.
        new MyAsyncTask().execute();
        audioProgressEngineImpl = BeanFactory.getImpl(ReadAfterEngine.class);
    }

    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        // showDialog stops the ticker before asking whether to leave.
        showDialog();
    }


    @OnClick({R.id.clickanswer, R.id.cleanAll, R.id.btn_play, R.id.submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickanswer: // 显示答案
                MobclickAgent.onEvent(this,"听写","答案");
                showAnswer();
                break;
            case R.id.cleanAll:
                MobclickAgent.onEvent(this,"听写","重置");
                break;
            case R.id.btn_play:
                MobclickAgent.onEvent(this,"听写","播放");
                // The player is set up once per page. Its callback resets the icon and the
                // progress bar when the engine reports 0.
                if (!isChangePlay) {
                    audioProgressEngineImpl.initMyPlayer(audios.get(currentIndex), "dictation/" + path, pb, btnPlay, new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... args) {
                            Integer num = (Integer) args[0];
                            if (num == 0) {
                                btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
                                pb.setProgress(0);
                            }
                            return null;
                        }
                    });
                    isChangePlay = true;
                }
                // In the play callback, 0 switches the button to the pause icon and 1 switches it
                // back to the play icon.
                audioProgressEngineImpl.play(audios.get(currentIndex), "dictation/" + path, btnPlay, 0, new CallBackInterfaceZdy() {
                    @Override
                    public Object callBack(Object... args) {
                        Integer flag = (Integer) args[0];
                        switch (flag) {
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

    /**
     * list变成String
     */
    public String list2String(List<String> userValues) {
        // Joins the items with "|" and trims the final separator; for example ["a","b"] gives
        // "a|b", and an empty list gives "".
        String result = "";
        if (userValues.size() > 0) {
            StringBuilder userAnswer = new StringBuilder();
            for (String user : userValues) {
                userAnswer.append(user + "|");
            }
            result = userAnswer.substring(0, userAnswer.lastIndexOf("|"));
        }
        return result;
    }

    /**
     * 退出Activity提醒
     */

    private void showDialog() {
        // If the user confirms, the activity finishes, the dialog closes and audio stops. If the
        // user cancels, the dialog closes and the ticker restarts after a one-second delay.
        removeCallbacks();
        MyDialog.showDgLisVocSave(this, "退出做题页", "退出将不保存练习进度," , "是否确认退出?", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                MyDialog.dlgHomeWork.cancel();
                audioProgressEngineImpl.stop();
            }

        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
                handler.postDelayed(runnable, 1000); // 重新开始计时

            }

        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the ticker that onStop removed.
        restartCallbacks();
    }

    /**
     * 判断 对错
     *
     * @param userAnswers  用户答案
     * @param rightAnswers 正确答案
     * @return 对错的状态：1 全对，2 全错，3 部分正确
     */
    private int estimateState(List<String> userAnswers, List<String> rightAnswers) {
        // Compares the answers by position after stripping symbols with CcUtils and lowercasing
        // both sides. userAnswers must be at least as long as rightAnswers. Example: right [Apple,
        // pie] and user [apple, cake] give index 1, so the method returns 3. Both totals add up
        // across calls.
        int index = 0;

        for (int i = 0; i < rightAnswers.size(); i++) {
            String rightAnswer = rightAnswers.get(i);
            String userAnswer = userAnswers.get(i);

            userAnswer = CcUtils.reMoverSSSymbol(userAnswer).toLowerCase(Locale.ENGLISH);
            rightAnswer = CcUtils.reMoverSSSymbol(rightAnswer).toLowerCase(Locale.ENGLISH);
            if (userAnswer.equals(rightAnswer)) {

                index++;
            }
        }

        totalRightNum += index;
        totalNum += rightAnswers.size(); // 记录 总共有多少个题目
        if (index == rightAnswers.size()) {
            return 1;
        } else if (index == 0) {
            return 2;
        } else {
            return 3;
        }
    }


    private void showAnswer() {
        // Relies on list, which is only built once MyAsyncTask has finished loading.
        DictationWrongFragment dictationFragment = list.get(currentIndex);
        dictationFragment.showAnswer();

    }
    /**
     * viewpager 滑动 监听
     */
    @OnPageChange(R.id.vp)
    public void onPageSelected(int position) {

        currentIndex = position;
        // Clearing this flag makes the next play tap initialise the player for the new item rather
        // than reuse the old one.
        isChangePlay = false;
        // position counts from 0, and + binds left to right, so position 0 of 5 items shows "1/5".
        currentNum.setText(position + 1 + "/" + list.size());
        audioProgressEngineImpl.stop();
        pb.setProgress(0);
        btnPlay.setImageResource(R.drawable.retell_play_audio_selector);
        initHeaderConent(position);
    }

    /**
     * Hides the audio row when that item's audio name is empty, and hides the text row when its
     * text is empty. When the text row is hidden, tv_text keeps its previous text.
     */
    private void initHeaderConent(int position) {
        String text = contents1.get(position);
        String audio = audios.get(position);

        if (TextUtils.isEmpty(audio)) { // 没有音频则隐藏
            ll_audio.setVisibility(View.GONE);
        } else {
            ll_audio.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(text)) { // 没有文本则隐藏
            ll_text.setVisibility(View.GONE);
        } else {
            ll_text.setVisibility(View.VISIBLE);
            tv_text.setText(text);
        }
    }

    /**
     * TitleHolder 本类方便管理，绑定顶部栏
     */
    public class TitleHolder extends CustomTitleViewHolder {
        @Bind(R.id.rl_title)
        RelativeLayout rlTitle;
        @Bind(R.id.grammer_title)
        TextView grammerTitle;
        @Bind(R.id.time_count)
        TextView timeCount;

        public TitleHolder(View view) {
            super(view);
        }

        /**
         * Toggles only whether the time is shown; the handler keeps counting either way.
         */
        @OnClick(R.id.time_count)
        public void click(View view) {
            if (flag) {
                flag = false;
                timeCount.setText("");
            } else {
                flag = true;
                timeCount.setText(TimeUtil.getConsumeTime(countTime));
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dictation_wrong;
    }

    /**
     * Removes every pending post of runnable, which ends the once-per-second chain.
     */
    private void removeCallbacks() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts another tick chain, so call it only while the ticker is stopped; two chains
     * would each add a second per tick.
     */
    private void restartCallbacks() {
        try {
            handler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        removeCallbacks();
        super.onStop();
    }

    /**
     * 按返回键时弹出退出提示
     */

    @Override
    public void onBackPressed() {
        showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 with a COMPLETED result resumes the timer, and request 2999 with 29999
        // reloads the items from disk.
        if (requestCode == 1999 && resultCode == CountTimeActivity.COMPLETED) {
            restartCallbacks();
        } else if (requestCode == 2999 && resultCode == 29999) {
            new MyAsyncTask().execute();
        }
    }

    /**
     * 加载 音频 和text
     */
    class MyAsyncTask extends AsyncTask<Void, Void, List<List<String>>> {
        @Override
        protected List<List<String>> doInBackground(Void... params) {
            // Index 0 of the result holds the audio names, 1 the answers and 2 the header text,
            // all with the same ordering.
            List<List<String>> list = FileOperate.getFileDir1(FileOperate.createAudioFolder(Constant.DICTATION) + "/" + path);
            return list;
        }

        @Override
        protected void onPostExecute(List<List<String>> result) {
            super.onPostExecute(result);
            // A null or empty load shows a toast and deletes this exercise's folder.
            if (result != null && result.size() > 0) {
                audios = result.get(0);
                contents = result.get(1);
                contents1 = result.get(2);

                rlVp.setVisibility(View.VISIBLE);
                list = new ArrayList<>();

                // Works on a copy so results itself is left unchanged. The loop runs backwards so
                // that removing index i never shifts indexes not yet checked. Example: with 5
                // items where 1 and 3 are correct, it removes 3 and then 1, leaving the original
                // items 0, 2 and 4.
                List<WrongResultsBean> wrongResults = new ArrayList<>(results);
                for (int i = wrongResults.size() - 1; i >= 0; i--) {
                    if (wrongResults.get(i).getIs_correct() == 1) {
                        audios.remove(i);
                        contents.remove(i);
                        contents1.remove(i);
                        wrongResults.remove(i);
                    }
                }
                for (int i = 0; i < audios.size(); i++) {
                    DictationWrongFragment fragment = new DictationWrongFragment();
                    Bundle bundle = new Bundle();
                    // Each fragment receives only its answer text, under the key "content".
                    bundle.putString("content", contents.get(i));
                    fragment.setArguments(bundle);
                    list.add(fragment);
                }
                //初始化
                adapter = new DictationWrongAdapter(getSupportFragmentManager(), list);
                vp.setAdapter(adapter);
                // Keeping every page alive means no fragment is destroyed and rebuilt while the
                // user pages back and forth.
                vp.setOffscreenPageLimit(list.size());
                currentNum.setText("1/" + list.size());

                // currentIndex is 0 on the first load.
                initHeaderConent(currentIndex);

            } else {
                ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.file_broken_tip));
                String audioFolder = FileOperate.getAudioFolder(Constant.DICTATION, false);
                String filePath = audioFolder + File.separator + path;
                FileOperate.deleteFile(filePath);
            }
        }
    }

    /**
     * Sends one tick and then reposts itself, so the time advances once per second until
     * removeCallbacks runs.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000);
        }
    };
}
