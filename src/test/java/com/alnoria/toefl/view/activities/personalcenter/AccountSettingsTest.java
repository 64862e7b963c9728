package com.alnoria.toefl.view.activities.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J39: the settings' version check answers, and a password check leads to the bind screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    @Test
    public void versionCheckShowsTheServersBuild() throws Exception {
        SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
        final TextView state = (TextView) settings.findViewById(R.id.tv_needupdate);
        JsonObject version = (JsonObject) StubServer.shared().store.state.get("start.version");
        version.addProperty("buildVersion", 2);
        version.addProperty("tag", "2.0");
        try {
            Screens.tap(settings, R.id.personal_rl_version);
            assertTrue(Screens.waitFor(5000, () -> "升级至新版本2.0".equals(state.getText().toString())));
        } finally {
            version.addProperty("buildVersion", 1);
            version.addProperty("tag", "1.0");
        }
        Screens.tap(settings, R.id.personal_rl_version);
        assertTrue(Screens.waitFor(5000, () -> state.getText().toString().startsWith("已是最新版本")));
    }

    @Test
    public void rightPasswordOpensTheBindScreenOfItsType() throws Exception {
        Screens.newUser();
        VerifyPassWordActivity verify = Screens.open(new Intent(RuntimeEnvironment.getApplication(), VerifyPassWordActivity.class));
        ((EditText) verify.findViewById(R.id.et_input)).setText("wrong99");
        Screens.tap(verify, R.id.button_bindemail);
        assertTrue(Screens.waitFor(5000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(verify.isFinishing());

        ((EditText) verify.findViewById(R.id.et_input)).setText("abc123");
        Screens.tap(verify, R.id.button_bindemail);
        assertEquals(BindPhoneActivity.class.getName(), Screens.nextStarted(verify, 5000).getComponent().getClassName());

        verify = Screens.open(new Intent(RuntimeEnvironment.getApplication(), VerifyPassWordActivity.class).putExtra("type", 1));
        ((EditText) verify.findViewById(R.id.et_input)).setText("abc123");
        Screens.tap(verify, R.id.button_bindemail);
        assertEquals(BindEmailActivity.class.getName(), Screens.nextStarted(verify, 5000).getComponent().getClassName());
    }
}
