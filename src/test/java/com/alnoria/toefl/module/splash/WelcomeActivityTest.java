/*
 * Checks the launch screen's routing and its update offer against the stub server's stored version
 * record. Each test builds WelcomeActivity afresh and follows the Intents it starts, with
 * nextScreen skipping permission requests. The update tests change the shared version entry in the
 * stub store and put it back in a finally block, since other tests read the same record. A
 * declined build number is kept in preferences, so a second launch shows no offer. The guide page
 * test is separate and only follows one tap.
 */
package com.alnoria.toefl.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.view.activities.GuidePage;
import com.alnoria.toefl.view.activities.MainActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The launcher checks the version with the server, offers a newer build, then leads to the
 * login screen or, for a signed-in user, to the home screen; the older guide leads to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The next screen opened, past the phone-state permission request that a first launch makes. */
    private static Intent nextScreen(Activity splash) throws Exception {
        // Each wait allows up to 5000 ms; a null result ends the loop and is returned as it is.
        Intent next = Screens.nextStarted(splash, 5000);
        // Permission requests arrive as Intents with no component and this action; they are
        // skipped so that only a real screen is returned, however many requests come first.
        while (next != null && next.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = Screens.nextStarted(splash, 5000);
        }
        return next;
    }

    @Test
    public void splashLeadsToLoginOrToHomeForASignedInUser() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextScreen(splash);
        // With no signed-in user the splash goes to login and finishes itself.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Signing a user in changes the route: the second launch, built after newUser, must go to
        // the home screen instead.
        Screens.newUser();
        splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        next = nextScreen(splash);
        assertEquals(NewHomePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerServerBuildIsOfferedAndADeclinedBuildIsNotOfferedAgain() throws Exception {
        // The stored version answer is changed in place; the expected dialog title below carries
        // the tag set here, 2.0.
        JsonObject version = (JsonObject) StubServer.shared().store.state.get("start.version");
        version.addProperty("buildVersion", 2);
        version.addProperty("tag", "2.0");
        try {
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The result of this wait is not asserted; the assertNotNull below fails instead if no
            // dialog appeared.
            Screens.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertNotNull(offer);
            assertEquals("发现新版本2.0", ((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
            // Declining closes the offer and the splash carries on to login; needShowUpgrade(2)
            // returning false then shows that build 2 was recorded as declined.
            Screens.tap(offer.findViewById(R.id.dialog_cancel));
            assertEquals(LoginActivity.class.getName(), Screens.nextStarted(splash, 1000).getComponent().getClassName());
            assertFalse(com.example.test.base.utils.ToolsPreferences.needShowUpgrade(2));

            // Resetting the dialog record means a null latest dialog after the second launch
            // proves that no new offer was shown.
            ShadowDialog.reset();
            splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), Screens.nextStarted(splash, 5000).getComponent().getClassName());
            assertEquals(null, ShadowDialog.getLatestDialog());
        } finally {
            // Restores the version record shared with other tests, even when an assertion above
            // fails.
            version.addProperty("buildVersion", 1);
            version.addProperty("tag", "1.0");
        }
    }

    @Test
    public void confirmedUpdateWaitsForTheStoragePermission() throws Exception {
        JsonObject version = (JsonObject) StubServer.shared().store.state.get("start.version");
        version.addProperty("buildVersion", 3);     // a build not declined before
        // Phone state is granted up front, so the storage request is the only one the splash waits
        // on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try {
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Screens.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null);
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_certain));
            // storage not yet granted: the splash stays for the answer to its request
            assertFalse(splash.isFinishing());
            // Delivers the system's answer by hand, with code 101 and storage granted; only after
            // it must the splash move on to login.
            splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(LoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        } finally {
            // Only buildVersion was changed in this test, so only it is put back.
            version.addProperty("buildVersion", 1);
        }
    }

    @Test
    public void guidePageLeadsToMainActivity() throws Exception {
        GuidePage guide = Robolectric.buildActivity(GuidePage.class).setup().get();
        // Tapping the start view must leave the guide for MainActivity within 1000 ms.
        Screens.tap(guide, R.id.startPage);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(guide, 1000).getComponent().getClassName());
    }
}
