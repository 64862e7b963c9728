/*
 * Shows the report for one vocabulary practice unit: the accuracy rate and average speed, a result
 * badge, the list of wrongly answered words, and buttons to redo everything, redo only the wrong
 * words, or move on. init reads the launch intent in receiveMsg. It then either fetches the report
 * from the server (vaca_answer_flag 1, the default) or renders at once from the intent's
 * BFVocabularyResultDetailEntity and the shared GloableParameters.wordsInfoList. Both paths end in
 * exectueView, which only reads fields filled by the earlier step, so those fields must be set
 * before it runs. The GloableParameters lists are state shared with the exercise screen: the redo
 * buttons clear or refill them before launching it, and onDestroy clears three of them.
 */
package com.alnoria.toefl.baofen.read.vocabulary;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.api.VocabularyServiceContract;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;
import com.alnoria.toefl.baofen.common.GoNextActivity;
import com.alnoria.toefl.entity.BFVocabularyResultDetailEntity;
import com.alnoria.toefl.entity.VocabularyResult;
import com.alnoria.toefl.entity.VocabularyResultDetail;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ParseXmlUtilss;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.adapters.VocabularyWrongAdapter;
import com.alnoria.toefl.view.global.GloableParameters;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaofenVocabularyReport extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VocabularyExerAnswerView";

    /**
     * Report mode, read from vaca_answer_flag in receiveMsg: 1 fetches from the server, and 0
     * means the wrong words of this attempt sit in GloableParameters.wordsInfoList. The -1 start
     * value is always replaced, because the extra defaults to 1.
     */
    private int status = -1;
    private ListView lv_list;

    private TextView tv_show_right;
    private TextView tv_show_word;
    private TextView tv_redo_all;
    private TextView tv_redo_wrong;
    private TextView tv_goto_next;
    private TextView tv_vocal_report_title;


    private ImageView iv_vocal_report_share;
    private ImageView iv_back;
    private ImageView iv_all_right_bg;
    private ImageView percentage_icon;
    private ImageView speed1;
    private RelativeLayout ll_have_data;
    private RelativeLayout ll_result_icon;
    private LinearLayout wait;
    private LinearLayout ll_bottom;

    private String avgSpeed;
    /**
     * Word-group index passed on to the exercise screen and stamped onto each parsed word; it is
     * read only in server mode and otherwise stays empty.
     */
    private String index = "";
    private String planTitle;
    private String str;


    private int groupId;
    /**
     * Accuracy percentage that drives the badge thresholds in exectueView; it comes from the rate
     * extra or from the server's rate.
     */
    private int right;
    private Intent intent;
    private int dateSeq;
    private int nextDateSeq;
    private int nextUnitId;
    private int nextModuleType;
    /**
     * Level that picks the trophy and speed-flag images; any value outside 0 to 4 hides both
     * icons.
     */
    private int group_level;
    private int userPlanId;
    private int vocabularySqe;
    private int openDate;
    private int nextUnitSeq;
    /**
     * Chooses what tv_goto_next does: -1 shows a locked message, 0 and 1 open the next unit, and
     * 2, 3 and 4 go to plan-level screens; any other value makes the button do nothing.
     */
    private int completeStatus;
    private int isRewardCoupon;

    /**
     * Wrong words shown in lv_list and handed to the redo-wrong exercise; null until exectueView
     * (mode 0) or a successful fetch creates it.
     */
    private List<WordsInfo> listWrong;

    private VocabularyResultDetail data;

    private View view_no_net;

    private VocabularyWrongAdapter vocaAdapter;

    private List<WordsInfo> listAll;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.baofen_activity_vocabulary_report);
    }

    @Override
    protected void findView() {
        view_no_net = findViewById(R.id.view_no_net);
        tv_vocal_report_title = (TextView) findViewById(R.id.tv_vocal_report_title);
        iv_vocal_report_share = (ImageView) findViewById(R.id.iv_vocal_report_share);
        iv_all_right_bg = (ImageView) findViewById(R.id.iv_all_right_bg);

        wait = (LinearLayout) findViewById(R.id.wait);
        ll_have_data = (RelativeLayout) findViewById(R.id.ll_have_data);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_result_icon = (RelativeLayout) findViewById(R.id.ll_result_icon);
        tv_show_right = (TextView) findViewById(R.id.tv_show_right);
        tv_redo_wrong = (TextView) findViewById(R.id.tv_redo_wrong);
        tv_goto_next = (TextView) findViewById(R.id.tv_goto_next);
        tv_show_word = (TextView) findViewById(R.id.tv_show_word);
        iv_back = (ImageView) findViewById(R.id.iv_listenvocal_report_back);
        tv_redo_all = (TextView) findViewById(R.id.tv_redo_all);
        speed1 = (ImageView) findViewById(R.id.speed1);
        percentage_icon = (ImageView) findViewById(R.id.percentage_icon);
        lv_list = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    protected void setListener() {
        onClick();
    }

    @Override
    protected void init() {
        this.setName(TAG);
        // receiveMsg must run first, because executeData branches on status and the title below
        // uses vocabularySqe, and receiveMsg sets both.
        receiveMsg();
        executeData();
        tv_vocal_report_title.setText("Unit " + vocabularySqe + " 练习报告");
    }

    private void receiveMsg() {
        Intent intent = getIntent();
        // A launch without this extra gets 1 and so fetches from the server.
        status = intent.getIntExtra("vaca_answer_flag", 1);
        if (status == 1) {
            index = intent.getStringExtra("vocabularyIndex");
            dateSeq = intent.getIntExtra("dateSeq", 0);
            userPlanId = intent.getIntExtra("userPlanId", 0);
            groupId = intent.getIntExtra("vocabularyId", 0);
            vocabularySqe = intent.getIntExtra("vocabularySqe", 0);
            iv_vocal_report_share.setVisibility(View.GONE);
        } else {
            // Any mode other than 1 expects a serialized BFVocabularyResultDetailEntity under
            // "info", while rate, unit id, date and sequence still arrive as plain int extras.
            BFVocabularyResultDetailEntity extra = (BFVocabularyResultDetailEntity) intent.getSerializableExtra("info");
            completeStatus = extra.getCompleteStatus();
            avgSpeed = extra.getAvgSpeed();
            groupId = intent.getIntExtra("vocabularyId", 0);
            dateSeq = intent.getIntExtra("dateSeq", 0);
            isRewardCoupon = extra.getIsRewardCoupon();
            vocabularySqe = intent.getIntExtra("vocabularySqe", 0);
            userPlanId = extra.getUserPlanId();
            group_level = extra.getGroupLevel();
            nextDateSeq = extra.getNextDateSeq();
            nextUnitId = extra.getNextUnitId();
            right = intent.getIntExtra("rate", 0);
            nextModuleType = extra.getNextModuleType();

            nextUnitSeq = extra.getNextUnitSeq();
            nextUnitId = extra.getNextUnitId();
            openDate = extra.getStartDate();
            planTitle = extra.getPlanTitle();
        }
    }

    /**
     * Renders the report from fields already filled by receiveMsg or the server callback: the
     * score line, the layout for a perfect or imperfect rate, the wrong-word adapter and the level
     * icons.
     */
    private void exectueView() {
        if (status == 0) {
            // Copies the shared list rather than keeping a reference, so later clearing of
            // GloableParameters.wordsInfoList (onDestroy, redo all) leaves this list intact.
            listWrong = new ArrayList<>();
            listWrong.addAll(GloableParameters.wordsInfoList);
            // Mode 0 labels the line as this attempt's result; the server path labels the same two
            // values as the best result.
            tv_show_right.setText("本次练习：正确率:" + right + "%   平均速度:" + avgSpeed + "/题");

        } else {
            tv_show_right.setText("最好成绩：正确率:" + right + "%   平均速度:" + avgSpeed + "/题");
        }


        // A perfect rate hides the wrong-word list, the badge and the redo-wrong button and shows
        // the all-correct background; no adapter is set in this case.
        if (right == 100) {
            showShare(100);
            iv_all_right_bg.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            tv_show_word.setVisibility(View.GONE);
            ll_result_icon.setVisibility(View.GONE);
            tv_redo_wrong.setVisibility(View.GONE);
        } else {
            tv_redo_all.setBackgroundResource(R.drawable.selector_baofen_next);
            tv_goto_next.setBackgroundResource(R.drawable.selector_baofen_next);
            lv_list.setVisibility(View.VISIBLE);
            tv_show_word.setVisibility(View.VISIBLE);
            ll_result_icon.setVisibility(View.VISIBLE);
            iv_all_right_bg.setVisibility(View.GONE);
            // Badge thresholds, for example: 45 gives jieguo_4, 70 gives jieguo_3, 85 gives
            // jieguo_2 with jiangbei_2, and 90 or more gives jieguo_2 with jiangbei_1.
            if (right < 50) {
                ll_result_icon.setBackgroundResource(R.drawable.jieguo_4);

            } else if (right <= 80) {
                ll_result_icon.setBackgroundResource(R.drawable.jieguo_3);
            } else {
                if (right >= 90) {
                    percentage_icon.setImageResource(R.drawable.jiangbei_1);
                } else {
                    percentage_icon.setImageResource(R.drawable.jiangbei_2);
                }
                ll_result_icon.setBackgroundResource(R.drawable.jieguo_2);

            }
            vocaAdapter = new VocabularyWrongAdapter(this, 0, 1, listWrong);
            lv_list.setAdapter(vocaAdapter);
            showShare(right);

        }
        // Runs after the rate badge, so for levels 0 to 4 this trophy replaces the one picked
        // above. For example, level 3 shows jiangbei_1 with speed_qizi_2, while any other level
        // hides both icons.
        if (group_level == 0) {
            percentage_icon.setImageResource(R.drawable.jiangbei_2);
            speed1.setImageResource(R.drawable.speed_qizi_4);
        } else if (group_level == 1) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_4);
        } else if (group_level == 2) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_3);
        } else if (group_level == 3) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_2);
        } else if (group_level == 4) {
            percentage_icon.setImageResource(R.drawable.jiangbei_1);
            speed1.setImageResource(R.drawable.speed_qizi_1);
        } else {
            percentage_icon.setVisibility(View.INVISIBLE);
            speed1.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hides the share icon for every rate; the argument is not read.
     */
    private void showShare(int right) {
        iv_vocal_report_share.setVisibility(View.GONE);
    }

    /**
     * Registers this activity as the single click listener; onClick(View) then dispatches on the
     * view id.
     */
    private void onClick() {
        view_no_net.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_goto_next.setOnClickListener(this);
        tv_redo_all.setOnClickListener(this);
        tv_redo_wrong.setOnClickListener(this);
        iv_vocal_report_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_listenvocal_report_back:
                finish();
                break;

            // Empties the shared exercise lists and relaunches the same unit with vocabularyStatus
            // 3, passing the current ids. It then closes this report.
            case R.id.tv_redo_all:
                MobclickAgent.onEvent(this, "词汇", "重新挑战");
                GloableParameters.wordsInfoList.clear();
                GloableParameters.vocabularyList.clear();
                GloableParameters.vocabularyMap.clear();

                intent = new Intent(this, BaofenVocabularyExerciseActivity.class);
                intent.putExtra("vocabularyStatus", 3);
                intent.putExtra("vocabularyIndex", index);
                intent.putExtra("vocabularySqe", vocabularySqe);
                intent.putExtra("userPlanId", userPlanId);
                intent.putExtra("dateSeq", dateSeq);
                intent.putExtra("vocabularyId", groupId);

                startActivity(intent);
                finish();
                break;
            // Hands the wrong words over through GloableParameters.wrongLists with
            // vocabularyStatus 4. Unlike the other routes, this report stays open underneath; a
            // null or empty list only shows a toast.
            case R.id.tv_redo_wrong:
                if (listWrong != null && listWrong.size() != 0) {
                    MobclickAgent.onEvent(this, "词汇", "纠错练习");
                    GloableParameters.vocabularyFlag = 0;
                    GloableParameters.wrongLists.clear();
                    GloableParameters.wrongLists.addAll(listWrong);
                    GloableParameters.vocabularyList.clear();
                    GloableParameters.vocabularyMap.clear();
                    intent = new Intent(this, BaofenVocabularyExerciseActivity.class);
                    intent.putExtra("vocabularyStatus", 4);
                    intent.putExtra("vocabularyIndex", index);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "没有错题");
                }
                break;
            case R.id.tv_goto_next:
                switch (completeStatus) {
                    case -1:
                        ToastUtil.showToast(this, "下一单元未解锁");
                        break;
                    case 0:
                        // Cases 0 and 1 keep the current dateSeq and switch to the next unit's id
                        // and sequence: 0 opens that unit's exercise, while 1 reopens this report
                        // in server mode (flag 1) for it.
                        nextDateSeq = dateSeq;
                        intent = new Intent(this, BaofenVocabularyExerciseActivity.class);
                        intent.putExtra("vocabularyStatus", 3);
                        intent.putExtra("vocabularyIndex", index);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("dateSeq", nextDateSeq);
                        intent.putExtra("vocabularyId", nextUnitId);
                        intent.putExtra("vocabularySqe", nextUnitSeq);

                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        nextDateSeq = dateSeq;
                        intent = new Intent(this, BaofenVocabularyReport.class);
                        intent.putExtra("vaca_answer_flag", 1);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("dateSeq", nextDateSeq);
                        intent.putExtra("vocabularyId", nextUnitId);
                        intent.putExtra("vocabularySqe", nextUnitSeq);

                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        // Case 2 sends the plan title, both dates, the open date and the next
                        // module type to GoNextActivity; cases 3 and 4 send the same data, minus
                        // userPlanId, to BaoFinishActivity.
                        intent = new Intent(this, GoNextActivity.class);
                        intent.putExtra("planName", planTitle);
                        intent.putExtra("dateSeq", dateSeq);
                        intent.putExtra("openDate", openDate);
                        intent.putExtra("nextModuleType", nextModuleType);
                        intent.putExtra("userPlanId", userPlanId);
                        intent.putExtra("nextDateSeq", nextDateSeq);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                    case 4:
                        intent = new Intent(this, BaoFinishActivity.class);
                        intent.putExtra("planName", planTitle);
                        intent.putExtra("dateSeq", dateSeq);
                        intent.putExtra("nextModuleType", nextModuleType);
                        intent.putExtra("nextDateSeq", nextDateSeq);
                        intent.putExtra("openDate", openDate);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            // Tapping the no-network view retries the fetch.
            case R.id.view_no_net:
                getData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties three shared word lists. wrongLists is not touched here, so words handed to a
        // redo-wrong exercise stay in place.
        GloableParameters.wordsAllList.clear();
        GloableParameters.wordsInfoWrongList.clear();
        GloableParameters.wordsInfoList.clear();
    }

    /**
     * Mode 1 must fetch before anything can be drawn, while every other mode already has its data
     * from the intent and renders at once.
     */
    private void executeData() {
        if (status == 1) {
            getData();
        } else {
            exectueView();
        }
    }

    private void getData() {
        // Without a connection no request is sent and the no-network view is shown; tapping that
        // view calls this method again.
        if (!NetWork.netIsAvailable(this)) {
            showFailure();
        } else {
            showLoading();
            // Sends the user token and the three ids as strings. Retrofit's Callback reports
            // later, so the report fields are filled only inside success.
            ServiceApi.getInstance().getServiceContract(VocabularyServiceContract.class).getVocabularyReport(GloableParameters.userInfo.getToken(),
                    dateSeq + "", userPlanId + "", groupId + "", new Callback<VocabularyResult>() {
                        @Override
                        public void success(VocabularyResult entity, Response response) {
                            wait.setVisibility(View.GONE);
                            // Status 0 marks a usable report, and any other status shows the
                            // no-network view with the server's message as a toast.
                            if (entity.getStatus() == 0) {
                                data = entity.getResult();
                                listWrong = new ArrayList<>();
                                group_level = data.getGroupLevel();
                                nextUnitId = data.getNextUnitId();
                                nextUnitSeq = data.getNextUnitSeq();
                                nextModuleType = data.getNextModuleType();
                                completeStatus = data.getCompleteStatus();
                                openDate = data.getStartDate();
                                planTitle = data.getPlanTitle();
                                // Only statuses past the current unit take the next date from the server
                                if (completeStatus == -1 || completeStatus == 0 || completeStatus == 1) {
                                    nextDateSeq = dateSeq;
                                } else {
                                    // For example, completeStatus 2 takes the server's next date,
                                    // and GoNextActivity later receives that as nextDateSeq.
                                    nextDateSeq = data.getNextDateSeq();
                                }
                                right = data.getRate();
                                avgSpeed = data.getAvgSpeed();
                                // Each result message holds XML content, which is parsed into a
                                // WordsInfo and tagged with this group's index, flag "2" and the
                                // question id and number as strings. A missing or empty list
                                // leaves listWrong empty but non-null.
                                if (data.getResultMessages() != null && data.getResultMessages().size() != 0) {
                                    for (int i = 0; i < data.getResultMessages().size(); i++) {
                                        WordsInfo wordsInfo = ParseXmlUtilss.parseWordsInfo(data.getResultMessages().get(i).getContent());
                                        wordsInfo.setWordsGroup(index);
                                        wordsInfo.setFlag("2");
                                        wordsInfo.setQuestionId("" + data.getResultMessages().get(i).getQuestionId());
                                        wordsInfo.setQuestionNumber("" + data.getResultMessages().get(i).getQuestionNumber());

                                        listWrong.add(wordsInfo);
                                    }
                                }
                                // exectueView needs every field set above, and showSuccess comes
                                // after it so the data views appear only once they are filled.
                                exectueView();
                                showSuccess();
                            } else {
                                showFailure();
                                ToastUtil.showToast(BaofenVocabularyReport.this, entity.getMessage());
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // Network and HTTP errors become a readable toast plus the no-network
                            // view, from which the user can retry.
                            String message = ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError);
                            ToastUtil.showToast(BaofenVocabularyReport.this, message);
                            showFailure();
                        }
                    });

        }

    }

    /**
     * The three show methods put the same five views into exclusive states: failure shows only
     * view_no_net, loading only wait, and success shows the list, data area and bottom bar.
     */
    private void showFailure() {
        lv_list.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        ll_have_data.setVisibility(View.GONE);
        wait.setVisibility(View.GONE);
        view_no_net.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        lv_list.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        ll_have_data.setVisibility(View.GONE);
        wait.setVisibility(View.VISIBLE);
        view_no_net.setVisibility(View.GONE);
    }

    /**
     * Called only from the server callback, after exectueView; mode 0 never calls it.
     */
    private void showSuccess() {
        lv_list.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
        ll_have_data.setVisibility(View.VISIBLE);
        wait.setVisibility(View.GONE);
        view_no_net.setVisibility(View.GONE);
    }
}
