/*
 * Runs phone-number registration as a two-stage form. The first tap of the main button checks the
 * phone and code formats locally and reveals the password and terms rows; later taps validate
 * every field and submit the registration. A separate button requests an SMS code from the login
 * service, and a 60-second CountTimer then blocks repeat requests through the shared isfinished
 * flag. On success the returned user is persisted, any open login screen is closed and the new
 * home page starts. The isread flag mirrors the terms checkbox: taps and onActivityResult update
 * it, and onStart reapplies its checked drawable.
 */
package com.alnoria.toefl.view.activities.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.LoginServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.utils.AnimUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.InputUtils;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.RegularMatchUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.loginbean.CodeInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.RegistInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.UserEntity;
import com.alnoria.toefl.view.global.Constant;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance listens for clicks on every clickable view and dispatches them by id. It also
 * answers PostDeviceCallback through doSomething.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener, PostDeviceCallback {

    protected static final String TAG = "RegistActivity";
    /**
     * Set in init and cleared in onDestroy only while it still points to that instance, so
     * destroying an older instance cannot wipe a newer one's reference.
     */
    private static RegistActivity registActivity;

    private ImageView xm_toefl_iv_cb;
    private EditText xm_toefl_ll_et_username;
    private EditText xm_toefl_ll_et_psw;
    private EditText xm_toefl_et_code;
    private Button xm_toefl_ll_bt_regist;
    /**
     * True while the terms checkbox is ticked. It starts true in init, and regist refuses to
     * submit while it is false.
     */
    private boolean isread;
    private Button xm_toefl_btn_getcode;
    private RelativeLayout rl_principal;
    private TextView xm_toefl_tv_principal;
    private TextView tv_reg_email;
    /**
     * Value of the FROM extra, "all" when that extra is absent or empty, forwarded unchanged to
     * the email registration screen.
     */
    private String from;
    private CountTimer mCountTimer;
    /**
     * False from a successful code request until the countdown's onFinish, and getCode refuses new
     * requests during that time. It starts true so the first request is allowed.
     */
    private boolean isfinished = true;
    private RelativeLayout xm_toefl_ll_psw;
    /**
     * Filled by regist from the trimmed inputs; registNormal reads this username field when it
     * builds the request.
     */
    private String username;
    private String code;
    private String pwd;
    /**
     * Non-cancelable dialog shown while a code request runs; both of that request's callbacks
     * dismiss it.
     */
    private ProgressDialog pd_code;
    /**
     * Non-cancelable dialog shown while the registration request runs; both of its callbacks
     * dismiss it.
     */
    private ProgressDialog pd;
    private boolean netIsAvailable;
    private ImageView xm_toefl_iv_usernameX;
    private ImageView xm_toefl_iv_codeX;
    private ImageView xm_toefl_iv_pwdX;

    /**
     * Returns the live instance, or null before init has run or after onDestroy has cleared it.
     */
    public static RegistActivity getInstance() {
        return registActivity;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_regist);
        setTitle(getString(R.string.account_register));
    }

    @Override
    protected void findView() {
        xm_toefl_ll_et_username = (EditText) findViewById(R.id.xm_toefl_ll_et_username);
        xm_toefl_iv_usernameX = (ImageView) findViewById(R.id.xm_toefl_iv_usernameX);
        xm_toefl_et_code = (EditText) findViewById(R.id.xm_toefl_et_code);
        xm_toefl_iv_codeX = (ImageView) findViewById(R.id.xm_toefl_iv_codeX);
        xm_toefl_btn_getcode = (Button) findViewById(R.id.xm_toefl_tv_getcode);
        xm_toefl_ll_psw = (RelativeLayout) findViewById(R.id.xm_toefl_ll_psw);
        xm_toefl_ll_et_psw = (EditText) findViewById(R.id.xm_toefl_ll_et_psw);
        xm_toefl_iv_pwdX = (ImageView) findViewById(R.id.xm_toefl_iv_pwdX);
        tv_reg_email = (TextView) findViewById(R.id.tv_reg_email);
        rl_principal = (RelativeLayout) findViewById(R.id.rl_principal);
        xm_toefl_iv_cb = (ImageView) findViewById(R.id.xm_toefl_iv_cb);
        xm_toefl_ll_bt_regist = (Button) findViewById(R.id.xm_toefl_ll_bt_regist);
        xm_toefl_tv_principal = (TextView) findViewById(R.id.xm_toefl_tv_principal);
    }

    @Override
    protected void setListener() {
        xm_toefl_ll_bt_regist.setOnClickListener(this);
        xm_toefl_tv_principal.setOnClickListener(this);
        xm_toefl_iv_cb.setOnClickListener(this);
        xm_toefl_btn_getcode.setOnClickListener(this);
        tv_reg_email.setOnClickListener(this);
        xm_toefl_iv_usernameX.setOnClickListener(this);
        xm_toefl_iv_codeX.setOnClickListener(this);
        xm_toefl_iv_pwdX.setOnClickListener(this);
    }

    @Override
    protected void init() {
        registActivity = this;
        isread = true;
        setIsSlideToRight(true);
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.regist_loading));
        pd.setCancelable(false);
        pd_code = new ProgressDialog(this);
        pd_code.setMessage(getResources().getString(R.string.regist_getting_code));
        pd_code.setCancelable(false);

        // 60000 ms in total with a tick every 1000 ms; onTick turns the remaining time into whole
        // seconds for the button label.
        mCountTimer = new CountTimer(60000, 1000);
        from = getIntent().getStringExtra("FROM");
        if(TextUtils.isEmpty(from)){
            from="all";
        }
        // The terms and email-registration links are underlined twice: once by the paint flag and
        // once by the HTML markup.
        xm_toefl_tv_principal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        xm_toefl_tv_principal.setText(Html.fromHtml("<u>星帆服务条款</u>")); //设置下划线
        tv_reg_email.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_reg_email.setText(Html.fromHtml("<u>邮箱注册</u>"));
        setName(TAG);
        GlobalApplication.getInstance().addActivity(this);
        CcUtils.setState(this, xm_toefl_ll_et_username, 3, xm_toefl_iv_usernameX);
        CcUtils.setState(this, xm_toefl_ll_et_psw, 1, xm_toefl_iv_pwdX);
        CcUtils.setState(this, xm_toefl_et_code, 2, xm_toefl_iv_codeX);
        CcUtils.setTC(this, xm_toefl_ll_et_username, 11, 11, xm_toefl_btn_getcode);
        CcUtils.setTC(this, xm_toefl_et_code, 6);
        CcUtils.setTC(this, xm_toefl_ll_et_psw, 16);
    }

    @Override
    public void onClick(View v) {
        // The click flow across both stages of the form goes through this switch.
        switch (v.getId()) {
            case R.id.xm_toefl_tv_getcode://获取验证码
                // The phone text is trimmed before validation, so leading or trailing spaces do
                // not make a number fail.
                getCode(xm_toefl_ll_et_username.getText().toString().trim());
                break;
            case R.id.xm_toefl_iv_codeX:
                xm_toefl_et_code.setText("");
                break;
            case R.id.xm_toefl_iv_usernameX:
                xm_toefl_ll_et_username.setText("");
                break;
            case R.id.xm_toefl_iv_pwdX:
                xm_toefl_ll_et_psw.setText("");
                break;
            case R.id.tv_reg_email://邮箱注册

                // Passes the same FROM value on, so the email registration screen receives what
                // this screen was opened with.
                startActivity(new Intent(this, RegistByEmailActivity.class).putExtra("FROM", from));
                overridePendingTransition(R.anim.enter_anim_right, R.anim.exit_anim_hide);
                break;

            case R.id.xm_toefl_iv_cb:
                // Toggles isread and swaps the checkbox drawable to match, so the flag and the
                // image stay in step.
                if (isread) {
                    xm_toefl_iv_cb.setBackgroundResource(R.drawable.checkbox_nor);
                    isread = false;
                } else {
                    xm_toefl_iv_cb.setBackgroundResource(R.drawable.checkbox_hl);
                    isread = true;
                }
                break;
            case R.id.xm_toefl_tv_principal://服务条款
                // Hides the keyboard before opening the terms page, whose title and URL travel as
                // extras.
                InputUtils.HideKeyboard(xm_toefl_ll_et_username);
                Intent intent = new Intent(this, PrincipalsActivity.class);
                intent.putExtra(PrincipalsActivity.PRINCIPALSTITLE, getString(R.string.user_use_agreement));
                intent.putExtra(PrincipalsActivity.PRINCIPALSURL, Constant.JAVA_PATH + "/app/agreement/1.action");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_anim_right, R.anim.exit_anim_hide);
                break;
            case R.id.xm_toefl_ll_bt_regist://注册
                // The password row's visibility marks the stage. While it is hidden, the tap only
                // runs the local checks in verifyCode. Once verifyCode has shown it, the tap logs
                // an analytics event and runs the full regist flow.
                int isVisiable = xm_toefl_ll_psw.getVisibility();
                if (isVisiable != View.VISIBLE) {
                    String username = xm_toefl_ll_et_username.getText().toString().trim();
                    String code = xm_toefl_et_code.getText().toString().trim();
                    verifyCode(username, code);
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), getResources().getString(R.string.login_model_name), getResources().getString(R.string.regist_regist));
                    regist();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验手机号和验证码的格式,通过后显示输入密码界面
     *
     * @param username
     * @param code
     */
    private void verifyCode(String username, String code) {
        // Local checks only, with no request. The phone must pass RegularMatchUtil pattern 1,
        // otherwise a toast is shown and nothing changes.
        if (!RegularMatchUtil.isMatch(username, 1)) {
            ToastUtil.show(this, getResources().getString(R.string.regist_phone_wrong));
            return;
        }

        // When the code passes pattern 5, the password and terms rows appear and the button text
        // changes. From then on, onClick takes its submit branch; nothing in this class hides the
        // rows again.
        if (RegularMatchUtil.isMatch(code, 5)) {
            //显示输入密码界面
            xm_toefl_ll_psw.setVisibility(View.VISIBLE);
            rl_principal.setVisibility(View.VISIBLE);
            xm_toefl_ll_bt_regist.setText("提交");

        } else {
            ToastUtil.show(this, getResources().getString(R.string.regist_code_wrong));
        }
    }


    /**
     * 获取验证码
     * 1.手机号是否为空
     * 2.手机号是否正确
     * 3.手机号是否已经注册
     */
    private void getCode(String phone) {
        // Guards run in this order: an active countdown, an empty number, then a malformed number.
        // Each one stops before the dialog is shown or any request is made.
        if (!isfinished) {
            ToastUtil.show(this, getResources().getString(R.string.regist_code_frequently));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            AnimUtils.shakeAnim(this, xm_toefl_ll_et_username);
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.findpsw_input_phone));
            return;
        }

        if (!RegularMatchUtil.isMatch(phone, 1)) {
            ToastUtil.show(this, getResources().getString(R.string.regist_phone_wrong));
            return;
        }
        // Moves focus to the code field before the request goes out, so the code can be typed as
        // soon as it arrives.
        xm_toefl_et_code.setFocusable(true);
        xm_toefl_et_code.setFocusableInTouchMode(true);
        // 请求焦点
        xm_toefl_et_code.requestFocus();
        pd_code.show();
        ServiceApi.getInstance()
                .getServiceContract(LoginServiceContract.class)
                .getCode(phone, new Callback<CodeInfoResponse>() {
                    @Override
                    public void success(CodeInfoResponse codeInfoResponse, Response response) {

                        pd_code.dismiss();
                        int status = codeInfoResponse.status;

                        // Status 0 starts the countdown and sets isfinished false, which blocks
                        // further requests. Any other status is shown as an already-registered
                        // number, and isfinished stays true so another request is allowed.
                        if (status == 0) {//获取成功
                            ToastUtil.show(RegistActivity.this, getResources().getString(R.string.regist_code_arrived));
                            mCountTimer.start();
                            isfinished = false;
                        } else {//手机号已经注册
                            ToastUtil.show(RegistActivity.this, getResources().getString(R.string.regist_user_exit));
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Responses below 500 are parsed as ApiResponse and their message is
                        // shown. Status 500 and above shows the Retrofit message. With no response
                        // at all, only the dialog is dismissed. The catch absorbs any exception
                        // from parsing the body or reading its message.
                        try {
                            pd_code.dismiss();
                            Response response = retrofitError.getResponse();
                            if (response != null) {
                                int status = response.getStatus();
                                if (status < 500) {
                                    ApiResponse re = (ApiResponse) retrofitError.getBodyAs(ApiResponse.class);
                                    Logger.v(TAG, "normalLogin failure = " + retrofitError.getMessage());
                                    ToastUtil.show(getApplicationContext(), re.getMessage());
                                } else {
                                    ToastUtil.show(getApplicationContext(), retrofitError.getMessage());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 客户端校验验证码和手机号注册
     * 1.手机号、密码、验证码是否为空
     * 2.是否接受服务条例
     * 3.注册
     */
    private void regist() {
        // Checked before reading the inputs, so an offline tap shows only the network notice and
        // leaves the fields untouched.
        netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
        if (!netIsAvailable) {
            Toast.makeText(getApplicationContext(), Constant.netStence, Toast.LENGTH_SHORT).show();
            return;
        }

        username = xm_toefl_ll_et_username.getText().toString().trim();
        code = xm_toefl_et_code.getText().toString().trim();
        pwd = xm_toefl_ll_et_psw.getText().toString().trim();

        // Checks run in order: phone pattern 1, empty code, empty password, password pattern 4,
        // then terms acceptance. The first failure shows a toast and stops; every failure except
        // the terms check also shakes the offending field.
        if (!RegularMatchUtil.isMatch(username, 1)) {
            AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_ll_et_username);
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_input_right_phone));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_et_code);
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_code_none));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_ll_et_psw);
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_input_psw));
            return;
        }
        if (!RegularMatchUtil.isMatch(pwd, 4)) {
            AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_ll_et_psw);
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_psw_principle));
            return;
        }

        if (!isread) {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_read_principle));
            return;
        }
        // A fixed token value is passed through to the registration request alongside the inputs.
        String token = "1";
        //注册
        registNormal(username, pwd, code, token);
    }

    /**
     * 注册
     */
    public void registNormal(String phone, String password, String code, String token) {
        // Shows the blocking dialog, then sends the user name, password, the platform string
        // "android", the code and the token to the login service.
        pd.show();
        ServiceApi.getInstance()
                .getServiceContract(LoginServiceContract.class)
                .regist(username, password, "android", code, token, new Callback<RegistInfoResponse>() {
                    @Override
                    public void success(RegistInfoResponse registInfoResponse, Response response) {
                        pd.dismiss();
                        // A non-null result counts as success: the user is saved through
                        // ToolsPreferences, this screen and any unfinished LoginActivity are
                        // finished, and the new home page starts. A null result shows the server's
                        // message and leaves the form as it was.
                        if (registInfoResponse.result != null) {
                            saveUserInfoSp(registInfoResponse.result);
                            finish();
                            LoginActivity loginActivity = LoginActivity.getInstance();
                            if (loginActivity != null && !loginActivity.isFinishing()) {
                                loginActivity.finish();
                            }
                            saveUserInfoSp(registInfoResponse.getResult());
                            goToMain();
                        } else {
                            ToastUtil.show(RegistActivity.this, registInfoResponse.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Responses below 500 show the parsed ApiResponse message, falling back to
                        // the Retrofit message when the body cannot be parsed. A missing response
                        // or status 500 and above shows the Retrofit message directly.
                        pd.dismiss();
                        Response errorResponse = retrofitError.getResponse();
                        if (errorResponse != null && errorResponse.getStatus() < 500) {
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

    private void saveUserInfoSp(UserEntity user) {
        // Persists the registered user through ToolsPreferences.
        ToolsPreferences.persistenceUser(user);
    }

    private void goToMain() {
        // Starts the new home page, then finishes this screen.
        Intent intent = new Intent();
        intent.setClass(RegistActivity.this, NewHomePageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Inner class so it can reach the code button and the isfinished flag. Ticks show the seconds
     * left on a lighter green background; finishing restores the darker green, shows a retry label
     * and lets getCode run again.
     */
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the remainder: 59,400 ms left gives 59, so the label shows
            // whole seconds.
            long getCodeTime = millisUntilFinished / 1000;
            xm_toefl_btn_getcode.setBackgroundColor(Color.argb(255, 141, 213, 173));
            xm_toefl_btn_getcode.setText(getCodeTime + getResources().getString(R.string.second));
        }

        @Override
        public void onFinish() {
            xm_toefl_btn_getcode.setText(getResources().getString(R.string.regist_reget));
            xm_toefl_btn_getcode.setBackgroundColor(Color.argb(255, 37, 182, 101));
            // Reopens getCode for new requests, the only place in this class where the flag
            // returns to true.
            isfinished = true;

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 carries an isread extra that replaces the flag. Only a true value redraws
        // the checkbox as ticked here.
        switch (resultCode) {
            case 11:
                isread = data.getBooleanExtra("isread", false);
                if (isread) {
                    xm_toefl_iv_cb.setBackgroundResource(R.drawable.checkbox_hl);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the ticked drawable whenever the screen starts again with isread true. An
        // unticked state keeps whatever drawable onClick last set.
        if (isread) {
            xm_toefl_iv_cb.setBackgroundResource(R.drawable.checkbox_hl);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so getInstance
        // does not return a destroyed screen.
        if (registActivity == this) {
            registActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void doSomething() {
        // Sends a broadcast with the action "onsuccess" and no extras, so any receiver registered
        // for that action gets it.
        Intent intent = new Intent();
        intent.setAction("onsuccess");
        sendBroadcast(intent);
    }
}
