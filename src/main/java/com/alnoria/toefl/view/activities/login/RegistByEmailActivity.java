/*
 * Runs the email sign-up screen: it checks the typed email and password, requires the service
 * agreement to be accepted, and sends the email with an MD5 hash of the password to the
 * registration endpoint. The register button leads to register, which validates the input, then to
 * registerNoraml, which makes the Retrofit call, then on success to doSomething, which sends a
 * broadcast and picks a toast by where the screen was opened from. The views bound in findView are
 * used by init and setListener. The agreement flag isread is shared by the checkbox toggle, the
 * result coming back from the agreement page, and the validation step.
 */
package com.alnoria.toefl.view.activities.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.shoppinglib.payment.processor.wechat.MD5Util;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.LoginServiceContractForJava;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.InputUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.loginbean.RegistInfoResponse;
import com.alnoria.toefl.view.global.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 邮箱注册界面
 */
public class RegistByEmailActivity extends BaseActivity implements View.OnClickListener, PostDeviceCallback {
    protected static final String TAG = "RegistByEmailActivity";

    private ImageView back;
    private ImageView xm_toefl_iv_emailX;
    private EditText xm_toefl_rl_et_email;
    private ImageView xm_toefl_iv_pwdX;
    private EditText xm_toefl_ll_et_psw;
    private ImageView xm_toefl_iv_cb;
    private TextView xm_toefl_tv_principal;
    private Button xm_toefl_ll_bt_regist;
    /**
     * Value of the "FROM" intent extra; doSomething uses it to pick the success message.
     */
    private String from;

    private Pattern patternEmail;
    private Pattern patternPwd;

