/*
 * Collects a new email address, checks it against an email pattern and, once it is valid, shows a
 * progress dialog for the binding step. BaseActivity drives the hooks loadViewLayout, findView,
 * setListener and init. After that, onClick handles both the clear icon and the submit button, and
 * the isBindEmail flag keeps a second valid submit from showing the dialog again.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.utils.AnimUtils;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "BindEmailActivity";
    protected static final int SENDCODE = 0;
    private TextView button_bindemail;
    private String oldPsw;
    private ProgressDialog pd;
    private EditText et_input;
    private String email;
    private ImageView xm_toefl_rl_iv_oldpwdX;
    private boolean isfinished = true;
    private boolean isGetVerifyCode = true;
    /**
     * Starts true and is cleared on the first valid submit; nothing in this class sets it back, so
     * later valid submits pass through BindEmail without effect.
     */
    private boolean isBindEmail = true;
    private boolean isCheckPhone = true;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bindemail);
        setName("BindEmailActivity");
    }

    @Override
    protected void findView() {
        xm_toefl_rl_iv_oldpwdX = (ImageView) this
                .findViewById(R.id.xm_toefl_rl_iv_oldpwdX);
        et_input = (EditText) this.findViewById(R.id.et_input);
        button_bindemail = (TextView) this.findViewById(R.id.button_bindemail);
    }

    @Override
    protected void setListener() {
        button_bindemail.setOnClickListener(this);
        xm_toefl_rl_iv_oldpwdX.setOnClickListener(this);
    }

    @Override
    protected void init() {
        pd = new ProgressDialog(this);

        et_input.setHint("请输新的邮箱");
        button_bindemail.setText("提交");
        CcUtils.setFC(et_input, xm_toefl_rl_iv_oldpwdX);
        setName("BindEmailActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_toefl_rl_iv_oldpwdX:
                et_input.setText("");
                break;
            case R.id.button_bindemail:
                // Trimming first means input made only of spaces becomes empty, so it gets the
                // empty-address message rather than the format message.
                email = et_input.getText().toString().trim();
                Pattern p = Pattern
                        .compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
                Matcher m = p.matcher(email);
                if (TextUtils.isEmpty(email)) {
                    AnimUtils.shakeAnim(this, et_input);
                    ToastUtil.showToast(this, "邮箱不能为空");
                } else if (!m.matches()) {
                    AnimUtils.shakeAnim(this, et_input);
                    ToastUtil.showToast(this, "请输入正确的邮箱");
                } else {
                    BindEmail(email);
                }
                break;
        }
    }

    /**
     * Only the first call after the activity starts shows the dialog; the flag is cleared before
     * showing, so repeated taps do not show it again.
     */
    private void BindEmail(String email) {
        if (isBindEmail) {
            isBindEmail = false;
            MyDialog md = new MyDialog(getApplicationContext());
            md.showPd("正在绑定邮箱，请稍候", pd);
            pd.show();
        }
    }

}
