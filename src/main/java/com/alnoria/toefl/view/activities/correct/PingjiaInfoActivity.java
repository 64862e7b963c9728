/*
 * Shows a rating that was already submitted for a teacher's correction: the summary stars, four
 * sub-scores, the comment, the student's nickname, avatar and time. init takes the answer id and
 * module name from the intent and requests the detail with the user's token. The screen switches
 * between three exclusive states: loading spinner, failure panel and content. netService starts in
 * loading, and its callback picks success or failure. Tapping the failure panel repeats the same
 * request with the stored id and module name.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.FeedBackDetail;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PingjiaInfoActivity extends BaseActivity {
    @ViewInject(R.id.ratingbar)
    RatingBar ratingbar;
    /**
     * The four sub-score bars sit in rows il to il3, while the summary uses the separate
     * ratingbar.
     */
    @ViewInject(value = R.id.ratingbar1, parentId = R.id.il)
    RatingBar ratingbar1;
    @ViewInject(value = R.id.ratingbar1, parentId = R.id.il1)
    RatingBar ratingbar2;
    @ViewInject(value = R.id.ratingbar1, parentId = R.id.il2)
    RatingBar ratingbar3;
    @ViewInject(value = R.id.ratingbar1, parentId = R.id.il3)
    RatingBar ratingbar4;
    @ViewInject(parentId = R.id.il_title, value = R.id.xm_pg_rl_iv_back)
    TextView xm_pg_rl_iv_back;
    @ViewInject(R.id.iv_header)
    CustomImageView iv_header;
    @ViewInject(R.id.tv_des)
    TextView tv_des;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.rl_content)
    RelativeLayout rl_content;
    /**
     * Retry panel inside the no_wifi_warning block; tapping it sends the request again.
     */
    @ViewInject(parentId = R.id.no_wifi_warning, value = R.id.have_no_wifi)
    LinearLayout have_no_wifi;
    /**
     * Spinner inside the same block, shown while a request is pending.
     */
    @ViewInject(parentId = R.id.no_wifi_warning, value = R.id.rl_pb)
    RelativeLayout rl_pb;
    /**
     * Holds both spinner and retry panel; hidden only in the content state.
     */
    @ViewInject(R.id.no_wifi_warning)
    View no_wifi_warning;

    /**
     * Captions for rows il to il3, matching ratingbar1 to ratingbar4 in the same order.
     */
    @ViewInject(parentId = R.id.il, value = R.id.tv)
    TextView tv1;
    @ViewInject(parentId = R.id.il1, value = R.id.tv)
    TextView tv2;
    @ViewInject(parentId = R.id.il2, value = R.id.tv)
    TextView tv3;
    @ViewInject(parentId = R.id.il3, value = R.id.tv)
    TextView tv4;
    @ViewInject(value = R.id.xm_pg_tv_title, parentId = R.id.il_title)
    TextView xm_pg_tv_title;

    Intent intent;
    private String moduleName;
    private int answerId;
    public static final String TAG = "PingjiaInfoActivity";


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_student_pingjia);
        ViewUtils.inject(this);
    }

    @Override
    protected void findView() {
        xm_pg_tv_title.setText("评价详情");
        tv1.setText("批改速度：");
        tv2.setText("批改细致程度：");
        tv3.setText("批改是否有帮助：");
        tv4.setText("批改整体满意度：");
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        intent = getIntent();
        moduleName = intent.getStringExtra("ModuleName");
        // Falls back to -1 when the intent carries no id; the request is still sent.
        answerId = intent.getIntExtra("answerId", -1);
        netService(answerId, moduleName);
    }

    @OnClick({R.id.xm_pg_rl_iv_back, R.id.have_no_wifi})
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.have_no_wifi:
                netService(answerId, moduleName);
                break;
        }
    }

    /**
     * Loading state: spinner visible inside the warning block, with the retry panel and the
     * content hidden.
     */
    private void showPb() {
        no_wifi_warning.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.VISIBLE);
        have_no_wifi.setVisibility(View.GONE);
        rl_content.setVisibility(View.GONE);
    }

    /**
     * Failure state: the retry panel replaces the spinner, and the content stays hidden so fields
     * that were never filled are not shown.
     */
    private void showFail() {
        no_wifi_warning.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.GONE);
    }

    /**
     * Content state: the whole warning block is hidden.
     */
    private void showSuccess() {
        no_wifi_warning.setVisibility(View.GONE);
        rl_pb.setVisibility(View.GONE);
        have_no_wifi.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);
    }

    private void netService(int answerId, String moduleName) {
        // Going to loading first also hides old content while a retry is running.
        showPb();
        String token = GloableParameters.userInfo.getToken();
        ServiceApi.getInstance().getServiceContract(PigaiService.class).getFeedbackDetail(token, answerId, moduleName, new Callback<FeedBackDetail>() {
            @Override
            public void success(FeedBackDetail arg0, Response arg1) {
                // Server-side errors that still arrive as a parsed response go to the failure
                // state along with the server's message.
                if (arg0.isSuccess()) {
                    // The stored scores are shown as they come, including a half-star summary.
                    PingjiaInfoActivity.this.ratingbar.setRating(arg0.getResult().getScoreFinal());
                    PingjiaInfoActivity.this.ratingbar1.setRating(arg0.getResult().getScoreSpeed());
                    PingjiaInfoActivity.this.ratingbar2.setRating(arg0.getResult().getScoreCareful());
                    PingjiaInfoActivity.this.ratingbar3.setRating(arg0.getResult().getScoreHelp());
                    PingjiaInfoActivity.this.ratingbar4.setRating(arg0.getResult().getScoreWhole());
                    PingjiaInfoActivity.this.tv_des.setText(arg0.getResult().getComment());
                    PingjiaInfoActivity.this.tv_name.setText(arg0.getResult().getStudentNickName());
                    // The created time is formatted by TimeUtil before it is shown.
                    PingjiaInfoActivity.this.tv_time.setText(TimeUtil.getTime(arg0.getResult().getCreatedTime()));
                    // The avatar's colored stroke is set up before loading, so it is in place when
                    // the bitmap arrives.
                    PingjiaInfoActivity.this.iv_header.setColor(getResources().getColor(R.color.vertical_moulding));
                    PingjiaInfoActivity.this.iv_header.setShowStroke(true);
                    // Image loading is asynchronous, and showSuccess below runs without waiting
                    // for it, so the content appears before the avatar is done.
                    ImageLoader.getInstance().displayImage(arg0.getResult().getStudentAvatar(), PingjiaInfoActivity.this.iv_header, ImageLoaderUtil.getOptions(), new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // Once loaded, the bitmap is set by hand and initImage is called on
                            // the custom view after it.
                            PingjiaInfoActivity.this.iv_header.setImageBitmap(loadedImage);
                            PingjiaInfoActivity.this.iv_header.initImage();
                        }
                    });
                    showSuccess();

                } else {
                    showFail();
                    ToastUtil.showToastShort(PingjiaInfoActivity.this, arg0.getErrorMessage());
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                // Network or conversion errors show the retry panel without any message.
                showFail();
            }
        });
    }
}
