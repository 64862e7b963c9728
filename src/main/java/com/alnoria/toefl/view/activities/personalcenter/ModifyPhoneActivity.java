/*
 * Resets an account password by phone number in three steps: request a code, enter it, then submit
 * a new password. Tapping the send button calls sendCode, which asks the server for a code and on
 * success starts a 60-second CountTimer. The shared isfinished flag blocks further sends until the
 * timer's onFinish sets it again. The submit button first only reveals the password row, and on
 * later taps validates all three fields before findPWD posts them. A successful reset cancels the
 * timer, returns RESULT_OK and closes the screen, and failures show a toast taken from the
 * server's error body when it can be parsed.
 */
package com.alnoria.toefl.view.activities.personalcenter;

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

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "ModifyPhoneActivity";
    private EditText xm_toefl_rl_et_findpsw;
    private ImageView xm_toefl_rl_iv_findpswX;
    private EditText xm_toefl_rl_et_vrcode;
    private Button xm_toefl_rl_bt_findpsw;
    private String username;
    private String from;
    protected static final int SENDVERIFYCODE = 0;
    private ProgressDialog pd;
    private ImageView xm_toefl_rl_iv_vrcodeX;
    private RelativeLayout xm_toefl_rl_resetpwd;
    private EditText xm_toefl_rl_et_resetpwd;
    private ImageView xm_toefl_rl_iv_resetpwdX;
    private Button xm_toefl_ll_bt_findpsw;
    /**
     * True while a new code may be requested; sendCode's success sets it false, and
     * CountTimer.onFinish sets it back to true.
     */
    private boolean isfinished = true;
    private CountTimer mCountTimer;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fmodify_phone);
        setTitle(getString(R.string.change_pwd));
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
        setIsSlideToRight(true);
        // A missing or empty "FROM" extra becomes "all".
        from = getIntent().getStringExtra("FROM");
        if (TextUtils.isEmpty(from)) {
            from = "all";
        }
        pd = new ProgressDialog(this);
        // 60000 ms in total with a 1000 ms interval gives about one label update per second for
        // one minute.
        mCountTimer = new CountTimer(60000, 1000);
        setName(TAG);

        CcUtils.setState(this, xm_toefl_rl_et_findpsw, 3, xm_toefl_rl_iv_findpswX);//手机号
        CcUtils.setState(this, xm_toefl_rl_et_resetpwd, 1, xm_toefl_rl_iv_resetpwdX);//密码的
        CcUtils.setState(this, xm_toefl_rl_et_vrcode, 2, xm_toefl_rl_iv_vrcodeX);//验证码的

        CcUtils.setTC(this, xm_toefl_rl_et_findpsw, 11, 11, xm_toefl_rl_bt_findpsw);
        CcUtils.setTC(this, xm_toefl_rl_et_findpsw, 16);
        CcUtils.setTC(this, xm_toefl_rl_et_resetpwd, 16);


    }

    @Override
    public void onClick(View v) {
        // The clear icons wipe their own field, and the two buttons carry the code-request flow
        // and the submit flow.
        switch (v.getId()) {
            case R.id.xm_toefl_rl_iv_findpswX:
                xm_toefl_rl_et_findpsw.setText("");
                break;
            case R.id.xm_toefl_rl_tv_findpsw:
                // While the countdown runs, taps on the send button do nothing and give no
                // feedback.
                if (isfinished) {
                    username = xm_toefl_rl_et_findpsw.getText().toString().trim();
                    if (TextUtils.isEmpty(username)) {
                        AnimUtils.shakeAnim(this, xm_toefl_rl_et_findpsw);
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.findpsw_input_phone));
                    } else {
                        // The code field is made focusable and focused before the request goes
                        // out, so the user can type the code while waiting.
                        xm_toefl_rl_et_vrcode.setFocusable(true);
                        xm_toefl_rl_et_vrcode.setFocusableInTouchMode(true);
                        xm_toefl_rl_et_vrcode.requestFocus();
                        sendCode(username);
                    }

                }
                break;
            case R.id.xm_toefl_rl_iv_vrcodeX:
                xm_toefl_rl_et_vrcode.setText("");

                break;
            case R.id.xm_toefl_rl_iv_resetpwdX:
                xm_toefl_rl_et_resetpwd.setText("");

                break;
            case R.id.xm_toefl_ll_bt_findpsw:
                // When the password row is not visible, a tap only reveals it and relabels the
                // button as submit; once it is visible, the same tap validates and submits.
                int isVisilble = xm_toefl_rl_resetpwd.getVisibility();
                if (isVisilble == View.GONE || isVisilble == View.INVISIBLE) {
                    xm_toefl_rl_resetpwd.setVisibility(View.VISIBLE);
                    xm_toefl_ll_bt_findpsw.setText(getResources().getString(R.string.submit));
                } else {
                    String username = xm_toefl_rl_et_findpsw.getText().toString().trim();
                    String verifyCode = xm_toefl_rl_et_vrcode.getText().toString().trim();
                    String resetpwd = xm_toefl_rl_et_resetpwd.getText().toString().trim();
                    // The checks run in this order and stop at the first failure: empty phone,
                    // empty code, empty password, then phone format (pattern 1) and password
                    // format (pattern 4). For example, an empty phone together with a malformed
                    // password shows only the empty-phone message.
                    if (TextUtils.isEmpty(username)) {
                        AnimUtils.shakeAnim(this, xm_toefl_rl_et_findpsw);
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.findpsw_phone_none));
                    } else if (TextUtils.isEmpty(verifyCode)) {
                        AnimUtils.shakeAnim(this, xm_toefl_rl_et_vrcode);
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_code_none));
                    } else if (TextUtils.isEmpty(resetpwd)) {
                        AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_rl_et_resetpwd);
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_input_psw));
                    } else if (!RegularMatchUtil.isMatch(username, 1)) {
                        AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_rl_et_findpsw);
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_input_right_phone));
                    } else if (!RegularMatchUtil.isMatch(resetpwd, 4)) {
                        AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_rl_et_resetpwd);
                        ToastUtil.show(getApplicationContext(), getResources().getString(R.string.login_psw_principle));
                    } else {
                        findPWD(username, verifyCode, resetpwd);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks a code with the server without resetting anything. An empty error field in the
     * response counts as success and reveals the password row, as the first submit tap does. Any
     * transport failure shows the same fixed no-network toast, whatever the status.
     */
    private void verifyCode(String open_id, String captcha) {
        ServiceApi.getInstance().getServiceContract(LoginServiceContract.class)
                .verifyCodeForFind(open_id, captcha, new Callback<SendCodeInfoResponse>() {
                    @Override
                    public void success(SendCodeInfoResponse sendCodeInfoResponse, Response response) {
                        if (TextUtils.isEmpty(sendCodeInfoResponse.error)) {
                            ToastUtil
                                    .show(ModifyPhoneActivity.this, getResources()
                                            .getString(R.string.findpsw_verify_success));
                            xm_toefl_rl_resetpwd.setVisibility(View.VISIBLE);
                            xm_toefl_ll_bt_findpsw.setText(getResources().getString(R.string.submit));

                        } else {
                            ToastUtil
                                    .show(ModifyPhoneActivity.this, getResources()
                                            .getString(R.string.findpsw_verify_wrong));

                        }

                    }
                    public void failure(RetrofitError retrofitError) {
                        ToastUtil.show(ModifyPhoneActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    }

                });
    }

    /**
     * The argument order differs here: resetPwd receives the new password before the code, while
     * this method takes the code first.
     */
    private void findPWD(String openId, String captcha, String secretpwd) {
        ServiceApi.getInstance().getServiceContract(LoginServiceContract.class)
                .resetPwd(openId, secretpwd, captcha, new Callback<SimpleResponseEntity>() {
                    @Override
                    public void success(SimpleResponseEntity registInfoResponse, Response response) {
                        // Shows the server's message as it is. The timer is then stopped so its
                        // ticks no longer touch the button after the screen closes, and the caller
                        // receives RESULT_OK.
                        ToastUtil.show(ModifyPhoneActivity.this, registInfoResponse.message);
                        mCountTimer.cancel();
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.enter_anim_show, R.anim.exit_anim_left);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Responses below 500 may carry an ApiResponse body; if getBodyAs throws
                        // on a body that doesn't fit, the Retrofit message is used. No response at
                        // all and 5xx responses both go to the else branch. Example: a 400 with a
                        // parsable body shows its message, while a 503 shows
                        // retrofitError.getMessage().
                        if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() < 500) {
                            ApiResponse re = null;
                            try {
                                re = (ApiResponse) retrofitError
                                        .getBodyAs(ApiResponse.class);
                            } catch (RuntimeException e) {
                                re = null;
                            }
                            Logger.v(TAG, "normalLogin failure = " + retrofitError.getMessage());
                            ToastUtil.show(ModifyPhoneActivity.this.getApplicationContext(),
                                    re != null ? re.getMessage() : retrofitError.getMessage());
                        } else {
                            ToastUtil.show(ModifyPhoneActivity.this.getApplicationContext(),
                                    retrofitError.getMessage());
                        }
                    }
                });
    }

    /**
     * pd is prepared through MyDialog with the loading text and stays shown until a callback
     * dismisses it.
     */
    private void sendCode(final String username) {
        new MyDialog(getApplicationContext())
                .showPd(getResources().getString(R.string.findpsw_code_loading), pd);
        pd.show();
        ServiceApi.getInstance().getServiceContract(LoginServiceContract.class)
                .getPwdCode(username, new Callback<CodeInfoResponse>() {
                    public void success(CodeInfoResponse sendCodeInfoResponse, Response response) {
                        // Both callbacks dismiss pd first, so the spinner closes however the
                        // request ends.
                        pd.dismiss();
                        ToastUtil.show(ModifyPhoneActivity.this.getApplicationContext(),
                                String.format(
                                        getResources().getString(
                                                R.string.findpsw_code_send_mobile_success),
                                        username));
                        // The flag is cleared before the timer starts, so any tap during the
                        // countdown is already blocked.
                        isfinished = false;
                        mCountTimer.start();

                    }

                    public void failure(RetrofitError retrofitError) {
                        pd.dismiss();
                        Response response = retrofitError.getResponse();
                        // Without an HTTP response there is no status to check, so a fixed failure
                        // text is shown and the method returns.
                        if (response == null) {
                            ToastUtil.show(ModifyPhoneActivity.this, "获取验证码失败");
                            return;
                        }
                        // Unlike findPWD, an unparsable body below 500 falls back to the fixed
                        // failure text rather than the Retrofit message.
                        if (response.getStatus() < 500) {
                            ApiResponse re = null;
                            try {
                                re = (ApiResponse) retrofitError
                                        .getBodyAs(ApiResponse.class);
                            } catch (RuntimeException e) {
                                re = null;
                            }
                            Logger.v(TAG, "normalLogin failure = " + retrofitError.getMessage());
                            ToastUtil.show(ModifyPhoneActivity.this.getApplicationContext(),
                                    re != null ? re.getMessage() : "获取验证码失败");
                        } else {
                            ToastUtil.show(ModifyPhoneActivity.this.getApplicationContext(),
                                    retrofitError.getMessage());
                        }
                    }
                });
    }

    /**
     * An inner, non-static class, so its callbacks can write the activity's send button and
     * isfinished. The only instance is created in init and reused for every send.
     */
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the time left; for example, 59998 ms left shows "59秒".
            long getCodeTime = millisUntilFinished / 1000;
            xm_toefl_rl_bt_findpsw.setBackgroundColor(Color.argb(255, 141, 213, 173));
            xm_toefl_rl_bt_findpsw.setText(getCodeTime + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the idle background and the resend label, then reopens the send path that
            // onClick guards.
            xm_toefl_rl_bt_findpsw.setBackgroundColor(Color.argb(255, 37, 182, 101));
            xm_toefl_rl_bt_findpsw.setText(getString(R.string.regist_reget));
            isfinished = true;
        }
    }
}
