/*
 * Drives the plan screen's audio lesson page against the shared stub server. A new user opens
 * NewPlanActivity for plan 1 with joinPlan set, waits for the join bar to go, switches to the
 * fourth tab and taps the first of its two lessons. The test builds the AudioCourseService itself
 * and hands its binder to bindService, so it plays the system's part. It takes the started Intent
 * carrying an "option" extra off the application's queue and passes it to onStartCommand. Option 1
 * is checked as load-and-play and option 2 as pause; the second test makes the player fail on the
 * file first.
 */
package com.alnoria.toefl.module.plan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.module.plan.service.AudioCourseService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioCourseFragmentTest {

    @BeforeClass
    public static void server() {
        // Touches the shared stub server once, before any test in the class, so it is up before a
        // screen makes its first request.
        StubServer.shared();
    }

    /** The plan's audio page lists its lessons; a free one is downloaded and played by the service, and paused. */
    @Test
    public void lessonIsDownloadedPlayedAndPaused() throws Exception {
        Screens.newUser();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every data source the shadow player is given reports a 3000 ms length and no preparation
        // delay; that length is what later shows as "00:03".
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        // the system runs the service that the page binds and starts
        final AudioCourseService service = Robolectric.buildService(AudioCourseService.class).create().get();
        // Any bindService call for this component now receives this instance's binder, so the page
        // and the test talk to the same service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCourseService.class), service.onBind(null));

        Intent intent = new Intent(app, NewPlanActivity.class).putExtra("planId", 1).putExtra("joinPlan", true);
        final NewPlanActivity plan = Robolectric.buildActivity(NewPlanActivity.class, intent).setup().get();
        // joined on opening (its progress dialog holds the page until then): the join bar goes away
        assertTrue(Screens.waitFor(5000, () -> plan.findViewById(R.id.tv_plan_action).getVisibility() == android.view.View.GONE));
        // The tab layout's first child is the strip that holds the tab views; index 3 is the
        // fourth tab.
        Screens.tap(((android.view.ViewGroup) ((android.view.ViewGroup) plan.findViewById(R.id.tab_plan)).getChildAt(0)).getChildAt(3)); // the tab
        final RecyclerView list = (RecyclerView) plan.findViewById(R.id.rv_content);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        }));
        // A row's view holder exists only after the RecyclerView has laid that row out, so tapping
        // before this would dereference null.
        assertTrue(Screens.waitFor(2000, () -> list.findViewHolderForAdapterPosition(0) != null));
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);

        // A one-element array lets the anonymous Callable store the Intent it finds, because a
        // captured local must be effectively final.
        final Intent[] started = new Intent[1];
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService removes the Intent it returns, so the loop drains service
                // starts without an "option" extra until one with it, or an empty queue, is
                // reached.
                started[0] = shadowOf(app).getNextStartedService();
                // skips the listening player's pause (MediaService) and the binding, which the page also asks for
                while (started[0] != null && !started[0].hasExtra("option")) {
                    started[0] = shadowOf(app).getNextStartedService();
                }
                return started[0] != null;
            }
        }));
        // 1 is the option the tap asks for; the 0 default would show that the extra was missing.
        assertEquals(1, started[0].getIntExtra("option", 0));
        // Robolectric does not deliver start requests itself, so the test passes the Intent on,
        // with start id 1.
        service.onStartCommand(started[0], 0, 1);
        // The condition never holds, so this only lets 300 ms pass for the player and the page to
        // react; its result is ignored.
        Screens.waitFor(300, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        assertTrue(service.getMediaPlayer().isPlaying());
        assertTrue(plan.findViewById(R.id.iv_play).isSelected());
        // The 3000 ms length from the media info provider, shown in minutes and seconds.
        assertEquals("00:03", ((TextView) plan.findViewById(R.id.tv_end)).getText().toString());

        // the play button now pauses
        Screens.tap(plan, R.id.iv_play);
        // Taken without the draining loop, so the first start after this tap must be the pause
        // request itself.
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals(2, pause.getIntExtra("option", 0));
        service.onStartCommand(pause, 0, 2);
        assertFalse(service.getMediaPlayer().isPlaying());
        assertFalse(plan.findViewById(R.id.iv_play).isSelected());
    }

    /** A lesson whose file the player cannot open leaves the play button ready to load it again. */
    @Test
    public void lessonThatCannotBeOpenedIsNotShownPlaying() throws Exception {
        Screens.newUser();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.mediaPlays(3000);
        final AudioCourseService service = Robolectric.buildService(AudioCourseService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCourseService.class), service.onBind(null));

        Intent intent = new Intent(app, NewPlanActivity.class).putExtra("planId", 1).putExtra("joinPlan", true);
        final NewPlanActivity plan = Robolectric.buildActivity(NewPlanActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(5000, () -> plan.findViewById(R.id.tv_plan_action).getVisibility() == android.view.View.GONE));
        Screens.tap(((android.view.ViewGroup) ((android.view.ViewGroup) plan.findViewById(R.id.tab_plan)).getChildAt(0)).getChildAt(3)); // the tab
        final RecyclerView list = (RecyclerView) plan.findViewById(R.id.rv_content);
        // Both the two-row count and the first row's view holder are waited on in a single
        // condition.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null));
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);

        final Intent[] started = new Intent[1];
        assertTrue(Screens.waitFor(5000, () -> {
            started[0] = shadowOf(app).getNextStartedService();
            while (started[0] != null && !started[0].hasExtra("option")) {
                started[0] = shadowOf(app).getNextStartedService();
            }
            return started[0] != null;
        }));
        // the downloaded file turns out unreadable to the player
        ShadowMediaPlayer.addException(DataSource.toDataSource(started[0].getStringExtra("path")), new java.io.IOException("unreadable"));
        service.onStartCommand(started[0], 0, 1);
        Screens.waitFor(300, () -> false);
        // After the failed open, the play button must not show the playing state.
        assertFalse(plan.findViewById(R.id.iv_play).isSelected());

        // a tap on play loads the lesson again (readable now), rather than pausing what never played
        ShadowMediaPlayer.resetStaticState();
        Screens.mediaPlays(3000);
        Screens.tap(plan, R.id.iv_play);
        assertTrue(Screens.waitFor(5000, () -> {
            started[0] = shadowOf(app).getNextStartedService();
            while (started[0] != null && !started[0].hasExtra("option")) {
                started[0] = shadowOf(app).getNextStartedService();
            }
            return started[0] != null;
        }));
        // Option 1, a new load, rather than 2, which would pause a lesson that never started.
        assertEquals(1, started[0].getIntExtra("option", 0));
    }
}
