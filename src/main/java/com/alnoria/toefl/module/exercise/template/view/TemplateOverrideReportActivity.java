/*
 * Shows the outcome of a reproduction exercise: a score line, two level images, a background
 * chosen by accuracy, the graded paragraphs with wrong answers in red, and the user's own text.
 * With isDone 0 the response arrives as a parcelable in the intent and init renders it at once.
 * With isDone 1 the presenter loads the record by question id, and bindTemplateOverrideData copies
 * it into a TemplateOverrideExerciseResp before calling the same init. The received bundle is
 * passed on when the user chooses to redo the exercise in TemplateOverrideActivity.
 */
package com.alnoria.toefl.module.exercise.template.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideExerciseResp;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideResp;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverridePresenter;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverridePresenterImpl;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverrideView;
import com.alnoria.toefl.net.response.BaseInfo;

import java.util.List;

/**
 * 复现形成报告页面
 *
 */
public class TemplateOverrideReportActivity extends BaseActivity implements TemplateOverrideView, View.OnClickListener {

    @Bind(R.id.iv_scroe1)
    ImageView ivScroe1;
    @Bind(R.id.iv_scroe2)
    ImageView ivScroe2;
    @Bind(R.id.tv_scroe)
    TextView tvScroe;
    @Bind(R.id.rl_score)
    RelativeLayout rlScore;
    @Bind(R.id.tv_result)
    TextView tvResult;
    @Bind(R.id.tv_origin)
    TextView tvOrigin;
    @Bind(R.id.tv_align)
    TextView tvAlign;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.v_line)
    View vLine;

    private String title;
    private Context mContext;
    private TemplateOverridePresenter presenter;
    private TemplateOverrideResp resp;
    private TemplateOverrideExerciseResp exerciseResp;
    private Bundle bundle;
    private StringBuffer sbContent;
    private String answerContent;
    /**
     * isDone selects the data source: 1 loads saved data through the presenter, and any other
     * value reads the result parcelable from the bundle.
     */
    private int questionId,exerciseId, isDone, dayId,planId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_template_override_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        revMsg();
        setLeftButton(true, R.drawable.ic_back);
        setTabTitle(title);
        setListener();
    }

    /**
     * Needs exerciseResp to be set; it is reached either from revMsg with the parceled result or
     * from bindTemplateOverrideData after the copy is built.
     */
    private void init() {
        if (isDone == 0) {
            // The prefix depends on isDone, 0 for this attempt and otherwise the best result,
            // followed by the rate with a percent sign and the average speed per question.
            tvScroe.setText("本次成绩：" + "正确率:" + exerciseResp.getRate() + "%" + "  " + "平均速度:" + exerciseResp.getAvg_speed_format() + "/题");
        } else {
            tvScroe.setText("最好成绩：" + "正确率:" + exerciseResp.getRate() + "%" + "  " + "平均速度:" + exerciseResp.getAvg_speed_format() + "/题");
        }
        switchLevel(ivScroe1, ivScroe2, exerciseResp.getGroup_level());
        setImage(exerciseResp.getRate(), rlScore);
        // This local StringBuffer hides the field of the same name; the field is only used by
        // bindTemplateOverrideData for the sample text.
        StringBuffer sbContent = new StringBuffer();
        StringBuffer sbPragraph = new StringBuffer();
        List<TemplateOverrideExerciseResp.ParagraphBean> paragraphBeanList = exerciseResp.getParagraph();
        for (int i = 0; i < paragraphBeanList.size(); i++) {
            TemplateOverrideExerciseResp.ParagraphBean paragraphBean = paragraphBeanList.get(i);
            List<TemplateOverrideExerciseResp.ParagraphBean.AnswersBean> answers = paragraphBean.getAnswers();
            for (int j = 0; j < answers.size(); j++) {
                TemplateOverrideExerciseResp.ParagraphBean.AnswersBean answersBean = answers.get(j);
                // Correct answers are appended as plain text and others are wrapped in a red font
                // tag; for example, answers A correct and B wrong give A<font
                // color="red">B</font><br><br> for that paragraph.
                if (answersBean.getIs_correct() == 1) {
                    sbPragraph.append(answersBean.getContent());
                } else {
                    sbPragraph.append("<font color=\"red\">" + answersBean.getContent() + "</font>");
                }
            }
            sbContent.append(sbPragraph);
            sbContent.append("<br><br>");
            // A fresh buffer per paragraph keeps one paragraph's answers out of the next.
            sbPragraph = new StringBuffer();
        }
        // Html.fromHtml turns the font and br tags into coloured, spaced text.
        tvResult.setText(Html.fromHtml(sbContent.toString()));
        tvOrigin.setText(answerContent);
    }

    private void revMsg() {
        bundle = getIntent().getExtras();
        isDone = bundle.getInt("isDone");
        questionId = bundle.getInt("question_id", 0);
        dayId=bundle.getInt("dayId", 0);
        exerciseId = bundle.getInt("exerciseId", 0);
        title = bundle.getString("title");
        planId = bundle.getInt("planId");
        answerContent = bundle.getString("answerContent");
        // Only the isDone 1 path creates a presenter, which is why onDestroy checks for null
        // before detaching.
        if (isDone == 1) {
            presenter = new TemplateOverridePresenterImpl();
            presenter.attachView(this);
            presenter.getTemplateOverrideData(questionId);
        } else {
            exerciseResp = bundle.getParcelable("result");
            init();
        }
    }

    /**
     * Level 0 gets the alternate cup image and levels 1 to 4 get the other cup with flags 4 down
     * to 1; any other level leaves both images unchanged.
     */
    private void switchLevel(ImageView tom, ImageView flag, int level) {
        switch (level) {
            case 0:
                tom.setImageResource(R.drawable.grammer_jiangbei_2);
                flag.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 1:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_4);
                break;
            case 2:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_3);
                break;
            case 3:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_2);
                break;
            case 4:
                tom.setImageResource(R.drawable.grammar_jiangbei_1);
                flag.setImageResource(R.drawable.speed_qizi_1);
                break;
        }
    }

    /**
     * Backgrounds by rate: below 50 gives jieguo_4, 50 up to below 80 gives jieguo_3, 80 up to
     * below 100 gives jieguo_2, and 100 or more gives jieguo_5; a rate of 75 falls in the second
     * band.
     */
    public void setImage(double rate, RelativeLayout layout) {
        if (rate < 50.0) {
            layout.setBackgroundResource(R.drawable.jieguo_4);
        } else if (rate >= 50.0 && rate < 80.0) {
            layout.setBackgroundResource(R.drawable.jieguo_3);
        } else if (rate >= 80.0 && rate < 100.0) {
            layout.setBackgroundResource(R.drawable.jieguo_2);
        } else {
            layout.setBackgroundResource(R.drawable.jieguo_5);
        }
    }


    private void setListener() {
        tvAlign.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }


    @Override
    protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        returnBack();
    }

    @Override
    public void onBackPressed() {
        returnBack();
    }

    private void returnBack() {
        finish();
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                finish();
                break;
            case R.id.tv_align:
                // Passes on the same bundle, which on the isDone 1 path also carries articleTitle
                // and templateContent added in bindTemplateOverrideData.
                Intent intent = new Intent(mContext, TemplateOverrideActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void bindTemplateOverrideData(TemplateOverrideResp resp) {
        this.resp = resp;
        exerciseResp = new TemplateOverrideExerciseResp();
        exerciseResp.setRate(resp.getQuestion_rate());
        exerciseResp.setAvg_speed_format(resp.getAvg_speed());
        exerciseResp.setGroup_level(resp.getGroup_level());
        exerciseResp.setParagraph(resp.getParagraph());
        answerContent = resp.getAnswer_content();
        sbContent = new StringBuffer();
        List<TemplateOverrideResp.ReproductionSamplesBean> samples = resp.getReproduction_samples();
        // Joins the English text of every sample, each followed by a line break, a blank line and
        // another break, to form the template content.
        for (int i = 0; i < samples.size(); i++) {
            TemplateOverrideResp.ReproductionSamplesBean samplesBean = samples.get(i);
            sbContent.append(samplesBean.getEn());
            sbContent.append("\n    \n");
        }
        // Stores the content and the joined samples under the keys that
        // TemplateOverrideExerciseActivity reads as articleTitle and templateContent.
        bundle.putString("articleTitle", resp.getContent());
        bundle.putString("templateContent", sbContent.toString());
        init();
    }
}
