/*
 * Drives the login screen in two ways. It can check the username and password fields and post them
 * through a Retrofit login contract. It can also run a two-step WeChat authorization through the
 * Umeng share API and hand the returned profile to the analysis presenter. Both ways end in the
 * same steps: the returned user is stored, a first-login install event may be reported, and the
 * user either goes to the home page or is asked to change a default password, where the outcome of
 * that screen decides whether the stored data is kept. The live instance, the shared progress
 * dialog and the username and password strings are state that these callbacks share.
 */
package com.alnoria.toefl.view.activities.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.ApiResponse;
import com.alnoria.toefl.api.LoginServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.module.analysis.presenter.AnalysisPresenter;
import com.alnoria.toefl.module.analysis.presenter.AnalysisPresenterImpl;
import com.alnoria.toefl.module.analysis.view.AnalysisView;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.module.pay.model.AnalysisData;
import com.alnoria.toefl.net.response.BaseInfo;
import com.alnoria.toefl.utils.AnimUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.utils.Logger;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.RegularMatchUtil;
import com.alnoria.toefl.utils.SharePreferenceUtil;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.alnoria.toefl.view.activities.login.loginbean.UserEntity;
import com.alnoria.toefl.view.activities.login.loginbean.WXLoginRequest;
import com.alnoria.toefl.view.activities.personalcenter.ModifyPhoneActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.widgets.CircularImage;

