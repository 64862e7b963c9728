/*
 * Drives sign-in, phone registration, password reset, forced sign-out and WeChat sign-in against
 * the shared stub server, reading the SMS codes it issued through StartRoutes.codeSentTo. Network
 * replies arrive off the main thread, so each check polls with waitFor, which idles the main
 * looper between tries. The package-visible helpers waitFor, toastText and type are also used by
 * the e-mail registration test, and next picks the started screen of a given class out of the
 * intents Robolectric recorded.
 */
package com.alnoria.toefl.view.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.SingleLogin;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StartRoutes;
import stubserver.StubServer;

/** Sign in, register by phone, reset the password, WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    @Before
    public void loggedOut() {
        // Clears recorded toasts before each test, so toastText cannot match a toast left over
        // from an earlier test.
        ShadowToast.reset();
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 100 tries with a 50 ms sleep each, about five seconds plus looper work; on
        // timeout it returns false, so the caller's assertTrue fails.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The text of the latest toast, also of the app's own toasts with a custom view. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        // The app's own toasts carry a custom view with a text view under R.id.text; any other
        // toast falls back to the text Robolectric recorded.
        if (view != null && view.findViewById(R.id.text) instanceof TextView) {
            return ((TextView) view.findViewById(R.id.text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Casts the found view to EditText, so it fails if the id names another kind of view in that
     * activity.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent next(Activity activity, Class<?> screen) throws Exception {
        // A one-slot array carries the result out of the lambda, which can only capture
        // effectively final locals.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            // Each call consumes one recorded intent, so intents for other screens are discarded
            // while searching; null comes back if none matches before waitFor times out.
            while (i != null && !i.getComponent().getClassName().equals(screen.getName())) {
                i = shadowOf(activity).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return started[0];
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.xm_toefl_rl_et_username, "13800000001");
        type(login, R.id.xm_toefl_ll_et_psw, "wrong99");
        Screens.tap(login, R.id.xm_toefl_ll_bt_login);
        assertTrue(waitFor(() -> "用户名或密码错误".equals(toastText())));
        // A refused sign-in must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.xm_toefl_ll_et_psw, "abc123");
        Screens.tap(login, R.id.xm_toefl_ll_bt_login);
        assertNotNull(next(login, NewHomePageActivity.class));
        // The saved token must start with "user-", the prefix the stub server's tokens are
        // expected to carry.
        assertTrue(ToolsPreferences.getPreferences("token", "").startsWith("user-"));
        assertEquals("13800000001", ToolsPreferences.getPreferences("username", ""));
    }

    @Test
    public void newPhoneUserRegistersWithTheSmsCodeThenResetsThePassword() throws Exception {
        String phone = "13900000077";
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.xm_toefl_ll_et_username, phone);
        Screens.tap(regist, R.id.xm_toefl_tv_getcode);
        assertTrue(waitFor(() -> StartRoutes.codeSentTo(phone) != null));
        type(regist, R.id.xm_toefl_et_code, StartRoutes.codeSentTo(phone));
        Screens.tap(regist, R.id.xm_toefl_ll_bt_regist);
        // After the first tap the password section must be visible; a second tap on the same
        // button completes the registration.
        assertEquals(View.VISIBLE, regist.findViewById(R.id.xm_toefl_ll_psw).getVisibility());
        type(regist, R.id.xm_toefl_ll_et_psw, "first1");
        Screens.tap(regist, R.id.xm_toefl_ll_bt_regist);
        assertNotNull(next(regist, NewHomePageActivity.class));
        assertEquals(phone, ToolsPreferences.getPreferences("username", ""));

        FindPswActivity find = Robolectric.buildActivity(FindPswActivity.class).setup().get();
        type(find, R.id.xm_toefl_rl_et_findpsw, phone);
        Screens.tap(find, R.id.xm_toefl_rl_tv_findpsw);
        assertTrue(waitFor(() -> StartRoutes.codeSentTo(phone) != null));
        // The typed 0000 is expected to be refused with 验证码错误 before the code that was sent is
        // entered.
        type(find, R.id.xm_toefl_rl_et_vrcode, "0000");
        Screens.tap(find, R.id.xm_toefl_ll_bt_findpsw);
        type(find, R.id.xm_toefl_rl_et_resetpwd, "second2");
        Screens.tap(find, R.id.xm_toefl_ll_bt_findpsw);
        assertTrue(waitFor(() -> "验证码错误".equals(toastText())));
        type(find, R.id.xm_toefl_rl_et_vrcode, StartRoutes.codeSentTo(phone));
        Screens.tap(find, R.id.xm_toefl_ll_bt_findpsw);
        // A finishing screen is taken as the sign of a completed reset; the sign-in below then
        // proves the new password works.
        assertTrue(waitFor(find::isFinishing));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.xm_toefl_rl_et_username, phone);
        type(login, R.id.xm_toefl_ll_et_psw, "second2");
        Screens.tap(login, R.id.xm_toefl_ll_bt_login);
        assertNotNull(next(login, NewHomePageActivity.class));
    }

    @Test
    public void kickedOutUserIsSignedOutAndSentBackToSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.xm_toefl_rl_et_username, "13800000001");
        type(login, R.id.xm_toefl_ll_et_psw, "abc123");
        Screens.tap(login, R.id.xm_toefl_ll_bt_login);
        assertNotNull(next(login, NewHomePageActivity.class));

        SingleLogin kicked = Robolectric.buildActivity(SingleLogin.class).setup().get();
        // SingleLogin shows its dialog during setup; tapping the negative button must clear the
        // token, start sign-in and finish the screen.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.textViewNegative));
        assertEquals("", ToolsPreferences.getPreferences("token", ""));
        Intent intent = shadowOf(kicked).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(kicked.isFinishing());
    }

    @Test
    public void weChatSignInReportsThatItIsNotAvailable() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.tap(login, R.id.tv_weixin);
        // Reads the plain recorded toast text rather than toastText, so this message is expected
        // as an ordinary toast.
        assertTrue(waitFor(() -> "微信登录不可用".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
