package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The teacher's video player turns to full screen and back, and its back arrow then leaves. */
@RunWith(RobolectricTestRunner.class)
public class NewCCPlayerActivityTest {

    @Before
    public void setUp() {
        StubServer.shared();
        Screens.mediaPlays(60000);
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        ActivityController<NewCCPlayerActivity> screen = Robolectric.buildActivity(NewCCPlayerActivity.class,
                new Intent().putExtra("mId1", "C3A1F00E6B2D4D709C5901307461B2E1")).setup();
        NewCCPlayerActivity player = screen.get();
        Screens.tap(player, R.id.flex_screen);                       // 全屏
        RuntimeEnvironment.setQualifiers("+land");                  // the phone turns: the same player goes on
        screen.configurationChange();
        assertSame(player, screen.get());
        assertNull(player.findViewById(R.id.analize1));              // the landscape layout
        assertTrue(player.findViewById(R.id.xm_vv_sp).isShown());
        Screens.tap(player, R.id.iv_teacher_video);                  // 退出全屏
        assertNotNull(player.findViewById(R.id.analize1));
        assertFalse(player.isFinishing());
        Screens.tap(player, R.id.iv_teacher_video);                  // back
        assertTrue(player.isFinishing());
    }

    /** The phone's back key in full screen only leaves full screen; the player stays open. */
    @Test
    public void backKeyLeavesFullScreenOnly() throws Exception {
        NewCCPlayerActivity player = Robolectric.buildActivity(NewCCPlayerActivity.class,
                new Intent().putExtra("mId1", "C3A1F00E6B2D4D709C5901307461B2E1")).setup().get();
        Screens.tap(player, R.id.flex_screen);                       // 全屏
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(player.findViewById(R.id.analize1));           // the portrait layout again
        assertFalse(player.isFinishing());
    }

    /** Opened without a video, the player still turns to full screen and back. */
    @Test
    public void fullScreenAndBackWithoutVideo() throws Exception {
        NewCCPlayerActivity player = Robolectric.buildActivity(NewCCPlayerActivity.class, new Intent()).setup().get();
        Screens.tap(player, R.id.flex_screen);                       // 全屏
        assertNull(player.findViewById(R.id.analize1));              // the landscape layout
        Screens.tap(player, R.id.iv_teacher_video);                  // 退出全屏
        assertNotNull(player.findViewById(R.id.analize1));
        assertFalse(player.isFinishing());
    }
}
