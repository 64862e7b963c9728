/*
 * Drives the TPO listening detail screen under Robolectric against the shared stub server. Each
 * test builds the activity from an intent that carries the passage's ids and audio URL, waits for
 * the pager or the player to be ready, and then acts as a user would. The helper page finds a
 * question's fragment by its "index" argument. choose swipes to that page and taps an option row
 * through tapRow. The waits treat a null from page as "page not built yet". Every test calls
 * Screens.newUser and Screens.mediaPlays(300) before building the activity, so the activity starts
 * from that setup.
 */
package com.alnoria.toefl.module.exercise.listeningcomprehension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.SingleInstance;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListenDetailActivityTest {

    /**
     * Creates the shared stub server once per class, before any activity is built, so the base URL
     * put into each intent answers the screens' requests.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** A TPO conversation is answered page by page, submitted, graded by the server and reported. */
    @Test
    public void answeredPassageIsGradedAndReported() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ListenDetailActivity.class)
                .putExtra("fromType", 1).putExtra("title", "TPO 1 Conversation 1")
                .putExtra(Constant.tpoMediaPath, StubServer.shared().baseUrl() + "/tpo/audio/tpo1-c1.wav")
                .putExtra("group_id", 1).putExtra("passage_id", 201).putExtra("custom_exercise_id", 5001);
        final ListenDetailActivity activity = Robolectric.buildActivity(ListenDetailActivity.class, start).setup().get();
        // Start is tapped only once the pager has an adapter, so the tap does not land on a screen
        // whose question pages do not exist yet.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) activity.findViewById(R.id.vp_listen_detail)).getAdapter() != null;
            }
        }));
        Screens.tap(activity, R.id.tv_listen_detail_start_btn);        // the questions are shown from here on
        // Page 2 is the last of the three questions answered below; choose would hit a null page
        // if that fragment had no view yet.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity, 2) != null;
            }
        }));

        // There are three questions in all. Pages 0 and 2 are answered right and page 1 wrong,
        // which the report must show as 正确:2 and 错误:1. Page 2 takes two taps, so its answer is
        // both B and A.
        choose(activity, 0, 0);                  // A: right
        choose(activity, 1, 2);                  // C: wrong, the key is B
        choose(activity, 2, 1);                  // B …
        choose(activity, 2, 0);                  // … and A: right
        Screens.tap(activity, R.id.tv_listen_detail_submit);

        // The report activity that the screen starts after grading is opened by hand, because
        // Robolectric only records a started intent and does not launch it.
        Intent report = Screens.nextStarted(activity, 5000);
        assertNotNull(report);
        assertEquals(ListenReportActivity.class.getName(), report.getComponent().getClassName());
        final ListenReportActivity reportScreen = Screens.open(report);
        // The report fills in after its own load, so the error count is waited for; once it is
        // shown, the right count is checked directly.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(reportScreen).contains("错误:1");
            }
        }));
        assertTrue(Screens.visibleTexts(reportScreen).contains("正确:2"));
    }

    /** A sort question put in the key's order is shown as the right answer, in green, by 情景回顾. */
    @Test
    public void sortQuestionPutInOrderIsShownRight() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ListenDetailActivity.class)
                .putExtra("fromType", 1).putExtra("title", "TPO 1 Lecture 2")
                .putExtra(Constant.tpoMediaPath, StubServer.shared().baseUrl() + "/tpo/audio/tpo1-l1.wav")
                .putExtra("group_id", 1).putExtra("passage_id", 205).putExtra("custom_exercise_id", 5001);
        final ListenDetailActivity activity = Robolectric.buildActivity(ListenDetailActivity.class, start).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) activity.findViewById(R.id.vp_listen_detail)).getAdapter() != null;
            }
        }));
        Screens.tap(activity, R.id.tv_listen_detail_start_btn);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity, 0) != null;
            }
        }));

        // The order of the taps is the order recorded: B, then A, then C gives the answer string
        // BAC.
        choose(activity, 0, 1);                  // B
        choose(activity, 0, 0);                  // A
        choose(activity, 0, 2);                  // C: the key's order
        // The answer line below is read after this tap, once the review (情景回顾) has set its text
        // and colour span.
        Screens.tap(activity, R.id.tv_listen_detail_analy);
        TextView yours = (TextView) page(activity, 0).getView().findViewById(R.id.tv_listen_detail_subject_youranswer);
        assertEquals("你的答案：BAC", yours.getText().toString());
        // The first ForegroundColorSpan over the whole answer text must carry exactly that colour
        // value.
        ForegroundColorSpan[] colour = ((Spanned) yours.getText()).getSpans(0, yours.length(), ForegroundColorSpan.class);
        assertEquals(0xff00b551, colour[0].getForegroundColor());
    }

    /** After a clip is heard again, the passage player's button plays the clip that it is handed. */
    @Test
    public void playButtonPlaysTheClipItIsHanded() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ListenDetailActivity.class)
                .putExtra("fromType", 1).putExtra("title", "TPO 1 Conversation 1")
                .putExtra(Constant.tpoMediaPath, StubServer.shared().baseUrl() + "/tpo/audio/tpo1-c1.wav")
                .putExtra("group_id", 1).putExtra("passage_id", 201).putExtra("custom_exercise_id", 5001);
        final ListenDetailActivity activity = Robolectric.buildActivity(ListenDetailActivity.class, start).setup().get();
        // The passage player is the single instance that SingleInstance hands out; the activity
        // and the test share it, so its shadow shows what the play button does.
        final MediaPlayer passage = SingleInstance.getMediaPlayerInstance();
        // With EMULATE, a call that the player's current state forbids takes the error path a
        // device's player would take, instead of being silently ignored.
        shadowOf(passage).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);  // as a phone's player
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The passage must reach PREPARED before the clip call, so the play button later
                // acts on a player that has a source.
                return shadowOf(passage).getState() == ShadowMediaPlayer.State.PREPARED;
            }
        }));
        final ImageView clip = new ImageView(activity);
        // playAudio is handed a separate clip URL and an ImageView of its own; the drawable it
        // sets on that view is the sign that the clip call has gone through.
        activity.playAudio(StubServer.shared().baseUrl() + "/tpo/audio/clip-201.wav", clip);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clip.getDrawable() != null;
            }
        }));
        // The button's effect is checked on the shared player, which must be playing after the
        // tap.
        Screens.tap(activity, R.id.iv_listen_detail_play_btn);
        assertTrue(passage.isPlaying());
    }

    /**
     * Returns the subject fragment whose "index" argument matches and whose view exists, or null.
     * The waits above use null to mean the page is not built yet; choose uses the result right
     * after swiping, so a null there fails the test.
     */
    private static ListenDetailSubjectFragment page(ListenDetailActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListenDetailSubjectFragment && f.getView() != null
                    && f.getArguments().getInt("index") == index) {
                return (ListenDetailSubjectFragment) f;
            }
        }
        return null;
    }

    /** Swipes to the question's page (the last one shows 提交) and picks an option there. */
    private static void choose(ListenDetailActivity activity, int index, int option) {
        ((ViewPager) activity.findViewById(R.id.vp_listen_detail)).setCurrentItem(index);
        // Ordinary and sort questions both keep their options in this same ListView, so one lookup
        // serves both kinds.
        ListView list = (ListView) page(activity, index).getView().findViewById(R.id.lv_listen_detail_subject_ordinary);
        // The option index is passed as both the position and the row id, so a listener that reads
        // either one sees the same value.
        tapRow(list, option, option);
    }

    /** Taps the laid-out row of a list or grid at a position; it must be shown with a size. */
    private static void tapRow(android.widget.AdapterView<?> list, int position, long id) {
        // Idling the main looper first runs any pending layout or swipe, so the row's size and
        // visibility are current when they are checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // getChildAt counts from the first visible row. For position 2, the row is child 2 when
        // row 0 is on top and child 1 when row 1 is on top.
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        org.junit.Assert.assertTrue("row " + position + " not on the screen",
                row != null && row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        // performItemClick hands the row, its position and its id to the list's item click
        // listener.
        list.performItemClick(row, position, id);
    }
}
