/*
 * Runs the 我的选课 screen against the stub server through the order, rating, appeal and tab-loading
 * flows, plus the back navigation of two neighbouring screens. open() builds the screen with
 * Volley's queue held, so the first answer lands after layout. row() finds laid-out rows by the
 * text of a child view. Several checks keep a screen or list from an earlier step and act on it
 * after the server's state has changed, comparing the stale view with a freshly opened one. page()
 * and toast() read the page a WebView loaded and the custom toast's text.
 */
package com.alnoria.toefl.view.activities.mylessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.app.GlobalApplication;
import com.alnoria.toefl.entity.OrderResult;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.WebActivity;
import com.alnoria.toefl.view.activities.pay.PayActivity;
import com.android.volley.RequestQueue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * My one-to-one orders by their state (an unpaid one is paid on the payment screen, which leads
 * back to the orders' page; 我的课程's 课程 row shows the courses), rating
 * the teacher of a finished lesson, and the appeal of a lesson that the teacher missed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLessonsTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** 我的选课, its list answered after the first layout (the answer marks a tab of the laid-out grid). */
    private static MyLessons open() {
        RequestQueue queue = GlobalApplication.getInstance().getRequestQueue();
        // Volley's stop halts its dispatchers, so the request made during setup waits until start;
        // without this the answer could arrive before the grid is laid out.
        queue.stop();
        MyLessons screen = Robolectric.buildActivity(MyLessons.class).setup().get();
        queue.start();
        return screen;
    }

    /** The shown row of a list whose view with that id reads the text. */
    private static View row(ViewGroup list, int id, String text) {
        // Only the list's current children are searched, so a row that is off screen or not yet
        // laid out returns null, just like a missing one.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            // Hidden views are skipped so that a hidden row holding stale text does not match.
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
        // Waiting for one order's row proves the list has loaded before the other rows are read.
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.course_title, "托福口语提高1对1") != null));
        // The same pay button is labelled by order state: 付款 on the unpaid writing order and 查看课表
        // on the speaking-improvement order.
        assertEquals("付款", text(row(lv, R.id.course_title, "托福写作1对1"), R.id.pay));
        assertEquals("查看课表", text(row(lv, R.id.course_title, "托福口语提高1对1"), R.id.pay));
        Screens.tap(row(lv, R.id.course_title, "托福写作1对1").findViewById(R.id.pay));      // 付款
        Intent payment = Screens.nextStarted(screen, 5000);
        assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
        // The unpaid order reaches PayActivity as a Serializable ORDER_INFO extra, identified by
        // its order number.
        assertEquals("LS000902", ((OrderResult) payment.getSerializableExtra("ORDER_INFO")).orderInfo.orderNum);
        final PayActivity pay = Screens.open(payment);
        // Both the view and its visibility are checked, so the wait cannot fail on a null view.
        assertTrue(Screens.waitFor(5000, () -> pay.findViewById(R.id.aliLayout) != null && pay.findViewById(R.id.aliLayout).isShown()));
        Screens.tap(pay, R.id.leftLayout);                         // 返回: the orders of 一对一课程, unpaid
        // The left layout starts a WebActivity whose page, fetched by page(), lists the order as
        // 待付款 with its lesson count and price.
        assertTrue(page(Screens.open(Screens.nextStarted(pay, 1000))).contains("托福写作1对1 (4课时) ¥1200.00 待付款"));
        // lv is still the first screen's list, and its rows are read here after the pay screen was
        // left.
        View paid = row(lv, R.id.course_title, "托福口语1对1");
        // The paid order's period is two dates joined by 至, each with a four-digit year and a
        // two-digit month and day.
        assertTrue(text(paid, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
        Screens.tap(paid.findViewById(R.id.pay));                 // 选择老师
        Intent choose = Screens.nextStarted(screen, 1000);
        assertEquals(ChooseTeacherActivity.class.getName(), choose.getComponent().getClassName());
        // This is the same order id 71 that ChooseTeacherActivityTest opens.
        assertEquals(71, choose.getIntExtra("reqId", 0));

        Screens.tap(row(lv, R.id.course_title, "托福写作1对1").findViewById(R.id.cancle));   // 取消订单, confirmed
        // The confirmation dialog is reached through the static MyDialog.dlgHomeWork field.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        assertTrue(Screens.waitFor(5000, () -> "订单已取消".equals(toast())));
        // A screen opened after the cancel must list the kept order but not the cancelled one;
        // waiting for the kept order proves the list loaded before the absence is checked.
        final ListView again = (ListView) open().findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> row(again, R.id.course_title, "托福口语提高1对1") != null));
        assertNull(row(again, R.id.course_title, "托福写作1对1"));

        // back leads to 我的课程, whose title back closes it
        screen.onBackPressed();
        // Back on 我的选课 starts MyLessonsChooseActivity, whose list holds four rows once loaded.
        MyLessonsChooseActivity lines = Screens.open(Screens.nextStarted(screen, 1000));
        final ListView rows = (ListView) lines.findViewById(R.id.listView);
        assertTrue(Screens.waitFor(5000, () -> rows.getChildCount() == 4));
        // Index 3 is the last of the four rows.
        Screens.tapRow(rows, 3);                                   // 课程
        assertTrue(page(Screens.open(Screens.nextStarted(lines, 1000))).contains("托福口语在线1对1: 托福口语在线一对一辅导 ¥300/课时"));
        Screens.tap(lines, R.id.back);
        // The title's back view finishes the screen.
        assertTrue(lines.isFinishing());
    }

    @Test
    public void missedLessonIsAppealedOnce() throws Exception {
        Screens.newUser();
        ListView before = finished(open());                    // a screen still showing the lesson unappealed
        ListView lessons = finished(open());
        // The first lesson offers no appeal; only the second one does.
        assertEquals(View.GONE, lessons.getChildAt(0).findViewById(R.id.tv_accuse).getVisibility());
        Screens.tap(lessons.getChildAt(1).findViewById(R.id.tv_accuse));      // the lesson the teacher missed
        assertEquals("您确定要申诉？", ((TextView) MyDialog.dlgHomeWork.findViewById(R.id.word)).getText().toString());
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        assertTrue(Screens.waitFor(5000, () -> "申诉成功".equals(toast())));
        lessons = finished(open());                                 // read again from the server
        // The reopened list shows the appealed lesson's pending state in its detail text.
        assertEquals("申诉中，等待老师确认", text(lessons.getChildAt(1), R.id.tv_detail));

        // The screen opened before the appeal still offers the button, so a second appeal reaches
        // the confirm step and must be turned down with its own toast.
        Screens.tap(before.getChildAt(1).findViewById(R.id.tv_accuse));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        assertTrue(Screens.waitFor(5000, () -> "这节课已申诉，请等待老师确认".equals(toast())));
    }

    /** The lessons of the finished course (已完成) on the screen. */
    private static ListView finished(MyLessons screen) throws Exception {
        final GridView tabs = (GridView) screen.findViewById(R.id.gv);
        final ListView lv = (ListView) screen.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.course_title, "托福口语1对1") != null));
        // The click passes the tab's child view with position and id both 4.
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);           // 已完成
        // The wait needs the course and both of its lessons, since the list content changes after
        // the tab tap.
        assertTrue(Screens.waitFor(5000, () -> {
            View course = row(lv, R.id.teacher, "Ben老师");
            return course != null && ((ListView) course.findViewById(R.id.no_scroll_lv)).getChildCount() == 2;
        }));
        return (ListView) row(lv, R.id.teacher, "Ben老师").findViewById(R.id.no_scroll_lv);
    }

    @Test
    public void finishedLessonIsRatedOnce() throws Exception {
        Screens.newUser();
        MyLessons screen = open();
        final GridView tabs = (GridView) screen.findViewById(R.id.gv);
        final ListView lv = (ListView) screen.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.course_title, "托福口语1对1") != null));
        // The tab must be laid out and visible, or getChildAt(4) would hand a null view to the
        // click.
        assertTrue(tabs.getChildAt(4).isShown());
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);           // 已完成
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.teacher, "Ben老师") != null));
        final ListView lessons = (ListView) row(lv, R.id.teacher, "Ben老师").findViewById(R.id.no_scroll_lv);
        assertEquals(2, lessons.getChildCount());
        // The second lesson is still unrated; the first is about to be rated.
        assertEquals("评价老师", text(lessons.getChildAt(1), R.id.tv_pingjia));
        Screens.tap(lessons.getChildAt(0).findViewById(R.id.tv_pingjia));
        Intent rate = Screens.nextStarted(screen, 1000);
        assertEquals(PingJiaActivity.class.getName(), rate.getComponent().getClassName());

        final PingJiaActivity rating = Screens.open(rate);
        assertTrue(Screens.waitFor(5000, () -> "Ben老师".equals(text(rating.findViewById(R.id.ll_content), R.id.tv_teacher_name))));
        Screens.tap(rating, R.id.rb3);
        Screens.tap(rating, R.id.tv_1);
        // The rating screen finishes itself after tv_1 is tapped, and the wait covers the server
        // round trip.
        assertTrue(Screens.waitFor(5000, rating::isFinishing));
        // The toast's text sits in a custom view, read through R.id.text.
        assertEquals("评价成功", text(ShadowToast.getLatestToast().getView(), R.id.text));

        // Tapping the same tab again reloads it; the wait needs the first lesson to switch to 查看评价
        // while the second keeps 评价老师, so rating one lesson leaves the other unrated.
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        assertTrue(Screens.waitFor(5000, () -> {
            View course = row(lv, R.id.teacher, "Ben老师");
            ListView l = course == null ? null : (ListView) course.findViewById(R.id.no_scroll_lv);
            return l != null && l.getChildCount() == 2 && "查看评价".equals(text(l.getChildAt(0), R.id.tv_pingjia));
        }));
        ListView again = (ListView) row(lv, R.id.teacher, "Ben老师").findViewById(R.id.no_scroll_lv);
        assertEquals("评价老师", text(again.getChildAt(1), R.id.tv_pingjia));
        Screens.tap(again.getChildAt(0).findViewById(R.id.tv_pingjia));
        // A rated lesson's button opens the completed-rating screen instead of the rating form.
        assertEquals(PingJiaCompleteActivity.class.getName(), Screens.nextStarted(screen, 1000).getComponent().getClassName());
    }

    @Test
    public void tabTappedWhileTheFirstListLoadsIsLoaded() throws Exception {
        Screens.newUser();
        RequestQueue queue = GlobalApplication.getInstance().getRequestQueue();
        // With the queue held, the 全部 request cannot be answered before the tab tap; after start,
        // the 已完成 course must still end up listed.
        queue.stop();
        MyLessons screen = Robolectric.buildActivity(MyLessons.class).setup().get();
        // Lays out the tab grid so that getChildAt(4) exists.
        ShadowLooper.idleMainLooper();
        final GridView tabs = (GridView) screen.findViewById(R.id.gv);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);           // 已完成, while 全部 is still loading
        queue.start();
        final ListView lv = (ListView) screen.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> row(lv, R.id.teacher, "Ben老师") != null));
    }

    /** Back on the re-choice's success screen opens my lessons and leaves that screen. */
    @Test
    public void backFromReChoiceSuccessLeavesIt() throws Exception {
        // Built with no extras at all.
        ReChooseSuccessActivity done = Robolectric.buildActivity(ReChooseSuccessActivity.class).setup().get();
        done.onBackPressed();
        assertEquals(MyLessons.class.getName(), Screens.nextStarted(done, 1000).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    /** The page that a web screen loaded, fetched as the WebView would (Robolectric's doesn't). */
    private static String page(WebActivity web) throws Exception {
        // Robolectric's WebView shadow only records the last loaded URL, which is fetched here
        // over HTTP.
        String url = shadowOf(web.getWebLayout().getWebView()).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // The \A delimiter makes the whole body one token; an empty body would make next() throw
        // NoSuchElementException.
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** The app's last toast (its text in a custom view). */
    private static String toast() {
        // Returns null while no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    private static String text(View in, int id) {
        // Fails with ClassCastException or NullPointerException if the id is missing or is not a
        // TextView.
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
