/*
 * Exercises the video course screens against the stub server: joining a free course and playing a
 * lesson, a paid course staying locked, two course screens running side by side, and replaying a
 * recorded lesson after it ends. Screens are built with Robolectric controllers, and the Intent
 * each screen starts is fed to the next, so every step's data comes from the stub server's course
 * answers. Course screens are destroyed at the end of their tests, and the main looper is drained
 * after each test so that pending work does not spill into the next one.
 */
package com.alnoria.toefl.module.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.video.fragment.CCPlayFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** Lets Butter Knife take taps again (it re-enables them from the main looper) before the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    /** A free course is joined from the course list, a lesson opened and played on the CC player. */
    @Test
    public void freeCourseIsJoinedAndALessonPlays() throws Exception {
        // A fresh signed-in user, so the free course starts out not joined.
        Screens.newUser();
        final AllVideoCourseActivity all = Robolectric.buildActivity(AllVideoCourseActivity.class).setup().get();
        final ListView list = (ListView) all.findViewById(R.id.all_listView);
        // The course list holds three courses in the stub data; the wait polls until its adapter
        // reports all of them.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        }));
        // Row 0's tap starts VideoCourseActivity, and the started Intent builds the next screen
        // with its extras.
        Screens.tapRow(list, 0);
        ActivityController<VideoCourseActivity> screen = Robolectric.buildActivity(VideoCourseActivity.class,
                Screens.nextStarted(all, 1000)).setup();
        final VideoCourseActivity course = screen.get();
        final TextView action = (TextView) course.findViewById(R.id.video_course_action);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return action.getVisibility() == View.VISIBLE;
            }
        }));
        // Before joining, the action button shows the free join text; after the tap it turns GONE,
        // which is how the join is detected.
        assertEquals(course.getString(R.string.video_course_join_free), action.getText().toString());
        Screens.tap(action);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return action.getVisibility() == View.GONE;
            }
        }));

        // the first lesson group's first part (row 0 is the group's title)
        final RecyclerView parts = (RecyclerView) course.findViewById(R.id.rvToDoList);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid the row
        // out, so this wait covers layout as well as loading.
        assertTrue(Screens.waitFor(2000, () -> parts.findViewHolderForAdapterPosition(1) != null));
        Screens.tap(parts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_img));
        Intent partIntent = Screens.nextStarted(course, 1000);
        // The tapped part's id, 101, is passed on to the lesson list screen in the id extra.
        assertEquals(101, partIntent.getIntExtra("id", 0));
        ActivityController<VideoListDetailActivity> partScreen = Robolectric.buildActivity(VideoListDetailActivity.class, partIntent).setup();
        final VideoListDetailActivity part = partScreen.get();
        final RecyclerView lessons = (RecyclerView) part.findViewById(R.id.rv_content);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three items are expected, the group title and two lessons, with position 1 being
                // the first lesson.
                return lessons.getAdapter().getItemCount() == 3 && lessons.findViewHolderForAdapterPosition(1) != null;
            }
        }));
        // Everything except digits and the slash is stripped, so only watched over total is
        // compared: none of 2 watched yet.
        assertEquals("0/2", ((TextView) part.findViewById(R.id.already_watch)).getText().toString().replaceAll("[^0-9/]", ""));
        Screens.tap(lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_body));

        // not on wifi: the player asks first
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShowing is checked as well as presence, so a dialog that was recorded but
                // already closed does not end the wait.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView go = (TextView) ask.findViewById(R.id.delete_certain);
        assertEquals("继续播放", go.getText().toString());
        Screens.tap(go);
        // The player fragment is looked up by the tag "2"; its video view must be visible once
        // playing starts.
        CCPlayFragment player = (CCPlayFragment) part.getSupportFragmentManager().findFragmentByTag("2");
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.xm_vv_sp).getVisibility());
        // Playing the lesson counts it as watched, so the count becomes 1 of 2.
        assertEquals("1/2", ((TextView) part.findViewById(R.id.already_watch)).getText().toString().replaceAll("[^0-9/]", ""));
        Screens.tap(part, R.id.flex_screen);                  // 全屏, and the phone turns: the same screen, the list hidden
        // The land qualifier plus configurationChange rotates the screen; assertSame shows the
        // activity was kept rather than recreated, so it handles the change itself.
        RuntimeEnvironment.setQualifiers("+land");
        partScreen.configurationChange();
        assertSame(part, partScreen.get());
        assertEquals(View.GONE, lessons.getVisibility());
        screen.pause().stop().destroy();      // its presenter hears every course answer while it lives
    }

    /** A paid course not bought offers buying only; its lessons stay closed with the notice. */
    @Test
    public void paidCourseStaysClosed() throws Exception {
        Screens.newUser();
        ActivityController<VideoCourseActivity> screen = Robolectric.buildActivity(VideoCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class).putExtra("courseId", 3)).setup();
        final VideoCourseActivity course = screen.get();
        final TextView action = (TextView) course.findViewById(R.id.video_course_action);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return action.getVisibility() == View.VISIBLE;
            }
        }));
        // The buy text, not the join text, is expected for this course.
        assertEquals(course.getString(R.string.video_course_buy), action.getText().toString());
        final RecyclerView parts = (RecyclerView) course.findViewById(R.id.rvToDoList);
        assertTrue(Screens.waitFor(2000, () -> parts.findViewHolderForAdapterPosition(1) != null));
        Screens.tap(parts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_img));
        // Tapping a lesson starts no screen; a dialog opens instead, and its tip text is found by
        // searching every text view in the dialog's window.
        assertEquals(null, shadowOf(course).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(course.getString(R.string.video_course_tip)));
        screen.pause().stop().destroy();      // its presenter hears every course answer while it lives
    }

    /** Two course screens open at once each keep their own course's answer. */
    @Test
    public void twoCourseScreensKeepTheirOwnCourse() throws Exception {
        Screens.newUser();
        ActivityController<VideoCourseActivity> free = Robolectric.buildActivity(VideoCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class).putExtra("courseId", 1)).setup();
        ActivityController<VideoCourseActivity> paid = Robolectric.buildActivity(VideoCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class).putExtra("courseId", 3)).setup();
        final TextView freeAction = (TextView) free.get().findViewById(R.id.video_course_action);
        final TextView paidAction = (TextView) paid.get().findViewById(R.id.video_course_action);
        // Screens.requestsDone is part of the condition, so one screen showing its button early
        // does not end the wait; the idle that follows runs anything posted after it.
        assertTrue(Screens.waitFor(5000, () -> Screens.requestsDone()
                && freeAction.getVisibility() == View.VISIBLE && paidAction.getVisibility() == View.VISIBLE));
        ShadowLooper.idleMainLooper();
        // Each button must match its own course, join for course 1 and buy for course 3; mixed-up
        // answers would swap them.
        assertEquals(free.get().getString(R.string.video_course_join_free), freeAction.getText().toString());
        assertEquals(paid.get().getString(R.string.video_course_buy), paidAction.getText().toString());
        // Both controllers are destroyed so their presenters stop hearing answers in later tests.
        paid.pause().stop().destroy();
        free.pause().stop().destroy();
    }

    /** A recorded lesson played to its end plays again from the start when 播放 is tapped. */
    @Test
    public void recordedLessonPlaysAgainAfterItsEnd() throws Exception {
        Screens.newUser();
        ActivityController<VideoCourseActivity> screen = Robolectric.buildActivity(VideoCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class).putExtra("courseId", 1)).setup();
        final TextView join = (TextView) screen.get().findViewById(R.id.video_course_action);
        assertTrue(Screens.waitFor(5000, () -> join.getVisibility() == View.VISIBLE));
        // The course is joined first; the test then opens part 102 directly.
        Screens.tap(join);
        assertTrue(Screens.waitFor(5000, () -> join.getVisibility() == View.GONE));
        screen.pause().stop().destroy();      // its presenter hears every course answer while it lives

        final VideoListDetailActivity part = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                VideoListDetailActivity.class).putExtra("id", 102));
        final RecyclerView lessons = (RecyclerView) part.findViewById(R.id.rv_content);
        // Part 102 lists its title row and one lesson: two items in all.
        assertTrue(Screens.waitFor(5000, () -> lessons.getAdapter().getItemCount() == 2
                && lessons.findViewHolderForAdapterPosition(1) != null));
        Screens.tap(lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_body));
        // The lesson plays in a fragment tagged "1", which appears once the tap has been handled.
        assertTrue(Screens.waitFor(5000, () -> part.getSupportFragmentManager().findFragmentByTag("1") != null));
        final View recorded = part.getSupportFragmentManager().findFragmentByTag("1").getView();
        final TextView time = (TextView) recorded.findViewById(R.id.video_time);
        // After 1500 ms playback is at one second, shown as 00:01 followed by the total.
        Screens.elapse(1500);
        assertTrue(time.getText().toString().startsWith("00:01 /"));
        // The 125 s of idling passes the end of the two-minute recording, so the time stops at its
        // total, 02:00.
        ShadowLooper.idleMainLooper(125, java.util.concurrent.TimeUnit.SECONDS);      // to the end of the recording
        assertEquals("02:00 / 02:00", time.getText().toString());

        Screens.tap(recorded.findViewById(R.id.player_status));      // 播放 again
        // After the replay, 2100 ms reads 00:02, so playback restarted from zero rather than
        // staying at 02:00.
        Screens.elapse(2100);
        assertEquals("00:02 / 02:00", time.getText().toString());
    }

    /**
     * Collects the text of the view and of every text view beneath it, depth first, each followed
     * by a bar, so that a contains check finds a string anywhere in the tree; a tree with no text
     * views yields an empty string.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
