/*
 * The overrides split setup into layout, view lookup, listener wiring and filling in values. init
 * shows a stored nickname or falls back to the user name, and fills the phone and email from the
 * global user info. Tapping the nickname opens VerifyPassWordActivity for a result, and
 * onActivityResult updates the label. Logout clears several stores and restarts at the login page.
 */
package com.alnoria.toefl.module.settings.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.BaseActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.personalcenter.SettingCenter;
import com.alnoria.toefl.view.activities.personalcenter.VerifyPassWordActivity;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.jalrodex.shoppinglib.global.GlobalParameters;

/**
 * 个人资料：昵称(点击修改)、手机号、邮箱，进入设置，退出登录
 */
public class SettingInfo extends BaseActivity implements View.OnClickListener {

    /**
     * The request code that lets onActivityResult recognise the nickname result.
     */
    private static final int REQUEST_NICKNAME = 1;

    private TextView tvNickname, tvPhone, tvEmail, tvSetting;
    private Button btLogout;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_setting_info);
        setTitle(R.string.setting);
    }

    @Override
    protected void findView() {
        tvNickname = (TextView) findViewById(R.id.tv_info_nickname);
        tvPhone = (TextView) findViewById(R.id.tv_info_phone);
        tvEmail = (TextView) findViewById(R.id.tv_info_email);
        tvSetting = (TextView) findViewById(R.id.tv_info_setting);
        btLogout = (Button) findViewById(R.id.bt_logout);
    }

    @Override
    protected void setListener() {
        tvNickname.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        btLogout.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // An empty stored nickname falls back to the account's user name.
        String nickname = ToolsPreferences.getPreferences("nickname", "");
        tvNickname.setText(TextUtils.isEmpty(nickname) ? GloableParameters.userInfo.getUserName() : nickname);
        tvPhone.setText(GloableParameters.userInfo.getPhone());
        tvEmail.setText(GloableParameters.userInfo.getEmail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info_nickname:
                // 修改昵称，成功后以 "name" 带回新昵称(结果码100)
                startActivityForResult(new Intent(this, VerifyPassWordActivity.class).putExtra("type", 2), REQUEST_NICKNAME);
                break;
            case R.id.tv_info_setting:
                startActivity(new Intent(this, SettingCenter.class));
                break;
            case R.id.bt_logout:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label changes only for result code 100 with non-null data. Any other outcome, such
        // as going back, leaves it unchanged.
        if (requestCode == REQUEST_NICKNAME && resultCode == 100 && data != null) {
            tvNickname.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 退出登录：清空融云token、用户信息和登录状态，回到登录页并关闭其余页面
     */
    private void logout() {
        // This token lives under the rong_cloud_token key in a different preferences helper, so it
        // is cleared on its own besides ToolsPreferences.clear below.
        com.example.test.base.utils.ToolsPreferences.setPreferences("rong_cloud_token", "");
        CcUtils.clearUserInfo(this);
        // Sets the shared token to the NOT_LOGIN marker so that code reading
        // GlobalParameters.token sees the user as logged out.
        GlobalParameters.token = Constant.NOT_LOGIN;
        GloableParameters.userInfo.clear();
        ToolsPreferences.clear();
        Intent exitIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the login page the root of a fresh task and
        // removes every other activity, so Back cannot return to logged-in screens.
        exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(exitIntent);
        finish();
        GlobalApplication.exit();
    }
}
