/*
 * Shows a title-less screen with a dialog telling the user they have been logged out. When its
 * only button is pressed, the stored chat token, user info, global token and app preferences are
 * cleared. The login screen is then started in a fresh task, and the application exits. The back
 * key is ignored, so the button is the only way off this screen.
 */
package com.alnoria.toefl.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.test.base.utils.ToolsPreferences;
import com.jalrodex.shoppinglib.global.GlobalParameters;
import com.alnoria.toefl.R;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.listener.OnDialogButtonClickListener;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.DialogButton;
import com.alnoria.toefl.utils.DialogHelper;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.global.Constant;

/**
 * 单点登录提示页
 */
public class SingleLogin extends Activity{
    Context context;
    /**
     * Set on the first onResume so that returning to the foreground does not stack a second dialog
     * on this instance.
     */
    boolean dialogShown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.activity_singlelogin);

    }

    /**
     * Left empty so the back key cannot skip the logout step.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (dialogShown) return;
        dialogShown = true;
        DialogHelper.showMessageDialog(context,"",getString(R.string.logout_tip),false,0,false
                ,0,false,new DialogButton[]{new DialogButton("确定", new OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // All login state is cleared before LoginActivity starts, so the new
                        // screen sees the user as logged out.
                        ToolsPreferences.setPreferences("rong_cloud_token","");
                        CcUtils.clearUserInfo(context);
                        GlobalParameters.token = Constant.NOT_LOGIN;
                        com.alnoria.toefl.utils.ToolsPreferences.clear();
                        Intent exitIntent = new Intent(context, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every existing activity in the task,
                        // leaving the login screen as its only entry.
                        exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(exitIntent);
                        finish();
                        GlobalApplication.exit();
                    }
                })}
        );
    }
}
