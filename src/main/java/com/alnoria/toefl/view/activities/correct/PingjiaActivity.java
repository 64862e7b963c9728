/*
 * Lets a student rate a teacher's correction of one answer with four star bars and a text comment,
 * then submits the rating. init reads the answer id and module name from the launching intent into
 * a fresh PingJia and zeroes every score. Each bar writes its own score into that object and
 * recomputes the summary shown on the top bar. The submit button copies the comment and refuses to
 * send until all five scores are at least one, then posts the PingJia with the user's token. On
 * success it returns result code 1 to the caller and closes, and the injected view fields only
 * work after loadViewLayout has called ViewUtils.inject.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.PingJia;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PingjiaActivity extends BaseActivity {
    /**
     * Summary bar in the il block; it is only written by setFinalScore and never read back into
     * the scores.
     */
    @ViewInject(value = R.id.ratingbar1,parentId = R.id.il)
    RatingBar rb;
    @ViewInject(value = R.id.ratingbar1,parentId = R.id.il1)
    RatingBar rb1;
    @ViewInject(value = R.id.ratingbar1,parentId = R.id.il2)
    RatingBar rb2;
    @ViewInject(value = R.id.ratingbar1,parentId = R.id.il3)
    RatingBar rb3;
    @ViewInject(parentId = R.id.il_title,value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(R.id.et_comment)
    EditText et_comment;
    @ViewInject(value = R.id.ratingbar1,parentId = R.id.il4)
    RatingBar rb4;

    /**
     * Captions for the four scoring rows il1 to il4; the summary row keeps whatever caption its
     * layout gives it.
     */
    @ViewInject( parentId=R.id.il1,value = R.id.tv)
    TextView tv1;
    @ViewInject( parentId=R.id.il2,value = R.id.tv)
    TextView tv2;
    @ViewInject( parentId=R.id.il3,value = R.id.tv)
    TextView tv3;
    @ViewInject( parentId=R.id.il4,value = R.id.tv)
    TextView tv4;
    @ViewInject(R.id.tv_1)
    TextView tv_1;
    @ViewInject(value = R.id.xm_pg_tv_title, parentId = R.id.il_title)
    TextView xm_pg_tv_title;

    private Intent intent;
    private PingJia pingJia;
    private String moduleName;
    private int answerId;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pingjia);
        ViewUtils.inject(this);
    }

    @Override
    protected void findView() {
        xm_pg_tv_title.setText("评价老师");
        tv1.setText("批改速度");
        tv2.setText("批改细致程度");
        tv3.setText("批改是否有帮助");
        tv4.setText("批改整体满意度");
    }

    @OnClick({R.id.tv_1, R.id.xm_pg_rl_iv_back})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_1:
                // The comment is read on every submit attempt, and an empty comment is allowed.
                pingJia.comment = et_comment.getText().toString().trim();
                // scoreFinal can only be below one when the four sub-scores sum to less than four,
                // which the other four checks already catch.
                if(pingJia.scoreFinal<1||pingJia.scoreCareful<1||pingJia.scoreHelp<1||
                        pingJia.scoreSpeed<1||pingJia.scoreWhole<1){
                    ToastUtil.showToastShort(PingjiaActivity.this, "请先评星再提交");
                } else {
                    netService();
                }
                break;
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void setListener() {
        rb1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The float rating is cast to int, so a half star such as 3.5 is stored as 3.
                pingJia.scoreSpeed = (int) rating;
                // Each bar recomputes the summary at once, so the top bar always matches the
                // latest four values.
                setFinalScore();
            }
        });
        rb2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                pingJia.scoreCareful = (int) rating;
                setFinalScore();
            }
        });
        rb3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                pingJia.scoreHelp = (int) rating;
                setFinalScore();
            }
        });
        rb4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                pingJia.scoreWhole = (int) rating;
                setFinalScore();
            }
        });
    }

    /**
     * Averages the four sub-scores and rounds the average up to the next half star. Example:
     * 5+5+5+4=19 gives 4.75, which is above 4+0.5, so 5; 5+5+4+4=18 gives 4.5, which is not above
     * 4.5 but is above 4, so 4.5; 4+4+4+4=16 gives exactly 4 and stays 4.
     */
    private void setFinalScore() {
        int score1 = pingJia.scoreCareful + pingJia.scoreHelp + pingJia.scoreSpeed + pingJia.scoreWhole;
        float scoreFinal = score1 * 1.0f / 4;
        // Integer division gives the whole-star floor of the average, for example 19/4 = 4.
        int scoreBasic = score1 / 4;
        // Averages under one star, such as a sum of 3 giving 0.75, drop to zero, so the submit
        // check still blocks them.
        if (scoreFinal < 1.0f) {
            pingJia.scoreFinal = 0;
        } else if (scoreFinal > scoreBasic + 0.5f) {
            pingJia.scoreFinal = scoreBasic + 1;
        } else if (scoreFinal > scoreBasic) {
            pingJia.scoreFinal = scoreBasic + 0.5f;
        } else {
            pingJia.scoreFinal = scoreBasic;
        }
        rb.setRating(pingJia.scoreFinal);
    }

    @Override
    protected void init() {
        intent = getIntent();
        moduleName = intent.getStringExtra("ModuleName");
        // -1 is used when the caller gave no answer id, and it is sent as it is.
        answerId = intent.getIntExtra("answerId", -1);
        pingJia = new PingJia();
        pingJia.answerId = answerId;
        pingJia.moduleName = moduleName;
        pingJia.scoreCareful = 0;
        pingJia.scoreHelp = 0;
        pingJia.scoreSpeed = 0;
        pingJia.scoreWhole = 0;
        // Every score starts at zero, so the submit check fails until each bar has been rated.
        pingJia.scoreFinal = 0.0f;
        initStar();
    }

    private void initStar() {
        // Puts the bars in step with the zeroed scores.
        rb.setRating(0);
        rb1.setRating(0);
        rb2.setRating(0);
        rb3.setRating(0);
        rb4.setRating(0);
    }

    @SuppressWarnings("deprecation")
    private void netService() {
        // The dialog is local and captured by the callback, so each submit dismisses its own
        // dialog.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources()
                .getString(R.string.processing_message));
        // Needs a logged-in user, because the token comes from the global user info.
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class)
                .submitFeedback(token, pingJia, new Callback<ApiResponse>() {

                    @Override
                    public void success(ApiResponse bean, Response response) {
                        if (null != progressDialog)
                            progressDialog.dismiss();
                        if (bean.isSuccess()) {
                            ToastUtil.showToastShort(PingjiaActivity.this, "评价成功");
                            // Result code 1 tells the launching screen that a rating was stored.
                            PingjiaActivity.this.setResult(1);
                            PingjiaActivity.this.finish();

                        } else {
                            // A server-side rejection keeps the screen open with the stars and
                            // comment still entered, so the user can submit again.
                            ToastUtil.showToastShort(PingjiaActivity.this, bean.getErrorMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        if (null != progressDialog)
                            progressDialog.dismiss();
                        // A transport failure also keeps the screen open for another try.
                        ToastUtil.showToastShort(PingjiaActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    }
                });
    }
}
