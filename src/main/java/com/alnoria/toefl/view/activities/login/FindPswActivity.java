/*
 * Screen for resetting a password by phone number. The get-code button calls `sendCode`, which
 * shows a progress dialog and requests a code. On success it starts a 60-second countdown, and
 * until the countdown ends `isfinished` blocks further requests. The submit button's first press
 * reveals the new-password panel. Later presses check the phone, the code and the password in
 * turn, then call `findPWD`, which stops the countdown and closes the screen on success. Retrofit
 * callbacks handle errors by reading the HTTP status and, below 500, the response body.
 */
package com.alnoria.toefl.view.activities.login;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.LoginServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.module.SimpleResponseEntity;
import com.alnoria.toefl.utils.AnimUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.RegularMatchUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.loginbean.CodeInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.SendCodeInfoResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindPswActivity extends BaseActivity implements View.OnClickListener {

	// 用于重置密码
	private EditText xm_toefl_rl_et_findpsw;
	private ImageView xm_toefl_rl_iv_findpswX;
	private EditText xm_toefl_rl_et_vrcode;
	private Button xm_toefl_rl_bt_findpsw;
	private ImageView xm_toefl_rl_iv_vrcodeX;
	private RelativeLayout xm_toefl_rl_resetpwd;
	private EditText xm_toefl_rl_et_resetpwd;
	private ImageView xm_toefl_rl_iv_resetpwdX;
	private Button xm_toefl_ll_bt_findpsw;
	private String from;
	/**
	 * True when a code may be requested. It becomes false after a successful send and true again
	 * in `CountTimer.onFinish`, so taps during the countdown are ignored.
	 */
	private boolean isfinished = true;

	/**
	 * Set in `init`, so `getInstance` returns the most recently initialized screen and null before
	 * any.
	 */
	private static FindPswActivity activity;

	public static FindPswActivity getInstance() {
		return activity;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_findpsw);
		setTitle(getString(R.string.login_forget_psw));
	}

	@Override
	protected void findView() {
		xm_toefl_rl_et_findpsw = (EditText) findViewById(R.id.xm_toefl_rl_et_findpsw);
		xm_toefl_rl_iv_findpswX = (ImageView) findViewById(R.id.xm_toefl_rl_iv_findpswX);

		xm_toefl_rl_et_vrcode = (EditText) findViewById(R.id.xm_toefl_rl_et_vrcode);
		xm_toefl_rl_bt_findpsw = (Button) findViewById(R.id.xm_toefl_rl_tv_findpsw);
		xm_toefl_rl_iv_vrcodeX = (ImageView) findViewById(R.id.xm_toefl_rl_iv_vrcodeX);

		xm_toefl_rl_resetpwd = (RelativeLayout) findViewById(R.id.xm_toefl_rl_resetpwd);
		xm_toefl_rl_et_resetpwd = (EditText) findViewById(R.id.xm_toefl_rl_et_resetpwd);
		xm_toefl_rl_iv_resetpwdX = (ImageView) findViewById(R.id.xm_toefl_rl_iv_resetpwdX);

		xm_toefl_ll_bt_findpsw = (Button) findViewById(R.id.xm_toefl_ll_bt_findpsw);
	}

	@Override
	protected void setListener() {
		xm_toefl_rl_bt_findpsw.setOnClickListener(this);
		xm_toefl_ll_bt_findpsw.setOnClickListener(this);
		xm_toefl_rl_iv_findpswX.setOnClickListener(this);
		xm_toefl_rl_iv_vrcodeX.setOnClickListener(this);
		xm_toefl_rl_iv_resetpwdX.setOnClickListener(this);
	}

	@Override
	protected void init() {
		activity = this;
		setIsSlideToRight(true);
		from = getIntent().getStringExtra("FROM");
		// A missing or empty FROM extra becomes "all".
		if (TextUtils.isEmpty(from)) {
			from = "all";
		}
		// The dialog and the timer are created here, before any click can reach `sendCode` or
		// `findPWD`, which both use them.
		pd = new ProgressDialog(this);
		// Counts 60 seconds and ticks once per second.
		mCountTimer = new CountTimer(60 * 1000, 1000);
		setName(TAG);
		CcUtils.setState(this, xm_toefl_rl_et_findpsw, 3, xm_toefl_rl_iv_findpswX);
		CcUtils.setState(this, xm_toefl_rl_et_resetpwd, 1, xm_toefl_rl_iv_resetpwdX);
		CcUtils.setState(this, xm_toefl_rl_et_vrcode, 2, xm_toefl_rl_iv_vrcodeX);
		CcUtils.setTC(this, xm_toefl_rl_et_findpsw, 11, 11, xm_toefl_rl_bt_findpsw);
		CcUtils.setTC(this, xm_toefl_rl_et_findpsw, 16);
		CcUtils.setTC(this, xm_toefl_rl_et_resetpwd, 16);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_toefl_rl_iv_findpswX:
			xm_toefl_rl_et_findpsw.setText("");
			break;
		case R.id.xm_toefl_rl_tv_findpsw:
			// While a countdown runs this press does nothing, so no second code is requested.
			if (isfinished) {
				username = xm_toefl_rl_et_findpsw.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					AnimUtils.shakeAnim(this, xm_toefl_rl_et_findpsw);
					ToastUtil.show(getApplicationContext(), getResources().getString(R.string.findpsw_input_phone));
					return;
				}
				// 发送验证码
				xm_toefl_rl_et_vrcode.setFocusable(true);
				xm_toefl_rl_et_vrcode.setFocusableInTouchMode(true);
				xm_toefl_rl_et_vrcode.requestFocus();
				sendCode(username);

			}
			break;

		case R.id.xm_toefl_rl_iv_vrcodeX:
			xm_toefl_rl_et_vrcode.setText("");
			break;

		case R.id.xm_toefl_rl_iv_resetpwdX:
			xm_toefl_rl_et_resetpwd.setText("");
			break;

		case R.id.xm_toefl_ll_bt_findpsw:
			// The first press only reveals the hidden password panel and relabels the button as
			// submit. Validation runs only once the panel is visible.
			int isVisilble = xm_toefl_rl_resetpwd.getVisibility();
			if (isVisilble == View.GONE || isVisilble == View.INVISIBLE) {
				xm_toefl_rl_resetpwd.setVisibility(View.VISIBLE);
				xm_toefl_ll_bt_findpsw.setText(getResources().getString(R.string.submit));
				return;
			}
			// The phone is read again from the field here, not taken from the value saved when the
			// code was requested.
			String username = xm_toefl_rl_et_findpsw.getText().toString().trim();
			String verifyCode = xm_toefl_rl_et_vrcode.getText().toString().trim();
			String resetpwd = xm_toefl_rl_et_resetpwd.getText().toString().trim();
			// The checks run in this order: empty phone, empty code, empty password, phone format
			// (pattern 1) and password format (pattern 4). The first one that fails shakes its
			// field, shows a toast and stops.
			if (TextUtils.isEmpty(username)) {
				AnimUtils.shakeAnim(this, xm_toefl_rl_et_findpsw);
				ToastUtil.show(getApplicationContext(), getResources().getString(R.string.findpsw_phone_none));
				return;
			}

			if (TextUtils.isEmpty(verifyCode)) {
				AnimUtils.shakeAnim(this, xm_toefl_rl_et_vrcode);
				ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_code_none));
				return;
			}

			if (TextUtils.isEmpty(resetpwd)) {
				AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_rl_et_resetpwd);
				ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_input_psw));
				return;
			}
			if (!RegularMatchUtil.isMatch(username, 1)) {
				AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_rl_et_findpsw);
				ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_input_right_phone));
				return;
			}

			if (!RegularMatchUtil.isMatch(resetpwd, 4)) {
				AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_rl_et_resetpwd);
				ToastUtil.show(getApplicationContext(), getResources().getString(R.string.login_psw_principle));
				return;
			}
			findPWD(username, verifyCode, resetpwd);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the phone number read by the last get-code press.
	 */
	private String username;
	private ProgressDialog pd;
	protected static final int SENDVERIFYCODE = 0;
	private CountTimer mCountTimer;

	/**
	 * Shows the countdown on the get-code button and hands control back to the user when time runs
	 * out.
	 */
	class CountTimer extends CountDownTimer {
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59 400 ms left shows "59秒".
			long getCodeTime = millisUntilFinished / 1000;
			xm_toefl_rl_bt_findpsw.setBackgroundColor(Color.argb(255, 141, 213, 173));
			xm_toefl_rl_bt_findpsw.setText(getCodeTime + "秒");
		}

		@Override
		public void onFinish() {
			// Restores the button's colour and re-request label, and sets `isfinished` so the next
			// press sends a code again.
			xm_toefl_rl_bt_findpsw.setBackgroundColor(Color.argb(255, 37, 182, 101));
			xm_toefl_rl_bt_findpsw.setText(getString(R.string.regist_reget));
			isfinished = true;
		}
	}

	protected static final String TAG = "FindPswActivity";

	/**
	 * 验证验证码，进行修改密码操作
	 */
	private void verifyCode(String open_id, String captcha) {
		ServiceApi.getInstance().getServiceContract(LoginServiceContract.class).verifyCodeForFind(open_id, captcha, new Callback<SendCodeInfoResponse>() {

			@Override
			public void success(SendCodeInfoResponse sendCodeInfoResponse, Response response) {
				if (TextUtils.isEmpty(sendCodeInfoResponse.error)) {// 空则成功
					ToastUtil.show(FindPswActivity.this, getResources().getString(R.string.findpsw_verify_success));
					xm_toefl_rl_resetpwd.setVisibility(View.VISIBLE);
					xm_toefl_ll_bt_findpsw.setText(getResources().getString(R.string.submit));
				} else {
					ToastUtil.show(FindPswActivity.this, getResources().getString(R.string.findpsw_verify_wrong));
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				ToastUtil.show(FindPswActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
			}
		});
	}

	private void findPWD(String openId, String captcha, String secretpwd) {
		// Arguments are passed to `resetPwd` as phone, new password and then captcha, which
		// differs from this method's own parameter order.
		ServiceApi.getInstance().getServiceContract(LoginServiceContract.class).resetPwd(openId, secretpwd, captcha, new Callback<SimpleResponseEntity>() {
			@Override
			public void success(SimpleResponseEntity registInfoResponse, Response response) {
				ToastUtil.show(FindPswActivity.this, registInfoResponse.message);
				// The countdown is cancelled before the screen finishes, so its later ticks do not
				// update this screen's button.
				mCountTimer.cancel();
				finish();
				overridePendingTransition(R.anim.enter_anim_show, R.anim.exit_anim_left);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// Below 500 the body is read as an ApiResponse and its message is shown. With no
				// response, a 5xx status or an unreadable body, Retrofit's own message is shown.
				if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() < 500) {
					ApiResponse re = null;
					try {
						re = (ApiResponse) retrofitError.getBodyAs(ApiResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Logger.v(TAG, "normalLogin failure = " + retrofitError.getMessage());
					ToastUtil.show(getApplicationContext(), re != null ? re.getMessage() : retrofitError.getMessage());
				} else {
					ToastUtil.show(getApplicationContext(), retrofitError.getMessage());
				}
			}
		});
	}

	private void sendCode(final String username) {
		// `MyDialog` prepares the shared progress dialog with the loading text. It is shown now
		// and dismissed in both callbacks.
		new MyDialog(getApplicationContext()).showPd(getResources().getString(R.string.findpsw_code_loading), pd);
		pd.show();
		ServiceApi.getInstance().getServiceContract(LoginServiceContract.class).getPwdCode(username, new Callback<CodeInfoResponse>() {

			@Override
			public void success(CodeInfoResponse sendCodeInfoResponse, Response response) {
				pd.dismiss();
				ToastUtil.show(getApplicationContext(), String.format(getResources().getString(R.string.findpsw_code_send_mobile_success), username));
				// The lockout and the countdown start only after the server confirms the send, so
				// after a failure the button can be pressed again at once.
				isfinished = false;
				mCountTimer.start();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				pd.dismiss();
				Response response = retrofitError.getResponse();
				// With no HTTP response, as when the network fails, a fixed message is shown
				// instead of a server message.
				if (response == null) {
					ToastUtil.show(FindPswActivity.this, "获取验证码失败");
					return;
				}
				// Below 500 the server's message is read from the body as an `ApiResponse`, and a
				// body that cannot be read is only logged. From 500 up, Retrofit's own message is
				// shown.
				if (retrofitError.getResponse().getStatus() < 500) {
					try {
						ApiResponse re = (ApiResponse) retrofitError.getBodyAs(ApiResponse.class);
						Logger.v(TAG, "normalLogin failure = " + retrofitError.getMessage());
						ToastUtil.show(getApplicationContext(), re.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(getApplicationContext(), retrofitError.getMessage());
				}
			}
		});
	}
}
