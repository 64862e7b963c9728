package com.alnoria.toefl;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alnoria.toefl.module.splash.WelcomeActivity;
import com.alnoria.toefl.view.activities.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README, "Start"): runs the app as a phone would, against the server
 * stand-in. The Application from the manifest, then the launcher WelcomeActivity, through the
 * splash (version check, push registration) to the next screen. With -Dstart.login=USER:PASSWORD
 * the user signs in on the login screen and goes on to the home screen. Each screen reached is
 * printed: its Activity and the texts that it shows.
 *
 *     mvn -q -B test -Dtest=StartApp [-Dstart.login=13800000001:abc123]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.shared();
        System.out.println("server stand-in: " + server.baseUrl());

        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(screen);
        Intent next = Screens.nextStarted(screen, 10000);
        if (next == null) {
            System.out.println("(the splash screen stays)");
            return;
        }
        screen = Screens.open(next);
        Screens.waitFor(3000, () -> false);
        print(screen);

        String login = System.getProperty("start.login");
        if (screen instanceof LoginActivity && login != null && login.contains(":")) {
            ((EditText) screen.findViewById(R.id.xm_toefl_rl_et_username)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) screen.findViewById(R.id.xm_toefl_ll_et_psw)).setText(login.substring(login.indexOf(':') + 1));
            Screens.tap(screen, R.id.xm_toefl_ll_bt_login);
            next = Screens.nextStarted(screen, 10000);
            if (next != null) {
                screen = Screens.open(next);
                Screens.waitFor(3000, () -> false);
                print(screen);
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : Screens.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
    }
}
