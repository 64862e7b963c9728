/*
 * Shows a TPO reading passage beside a swipeable page for each answered question, so the user can
 * review their results. init reads the results and settings from the launching Intent.
 * downLoadData then fetches the passage content through a Retrofit callback, and on success
 * initView builds the paragraph list and one fragment per result. The results list and the loaded
 * TPOQuestion are shared state. On every page change, the result's section_number selects a
 * question: that question's paragraph_index drives the gray, scrolled-to paragraph, and its audio
 * list drives the audio button. Before the fragments are built, putUserAnswer clears and refills
 * static answer maps in GloableParameters, keyed by section_number.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.TPOListenServiceContract;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.module.exercise.listeningcomprehension.TpoQuestionOption;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.fragment.TpoReadBaseFragment;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.TouchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TpoWrongActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = TpoWrongActivity.class.getSimpleName();

    private ListView lv_reading;
    private int passage;// TPO期数
    private String tpoName; // TPO篇章
    /**
     * Index into mQuestionResults of the page shown first, read from the "position" extra; after
     * filtering it indexes the filtered list.
     */
    private int mPosition;
    private int mGroupId;
    private TextView tv_paragraph_num;
    private ImageView answer_card;// 答题卡
    private TextView tv_TPOread_audio;// 音频
    private TouchLayout tl_reading;// 阅读内容布局
    private ViewPager vp_exer;
    private TextView Passage;// 标题
    private RelativeLayout rl_pb;
    private LinearLayout ll_no_wifi;
    private LinearLayout content;
    private ArrayList<TpoReadBaseFragment> fmList;
    private MyPagerAdapter vpAdapter;
    private TextView tv_TPOread_num;
    private MyReadingListAdapter listAdapter;

    /**
     * 1-based paragraph number of the highlighted paragraph, set from paragraph_index in
     * changeGrayPosition and passed to the full-text screen on double-tap.
     */
    private int mGrayItem = 1;
    private TPOQuestion mTPOQuestion;
    private TextView tv_TPOread_analy;
    private ImageView tporead_iv_back;
    /**
     * Holds only the section_number of the current result (0 until data loads) and is shared by
     * reference with the list adapter.
     */
    private List<Integer> mNeedHighLightWordsP;
    /**
     * Question index to gray flag for the paragraph list; changeGrayPosition clears all entries
     * and then marks key mGrayItem - 1.
     */
    private Map<Integer, Boolean> mGrayMap;
    private RelativeLayout xm_toefl_rl_vrcode;
    /**
     * With value 2, results with is_correct == 1 are dropped once content loads; any other value
     * keeps every result.
     */
    private int mSkipType;
    private List<ListenTypePostEntity.QuestionResults> mQuestionResults = new ArrayList<>();
    private Context mContext;
    /**
     * Holds the section_number of the selected result, not the page position; onClick uses it to
     * choose which question's audio to play.
     */
    private int index = 0; // viewpager 索引
    private int section_number;
    private int fromType;
    private int question_id;
    private String OriginName;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tpo_wrong);
    }
    @Override
    protected void findView() {
        mContext = this;
        tporead_iv_back = (ImageView) findViewById(R.id.tporead_iv_back);
        Passage = (TextView) findViewById(R.id.Passage);// 标题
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
     * 1 shows content, 2 shows the loading spinner, 3 shows the no-network layout; any other value
     * leaves visibility unchanged.
     */
    private void switchView(int type) {
        switch (type) {
            case 1:
                content.setVisibility(View.VISIBLE);
                rl_pb.setVisibility(View.GONE);
                ll_no_wifi.setVisibility(View.GONE);
                break;
            case 2:
                content.setVisibility(View.GONE);
                rl_pb.setVisibility(View.VISIBLE);
                ll_no_wifi.setVisibility(View.GONE);
                break;
            case 3:
                content.setVisibility(View.GONE);
                rl_pb.setVisibility(View.GONE);
                ll_no_wifi.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        tporead_iv_back.setOnClickListener(this);
        answer_card.setOnClickListener(this);
        tv_TPOread_audio.setOnClickListener(this);
        vp_exer.setOnPageChangeListener(this);
        lv_reading.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // firstVisibleItem is 0-based, so when row 2 is on top the label reads "Paragraph
                // 3".
                tv_paragraph_num.setText("Paragraph " + (firstVisibleItem + 1));
            }
        });
    }

    @Override
    protected void init() {
        // The "result" extra is required, because addAll throws on a null list.
        ArrayList<ListenTypePostEntity.QuestionResults> resultses = getIntent().getParcelableArrayListExtra("result");
        mQuestionResults.addAll(resultses);
        passage = getIntent().getIntExtra("Passage", 0);
        tpoName = getIntent().getStringExtra("TPONAME");
        mGroupId = getIntent().getIntExtra("GROUP_ID", 0);
        mPosition = getIntent().getIntExtra("position", 0);
        mSkipType = getIntent().getIntExtra("skipType", 0);
        // fromType defaults to 1 and is sent to getListenContent as a string.
        fromType = getIntent().getIntExtra("fromType", 1);
        OriginName = getIntent().getStringExtra("OriginName");
        tv_TPOread_analy.setTextColor(getResources().getColor(R.color.tv_gray));
        // Called only after the extras are read, because the request and its callback use passage,
        // fromType, OriginName and mSkipType.
        downLoadData();
        // Any message this handler receives opens the full-text screen at the currently
        // highlighted paragraph.
        tl_reading.doubleTapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 点击全文 布局
                Intent intent = new Intent(TpoWrongActivity.this, TpoReadAllActivity.class);
                // mTPOQuestion stays null until the content request succeeds.
                intent.putExtra("XMLCONTENT", mTPOQuestion);
                intent.putExtra("PASSAGENUM", mGrayItem);
                startActivity(intent);
            }
        };
    }

    private void downLoadData() {
        Passage.setText(OriginName);
        // The spinner stays up until the request finishes; the success path reaches switchView(1)
        // inside initView.
        switchView(2);
        fmList = new ArrayList<>();
        question_id = getIntent().getIntExtra("QUESTION_ID",0);
        mGrayMap = new HashMap<>();
        mNeedHighLightWordsP = new ArrayList<>();

        //默认的play所在的item
        mNeedHighLightWordsP.add(0);

        ServiceApi
                .getInstance()
                .getServiceContract(TPOListenServiceContract.class)
                .getListenContent(passage, String.valueOf(fromType), new retrofit.Callback<TPOQuestion>() {
                    @Override
                    public void success(TPOQuestion entity, Response response) {
                        mTPOQuestion = entity;
                        // The loop walks backwards so that removing index i does not shift entries
                        // not yet checked. For example, results [correct, wrong, correct] become
                        // [wrong].
                        if (mSkipType != 1) {
                            if (mSkipType == 2) {
                                //表示做错的
                                for (int i = mQuestionResults.size() - 1;i >= 0;i--) {
                                    if (mQuestionResults.get(i).getIs_correct() == 1) {
                                            mQuestionResults.remove(i);;
                                    }
                                }
                            }
                        }
                        stopLoading();
                        // initView runs only after filtering, so page count, mPosition and the
                        // answer maps all refer to the filtered list.
                        initView();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure the no-network layout replaces the spinner and a readable
                        // error is shown as a toast; no views are built.
                        stopLoading();
                        switchView(3);
                        String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                        ToastUtil.showToast(TpoWrongActivity.this, message);
                    }
                });

    }


    /**
     * Requires mPosition to be a valid index in the filtered results and every section_number to
     * be a valid index into tpo_question, otherwise the get calls throw. For example, filtering
     * out every result leaves the list empty and get(mPosition) fails.
     */
    private void initView() {
        for (int i = 0; i < mTPOQuestion.getTpo_question().size(); i++) {
            // Every question starts ungrayed; changeGrayPosition below picks the one to gray.
            mGrayMap.put(i, false);
        }

        // Uses the first page's section_number so the audio button matches that page before any
        // swipe happens.
        index = mQuestionResults.get(mPosition).getSection_number();
        List<String> audios = mTPOQuestion.getTpo_question().get(index).getAudio();
        if (audios != null && audios.size() > 0) {
            tv_TPOread_audio.setVisibility(View.VISIBLE);
        } else {
            tv_TPOread_audio.setVisibility(View.GONE);
        }
        tv_TPOread_audio.setTextColor(getResources().getColor(R.color.black));

        // Each result is paired with the question of tpo_question at its section_number.
        putUserAnswer(mQuestionResults);
        listAdapter = new MyReadingListAdapter(
                this, mTPOQuestion, null, mGrayMap, false, mNeedHighLightWordsP);
        lv_reading.setAdapter(listAdapter);
        lv_reading.setSelected(true);

        // Each page gets its page index (fmNum), the whole passage, and the section_number that
        // ties it to one question.
        for (int i = 0; i < mQuestionResults.size(); i++) {
            TpoReadBaseFragment fragment = new TpoReadBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fmNum", i);
            bundle.putInt("dialogNum", mTPOQuestion.getTpo_question().size());
            bundle.putSerializable("XMLCONTENT", mTPOQuestion);
            bundle.putString("TPONAME",tpoName);
            if(mQuestionResults != null){
                bundle.putInt("section_number", mQuestionResults.get(i).getSection_number());
            }
            fragment.setArguments(bundle);
            fmList.add(fragment);
        }

        vpAdapter = new MyPagerAdapter(getSupportFragmentManager(), fmList);
        vp_exer.setAdapter(vpAdapter);
        // The limit is above the page count, so every fragment is kept alive, and analizy in the
        // post below can reach each one.
        vp_exer.setOffscreenPageLimit(mQuestionResults.size() + 1);
        vp_exer.setCurrentItem(mPosition);

        // The counter is 1-based, so mPosition 0 with 5 results shows "1/5"; changeGrayPosition
        // sets the same text again.
        tv_TPOread_num.setText((mPosition + 1) + "/" + (mQuestionResults.size()));

        // 页面的视图在 ViewPager 首次布局后才有，解析放到那之后
        vp_exer.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mQuestionResults.size(); i++) {
                    fmList.get(i).analizy();
                }
            }
        });
        switchView(1);
        // Highlights the paragraph of the result on show. setSelection converts the 1-based
        // paragraph index into a 0-based row.
        changeGrayPosition(mPosition);
        lv_reading.setSelection(mGrayItem - 1);
    }

    /**
     * Converts each stored answer string into lists in static maps keyed by section_number, chosen
     * by the question's cardinality. "N" stores a null entry. For "single", "B" becomes [B]. For
     * "multiple", "ACD" becomes [A, C, D]. Any other cardinality is read as two gaps, so
     * "X_AB|Y_C" puts [A, B] in mGap1Answers and [C] in mGap2Answers. Two results with the same
     * section_number overwrite each other.
     */
    private void putUserAnswer(List<ListenTypePostEntity.QuestionResults> questionResults) {

        // These maps are static and outlive this screen, so they are emptied first to drop a
        // previous session's answers; the gap1, gap2 and r maps are cleared here but not refilled.
        GloableParameters.answers.clear();
        GloableParameters.gap1Answers.clear();
        GloableParameters.gap2Answers.clear();

        GloableParameters.gap1rAnswers.clear();
        GloableParameters.gap2rAnswers.clear();
        GloableParameters.mGap1Answers.clear();
        GloableParameters.mGap2Answers.clear();

        for (int i = 0; i < questionResults.size(); i++) {
            String type = mTPOQuestion.getTpo_question().get(questionResults.get(i).getSection_number()).getCardinality();
            // Upper-casing makes "n" and lowercase letters match the "N" check and the stored
            // letters.
            String result = mQuestionResults.get(i).getAnswer().toUpperCase();

            if (result.equals("N")) {
                GloableParameters.answers.put(mQuestionResults.get(i).getSection_number(), null);
            } else if (type.equals("single")) {
                List<String> list = new ArrayList<>();
                list.add(result);
                GloableParameters.answers.put(mQuestionResults.get(i).getSection_number(), list);
            } else if (type.equals("multiple")) {
                char[] chars = result.toCharArray();
                List<String> list = new ArrayList<>();
                for (int j = 0; j < chars.length; j++) {
                    String r = String.valueOf(chars[j]);
                    list.add(r);
                }

                GloableParameters.answers.put(mQuestionResults.get(i).getSection_number(), list);
            } else {
                // gap answers are separated by "|", each gap as "<prefix>_<letters>"
                String[] split = result.split("\\|");
                // Both segments around "|" are read, so a gap answer must contain the separator
                // with text on each side; an empty segment skips that gap.
                if (!TextUtils.isEmpty(split[0])) {
                    String gap1 = split[0];
                    String[] gap1Array = gap1.split("_");
                    if (gap1Array != null && gap1Array.length > 1) {
                        // A first gap answered "N" stores nothing, so that section has no entry in
                        // mGap1Answers.
                        if (gap1Array[1].equals("N")) {
                        } else {
                            char[] gap1Answer = gap1Array[1].toCharArray();
                            List<String> mGap1 = new ArrayList<>();
                            for (int j = 0; j < gap1Answer.length; j++) {
                                mGap1.add(String.valueOf(gap1Answer[j]));
                            }
                            GloableParameters.mGap1Answers.put(questionResults.get(i).getSection_number(), mGap1);

                        }
                    }
                }

                if (!TextUtils.isEmpty(split[1])) {
                    String gap2 = split[1];
                    String[] gap2Array = gap2.split("_");
                    if (gap2Array != null && gap2Array.length > 1) {
                        // A second gap whose letters end in "N" stores nothing for that section.
                        if(!gap2Array[1].endsWith("N")){
                                char[] gap2Answer = gap2Array[1].toCharArray();
                                List<String> mGap2 = new ArrayList<>();
                                for (int j = 0; j < gap2Answer.length; j++) {
                                    mGap2.add(String.valueOf(gap2Answer[j]));
                                    GloableParameters.mGap2Answers.put(questionResults.get(i).getSection_number(), mGap2);
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * 滑动viewpager 监听
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 选中 viewpager fragment
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // index follows the selected page and is used for the audio lookup here and in onClick.
        // That lookup is by section_number, not by page position.
        index = mQuestionResults.get(position).getSection_number();
        List<String> audios = mTPOQuestion.getTpo_question().get(index).getAudio();
        if (audios != null && audios.size() > 0) {
            tv_TPOread_audio.setVisibility(View.VISIBLE);
        } else {
            tv_TPOread_audio.setVisibility(View.GONE);
        }
        tv_TPOread_audio.setTextColor(getResources().getColor(R.color.black));
        // Each page change resets the answer card icon and re-shows the vrcode layout.
        answer_card.setImageResource(R.drawable.number_icon_1);
        xm_toefl_rl_vrcode.setVisibility(View.VISIBLE);

        // Also updates the "n/total" counter and the highlighted paragraph for the new page.
        changeGrayPosition(position);
    }

    /**
     * 改变阅读 Paragraph
     */
    private void changeGrayPosition(int position) {
        // Cleared first so the adapter only ever sees the current section_number.
        mNeedHighLightWordsP.clear();
        section_number = mQuestionResults.get(position).getSection_number();

        mNeedHighLightWordsP.add(section_number);
        tv_TPOread_num.setText((position + 1) + "/" + mQuestionResults.size());
        // paragraph_index must be numeric text, or parseInt throws. For example, "3" gives
        // mGrayItem 3, and list row 2 is grayed and scrolled to.
        mGrayItem = Integer.parseInt(mTPOQuestion.getTpo_question().get(section_number).getParagraph_index());

        // All flags are reset before one is set, so only the current paragraph stays gray after
        // swiping.
        resetGrayMap();
        mGrayMap.put(mGrayItem - 1, true);
        if (mGrayItem != -1) {
            lv_reading.smoothScrollToPosition(mGrayItem - 1);
        }
        // The adapter reads mGrayMap and mNeedHighLightWordsP when binding rows, so it must redraw
        // after both change.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * viewpager 滑动状态改变 监听
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void resetGrayMap() {
        for (int i = 0; i < mTPOQuestion.getTpo_question().size(); i++) {
            mGrayMap.put(i, false);
        }
    }

    // Button 监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tporead_iv_back://                返回
                finish();
                break;
            case R.id.answer_card://                答题卡
                showAnswerCard();
                break;
            case R.id.tv_TPOread_audio://           播放器
                // Records an analytics event for opening the explanation audio.
                MobclickAgent.onEvent(this, "TPO", "讲解");

                Intent intent = new Intent(this, CCPlayerActivity.class);
                // The button is visible only when this list is non-empty (see onPageSelected and
                // initView), which is what makes get(0) below valid.
                List<String> audios = mTPOQuestion.getTpo_question().get(index).getAudio();

                // Up to three audio ids are passed as mId1 to mId3; entries that are empty or
                // missing are left out of the Intent.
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

    /**
     * The card lists the same mQuestionResults the pager uses, so tapping item i jumps straight to
     * page i without animation and then closes the dialog.
     */
    private void showAnswerCard() {
        MyDialog.showAnswerCard(this, new MyAnswerCardAdapter(this, mQuestionResults), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {// 选中的条目
                vp_exer.setCurrentItem(position, false);
                MyDialog.dlgHomeWork.cancel();
            }
        }, null);
    }

    /**
     * Renders one answer-card cell per result: blue for is_correct == 1 and red for any other
     * value, labelled with the 1-based question number.
     */
    public class MyAnswerCardAdapter extends BaseAdapter {
        private Context mContext;
        private List<ListenTypePostEntity.QuestionResults> mTpo_results;
        private ViewHolder mHolder;

        public MyAnswerCardAdapter(Context context, List<ListenTypePostEntity.QuestionResults> userAnswer) {
            this.mContext = context;
            this.mTpo_results = userAnswer;
        }

        @Override
        public int getCount() {
            return mTpo_results.size();
        }

        @Override
        public Object getItem(int i) {
            return mTpo_results.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views carry their holder in the tag, so findViewById runs only when a cell
            // is first inflated.
            if (view != null) {
                mHolder = (ViewHolder) view.getTag();
            } else {
                mHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_answer_card, null);
                mHolder.tv_nook = (TextView) view.findViewById(R.id.tv_num_nook);
                view.setTag(mHolder);
            }

            int isCorrect = mTpo_results.get(i).getIs_correct();
            if (1 == isCorrect) { // 对
                mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_blue));
                mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_4);
            } else {    // 错
                mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_red));
                mHolder.tv_nook.setBackgroundResource(R.drawable.number_btn_2);
                mHolder.tv_nook.setTextColor(mContext.getResources().getColor(R.color.tv_red));
            }
            // section_number is 0-based, so section 4 is labelled "5".
            mHolder.tv_nook.setText((mTpo_results.get(i).getSection_number()+1) + "");

            return view;
        }

        class ViewHolder {
            TextView tv_nook;
        }
    }
}
