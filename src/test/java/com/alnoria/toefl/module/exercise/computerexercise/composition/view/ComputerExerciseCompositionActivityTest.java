/*
 * Walks through the TPO writing screen, built directly from an intent against the stub server. The
 * question loads, a 240-word essay is saved, and the dialog that follows is answered with the
 * later choice. The results screen then lists that essay with a record count of zero. Its row
 * opens a detail with the text and word count, and its more menu publishes the essay to the share
 * screen, which lists one entry. Finally the sample screen is reached by calling the exercise
 * screen's click handler directly; row and rows account for list header views.
 */
package com.alnoria.toefl.module.exercise.computerexercise.composition.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.MyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComputerExerciseCompositionActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** TPO writing: an essay saved for later, listed, published from the results, shared and opened with the sample. */
    @Test
    public void essaySavedForLaterIsListedThenPublished() throws Exception {
        Screens.newUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ComputerExerciseCompositionActivity.class)
                .putExtra("questionId", 2).putExtra("title", "TPO 2").putExtra("shareTitle", "TPO 2");
        final ComputerExerciseCompositionActivity activity = Robolectric.buildActivity(ComputerExerciseCompositionActivity.class, start).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity.findViewById(R.id.question)).contains("fewer cars");
            }
        }));
        StringBuilder essay = new StringBuilder("Cars");
        // "Cars" plus 239 repetitions of " remain" gives 240 words, the count the detail screen
        // must show.
        for (int i = 1; i < 240; i++) {
            essay.append(" remain");
        }
        activity.inputContent.setText(essay);
        Screens.tap(activity, R.id.save);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is reached through MyDialog's static dlgHomeWork, so the condition
                // checks that it exists, is showing and has the word view before reading its text.
                return MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()
                        && MyDialog.dlgHomeWork.findViewById(R.id.word) != null
                        && "是否现在发布练习?".equals(((TextView) MyDialog.dlgHomeWork.findViewById(R.id.word)).getText().toString());
            }
        }));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_cancel));     // 稍后再说
        final ComputerExerciseCompositionResultActivity results = Screens.open(Screens.nextStarted(activity, 1000));
        final ListView list = (ListView) results.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) != null && rows(list).getCount() == 1;
            }
        }));
        assertEquals("练习记录(0)", text(results.findViewById(R.id.record)));

        Screens.tap(row(list, 0).findViewById(R.id.tv_content));
        ComputerExerciseDetailActivity detail = Screens.open(Screens.nextStarted(results, 1000));
        assertEquals(essay.toString(), text(detail.findViewById(R.id.tv_content)));
        // Non-digits are stripped from the count text, so only the number 240 is compared.
        assertEquals("240", text(detail.findViewById(R.id.tv_vocabulary_num)).replaceAll("\\D", ""));

        Screens.tap(row(list, 0).findViewById(R.id.iv_more));
        // The more view opens a dialog, again held in dlgHomeWork, whose release view starts the
        // share screen.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.tv_release));
        Intent shares = Screens.nextStarted(results, 5000);
        assertEquals(ComputerCompositionShareActivity.class.getName(), shares.getComponent().getClassName());
        final ComputerCompositionShareActivity shareScreen = Screens.open(shares);
        final ListView shared = (ListView) shareScreen.findViewById(R.id.lv_record);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(shared) != null && rows(shared).getCount() == 1;
            }
        }));

        // the model essay, as the exercise screen opens it
        View sampleEntry = new View(activity);
        // Calling onClick directly with a new view whose id is ll_answer reaches the sample screen
        // without finding that entry on screen.
        sampleEntry.setId(R.id.ll_answer);
        activity.onClick(sampleEntry);
        ComputerSampleActivity sample = Screens.open(Screens.nextStarted(activity, 1000));
        assertTrue(text(sample.findViewById(R.id.sample_answer)).startsWith("I disagree"));
        assertEquals("Teacher Zhao", text(sample.findViewById(R.id.teacher_name)));
    }

    /** The laid-out row of a list at an adapter position (after its headers). */
    private static View row(ListView list, int position) {
        // Runs pending main-thread work so the rows are laid out; the child index skips header
        // views and any rows scrolled above the first visible one, so position 0 with one header
        // at the top is child 1.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with headers wraps its adapter in HeaderViewListAdapter; unwrapping it counts
        // data rows only, so a count of 1 means one essay, not a header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
