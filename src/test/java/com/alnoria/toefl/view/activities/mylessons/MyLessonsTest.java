package com.alnoria.toefl.view.activities.mylessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J51: my one-to-one orders by their state, and rating the teacher of a finished lesson. */
@RunWith(RobolectricTestRunner.class)
public class MyLessonsTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** 我的选课, its list answered after the first layout (the answer marks a tab of the laid-out grid). */
    private static MyLessons open() {
        RequestQueue queue = GlobalApplication.getInstance().getRequestQueue();
        queue.stop();
        MyLessons screen = Robolectric.buildActivity(MyLessons.class).setup().get();
        queue.start();
        return screen;
    }

    /** The shown row of a list whose view with that id reads the text. */
    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null && t.isShown() && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void ordersOfferPaymentTeacherChoiceOrTimetable() throws Exception {
        Screens.newUser();
        MyLessons screen = open();
        final ListView lv = (ListView) screen.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.course_title, "托福口语提高1对1") != null));
        assertEquals("付款", text(row(lv, R.id.course_title, "托福写作1对1"), R.id.pay));
        assertEquals("查看课表", text(row(lv, R.id.course_title, "托福口语提高1对1"), R.id.pay));
        View paid = row(lv, R.id.course_title, "托福口语1对1");
        assertTrue(text(paid, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
        Screens.tap(paid.findViewById(R.id.pay));                 // 选择老师
        Intent choose = Screens.nextStarted(screen, 1000);
        assertEquals(ChooseTeacherActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(71, choose.getIntExtra("reqId", 0));
    }

    @Test
    public void finishedLessonIsRatedOnce() throws Exception {
        Screens.newUser();
        MyLessons screen = open();
        final GridView tabs = (GridView) screen.findViewById(R.id.gv);
        final ListView lv = (ListView) screen.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.course_title, "托福口语1对1") != null));
        assertTrue(tabs.getChildAt(4).isShown());
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);           // 已完成
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.teacher, "Ben老师") != null));
        final ListView lessons = (ListView) row(lv, R.id.teacher, "Ben老师").findViewById(R.id.no_scroll_lv);
        assertEquals(2, lessons.getChildCount());
        assertEquals("评价老师", text(lessons.getChildAt(1), R.id.tv_pingjia));
        Screens.tap(lessons.getChildAt(0).findViewById(R.id.tv_pingjia));
        Intent rate = Screens.nextStarted(screen, 1000);
        assertEquals(PingJiaActivity.class.getName(), rate.getComponent().getClassName());

        final PingJiaActivity rating = Screens.open(rate);
        assertTrue(Screens.waitFor(5000, () -> "Ben老师".equals(text(rating.findViewById(R.id.ll_content), R.id.tv_teacher_name))));
        Screens.tap(rating, R.id.rb3);
        Screens.tap(rating, R.id.tv_1);
        assertTrue(Screens.waitFor(5000, rating::isFinishing));
        assertEquals("评价成功", text(ShadowToast.getLatestToast().getView(), R.id.text));

        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        assertTrue(Screens.waitFor(5000, () -> {
            View course = row(lv, R.id.teacher, "Ben老师");
            ListView l = course == null ? null : (ListView) course.findViewById(R.id.no_scroll_lv);
            return l != null && l.getChildCount() == 2 && "查看评价".equals(text(l.getChildAt(0), R.id.tv_pingjia));
        }));
        ListView again = (ListView) row(lv, R.id.teacher, "Ben老师").findViewById(R.id.no_scroll_lv);
        assertEquals("评价老师", text(again.getChildAt(1), R.id.tv_pingjia));
        Screens.tap(again.getChildAt(0).findViewById(R.id.tv_pingjia));
        assertEquals(PingJiaCompleteActivity.class.getName(), Screens.nextStarted(screen, 1000).getComponent().getClassName());
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
