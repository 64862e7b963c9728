/*
 * Shows the result of one reading exercise group as a score, a verdict image and a grid of
 * numbered cells colored by correctness, then sends the user to a retry, the next group or a
 * wrong-answer review. init chooses local mode, which grades answers held in GloableParameters
 * against the TpoExerciseTypeContent passed in the intent, or net mode, which reads counts and
 * per-question flags from GloableParameters.tpoResultInfo. Both modes produce rightNum and
 * totalNumberExercise, which give a rounded rate that picks the panel and image. MyAdapter colors
 * each cell with its own per-type checks and records wrong answers in GloableParameters.wAnswers
 * while binding. The shared GloableParameters state must be filled before this screen starts, and
 * onDestroy clears part of it.
 */
package com.alnoria.toefl.view.activities.tpo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.TpoReadServiceContract;
import com.alnoria.toefl.entity.TPOReadEventBusEntity;
import com.alnoria.toefl.entity.TpoExerciseTypeContent;
import com.alnoria.toefl.entity.TpoReadExerciseTypeInfoResult;
import com.alnoria.toefl.entity.TpoWrong;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.tpo.newread.ReadMainExerciseTypes;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExerciseTypeWrongActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExersiceTypeActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the click listener for all of its buttons, so onClick dispatches on the view id.
 */
public class TPOExerciseTypeReportActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv_report;
    private TextView go_next, review_wrong, do_again, report_title,tv_right,tv_wrong,tv_go_next,tv_do_again;
    private String tponame, passage, netOrLocal, group_id;
    /**
     * Set only in local mode and left null in net mode, so every branch that reads it is guarded
     * by netOrLocal or isLocal.
     */
    private TpoExerciseTypeContent mTpoExerciseTypeContent;
    private List<Boolean> list, bList;
    /**
     * rightNum counts correct answers and totalNumberExercise is the divisor of the rate; mAmount
     * sizes the grid only in local mode. The next_* fields are read from the intent, while goNext
     * works from GloableParameters.next_status and next_group_id instead.
     */
    private int rightNum, totalNumberExercise = 0, mAmount, custom_exercise_id, from, question_id,  next_group_id, next_sequence_number, next_status;
    private int is_old;
    private ProgressDialog pd;
    /**
     * rightNum over totalNumberExercise, rounded to two places and clamped at both ends in init.
     */
    private double rate;
    private boolean isLocal;
    private RelativeLayout rl_allright,rl_notallcorrect;
    private ImageView tporead_report_result;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_listen_excersice_report);
    }

    @Override
    protected void findView() {

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_wrong = (TextView) findViewById(R.id.tv_wrong);
        do_again = (TextView) findViewById(R.id.do_again);
        tv_do_again = (TextView) findViewById(R.id.tv_do_again);
        report_title = (TextView) findViewById(R.id.report_title);
        gv_report = (GridView) findViewById(R.id.gv_report);
        tporead_report_result = (ImageView) findViewById(R.id.tporead_report_result);
        tv_go_next = (TextView) findViewById(R.id.tv_go_next);
        go_next = (TextView) findViewById(R.id.go_next);
        review_wrong = (TextView) findViewById(R.id.review_wrong);
        rl_notallcorrect = (RelativeLayout)findViewById(R.id.rl_notallcorrect);
        rl_allright = (RelativeLayout)findViewById(R.id.rl_allright);
    }

    @Override
    protected void setListener() {
        do_again.setOnClickListener(this);
        tv_do_again.setOnClickListener(this);
        go_next.setOnClickListener(this);
        tv_go_next.setOnClickListener(this);
        review_wrong.setOnClickListener(this);
        // The finish view has no field because it only needs a listener.
        findViewById(R.id.finish).setOnClickListener(this);

    }

    @Override
    protected void init() {

        list = new ArrayList<Boolean>();
        bList = new ArrayList<Boolean>();
        netOrLocal = getIntent().getStringExtra("NetOrLocal");
        // NetOrLocal must be present: a missing extra gives null and equals throws. Any value
        // other than "local" means net mode.
        isLocal = netOrLocal.equals("local");
        passage = getIntent().getStringExtra("passage");
        // NetOrLocal字段为判断是本地还是网络传输的关键字
        if (isLocal) {
            mTpoExerciseTypeContent = (TpoExerciseTypeContent) getIntent().getSerializableExtra("content");
            // In local mode the grid size and the divisor both equal the number of questions in
            // the passed content.
            totalNumberExercise = mTpoExerciseTypeContent.questions.size();
            group_id = mTpoExerciseTypeContent.group_id + "";
            mAmount = mTpoExerciseTypeContent.questions.size();
        } else {
            // Net mode requires GloableParameters.tpoResultInfo to be set before launch; both
            // counts come from its tpo_results.
            group_id = GloableParameters.tpoResultInfo.group_id + "";
            mAmount = GloableParameters.tpoResultInfo.tpo_results.size();
            totalNumberExercise = GloableParameters.tpoResultInfo.tpo_results.size();
        }

        tponame = getIntent().getStringExtra("tpoName");
        // custom_exercise_id and from default to 0 and are only passed on by doAgain; QUESTION_ID
        // is only passed on by reviewWrong.
        custom_exercise_id = getIntent().getIntExtra("custom_exercise_id", 0);
        from = getIntent().getIntExtra("from", 0);
        question_id = getIntent().getIntExtra("QUESTION_ID", 0);

        //下一组的group_id，sequence_number，status
        next_group_id = getIntent().getIntExtra("next_group_id", 0);
        next_sequence_number = getIntent().getIntExtra("next_sequence_number", 0);
        next_status = getIntent().getIntExtra("next_status", 0);
        // is_old defaults to -1, so only an explicit 1 hides the review button here; an all-right
        // group hides it below, as it has no wrong answer to review.
        is_old = getIntent().getIntExtra("is_old", -1);
        if (is_old == 1) {
            review_wrong.setVisibility(View.GONE);
        } else {
            review_wrong.setVisibility(View.VISIBLE);
        }
        report_title.setText(tponame);

        pd = new ProgressDialog(this);

        new MyDialog(this).showPd("正在加载下一题，请稍后", pd);

        MyAdapter adapter = new MyAdapter();
        gv_report.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_report.setAdapter(adapter);

        // Grades each question by its question_type string. A type other than "1" to "4" adds
        // nothing, and every wrong or unanswered branch adds 0, so rightNum only grows on a full
        // match.
        if (netOrLocal.equals("local")) {
            rightNum = 0;
            for (int i = 0; i < totalNumberExercise; i++) {
                if ("3".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                    // A type "3" question counts as wrong whenever gap1Answers or gap2Answers is
                    // empty; otherwise both the first and the second gap answers at index i must
                    // equal their keys through isEqual.
                    if (GloableParameters.gap1Answers.size() == 0 || GloableParameters.gap2Answers.size() == 0) {
                        rightNum += 0;
                    } else {
                        boolean gap1 = isEqual(GloableParameters.mGap1rAnswers.get(i), GloableParameters.mGap1Answers.get(i));
                        boolean gap2 = isEqual(GloableParameters.mGap2rAnswers.get(i), GloableParameters.mGap2Answers.get(i));

                        if (!gap1 || !gap2) {
                            rightNum += 0;
                        } else {
                            rightNum++;
                        }
                    }
                } else if ("1".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                    if (GloableParameters.answers.get(i)==null) {
                        rightNum = rightNum + 0;
                    } else {
                        // Types "1" and "4" compare only the first selected entry with the first
                        // key entry, so further entries do not matter here; an empty first entry
                        // counts as wrong. The grid compares whole lists for these types instead.
                        if(!TextUtils.isEmpty(GloableParameters.answers.get(i).get(0)) && GloableParameters.answers.get(i).get(0).equals(mTpoExerciseTypeContent.questions.get(i).answer.get(0))){
                            rightNum++;
                        }else{
                            rightNum += 0;
                        }
                    }
                } else if ("2".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                    // Type "2" needs the whole selected list to match the key in size and order,
                    // so ["A", "C"] against the key ["A", "C"] scores and ["C", "A"] does not.
                    if (mTpoExerciseTypeContent.questions.size() == 0 || GloableParameters.answers.get(i) == null) {
                        rightNum += 0;
                    } else {
                        boolean isEqual = isEqual(mTpoExerciseTypeContent.questions.get(i).answer, GloableParameters.answers.get(i));
                        if (isEqual) {
                            rightNum++;
                        } else {
                            rightNum += 0;
                        }
                    }
                } else if ("4".equals(mTpoExerciseTypeContent.questions.get(i).question_type)) {
                    if (GloableParameters.answers.get(i)==null) {
                        rightNum = rightNum + 0;
                    } else {
                        if(!TextUtils.isEmpty(GloableParameters.answers.get(i).get(0)) && GloableParameters.answers.get(i).get(0).equals(mTpoExerciseTypeContent.questions.get(i).answer.get(0))){
                            rightNum++;
                        }else{
                            rightNum += 0;
                        }
                    }
                }
            }

        }else{
            // Net mode takes the correct count from the part of the rate before the slash, so
            // "3/5" gives 3, while the divisor still comes from tpo_results.
            rightNum = Integer.parseInt(GloableParameters.tpoResultInfo.rate.split("/")[0]);
        }

        // The clamps stop a nonzero score from rounding to 0 and a non-perfect score from rounding
        // to 1. For example, 1 of 200 is 0.005 and becomes 0.01, and 199 of 200 is 0.995 and
        // becomes 0.99, so the all-right branch below is reached only at full marks.
        if ((double)rightNum / totalNumberExercise < 0.01 && (double)rightNum / totalNumberExercise > 0) {
            rate = 0.01;
        } else if ((double)rightNum / totalNumberExercise > 0.99 && (double)rightNum / totalNumberExercise < 1) {
            rate = 0.99;
        } else {
            // Rounds to two places: 7 of 9 is 0.777…, times 100 rounds to 78, giving 0.78.
            rate = (double) Math.round((double) rightNum / totalNumberExercise * 100) / 100;
        }

        tv_right.setText("正确：" + rightNum);
        tv_wrong.setText("错误：" + (totalNumberExercise - rightNum));
        // The three lower bands all show the not-all-correct panel and differ only in image; 0.78
        // gets jieguo_3 and 0.85 gets jieguo_2.
        if(rate < 0.5){
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            tporead_report_result.setImageResource(R.drawable.jieguo_4);
        }else if(rate >= 0.5 && rate <= 0.8){
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            tporead_report_result.setImageResource(R.drawable.jieguo_3);
        }else if(rate > 0.8 && rate < 1){
            rl_notallcorrect.setVisibility(View.VISIBLE);
            rl_allright.setVisibility(View.GONE);
            tporead_report_result.setImageResource(R.drawable.jieguo_2);
        }else{
            // Reached only at a rate of exactly 1. It hides review_wrong even when is_old left it
            // visible.
            rl_notallcorrect.setVisibility(View.GONE);
            rl_allright.setVisibility(View.VISIBLE);
            review_wrong.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // go_next and tv_go_next, do_again and tv_do_again share their handlers, so both panels behave the same.
        switch (v.getId()) {
            case R.id.tv_do_again:
            case R.id.do_again:
                doAgain();
                break;
            case R.id.tv_go_next:
                goNext();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.review_wrong:
                reviewWrong();
                break;
            case R.id.go_next:
                // go_next is the last case, so its missing break lets nothing fall through.
                goNext();
        }

    }

    /**
     * Builds the review intent first and starts it only when the group result request succeeds; on
     * failure the user sees the error message and stays on this screen.
     */
    private void reviewWrong() {
        final Intent intent = new Intent(this, TpoExerciseTypeWrongActivity.class);
        // passage is a four-character prefix followed by a number, so "Part2" gives 2; a shorter
        // or non-numeric value throws.
        intent.putExtra("Passage", Integer.parseInt(passage.substring(4).trim()));
        intent.putExtra("TPONAME", tponame);
        intent.putExtra("QUESTION_ID", question_id);
        intent.putExtra("skipType", 2);
        intent.putExtra("group_id", Integer.parseInt(group_id));
        // The wrong-answer screen pairs each question with its answer from the group's result.
        ServiceApi.getInstance().getServiceContract(TpoReadServiceContract.class).getTPOReadTypeResult(Integer.parseInt(group_id), new Callback<TpoWrong>() {
            @Override
            public void success(TpoWrong tpoWrong, Response response) {
                // The result list is wrapped in an ArrayList because putParcelableArrayListExtra
                // takes that type.
                intent.putParcelableArrayListExtra("result", new ArrayList(tpoWrong.getList()));
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ToastUtil.show(TPOExerciseTypeReportActivity.this, retrofitError.getMessage());
            }
        });
    }

    /**
     * Chooses one of three routes by GloableParameters.next_status. A value of 2 ends the series
     * with a dialog. A value of 1 with a usable rate loads the next group's result and reopens
     * this report in net mode. Anything else opens the exercise screen for the next group.
     */
    private void goNext() {
        if (GloableParameters.next_status != 2) {
            // The rate must be non-empty and not the text "null" before a report for the next
            // group is requested; otherwise the else branch starts the exercise directly.
            if (GloableParameters.tpoResultInfo != null&&!TextUtils.isEmpty(GloableParameters.tpoResultInfo.rate)&&!GloableParameters.tpoResultInfo.rate.equals("null")&&GloableParameters.next_status==1) {
                ServiceApi.getInstance()
                        .getServiceContract(TpoReadServiceContract.class)
                        .getExerciseTypeInfoResult(
                                GloableParameters.userInfo.getToken(),
                                "android", GloableParameters.tpoResultInfo.next_group_id +"",
                                new Callback<TpoReadExerciseTypeInfoResult>() {
                                    @Override
                                    public void success(TpoReadExerciseTypeInfoResult tpoInfoResult, Response response) {
                                        // Stores the fetched result and next pointers in the
                                        // globals before starting the new report, because that
                                        // report's init, adapter and goNext read them from there.
                                        GloableParameters.tpoResultInfo = tpoInfoResult;
                                        GloableParameters.tpo_group_id = tpoInfoResult.group_id + "";
                                        int passageNum;
                                        // passageNum advances by one and wraps to 1 after the last
                                        // passage. With passageNumber 3, "Part2" gives 3 and
                                        // "Part3" gives 1.
                                        if (Integer.parseInt(passage.substring(4, passage.length()).trim()) != GloableParameters.passageNumber) {
                                            passageNum = Integer.parseInt(passage.substring(4, passage.length()).trim()) + 1;
                                        }else{
                                            passageNum = 1;
                                        }
                                        GloableParameters.next_status = tpoInfoResult.next_status;
                                        GloableParameters.next_group_id = tpoInfoResult.next_group_id;
                                        startActivity(new Intent(TPOExerciseTypeReportActivity.this,TPOExerciseTypeReportActivity.class)
                                                .putExtra("passage", "Part"+passageNum)
                                                .putExtra("NetOrLocal", "net")
                                                .putExtra("tpoName", tponame)
                                                .putExtra("next_group_id", tpoInfoResult.next_group_id)
                                                .putExtra("next_sequence_number", tpoInfoResult.next_sequence_number)
                                                .putExtra("next_status", tpoInfoResult.next_status));
                                        // Finishing after startActivity replaces this report
                                        // instead of stacking a second one.
                                        TPOExerciseTypeReportActivity.this.finish();
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        ToastUtil.show(TPOExerciseTypeReportActivity.this, retrofitError.getMessage());
                                    }
                                });
            } else {
                int passageNum;
                // Uses the same wrap as the success callback above, so both routes title the next
                // part alike.
                if (Integer.parseInt(passage.substring(4, passage.length()).trim()) != GloableParameters.passageNumber) {
                    passageNum = Integer.parseInt(passage.substring(4, passage.length()).trim()) + 1;
                }else{
                    passageNum = 1;
                }
                Bundle bundle = new Bundle();
                // Takes GloableParameters.next_group_id, not the next_group_id extra read in init.
                bundle.putInt("group_id", GloableParameters.next_group_id);
                bundle.putString("tpoName", tponame);
                bundle.putString("top_title", "Part" + passageNum);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(TPOExerciseTypeReportActivity.this, TpoExersiceTypeActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // At the end of the series the dialog's button cancels MyDialog.dlgHomeWork, posts
            // TPOReadEventBusEntity(1) to EventBus subscribers and closes this screen.
            MyDialog.showListenTypeLast(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.dlgHomeWork.cancel();
                    EventBus.getDefault().post(new TPOReadEventBusEntity(1));
                    TPOExerciseTypeReportActivity.this.finish();
                }
            });
        }
    }

    /**
     * Restarts the same group. It logs an analytics event and reopens the exercise screen with
     * this group's id, the same passage title and the custom_exercise_id and from values this
     * screen received.
     */
    private void doAgain() {
        //清空做题答案，重新做本套题
        GloableParameters.answers.clear();
        MobclickAgent.onEvent(getApplicationContext(), "阅读", "再来一遍");
        Bundle bundle = new Bundle();
        bundle.putInt("group_id", Integer.parseInt(group_id));
        bundle.putString("tpoName", tponame);
        bundle.putString("top_title", passage);
        bundle.putInt("custom_exercise_id", custom_exercise_id);
        bundle.putInt("from", from);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, TpoExersiceTypeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Binds one numbered cell per question. getItem returns null because a cell needs only its
     * position. Each wrong cell is written into GloableParameters.wAnswers as a side effect of
     * binding, and binding the same position again writes the same key again.
     */
    class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            int amount;
            // Local mode uses mAmount. Net mode reads the number after the slash in the rate, so
            // "3/5" gives 5 cells. getView indexes tpo_results by position, so this count must not
            // exceed its size.
            if (isLocal) {
                amount = mAmount;
            } else {
                amount = Integer.parseInt(GloableParameters.tpoResultInfo.rate.split("/")[1]);
            }
            return amount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(TPOExerciseTypeReportActivity.this,
                        R.layout.item_tporead_zuoti, null);
            }

            TextView tv_num = (TextView) convertView
                    .findViewById(R.id.item_gd_tporead_zuoti);
            tv_num.setText((position + 1) + "");
            // White is set on every bind because cells are recycled; the branches below then
            // replace it for marked cells.
            tv_num.setTextColor(Color.WHITE);
            if (netOrLocal.equals("local")) {
                if ("3".equals(mTpoExerciseTypeContent.questions.get(position).question_type)) {
                    // For type "3", an empty mGap1Answers or mGap2Answers list marks the cell red;
                    // otherwise both gaps at this position must equal their keys.
                    if(GloableParameters.mGap1Answers.size()==0||GloableParameters.mGap2Answers.size()==0){
                        tv_num.setBackgroundResource(R.drawable.number_btn_3);
                        tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                    }else{
                        boolean gap1 = isEqual(GloableParameters.mGap1rAnswers.get(position), GloableParameters.mGap1Answers.get(position));
                        boolean gap2 = isEqual(GloableParameters.mGap2rAnswers.get(position), GloableParameters.mGap2Answers.get(position));

                        if (gap1 && gap2) {
                            tv_num.setBackgroundResource(R.drawable.number_btn_1);
                            tv_num.setTextColor(getResources().getColor(R.color.tv_green));
                        } else {
                            tv_num.setBackgroundResource(R.drawable.number_btn_3);
                            tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                        }
                    }
                } else if("1".equals(mTpoExerciseTypeContent.questions.get(position).question_type)||"4".equals(mTpoExerciseTypeContent.questions.get(position).question_type)) {
                    if (GloableParameters.answers.get(position)==null) {
                        tv_num.setBackgroundResource(R.drawable.number_btn_3);
                        tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                        GloableParameters.wAnswers.put(position, GloableParameters.answers.get(position));
                    }else{
                        boolean isEqual = isEqual(mTpoExerciseTypeContent.questions.get(position).answer, GloableParameters.answers.get(position));
                        if (isEqual) {
                            tv_num.setBackgroundResource(R.drawable.number_btn_1);
                            tv_num.setTextColor(getResources().getColor(R.color.tv_green));
                        } else {
                            tv_num.setBackgroundResource(R.drawable.number_btn_3);
                            tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                            GloableParameters.wAnswers.put(position, GloableParameters.answers.get(position));
                        }
                    }
                } else if ("2".equals(mTpoExerciseTypeContent.questions.get(position).question_type)) {
                    // An empty answers collection marks every type "2" cell red before any lookup
                    // by index.
                    if (GloableParameters.answers.size() == 0) {
                        tv_num.setBackgroundResource(R.drawable.number_btn_3);
                        tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                        GloableParameters.wAnswers.put(position, GloableParameters.answers.get(position));
                    } else {
                        if (mTpoExerciseTypeContent.questions.get(position).answer.size() == 0 || GloableParameters.answers.get(position) == null) {
                            tv_num.setBackgroundResource(R.drawable.number_btn_3);
                            tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                            GloableParameters.wAnswers.put(position, GloableParameters.answers.get(position));
                        } else {
                            boolean isEqual = isEqual(mTpoExerciseTypeContent.questions.get(position).answer, GloableParameters.answers.get(position));
                            if (isEqual) {
                                tv_num.setBackgroundResource(R.drawable.number_btn_1);
                                tv_num.setTextColor(getResources().getColor(R.color.tv_green));
                            } else {
                                tv_num.setBackgroundResource(R.drawable.number_btn_3);
                                tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                                GloableParameters.wAnswers.put(position, GloableParameters.answers.get(position));
                            }
                        }
                    }
                }
            } else {
                // Net mode follows the server's is_correct: 1 is green, and 2 is red and stored in
                // wAnswers. Any other value sets no background here and keeps the white text.
                int iscorrect = GloableParameters.tpoResultInfo.tpo_results.get(position).is_correct;
                switch (iscorrect) {
                    case 1:
                        tv_num.setBackgroundResource(R.drawable.number_btn_1);
                        tv_num.setTextColor(getResources().getColor(R.color.tv_green));
                        break;
                    case 2:
                        tv_num.setBackgroundResource(R.drawable.number_btn_3);
                        tv_num.setTextColor(getResources().getColor(R.color.tv_red));
                        GloableParameters.wAnswers.put(position, GloableParameters.answers.get(position));
                        break;
                    default:
                        break;
                }
            }
            return convertView;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(getApplicationContext(),ReadMainExerciseTypes.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Clears the wrong-answer map and the gap key and answer lists listed below, so the next
        // report does not see this one's entries.
        super.onDestroy();

        GloableParameters.wAnswers.clear();
        GloableParameters.gap1rAnswers.clear();
        GloableParameters.gap1Answers.clear();
        GloableParameters.gap2rAnswers.clear();
        GloableParameters.gap2Answers.clear();
        GloableParameters.mGap1rAnswers.clear();
        GloableParameters.mGap2rAnswers.clear();
    }
    /**
     * Returns true only when both lists are non-null, of the same non-zero size and equal element
     * by element in order. For example, [A, C] against [C, A] is false, and two empty lists are
     * also false. The loop keeps going after a mismatch, but the result stays false. A null
     * element in rightAnswer throws.
     */
    private boolean isEqual(List<String> rightAnswer, List<String> mAnswer){
        boolean booleanIsEqual = false;
        if(rightAnswer == null || mAnswer == null){

        }else{
            int rightAnswerSize = rightAnswer.size();
            int mAnswerSize = mAnswer.size();

            if(rightAnswerSize != mAnswerSize || rightAnswerSize == 0){

            }else{
                booleanIsEqual = true;
                for(int i= 0; i<rightAnswerSize;i++){
                    if(!rightAnswer.get(i).equals(mAnswer.get(i))){
                        booleanIsEqual = false;
                    }
                }
            }
        }
        return booleanIsEqual;
    }
}
