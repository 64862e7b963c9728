/*
 * Exercises the tabbed MainActivity against the shared stub server by tapping tiles and checking
 * the class and extras of each Intent that gets started. pagesOpenTheirScreens walks the plan,
 * basic, sprint and advanced pages in turn, then the bottom bar, and ends by joining a plan and
 * fetching the course page over HTTP. correctionTileCountsTheUsersAnswers submits an essay and
 * reopens the correction home to see its counts change. paidMembershipShowsTheMembersCourses marks
 * an order paid on the stub before rebuilding the main screen. Each test makes its own user, and
 * later steps depend on the server state that earlier steps leave behind.
 */
package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.CompositionHome;
import com.alnoria.toefl.view.activities.correct.CompositionYuCe;
import com.alnoria.toefl.view.activities.correct.CorrectHomePage;
import com.alnoria.toefl.view.activities.correct.NotCorrectList;
import com.alnoria.toefl.view.activities.correct.CorrectedList;
import com.alnoria.toefl.view.activities.correct.zhpg.ZhxzlistActivity;
import com.alnoria.toefl.view.activities.grammar.GrammerExcersisActivity;
import com.alnoria.toefl.view.activities.tpo.MyTPOActivity;
import com.alnoria.toefl.view.activities.tporeadrepeat.TpoRepeatMainActivity;
import com.alnoria.toefl.view.activities.vocabulary.VocabularyMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The older tabbed main screen: today's plan from the server (live courses behind the
 * membership check), the basic, advanced and sprint pages opening their exercises, the consult
 * phone and the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The stub server is set up once for the class, while each test still creates its own user.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void pagesOpenTheirScreens() throws Exception {
        Screens.newUser();
        // setup() takes the activity through create, start and resume, so its fragments have views
        // to search.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        // 计划: 今天的练习, 点语法打开语法练习
        assertTrue(Screens.waitFor(5000, () -> screen.planFragment.getView().findViewById(R.id.lv_plan) != null));
        // The view is fetched again after the wait, because the lambda only checked that it
        // exists; the plan must have two rows.
        ListView plan = (ListView) screen.planFragment.getView().findViewById(R.id.lv_plan);
        assertEquals(2, plan.getAdapter().getCount());
        // 直播课程: 不是会员 (会员订单不会付款)
        assertTrue(Screens.visibleTexts(screen).contains("您还不是精英计划会员，直播课程只能免费看7天哦，想成为会员请联系客服"));
        // The second plan row, index 1, is the one expected to open the grammar exercise.
        Screens.tapRow(plan, 1);
        assertEquals(GrammerExcersisActivity.class.getName(), Screens.nextStarted(screen, 1000).getComponent().getClassName());

        // 基础 and 冲刺 pages
        Screens.tap(screen, R.id.rl2);
        // The same id, il_basis_4, opens VocabularyMain on the basic page but MyTPOActivity on the
        // advanced page, so the page tapped just before decides the target.
        Screens.tap(screen.allFragment.getView().findViewById(R.id.il_basis_4));
        assertEquals(VocabularyMain.class.getName(), Screens.nextStarted(screen, 1000).getComponent().getClassName());
        Screens.tap(screen, R.id.rl4);
        // il_basis_3 on the sprint page must start TpoRepeatMainActivity with the extra from set
        // to read.
        Screens.tap(screen.sprintExerciseFragment.getView().findViewById(R.id.il_basis_3));
        Intent read = Screens.nextStarted(screen, 1000);
        assertEquals(TpoRepeatMainActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("read", read.getStringExtra("from"));
        // 口语批改: 待评价 asks which correction; 取消 closes, 写作批改 opens the writing list to rate
        Screens.tap(screen.sprintExerciseFragment.getView().findViewById(R.id.il_basis_2));
        CorrectHomePage correct = Screens.open(Screens.nextStarted(screen, 1000));
        // The dialog is reached through the static field MyDialog.dlg; tapping tv_cancel must
        // leave it no longer showing.
        Screens.tap(correct, R.id.waitinggraded);
        Screens.tap(MyDialog.dlg.findViewById(R.id.tv_cancel));
        assertTrue(!MyDialog.dlg.isShowing());
        // The dialog is opened a second time, because the cancel tap closed it.
        Screens.tap(correct, R.id.waitinggraded);
        Screens.tap(MyDialog.dlg.findViewById(R.id.tv_xiezuo_pigai));
        Intent toRate = Screens.nextStarted(correct, 1000);
        assertEquals(CorrectedList.class.getName(), toRate.getComponent().getClassName());
        // JUDGEMENT must be 2; the default of 0 makes a missing extra fail.
        assertEquals(2, toRate.getIntExtra("JUDGEMENT", 0));

        // 进阶: the tiles of its second row, TPO 听力 and 综合写作
        Screens.tap(screen, R.id.rl3);
        // il_basis_4 and il_basis_5 are the advanced page's second-row tiles; TPO listening must
        // be started with type 2.
        Screens.tap(screen.advancedExerciseFragment.getView().findViewById(R.id.il_basis_4));
        Intent listen = Screens.nextStarted(screen, 1000);
        assertEquals(MyTPOActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals(2, listen.getIntExtra("type", 0));
        Screens.tap(screen.advancedExerciseFragment.getView().findViewById(R.id.il_basis_5));
        assertEquals(ZhxzlistActivity.class.getName(), Screens.nextStarted(screen, 1000).getComponent().getClassName());

        // 咨询: the one-to-one consult number from the server
        Screens.tap(screen, R.id.tv_consult);
        // The consult dialog's title must carry the number from the server; dismissing it keeps it
        // from covering the taps that follow.
        assertEquals("400-000-1010", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // the bottom bar: 我 opens the personal page, 练习 goes back to the last exercise page
        Screens.tap(screen, R.id.id_indicator_five);
        // Pager items count from zero, so the personal page is item 4.
        assertEquals(4, screen.mViewPager.getCurrentItem());
        Screens.tap(screen, R.id.id_indicator_two);
        // Item 2 is expected because the advanced page, opened through rl3, was the last exercise
        // page visited.
        assertEquals(2, screen.mViewPager.getCurrentItem());

        // 今日课程: a plan joined lists its live class of today; the row opens the course page
        final View join = Robolectric.buildActivity(com.alnoria.toefl.module.plan.NewPlanActivity.class, new Intent(screen,
                com.alnoria.toefl.module.plan.NewPlanActivity.class).putExtra("planId", 1).putExtra("joinPlan", true)).setup().get()
                .findViewById(R.id.tv_plan_action);
        // The join action turning GONE is the sign that joining has finished, so MainActivity is
        // rebuilt only after that.
        assertTrue(Screens.waitFor(5000, () -> join.getVisibility() == View.GONE));
        // A new MainActivity is built so its plan fragment loads again, now with the joined plan's
        // course of today.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        final android.view.ViewGroup main = (android.view.ViewGroup) again.planFragment.getView().findViewById(R.id.ll_plan_main);
        // The plan area must grow to two children, the second holding its own lv_plan for the
        // courses.
        assertTrue(Screens.waitFor(5000, () -> main.getChildCount() == 2 && main.getChildAt(1).findViewById(R.id.lv_plan) != null));
        ListView courses = (ListView) main.getChildAt(1).findViewById(R.id.lv_plan);
        // The row must read the course name followed by a start and end time as HH:mm - HH:mm;
        // only this format is checked, not the times themselves.
        assertTrue(((TextView) Screens.row(courses, 0).findViewById(R.id.item_plan_content)).getText().toString()
                .matches("阅读长难句 \\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        Screens.tapRow(courses, 0);
        Intent course = Screens.nextStarted(again, 1000);
        assertEquals(WebActivity.class.getName(), course.getComponent().getClassName());
        assertTrue(course.getStringExtra("URL").contains("/html/course.html?courseUrl="));
        // the page that its WebView loads (fetched as the WebView would; Robolectric's doesn't) names the class
        WebActivity web = Screens.open(course);
        // The address the WebView last loaded is fetched with HttpURLConnection, and the body is
        // matched below.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(
                org.robolectric.Shadows.shadowOf(web.getWebLayout().getWebView()).getLastLoadedUrl()).openConnection();
        // The \A delimiter makes next() return the whole stream as one token, and (?s) lets .* run
        // across the HTML's newlines.
        try (java.util.Scanner in = new java.util.Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().matches("(?s).*<h3>阅读长难句</h3>\\s*<p>Ann</p>.*\\d\\d:\\d\\d - .*"));
        }
    }

    /** 冲刺's 写作批改 tile hands on the user's counts: an essay waiting for a teacher, listed with its date. */
    @Test
    public void correctionTileCountsTheUsersAnswers() throws Exception {
        Screens.newUser();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(screen, R.id.rl4);
        View tile = screen.sprintExerciseFragment.getView().findViewById(R.id.il_basis_1);
        Screens.tap(tile);
        // For a new user, the count of essays waiting for correction starts at 0.
        CompositionHome home = Screens.open(Screens.nextStarted(screen, 5000));
        assertEquals("0", ((TextView) home.findViewById(R.id.notcorrect)).getText().toString());

        Screens.tap(home, R.id.il_basis_1);
        CompositionYuCe yuce = Screens.open(Screens.nextStarted(home, 2000));
        final ListView list = (ListView) yuce.findViewById(R.id.xm_pg_lv);
        // The list carries header and footer views, so data has arrived only once the count
        // exceeds them; the first data row sits at getHeaderViewsCount.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        Screens.tapRow(list, list.getHeaderViewsCount());
        Composition composition = Screens.open(Screens.nextStarted(yuce, 2000));
        // The essay is Students followed by learn repeated 260 times, 261 words in all.
        StringBuilder essay = new StringBuilder("Students");
        for (int i = 0; i < 260; i++) {
            essay.append(" learn");
        }
        ((EditText) composition.findViewById(R.id.et_content)).setText(essay);
        Screens.tap(composition, R.id.xm_pg_rl_tv_right);
        // dlgHomeWork is static and checked for null first, so the poll cannot throw before the
        // dialog exists.
        assertTrue(Screens.waitFor(5000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_cancel));    // paid later

        // The tile is tapped again on the still-live main screen, which opens a new
        // CompositionHome with fresh counts: one waiting and none corrected.
        Screens.tap(tile);
        CompositionHome again = Screens.open(Screens.nextStarted(screen, 5000));
        assertEquals("1", ((TextView) again.findViewById(R.id.notcorrect)).getText().toString());
        assertEquals("0", ((TextView) again.findViewById(R.id.hascorrect)).getText().toString());
        Screens.tap(again, R.id.notcorrected);
        NotCorrectList waiting = Screens.open(Screens.nextStarted(again, 2000));
        final ListView essays = (ListView) waiting.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> essays.getAdapter().getCount() > essays.getHeaderViewsCount() + essays.getFooterViewsCount()));
        TextView time = (TextView) Screens.row(essays, essays.getHeaderViewsCount()).findViewById(R.id.tv_correct_time);
        // The time must be a date and minute in the form yyyy-MM-dd HH:mm.
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** A membership bought (an order of a member product, paid by the test itself) opens the members' courses. */
    @Test
    public void paidMembershipShowsTheMembersCourses() throws Exception {
        // The id is kept so this user's orders can be found on the stub later.
        int userId = Screens.newUser().result.getId();
        com.alnoria.toefl.view.activities.personalcenter.BuyMemberActivity members =
                Robolectric.buildActivity(com.alnoria.toefl.view.activities.personalcenter.BuyMemberActivity.class).setup().get();
        final ListView list = (ListView) members.findViewById(R.id.buy_listView);
        // Two member products are expected, so the test waits until the list has laid out two
        // children.
        assertTrue(Screens.waitFor(5000, () -> list.getChildCount() == 2));
        Screens.tap(list.getChildAt(0).findViewById(R.id.btn_open_member));
        android.app.Activity pay = Screens.open(Screens.nextStarted(members, 1000));
        Screens.tap(pay, R.id.btn_pay);
        // Tapping pay creates an order on the stub but does not pay it, so the test waits for the
        // order and then sets paid on the first one itself.
        assertTrue(Screens.waitFor(5000, () -> !stubserver.ShopRoutes.ordersOf(userId).isEmpty()));
        stubserver.ShopRoutes.ordersOf(userId).get(0).paid = true;

        // MainActivity is built only after the order is paid, so the membership check now shows
        // the members' message rather than the non-member one.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("亲爱的会员，今天没有安排直播课哦")));
    }
}
