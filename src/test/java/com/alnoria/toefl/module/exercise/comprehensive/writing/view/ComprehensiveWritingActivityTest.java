/*
 * Exercises the integrated-writing screen against the stub server, building it directly from an
 * intent rather than through a plan. The test waits for the reading text, then writes an essay one
 * word short of the limit to check the refusal toast. It adds one more word to reach 150 and
 * checks that saving starts the waiting screen. It then opens the results screen for the same
 * question, whose list must hold the saved essay, and checks that the detail shows the essay and
 * its title.
 */
package com.alnoria.toefl.module.exercise.comprehensive.writing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.view.activities.correct.zhpg.WaittingPigaiActiviy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComprehensiveWritingActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** Integrated writing: reading shown, an essay of 150–500 words written and saved, then listed with its detail. */
    @Test
    public void essayOnTheReadingIsSavedAndListed() throws Exception {
        Screens.newUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ComprehensiveWritingActivity.class)
                .putExtra("OriginName", "综合写作 1").putExtra("questions_id", 1).putExtra("netPath", "/zh1.mp3")
                .putExtra("AdvancedExerciseFragment", true);
        // Robolectric's setup drives the activity through create, start and resume, so its views
        // exist before they are read.
        final ComprehensiveWritingActivity activity = Robolectric.buildActivity(ComprehensiveWritingActivity.class, start).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.tv_content.getText().toString().contains("asteroid");
            }
        }));
        Screens.tap(activity, R.id.tv_tiankong);
        EditText editor = activity.et_content;
        StringBuilder essay = new StringBuilder("The");
        // "The" plus 148 repetitions of " lecture" makes 149 words, one below the 150 that the
        // toast names.
        for (int i = 1; i < 149; i++) {
            essay.append(" lecture");
        }
        editor.setText(essay);
        assertEquals("单词数：149", activity.tv_number.getText().toString());
        Screens.tap(activity.xm_pg_rl_tv_right);
        assertEquals("低于150单词无法提交", ShadowToast.getTextOfLatestToast());

        // Appending " disagrees." adds the 150th word, so the same save tap now goes through.
        editor.setText(essay.append(" disagrees."));
        Screens.tap(activity.xm_pg_rl_tv_right);
        Intent waiting = Screens.nextStarted(activity, 5000);
        assertEquals(WaittingPigaiActiviy.class.getName(), waiting.getComponent().getClassName());

        // the plan's "done" entry: the saved essay, and its detail
        Intent done = new Intent(RuntimeEnvironment.getApplication(), ComprehensiveWritingResultActivity.class)
                .putExtra("title", "综合写作 1").putExtra("questions_id", 1);
        final ComprehensiveWritingResultActivity results = Robolectric.buildActivity(ComprehensiveWritingResultActivity.class, done).setup().get();
        final ListView list = (ListView) results.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }));
        tapRow(list, 0, 0);
        ComprehensiveWritingDetailActivity detail = Screens.open(Screens.nextStarted(results, 1000));
        // essay now ends with " disagrees.", matching the 150-word text that was saved.
        assertEquals(essay.toString(), text(detail.findViewById(R.id.answer)));
        assertEquals("综合写作 1", text(detail.findViewById(R.id.composition_title)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the laid-out row of a list or grid at a position; it must be shown with a size. */
    private static void tapRow(android.widget.AdapterView<?> list, int position, long id) {
        // Runs pending main-thread work first so the list has laid out its rows.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A list keeps child views only for visible rows, so the child index is the adapter
        // position minus the first visible position: position 3 with first visible 1 is child 2.
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        org.junit.Assert.assertTrue("row " + position + " not on the screen",
                row != null && row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        // performItemClick passes the row, position and id as given to the list's item-click
        // listener.
        list.performItemClick(row, position, id);
    }
}
