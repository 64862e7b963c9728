/*
 * Shows a question's template text and lets the user move on to the template-override exercise
 * screen. onCreate attaches the presenter, reads the launch extras, sets the title bar, wires the
 * button and requests the data by question id. The presenter later calls bindTemplateOverrideData,
 * which fills both text views and adds articleTitle and templateContent to the same Bundle.
 * Tapping the exercise button forwards that Bundle to TemplateOverrideExerciseActivity and closes
 * this screen, and onDestroy releases the view bindings and detaches the presenter.
 */
package com.alnoria.toefl.module.exercise.template.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alnoria.toefl.R;
import com.alnoria.toefl.base.BaseActivity;
import com.alnoria.toefl.module.exercise.template.model.TemplateOverrideResp;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverridePresenter;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverridePresenterImpl;
import com.alnoria.toefl.module.exercise.template.presenter.TemplateOverrideView;
import com.alnoria.toefl.net.response.BaseInfo;

import java.util.List;

public class TemplateOverrideActivity extends BaseActivity implements TemplateOverrideView, View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.btn_exercise)
    Button btnExercise;

    private TemplateOverridePresenter presenter;
    private Context mContext;
    private Bundle bundle;
    private int questionId;
    private TemplateOverrideResp resp;
    private StringBuffer sbContent;
    private int dayId, exerciseId, planId;
    private String title;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_template_override;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        presenter = new TemplateOverridePresenterImpl();
        // Attached before init requests data, so the presenter is on EventBus before any reply can
        // be posted.
        presenter.attachView(this);
        revMsg();
        setLeftButton(true, R.drawable.ic_back);
        // title is filled by revMsg just above, so revMsg must run before setTabTitle.
        setTabTitle(title);
        setListener();
        init();

    }

    private void init() {
        presenter.getTemplateOverrideData(questionId);
    }

    private void setListener() {

        btnExercise.setOnClickListener(this);
    }

    private void revMsg() {
        bundle = getIntent().getExtras();
        // A missing question_id falls back to 0; with the single-argument getters a missing title
        // gives null and a missing planId gives 0.
        questionId = bundle.getInt("question_id", 0);
        dayId = bundle.getInt("dayId", 0);
        exerciseId = bundle.getInt("exerciseId", 0);
        title = bundle.getString("title");
        planId = bundle.getInt("planId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_exercise:
                Intent intent = new Intent(mContext, TemplateOverrideExerciseActivity.class);
                // If the data has not arrived yet, the forwarded Bundle lacks articleTitle and
                // templateContent.
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void bindTemplateOverrideData(TemplateOverrideResp resp) {
        this.resp = resp;
        sbContent = new StringBuffer();
        List<TemplateOverrideResp.ReproductionSamplesBean> samples = resp.getReproduction_samples();
        // Each en value is followed by the separator, so two samples "A" and "B" build A,
        // separator, B, separator, leaving the text ending in a separator.
        for (int i = 0; i < samples.size(); i++) {
            TemplateOverrideResp.ReproductionSamplesBean samplesBean = samples.get(i);
            sbContent.append(samplesBean.getEn());
            sbContent.append("\n    \n");// 空一行，格式

        }
        bundle.putString("articleTitle", resp.getContent());
        bundle.putString("templateContent", sbContent.toString());
        tvTitle.setText(resp.getContent());
        tvContent.setText(sbContent.toString());
    }

    @Override
    public void isFailure(final int type, int code, BaseInfo baseInfo) {
    }

    @Override protected void onTitleLeftButtonClick() {
        super.onTitleLeftButtonClick();
        returnBack();
    }

    @Override public void onBackPressed() {
        returnBack();
    }

    private void returnBack() {
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        presenter.detachView();
    }
}
