/*
 * Binds a mobile number in two steps: the code button checks the number and calls sendCode, and
 * the submit button checks the number and the code before calling BindPhone. Both buttons test the
 * number with the same 11-digit prefix pattern, and the empty check runs first so blank input gets
 * its own message. CountTimer, built in init for 60 seconds with 1-second ticks, turns the code
 * button into a countdown and then back into a retry button, setting isfinished to true. The flags
 * isfinished, isGetVerifyCode and isBindPhone gate repeated taps on the code button, the code
 * dialog and the bind dialog.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.AnimUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.NetWork;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "BindPhoneActivity";
    private ProgressDialog pd;
    protected static final int SENDCODE = 0;
    private TextView button_bindphone;
    private ImageView xm_toefl_rl_iv_vericodeX;
    private EditText xm_toefl_rl_et_vericode;
    private ImageView xm_toefl_rl_iv_bindphoneX;
    private TextView xm_toefl_rl_tv_bindphone;
    private EditText xm_toefl_rl_et_bindphone;
    private String phone;
    private CountTimer mCountTimer;
    /**
     * While this is false, taps on the code button are ignored entirely; CountTimer.onFinish is
     * where it returns to true.
     */
    private boolean isfinished = true;
    /**
     * Cleared by the first sendCode call that finds the network available; nothing here sets it
     * back.
     */
    private boolean isGetVerifyCode = true;
    private boolean isBindPhone = true;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bindphone);
        setName("BindPhoneActivity");
        setTitle(getString(R.string.phone_admin));
    }

    @Override
    protected void findView() {
        xm_toefl_rl_et_bindphone = (EditText) this
                .findViewById(R.id.xm_toefl_rl_et_bindphone);
        xm_toefl_rl_iv_bindphoneX = (ImageView) this
                .findViewById(R.id.xm_toefl_rl_iv_bindphoneX);
        xm_toefl_rl_tv_bindphone = (TextView) this
                .findViewById(R.id.xm_toefl_rl_tv_bindphone);
        xm_toefl_rl_et_vericode = (EditText) this
                .findViewById(R.id.xm_toefl_rl_et_vericode);
        xm_toefl_rl_iv_vericodeX = (ImageView) this
                .findViewById(R.id.xm_toefl_rl_iv_vericodeX);
        button_bindphone = (TextView) this.findViewById(R.id.button_bindphone);
    }

    @Override
    protected void setListener() {
        xm_toefl_rl_tv_bindphone.setOnClickListener(this);
        xm_toefl_rl_iv_bindphoneX.setOnClickListener(this);
        xm_toefl_rl_iv_vericodeX.setOnClickListener(this);
        button_bindphone.setOnClickListener(this);
    }

    @Override
    protected void init() {
        pd = new ProgressDialog(this);
        // 60000 ms in all with 1000 ms ticks, so the label counts down from about 59s toward 0s
        // and onFinish then fires once.
        mCountTimer = new CountTimer(60000, 1000);
        CcUtils.setFC(xm_toefl_rl_et_bindphone, xm_toefl_rl_iv_bindphoneX);
        CcUtils.setFC(xm_toefl_rl_et_vericode, xm_toefl_rl_iv_vericodeX);
        setName("BindPhoneActivity");
        // The submit button starts non-clickable and is drawn in the tv_unclick color.
        button_bindphone.setClickable(false);
        button_bindphone.setTextColor(getResources().getColor(
                R.color.tv_unclick));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_toefl_rl_iv_bindphoneX:
                xm_toefl_rl_et_bindphone.setText("");
                break;
            case R.id.xm_toefl_rl_tv_bindphone:
                // Validation and sendCode run only when no countdown is blocking; otherwise the
                // tap does nothing.
                if (isfinished) {
                    phone = xm_toefl_rl_et_bindphone.getText().toString().trim();
                    // The number must be exactly 11 digits with an allowed prefix. "13812345678"
                    // matches through 13[0-9] plus eight digits, while "14612345678" fails because
                    // after 14 only 5 or 7 may follow.
                    Pattern p = Pattern
                            .compile("^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$");
                    Matcher m = p.matcher(phone);
                    if (TextUtils.isEmpty(phone)) {
                        AnimUtils.shakeAnim(this, xm_toefl_rl_et_bindphone);
                        Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else if (!m.matches()) {
                        AnimUtils.shakeAnim(this, xm_toefl_rl_et_bindphone);
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        sendCode(phone);
                    }
                }
                break;
            case R.id.xm_toefl_rl_iv_vericodeX:
                xm_toefl_rl_et_vericode.setText("");
                break;
            case R.id.button_bindphone:
                // Both fields are read fresh here, so a number edited after the code was sent is
                // checked again. The checks run in order (number empty, number format, code empty)
                // and only the first failure is reported.
                phone = xm_toefl_rl_et_bindphone.getText().toString().trim();
                String vericode = xm_toefl_rl_et_vericode.getText().toString()
                        .trim();
                Pattern p1 = Pattern
                        .compile("^(13[0-9]|15[012356789]|17[01678]|18[0-9]|14[57])[0-9]{8}$");
                Matcher m1 = p1.matcher(phone);
                if (TextUtils.isEmpty(phone)) {
                    AnimUtils.shakeAnim(this, xm_toefl_rl_et_bindphone);
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!m1.matches()) {
                    AnimUtils.shakeAnim(this, xm_toefl_rl_et_bindphone);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(vericode)) {
                    AnimUtils.shakeAnim(this, xm_toefl_rl_et_vericode);
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    BindPhone(phone, vericode);
                }
                break;
        }
    }

    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division floors the remaining time, so 59400 ms shows "59s". Each tick also
         * resets the background and text color, so the countdown look holds for the whole run.
         */
        @Override
        // 计时过程
        public void onTick(final long millisUntilFinished) {
            long getCodeTime = millisUntilFinished / 1000;
            xm_toefl_rl_tv_bindphone
                    .setBackgroundResource(R.drawable.baogao_btn1_nor2x);
            xm_toefl_rl_tv_bindphone.setTextColor(getResources().getColor(
                    R.color.square_default_text_color));
            xm_toefl_rl_tv_bindphone.setText(getCodeTime + "s");
        }

        /**
         * Restores the highlighted background and green text with a retry label, and lets the code
         * button work again through isfinished.
         */
        @Override
        // 计时完毕的方法
        public void onFinish() {
            xm_toefl_rl_tv_bindphone
                    .setBackgroundResource(R.drawable.baogao_btn1_hl2x);
            xm_toefl_rl_tv_bindphone.setTextColor(getResources().getColor(
                    R.color.tv_green));
            xm_toefl_rl_tv_bindphone.setText("重新获取");
            isfinished = true;

        }
    }

    /**
     * bindPhone
     */
    private void BindPhone(String moblie, String captcha) {
        // Only the first call shows the bind dialog. Any exception from the dialog calls is caught
        // and reported with the generic network-problem toast instead of ending the activity.
        try {
            if (isBindPhone) {
                isBindPhone = false;
                MyDialog md = new MyDialog(getApplicationContext());
                md.showPd("正在绑定手机号，请稍后", pd);
                pd.show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "当前无网络或者网络不给力，请检查网络或稍候再试",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode(String mobile) {
        // With no network, the timeout toast appears and isGetVerifyCode stays unchanged, so a
        // later tap can still show the sending dialog; with a network, only the first call shows
        // it.
        try {
            if (!NetWork.netIsAvailable(this)) {
                ToastUtil.showTimeOut(this);
            } else {
                if (isGetVerifyCode) {
                    MyDialog md = new MyDialog(getApplicationContext());
                    md.showPd("正在发送验证码，请稍候", pd);
                    isGetVerifyCode = false;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "当前无网络或者网络不给力，请检查网络或稍候再试",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
