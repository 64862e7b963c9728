/*
 * Tests the vocabulary exercises: VocabularyActivity's lazy pager of option lists, its timer
 * around the exit dialog, and the Basic-tab VocabularyViewPage, whose meaning rows are tapped.
 * Each test builds its screen from extras, waits on MyDialog.dlgHomeWork or the pager, and
 * advances the main looper by hand so delayed page turns and timer ticks run. The static
 * GloableParameters.wordsInfoList collects wrong words, so the test that reads it clears it first.
 * shownPage and options find the page on show by its left edge; options also requires its list to
 * have all four option rows.
 */
package com.alnoria.toefl.module.exercise.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.WordsInfo;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.TimeUtil;
import com.alnoria.toefl.utils.view.LazyViewPager;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VocabularyActivityTest {

    /**
     * Creates the shared stub server once per class, before any screen loads its words.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** Each word's meaning is picked, one wrong; the group is submitted and reported. */
    @Test
    public void pickedMeaningsAreSubmittedAndTheWrongWordReported() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("OriginName", "词汇 Unit 1");
        extras.putInt("sequenceNumber", 1);
        extras.putInt("group_id", 1);
        extras.putInt("exerciseId", 1011);
        extras.putInt("dayId", 101);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VocabularyActivity.class).putExtras(extras);
        final VocabularyActivity activity = Robolectric.buildActivity(VocabularyActivity.class, start).setup().get();
        final LazyViewPager pager = (LazyViewPager) activity.findViewById(R.id.vp_question);

        // abandon → A (right), brief → A (wrong, B is right), candid → C, diminish → D
        int[] picks = {0, 0, 2, 3};
        for (int i = 0; i < picks.length; i++) {
            final int page = i;
            assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each pick waits until the pager has turned to this word and options finds
                    // its rows.
                    return pager.getCurrentItem() == page && options(pager) != null;
                }
            }));
            // Adapter position 0 is not an option, so pick p is tapped at position 1 + p: A at 1,
            // D at 4.
            Screens.tap(options(pager).findViewHolderForAdapterPosition(1 + picks[i]).itemView);
            // the next word comes 800 ms after a pick
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_submit).getVisibility());
        Screens.tap(activity, R.id.tv_submit);

        Intent report = Screens.nextStarted(activity, 5000);
        assertEquals(VocabularyExerciseReportActivity.class.getName(), report.getComponent().getClassName());
        // Three of four picks are right, giving 3 / 4 = 0.75, passed as the float extra "rate".
        assertEquals(0.75f, report.getFloatExtra("rate", 0), 0.001);
        // Only brief was picked wrong, so the wrong list holds that one word.
        ArrayList<WordsInfo> wrong = report.getParcelableArrayListExtra("wrongArrayList");
        assertEquals(1, wrong.size());
        assertEquals("brief", wrong.get(0).getPrompt());
        // the wrong word's phonetics in one pair of brackets
        assertTrue(Screens.visibleTexts(Screens.open(report)).contains("[briːf]"));
    }

    /** Back, then cancel in the exit dialog half a second before the next tick: time still counts once a second. */
    @Test
    public void cancelledExitKeepsTheTimeCountingOnceASecond() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("OriginName", "词汇 Unit 1");
        extras.putInt("sequenceNumber", 1);
        extras.putInt("group_id", 1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VocabularyActivity.class).putExtras(extras);
        final VocabularyActivity activity = Robolectric.buildActivity(VocabularyActivity.class, start).setup().get();
        final LazyViewPager pager = (LazyViewPager) activity.findViewById(R.id.vp_question);
        // The dialog is waited for with the four words loaded; the timer is read only after the
        // dialog has been dismissed.
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 4 && MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing();
            }
        }));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));     // 我知道了: the countdown
        // Runs up to 1000 steps of 10 ms, at most 10 s of looper time, until the dialog has
        // closed; the time counted below starts from there.
        for (int i = 0; i < 1000 && MyDialog.dlgHomeWork.isShowing(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // 2500 ms holds two whole seconds and leaves the back press half a second before the third
        // tick.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);                  // 2 s counted
        // The back key goes straight to onKeyDown, which opens the exit dialog read through
        // dlgHomeWork.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_cancel));
        ShadowLooper.idleMainLooper(4800, TimeUnit.MILLISECONDS);                  // 4 s more
        // The expected 2 + 4 = 6 seconds needs four ticks in the 4800 ms after the cancel, one a
        // second counted from the cancel. A clock that kept its old schedule would tick five times
        // there, and one running twice would tick more.
        assertEquals(TimeUtil.getConsumeTime(6), ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
    }

    /** The Basic tab's groups: each meaning is picked by tapping its row; a wrong pick is kept; the last word shows the submit row. */
    @Test
    public void meaningRowsAreTappedAndTheWrongWordKept() throws Exception {
        // The static list can still hold wrong words from earlier screens or tests, so it is
        // emptied before this screen's wrong picks are counted.
        GloableParameters.wordsInfoList.clear();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VocabularyViewPage.class)
                .putExtra("sequence_number", "1").putExtra("vocabularyIndex", "1");
        final VocabularyViewPage screen = Robolectric.buildActivity(VocabularyViewPage.class, start).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing();
            }
        }));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));     // 我知道了
        final ViewGroup pager = (ViewGroup) screen.findViewById(R.id.lvoca_viewpage);
        // abandon → A (right), brief → A (wrong, B is right), candid → C, diminish → D
        int[] rows = {R.id.ll_a, R.id.ll_a, R.id.ll_c, R.id.ll_d};
        View page = null;
        // The rows tapped are A, A, C and D, one per word page; only the second is wrong.
        for (int i = 0; i < rows.length; i++) {
            final int index = i;
            assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shownPage(pager, index) != null;
                }
            }));
            page = shownPage(pager, i);
            // The tap goes to the row view itself, not through a list item click.
            Screens.tap(page.findViewById(rows[i]));
            Screens.elapse(1500);   // the next word comes a second after a pick
        }
        // Only the wrong pick is added to the global list: one entry, for brief.
        assertEquals(1, GloableParameters.wordsInfoList.size());
        assertEquals("brief", GloableParameters.wordsInfoList.get(0).getPrompt());
        // page still refers to the last word's page, which must show its submit button after the
        // pick.
        assertTrue(page.findViewById(R.id.submit).isShown());
    }

    /** The pager's page for a word, once it is on the screen. */
    private static View shownPage(ViewGroup pager, int index) {
        // A page counts as shown only if it sits at index × width, is visible with a height, and
        // the pager's current item is that index, so a neighbour page laid out but not turned to
        // is skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == index * pager.getWidth() && child.isShown() && child.getHeight() > 0
                    && ((android.support.v4.view.ViewPager) pager).getCurrentItem() == index) {
                return child;
            }
        }
        return null;
    }

    /** The option list of the page on show (the lazy pager builds a page when it is shown). */
    private static RecyclerView options(LazyViewPager pager) {
        // The pager's children are FrameLayout holders; the one at the current item's offset holds
        // the option list once it has children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup holder = (ViewGroup) pager.getChildAt(i);
            if (holder instanceof FrameLayout && holder.getChildCount() > 0
                    && holder.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                RecyclerView list = (RecyclerView) holder.findViewById(R.id.rc_list);
                // Adapter position 4 is option D; once its holder exists, all four options can be
                // tapped.
                if (list != null && list.findViewHolderForAdapterPosition(4) != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
