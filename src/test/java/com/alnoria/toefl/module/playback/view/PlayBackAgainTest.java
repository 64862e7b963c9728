/*
 * Tests replay playback reached from the home screen's playback entry. Each test opens the replay
 * tab, finds the row named 听力真题精讲 in PlayBackListFragment's list and clicks it. The first test
 * opens PlayBackActivity from the started Intent and runs it to the end; the second builds the
 * activity with its own controller so it can pause and resume it before playing. Time is moved by
 * idling the main looper, and the video_time text, in "elapsed / total" form, is read against a
 * two-minute recording.
 */
package com.alnoria.toefl.module.playback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A recording that played to its end plays again from the start on the next tap. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackAgainTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Before
    public void database() throws Exception {
        // Each test starts from an empty database, so rows or progress kept by one test cannot
        // carry into the next.
        Screens.freshDatabase();
    }

    @Test
    public void endedRecordingPlaysAgain() throws Exception {
        Screens.newUser();
        PlayBackListActivity lists = Screens.openFromHome(R.id.rl_playback);
        Screens.tap(lists, R.id.playback_tab_replay);
        ListView list = null;
        // The fragment manager can hold several fragments. Only an exact PlayBackListFragment is
        // taken, and if there were more than one, the last wins.
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == PlayBackListFragment.class) {
                list = (ListView) f.getView().findViewById(R.id.playback_listView);
            }
        }
        final ListView replays = list;
        // Waits both for the data to arrive and for rows to be laid out, since getChildAt only
        // covers rows that exist as views.
        assertTrue(Screens.waitFor(5000, () -> position(replays, "听力真题精讲") >= 0 && replays.getChildCount() > 0));
        int position = position(replays, "听力真题精讲");
        // ListView keeps children only for visible rows, so the child index is the adapter
        // position minus the first visible position; for example, position 5 with position 3 first
        // on screen gives child 2.
        View row = replays.getChildAt(position - replays.getFirstVisiblePosition());
        // Checks that the row is really on screen with a height, so the click stands for a tap a
        // user could make.
        assertTrue(row.isShown() && row.getHeight() > 0);
        replays.performItemClick(row, position, 0);
        PlayBackActivity player = Screens.open(Screens.nextStarted(lists, 5000));
        TextView time = (TextView) player.findViewById(R.id.video_time);

        Screens.tap(player, R.id.player_status);                  // play
        // 121 seconds goes one second past the 120-second end, so playback has surely finished.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);        // to the end of the 2 minutes
        assertEquals("02:00 / 02:00", time.getText().toString());
        Screens.tap(player, R.id.player_status);                  // play again
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // 00:03 after three more seconds shows playback restarted from zero, rather than staying
        // at the end or running on from it.
        assertEquals("00:03 / 02:00", time.getText().toString());
    }

    /** A replay left before it was started (a call, another app) starts on the first tap back. */
    @Test
    public void replayLeftBeforeStartingPlaysOnReturn() throws Exception {
        Screens.newUser();
        PlayBackListActivity lists = Screens.openFromHome(R.id.rl_playback);
        Screens.tap(lists, R.id.playback_tab_replay);
        ListView list = null;
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == PlayBackListFragment.class) {
                list = (ListView) f.getView().findViewById(R.id.playback_listView);
            }
        }
        final ListView replays = list;
        assertTrue(Screens.waitFor(5000, () -> position(replays, "听力真题精讲") >= 0 && replays.getChildCount() > 0));
        int position = position(replays, "听力真题精讲");
        replays.performItemClick(replays.getChildAt(position - replays.getFirstVisiblePosition()), position, 0);
        // A controller is kept, instead of Screens.open, so the lifecycle can be driven directly.
        ActivityController<PlayBackActivity> player = Robolectric.buildActivity(PlayBackActivity.class,
                Screens.nextStarted(lists, 5000)).setup();
        // Leaves and returns before play is ever tapped.
        player.pause().resume();
        Screens.tap(player.get(), R.id.player_status);            // play
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:03 / 02:00", ((TextView) player.get().findViewById(R.id.video_time)).getText().toString());
    }

    /**
     * Linear search of the adapter by name, returning -1 when nothing matches. Every item is cast
     * to ResultsBean, so an item of another type would throw.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PlayBackListResp.ResultsBean) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }
}
