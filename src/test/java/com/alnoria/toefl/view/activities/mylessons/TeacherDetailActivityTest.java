/*
 * Follows paid order 71 through TeacherDetailActivity's eight-column timetable grid, the
 * confirmation screen, the weekly MySchedual timetable, and the cancelling of one lesson in
 * MyLessons, all against the stub server. The first part checks the grid's geometry before any
 * tap. The rest checks that two chosen slots appear in my timetable and that the cancelled one is
 * empty in a freshly opened timetable. course() reads a cell by building its view from the
 * adapter.
 */
package com.alnoria.toefl.view.activities.mylessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.app.GlobalApplication;
import com.android.volley.RequestQueue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Choosing the lessons of a paid one-to-one order in the teacher's timetable, then the
 * confirmation, my weekly timetable with the chosen lessons, and cancelling one in my lessons.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherDetailActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void chosenLessonsAreSubmittedAndShownInMyTimetable() throws Exception {
        Screens.newUser();
        TeacherDetailActivity screen = Robolectric.buildActivity(TeacherDetailActivity.class, new Intent()
                .putExtra("reqId", 71).putExtra("teacherId", 11).putExtra("orderName", "托福口语1对1")).setup().get();
        final GridView grid = (GridView) screen.findViewById(R.id.gv_scheduale);
        assertTrue(Screens.waitFor(5000, () -> grid.getAdapter() != null));
        // the time column: each row's start above its end, beside its row of slots, above 确认提交
        for (int row = 0; row < 10; row++) {
            // Each row has 8 cells: a time cell at row*8, then seven slots; row 1's time cell is
            // position 8 and its first slot is 9.
            View time = Screens.row(grid, row * 8);
            View slot = Screens.row(grid, row * 8 + 1);
            // Matching top and bottom mean the time cell is exactly as tall as the slots beside
            // it.
            assertEquals(slot.getTop(), time.getTop());
            assertEquals(slot.getBottom(), time.getBottom());
            assertTrue(time.findViewById(R.id.start_timeSpot).getBottom() <= time.findViewById(R.id.end_timeSpot).getTop());
        }
        // Row 1 runs from 9:30 to 10:30.
        assertEquals("9:30", ((TextView) Screens.row(grid, 8).findViewById(R.id.start_timeSpot)).getText().toString());
        assertEquals("10:30", ((TextView) Screens.row(grid, 8).findViewById(R.id.end_timeSpot)).getText().toString());
        int[] last = new int[2];
        int[] submit = new int[2];
        // Position 72 is row 9's time cell, the last of the 10 rows; its bottom in window
        // coordinates (y plus height) must not pass the submit button's top.
        Screens.row(grid, 72).getLocationInWindow(last);
        screen.findViewById(R.id.confict).getLocationInWindow(submit);
        assertTrue(last[1] + Screens.row(grid, 72).getHeight() <= submit[1]);

        // 应选 2 节: 只选 1 节时不能提交
        Screens.tapRow(grid, 9);   // 明天 9:30
        // With one slot chosen, submit must start no screen within the short 300 wait.
        Screens.tap(screen, R.id.confict);
        assertEquals(null, Screens.nextStarted(screen, 300));
        // Position 18 is row 2 (cells 16 to 23), second slot.
        Screens.tapRow(grid, 18);  // 后天 10:40
        Screens.tap(screen, R.id.confict);
        Intent confirm = Screens.nextStarted(screen, 5000);
        assertEquals(ConfirmSchedualActivity.class.getName(), confirm.getComponent().getClassName());

        ConfirmSchedualActivity done = Screens.open(confirm);
        // The confirmation shows the order name passed to the detail screen.
        assertEquals("托福口语1对1", ((TextView) done.findViewById(R.id.class_name)).getText().toString());
        Screens.tap(done, R.id.check);
        MySchedual week = Screens.open(Screens.nextStarted(done, 1000));
        final GridView mine = (GridView) week.findViewById(R.id.gv_scheduale);
        assertTrue(Screens.waitFor(5000, () -> mine.getAdapter() != null));
        // 今天起的一周: 明天 9:30 与后天 10:40 是口语在线课, 其余为空
        assertEquals("口语\n在线", course(mine, 10));
        assertEquals("口语\n在线", course(mine, 19));
        // The cells on either side of the chosen slot stay empty.
        assertEquals("", course(mine, 9));
        assertEquals("", course(mine, 11));

        // 我的课程 "待上课": 两节课, 取消第一节后它显示已取消, 课表里也空出来
        // the answer comes after the screen's first layout, as on a phone (it marks a tab of the laid-out grid)
        RequestQueue queue = GlobalApplication.getInstance().getRequestQueue();
        queue.stop();
        MyLessons lessons = Robolectric.buildActivity(MyLessons.class, new Intent().putExtra("content_type", 107)).setup().get();
        queue.start();
        final ListView classes = (ListView) lessons.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0));
        ShadowLooper.idleMainLooper();
        // The first data row comes after the header views and is shifted by the first visible
        // position, since getChildAt counts only shown rows.
        View course = classes.getChildAt(classes.getHeaderViewsCount() - classes.getFirstVisiblePosition());
        assertEquals("Amy老师", ((TextView) course.findViewById(R.id.teacher)).getText().toString());
        ListView inCourse = (ListView) course.findViewById(R.id.no_scroll_lv);
        // Both chosen lessons belong to this course.
        assertEquals(2, inCourse.getAdapter().getCount());
        Screens.tap(inCourse.getChildAt(0).findViewById(R.id.cancel));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_certain));
        // The wait ends once the latest dialog's R.id.cancel view is a RelativeLayout, which tells
        // the dialog shown after the cancellation apart from the confirmation; that view is then
        // tapped.
        assertTrue(Screens.waitFor(5000, () -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel) instanceof RelativeLayout));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        // getView with a null convertView builds the row from the adapter's current data, so the
        // cancelled state is read without waiting for a relayout.
        View cancelled = inCourse.getAdapter().getView(0, null, inCourse);
        assertEquals("课程已取消", ((TextView) cancelled.findViewById(R.id.reback)).getText().toString());
        // A new MySchedual loads the timetable again after the cancellation.
        MySchedual after = Robolectric.buildActivity(MySchedual.class).setup().get();
        final GridView again = (GridView) after.findViewById(R.id.gv_scheduale);
        assertTrue(Screens.waitFor(5000, () -> again.getAdapter() != null));
        // Slot 10 is freed, while slot 19 keeps its lesson.
        assertEquals("", course(again, 10));
        assertEquals("口语\n在线", course(again, 19));
    }

    /** Back on the confirmation opens my lessons and leaves the confirmation. */
    @Test
    public void backFromConfirmationLeavesIt() throws Exception {
        ConfirmSchedualActivity done = Robolectric.buildActivity(ConfirmSchedualActivity.class).setup().get();
        done.onBackPressed();
        assertEquals(MyLessons.class.getName(), Screens.nextStarted(done, 1000).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    private static String course(GridView grid, int position) {
        // Building the cell from the adapter works for any position, on screen or not.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_course)).getText().toString();
    }
}