    /**
     * Agreement-accepted flag: it starts true in init, flips on each checkbox tap, is overwritten
     * by the agreement page's result, and blocks registration while false.
     */
    private boolean isread;
    /**
     * Modal dialog that is shown for the length of one registration request.
     */
    private ProgressDialog pd;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_regist_email);
    }

    @Override
    protected void findView() {
        back = (ImageView) this.findViewById(R.id.xm_toefl_rl_iv_back);                            //返回
        xm_toefl_iv_emailX = (ImageView) this.findViewById(R.id.xm_toefl_iv_emailX);                //邮箱删叉
        xm_toefl_rl_et_email = (EditText) this.findViewById(R.id.xm_toefl_rl_et_email);            //邮箱
        xm_toefl_iv_pwdX = (ImageView) this.findViewById(R.id.xm_toefl_iv_pwdX);                    //密码删叉
        xm_toefl_ll_et_psw = (EditText) this.findViewById(R.id.xm_toefl_ll_et_psw);                //密码
        xm_toefl_iv_cb = (ImageView) this.findViewById(R.id.xm_toefl_iv_cb);                        //同意协议勾
        xm_toefl_tv_principal = (TextView) this.findViewById(R.id.xm_toefl_tv_principal);            //服务条款
        xm_toefl_ll_bt_regist = (Button) this.findViewById(R.id.xm_toefl_ll_bt_regist);                //注册按钮
    }

    @Override
    protected void init() {
        isread = true;
        setIsSlideToRight(true);
        pd = new ProgressDialog(RegistByEmailActivity.this);

        pd.setMessage(getResources().getString(R.string.regist_loading));
        // Not cancelable, so the dialog stays up until one of the request callbacks dismisses it.
        pd.setCancelable(false);

        // The underline is set both through the paint flag and through a <u> tag in the HTML text.
        xm_toefl_tv_principal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        xm_toefl_tv_principal.setText(Html.fromHtml("<u>青禾学堂服务条款</u>"));
        setName("RegistByEmailActivity");
        GlobalApplication.getInstance().addActivity(this);
        // May be null when the extra is absent; doSomething then falls through to its default
        // message.
        from = getIntent().getStringExtra("FROM");

        CcUtils.setState(RegistByEmailActivity.this, xm_toefl_rl_et_email, 4, xm_toefl_iv_emailX);
        CcUtils.setState(RegistByEmailActivity.this, xm_toefl_ll_et_psw, 1, xm_toefl_iv_pwdX);

        // The email field is given 30 and the password field 16; the 16 equals the upper bound of
        // the password pattern below.
        CcUtils.setTC(RegistByEmailActivity.this, xm_toefl_rl_et_email, 30);
        CcUtils.setTC(RegistByEmailActivity.this, xm_toefl_ll_et_psw, 16);
        patternEmail = Pattern.compile("^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$");  //邮箱正则表达式限制
        // Accepts 6 to 16 characters drawn from letters, digits and !@#$%^&*()_+; for example
        // "abc12" (5 characters) fails, "abc123" passes, and a space anywhere fails.
        patternPwd = Pattern.compile("^[a-zA-Z0-9!@#\\$%\\^&\\*\\(\\)_\\+]{6,16}+$");    //密码正则表达式

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        xm_toefl_iv_emailX.setOnClickListener(this);
        xm_toefl_iv_pwdX.setOnClickListener(this);
        xm_toefl_iv_cb.setOnClickListener(this);
        xm_toefl_tv_principal.setOnClickListener(this);
        xm_toefl_ll_bt_regist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_toefl_rl_iv_back:// 点击退出当前页面
                this.finish();
                overridePendingTransition(R.anim.enter_anim_show, R.anim.exit_anim_left);
                break;
            case R.id.xm_toefl_iv_pwdX:// 点击删除按钮（叉叉）
                xm_toefl_ll_et_psw.setText("");
                break;
            case R.id.xm_toefl_iv_cb: //是否阅读协议的勾勾
                // Keeps the checkbox image and the isread flag in step; each tap swaps both
                // together.
                if (isread) {
                    xm_toefl_iv_cb.setBackgroundResource(R.drawable.checkbox_nor);
                    isread = false;
                } else {
                    xm_toefl_iv_cb.setBackgroundResource(R.drawable.checkbox_hl);
                    isread = true;
                }
                break;
            case R.id.xm_toefl_tv_principal://协议书
                InputUtils.HideKeyboard(xm_toefl_rl_et_email);// 隐藏输入键盘
                Intent intent = new Intent(this, PrincipalsActivity.class);
                intent.putExtra(PrincipalsActivity.PRINCIPALSTITLE, getString(R.string.user_use_agreement));
                intent.putExtra(PrincipalsActivity.PRINCIPALSURL, Constant.JAVA_PATH + "/app/agreement/1.action");
                // Request code 1; the reply is handled in onActivityResult, which reacts to the
                // result code only.
                this.startActivityForResult(intent, 1);                       //开启新的协议书页面
                overridePendingTransition(R.anim.enter_anim_right, R.anim.exit_anim_hide);
                break;
            case R.id.xm_toefl_ll_bt_regist://注册按钮
                String email = xm_toefl_rl_et_email.getText().toString().trim();
                String psw = xm_toefl_ll_et_psw.getText().toString().trim();
                register(email, psw); //普通注册
                break;
            case R.id.xm_toefl_iv_emailX://点击删除按钮（叉叉）
                xm_toefl_rl_et_email.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void register(String email, String pwd) {
        CharSequence inputStr = email;
        Matcher matcherEmail = patternEmail.matcher(inputStr);
        Matcher matcherPsw = patternPwd.matcher(pwd);


        // The checks run in order and only the first failure is reported: email format, then
        // password format, then agreement; for example a valid email with password "12345" shows
        // only the password rule and no request is made.
        if (!matcherEmail.matches()) {
            ToastUtil.show(RegistByEmailActivity.this, getResources().getString(R.string.regist_email_wrong));
        } else if (!matcherPsw.matches()) {
            ToastUtil.show(RegistByEmailActivity.this, getResources().getString(R.string.regist_psw_principle));
        } else if (!isread) {
            ToastUtil.show(RegistByEmailActivity.this, getResources().getString(R.string.regist_read_principle));
        } else {
            // Only the MD5 hash of the password goes to the server; the plain text never leaves
            // this method.
            String newPsw = MD5Util.MD5Encode(pwd);
            registerNoraml(email, newPsw);
        }
    }

    //注册时传给后台email和加密后的password
    private void registerNoraml(String email, String psw) {
        // Shown before the request starts and dismissed in both callbacks, so every outcome closes
        // it.
        pd.show();
        ServiceApi.getInstance().getServiceContract(LoginServiceContractForJava.class)
                .registEmail(email, psw, new retrofit.Callback<RegistInfoResponse>() {
                    @Override
                    public void success(RegistInfoResponse registInfoResponse, Response response) {
                        pd.dismiss();
                        // The response body is not inspected; any successful HTTP reply counts as
                        // a completed registration.
                        doSomething();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        pd.dismiss();
                        // Every RetrofitError, whatever its cause, gets the same network message.
                        ToastUtil.show(RegistByEmailActivity.this, "当前无网络或者网络不给力，请检查网络或稍候再试");
                    }
                });
    }


    @Override
    public void doSomething() {
        // A broadcast with action "onsuccess" goes out before any toast, so listening receivers
        // learn of the registration whatever the FROM value is.
        Intent intent = new Intent();
        intent.setAction("onsuccess");
        RegistByEmailActivity.this.sendBroadcast(intent);
        // The literal is the receiver of equals, so a null from is compared safely: "geren",
        // "retell" and "choose" get their own handling, "retell" shows nothing, and any other
        // value, null included, gets the default message.
        if ("geren".equals(from)) {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_success));
        } else if ("retell".equals(from)) {

        } else if ("choose".equals(from)) {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_choose_after_success));
        } else {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.regist_submit_after_success));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only result code 11 is acted on, and the "isread" extra
        // (false if absent) overwrites the agreement flag.
        if (resultCode == 11) {
            isread = data.getBooleanExtra("isread", false);
            if (isread) {
                xm_toefl_iv_cb.setBackgroundResource(R.drawable.checkbox_hl);
            }
        }
    }
}
