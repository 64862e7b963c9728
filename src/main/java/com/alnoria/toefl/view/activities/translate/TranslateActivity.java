/*
 * Runs a translation exercise: it reads the sentence group and exercise context from the launching
 * Intent, fetches that group's sentences, and shows one TranslateFragment per sentence in a pager
 * with an "n/total" counter. Answers come back through next(), which records them in two parallel
 * lists and either moves to the next page or calls submit() on the last one. submit() sends the
 * answers with the exercise id in the field that "from" selects, and on status 0 opens
 * TranslateReportActivity and finishes. If fetching fails, a no-network view replaces the pager,
 * and tapping it retries the request.
 */
package com.alnoria.toefl.view.activities.translate;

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
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.TranslateServiceContract;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.SentenceInfo;
import com.alnoria.toefl.entity.TranslateAnswer;
import com.alnoria.toefl.entity.TranslateResponse;
import com.alnoria.toefl.entity.TranslateSubmitInfo;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.fragment.TranslateFragment;
import com.alnoria.toefl.widgets.CustomViewPager;
import com.alnoria.toefl.widgets.JalrodexProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TranslateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TranslateActivity";
    private FragmentPagerAdapter viewPageAdapter;
    private CustomViewPager viewPager;//自定义ViewPage
    private LinearLayout wait;//正在加载
    private TextView vocabulary_word_index;//当前句子索引
    private LinearLayout ll_voca_page;//无网络视图
    private LinearLayout ll_index;//当前索引容器

    /**
     * Read from the "dayId" extra and sent as the plan day id on submit.
     */
    private int mDayId;
    private List<SentenceInfo> sentenceInfos = new ArrayList<>();
    private JalrodexProgressDialog pd;

    /**
     * Parallel to mResultPositions: entry i of mResultPositions is the pager position whose answer
     * is at index i here, so both lists must always be changed together.
     */
    private List<TranslateAnswer> mResult = new ArrayList<>();
    private List<Integer> mResultPositions = new ArrayList<>();

    /**
     * Selects the sentence group both for fetching and for submitting; it is 0 when the Intent
     * lacks "group_id".
     */
    private int groupId;
    private String OriginName;
    private String sequence_number;
    /**
     * Sent under one of three submit fields, chosen by "from".
     */
    private int custom_exercise_id;//自定义练习ID
    protected int from;//0-->自定义，1-->历史，2-->直播

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.layout_translate);
    }

    @Override
    protected void findView() {
        initView();
    }

    @Override
    protected void setListener() {
        ll_voca_page.setOnClickListener(this);
    }

    /**
     * Forwards to CustomViewPager.setScanScroll, and does nothing while the pager has not been
     * looked up yet.
     */
    public void setCanScroll(boolean flag){
        if (viewPager != null) {
            viewPager.setScanScroll(flag);
        }
    }


    @Override
    protected void init() {
        setName(TAG);
        //友盟推送
        PushAgent.getInstance(this).onAppStart();
        GlobalApplication.getInstance().addActivity(this);
        // Must run before execData, which reads the groupId set here.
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
        // Clearing first keeps a repeated call from appending the same sentences twice.
        sentenceInfos.clear();
        ServiceApi.getInstance().getServiceContract(TranslateServiceContract.class).get(groupId,new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse translateResponse, Response response) {
                sentenceInfos.addAll(translateResponse.getResult());
                addWordData();
                hitePD();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Hides both the loading view and the pager and shows the no-network view, whose
                // click handler retries through waitFor and execData.
                wait.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                ll_voca_page.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addWordData() {
        if (sentenceInfos.size() > 0) {

            // The counter starts at the first page, e.g. "1/5" for five sentences; onPageSelected
            // later shows position + 1, so page index 2 reads "3/5".
            vocabulary_word_index.setText(1 + "/" + sentenceInfos.size());
            // The adapter is given the same list object, so its page count follows sentenceInfos.
            viewPageAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), sentenceInfos);
            viewPager.setAdapter(viewPageAdapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    vocabulary_word_index.setText((position + 1) + "/" + sentenceInfos.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // With an empty result no adapter is attached, yet hitePD still runs afterwards and
            // shows the empty pager.
            Logger.e(TAG, "load data from xml fail");
        }
    }

    /**
     * 正在加载
     */
    public void waitFor(String msg) {
        // Puts the screen back in its loading state before a retry; msg does not change what is
        // shown.
        wait.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        ll_voca_page.setVisibility(View.GONE);
    }

    /**
     * Leaves the no-network view alone; on a retry waitFor has already hidden it.
     */
    private void hitePD() {
        wait.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * 接收传来的参数
     */
    private void receiveMsg() {
        Intent intent = getIntent();
        // Each absent extra falls back to 0 (null for OriginName), so a missing "from" is treated
        // as the custom case.
        groupId = intent.getIntExtra("group_id", 0);
        mDayId = intent.getIntExtra("dayId", 0);
        OriginName = getIntent().getStringExtra("OriginName");
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        from = getIntent().getIntExtra("from", 0);//0-->自定义，1-->历史，2-->直播
        setTitle(OriginName);
    }

    // 显示退出Dialog
    private void showDialog() {
        // The confirm button finishes the activity and closes the shared MyDialog.dlgHomeWork; the
        // other button only closes it.
        MyDialog.showDgLisVocSave(TranslateActivity.this, "退出",
                "退出将不保存练习进度,", "是否确认退出?",
                new View.OnClickListener() {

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

        // Back shows the exit dialog, and the event is still passed on to the superclass
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voca_page_have_no_wifi://无网络提示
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
     * 更新mResult并跳转到下一题，最后一题时提交
     */
    public void next(String content) {
        // Reads the question id of the current page, so the pager must already hold the fetched
        // sentences when a fragment calls this.
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            TranslateAnswer translateAnswer = new TranslateAnswer();
            translateAnswer.setQuestionId(sentenceInfos.get(position).getQuestionId());
            translateAnswer.setAnswer(content);
            // Answering the same page twice replaces the earlier entry for that question.
            int resultIndex = mResultPositions.indexOf(position);
            if (resultIndex >= 0) {
                mResult.set(resultIndex, translateAnswer);
            } else {
                mResult.add(translateAnswer);
                mResultPositions.add(position);
            }
            // With 3 sentences, positions 0 and 1 advance one page, while position 2 is the last
            // and triggers submit().
            if (position < sentenceInfos.size() - 1) {
                viewPager.setCurrentItem(++position);
            } else {
                submit();
            }
        }
    }

    public boolean hasNext(int position) {
        // True only on the last page, e.g. with 3 sentences only position 2 gives true.
        return position == sentenceInfos.size() - 1;
    }

    public void submit() {
        // The dialog cannot be cancelled, so it stays up until one of the callbacks dismisses it.
        pd.show();
        TranslateSubmitInfo translateSubmitInfo = new TranslateSubmitInfo();
        translateSubmitInfo.setGroupId(groupId);
        // Holds only pages answered through next(), in the order they were first answered rather
        // than page order.
        translateSubmitInfo.setResults(mResult);
        // A "from" value outside 0–2 sets none of the three exercise id fields.
        if (from == 0) {
            translateSubmitInfo.setCustom_exercise_id(custom_exercise_id);
        } else if (1 == from) {
            translateSubmitInfo.setHistory_exercise_id(custom_exercise_id);
        } else if (2 == from) {
            translateSubmitInfo.setLive_exercise_id(custom_exercise_id);
        }
        translateSubmitInfo.setStartTime(getStartTime());
        translateSubmitInfo.setEndTime(TimeUtil.getCurrentTimeString());
        translateSubmitInfo.setPlanDayId(mDayId);
        ServiceApi.getInstance().getServiceContract(TranslateServiceContract.class).submit(translateSubmitInfo,new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                pd.dismiss();
                // Only status 0 counts as accepted; any other status shows the same failure toast
                // as a network error and keeps the answers for another try.
                if (apiResponse.getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(TranslateActivity.this, TranslateReportActivity.class);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("custom_exercise_id", custom_exercise_id);
                    intent.putExtra("from", from);
                    intent.putExtra("OriginName",OriginName);
                    intent.putParcelableArrayListExtra("sentenceInfos",new ArrayList<>(sentenceInfos));
                    intent.putExtra("mResult", mResult.toString());
                    startActivity(intent);
                    // Finishing means Back from the report does not return to the answered
                    // exercise.
                    finish();
                } else {
                    Toast.makeText(TranslateActivity.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the dialog closes with a message, and the user stays on the last
                // page.
                pd.dismiss();
                Toast.makeText(TranslateActivity.this, "成绩提交失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Builds a new TranslateFragment whenever the FragmentManager has no fragment for a position,
     * passing that sentence and its index as arguments.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<SentenceInfo> data;

        public MyFragmentPagerAdapter(FragmentManager fm, List<SentenceInfo> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            TranslateFragment fragment = new TranslateFragment();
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
