/*
 * Shows a single sample answer for a question. The answer arrives as a serialized PiGaiData in the
 * launching Intent, from which the nickname, the answer text and the avatar (through Universal
 * Image Loader) are shown. init reads views that findView fills, so findView has to run first.
 * Tapping the no-network panel fetches the sample again with CorrectRequest.get, keyed by the
 * question id; on a null reply or a parse error, fail brings the panel back.
 */
package com.alnoria.toefl.view.activities.correct;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.test.base.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.widgets.RoundImageView;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.view.global.Constant;

public class SampleAnswer extends BaseActivity implements View.OnClickListener{

	protected static final String TAG = "SampleAnswer";
	private RoundImageView user_icon;
	private TextView user_name;
	private TextView sample_answer;
	private ImageView back;
	private Intent intent;
	private LinearLayout ll_title;
	private RelativeLayout xm_pg_pb;
	private LinearLayout have_no_wifi;
	private View view;
	private PiGaiData pigaiData;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sample_answer);
	}

	@Override
	protected void findView() {
		user_icon = (RoundImageView) findViewById(R.id.user_icon);
		user_name = (TextView) findViewById(R.id.user_name);
		sample_answer = (TextView) findViewById(R.id.sample_answer);
		back = (ImageView) findViewById(R.id.back);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		xm_pg_pb  = (RelativeLayout) findViewById(R.id.xm_pg_pb);
		view = findViewById(R.id.no_wifi_warning);
		// have_no_wifi is looked up inside the included warning layout. view shows or hides the
		// whole warning, while have_no_wifi is the tappable retry area.
		have_no_wifi  = (LinearLayout) view.findViewById(R.id.have_no_wifi);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		have_no_wifi.setOnClickListener(this);
	}

	@Override
	protected void init() {
		GlobalApplication.getInstance().addActivity(this);
		initIntentData();
	}

	/**
	 * 提取传递数据
	 */
	private void initIntentData() {
		intent = getIntent();
		// The Intent must carry PIGAIDATA with a user, because the lines below dereference it
		// without checks and a missing extra comes back as null.
		pigaiData = (PiGaiData) intent.getSerializableExtra("PIGAIDATA");
		user_name.setText(pigaiData.getUser().getNickname());
		sample_answer.setText(pigaiData.getSimpleAnswer());
		ImageLoader.getInstance().displayImage(pigaiData.getUser().getAvatar(), user_icon, ImageLoaderUtil.getOptions());
		
		user_icon.setVisibility(View.VISIBLE);
		user_name.setVisibility(View.VISIBLE);
		sample_answer.setVisibility(View.VISIBLE);
		// The data came with the Intent, so opening the screen makes no request: content is shown
		// and both the progress layout and the warning are hidden.
		xm_pg_pb.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.have_no_wifi:
			getSampleAnswers();
			break;
		default:
			break;
		}
	}

	/**
	 * 重新拉取这道题的范例答案（无网重试）。
	 */
	public void getSampleAnswers() {
		xm_pg_pb.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
		// The question id goes in as a query parameter. For example, id 42 requests JIJING_SAMPLES
		// + "?jijing_question_id=42". The callback receives the response body as obj[0].
		CorrectRequest.get(Constant.JIJING_SAMPLES + "?jijing_question_id=" + pigaiData.getId(), new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... obj) {
				// A null body is treated as a network failure, which shows the warning and
				// restores the retry panel.
				if (obj[0] == null) {
					view.setVisibility(View.VISIBLE);
					fail();
					return null;
				}
				try {
					// Any exception during parsing, including a body that is not a String, takes
					// the same failure path as a null reply. On success only the nickname and the
					// content text are replaced; the avatar keeps the image loaded in
					// initIntentData.
					PiGaiData sample = JsonParse.getSpeechesSamples((String) obj[0]);
					xm_pg_pb.setVisibility(View.GONE);
					user_name.setText(sample.getUser().getNickname());
					sample_answer.setText(sample.getContent());
				} catch (Exception e) {
					e.printStackTrace();
					view.setVisibility(View.VISIBLE);
					fail();
				}
				return null;
			}
		});
	}

	/**
	 * 获取范例答案失败
	 */
	private void fail() {
		// Hides the spinner and shows the panel again, so the user can tap it for another try.
		xm_pg_pb.setVisibility(View.GONE);
		have_no_wifi.setVisibility(View.VISIBLE);
	}
}
