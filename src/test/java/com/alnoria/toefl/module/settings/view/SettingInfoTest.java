/*
 * Drives one signed-in user through the profile screen in a single test: the nickname is changed
 * through the verify screen and handed back by an activity result, the coupon list and its rules
 * page are checked, the cache is cleared from the settings screen, and logging out empties the
 * stored token. The stub server's stored user record is read back to confirm the new nickname
 * reached it. Every step reuses the SettingInfo activity opened from the home drawer, so their
 * order matters: the nickname and settings taps need it open, and log out finishes it last.
 */
package com.alnoria.toefl.module.settings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.login.loginbean.UserEntity;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.personalcenter.SettingCenter;
import com.alnoria.toefl.view.activities.personalcenter.UanmeActivity;
import com.alnoria.toefl.view.activities.personalcenter.VerifyPassWordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartRoutes;

import stubserver.StubServer;

/** Profile (nickname), coupons and their rules, settings (cache clearing) and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingInfoTest {

    @BeforeClass
    public static void startServer() {
        // The call starts the shared stub server before any screen sends a request; its return
        // value is not needed.
        StubServer.shared();
    }

    @Test
    public void changeNicknameSeeCouponsClearCacheAndLogOut() throws Exception {
        // The new user's entity is kept so the nickname shown can be compared with the one the
        // server returned.
        UserEntity user = Screens.newUser().result;
        SettingInfo info = Screens.openFromHome(R.id.layout_header);     // the drawer's header
        TextView nickname = (TextView) info.findViewById(R.id.tv_info_nickname);
        assertEquals(user.getNickname(), nickname.getText().toString());

        Screens.tap(nickname);
        // The tap starts the verify screen for a result; its Intent is kept so the result can
        // later be handed back to that same request.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        VerifyPassWordActivity verify = Screens.open(asked);
        ((EditText) verify.findViewById(R.id.et_input)).setText("托福小达人");
        Screens.tap(verify, R.id.button_bindemail);
        // The verify screen finishing within 5000 ms is the sign that the new name was accepted.
        assertTrue(Screens.waitFor(5000, verify::isFinishing));
        // Robolectric does not pass results between activities by itself, so the verify screen's
        // result code and data are delivered to info by hand; without this the nickname text would
        // not change.
        shadowOf(info).receiveResult(asked, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertEquals("托福小达人", nickname.getText().toString());
        // Checks the server side too: the stub's user record, looked up by username, must hold the
        // new name.
        assertEquals("托福小达人", StartRoutes.byName(user.getUsername()).nickname);

        // The coupon screen is built directly rather than reached by a tap; setup runs it through
        // create, start and resume so it loads its list.
        UanmeActivity coupons = Robolectric.buildActivity(UanmeActivity.class).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.lv);
        // Two coupons are expected from the stub data; the adapter is null until the answer
        // arrives, hence the null check first.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        Screens.tap(coupons, R.id.tv_right);                                    // 使用规则
        Activity rules = Screens.open(Screens.nextStarted(coupons, 1000));
        // All visible texts of the rules screen are joined with newlines, so one contains check
        // finds the rule sentence wherever it sits.
        assertTrue(String.join("\n", Screens.visibleTexts(rules)).contains("每张优惠券只能使用一次"));

        Screens.tap(info, R.id.tv_info_setting);
        SettingCenter settings = Screens.open(shadowOf(info).getNextStartedActivity());
        Screens.tap(settings, R.id.rl_delete_cache);
        // The confirm button belongs to a dialog held in a static field of MyDialog, so it is
        // reached there rather than through the settings screen.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        final TextView cache = (TextView) settings.findViewById(R.id.cache_number);
        assertTrue(Screens.waitFor(5000, () -> "0.00 B".equals(cache.getText().toString())));

        Screens.newUser();
        Screens.tap(info, R.id.bt_logout);
        assertEquals("", ToolsPreferences.getPreferences("token", ""));
        Intent next = shadowOf(info).getNextStartedActivity();
        // Log out opens the login screen and finishes info, so this shared screen is gone at the
        // end of the test.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(info.isFinishing());
    }
}
