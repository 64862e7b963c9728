/*
 * Shows a read-only summary of the feedback already given for a lesson: the teacher's details plus
 * the rating that was stored. init reads lessonId from the intent and fetches the detail,
 * switching among loading, failure and content views. The failure panel retries the fetch and the
 * back view closes the screen. The stored rating is turned into an index, status, which picks an
 * icon from ids and a label from des for rb1.
 */
package com.alnoria.toefl.view.activities.mylessons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.LessonsService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.LesssonsTeacherInfo;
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

/**
 * 评价详情
 * 
 */
public class PingJiaCompleteActivity extends BaseActivity {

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
	 * All four views are set in each state method, so only one of spinner, failure panel or
	 * content is visible at a time.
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

	@ViewInject(R.id.rb1)
	RadioButton rb1;

	Drawable drawable;

	/**
	 * ids and des are parallel arrays. The same index picks the icon and the label, so their order
	 * must match the status mapping in netService1.
	 */
	int[] ids = { R.drawable.daxiaolian_1_1, R.drawable.daxiaolian_2_1,
			R.drawable.daxiaolian_3_1 };

	String[] des = { "好评", "一般", "差评" };

	int lessonId;
	/**
	 * Index into ids and des. It is 0 until a load succeeds and keeps its value across retries.
	 */
	int status;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_pingjia_complete);
		ViewUtils.inject(this);
	}

	@Override
	protected void findView() {
		xm_pg_tv_title.setText("评价详情");
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		// A missing extra gives -1, which is sent to the server as is.
		lessonId = getIntent().getIntExtra("lessonId", -1);
		netService1();
	}

	@OnClick({ R.id.xm_pg_rl_iv_back, R.id.have_no_wifi })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		// Tapping the failure panel repeats the whole fetch.
		case R.id.have_no_wifi:
			netService1();
			break;
		}
	}

	private void netService1() {
		// The spinner shows first, and each callback path ends in showSuccess or showFail.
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
							// Any school id other than 1, 2 or 3 clears the label rather than
							// keeping an earlier value.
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
							tv_teacher_name.setText(lesssonsTeacherInfo
									.getResult().getNickName());
							// The + "" turns each value into text before it reaches setText.
							tv_zongping.setText(lesssonsTeacherInfo
									.getResult().getScoreTotal()
									+ "");
							tv_shouke.setText(lesssonsTeacherInfo.getResult()
									.getLessonTotal()
									+ "");
							tv_haoping.setText(lesssonsTeacherInfo
									.getResult().getGoodAppraise()
									+ "");
							tv_bkjh.setText(lesssonsTeacherInfo.getResult()
									.getPlanTime()
									+ "");
							header_image.setColor(getResources().getColor(
									R.color.vertical_moulding));
							header_image.setShowStroke(true);
							// The avatar URL is loaded in the background and placed into
							// header_image when ready.
							ImageLoader
							.getInstance()
							.displayImage(
									lesssonsTeacherInfo.getResult()
									.getAvatar(),
									header_image,
									ImageLoaderUtil.getOptions());
							// 评价 5 好评、3 一般、1 差评，对应下标 0、1、2
							switch (lesssonsTeacherInfo.getResult()
									.getMyOpinion()) {
							case 1:
								status = 2;
								break;
							case 3:
								status = 1;
								break;
							case 5:
								status = 0;
								break;
							}
							// The drawable goes in the second, top, slot of
							// setCompoundDrawablesWithIntrinsicBounds, so the icon sits above the
							// label at its own size.
							drawable = PingJiaCompleteActivity.this
							.getResources().getDrawable(ids[status]);
							rb1.setText(des[status]);
							rb1.setCompoundDrawablesWithIntrinsicBounds(
									null, drawable, null, null);
							// The content becomes visible only after rb1 has its icon and text.
							showSuccess();

						} else {
							// error服务器错误
							showFail();
							ToastUtil.showToastShort(
									PingJiaCompleteActivity.this,
									lesssonsTeacherInfo
									.getErrorMessage());
						}
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						// A transport error shows only the retry panel, with no toast.
						showFail();
					}
				});
	}

}
