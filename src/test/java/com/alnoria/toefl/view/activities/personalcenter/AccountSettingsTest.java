/*
 * Drives three settings flows under Robolectric against the stub server. The version row's answer
 * changes when the server's stored version entry is raised and then put back. The password check
 * either toasts an error and stays, or starts the bind screen chosen by its type extra. Each
 * agreement entry opens the agreement screen, whose page is then fetched over HTTP. The version
 * test edits the shared server's state in place, so it restores that state before it ends.
 */
package com.alnoria.toefl.view.activities.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.view.activities.login.PrincipalsActivity;
import com.alnoria.toefl.view.activities.login.RegistActivity;
import com.alnoria.toefl.view.activities.login.RegistByEmailActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The settings' version check answers, a password check leads to the bind screens, and the
 * agreement pages show their words.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so whatever the shared server prepares is in place before a
        // screen is built; the tests reach it through the same shared() call.
        StubServer.shared();
    }

    @Test
    public void versionCheckShowsTheServersBuild() throws Exception {
        SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
        final TextView state = (TextView) settings.findViewById(R.id.tv_needupdate);
        // The stored version entry is the object the server answers from, so editing it here
        // changes the next reply.
        JsonObject version = (JsonObject) StubServer.shared().store.state.get("start.version");
        version.addProperty("buildVersion", 2);
        version.addProperty("tag", "2.0");
        // The finally block puts build 1 and tag 1.0 back even if the first wait fails, so later
        // tests and the second tap below see the original version.
        try {
            Screens.tap(settings, R.id.personal_rl_version);
            assertTrue(Screens.waitFor(5000, () -> "升级至新版本2.0".equals(state.getText().toString())));
        } finally {
            version.addProperty("buildVersion", 1);
            version.addProperty("tag", "1.0");
        }
        // Tapping again after the restore checks the other branch: with build 1 the row reports
        // that the app is up to date.
        Screens.tap(settings, R.id.personal_rl_version);
        assertTrue(Screens.waitFor(5000, () -> state.getText().toString().startsWith("已是最新版本")));
    }

    @Test
    public void rightPasswordOpensTheBindScreenOfItsType() throws Exception {
        Screens.newUser();
        VerifyPassWordActivity verify = Screens.open(new Intent(RuntimeEnvironment.getApplication(), VerifyPassWordActivity.class));
        ((EditText) verify.findViewById(R.id.et_input)).setText("wrong99");
        // A wrong password raises the error toast and the screen stays open, with no bind screen
        // started.
        Screens.tap(verify, R.id.button_bindemail);
        assertTrue(Screens.waitFor(5000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(verify.isFinishing());

        ((EditText) verify.findViewById(R.id.et_input)).setText("abc123");
        Screens.tap(verify, R.id.button_bindemail);
        // Without a type extra, the accepted password abc123 leads to the phone binding screen.
        assertEquals(BindPhoneActivity.class.getName(), Screens.nextStarted(verify, 5000).getComponent().getClassName());

        // A fresh screen with type 1 takes the same password to the email binding screen instead.
        verify = Screens.open(new Intent(RuntimeEnvironment.getApplication(), VerifyPassWordActivity.class).putExtra("type", 1));
        ((EditText) verify.findViewById(R.id.et_input)).setText("abc123");
        Screens.tap(verify, R.id.button_bindemail);
        assertEquals(BindEmailActivity.class.getName(), Screens.nextStarted(verify, 5000).getComponent().getClassName());
    }

    @Test
    public void agreementPagesShowTheirWords() throws Exception {
        Screens.newUser();
        assertTrue(words(Screens.openFromHome(R.id.layout_user_agreement)).contains("用户使用协议"));   // the drawer
        SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
        assertTrue(words(settings, R.id.personal_rl_protocol).contains("用户使用协议"));
        // Phone registration shows its terms only after the number and code are sent, so both
        // fields are filled before the tap.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.xm_toefl_ll_et_username)).setText("13900000088");
        ((EditText) regist.findViewById(R.id.xm_toefl_et_code)).setText("1234");
        Screens.tap(regist, R.id.xm_toefl_ll_bt_regist);                // the terms come with the password row
        assertTrue(words(regist, R.id.xm_toefl_tv_principal).contains("用户使用协议"));
        RegistByEmailActivity byEmail = Robolectric.buildActivity(RegistByEmailActivity.class).setup().get();
        assertTrue(words(byEmail, R.id.xm_toefl_tv_principal).contains("用户使用协议"));
        // The member purchase screen links a different agreement, which is checked by its own
        // title.
        BuyMemberActivity member = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        assertTrue(words(member, R.id.tv_principals).contains("会员服务协议"));
    }

    /** Taps the entry, opens the agreement screen that it starts and reads its page. */
    private static String words(Activity from, int entry) throws Exception {
        Screens.tap(from, entry);
        // Waits up to a second for the started intent and opens it as the agreement screen; the
        // cast fails if another screen was started. It then reads the page that screen's WebView
        // was given.
        return words((PrincipalsActivity) Screens.open(Screens.nextStarted(from, 1000)));
    }

    /** The page that the agreement screen's WebView loaded, fetched as the WebView would (Robolectric's doesn't). */
    private static String words(PrincipalsActivity page) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.xm_toefl_tv_content_agree)).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // The page must answer 200 with an HTML type, so a bad route fails here rather than on the
        // text check.
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        // The \\A delimiter matches only at the start of input, so next() returns the whole body,
        // decoded as UTF-8, as one token.
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
