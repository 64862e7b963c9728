/*
 * Runs a dictation exercise over the sentences of one group. init reads the group and exercise ids
 * from the launching Intent, then fetches the sentences and pages through them with one
 * DictationFragment per sentence. Each answered sentence comes back through next(), which records
 * a TranslateAnswer and either advances the pager or, on the last sentence, calls submit().
 * submit() packs the answers, the timing and an average speed into a TranslateSubmitInfo and posts
 * it, opening the report screen on status 0. The load callbacks and next() use the views found in
 * initView, so findView has to run before init.
 */
package com.alnoria.toefl.view.activities.dictation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.DictationServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.CompareResponse;
import com.alnoria.toefl.entity.SentenceInfo;
import com.alnoria.toefl.entity.TranslateAnswer;
import com.alnoria.toefl.entity.TranslateResponse;
import com.alnoria.toefl.entity.TranslateSubmitInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.fragment.DictationFragment;
import com.alnoria.toefl.widgets.CustomViewPager;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DictationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DictationActivity";
    private TextView vocabulary_word_index;
    private CustomViewPager viewPager ;
    private LinearLayout ll_voca_page,ll_index;
    private LinearLayout wait;
    /**
     * Filled by the load callback; the pager adapter holds this same list, and next() and
     * hasNext() index into it by page position.
     */
    private List<SentenceInfo> sentenceInfos = new ArrayList<>();
    private FragmentPagerAdapter viewPageAdapter;
    private int groupId, mDayId;
    private String OriginName;
    private JalrodexProgressDialog pd;

    private int custom_exercise_id;
    /**
     * Chooses which exercise-id field submit() fills: 0 custom, 1 history, 2 live.
     */
    protected int from;
    private String sequence_number;

    /**
     * Only ever appended to, one entry per answered sentence in answering order, and sent whole by
     * submit().
     */
    private List<TranslateAnswer> mResult = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.layout_dictation);
    }

    @Override
    protected void findView() {
        initView();
    }

    @Override
    protected void setListener() {
        ll_voca_page.setOnClickListener(this);
    }

    public void setCanScroll(boolean flag){
        if(viewPager!=null){
            viewPager.setScanScroll(flag);     //设置当前页面viewpager是否可滑动
        }
    }

    @Override
    protected void init() {
        setName(TAG);
        PushAgent.getInstance(this).onAppStart();
        GlobalApplication.getInstance().addActivity(this);
        // Must run before execData, since the request uses the groupId read from the Intent.
        receiveMsg();
        execData();

    }

    private void initView() {
        pd = new JalrodexProgressDialog(this, "正在提交答案，请稍后");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        vocabulary_word_index = (TextView) findViewById(R.id.vocabulary_word_index);
        ll_index = (LinearLayout) findViewById(R.id.ll_index);
        wait = (LinearLayout) findViewById(R.id.wait);
        viewPager = (CustomViewPager) findViewById(R.id.lvoca_viewpage);
        ll_voca_page = (LinearLayout) findViewById(R.id.voca_page_have_no_wifi);
    }

    private void execData() {
        // Emptied before every fetch so that a retry from the no-network panel does not add the
        // sentences a second time.
        sentenceInfos.clear();
        ServiceApi.getInstance().getServiceContract(DictationServiceContract.class).get(groupId, new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse translateResponse, Response response) {
                // Shows the pager before building its adapter; with an empty result the pager is
                // shown but gets no adapter.
                sentenceInfos.addAll(translateResponse.getResult());
                hitePD();
                addWordData();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Hides the loading view and the pager and shows the retry panel, whose click
                // handler calls execData again.
                wait.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                ll_voca_page.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addWordData() {
        if (sentenceInfos.size() > 0) {
            // Counter reads "current/total", starting at 1 for the first page.
            vocabulary_word_index.setText("1" + "/" + sentenceInfos.size());
            viewPageAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), sentenceInfos);
            viewPager.setAdapter(viewPageAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page positions start at 0, so position 2 out of 10 sentences shows "3/10".
                    vocabulary_word_index.setText((position + 1) + "/" + sentenceInfos.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            Logger.e(TAG,"load data from xml fail");
        }
    }

    /**
     * Switches to the loading view; the msg argument is not displayed by this method.
     */
    public void waitFor(String msg) {
        wait.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        ll_voca_page.setVisibility(View.GONE);
    }

    private void hitePD() {
        wait.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void receiveMsg() {
        Intent intent = getIntent();
        // Each missing extra falls back to 0, or null for OriginName.
        groupId = intent.getIntExtra("group_id",0);
        mDayId = intent.getIntExtra("dayId", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id",0);
        from = getIntent().getIntExtra("from",0);
        setTimerTitle(OriginName);
    }

    private void showDialog() {
        // Confirming closes the activity and the dialog; the other button only closes the dialog.
        MyDialog.showDgLisVocSave(this, "退出", "退出将不保存练习进度,", "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MyDialog.dlgHomeWork.cancel();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.dlgHomeWork.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows the exit confirmation for the back key and still passes the event on to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            showDialog();
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voca_page_have_no_wifi:
                waitFor("正在加载数据，请稍候......");
                execData();
                break;
        }
    }

    @Override
    protected boolean backPress() {
        showDialog();
        return true;
    }

    /**
     * 记录当前句的答案并滚动到下一句，最后一句时提交
     */
    public void next(String content,CompareResponse compareResponse) {
        if(viewPager != null) {
            // The current page is the sentence the answer belongs to.
            int position = viewPager.getCurrentItem();
            TranslateAnswer translateAnswer = new TranslateAnswer();
            translateAnswer.setQuestionId(sentenceInfos.get(position).getQuestionId());
            // Also stores the answer on the sentence itself, so the fragment's data object carries
            // it.
            sentenceInfos.get(position).setUserAnswer(content);
            translateAnswer.setAnswer(content);
            translateAnswer.setCorrect(compareResponse.getCorrect());
            translateAnswer.setTotal(compareResponse.getTotal());
            // A sentence passes (1) only when every part is correct, for example 7 of 7; 5 of 7
            // gives 2.
            if(compareResponse.getCorrect() == compareResponse.getTotal()) {
                translateAnswer.setPass(1);
            } else {
                translateAnswer.setPass(2);
            }
            mResult.add(translateAnswer);
            // With 10 sentences, positions 0 to 8 advance the pager and position 9 submits.
            if(position < sentenceInfos.size() - 1) {
                int next = position + 1;
                viewPager.setCurrentItem(next);
            } else {
                submit();
            }
        }
    }

    public boolean hasNext(int position) {
        // True only for the last index, for example position 9 when there are 10 sentences.
        return position == sentenceInfos.size() - 1;
    }

    public void submit() {
        // The dialog cannot be cancelled by the user; both callbacks below dismiss it.
        pd.show();
        TranslateSubmitInfo translateSubmitInfo = new TranslateSubmitInfo();
        translateSubmitInfo.setGroupId(groupId);
        translateSubmitInfo.setResults(mResult);
        // Any value of from other than 0, 1 or 2 leaves all three exercise-id fields unset.
        if (from == 0) {
            translateSubmitInfo.setCustom_exercise_id(custom_exercise_id);
        } else if (1 == from)
        {
            translateSubmitInfo.setHistory_exercise_id(custom_exercise_id);
        } else if (2 == from) {
            translateSubmitInfo.setLive_exercise_id(custom_exercise_id);
        }
        translateSubmitInfo.setStartTime(getStartTime());
        translateSubmitInfo.setEndTime(TimeUtil.getCurrentTimeString());
        translateSubmitInfo.setPlanDayId(mDayId);
        // Sums the total parts of all answered sentences; this count is the numerator of the
        // average speed.
        int count = 0;
        for(TranslateAnswer t : mResult) {
            count += t.getTotal();
        }
        // Elapsed time in seconds, kept fractional. A zero time gives a speed of 0, since the
        // BigDecimal constructor rejects infinite or NaN values.
        double time = (System.currentTimeMillis() - startTimeLong) / 1000.0;
        // Rounded half-up to two places, so 120 parts in 60.5 seconds gives 1.9834… and is sent as
        // 1.98.
        translateSubmitInfo.setAvgSpeed(new BigDecimal(time > 0 ? count/time : 0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        ServiceApi.getInstance().getServiceContract(DictationServiceContract.class).submit(translateSubmitInfo, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                pd.dismiss();
                // Status 0 opens the report with the same group, exercise id, origin and name; any
                // other status shows the same failure toast as a network error.
                if(apiResponse.getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(DictationActivity.this, DictationReportActivity.class);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("custom_exercise_id", custom_exercise_id);
                    intent.putExtra("from", from);
                    intent.putExtra("OriginName", OriginName);
                    startActivity(intent);
                    // Closes the exercise so that going back from the report does not return to
                    // it.
                    finish();
                } else {
                    Toast.makeText(DictationActivity.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                pd.dismiss();
                Toast.makeText(DictationActivity.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds pages from the list it is given, which is the activity's own sentenceInfos.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<SentenceInfo> data;
        public MyFragmentPagerAdapter(FragmentManager fm, List<SentenceInfo> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment that gets its sentence as a Parcelable under "data" and
            // its index under "position".
            DictationFragment fragment = new DictationFragment();
            Bundle args = new Bundle();
            args.putParcelable("data", data.get(position));
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }
}