import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登陆
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements AnalysisView, View.OnClickListener, PostDeviceCallback {

    /**
     * Points at the most recently initialized instance. It is set in init and cleared in onDestroy
     * only while it still refers to that instance, so an older screen's destruction does not wipe
     * a newer screen's reference.
     */
    private static LoginActivity loginActivity;

    /**
     * Request code for the phone change screen; onActivityResult goes to the home page only for
     * this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_MODIFY_PWD = 100;
    protected static final String TAG = "LoginActivity";
    /**
     * One non-cancelable dialog shared by both login ways; the success handlers and the failure
     * branches dismiss it.
     */
    private ProgressDialog progressDialog;

    private TextView tvWeixin;

    private AnalysisPresenter mAnalysisPresenterImpl;
    public static final String ARG_LOGIN_SUCCESS_MESSAGE = "arg_login_success_message";
    private String mLoginSuccessMessage;
    private TextView xm_toefl_rl_tv_regist, xm_toefl_ll_forget;
    private EditText xm_toefl_rl_et_username, xm_toefl_ll_et_psw;
    /**
     * FROM extra from the caller, passed on unchanged to the register, find-password and phone
     * change screens.
     */
    private String from;
    private ImageView xm_toefl_rl_iv_userX, xm_toefl_rl_iv_lockX,
            xm_toefl_rl_iv_show;
    private Button xm_toefl_ll_bt_login;
    private boolean netIsAvailable;
    /**
     * When this is true, updateSwitchPw applies the masking transformation; the first tap on a
     * non-empty password flips it to false and shows plain text.
     */
    private boolean isShowPw = true;
    private CircularImage xm_toefl_iv_head;// 头像
    private FinalBitmap finalBitmap;
    /**
     * openid holds the trimmed text of the username field. It is refreshed when that field loses
     * focus and again by normalLogin.
     */
    private String pwd, openid;

    /**
     * Returns the instance recorded by init, or null before any init has run and after that
     * instance is destroyed.
     */
    public static LoginActivity getInstance() {
        return loginActivity;
    }


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
        // Guarded because userInfo can be null when this screen is built; otherwise both display
        // flags are switched off.
        if (GloableParameters.userInfo != null) {
            GloableParameters.userInfo.setIsShowBf(false);
            GloableParameters.userInfo.setIsShowBfHome(false);
        }
        setTitle(R.string.user_login);
        setLeftBackVisible(false);
    }


    /**
     * Back handling is reduced to a log line, so the default behavior does not finish this screen;
     * the back key is dealt with in onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
        Logger.v(TAG, "onBackPressed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key exits the whole app through GlobalApplication.exit before the event goes on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalApplication.exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_toefl_rl_iv_userX:
                xm_toefl_rl_et_username.setText("");
                break;
            case R.id.xm_toefl_rl_iv_lockX:
                xm_toefl_ll_et_psw.setText("");
                break;
            case R.id.xm_toefl_rl_iv_show:
                updateSwitchPw();
                break;
            case R.id.xm_toefl_ll_bt_login:
                // The click event is logged before any check, so every tap is counted, including
                // taps that normalLogin then rejects.
                MobclickAgent.onEvent(getApplicationContext(), getResources()
                        .getString(R.string.login_model_name), getResources()
                        .getString(R.string.login_login));
                normalLogin();
                break;
            case R.id.xm_toefl_rl_tv_regist:
                startActivity(new Intent(LoginActivity.this,
                        RegistActivity.class).putExtra("FROM", from));
                break;
            case R.id.xm_toefl_ll_forget:// 忘记密码
                MobclickAgent.onEvent(getApplicationContext(), getResources()
                        .getString(R.string.login_model_name), getResources()
                        .getString(R.string.login_forget_psw));
                startActivity(new Intent(LoginActivity.this,
                        FindPswActivity.class).putExtra("FROM", from));
                break;
            case R.id.tv_weixin:
                // Starts the first of the two WeChat steps; its result arrives in
                // getWxAuthListener, which then fetches the profile.
                mShareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, getWxAuthListener);

                break;
            default:
                break;
        }
    }

    /**
     * Copies the profile fields from the platform info call into the request, so a key missing
     * from the map passes null to the matching setter. The presenter's answer comes back through
     * the AnalysisView methods further down.
     */
    private void weixinLogin(Map<String, String> data) {
        WXLoginRequest request = new WXLoginRequest();
        request.setHeadimgurl(data.get("profile_image_url"));
        request.setNickname(data.get("screen_name"));
        request.setOpenid(data.get("openid"));
        request.setSex(data.get("gender"));
        request.setUnionid(data.get("unionid"));
        mAnalysisPresenterImpl.weixinLogin(request);
    }

    /**
     * Step one: a successful authorization ignores its map and asks for the WeChat profile, which
     * getWXUserInfoListener handles. Errors and cancellation at this step are dropped without any
     * message.
     */
    private UMAuthListener getWxAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mShareApi.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, getWXUserInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    /**
     * Step two: a profile that arrives starts weixinLogin, while an error or a cancel shows a
     * short toast instead.
     */
    private UMAuthListener getWXUserInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            weixinLogin(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Assigned in init, which has to run before the WeChat button can be used.
     */
    private UMShareAPI mShareApi;

    @Override
    protected void findView() {
        xm_toefl_rl_tv_regist = (TextView) findViewById(R.id.xm_toefl_rl_tv_regist);
        xm_toefl_rl_et_username = (EditText) findViewById(R.id.xm_toefl_rl_et_username);
        xm_toefl_ll_et_psw = (EditText) findViewById(R.id.xm_toefl_ll_et_psw);
        xm_toefl_ll_forget = (TextView) findViewById(R.id.xm_toefl_ll_forget);
        xm_toefl_ll_bt_login = (Button) findViewById(R.id.xm_toefl_ll_bt_login);
        xm_toefl_rl_iv_userX = (ImageView) findViewById(R.id.xm_toefl_rl_iv_userX);
        xm_toefl_rl_iv_lockX = (ImageView) findViewById(R.id.xm_toefl_rl_iv_lockX);
        xm_toefl_rl_iv_show = (ImageView) findViewById(R.id.xm_toefl_rl_iv_show);
        xm_toefl_iv_head = (CircularImage) findViewById(R.id.xm_toefl_iv_head);
        tvWeixin = (TextView) findViewById(R.id.tv_weixin);
    }

    @Override
    protected void setListener() {
        xm_toefl_rl_tv_regist.setOnClickListener(this);
        xm_toefl_ll_bt_login.setOnClickListener(this);
        xm_toefl_ll_forget.setOnClickListener(this);
        xm_toefl_rl_iv_userX.setOnClickListener(this);
        xm_toefl_rl_iv_lockX.setOnClickListener(this);
        xm_toefl_rl_iv_show.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
    }

    @Override
    protected void init() {
        loginActivity = this;
        mShareApi = UMShareAPI.get(getBaseContext());

        // Not cancelable, so the user cannot close the spinner while a login request is still
        // pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Attached here and detached in onDestroy; it reports back through the AnalysisView
        // methods of this class.
        mAnalysisPresenterImpl = new AnalysisPresenterImpl(this);
        mAnalysisPresenterImpl.attachView(this);
        new MyDialog(this)
                .showPd(
                        getResources().getString(R.string.login_loading),
                        progressDialog);

        // getStringExtra returns null for any extra the launching intent did not set.
        from = getIntent().getStringExtra("FROM");
        mLoginSuccessMessage = getIntent().getStringExtra(
                ARG_LOGIN_SUCCESS_MESSAGE);
        setName("LoginActivity");
        GlobalApplication.getInstance().addActivity(this);

        CcUtils.setFC(xm_toefl_rl_et_username, xm_toefl_rl_iv_userX);
        CcUtils.setFC(xm_toefl_ll_et_psw, xm_toefl_rl_iv_lockX);
        CcUtils.setTC(this, xm_toefl_rl_et_username, 11);
        CcUtils.setTC(this, xm_toefl_ll_et_psw, 16);
        CcUtils.setState(this, xm_toefl_rl_et_username, 3, xm_toefl_rl_iv_userX);
        CcUtils.setState(this, xm_toefl_ll_et_psw, 1, xm_toefl_rl_iv_lockX);
        // setHeadImg must come before updateUserHead: the focus listener installed there calls
        // setAvactar, which needs the FinalBitmap that setHeadImg creates.
        setHeadImg();
        updateUserHead();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAnalysisPresenterImpl.detachView();
        // Clears the static reference only when no newer instance has replaced it.
        if (loginActivity == this) {
            loginActivity = null;
        }
    }

    /**
     * 设置用户头像
     */
    public void setAvactar(String userName) {
        // The image URL comes from the stored "avatar" preference. While it loads, or if it fails,
        // FinalBitmap shows the placeholder set up in setHeadImg.
        String picUrl = ToolsPreferences
                .getPreferences("avatar", "");
        finalBitmap.display(xm_toefl_iv_head, picUrl);
    }

    /**
     * 设置用户头像的初始化
     */
    private void setHeadImg() {
        // The same default head drawable serves as both the loading image and the failure image.
        finalBitmap = FinalBitmap.create(this);
        finalBitmap.configLoadingImage(R.drawable.icon_dl_head);
        finalBitmap.configLoadfailImage(R.drawable.icon_dl_head);
    }

    private void updateSwitchPw() {
        pwd = xm_toefl_ll_et_psw.getText().toString().trim();
        // An empty password leaves the state and the icon unchanged. Example: with text typed in,
        // the first tap turns isShowPw from true to false, sets the icon_dl_eye background and
        // shows plain text; a second tap masks the text again.
        if (!TextUtils.isEmpty(pwd)) {
            isShowPw = !isShowPw;
            if (isShowPw) {
                xm_toefl_rl_iv_show
                        .setBackgroundResource(R.drawable.icon_dl_eye_2);
                xm_toefl_ll_et_psw
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            } else {
                xm_toefl_rl_iv_show.setBackgroundResource(R.drawable.icon_dl_eye);
                xm_toefl_ll_et_psw
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            }

            // Puts the cursor back at the end of the text after the transformation method changes.
            xm_toefl_ll_et_psw.setSelection(xm_toefl_ll_et_psw.getText()
                    .length());
        }
    }

    /**
     * 登录更新用户头像
     */
    private void updateUserHead() {
        xm_toefl_rl_et_username
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The avatar refreshes only when the username field loses focus, not on
                        // each keystroke.
                        if (!hasFocus) {
                            openid = xm_toefl_rl_et_username.getText().toString()
                                    .trim();
                            setAvactar(openid);
                        }
                    }
                });
    }

    /**
     * 保存用户登陆信息
     */
    private void saveUserInfoSp(UserEntity bean) {
        // Stores the whole user record from the server; the ToolsPreferences.clear call in
        // loginOut undoes this.
        ToolsPreferences.persistenceUser(bean);
        Logger.v(TAG, "token saved");
    }

    /**
     * Full sign-out: wipes stored user data and the global token, then starts this screen in a
     * fresh, cleared task and exits the app. GloableParameters.userInfo must be non-null here,
     * unlike in loadViewLayout, where it is checked.
     */
    private void logout() {
        //重置RongYun token
        com.example.test.base.utils.ToolsPreferences.setPreferences("rong_cloud_token", "");

        //清空常规数据
        CcUtils.clearUserInfo(this);
        GlobalParameters.token = Constant.NOT_LOGIN;
        GloableParameters.userInfo.clear();
        ToolsPreferences.clear();
        Intent exitIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so nothing
        // from the signed-in session stays behind the new login screen.
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(exitIntent);
        finish();
        GlobalApplication.exit();
    }

    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, NewHomePageActivity.class);
        startActivity(intent);
        // Finishing keeps the login screen off the back stack once the home page opens.
        finish();
    }

    /**
     * 登陆
     */
    public void normalLogin() {
        // Checks run in order and stop at the first failure. Empty username, empty password and a
        // failed RegularMatchUtil check each shake their field and show their own message. No
        // network shows a toast. Only input that passes all of them sends a request.
        netIsAvailable = NetWork.netIsAvailable(getApplicationContext());
        openid = xm_toefl_rl_et_username.getText().toString().trim();
        pwd = xm_toefl_ll_et_psw.getText().toString().trim();
        if (TextUtils.isEmpty(openid)) {
            AnimUtils.shakeAnim(getApplicationContext(),
                    xm_toefl_rl_et_username);
            ToastUtil.show(getApplicationContext(),
                    getResources().getString(R.string.login_username_none));
        } else if (TextUtils.isEmpty(pwd)) {
            AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_ll_et_psw);
            ToastUtil.show(getApplicationContext(),
                    getResources().getString(R.string.login_psw_none));
        } else if (!RegularMatchUtil.isMatch(pwd, 4)) {
            AnimUtils.shakeAnim(getApplicationContext(), xm_toefl_ll_et_psw);
            ToastUtil.show(getApplicationContext(),
                    getResources().getString(R.string.login_psw_principle));
        } else {
            if (!netIsAvailable) {
                ToastUtil.show(getApplicationContext(), Constant.netStence);
            } else {
                // Stays visible until one of the Retrofit callback branches dismisses it.
                progressDialog.show();
                UserEntity userEntity = new UserEntity();
                userEntity.setUsername(openid);
                userEntity.setPassword(pwd);
                userEntity.setToken("1");
                ServiceApi.getInstance().getServiceContract(LoginServiceContract.class)
                        .login(userEntity, new retrofit.Callback<LoginInfoResponse>() {
                            @Override
                            public void success(LoginInfoResponse loginInfoResponse, Response response) {
                                Logger.v(TAG, "normalLogin success");
                                progressDialog.dismiss();
                                // The result is stored first; the analysis call, the password tip
                                // check and navigation then all read the same result object.
                                saveUserInfoSp(loginInfoResponse.result);
                                gotoAnalysis(loginInfoResponse.result.getUsername(), loginInfoResponse.result.getId(), 1 == loginInfoResponse.result.getFirst_app_login());

                                int fastLoginTip = loginInfoResponse.result.getFast_login_tip();
                                // A value of 1 asks the user to replace a default password before
                                // going on; any other value goes straight to the home page.
                                if (fastLoginTip == 1) {
                                    showModifyPsw();
                                } else {
                                    goToMain();
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // Errors split three ways. A 400 whose body parses as ApiResponse
                                // shows the server message; if the body cannot be parsed, the
                                // Retrofit message is shown instead. A 503 shows the Retrofit
                                // message directly. A failure with no HTTP response at all, such
                                // as a dropped connection, shows a fixed toast asking the user to
                                // log in again.
                                if (retrofitError.getResponse() != null) {
                                    if (retrofitError.getResponse().getStatus() < 500) {
                                        ApiResponse re = null;
                                        try {
                                            // The parse failure is caught, so a body that cannot
                                            // be converted still leads to the fallback toast
                                            // instead of ending the callback with an exception.
                                            re = (ApiResponse) retrofitError.getBodyAs(ApiResponse.class);
                                        } catch (RuntimeException e) {
                                            Logger.v(TAG, "normalLogin error body not parsed");
                                        }
                                        Logger.v(TAG, "normalLogin failure = " + retrofitError.getMessage());
                                        progressDialog.dismiss();
                                        ToastUtil.show(getApplicationContext(),
                                                re != null ? re.getMessage() : retrofitError.getMessage());
                                    } else {
                                        progressDialog.dismiss();
                                        ToastUtil.show(getApplicationContext(),
                                                retrofitError.getMessage());
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    ToastUtil.show(getApplicationContext(), "网络异常，请重新登陆");
                                }
                            }
                        });
            }
        }

    }

    private void showModifyPsw() {
        // Both buttons dismiss the dialog first. Cancel clears the preferences that were just
        // stored and leaves the user on this screen. The other button opens the phone change
        // screen for a result under REQUEST_CODE_MODIFY_PWD, which onActivityResult then handles.
        DialogHelper.showMessageDialog(this, "", getString(R.string.default_pwd_tips),
                new DialogButton[]{
                        new DialogButton(getString(R.string.cancle), new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                loginOut();
                            }
                        }),
                        new DialogButton(getString(R.string.change_pwd), new OnDialogButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                startActivityForResult(new Intent(LoginActivity.this, ModifyPhoneActivity.class).putExtra("FROM", from), REQUEST_CODE_MODIFY_PWD);
                            }
                        })
                });
    }

    private void loginOut() {
        // Clears only the preference store; unlike logout, it leaves the global token alone and
        // restarts nothing.
        ToolsPreferences.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other outcome clears the stored user, so the login is not kept. This covers backing
        // out of the change screen and any other request code.
        if (REQUEST_CODE_MODIFY_PWD == requestCode && resultCode == RESULT_OK) {
            goToMain();
        } else {
            loginOut();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ///////////////////////////////////////////
    @Override
    public void bindAnalysis() {
        Logger.v(TAG, " LoginActivity bindAnalysis");
    }

    @Override
    public void bindWeiXinLoginResp(LoginInfoResponse loginInfoResponse) {
        // Runs the same steps as the Retrofit success branch of normalLogin for the WeChat login:
        // it stores the user, runs the analysis step and navigates.
        Logger.v(TAG, "normalLogin success");
        progressDialog.dismiss();
        saveUserInfoSp(loginInfoResponse.result);
        gotoAnalysis(loginInfoResponse.result.getUsername(), loginInfoResponse.result.getId(), 1 == loginInfoResponse.result.getFirst_app_login());

        int fastLoginTip = loginInfoResponse.result.getFast_login_tip();
        if (fastLoginTip == 1) {
            showModifyPsw();
        } else {
            goToMain();
        }
    }

    @Override
    public void isFailure(int type, int code, BaseInfo baseInfo) {
        Logger.v(TAG, " isFailure type = " + type + " code = " + code);
        // Only type 611 closes the progress dialog and shows the server message; any other type is
        // only logged, and the dialog stays as it is.
        if (type == 611) {
            progressDialog.dismiss();
            ToastUtil.show(getApplicationContext(),
                    baseInfo.getMessage());
        }

    }

    @Override
    public void doSomething() {

    }

    //第一次登陆统计APPAnalysis
    private void gotoAnalysis(String email, int userId, boolean firstLogin) {
        // Example: a getFirst_app_login() of 1 makes firstLogin true and sends an install event
        // with the device token and the numeric id as text, while 0 skips the request. Either way
        // the email is recorded through SharePreferenceUtil afterwards.
        if (firstLogin) {
            Logger.v(TAG, "first login analysis");
            mAnalysisPresenterImpl.requestAnalysis(GloableParameters.device_token, "",
                    "" + userId, email, "install", "", AnalysisData.AppSystemID);
        }
        SharePreferenceUtil.setIsAnalysisData(this, email);
    }

}
