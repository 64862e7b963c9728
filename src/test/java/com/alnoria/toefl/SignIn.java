package com.alnoria.toefl;

import android.widget.EditText;

import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.login.LoginActivity;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Test helper: signs the stand-in's sample user in through the login screen, as a user would. */
public final class SignIn {

    private SignIn() {
    }

    public static void asSampleUser() throws Exception {
        StubServer.shared();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.xm_toefl_rl_et_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.xm_toefl_ll_et_psw)).setText("abc123");
        login.findViewById(R.id.xm_toefl_ll_bt_login).performClick();
        if (!Screens.waitFor(5000, () -> !ToolsPreferences.getPreferences("token", "").isEmpty())) {
            throw new AssertionError("sign-in failed");
        }
    }
}
