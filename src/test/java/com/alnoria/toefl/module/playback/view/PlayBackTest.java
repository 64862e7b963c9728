/*
 * Tests, against the shared stub server with a fresh database and a new user each time, the replay
 * list, the replay search and the course replay screen. The list test opens the replay tab from
 * home and checks the day header. It taps a class of a plan not bought, expects a new dialog
 * naming that plan, and then opens a free class in PlayBackActivity and waits for its clock to
 * move. The search test types a word, expects one match, and reopens the screen to find the word
 * in its history and search with it again. Rows are found by name through their adapters.
 */
package com.alnoria.toefl.module.playback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.playback.model.PlayBackListResp;
import com.alnoria.toefl.view.activities.coursereplay.CourseReplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Before
    public void database() throws Exception {
        Screens.freshDatabase();
    }

    /** Lets Butter Knife take taps again (it re-enables them from the main looper) before the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    /** An ended class is replayed on the VOD player; a class of a plan not bought is refused. */
    @Test
    public void endedClassIsReplayedAndAPaidOneRefused() throws Exception {
        Screens.newUser();
        PlayBackListActivity lists = Screens.openFromHome(R.id.rl_playback);     // the personal centre's "live and replays"
        Screens.tap(lists, R.id.playback_tab_replay);
        // If no PlayBackListFragment is attached, this stays null and the getView call below
        // throws.
        PlayBackListFragment replays = null;
        for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == PlayBackListFragment.class) {
                replays = (PlayBackListFragment) f;
            }
        }
        final ListView list = (ListView) replays.getView().findViewById(R.id.playback_listView);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, "听力真题精讲") >= 0;
            }
        }));
        // a day header before each day's classes: 今天 (on now, still to come later), 昨天, then the date
        assertEquals("今天", ((PlayBackListResp.ResultsBean) list.getAdapter().getItem(0)).getDate());

        // The dialog showing before the tap is kept, so the wait can tell a newly opened dialog
        // from one that was already there.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        Screens.tapRow(list, position(list, "口语满分思路"));     // plan 听力突破 not bought
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        // On failure the message lists the screen's visible texts; the check only asks that the
        // plan's name appear somewhere in the dialog.
        assertTrue(Screens.visibleTexts(lists).toString(), texts(ShadowDialog.getLatestDialog()).contains("听力突破"));
        // Dismissed so it does not stay over the list during the next tap.
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tapRow(list, position(list, "听力真题精讲"));
        Intent replay = Screens.nextStarted(lists, 5000);
        // Only the started Intent is checked here; Screens.open is what brings up the activity.
        assertEquals(PlayBackActivity.class.getName(), replay.getComponent().getClassName());
        PlayBackActivity player = Screens.open(replay);
        assertEquals("1小时30分钟", ((TextView) player.findViewById(R.id.course_time_detail)).getText().toString());
        Screens.tap(player, R.id.player_status);
        final SeekBar progress = (SeekBar) player.findViewById(R.id.player_progress);
        final TextView time = (TextView) player.findViewById(R.id.video_time);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The clock must end with the 02:00 total and must not begin with "00:00 ". The
                // trailing space limits that check to the elapsed part, so "00:00 / 02:00" keeps
                // waiting and "00:01 / 02:00" passes.
                return time.getText().toString().endsWith("02:00") && !time.getText().toString().startsWith("00:00 ");
            }
        }));
    }

    /** A search lists the classes that match, and its words are kept for the next visit. */
    @Test
    public void searchFindsClassesAndKeepsItsWords() throws Exception {
        Screens.newUser();
        // The controller is kept so this first screen can be paused, stopped and destroyed before
        // the second one opens.
        ActivityController<PlayBackSearchActivity> first = Robolectric.buildActivity(PlayBackSearchActivity.class).setup();
        final PlayBackSearchActivity search = first.get();
        ((EditText) search.findViewById(R.id.search_input)).setText("写作");
        Screens.tap(search, R.id.search_button);
        final ListView results = (ListView) search.findViewById(R.id.playback_listView);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getCount() == 1;
            }
        }));
        assertEquals("写作模板精讲", ((PlayBackListResp.ResultsBean) results.getAdapter().getItem(0)).getName());
        // With the first screen destroyed, whatever the second screen shows must come from what
        // the first left behind, not from a live instance.
        first.pause().stop().destroy();

        PlayBackSearchActivity again = Robolectric.buildActivity(PlayBackSearchActivity.class).setup().get();
        // course_type is the list that shows the kept search words.
        final RecyclerView history = (RecyclerView) again.findViewById(R.id.course_type);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getAdapter().getItemCount() == 1;
            }
        }));
        // As with any RecyclerView, the row's holder is null until it has been laid out.
        assertTrue(Screens.waitFor(2000, () -> history.findViewHolderForAdapterPosition(0) != null));
        TextView word = (TextView) history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content);
        assertEquals("写作", word.getText().toString());
        Screens.tap(word);           // searches again with the kept words
        final ListView again2 = (ListView) again.findViewById(R.id.playback_listView);
        // The same single match as the typed search shows that the tapped word ran the search
        // again.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again2.getAdapter().getCount() == 1;
            }
        }));
    }

    /** The course replay screen lists the recordings with the same list. */
    @Test
    public void courseReplayScreenListsRecordings() throws Exception {
        Screens.newUser();
        final CourseReplayActivity screen = Robolectric.buildActivity(CourseReplayActivity.class).setup().get();
        // Waits for the name at an index above 0; both -1, meaning not found, and 0 keep the wait
        // going.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up again on each check, not captured once.
                ListView list = (ListView) screen.findViewById(R.id.playback_listView);
                return position(list, "听力真题精讲") > 0;
            }
        }));
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PlayBackListResp.ResultsBean) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the text of every TextView under the dialog's window, each followed by '|'; two texts
     * "A" and "B" give "A|B|".
     */
    private static String texts(android.app.Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Walks the views depth first, parent before children. Subclasses of TextView, such as buttons
     * and edit fields, also count through instanceof.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
