/*
 * Shows a lesson's teacher details and lets the user submit a three-level rating for that lesson.
 * init reads lessonId from the intent and fetches the feedback detail, switching among a loading
 * view, a failure panel and the content. The failure panel is also the retry button. The radio
 * group stores the chosen rating in myOpinion, and the submit click sends it only once a choice
 * has been made, closing the screen when the server accepts it. The annotated view fields are
 * filled by ViewUtils.inject in loadViewLayout, and findView and init depend on that having run
 * first.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.LessonsService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.LesssonsTeacherInfo;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.utils.view.annotation.event.OnRadioGroupCheckedChange;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CustomImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PingJiaActivity extends BaseActivity {

	@ViewInject(R.id.rg)
	RadioGroup rg;

	@ViewInject(R.id.rb1)
	RadioButton rb1;

	@ViewInject(R.id.rb2)
	RadioButton rb2;

	@ViewInject(R.id.rb3)
	RadioButton rb3;

	@OnRadioGroupCheckedChange(R.id.rg)
	public void onCheckChange(RadioGroup radioGroup, int checkedId) {
		// Turns the checked button into the rating value sent to the server: rb1 gives 1, rb2
		// gives 3 and rb3 gives 5. Any other id leaves myOpinion unchanged.
		switch (checkedId) {
		case R.id.rb1:
			myOpinion = 1;
			break;
		case R.id.rb2:
			myOpinion = 3;
			break;
		case R.id.rb3:
			myOpinion = 5;
			break;
		}
	}
	
	// wifi提示布局
	@ViewInject(R.id.no_wifi_warning)
	View no_wifi_warning;

	@ViewInject(value = R.id.rl_pb, parentId = R.id.no_wifi_warning)
	RelativeLayout rl_pb; // 加载中在wifi布局中界面

	@ViewInject(value = R.id.have_no_wifi, parentId = R.id.no_wifi_warning)
	LinearLayout have_no_wifi; // 网络连接失败界面

	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;

	/**
	 * Each of the three show methods sets all four views, so exactly one state is visible at a
	 * time: the spinner, the failure panel, or the content.
	 */
	private void showPb() {
		no_wifi_warning.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.VISIBLE);
		have_no_wifi.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
	}

	private void showFail() {
		no_wifi_warning.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.VISIBLE);
		ll_content.setVisibility(View.GONE);
	}

	private void showSuccess() {
		no_wifi_warning.setVisibility(View.GONE);
		rl_pb.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.GONE);
		ll_content.setVisibility(View.VISIBLE);
	}

	@ViewInject(value = R.id.xm_pg_rl_iv_back, parentId = R.id.il_title)
	TextView xm_pg_rl_iv_back;

	@ViewInject(value = R.id.xm_pg_tv_title, parentId = R.id.il_title)
	TextView xm_pg_tv_title;

	@ViewInject(value = R.id.header_image, parentId = R.id.il_content)
	CustomImageView header_image;

	@ViewInject(value = R.id.tv_teacher_name, parentId = R.id.il_content)
	TextView tv_teacher_name;

	@ViewInject(value = R.id.tv_type, parentId = R.id.il_content)
	TextView tv_type;

	@ViewInject(value = R.id.tv_zongping, parentId = R.id.il_content)
	TextView tv_zongping;

	@ViewInject(value = R.id.tv_shouke, parentId = R.id.il_content)
	TextView tv_shouke;

	@ViewInject(value = R.id.tv_haoping, parentId = R.id.il_content)
	TextView tv_haoping;

	@ViewInject(value = R.id.tv_bkjh, parentId = R.id.il_content)
	TextView tv_bkjh;

	/**
	 * Read once in init and used by both requests. The fetch sends it as an int and the submit
	 * sends it as a string.
	 */
	int lessonId;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_pingjia_lesson);
		ViewUtils.inject(this);
	}

	@Override
	protected void findView() {
		xm_pg_tv_title.setText("评价老师");
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		// When the extra is absent, -1 is stored and sent to the server unchanged.
		lessonId = getIntent().getIntExtra("lessonId", -1);
		netService1();
	}

	@OnClick({ R.id.tv_1, R.id.xm_pg_rl_iv_back, R.id.have_no_wifi })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.tv_1:
			// 0 is the starting value and means nothing has been picked, because the radio handler
			// only ever stores 1, 3 or 5.
			if (myOpinion == 0) {
				ToastUtil.showToastShort(PingJiaActivity.this, "请先评价再提交");
			} else {
				netService();
			}
			break;
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		// The failure panel doubles as a retry control and reloads the teacher detail from the
		// start.
		case R.id.have_no_wifi:
			netService1();
			break;
		}
	}

	/**
	 * Holds 0 until the user checks a button, then 1, 3 or 5.
	 */
	private int myOpinion = 0;

	private void netService() {
		// The modal progress dialog covers the screen while the submit runs, so the submit view
		// cannot be tapped again. Both callbacks dismiss it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.processing_message));
		String token = GloableParameters.userInfo.getToken();
		ServiceApi
				.getInstance()
				.getServiceContract(LessonsService.class)
				.submitFeedback(token, myOpinion, lessonId + "",
						new Callback<ApiResponse>() {
							@Override
							public void success(ApiResponse apiResponse,
									Response response) {
								if (null != progressDialog) {
									progressDialog.dismiss();
								}
								// On a rejected submit, the dialog closes but the screen stays
								// open with the choice intact, so the user can send again after
								// reading the server's message.
								if (apiResponse.isSuccess()) {
									ToastUtil.showToastShort(
											PingJiaActivity.this, "评价成功");
									finish();
								} else {
									ToastUtil.showToastShort(
											PingJiaActivity.this,
											apiResponse.getErrorMessage());
								}
							}

							@Override
							public void failure(RetrofitError retrofitError) {
								if (null != progressDialog) {
									progressDialog.dismiss();
								}
								ToastUtil
										.showToastShort(PingJiaActivity.this,
												"当前无网络或者网络不给力，请检查网络或稍候再试");
							}
						});
	}

	private void netService1() {
		// The spinner is shown before the request starts. Every callback path ends in showSuccess
		// or showFail, so the spinner is replaced whatever the outcome.
		showPb();
		String token = GloableParameters.userInfo.getToken();
		ServiceApi
				.getInstance()
				.getServiceContract(LessonsService.class)
				.getFeedbackDetail(token, lessonId,
						new Callback<LesssonsTeacherInfo>() {
							@Override
							public void success(
									LesssonsTeacherInfo lesssonsTeacherInfo,
									Response response) {
								if (lesssonsTeacherInfo.isSuccess()) {
									// Maps the school id to a campus label. Any unlisted id clears
									// the text, so a retry never leaves a label from an earlier
									// load.
									switch (lesssonsTeacherInfo.getResult()
											.getSchoolId()) { // 1 - 国贸 ， 2 --
																// 中关村， 3 -- 上海
										case 1:
											tv_type.setText("国贸校区");
											break;
										case 2:
											tv_type.setText("中关村校区");
											break;
										case 3:
											tv_type.setText("上海黄浦校区");
											break;
										default:
											tv_type.setText("");
											break;
									}
									tv_teacher_name
											.setText(lesssonsTeacherInfo
													.getResult().getNickName());
									// Appending + "" turns each numeric value into text before it
									// is passed to setText.
									tv_zongping
											.setText(lesssonsTeacherInfo
													.getResult().getScoreTotal()
													+ "");
									tv_shouke
											.setText(lesssonsTeacherInfo
													.getResult()
													.getLessonTotal()
													+ "");
									tv_haoping
											.setText(lesssonsTeacherInfo
													.getResult()
													.getGoodAppraise() + "");
									tv_bkjh.setText(lesssonsTeacherInfo
											.getResult().getPlanTime()
											+ "");
									header_image.setColor(getResources()
											.getColor(R.color.vertical_moulding));
									header_image.setShowStroke(true);
									// Universal Image Loader fetches the avatar URL in the
									// background and sets it on header_image when ready, using the
									// shared options from ImageLoaderUtil.
									ImageLoader
											.getInstance()
											.displayImage(
													lesssonsTeacherInfo
															.getResult()
															.getAvatar(),
													header_image,
													ImageLoaderUtil.getOptions());
									// The content is revealed only after every field has been
									// filled.
									showSuccess();
								} else {
									// error服务器错误
									showFail();
									ToastUtil.showToastShort(
											PingJiaActivity.this,
											lesssonsTeacherInfo
													.getErrorMessage());
								}
							}

							@Override
							public void failure(RetrofitError retrofitError) {
								// A transport failure only shows the retry panel with no toast,
								// unlike the server-error branch above it.
								showFail();
							}
						});
	}

}
