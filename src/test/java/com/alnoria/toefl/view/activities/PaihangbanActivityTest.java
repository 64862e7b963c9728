package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * J28: the leaderboard page of a module, for the signed-in user, ranks users by the time spent on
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
        int id = Integer.parseInt(String.valueOf(user.result.getId()));
        StartRoutes.exerciseDone(id, 1012, 300);   // 语法 第1组 (module 10), 5 minutes

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaihangbanActivity.class)
                .putExtra(PaihangbanActivity.MODULEID, 10);
        PaihangbanActivity board = Robolectric.buildActivity(PaihangbanActivity.class, intent).setup().get();
        String url = shadowOf((WebView) board.findViewById(R.id.wv_p)).getLastLoadedUrl();
        assertEquals(Constant.PAIHANGBANG_PATH + "/html/toplist/toplist_item.html?token="
                + user.result.getAccess_token() + "&fromType=android&moduleId=10&userId=" + id, url);

        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("<li class=\"me\">" + user.result.getNickname() + " 5分钟</li>"));
        }
    }
}
