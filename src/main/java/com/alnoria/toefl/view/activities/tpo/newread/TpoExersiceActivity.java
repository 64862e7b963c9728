/*
 * Runs one TPO reading exercise. It reads a serialized TPOQuestion and context ids from the
 * launching Intent, then shows the passage paragraphs in a ListView next to a ViewPager that holds
 * one TpoReadBaseFragment per question. As the page changes, it keeps the highlighted paragraph,
 * page counter, analysis-button color and audio button in step. Chosen answers are not kept here:
 * getWrongNo reads them from static maps in GloableParameters, with plain answers keyed by
 * question index and gap answers keyed by section number, then grades each question and rebuilds
 * mAnswerList in question order. submit posts the results with a percentage rate and, on success,
 * opens ReadReportActivity and finishes, and several static answer stores are cleared when the
 * screen is left or destroyed.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.TPOListenServiceContract;
import com.alnoria.toefl.database.HistoryDao;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TpoQuestionOption;
import com.alnoria.toefl.module.exercise.read.ReadReportActivity;
import com.alnoria.toefl.module.exercise.read.ReadResult;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.fragment.TpoReadBaseFragment;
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
 * Acts as its own click listener for the toolbar buttons and as the page-change listener of the
 * question pager.
 */
public class TpoExersiceActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

    private ImageView tporead_iv_back;
    /**
     * Gives other classes access to the question pager; it stays null until findView has bound it.
     */
    public ViewPager getPager(){return vp_exer;}
    private TextView Passage;
    private ImageView answer_card;
    private RelativeLayout xm_toefl_rl_vrcode;
    private TextView tv_paragraph_num,tv_double_click;
    private ListView lv_reading;
    private TextView tv_TPOread_num;
    private TextView tv_TPOread_analy;
    private TextView tv_TPOread_audio;
    private ViewPager vp_exer;
    private TouchLayout tl_reading;
    private long firstTime;
    private RelativeLayout rl_submit;
    private TextView tv_submit;
    /**
     * Rebuilt by getWrongNo on every submit with exactly one entry per question, so submit can
     * index it by question number.
     */
    private List<String> mAnswerList;

    private ArrayList<TpoReadBaseFragment> fmList;
    private MyPagerAdapter  vpAdapter;

    private TPOQuestion  read;//整个tpo题目
    private Map<Integer,Boolean> mGrayMap;//是否灰化

    /**
     * Holds only the index of the current page; it is handed to listAdapter at construction and
     * onPageSelected changes it in place rather than replacing the list.
     */
    private List<Integer> mNeedHighLightWordsP;

    private int passage;
    /**
     * fmNum tracks the selected page and is used to find that page's fragment for analysis;
     * mGrayItem takes the first paragraph keyword of the selected question and keeps its last
     * value when a question has none.
     */
    private int fmNum,mGrayItem=1;
    private  String[] splits;
    private String tpoName;
    private int question_id;
    private int custom_exercise_id;
    private String OriginName;//在tpo中显示的名字
    private MyReadingListAdapter listAdapter;
    private int groupId;//分组id
    /**
     * initData fills this with one false entry per question index, and onPageSelected reads it to
     * pick the analysis button color.
     */
    private Map<Integer,Boolean> isClickAnalasiz;//是否点击了文章分析

    private HistoryDao dao;
    private TextView tv_hint;

    private ReadResult mReadResult;

    private Handler  handler=new Handler();
    /**
     * Passed through unchanged as the plan day id of the posted report and to ReadReportActivity.
     */
    protected int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        initData();
        initView();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tpo_exercise);
    }
    private void showDialog(){
        // The confirm button finishes the activity and closes the shared static dialog, while the
        // cancel button only closes it.
        MyDialog.showDgLisVocSave(this,
                "退出", "退出将不保存练习进度,",
                "是否确认退出?", new View.OnClickListener() {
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
    protected boolean backPress() {
        showDialog();
        return true;
    }

    @Override
    protected void setListener() {
        tporead_iv_back.setOnClickListener(this);
        answer_card.setOnClickListener(this);
        tv_TPOread_analy.setOnClickListener(this);
        tv_TPOread_audio.setOnClickListener(this);
        vp_exer.setOnPageChangeListener(this);

        lv_reading.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    protected void init() {

    }

    /**
     * Builds the paragraph list and one fragment per question, then wires the double-tap handler
     * on the reading area.
     */
    private void initView() {

        Passage.setText(OriginName);
        listAdapter = new MyReadingListAdapter(this, read, null,mGrayMap,false,mNeedHighLightWordsP);
        lv_reading.setAdapter(listAdapter);
        lv_reading.setSelected(true);


        List<String> audios = read.getTpo_question().get(0).getAudio();//获取音频个数
        // The audio button starts out based on the first question only, and onPageSelected
        // re-evaluates it for each page.
        if (audios !=null && audios.size()>0){
            tv_TPOread_audio.setVisibility(View.VISIBLE);
        }else {
            tv_TPOread_audio.setVisibility(View.GONE);
        }

        fmList = new ArrayList<>();
        // Every fragment receives its own page index, the paragraph count, the whole question set
        // and the TPO name, so each page can render its question without asking the activity.
        for (int i=0;i<read.getTpo_question().size();i++){
            TpoReadBaseFragment fragment = new TpoReadBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fmNum", i);
            bundle.putInt("dialogNum", read.getEnTexts().size());
            bundle.putSerializable("XMLCONTENT", read);
            bundle.putString("TPONAME", tpoName);
            fragment.setArguments(bundle);
            fmList.add(fragment);
        }
        vpAdapter = new MyPagerAdapter(getSupportFragmentManager(),fmList);
        vp_exer.setAdapter(vpAdapter);
        // Raising the offscreen limit to the question count keeps every page's fragment alive, so
        // the tag lookup in onClick can find the fragment of any selected page.
        vp_exer.setOffscreenPageLimit(read.getTpo_question().size());
        //初始化页码，这里只是初始化第一页
        tv_TPOread_num.setText(1 + "/" + read.getTpo_question().size());

        tv_TPOread_analy.setTextColor(getResources().getColor(R.color.black));
        tv_TPOread_audio.setTextColor(getResources().getColor(R.color.black));

        // A double tap opens the full-passage screen at the paragraph of the question currently
        // shown.
        tl_reading.doubleTapHandler=new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent it=new Intent(TpoExersiceActivity.this,TpoReadAllActivity.class);
                it.putExtra("XMLCONTENT", read);
                int currentPage = vp_exer.getCurrentItem();
                // The raw paragraph index is passed on, so a value of 0 is not mapped to 1 here as
                // it is for the on-screen label.
                it.putExtra("PASSAGENUM", Integer.parseInt(read.getTpo_question().get(currentPage).getParagraph_index()));
                startActivity(it);
            };
        };

    }

    /**
     * Reads the launch extras, creates the shared maps and lists, and sets the starting paragraph
     * label and gray row for the first question.
     */
    private void initData() {

          passage = getIntent().getIntExtra("Passage", 0);
          read = (TPOQuestion) getIntent().getSerializableExtra("XMLCONTENT");
          tpoName = getIntent().getStringExtra("TPONAME");
          question_id = getIntent().getIntExtra("QUESTION_ID", 0);
          custom_exercise_id = getIntent().getIntExtra("id", 0);
          OriginName =getIntent().getStringExtra("OriginName");
          groupId = getIntent().getIntExtra("GROUP_ID", 0);
          from = getIntent().getIntExtra("from", 0);

          // These collections are created before initView runs because the list adapter is built
          // with mGrayMap and mNeedHighLightWordsP.
          mGrayMap=new HashMap<>();
          mNeedHighLightWordsP=new ArrayList<>();
          mAnswerList=new ArrayList<>();
          isClickAnalasiz=new HashMap<>();
          //初始化
          for(int i=0;i<read.getTpo_question().size();i++){
            isClickAnalasiz.put(i,false);
        }

        // Page 0 is selected at start, so its index is seeded here because onPageSelected is not
        // called for the first page.
        mNeedHighLightWordsP.add(0);
        // For example, a paragraph_index of "3" shows "Paragraph 3" and grays row 2, and "0" shows
        // "Paragraph 1" and grays row 0.
        int firstParagraph = Integer.parseInt(read.getTpo_question().get(0).getParagraph_index());
        if (firstParagraph == 0) {
            firstParagraph = 1;
        }
        tv_paragraph_num.setText("Paragraph "+firstParagraph);
        dao = new HistoryDao(this);

        // The first question's paragraph row starts highlighted, with index 0 shown as paragraph 1.
        for (int i=0;i<read.getEnTexts().size();i++){
            if (i==firstParagraph-1){
                mGrayMap.put(i, true);
            }else {
                mGrayMap.put(i, false);
            }
        }
    }

    @Override
    protected void findView() {
        tporead_iv_back = (ImageView) findViewById(R.id.tporead_iv_back);
        Passage = (TextView) findViewById(R.id.Passage);
        xm_toefl_rl_vrcode = (RelativeLayout) findViewById(R.id.xm_toefl_rl_vrcode);
        tv_paragraph_num = (TextView) findViewById(R.id.tv_paragraph_num);
        tv_double_click = (TextView) findViewById(R.id.tv_double_click);
        tl_reading = (TouchLayout) findViewById(R.id.tl_reading);
        lv_reading= (ListView) findViewById(R.id.lv_reading);
        answer_card = (ImageView) findViewById(R.id.answer_card);
        tv_TPOread_num = (TextView) findViewById(R.id.tv_TPOread_num);
        tv_TPOread_analy = (TextView) findViewById(R.id.tv_TPOread_analy);
        tv_TPOread_audio = (TextView) findViewById(R.id.tv_TPOread_audio);
        vp_exer = (ViewPager) findViewById(R.id.vp_exer);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        tv_submit = (TextView) findViewById(R.id.tv_submit_read);
        // This submit button posts right away, whereas the answer card's submit button first
        // checks the login token.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        tv_hint = (TextView) findViewById(R.id.tv_hint);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tporead_iv_back:
                finish();
                // finish does not end this method, so the static answer stores are still cleared
                // afterwards, which lets the next exercise start with no leftover answers.
                GloableParameters.tpo_read_wrong_no.clear();
                GloableParameters.answers.clear();
                GloableParameters.wAnswers.clear();
                GloableParameters.gap1rAnswers.clear();
                GloableParameters.gap1Answers.clear();
                GloableParameters.gap2rAnswers.clear();
                GloableParameters.gap2Answers.clear();

                break;
            case R.id.answer_card:
                showAnswerCard();
                break;
            case R.id.tv_TPOread_analy:
                // Finds the live fragment by the "android:switcher:<pager id>:<position>" tag
                // under which a FragmentPagerAdapter registers its pages, marks that page as
                // analysed and grays the button.
                TpoReadBaseFragment baseFragment = (TpoReadBaseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp_exer.getId() + ":" + fmNum);
                isClickAnalasiz.put(fmNum, true);
                baseFragment.analizy();
                tv_TPOread_analy.setTextColor(getResources().getColor(R.color.tv_gray));
                break;
            case R.id.tv_TPOread_audio:
                MobclickAgent.onEvent(this,"TPO","讲解");
                // Up to three audio ids of the current question go to the player as mId1 to mId3,
                // and empty entries are skipped; the player is started even when the list is null.
                int index= vp_exer.getCurrentItem();
                List<String> audios = read.getTpo_question().get(index).getAudio();
                Intent intent = new Intent(this, CCPlayerActivity.class);
                if (audios != null) {
                    if (!TextUtils.isEmpty(audios.get(0))) {
                        intent.putExtra("mId1", audios.get(0));
                    }
                    if (audios.size() >= 2) {
                        if (!TextUtils.isEmpty(audios.get(1))) {
                            intent.putExtra("mId2", audios.get(1));
                        }
                    }
                    if (audios.size() >= 3) {
                        if (!TextUtils.isEmpty(audios.get(2))) {
                            intent.putExtra("mId3", audios.get(2));
                        }
                    }
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showAnswerCard(){

        // Tapping a cell jumps to that question without animation and closes the dialog, and the
        // card's submit button sends users who are not logged in to the login screen instead of
        // posting.
        MyDialog.showAnswerCard(this, new AnswerCardAdapter(this, read.getTpo_question().size(), read,false),new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vp_exer.setCurrentItem(position,false);
                MyDialog.dlgHomeWork.cancel();
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)) {
                    startActivity(new Intent(TpoExersiceActivity.this, LoginActivity.class));
                }else {
                    submit();
                }
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mNeedHighLightWordsP.clear();
        mNeedHighLightWordsP.add(position);

        if (position!=read.getTpo_question().size()-1){
            rl_submit.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
        }else {
            rl_submit.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
        }

        // This lets a page whose analysis was already opened keep the grayed button when the user
        // comes back to it.
        if (!isClickAnalasiz.get(position)) {
            tv_TPOread_analy.setTextColor(getResources().getColor(R.color.black));
        } else {
            tv_TPOread_analy.setTextColor(getResources().getColor(R.color.tv_gray));
        }
        answer_card.setImageResource(R.drawable.number_icon_1);
        xm_toefl_rl_vrcode.setVisibility(View.VISIBLE);
        tv_TPOread_num.setText((position + 1) + "/" + read.getTpo_question().size());
        fmNum=position;//fmNum是当前选择的页，根据这个判断加载那个fragment

        // Keywords are comma separated, for example "4,5" sets mGrayItem to 4, while an empty
        // string keeps the previous value.
        String[] splitsKeywords = read.getTpo_question().get(position).getParagraph_key_word().split(",");

        if(splitsKeywords.length>0 && !TextUtils.isEmpty(splitsKeywords[0])){
            mGrayItem=Integer.parseInt(splitsKeywords[0]);
        }

        String index = read.getTpo_question().get(position).getParagraph_index();
        int question_type=read.getTpo_question().get(position).getQuestion_type();
        // A paragraph index of 0 is shown as paragraph 1, and the grayed row is always the shown
        // number minus one.
        int paragraphIndex=Integer.parseInt(index);
        if (paragraphIndex ==0){
            paragraphIndex=1;
        }
        tv_paragraph_num.setText("Paragraph "+paragraphIndex);

        // All rows are set to false first so that only one paragraph stays grayed after the page
        // changes.
        resetGrayMap();
        mGrayMap.put(paragraphIndex-1,true);

        if (paragraphIndex!=-1){
            lv_reading.smoothScrollToPosition(paragraphIndex-1);
        }
        // 这里刷新的adapter
        listAdapter.notifyDataSetChanged();

        List<String> audios = read.getTpo_question().get(position).getAudio();//获取音频个数
        if (audios !=null && audios.size()>0){
            tv_TPOread_audio.setVisibility(View.VISIBLE);
        }else {
            tv_TPOread_audio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Finishes without the confirmation dialog and clears the same static answer stores as the
     * back icon.
     */
    public void onBackPressed() {
        finish();
        GloableParameters.tpo_read_wrong_no.clear();
        GloableParameters.answers.clear();
        GloableParameters.wAnswers.clear();
        GloableParameters.gap1rAnswers.clear();
        GloableParameters.gap1Answers.clear();
        GloableParameters.gap2rAnswers.clear();
        GloableParameters.gap2Answers.clear();
    }

    /**
     * Sets every paragraph row to not grayed; the map size follows the number of English
     * paragraphs.
     */
    private void resetGrayMap() {
        for (int i = 0; i < read.getEnTexts().size(); i++) {
            mGrayMap.put(i, false);
        }
    }

    /**
     * Grades every question, posts the report and, only on success, opens the report screen and
     * closes this one.
     */
    private void submit() {

        MyProgressDialog.waitFor("提交成绩，请稍候！",this);
        GloableParameters.tpo_read_wrong_no = getWrongNo();
        // Parsing the count as a double forces floating-point division, for example 10 questions
        // with 3 wrong gives 7 / 10.0 = 0.7.
        double doubleRate = (read.getTpo_question().size() - GloableParameters.tpo_read_wrong_no.size()) / Double.parseDouble(read.getTpo_question().size() + "");

        // The cast truncates, so 7 right out of 9 gives 0.777… and a rate of 77.
        int rate = (int)(doubleRate*100);

        ListenTypePostEntity listenTypePostEntity = new ListenTypePostEntity();
        List<ListenTypePostEntity.QuestionResults> questionResultses = new ArrayList<>();
        int totalCount = read.getTpo_question().size();
        // Correct questions are sent with is_correct 1 and wrong ones with 2, each with its
        // recorded answer and section number; this relies on getWrongNo having added one
        // mAnswerList entry per question.
        for(int i=0;i<=totalCount-1;i++){
            ListenTypePostEntity.QuestionResults results = new ListenTypePostEntity.QuestionResults();
            if (GloableParameters.tpo_read_wrong_no.contains(i)){
                results.setIs_correct(2);
                results.setAnswer(mAnswerList.get(i));
                results.setSection_number(read.getTpo_question().get(i).getSection_number());
            }else {
                results.setIs_correct(1);
                results.setAnswer(mAnswerList.get(i));
                results.setSection_number(read.getTpo_question().get(i).getSection_number());
            }
            questionResultses.add(results);
        }
        listenTypePostEntity.setQuestion_id(read.getQuestion_id());
        listenTypePostEntity.setQuestion_results(questionResultses);
        listenTypePostEntity.setRate(rate);
        listenTypePostEntity.custom_exercise_id=custom_exercise_id;
        listenTypePostEntity.setStartTime(getStartTime());
        listenTypePostEntity.setEndTime(TimeUtil.getCurrentTimeString());
        listenTypePostEntity.setPlanDayId(from);

        // On success the wrong-number list is cleared before the report screen opens, and only
        // then is the result set and the activity finished. On failure a readable message is shown
        // and the screen stays open so the user can submit again.
        ServiceApi.getInstance().getServiceContract(TPOListenServiceContract.class).postListenTypeReport(2, listenTypePostEntity, new Callback<TpoWrong>() {
            @Override
            public void success(TpoWrong entity, Response response) {
                GloableParameters.tpo_read_wrong_no.clear();
                startActivity(new Intent(TpoExersiceActivity.this, ReadReportActivity.class).putExtra("Passage", passage).
                        putExtra("TPONAME", tpoName).putExtra("QUESTION_ID", question_id).putExtra("OriginName", OriginName).
                        putExtra("GROUP_ID", groupId).putExtra("questions_id", question_id).putExtra("from",from));
                setResult(RESULT_OK);
                finish();
                MyProgressDialog.hitePD();
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                ToastUtil.showToast(TpoExersiceActivity.this,message);
                MyProgressDialog.hitePD();
            }

        });

    }

    /**
     * Returns the indices of wrong questions and refills mAnswerList, choosing the grading rule by
     * cardinality: "complex" for two-gap summary questions, "single" for one choice, and any other
     * value for multiple choice.
     */
    public List<Integer> getWrongNo(){
        List<Integer> list = new ArrayList<>();
        // 每次提交重新收集答案，与题目序号一一对应
        mAnswerList.clear();

        for (int i = 0; i < read.getTpo_question().size(); i++) {
            if(read.getTpo_question().get(i).getCardinality().equals("complex")){
                // Gap answers are looked up by section number rather than page index, and the r
                // maps hold the expected options for each gap.
                int sectionNum = read.getTpo_question().get(i).getSection_number();
                List<String> gap1Answers = GloableParameters.mGap1Answers.get(sectionNum);
                List<String> gap2Answers = GloableParameters.mGap2Answers.get(sectionNum);
                List<String> gap1rAnswers = GloableParameters.mGap1rAnswers.get(sectionNum);
                List<String> gap2rAnswers = GloableParameters.mGap2rAnswers.get(sectionNum);

                List<Boolean> bList = new ArrayList<>();
                // The recorded value joins both gaps, for example chosen "A","C" in gap 1 and
                // nothing in gap 2 gives "G1_AC|G2_N".
                String complexValue = "G1_";
                // An empty gap always makes the question wrong; for example, expected [A,C] with
                // chosen [A] adds true and false, so the question is wrong.
                if(gap1Answers == null || gap1Answers.size() == 0){
                    complexValue += "N";
                    bList.add(false);
                }else{
                    // A gap counts as right when every expected option in the r list was chosen.
                    // Extra choices in the gap add a false entry.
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
                }
                complexValue += "|G2_";
                if(gap2Answers == null || gap2Answers.size() == 0){
                    complexValue += "N";
                    bList.add(false);
                }else{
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
                }

                mAnswerList.add(complexValue);
                if (bList.contains(false)) {
                    list.add(i);
                }
            } else if (read.getTpo_question().get(i).getCardinality().equals("single")) {
                // Only the first chosen option is compared with the first key entry, and the
                // recorded answer is its last character, or "N" when nothing was chosen.
                if(GloableParameters.answers.get(i) != null){
                    if(TextUtils.isEmpty(GloableParameters.answers.get(i).get(0)) || !GloableParameters.answers.get(i).get(0).equals(read.getTpo_question().get(i).getAnswer().get(0))){
                        list.add(i);
                    }
                    mAnswerList.add(splitAnswer(GloableParameters.answers.get(i).get(0)));
                } else{
                    list.add(i);
                    mAnswerList.add("N");
                }
            } else {
                // Multiple choice is right only when the chosen count equals the key count and
                // every key is among the choices, so key [A,B] with [B,A] passes and [A] fails on
                // size. An empty key counts as wrong and is recorded as "N".
                List<Boolean> bList = new ArrayList<>();
                if(read.getTpo_question().get(i).getAnswer().size() == 0 || GloableParameters.answers.get(i) == null){
                    list.add(i);
                    mAnswerList.add("N");
                } else{
                    String multiValue = "";
                    if(read.getTpo_question().get(i).getAnswer().size() == GloableParameters.answers.get(i).size()){
                        for (int j = 0; j < read.getTpo_question().get(i).getAnswer().size(); j++) {
                            if(GloableParameters.answers.get(i).contains(read.getTpo_question().get(i).getAnswer().get(j))){
                                bList.add(true);
                            }else {
                                bList.add(false);
                            }
                        }
                    } else {
                        bList.add(false);
                    }
                    if (bList.contains(false)) {
                        list.add(i);
                    }
                    // The recorded value joins the last character of each choice in the order the
                    // choices were stored.
                    for (int k = 0; k < GloableParameters.answers.get(i).size(); k++) {
                        multiValue += splitAnswer(GloableParameters.answers.get(i).get(k));
                    }
                    mAnswerList.add(multiValue);
                }
            }
        }
        return list;
    }

    /**
     * Keeps only the final character, for example "optionB" becomes "B".
     */
    private String splitAnswer(String answer){
        return answer.substring(answer.length() - 1,answer.length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GloableParameters.tpo_read_wrong_no.clear();
        GloableParameters.answers.clear();
        GloableParameters.wAnswers.clear();
        GloableParameters.mGap1Answers.clear();
        GloableParameters.mGap2Answers.clear();
        GloableParameters.mGap1rAnswers.clear();
        GloableParameters.mGap2rAnswers.clear();
    }


}
