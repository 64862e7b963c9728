/*
 * Opens the writing plan's day 3 correction task and checks the essay screen's menu. Its sample
 * entry starts the sample screen with the task's sample essay and author. Its analysis entry
 * starts the video player with the task's video id, and the player, put in full screen, stays the
 * same instance through a turn to landscape. The class's own tapRow requires the row to be truly
 * on the screen, which is why the test waits for child views and not only adapter items.
 */
package com.alnoria.toefl.baofen.pigai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.SaveScoreDailyPlanActivity;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.module.ModuleManager;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.SampleAnswer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlanTaskSampleTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The writing plan's correction task shows its sample essay and its teacher's analysis. */
    @Test
    public void writingTaskOffersItsSampleAndAnalysis() throws Exception {
        Screens.newUser();
        SaveScoreDailyPlanActivity day = Screens.open(Plans.tap(3));   // 写作保分计划
        ModuleManager.gotoModule(day, 66, day.getIntent().getIntExtra("arg_user_plan_id", 0), 3);   // day 3: 独立写作批改
        PigaiBaofenListAcitivity list = Screens.open(Screens.nextStarted(day, 1000));
        final ListView tasks = (ListView) list.findViewById(R.id.xm_pg_lv);
        // Child views, not adapter items, are counted because tapRow below taps a laid-out child.
        assertTrue(Screens.waitFor(5000, () -> tasks.getChildCount() > tasks.getHeaderViewsCount()));
        tapRow(tasks, tasks.getHeaderViewsCount());
        final Composition composition = Screens.open(Screens.nextStarted(list, 1000));

        // the menu (sample, analysis, share) lists the sample once the task's sample has come
        assertTrue(Screens.waitFor(5000, () -> {
            Screens.tap(composition, R.id.xm_pg_rl_iv_right);
            return popupView(R.id.ll_answer).isShown();
        }));
        Screens.tap(popupView(R.id.ll_answer));
        Intent sample = Screens.nextStarted(composition, 1000);
        assertEquals(SampleAnswer.class.getName(), sample.getComponent().getClassName());
        PiGaiData task = (PiGaiData) sample.getSerializableExtra("PIGAIDATA");
        assertTrue(task.getSimpleAnswer().startsWith("I agree that university students should work part-time."));
        // The sample's author is carried along with the task.
        assertEquals("Ms Li", task.getUser().getNickname());

        Screens.tap(composition, R.id.xm_pg_rl_iv_right);
        Screens.tap(popupView(R.id.ll_mingshi));
        Intent analysis = Screens.nextStarted(composition, 1000);
        assertEquals(CCPlayerActivity.class.getName(), analysis.getComponent().getClassName());
        // The analysis video is picked by the mId1 extra.
        assertEquals("C3A1F00E6B2D4D709C5901307461B2E1", analysis.getStringExtra("mId1"));
        // Built through a controller instead of Screens.open so the test can drive the
        // configuration change itself.
        ActivityController<CCPlayerActivity> video = Robolectric.buildActivity(CCPlayerActivity.class, analysis).setup();
        CCPlayerActivity player = video.get();
        Screens.tap(player, R.id.flex_screen);     // 全屏, then the phone turns: the same player goes on
        RuntimeEnvironment.setQualifiers("+land");
        // assertSame holds only if the player takes the landscape change itself, since a recreated
        // activity would be a new instance.
        video.configurationChange();
        assertSame(player, video.get());
    }

    private static android.view.View popupView(int id) {
        // Looks the view up in the content of the popup window shown last.
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Taps a row of a list as laid out on the screen (shown, with a size). */
    private static void tapRow(android.widget.AdapterView<?> list, int position) {
        // Children are numbered from the first visible position, so position 5 with first visible
        // 3 is child 2.
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A missing, hidden or zero-sized row fails the test instead of being clicked.
        if (row == null || !row.isShown() || row.getWidth() <= 0 || row.getHeight() <= 0) {
            throw new AssertionError("row " + position + " not on the screen");
        }
        // Clicks as the list itself would, passing the adapter's id for that position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
