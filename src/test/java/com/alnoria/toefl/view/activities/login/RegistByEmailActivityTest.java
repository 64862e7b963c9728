/*
 * Registers an e-mail user, then signs in first with a wrong password and then with the right one,
 * reusing LoginActivityTest's waiting, toast and typing helpers against the shared stub server.
 */
package com.alnoria.toefl.view.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A user registered by e-mail (the app sends the password's MD5) signs in with the e-mail and
 * the password (the sign-in field takes up to 11 characters).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistByEmailActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    @Test
    public void emailUserSignsInWithThePassword() throws Exception {
        RegistByEmailActivity regist = Robolectric.buildActivity(RegistByEmailActivity.class).setup().get();
        LoginActivityTest.type(regist, R.id.xm_toefl_rl_et_email, "amy@ex.cn");
        LoginActivityTest.type(regist, R.id.xm_toefl_ll_et_psw, "abc12345");
        Screens.tap(regist, R.id.xm_toefl_ll_bt_regist);
        // Registration is judged by its success toast alone; no next screen is checked here.
        assertTrue(LoginActivityTest.waitFor(() -> "注册成功".equals(LoginActivityTest.toastText())));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.type(login, R.id.xm_toefl_rl_et_username, "amy@ex.cn");
        // Differs from the registered password only in its last character; both are 8 characters,
        // inside the 11-character limit, so the refusal shows the last character is compared too.
        LoginActivityTest.type(login, R.id.xm_toefl_ll_et_psw, "abc12346");
        Screens.tap(login, R.id.xm_toefl_ll_bt_login);
        assertTrue(LoginActivityTest.waitFor(() -> "用户名或密码错误".equals(LoginActivityTest.toastText())));

        LoginActivityTest.type(login, R.id.xm_toefl_ll_et_psw, "abc12345");
        Screens.tap(login, R.id.xm_toefl_ll_bt_login);
        // LoginActivityTest's next helper is private, so the started screen comes from
        // Screens.nextStarted with a 5000 ms limit.
        assertEquals(NewHomePageActivity.class.getName(), Screens.nextStarted(login, 5000).getComponent().getClassName());
    }
}
