/*
 * Runs a TPO reading practice session for one question group. It loads the group's questions by
 * group_id, shows the passage in a list and each question on its own ViewPager page, and then
 * grades and posts the user's answers. init reads the launching Intent's extras and calls getData,
 * and initView builds the passage adapter and one fragment per question only after that load
 * succeeds. Each page change rebuilds the passage list for the selected question and stores its
 * index in fmNum, which the analysis and video buttons read. On submit, getWrongNo grades the
 * answers held in GloableParameters' static maps, submit posts them, a successful reply opens the
 * report screen, and clearData empties those shared maps whenever the screen is left.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.TpoReadServiceContract;
import com.alnoria.toefl.entity.ReadTypePostEntity;
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.module.exercise.listeningcomprehension.QuestionResultsBean;
import com.alnoria.toefl.module.exercise.read.ReadResult;
import com.alnoria.toefl.module.exercise.read.TypeReadReportActivity;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.fragment.TpoReadExerciseTypeBaseFragment;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.MyProgressDialog;
import com.alnoria.toefl.widgets.TouchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 做Tpo题型练习的界面
 */
public class TpoExersiceTypeActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Made visible each time a page is selected and never hidden again in this class.
     */
    private RelativeLayout xm_toefl_rl_vrcode;
    private TextView tv_paragraph_num;
    private TextView tv_double_click;
    private ListView lv_reading;
    private ImageView answer_card;
    private TouchLayout tl_reading;
    private TextView tv_TPOread_num;
    private TextView tv_TPOread_analy;
    private TextView tv_TPOread_audio;
    /**
     * One fragment per question in question order, so list index, page position and question index
     * all match.
     */
    private ArrayList<TpoReadExerciseTypeBaseFragment> fmList = null;
    private MyPagerExerciseTypeAdapter vpAdapter;
    private ViewPager vp_exer;
    /**
     * Index of the current page; it stays 0 until onPageSelected first runs, so before any swipe
     * the analysis and video buttons act on the first question.
     */
    private int fmNum;
    private RelativeLayout rl_submit;

    /**
     * Gives other code holding this activity access to the question pager.
     */
    public ViewPager getPager() {
        return vp_exer;
    }

    /**
     * Rebuilt for each selected question, because the question decides which paragraph the passage
     * list shows.
     */
    private MyReadingListExerciseTypeAdapter listAdapter;
    private TpoExerciseTypeContent.QuestionsEntity content;
    /**
     * Null until getData's request succeeds; initView, showAnswerCard and onPageSelected do
     * nothing while it is null.
     */
    private TpoExerciseTypeContent mTpoExerciseTypeContent;
    private TextView tv_submit;
    /**
     * Keyed by page position; true once the analysis has been opened for that page, which keeps
     * its button gray when the user returns to it.
     */
    private Map<Integer, Boolean> isClickAnalasiz;
    private String[] splits;
    //设置灰色Map
    private Map<Integer, Boolean> mGrayMap;
    private int mGrayItem = 1;
    //设置高亮Map
    private List<Integer> mNeedHighLightWordsP;
    /**
     * Copy of top_title used as the screen title and passed to the report screen twice, as
     * "passage" and "top_title".
     */
    private String passage;
    private String tpoName;
    private int group_id, paragraph_index;
    /**
     * Filled by getWrongNo with each question index mapped to the answer string sent to the server
     * and shown on the report, with "N" meaning no answer.
     */
    private Map<Integer, String> mAnswerList;
    private String top_title;
    private int custom_exercise_id;
    private static final int RESET_TV_PARAGRAPH_NUM = 1;
    private static final String TAG = "TpoExersiceTypeActivity";
    /**
     * Integer extra that is posted as the plan day id and forwarded to the report screen.
     */
    private int from;
    private TextView tv_hint;
    private ProgressDialog pd;

    @Override
    protected void loadViewLayout() {
        // setListener attaches handlers to the views that findView looks up, so findView must run
        // before it.
        setContentView(R.layout.activity_tpo_read_exer);
    }

    @Override
    protected void setListener() {
        answer_card.setOnClickListener(this);
        tv_TPOread_analy.setOnClickListener(this);
        tv_TPOread_audio.setOnClickListener(this);
        vp_exer.setOnPageChangeListener(this);
        tv_submit.setOnClickListener(this);

    }

    @Override
    protected void init() {
        // The maps are created before the load starts because the response callback and initView
        // write to them.
        mGrayMap = new HashMap<>();
        mNeedHighLightWordsP = new ArrayList<>();
        mAnswerList = new HashMap<>();
        isClickAnalasiz = new HashMap<>();
        //初始为第0个Paragraph 索引值为0
        mNeedHighLightWordsP.add(0);
        pd = new ProgressDialog(this);
        // revMsg must run before the next line, or passage would be copied from a still-null
        // top_title.
        revMsg();
        passage = top_title;
        setTitle(passage);
        // Runs last: its success callback calls initView, which needs every field set above.
        getData(group_id);
    }


    private void revMsg() {
        // A missing int extra reads as 0 and a missing string extra reads as null.
        tpoName = getIntent().getStringExtra("tpoName");
        group_id = getIntent().getIntExtra("group_id", 0);
        top_title = getIntent().getStringExtra("top_title");
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        from = getIntent().getIntExtra("from", 0);
    }

    private void initView() {
        // Called once from getData's success callback; everything it builds depends on the loaded
        // content.
        if (mTpoExerciseTypeContent != null) {
            int questionsCount = mTpoExerciseTypeContent.questions.size();
            // The loop runs getItemAmount times, which is the total of every question's en list,
            // not the question count. For example, two questions with en sizes 3 and 2 give keys 0
            // to 4, and only key 0 starts gray.
            for (int i = 0; i < getItemAmount(mTpoExerciseTypeContent); i++) {
                isClickAnalasiz.put(i, false);
                if (i == 0) {
                    mGrayMap.put(i, true);
                } else {
                    mGrayMap.put(i, false);
                }
            }
            // Requires at least one question; an empty list makes get(0) throw.
            content = mTpoExerciseTypeContent.questions.get(0);
            listAdapter = new MyReadingListExerciseTypeAdapter(this, content, null, mGrayMap, false, mNeedHighLightWordsP);
            lv_reading.setAdapter(listAdapter);
            lv_reading.setSelected(true);
            // getParagraph_index is treated as 1-based. For example, index 3 selects row 2 and
            // shows "Paragraph 3", and index 0 is labelled "Paragraph 1".
            lv_reading.setSelection(content.getParagraph_index() - 1);
            //之后添加上滑动监听
            lv_reading.setOnScrollListener(onScrollListener);
            if (content.getParagraph_index() == 0) {
                tv_paragraph_num.setText("Paragraph 1");
            } else {
                tv_paragraph_num.setText("Paragraph " + content.getParagraph_index());
            }
            fmList = new ArrayList<>();
            for (int i = 0; i < questionsCount; i++) {
                TpoReadExerciseTypeBaseFragment fragment = new TpoReadExerciseTypeBaseFragment();
                Bundle bundle = new Bundle();
                // Each fragment gets its own position, the total question count and only its own
                // question.
                bundle.putInt("fmNum", i);
                bundle.putInt("dialogNum", mTpoExerciseTypeContent.questions.size());
                bundle.putSerializable("content", mTpoExerciseTypeContent.questions.get(i));
                fragment.setArguments(bundle);
                fmList.add(fragment);
            }
            vpAdapter = new MyPagerExerciseTypeAdapter(getSupportFragmentManager(), fmList);
            vp_exer.setAdapter(vpAdapter);
            // A limit equal to the question count keeps every page's fragment alive, so onClick
            // can always look up the current one by tag.
            vp_exer.setOffscreenPageLimit(mTpoExerciseTypeContent.questions.size());
            // The counter is 1-based: the first of 5 questions shows "1/5".
            tv_TPOread_num.setText(1 + "/" + mTpoExerciseTypeContent.questions.size());
            tv_TPOread_analy.setTextColor(getResources().getColor(R.color.black));
            tv_TPOread_audio.setTextColor(getResources().getColor(R.color.black));
            // The double-tap handler is installed only once content exists, because it reads the
            // current question from the loaded data.
            tl_reading.doubleTapHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A double tap opens the full passage for the question on the current page,
                    // at that question's paragraph (1-based), as TpoExersiceActivity sends it.
                    Intent intent = new Intent(TpoExersiceTypeActivity.this, TpoReadAllExerciseTypeActivity.class);
                    Bundle bundle = new Bundle();

                    // vp_exer.getCurrentItem() is read when the tap arrives, not when the handler
                    // is created, so it always reflects the page the user is on now.
                    bundle.putSerializable("TpoExerciseTypeContent", mTpoExerciseTypeContent.questions.get(vp_exer.getCurrentItem()));
                    intent.putExtras(bundle);
                    intent.putExtra("PASSAGENUM", mTpoExerciseTypeContent.questions.get(vp_exer.getCurrentItem()).getParagraph_index());
                    startActivity(intent);
                }
            };
        }
    }

    /**
     * 找到View的位置
     */
    @Override
    protected void findView() {
        xm_toefl_rl_vrcode = (RelativeLayout) findViewById(R.id.xm_toefl_rl_vrcode);
        tv_paragraph_num = (TextView) findViewById(R.id.tv_paragraph_num);
        tv_double_click = (TextView) findViewById(R.id.tv_double_click);
        tl_reading = (TouchLayout) findViewById(R.id.tl_reading);
        lv_reading = (ListView) findViewById(R.id.lv_reading);
        answer_card = (ImageView) findViewById(R.id.answer_card);
        tv_TPOread_num = (TextView) findViewById(R.id.tv_TPOread_num);
        tv_TPOread_analy = (TextView) findViewById(R.id.tv_TPOread_analy);
        tv_TPOread_audio = (TextView) findViewById(R.id.tv_TPOread_audio);
        vp_exer = (ViewPager) findViewById(R.id.vp_exer);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Users who are not logged in are sent to login instead of submitting; their
                // answers stay in the static maps until the screen is left.
                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {

                    submit();
                }
                break;

            case R.id.tporead_iv_back:
                // Clears the same eleven static collections as clearData.
                finish();
                GloableParameters.tpo_read_wrong_no.clear();
                GloableParameters.answers.clear();
                GloableParameters.wAnswers.clear();
                GloableParameters.gap1rAnswers.clear();
                GloableParameters.gap1Answers.clear();
                GloableParameters.gap2rAnswers.clear();
                GloableParameters.gap2Answers.clear();
                GloableParameters.mGap1Answers.clear();
                GloableParameters.mGap1rAnswers.clear();
                GloableParameters.mGap2Answers.clear();
                GloableParameters.mGap2rAnswers.clear();
                break;
            case R.id.answer_card:
                showAnswerCard();

                break;
            case R.id.tv_TPOread_analy:
                // Finds the current page's fragment by the tag built from the pager's id and
                // fmNum, for example "android:switcher:<id>:2" for the third page.
                TpoReadExerciseTypeBaseFragment baseFragment = (TpoReadExerciseTypeBaseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp_exer.getId() + ":" + fmNum);
                baseFragment.analizy();
                // Recorded per page so that onPageSelected restores the gray colour when the user
                // returns to this page.
                isClickAnalasiz.put(fmNum, true);
                tv_TPOread_analy.setTextColor(getResources().getColor(R.color.tv_gray));
                break;
            case R.id.tv_TPOread_audio:
                //友盟统计
                MobclickAgent.onEvent(this, "TPO", "讲解");
                //启动视频播放器
                Intent intent = new Intent(this, CCPlayerActivity.class);
                // Copies at most the first three audio ids into the extras mId1, mId2 and mId3 and
                // skips empty ones; any further ids are ignored, and with no audio list the player
                // starts with no ids.
                if (mTpoExerciseTypeContent.questions.get(fmNum).audio != null) {
                    List<String> list = mTpoExerciseTypeContent.questions.get(fmNum).audio;
                    splits = new String[list.size()];
                    for (int i = 0, j = list.size(); i < j; i++) {
                        splits[i] = list.get(i);
                    }
                    if (splits.length >= 1 && !TextUtils.isEmpty(splits[0]))
                        intent.putExtra("mId1", splits[0]);
                    if (splits.length >= 2) {
                        if (!TextUtils.isEmpty(splits[1]))
                            intent.putExtra("mId2", splits[1]);
                    }
                    if (splits.length >= 3) {
                        if (!TextUtils.isEmpty(splits[2]))
                            intent.putExtra("mId3", splits[2]);
                    }
                }
                startActivity(intent);
                break;
        }
    }

    private void showAnswerCard() {
        // Does nothing until the question data has loaded.
        if (mTpoExerciseTypeContent == null) {
            return;
        }
        MyDialog.showAnswerCard(this, new MyAnswerCardExerciseTypeAdapter(
                        this, mTpoExerciseTypeContent.questions.size(), mTpoExerciseTypeContent, null, false),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Jumps to the chosen question without animation, which still fires
                        // onPageSelected, and then closes the dialog.
                        vp_exer.setCurrentItem(position, false);
                        MyDialog.dlgHomeWork.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's submit button uses the same login check as the submit bar.
                        if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                            startActivity(new Intent(TpoExersiceTypeActivity.this, LoginActivity.class));
                        } else {
                            submit();
                        }
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Ignores page events that arrive before the content has loaded.
        if (mTpoExerciseTypeContent != null) {
            mNeedHighLightWordsP.clear();
            mNeedHighLightWordsP.add(position);
            // The submit bar appears only on the last page. With 5 questions, only position 4
            // shows rl_submit, and positions 0 to 3 show the hint instead.
            if (position != mTpoExerciseTypeContent.questions.size() - 1) {
                tv_hint.setVisibility(View.VISIBLE);
                rl_submit.setVisibility(View.GONE);
            } else {
                tv_hint.setVisibility(View.GONE);
                rl_submit.setVisibility(View.VISIBLE);
            }
            // Unboxes the stored flag; initView created keys 0 to getItemAmount-1, so a position
            // outside that range has no entry.
            if (!isClickAnalasiz.get(position)) {
                tv_TPOread_analy.setTextColor(getResources().getColor(R.color.black));
            } else {
                tv_TPOread_analy.setTextColor(getResources().getColor(R.color.tv_gray));
            }
            answer_card.setImageResource(R.drawable.number_icon_1);
            xm_toefl_rl_vrcode.setVisibility(View.VISIBLE);
            //先移除滑动监听,再重新生成列表
            lv_reading.setOnScrollListener(null);

            content = mTpoExerciseTypeContent.questions.get(position);
            // A new adapter is built for the selected question; mGrayMap and mNeedHighLightWordsP
            // are passed again, the latter now holding only this position.
            listAdapter = new MyReadingListExerciseTypeAdapter(this, content, null, mGrayMap, false, mNeedHighLightWordsP);
            lv_reading.setAdapter(listAdapter);

            //能够知道当前的fmNum
            fmNum = position;
            int index = content.getParagraph_index();
            if (index == 0) {
                tv_paragraph_num.setText("Paragraph 1");
            } else {
                tv_paragraph_num.setText("Paragraph " + content.getParagraph_index());
            }
            lv_reading.setSelected(true);
            // Same 1-based row mapping as in initView: paragraph index 4 selects row 3.
            lv_reading.setSelection(index - 1);
            lv_reading.setOnScrollListener(onScrollListener);
            tv_TPOread_num.setText((position + 1) + "/" + mTpoExerciseTypeContent.questions.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Finishes without calling the superclass method, then empties the shared answer maps.
        finish();
        clearData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here as well covers every way of leaving the screen, including finish after a
        // successful submit; clearing maps that are already empty has no further effect.
        clearData();
    }

    private void clearData() {
        // These static collections hold the user's picks for this session; if they were left
        // filled, the next exercise screen would start with stale answers.
        GloableParameters.tpo_read_wrong_no.clear();
        GloableParameters.answers.clear();
        GloableParameters.wAnswers.clear();
        GloableParameters.gap1rAnswers.clear();
        GloableParameters.gap1Answers.clear();
        GloableParameters.gap2rAnswers.clear();
        GloableParameters.gap2Answers.clear();
        GloableParameters.mGap1Answers.clear();
        GloableParameters.mGap1rAnswers.clear();

        GloableParameters.mGap2Answers.clear();
        GloableParameters.mGap2rAnswers.clear();
    }

    //返回所有题目en条目数的总和
    private int getItemAmount(TpoExerciseTypeContent mTpoExerciseTypeContent) {
        // Returns 0 for null content, and otherwise the sum of every question's en size; for
        // example, sizes 4, 2 and 3 give 9.
        int itemAmount = 0;
        if (mTpoExerciseTypeContent == null) {
            return 0;
        } else {
            List<TpoExerciseTypeContent.QuestionsEntity> questions = mTpoExerciseTypeContent.questions;
            for (TpoExerciseTypeContent.QuestionsEntity q : questions) {
                itemAmount += q.en.size();
            }
        }
        return itemAmount;
    }


    private void submit() {
        // Grading runs first and also fills mAnswerList, which the loops below read.
        GloableParameters.tpo_read_wrong_no = getWrongNo();
        final int question_count = mTpoExerciseTypeContent.questions.size();
        // The rate is correct answers over total. For example, 5 questions with 2 wrong give
        // "3/5".
        String rate = mTpoExerciseTypeContent.questions.size() - GloableParameters.tpo_read_wrong_no.size() + "/" + mTpoExerciseTypeContent.questions.size();
        final ReadTypePostEntity readTypePostEntity = new ReadTypePostEntity();
        // Two parallel result lists are built: question_results is sent to the server and
        // questionResults goes to the report screen. Both use the zero-based question index, with
        // is_correct set to 1 for right and 2 for wrong.
        List<ReadTypePostEntity.ReadTypeQuestionResults> question_results = new ArrayList<>();
        // The progress dialog is hidden in both the success and the failure callback.
        MyProgressDialog.waitFor("提交成绩，请稍候！", this);


        //封装传给报告页的数据结构
        final ReadResult readResult = new ReadResult();
        ReadResult.ResultBean resultBean = new ReadResult.ResultBean();
        List<QuestionResultsBean> questionResults = new ArrayList<>();

        // With no wrong answers every question is marked 1; the else branch would produce the same
        // result and only adds a contains check per question.
        if (GloableParameters.tpo_read_wrong_no.size() == 0) {
            for (int i = 0; i < question_count; i++) {
                ReadTypePostEntity.ReadTypeQuestionResults entity = new ReadTypePostEntity.ReadTypeQuestionResults();
                entity.question_id = mTpoExerciseTypeContent.questions.get(i).question_id;
                entity.question_number = i;
                entity.is_correct = 1;
                entity.answer = mAnswerList.get(i);
                question_results.add(entity);

                QuestionResultsBean bean = new QuestionResultsBean();
                bean.setAnswer(mAnswerList.get(i));
                bean.setIs_correct(1);
                bean.setSection_number(i);
                questionResults.add(bean);
            }
        } else {
            for (int i = 0; i < question_count; i++) {
                ReadTypePostEntity.ReadTypeQuestionResults entity = new ReadTypePostEntity.ReadTypeQuestionResults();
                entity.question_id = mTpoExerciseTypeContent.questions.get(i).question_id;
                entity.question_number = i;
                QuestionResultsBean bean = new QuestionResultsBean();
                bean.setSection_number(i);
                if (GloableParameters.tpo_read_wrong_no.contains(i)) {
                    entity.is_correct = 2;
                    bean.setIs_correct(2);
                } else {
                    entity.is_correct = 1;
                    bean.setIs_correct(1);
                }
                entity.answer = mAnswerList.get(i);
                question_results.add(entity);
                bean.setAnswer(mAnswerList.get(i));
                questionResults.add(bean);
            }
        }
        resultBean.setQuestionResults(questionResults);
        readResult.setResult(resultBean);
        readTypePostEntity.rate = rate;
        readTypePostEntity.group_id = this.group_id;
        readTypePostEntity.question_results = question_results;
        readTypePostEntity.custom_exercise_id = this.custom_exercise_id;
        // The start time comes from the base activity, and the end time is taken at the moment of
        // submission.
        readTypePostEntity.setStartTime(getStartTime());
        readTypePostEntity.setEndTime(TimeUtil.getCurrentTimeString());
        readTypePostEntity.setPlanDayId(from);
        ServiceApi.getInstance().getServiceContract(TpoReadServiceContract.class).postReadTypeReport(readTypePostEntity,
                new Callback<TpoWrong>() {
                    @Override
                    public void success(TpoWrong entity, Response response) {
                        // If the server does not report success, the dialog is hidden and the user
                        // stays on this screen with nothing else shown.
                        MyProgressDialog.hitePD();
                        if (entity.isSuccess()) {
                            // The next group and status are stored statically so other screens can
                            // read them after this one finishes.
                            GloableParameters.next_group_id = entity.next_group_id;
                            GloableParameters.next_status = entity.next_status;
                            // The wrong list is emptied only after it has been copied into the
                            // request and the report data.
                            GloableParameters.tpo_read_wrong_no.clear();
                            Toast.makeText(TpoExersiceTypeActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(TpoExersiceTypeActivity.this, TypeReadReportActivity.class)
                                    .putExtra("passage", passage)
                                    .putExtra("content", mTpoExerciseTypeContent)
                                    .putExtra("NetOrLocal", "local")
                                    .putExtra("tpoName", tpoName)
                                    .putExtra("top_title", passage)
                                    .putExtra("result", readResult)
                                    .putExtra("next_group_id", entity.next_group_id)
                                    .putExtra("next_sequence_number", entity.next_sequence_number)
                                    .putExtra("next_status", entity.next_status)
                                    .putExtra("group_id", group_id)
                                    .putExtra("custom_exercise_id", custom_exercise_id)
                                    .putExtra("from", from)
                            );
                            // Finishing triggers onDestroy, which clears the remaining static
                            // answer maps.
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the dialog is hidden and the answers are kept, so the user
                        // can submit again.
                        String errorMessage = ServiceApiErrorHandler.getUserFriendlyErrorMessage(error);
                        ToastUtil.showToast(TpoExersiceTypeActivity.this, errorMessage);
                        MyProgressDialog.hitePD();
                    }
                });
    }

    /**
     * 判分并记录用户答案，返回答错题目的序号
     * @return
     */
    public List<Integer> getWrongNo() {
        // Question types are graded as follows: "1" and "4" are single-answer, "2" is
        // multiple-answer and "3" is two-gap; any other type is neither graded nor given an entry
        // in mAnswerList. The method returns an empty list when the content is null or has no
        // questions.
        List<Integer> list = new ArrayList<Integer>();
        if (mTpoExerciseTypeContent != null) {
            if (mTpoExerciseTypeContent.questions.size() != 0) {
                int questionsCounts = mTpoExerciseTypeContent.questions.size();
                for (int i = 0; i < questionsCounts; i++) {
                    // Type "3" has two gaps. The stored answer has the form
                    // "G1_<picks>|G2_<picks>", with "N" for an empty gap. For example, picks A and
                    // C in gap 1 and nothing in gap 2 give "G1_AC|G2_N". A gap counts as right
                    // when its picks are exactly its correct answers, and an empty gap always
                    // counts as wrong.
                    if ("3".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                        List<String> gap1Answers = GloableParameters.mGap1Answers.get(i);
                        List<String> gap2Answers = GloableParameters.mGap2Answers.get(i);
                        List<String> gap1rAnswers = mTpoExerciseTypeContent.questions.get(i).answer1;
                        List<String> gap2rAnswers = mTpoExerciseTypeContent.questions.get(i).answer2;
                        // bList gets one entry per correct option (true if it was picked) and one
                        // false for each pick that is not correct. For example, correct [A, C]
                        // with picks [A, B, C] gives [true, true, false], so the question is
                        // wrong.
                        List<Boolean> bList = new ArrayList<Boolean>();

                        String complexValue = "G1_";
                        if (gap1Answers != null && gap1Answers.size() != 0) {
                            for (String r1Answer : gap1rAnswers) {
                                if (gap1Answers.contains(r1Answer)) {
                                    bList.add(true);
                                } else {
                                    bList.add(false);
                                }
                            }
                            for (String g1Answer : gap1Answers) {
                                complexValue += g1Answer;
                                if (!gap1rAnswers.contains(g1Answer)) {
                                    bList.add(false);
                                }
                            }
                        } else {
                            complexValue += "N";
                            bList.add(false);
                        }
                        complexValue += "|G2_";
                        if (gap2Answers != null && gap2Answers.size() != 0) {
                            for (String r2Answer : gap2rAnswers) {
                                if (gap2Answers.contains(r2Answer)) {
                                    bList.add(true);
                                } else {
                                    bList.add(false);
                                }
                            }
                            for (String g2Answer : gap2Answers) {
                                complexValue += g2Answer;
                                if (!gap2rAnswers.contains(g2Answer)) {
                                    bList.add(false);
                                }
                            }
                        } else {
                            complexValue += "N";
                            bList.add(false);
                        }
                        mAnswerList.put(i, complexValue);
                        if (bList.contains(false)) {
                            list.add(i);
                        }
                    } else if ("1".equals(mTpoExerciseTypeContent.questions.get(i).question_type)||"4".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                        // For types "1" and "4" only the first pick is recorded, trimmed; with no
                        // pick the question counts as wrong and is recorded as "N".
                        if (GloableParameters.answers.get(i) != null) {
                            List<String> userAnswer = GloableParameters.answers.get(i);
                            if (isEqual(mTpoExerciseTypeContent.questions.get(i).answer, userAnswer)) {
                                String userAnswers = userAnswer.get(0);
                                mAnswerList.put(i, userAnswers.trim());
                            } else {
                                list.add(i);
                                mAnswerList.put(i, userAnswer.get(0).trim());
                            }
                        } else {
                            list.add(i);
                            mAnswerList.put(i, "N");
                        }
                    } else if ("2".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                        // isEqual returns false for a null pick list, so unanswered questions fall
                        // through to the else branch and are recorded as "N".
                        if (isEqual(mTpoExerciseTypeContent.questions.get(i).answer, GloableParameters.answers.get(i))) {
                            String multiValue = "";
                            for (int k = 0, j = GloableParameters.answers.get(i).size(); k < j; k++) {
                                // Each pick is reduced to its last character and the results are
                                // joined with "|". For example, picks ending in A and C give "A|C"
                                // once the trailing bar is removed.
                                multiValue += splitAnswer(GloableParameters.answers.get(i).get(k)) + "|";
                            }
                            mAnswerList.put(i, multiValue.substring(0, multiValue.length() - 1));
                        } else {
                            if (GloableParameters.answers.get(i) != null) {
                                list.add(i);
                                String multiValue = "";
                                for (int k = 0, j = GloableParameters.answers.get(i).size(); k < j; k++) {
                                    multiValue += splitAnswer(GloableParameters.answers.get(i).get(k)) + "|";
                                }
                                mAnswerList.put(i, multiValue.substring(0, multiValue.length() - 1));
                            } else {
                                list.add(i);
                                mAnswerList.put(i, "N");
                            }

                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 判断两个集合中的内容是否相同
     * @param rightAnswer
     * @param mAnswer
     * @return
     */
    private boolean isEqual(List<String> rightAnswer, List<String> mAnswer) {

        // Order is ignored, but the sizes must match. For example, right [A, C] with picks [C, A]
        // is equal, while picks [A, C, D] fail the size check and picks [A] miss C.
        if (rightAnswer == null || mAnswer == null) {
            return false;
        } else {
            List<Boolean> bList = new ArrayList<>();
            for (String r1Answer : rightAnswer) {
                if (mAnswer.contains(r1Answer)) {
                    bList.add(true);
                } else {
                    bList.add(false);
                }
            }
            if (!bList.contains(false) && rightAnswer.size() == mAnswer.size()) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * 取答案的最后一个字符
     * @param answer
     * @return
     */
    private String splitAnswer(String answer) {
        // Needs a non-empty string. For example, "Choice B" gives "B".
        return answer.substring(answer.length()-1,answer.length());
    }

    private void getData(int group_id) {
        // The loading indicator is stopped in both callbacks.
        showLoading(getString(R.string.loading));
        ServiceApi.getInstance().getServiceContract(TpoReadServiceContract.class)
                .getTpoExerciseTypeContent(group_id, new Callback<TpoExerciseTypeContent>() {
                    @Override
                    public void success(TpoExerciseTypeContent tpoExerciseTypeContent, Response response) {
                        stopLoading();
                        // initView runs only on success; after a failure the content stays null,
                        // and the guarded methods leave the screen empty.
                        mTpoExerciseTypeContent = tpoExerciseTypeContent;
                        initView();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        stopLoading();
                        // The raw Retrofit error message is shown here, unlike submit's failure
                        // path, which uses the friendly message from ServiceApiErrorHandler.
                        ToastUtil.show(TpoExersiceTypeActivity.this, error.getMessage());
                    }
                });
    }
    /**
     * Both callbacks are empty, so attaching this listener only replaces whatever listener the
     * list had before.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
}
