/*
 * Checks the home drawer's unread badge and how the drawer handles work that finishes after the
 * home is gone. Each test builds NewHomePageActivity through a controller, so it can pause, resume
 * or destroy the home at a chosen moment. The last three tests pass only if nothing throws, the
 * wait dialog is dismissed, or the version reply still lands. tap searches the view tree for a
 * text, and navigationIconIs compares the toolbar icon with a drawable resource.
 */
package com.alnoria.toefl.module.personal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.message.view.MessageCenterActivity;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The drawer counts the unread messages and the home's menu icon marks them, until read. */
@RunWith(RobolectricTestRunner.class)
public class UnreadMessagesTest {

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    @Test
    public void unreadCountFollowsTheMessageCentre() throws Exception {
        Screens.newUser();
        ActivityController<NewHomePageActivity> controller = Robolectric.buildActivity(NewHomePageActivity.class).setup();
        final NewHomePageActivity home = controller.get();
        final TextView count = (TextView) home.findViewById(R.id.tv_messages_count);
        // The badge must become visible and show 3, the new user's unread count.
        assertTrue(Screens.waitFor(5000, () -> count.getVisibility() == View.VISIBLE && "3".equals(count.getText().toString())));
        // While messages are unread, the toolbar's menu icon is the "has message" drawable.
        assertTrue(navigationIconIs(home, R.drawable.icon_back_has_message));

        Screens.openDrawer(home);
        Screens.tap(home, R.id.rl_messages);
        MessageCenterActivity center = Screens.open(Screens.nextStarted(home, 1000));
        // Tapping the centre's right button is what clears the unread count that is checked below.
        Screens.tap(center, R.id.right_btn);
        // Advances time by 500 ms so the request behind that tap can complete.
        Screens.elapse(500);
        // The home is paused and resumed as if the user came back to it from the centre. The badge
        // is expected to refresh on that return.
        controller.pause().resume();
        // The badge is hidden with INVISIBLE, not GONE, once nothing is unread.
        assertTrue(Screens.waitFor(5000, () -> count.getVisibility() == View.INVISIBLE));
        assertTrue(navigationIconIs(home, R.drawable.index_cd));
    }

    @Test
    public void cacheSizeArrivingAfterTheDrawerIsGoneIsDropped() throws Exception {
        Screens.newUser();
        ActivityController<NewHomePageActivity> controller = Robolectric.buildActivity(NewHomePageActivity.class).setup();
        // Keeps a reference to the drawer fragment so its handler can still be fed after the home
        // is destroyed.
        PersonalCenterFragment drawer = (PersonalCenterFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        controller.pause().stop().destroy();
        // the measured size, as readCache's thread hands it over
        drawer.handler.obtainMessage(0, "0M").sendToTarget();
        // Delivers the posted message now, so any failure shows up inside this test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cacheClearedAfterLeavingTheHomeDoesNotCrash() throws Exception {
        Screens.newUser();
        ActivityController<NewHomePageActivity> controller = Robolectric.buildActivity(NewHomePageActivity.class).setup();
        NewHomePageActivity home = controller.get();
        Screens.openDrawer(home);
        Screens.tap(home, R.id.layout_clear_cache);
        // Taps the dialog's confirm button, found by its text rather than by its id.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.confirm));
        // After confirming, the latest dialog is the wait dialog shown while the cache is cleared.
        final Dialog wait = ShadowDialog.getLatestDialog();
        // A real sleep, because the clearing runs on another thread while the home is torn down.
        Thread.sleep(500);      // the files go while the user leaves
        controller.pause().stop().destroy();
        // The wait dialog must still be dismissed once clearing ends, even though its activity is
        // destroyed.
        assertTrue(Screens.waitFor(5000, () -> !wait.isShowing()));
    }

    @Test
    public void versionReplyArrivingAfterTheDrawerIsGoneIsDropped() throws Exception {
        Screens.newUser();
        ActivityController<NewHomePageActivity> controller = Robolectric.buildActivity(NewHomePageActivity.class).setup();
        NewHomePageActivity home = controller.get();
        Screens.openDrawer(home);
        // Cleared first, so the wait below can only succeed through the reply that this tap
        // requests.
        GloableParameters.verInfo = null;
        Screens.tap(home, R.id.personal_rl_version);
        controller.pause().stop().destroy();
        assertTrue(Screens.waitFor(5000, () -> GloableParameters.verInfo != null));
    }

    /**
     * Walks the tree depth-first and taps every TextView whose text matches, not only the first.
     */
    private static void tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            Screens.tap(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                tap(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static boolean navigationIconIs(NewHomePageActivity home, int drawable) {
        Toolbar bar = (Toolbar) home.findViewById(R.id.id_tool_bar);
        // Drawables loaded from the same resource share a ConstantState. Comparing identity
        // therefore tells which resource the toolbar's icon came from.
        return bar.getNavigationIcon().getConstantState() == home.getResources().getDrawable(drawable).getConstantState();
    }
}
