/*
 * An Android screen that shows a group of reading-passage questions one page at a time beside the
 * passage text. initData reads the question group id, the user's per-question results and a skip
 * mode from the launching Intent, then getData requests the group's content with a Retrofit
 * callback. On success the callback merges each downloaded question with the matching user result
 * by index, and in skip mode 2 drops the entries marked correct. It then fills the shared answer
 * maps in GloableParameters, builds one fragment per remaining question for the ViewPager, and
 * shows the passage in a ListView. Changing page rebuilds the passage adapter for that question
 * and scrolls the list to the question's paragraph; onDestroy clears the shared answer maps again.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.TpoReadServiceContract;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.entity.TpoReadExerciseTypeWrongResult;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.fragment.TpoReadExerciseTypeWrongBaseFragment;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.TouchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own page-change listener, which keeps the passage list in step with the
 * pager, and its own click listener for the back button, the answer-card button and the
 * explanation-audio button.
 */
public class TpoExerciseTypeWrongActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    private ImageView tporead_iv_back;
    private TextView Passage;
    private RelativeLayout xm_toefl_rl_vrcode;
    private TextView tv_paragraph_num;
    private TouchLayout tl_reading;
    private ListView lv_reading;
    private ImageView answer_card;
    private TextView tv_TPOread_audio;
    private ViewPager vp_exer;
    private MyPagerExerciseTypeWrongAdapter vpAdapter;
    private RelativeLayout rl_pb;
    private LinearLayout content;
    private LinearLayout ll_no_wifi;
    private TextView tv_TPOread_analy;
    /**
     * Holds one fragment per entry of tpo_results, in the same order, so a ViewPager page index is
     * also an index into tpo_results.
     */
    private ArrayList<TpoReadExerciseTypeWrongBaseFragment> fmList;
    /**
     * Index of the page last selected; stays 0 until onPageSelected runs, so the audio button and
     * resetGrayMap use the first entry before any page change.
     */
    private int fmNum;
    private String tpoName;
    private int passage;
    /**
     * Set to the selected page position in onPageSelected; the gray-map key marked from it is one
     * less than this value.
     */
    private int mGrayItem = 1; //ListView灰色item
    private TextView tv_TPOread_num;
    private int section_number;
    /**
     * The merged list after any filtering in skip mode 2; every page position, the answer card and
     * the counter text index into this list.
     */
    private List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> tpo_results;
    /**
     * Audio ids for the explanation player: first filled from the first entry's first audio string
     * split on commas, then replaced by the current page's audio list on each audio click.
     */
    private String[] splits;
    /**
     * Gray flags keyed by item index and handed to the passage list adapter; first filled by index
     * over all user results, then rewritten by resetGrayMap on each page change.
     */
    private Map<Integer, Boolean> mGrayMap;
    private int group_id;
    private int question_id;
    /**
     * User results from the Intent, paired with downloaded questions by list index, not by id.
     */
    private List<ListenTypePostEntity.QuestionResults> mQuestionResults;
    /**
     * 1 keeps every question and opens at mPosition; 2 keeps only entries whose is_correct is not
     * 1 and opens at the first page.
     */
    private int mSkipType;
    private int mPosition;
    private MyReadingListExerciseTypeWrongAdapter listAdapter;
    /**
     * Passed to the list adapter; starts as [0] and holds the current entry's question_number
     * after each page change.
     */
    private List<Integer> mNeedHighLightWordsP;
    /**
     * Entry for the page on screen; the double-tap handler reads it, so it must be set before a
     * double tap reaches the passage.
     */
    private TpoReadExerciseTypeWrongResult.TpoResultsEntity mContent;
    private TpoReadExerciseTypeWrongResult mTpoWrongResult;

    private static final int RESET_TV_PARAGRAPH_NUM = 10;
    /**
     * Runs on the main thread; a RESET_TV_PARAGRAPH_NUM message sets the paragraph label to fmNum
     * + 1, and any other message code does nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case RESET_TV_PARAGRAPH_NUM:
                    tv_paragraph_num.setText("Paragraph "+(fmNum+1));
                    break;
            }
            return true;
        }
    });

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tpo_exercise_type_wrong);
        getSupportActionBar().hide();
    }

    @Override
    protected void findView() {
        tporead_iv_back = (ImageView) findViewById(R.id.tporead_iv_back);
        Passage = (TextView) findViewById(R.id.Passage);
        xm_toefl_rl_vrcode = (RelativeLayout) findViewById(R.id.xm_toefl_rl_vrcode);
        tv_paragraph_num = (TextView) findViewById(R.id.tv_paragraph_num);
        tl_reading = (TouchLayout) findViewById(R.id.tl_reading);
        lv_reading = (ListView) findViewById(R.id.lv_reading);
        answer_card = (ImageView) findViewById(R.id.answer_card);
        tv_TPOread_num = (TextView) findViewById(R.id.tv_TPOread_num);
        tv_TPOread_audio = (TextView) findViewById(R.id.tv_TPOread_audio);
        vp_exer = (ViewPager) findViewById(R.id.vp_exer);
        rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
        ll_no_wifi = (LinearLayout) findViewById(R.id.ll_no_wifi);
        content = (LinearLayout) findViewById(R.id.content);
        tv_TPOread_analy = (TextView) findViewById(R.id.tv_TPOread_analy);
    }

    /**
     * 1 shows content, 2 shows the progress view, 3 shows the no-network view; any other value
     * leaves visibility unchanged.
     */
    private void switchView(int viewType){
        switch (viewType){
            case 1:   //显示实际内容
                content.setVisibility(View.VISIBLE);
                rl_pb.setVisibility(View.GONE);
                ll_no_wifi.setVisibility(View.GONE);
                break;
            case 2: //内容正在加载中
                content.setVisibility(View.GONE);
                rl_pb.setVisibility(View.VISIBLE);
                ll_no_wifi.setVisibility(View.GONE);
                break;
            case 3: //显示没有网络
                content.setVisibility(View.GONE);
                rl_pb.setVisibility(View.GONE);
                ll_no_wifi.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void setListener() {
        tporead_iv_back.setOnClickListener(this);
        answer_card.setOnClickListener(this);
        tv_TPOread_audio.setOnClickListener(this);
        tv_TPOread_audio.setTextColor(getResources().getColor(R.color.square_default_text_color));
        vp_exer.setOnPageChangeListener(this);
        lv_reading.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row, so when row 0 is at the top the label reads
                // "Paragraph 1"; scrolling overrides whatever onPageSelected wrote.
                tv_paragraph_num.setText("Paragraph " + (i+1));
            }
        });

    }

    @Override
    protected void init() {
        tv_TPOread_analy.setTextColor(getResources().getColor((R.color.tv_gray)));

        //初始化数据
        initData();
        // A double tap on the passage opens the full passage with the current question, at its
        // paragraph. mContent is only set once the content request succeeds.
        tl_reading.doubleTapHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent = new Intent(TpoExerciseTypeWrongActivity.this,TpoReadAllExerciseTypeWrongActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("TpoReadExerciseTypeWrongResult",mContent);
                intent.putExtras(bundle);
                intent.putExtra("PASSAGENUM", mContent.getContent().getParagraph_index());
                startActivity(intent);
            }
        };

    }

    /**
     * Reads all Intent extras before getData starts the request, so the callback can rely on
     * mSkipType, mPosition and mQuestionResults. The "result" extra must be present, because
     * ArrayList.addAll throws a NullPointerException on a null list.
     */
    private void initData() {
        mQuestionResults = new ArrayList<>();
        switchView(2);
        passage = getIntent().getIntExtra("Passage", 0);
        tpoName = getIntent().getStringExtra("TPONAME");
        ArrayList<ListenTypePostEntity.QuestionResults> resultses = getIntent().getParcelableArrayListExtra("result");
        mQuestionResults.addAll(resultses);
        group_id = getIntent().getIntExtra("group_id", 0);

        mSkipType = getIntent().getIntExtra("skipType", 0);
        mPosition = getIntent().getIntExtra("position", 0);
        fmList = new ArrayList<>();
        question_id = getIntent().getIntExtra("QUESTION_ID", 0);
        mGrayMap = new HashMap<Integer, Boolean>();
        mNeedHighLightWordsP = new ArrayList<>();
        // Seeded with 0 so the first adapter, built before any page change, already has one
        // highlight entry.
        mNeedHighLightWordsP.add(0);

        getData(group_id);
    }

    private void getData(int group_id) {
        ServiceApi.getInstance().getServiceContract(TpoReadServiceContract.class).getTpoExerciseTypeContent(group_id, new retrofit.Callback<TpoExerciseTypeContent>() {
            @Override
            public void success(TpoExerciseTypeContent tpoExerciseTypeContent, Response response) {
                // Only status 1 fills the screen. Any other status leaves the loading view from
                // initData shown, and a failed request shows the no-network view.
                if(tpoExerciseTypeContent.status == 1) {
                    TpoReadExerciseTypeWrongResult tpoWrongResult = new TpoReadExerciseTypeWrongResult();

                    List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> tpo_results = new ArrayList<>();

                    List<TpoExerciseTypeContent.QuestionsEntity> questions = tpoExerciseTypeContent.getQuestions();

                    // i indexes both the downloaded questions and mQuestionResults, so the Intent
                    // list needs at least as many entries as the server returns questions;
                    // question 2 takes answer and correctness from result 2.
                    for (int i = 0; i < questions.size(); i++) {
                        // Both entity types are inner classes, so each needs an enclosing
                        // instance: the result entity comes from tpoWrongResult and the content
                        // entity from that result entity.
                        TpoReadExerciseTypeWrongResult.TpoResultsEntity tpoResultsEntity = tpoWrongResult.new TpoResultsEntity();
                        TpoReadExerciseTypeWrongResult.TpoResultsEntity.ContentEntity contentEntity = Objects.requireNonNull(tpoResultsEntity).new ContentEntity();
                        TpoExerciseTypeContent.QuestionsEntity questionsEntity = questions.get(i);

                        tpoResultsEntity.setAnswer(mQuestionResults.get(i).getAnswer());
                        // question_number comes from the user result's section number;
                        // onPageSelected later uses it as the highlight key.
                        tpoResultsEntity.setQuestion_number(mQuestionResults.get(i).getSection_number());
                        tpoResultsEntity.setIs_correct(mQuestionResults.get(i).getIs_correct());

                        contentEntity.setQuestion_id(questionsEntity.getQuestion_id());
                        contentEntity.setTitle(questionsEntity.getTitle());
                        contentEntity.setQuestion_type(questionsEntity.getQuestion_type());
                        contentEntity.setParagraph_index(questionsEntity.getParagraph_index());
                        contentEntity.setParagraph_key_word(questionsEntity.getParagraph_key_word());
                        contentEntity.setQuestion_type_content(questionsEntity.getQuestion_type_content());
                        contentEntity.setPrompt(questionsEntity.getPrompt());
                        contentEntity.setAnalysis(questionsEntity.getAnalysis());
                        contentEntity.setEn(questionsEntity.getEn());
                        contentEntity.setCh(questionsEntity.getCh());
                        contentEntity.setOption(questionsEntity.getOption());
                        contentEntity.setAnswer(questionsEntity.getAnswer());
                        contentEntity.setAudio(questionsEntity.getAudio());
                        contentEntity.setG1(questionsEntity.getG1());
                        contentEntity.setG2(questionsEntity.getG2());
                        contentEntity.setAnswer1(questionsEntity.getAnswer1());
                        contentEntity.setAnswer2(questionsEntity.getAnswer2());
                        contentEntity.setSection_number(questionsEntity.getSection_number());
                        tpoResultsEntity.setContent(contentEntity);
                        tpo_results.add(tpoResultsEntity);
                    }

                    if (mSkipType == 1) {

                    } else if (mSkipType == 2) {

                        //清楚正确的item,只剩下错误的题目
                        for (int i = tpo_results.size() - 1; i >= 0; i--) {
                            if (tpo_results.get(i).getIs_correct() == 1) {
                                tpo_results.remove(i);
                            } else if (tpo_results.get(i).getIs_correct() == 2) {
                            }
                        }
                    }
                    //将集合赋值给对象
                    tpoWrongResult.setTpo_results(tpo_results);
                    TpoExerciseTypeWrongActivity.this.tpo_results = tpo_results;
                    mTpoWrongResult = tpoWrongResult;
                    // Sized by all user results rather than the filtered list, with only index 0
                    // flagged, so the first adapter grays the first item.
                    for(int i=0;i<mQuestionResults.size();i++){
                        if( i == 0){
                            mGrayMap.put(i,true);
                        }else {
                            mGrayMap.put(i,false);
                        }
                    }
                    // Rebuilds the shared answer maps from the kept entries before the fragments
                    // are created.
                    putUserAnswer(mTpoWrongResult.tpo_results);

                    // This needs at least one remaining question.
                    // The click handler later replaces splits from the current page's audio.
                    List<String> firstAudio = mTpoWrongResult.tpo_results.get(0).content.audio;
                    if (firstAudio != null && !firstAudio.isEmpty()) {
                        // Only the first audio string is split on commas here; the audio click
                        // path instead copies the list items as separate ids.
                        splits = firstAudio.get(0).split(",");
                    }
                    Passage.setText(tpoName);

                    mContent = mTpoWrongResult.tpo_results.get(0);
                    // The adapter shows the first entry's passage; onPageSelected replaces it with
                    // a new adapter for every page change.
                    listAdapter = new MyReadingListExerciseTypeWrongAdapter(TpoExerciseTypeWrongActivity.this, mContent, null, mGrayMap, false,mNeedHighLightWordsP);
                    lv_reading.setAdapter(listAdapter);
                    lv_reading.setSelected(true);
                    /**
                     * 答案填充完成后开始初始化数据显示viewpager
                     */


                    for (int i = 0; i < tpo_results.size(); i++) {
                        TpoReadExerciseTypeWrongBaseFragment fragment = new TpoReadExerciseTypeWrongBaseFragment();
                        Bundle bundle = new Bundle();
                        // The fragment gets the question's section number as fmNum, its page index
                        // as position, and the total page count as dialogNum.
                        bundle.putInt("fmNum", tpo_results.get(i).getContent().getSection_number());
                        bundle.putInt("position",i);
                        bundle.putInt("dialogNum",tpo_results.size());
                        bundle.putSerializable("content",tpo_results.get(i));

                        fragment.setArguments(bundle);
                        fmList.add(fragment);
                    }
                    vpAdapter = new MyPagerExerciseTypeWrongAdapter(getSupportFragmentManager(), fmList);
                    vp_exer.setAdapter(vpAdapter);
                    // A limit above the page count keeps every page around, so the posted loop
                    // below can call analizy on all fragments, not only those near the current
                    // page.
                    vp_exer.setOffscreenPageLimit(tpo_results.size() + 1);

                    // In mode 1 the counter and the starting page follow mPosition, which must be
                    // a valid index into the unfiltered list.
                    if (mSkipType == 1) {
                        tv_TPOread_num.setText(mPosition + 1 + "/" + tpo_results.size());
                        vp_exer.setCurrentItem(mPosition);
                    } else if (mSkipType == 2) {
                        // Mode 2 stays on page 0, since filtering shifts positions and mPosition
                        // may no longer match an entry.
                        tv_TPOread_num.setText("1" + "/" + tpo_results.size());
                    }

                    // 页面的视图在 ViewPager 首次布局后才有，解析放到那之后
                    vp_exer.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < fmList.size(); i++) {
                                fmList.get(i).analizy();
                            }
                        }
                    });

                    switchView(1);

                    // paragraph_index is 1-based while list rows are 0-based: paragraph_index 3
                    // selects row 2.
                    lv_reading.setSelection(tpo_results.get(mSkipType == 2 ? 0 : mPosition).getContent().getParagraph_index() - 1 );


                }


            }

            @Override
            public void failure(RetrofitError error) {
                // A transport or HTTP failure shows the no-network view; nothing retries the
                // request.
                switchView(3);
            }
        });
    }

    /**
     * 显示用户答案
     */
    private void putUserAnswer(List<TpoReadExerciseTypeWrongResult.TpoResultsEntity> tpo_results) {
        // The maps are static and keyed by section number, so they are cleared first to drop
        // entries from an earlier screen before refilling.
        GloableParameters.answers.clear();
        GloableParameters.mGap1Answers.clear();
        GloableParameters.mGap2Answers.clear();

        for(int i = 0 ; i < tpo_results.size() ; i++){
            String type = tpo_results.get(i).content.question_type;

            String answer = tpo_results.get(i).answer;
            // "N" marks an unanswered question and stores a null list under its section number;
            // answer must be non-null here, since equals is called on it.
            if(answer.equals("N")){
                GloableParameters.answers.put(tpo_results.get(i).getContent().getSection_number(),null);
            }
            else if(type.equals("1") || type.equals("4")){
                List<String> list = new ArrayList<>();
                list.add(answer);
                GloableParameters.answers.put(tpo_results.get(i).getContent().getSection_number(), list);
            }
            else if(type.equals("2")){
                //处理多选的情况
                char[] chars = answer.toCharArray();//["A","|","C"]
                List<String> list = new ArrayList<>();
                for (int j = 0; j < chars.length; j++) {
                    if (chars[j] != '|') {
                        list.add(String.valueOf(chars[j]));
                    }
                }
                GloableParameters.answers.put(tpo_results.get(i).getContent().getSection_number(), list);
            }
            else if(type.equals("3")){
                //处理Gap的情况
                if (TextUtils.isEmpty(answer)) {
                    continue;
                }
                // split[1] is read below, so a non-empty gap answer needs a '|'. For "x_AB|x_N"
                // gap 1 gets [A, B] from the text after '_', and gap 2 is skipped because that
                // text is "N".
                String[] split = answer.split("\\|");
                //填充gap1
                if (!TextUtils.isEmpty(split[0])) {
                    String Gap1 = split[0];
                    String[] split1 = Gap1.split("_");
                    if (split1 != null && split1.length > 1) {

                        // "N" after the underscore means that gap was left empty, so no entry is
                        // stored for it.
                        if(!split1[1].equals("N")){
                            char[] gap1Answer = split1[1].toCharArray();
                            List<String> mGap1 = new ArrayList<>();
                            for (int j = 0; j < gap1Answer.length; j++) {

                                mGap1.add(String.valueOf(gap1Answer[j]));

                            }
                            GloableParameters.mGap1Answers.put(tpo_results.get(i).getContent().getSection_number(), mGap1);
                        }

                    }
                }

                //填充gap2

                if (!TextUtils.isEmpty(split[1])) {
                    String Gap2 = split[1];
                    String[] split2 = Gap2.split("_");

                    if (split2 != null && split2.length > 1) {
                        if(!split2[1].equals("N")){
                            char[] gap2Answer = split2[1].toCharArray();
                            List<String> mGap2 = new ArrayList<>();
                            for (int j = 0; j < gap2Answer.length; j++) {

                                mGap2.add(String.valueOf(gap2Answer[j]));

                            }
                            GloableParameters.mGap2Answers.put(tpo_results.get(i).getContent().getSection_number(), mGap2);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The highlight list is rebuilt to hold only the new page's question_number before the new
        // adapter receives it.
        mNeedHighLightWordsP.clear();
        answer_card.setImageResource(R.drawable.number_icon_1);
        xm_toefl_rl_vrcode.setVisibility(View.VISIBLE);
        section_number = tpo_results.get(position).question_number;
        mNeedHighLightWordsP.add(section_number);
        tv_TPOread_num.setText(position + 1 + "/" + tpo_results.size());
        this.fmNum = position;
        // Updating mContent here makes a double tap open the question on the page now shown.
        mContent = mTpoWrongResult.tpo_results.get(position);
        listAdapter = new MyReadingListExerciseTypeWrongAdapter(this, mContent, null, mGrayMap, false,mNeedHighLightWordsP);
        lv_reading.setAdapter(listAdapter);
        lv_reading.setSelected(true);
        mGrayItem = position;


        // resetGrayMap flags only index fmNum; the next line also flags the index before it, so
        // page 3 ends with keys 2 and 3 set to true and page 0 with keys -1 and 0.
        resetGrayMap();
        mGrayMap.put(mGrayItem - 1, true);

        lv_reading.setSelection(tpo_results.get(position).getContent().getParagraph_index() - 1);
        // This label shows the page position plus one, not the paragraph number; the scroll
        // listener replaces it when the list scrolls.
        tv_paragraph_num.setText("Paragraph "+(mGrayItem + 1));
        if (mGrayItem == -1) {
        } else {
            // Smoothly scrolls to the same 0-based paragraph row that setSelection jumped to
            // above.
            lv_reading.smoothScrollToPosition(tpo_results.get(position).getContent().getParagraph_index() - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Covers only indices of the filtered list, so flags set from the larger unfiltered count in
     * getData keep their old values.
     */
    private void resetGrayMap() {
        for(int i = 0; i < tpo_results.size(); i++){
            if(fmNum == i){
                mGrayMap.put(i, true);
            }else {
                mGrayMap.put(i, false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tporead_iv_back:
                finish();
                break;
            case R.id.answer_card:
                showAnswerCard();
                break;
            case R.id.tv_TPOread_audio:
                MobclickAgent.onEvent(TpoExerciseTypeWrongActivity.this, "TPO", "讲解");
                Intent intent = new Intent(this, CCPlayerActivity.class);
                // Copies the current entry's audio ids into splits and passes up to three
                // non-empty ones as mId1 to mId3; any further ids are ignored, and with no audio
                // list the player starts with none.
                if (tpo_results.get(fmNum).content.audio != null) {

                    List<String> mIds = tpo_results.get(fmNum).content.audio;
                    splits = new String[mIds.size()];
                    for (int i = 0, j = mIds.size(); i < j; i++) {
                        splits[i] = mIds.get(i);
                    }
                    if (splits.length >= 1 && !TextUtils.isEmpty(splits[0])) {
                        intent.putExtra("mId1", splits[0]);
                    }
                    if (splits.length >= 2) {
                        if (!TextUtils.isEmpty(splits[1])) {
                            intent.putExtra("mId2", splits[1]);
                        }
                    }
                    if (splits.length >= 3) {
                        if (!TextUtils.isEmpty(splits[2])) {
                            intent.putExtra("mId3", splits[2]);
                        }
                    }
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 答题卡
     */
    private void showAnswerCard() {
        // Tapping card item i jumps straight to page i without animation, then closes the dialog
        // held in MyDialog.dlgHomeWork.
        MyDialog.showAnswerCard(this, new MyWrongAnswerCardAdapter(this, tpo_results,true), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vp_exer.setCurrentItem(position, false);
                MyDialog.dlgHomeWork.cancel();
            }
        },null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every shared answer map, including the mGap1r and mGap2r maps that this screen
        // never fills, so the next screen starts empty.
        GloableParameters.answers.clear();

        //gap
        GloableParameters.mGap1Answers.clear();
        GloableParameters.mGap2Answers.clear();
        GloableParameters.mGap1rAnswers.clear();
        GloableParameters.mGap2rAnswers.clear();


    }
}
