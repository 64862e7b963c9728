/*
 * Single-input screen whose mode comes from the "type" extra. Modes 0 and 1 ask for the current
 * password before the user goes on to phone or email binding, and mode 2 edits the nickname. A
 * password is checked against a pattern, MD5-hashed and sent to checkPassword. On success, mode 0
 * opens BindPhoneActivity, any other password mode opens BindEmailActivity, and this screen then
 * finishes. A nickname is validated and sent to updateUserInfo; on success it is saved in
 * preferences and returned to the caller with result code 100. pd is rebuilt by waitFor before
 * each request and cancelled in the callbacks.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.api.LoginServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.module.SimpleResponseEntity;
import com.alnoria.toefl.utils.AnimUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.Md5Util;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VerifyPassWordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView xm_toefl_rl_iv_oldpwdX;
	private EditText et_input;
	private TextView button_bindemail;
	private String oldPsw;
	private ProgressDialog pd;
	
	/**
	 * Guards against a second password request while one is still in flight. It is cleared before
	 * sending and set back in both callbacks.
	 */
	private boolean isCheckPhone = true;
	private String TAG = "VerifyPassWordActivity";
	/**
	 * 0 means phone binding, 1 means email binding, and 2 means nickname editing. A missing extra
	 * falls back to 0.
	 */
	private int type;
	/**
	 * Points to the live screen and is cleared in onDestroy only if it still refers to this
	 * instance, so a newer instance is not wiped.
	 */
	public static VerifyPassWordActivity instance;

	@Override
	protected void loadViewLayout() {
		instance = this;
		setContentView(R.layout.activity_bindemail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void findView() {
		xm_toefl_rl_iv_oldpwdX = (ImageView) findViewById(R.id.xm_toefl_rl_iv_oldpwdX);
		et_input = (EditText) findViewById(R.id.et_input);
		button_bindemail = (TextView) findViewById(R.id.button_bindemail);

	}

	@Override
	protected void setListener() {
		button_bindemail.setOnClickListener(this);
		xm_toefl_rl_iv_oldpwdX.setOnClickListener(this);
	}

	@Override
	protected void init() {

		type = getIntent().getIntExtra("type", 0);

		if (type == 0) {
			setTitle(getString(R.string.phone_admin));
			button_bindemail.setText(getString(R.string.next_step));
			// The numeric argument to CcUtils.setTC is 16 in password modes and 12 in nickname
			// mode, the same as the upper length bounds of the two patterns.
			CcUtils.setTC(this, et_input, 16);
			et_input.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		} else if (type == 1) {
			setTitle(getString(R.string.email_admin));
			button_bindemail.setText(getString(R.string.next_step));
			CcUtils.setTC(this, et_input, 16);
			et_input.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		} else if (type == 2) {
			setTitle(getString(R.string.change_nickname));
			CcUtils.setTC(this, et_input, 12);
			et_input.setHint(getString(R.string.input_nickname));
			button_bindemail.setText(getString(R.string.save));
		}
		CcUtils.setFC(et_input, xm_toefl_rl_iv_oldpwdX);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_toefl_rl_iv_oldpwdX:
			et_input.setText("");
			break;
		case R.id.button_bindemail:
			// Nickname mode skips the password checks entirely.
			if (type == 2) {
				updateNickName();
				break;
			}
			oldPsw = et_input.getText().toString().trim();

			// The pattern allows 6 to 16 characters from letters, digits and !@#$%^&*()_+. For
			// example, "abc123" matches, while "abc12" (5 characters) and anything containing a
			// space fail.
			Pattern pattern = Pattern
					.compile("^[a-zA-Z0-9!@#\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");// 判断设置的密码格式，6-16字母，区分大小写和数字
			Matcher matcher = pattern.matcher(oldPsw);

			// The empty check comes first, so blank input gets its own message instead of the
			// format message.
			if (TextUtils.isEmpty(oldPsw)) {
				AnimUtils.shakeAnim(this, et_input);
				ToastUtil.showToast(this, "密码不能为空");
			} else if (!matcher.matches()) {
				AnimUtils.shakeAnim(this, et_input);
				ToastUtil
						.showToast(this,
								"密码只能为6-16位字母(区分大小写)和数字及特殊符号(!@#$%^&*()_+)");
			} else {
				// Only the MD5 hash of the password is sent to the server, never the typed text.
				oldPsw = Md5Util.MD5(oldPsw);
				checkOldPWD(oldPsw);
			}
			break;
		}
	}

	private void checkOldPWD(String oldPwd) {
		// 如果网络不可用提示请连接网络
		if (!NetWork.netIsAvailable(this)) {
			ToastUtil.showTimeOut(this);
		} else if (isCheckPhone) {
			isCheckPhone = false;
			waitFor("正在验证密码，请稍候");
			ServiceApi.getInstance().getServiceContract(LoginServiceContract.class)
					.checkPassword(oldPwd, new Callback<SimpleResponseEntity>() {
						@Override
						public void success(SimpleResponseEntity entity, Response response) {
							pd.cancel();
							isCheckPhone = true;
							// 验证通过，前往绑定手机或邮箱
							startActivity(new Intent(VerifyPassWordActivity.this,
									type == 0 ? BindPhoneActivity.class : BindEmailActivity.class));
							// Finishing here means that going back from the binding screen skips
							// the password step.
							finish();
						}

						@Override
						public void failure(RetrofitError error) {
							pd.cancel();
							isCheckPhone = true;
							// A response with a body means the server rejected the password. No
							// response means the request never completed, so the timeout toast is
							// shown instead.
							if (error.getResponse() != null) {
								ToastUtil.showToast(VerifyPassWordActivity.this, "密码错误");
							} else {
								ToastUtil.showTimeOut(VerifyPassWordActivity.this);
							}
						}
					});
		}
	}

	/**
	 * Each call creates a new non-cancelable spinner and stores it in pd, replacing the previous
	 * reference. This is why the callbacks cancel whichever dialog pd currently holds.
	 */
	public void waitFor(String msg) {
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.show();
	}

	private void updateNickName() {
		final String nickname = et_input.getText().toString().trim();
		// The pattern allows 2 to 12 characters from letters, digits, the ⺀-﹏ range and
		// !@#$%^&*()_+. For example, "ab" passes, "a" fails, and a 13-character name fails.
		Pattern pattern = Pattern
				.compile("^[a-zA-Z0-9⺀-﹏!@#\\$%\\^&\\*\\(\\)_\\+]{2,12}+$");// 判断昵称格式，2-12个字母、数字、汉字或特殊符号
		Matcher matcher = pattern.matcher(nickname);

		if (TextUtils.isEmpty(nickname)) {
			AnimUtils.shakeAnim(this.getApplicationContext(), et_input);
			Toast.makeText(this.getApplicationContext(), "昵称不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!matcher.matches()) {
			AnimUtils.shakeAnim(this.getApplicationContext(), et_input);
			Toast.makeText(this.getApplicationContext(), "昵称应该为2-12个字母，数字，汉字或特殊符号（!@#$%^&*()_+）",
					Toast.LENGTH_SHORT).show();
		} else {

			waitFor("正在修改昵称，请稍候......");
			ToolsPreferences.getPreferences("avatar", "");
			// The user id is read from preferences with 0 as the default and sent together with an
			// empty second argument and the new nickname.
			ServiceApi.getInstance()
					.getServiceContract(LoginServiceContract.class)
					.updateUserInfo(

							ToolsPreferences.getPreferences("id", 0), "",
							nickname, new Callback<SimpleResponseEntity>() {

								@Override
								public void success(
										SimpleResponseEntity simpleResponseEntity,
										Response response) {
									// The nickname is saved locally only after the server accepts
									// it, so a failed request leaves the stored name as it was.
									ToolsPreferences.setPreferences("nickname",
									nickname);
									if (pd != null) {
										pd.cancel();
									}
									Intent intent = new Intent();
									intent.putExtra("name", nickname);
									// The caller reads the new name from the "name" extra under
									// result code 100.
									setResult(100, intent);
									
									finish();

								}

								@Override
								public void failure(RetrofitError retrofitError) {

									// Any failure shows the timeout toast and keeps the screen
									// open so the user can try again.
									ToastUtil
											.showTimeOut(VerifyPassWordActivity.this);

									if (pd != null) {
										pd.cancel();
									}
								}
							});
		}

	}

}
