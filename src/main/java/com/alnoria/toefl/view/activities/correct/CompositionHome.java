/*
 * Entry screen for writing correction. Two tiles open independent or integrated writing, and
 * buttons open the prediction screen, the corrected and uncorrected lists, or KyXzPgActivity. The
 * correction counts come from the launching intent. Each list or KyXzPgActivity action first
 * compares the global token with NOT_LOGIN, and a user who is not logged in is sent to
 * LoginActivity with a FROM tag instead. Tile views are injected by ViewUtils from annotations,
 * the rest are found by id, and a profile request is sent each time the screen starts.
 */
package com.alnoria.toefl.view.activities.correct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.PigaiService;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.view.ViewUtils;
import com.alnoria.toefl.utils.view.annotation.ViewInject;
import com.alnoria.toefl.utils.view.annotation.event.OnClick;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzlistActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.RecordView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 综合写作机经和独立写作机经
 */
public class CompositionHome extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CompositionHome";
	@ViewInject(R.id.il_basis_1)
	View il_basis_1;
	@ViewInject(R.id.il_basis_2)
	View il_basis_2;
	/**
	 * Both included tiles reuse the same child ids, so parentId chooses which include to search
	 * in.
	 */
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.iv)
	ImageView iv1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.iv)
	ImageView iv2;
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.tv)
	TextView tv1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.tv)
	TextView tv2;
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.tv_des)
	TextView tv_des1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.tv_des)
	TextView tv_des2;
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.my_shape_view)
	RelativeLayout my_shape_view1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.my_shape_view)
	RelativeLayout my_shape_view2;
	@ViewInject(parentId = R.id.il_basis_1, value = R.id.my_view)
	RecordView my_view1;
	@ViewInject(parentId = R.id.il_basis_2, value = R.id.my_view)
	RecordView my_view2;

	/**返回按钮*/
	private ImageView xm_pg_rl_iv_back;
	private TextView xm_pg_rl_iv_right;
	/**已批改个数*/
	private TextView hascorrect;
	/**未批改个数*/
	private TextView notcorrect;
	/**机经按钮*/
	private LinearLayout composition;
	/** 未批改 */
	private LinearLayout notcorrected;
	/** 已批改 */
	private LinearLayout hascorrected;
	/** 等待批改 */
	private LinearLayout waitinggraded;

	/**
	 * Shared by onclicked, init and onClick; it holds the launching intent only until a click
	 * replaces it.
	 */
	private Intent intent;
	/**写作已批改*/
	private int markedCount = 0;
	/**写作未批改*/
	private int unmarkCount = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.composition_home);
		GlobalApplication.getInstance().addActivity(this);
		// Must come after setContentView so the injected views can be found, and before findView,
		// which styles those injected tiles.
		ViewUtils.inject(this);
	}

	@Override
	protected void findView() {
		xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
		hascorrect = (TextView) findViewById(R.id.hascorrect);
		notcorrect = (TextView) findViewById(R.id.notcorrect);
		xm_pg_rl_iv_right = (TextView) findViewById(R.id.xm_pg_rl_iv_right);
		composition = (LinearLayout) findViewById(R.id.composition);
		notcorrected = (LinearLayout) findViewById(R.id.notcorrected);
		waitinggraded = (LinearLayout) findViewById(R.id.waitinggraded);
		hascorrected = (LinearLayout) findViewById(R.id.hascorrected);
		my_view1.setBackGroudId(R.drawable.transparent);
		my_view2.setBackGroudId(R.drawable.transparent);

		my_shape_view1
				.setBackgroundResource(R.drawable.selector_home3_xz_jj_basis1);
		my_shape_view2
				.setBackgroundResource(R.drawable.selector_home3_zh_xz_basis2);

		iv1.setImageResource(R.drawable.home_icon_xzjijing_1);
		tv_des1.setText("独立写作");
		tv1.setTextColor(getResources().getColor(
				R.color.home3_xz_jj_basis_text_color1));
		tv_des1.setTextColor(getResources().getColor(
				R.color.home3_xz_jj_basis_text_color1));

		iv2.setImageResource(R.drawable.home_icon_zhxiezuo_1);
		tv_des2.setText("综合写作");
		tv2.setTextColor(getResources().getColor(
				R.color.home3_zh_xz_basis_text_color2));
		tv_des2.setTextColor(getResources().getColor(
				R.color.home3_zh_xz_basis_text_color2));

		my_view1.setColor(getResources().getColor(
				R.color.home3_xz_jj_basis_outer_color1));
		my_view2.setColor(getResources().getColor(
				R.color.home3_zh_xz_basis_outer_color2));
		// With tv1 and tv2 hidden, each tile shows only its icon and its tv_des caption.
		tv1.setVisibility(View.GONE);
		tv2.setVisibility(View.GONE);
	}

	/**
	 * Bound to the two include roots by the OnClick annotation through ViewUtils, not in
	 * setListener.
	 */
	@OnClick({ R.id.il_basis_1, R.id.il_basis_2 })
	public void onclicked(View v) {
		switch (v.getId()) {
		case R.id.il_basis_1:
			MobclickAgent.onEvent(CompositionHome.this, "写作批改", "独立批改");
			// The independent tile and the composition button open the same CompositionYuCe
			// screen.
			intent = new Intent(CompositionHome.this, CompositionYuCe.class);
			startActivity(intent);
			break;
		case R.id.il_basis_2:
			MobclickAgent.onEvent(CompositionHome.this, "写作批改", "综合写作");
			intent = new Intent(CompositionHome.this, ZhxzlistActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void setListener() {
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_rl_iv_right.setOnClickListener(this);
		composition.setOnClickListener(this);
		notcorrected.setOnClickListener(this);
		waitinggraded.setOnClickListener(this);
		hascorrected.setOnClickListener(this);
	}

	@Override
	protected void init() {
		intent = getIntent();		
		// -1 is the default when an extra is absent, so the label then reads -1.
		markedCount = intent.getIntExtra("MARKCOUNT", -1);		
		unmarkCount = intent.getIntExtra("UNMARKCOUNT", -1);
		
		hascorrect.setText("" + markedCount);
		notcorrect.setText("" + unmarkCount);
		
		setName(TAG);
	}

	@Override
	public void onClick(View v) {
		// The token is checked on each click, so a login made elsewhere takes effect without
		// recreating this screen.
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_rl_iv_right:
			// Same login gate as the list buttons, but tagged geren instead of chakan.
			if (GloableParameters.userInfo.getToken().equals(
					Constant.NOT_LOGIN)) {
				startActivity(new Intent(CompositionHome.this,
						LoginActivity.class).putExtra("FROM", "geren"));

			} else {
				startActivity(new Intent(CompositionHome.this,
						KyXzPgActivity.class).putExtra("CODE", 2));
			}
			break;
		case R.id.hascorrected:
			MobclickAgent.onEvent(CompositionHome.this, "写作批改", "已批改");
			if (GloableParameters.userInfo.getToken().equals(
					Constant.NOT_LOGIN)) {
				startActivity(new Intent(CompositionHome.this,
						LoginActivity.class).putExtra("FROM", "chakan"));
			}else{
				intent = new Intent(CompositionHome.this, CorrectedList.class);
				// CorrectedList receives JUDGEMENT 1, while NotCorrectList is opened with no
				// extras.
				intent.putExtra("JUDGEMENT", 1);
				startActivity(intent);
				}
			break;
		case R.id.notcorrected:
			MobclickAgent.onEvent(CompositionHome.this, "写作批改", "未批改");
			if (GloableParameters.userInfo.getToken().equals(
					Constant.NOT_LOGIN)) {
				startActivity(new Intent(CompositionHome.this,
						LoginActivity.class).putExtra("FROM", "chakan"));

			} else {
				startActivity(new Intent(CompositionHome.this,
						NotCorrectList.class));
			}

			break;
		case R.id.composition:
			MobclickAgent.onEvent(CompositionHome.this, "写作批改", "机经");
			startActivity(new Intent(this, CompositionYuCe.class));
			break;
		default:
			break;
		}
	}

	private void getCorrectCount() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在加载中...");
		pd.show();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning from any screen launched here sends the request
		// again.
		netService();
	}

	/**
	 * A Retrofit 1 call given a Callback runs asynchronously and returns at once; the token is
	 * sent as it is, even when it equals NOT_LOGIN.
	 */
	private void netService() {
		ServiceApi.getInstance()
		.getServiceContract(PigaiService.class)
		.getProfiles(GloableParameters.userInfo.getToken(),
				new Callback<ApiResponse>() {
					@Override
					public void success(ApiResponse result,
							Response response) {

					}
					@Override
					public void failure(RetrofitError error) {

					}

				});
	}
}
