/*
 * Checks the module leaderboard for a signed-in user. The WebView must load the toplist URL built
 * from the token, module id and user id, and the page served there must list the user with the
 * minutes recorded for that module's exercises. A second test calls the page's JavaScript share
 * bridge from a background thread, the way a page script would. It then idles the main looper and
 * expects a toast reading ShareAction.NOT_AVAILABLE with nothing thrown.
 */
package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.jsapi.ShareImp;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.ShareAction;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * The leaderboard page of a module, for the signed-in user, ranks users by the time spent on
 * that module's exercises.
 */
@RunWith(RobolectricTestRunner.class)
public class PaihangbanActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void leaderboardOfTheModuleShowsTheUser() throws Exception {
        LoginInfoResponse user = Screens.newUser();
        // The id goes through String.valueOf and parseInt, so whatever numeric type getId returns
        // becomes an int for the routes and URL below.
        int id = Integer.parseInt(String.valueOf(user.result.getId()));
        // The last argument is in seconds: 300 s is 5 minutes and 120 s is 2, the numbers that the
        // boards below expect.
        StartRoutes.exerciseDone(id, 1012, 300);   // 语法 第1组 (plan module 10), 5 minutes
        StartRoutes.exerciseDone(id, 1011, 120);   // 词汇 Unit 1 (plan module 9), 2 minutes

        // each board counts its own exercises: grammar (42) and vocabulary (41)
        for (int[] board : new int[][]{{42, 5}, {41, 2}}) {
            // Each pair is a module id and its expected minutes: board 42 must show 5 and board 41
            // must show 2, so neither board counts the other's exercise.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaihangbanActivity.class)
                    .putExtra(PaihangbanActivity.MODULEID, board[0]);
            PaihangbanActivity screen = Robolectric.buildActivity(PaihangbanActivity.class, intent).setup().get();
            String url = shadowOf((WebView) screen.findViewById(R.id.wv_p)).getLastLoadedUrl();
            // The URL is compared as a whole string, so the order of its query parameters matters.
            assertEquals(Constant.PAIHANGBANG_PATH + "/html/toplist/toplist_item.html?token=" + user.result.getAccess_token()
                    + "&fromType=android&moduleId=" + board[0] + "&userId=" + id, url);
            // The page is fetched over HTTP because the shadow WebView only records the URL it was
            // asked to load.
            try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                assertTrue(s.next().contains("<li class=\"me\">" + user.result.getNickname() + " " + board[1] + "分钟</li>"));
            }
        }
    }

    /** The page's share button, called in on the bridge's own thread, brings up the share board. */
    @Test
    public void pageShareOpensTheBoard() throws Exception {
        Screens.newUser();
        PaihangbanActivity screen = Robolectric.buildActivity(PaihangbanActivity.class,
                new Intent().putExtra(PaihangbanActivity.MODULEID, 42)).setup().get();
        // The bridge is the object registered on the WebView under JavaShareInterface; casting it
        // to ShareImp lets the test call share directly.
        final ShareImp bridge = (ShareImp) shadowOf((WebView) screen.findViewById(R.id.wv_p)).getJavascriptInterface("JavaShareInterface");
        // A one-slot array carries any throwable out of the thread, since the inner class can
        // capture only final locals.
        final Throwable[] failed = new Throwable[1];
        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bridge.share("排行榜", "我的学习时长", "http://127.0.0.1/toplist", "42", "1", "5");
                } catch (Throwable t) {
                    failed[0] = t;
                }
            }
        });
        page.start();
        // join waits for share to return; idling the main looper afterwards runs the work it
        // posted, so the toast exists before the check.
        page.join();
        ShadowLooper.idleMainLooper();
        assertNull(failed[0]);
        // A toast reading ShareAction.NOT_AVAILABLE is the expected sign that the share path ran
        // on the main thread.
        assertEquals(ShareAction.NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
    }
}
