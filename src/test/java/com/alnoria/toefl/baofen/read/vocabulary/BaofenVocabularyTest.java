/*
 * Plays through one unit of the vocabulary plan against the stub server. The unit list must hold
 * exactly one unit and the exercise pager exactly 100 words, each answered by tapping one of four
 * option views on the current page. The loop answers the first three words wrong and the rest
 * right. The report must therefore show a 97% rate and list three wrong words, the first with its
 * phonetics and meaning. Because this unit is the plan's only one, going on from the report ends
 * at the finish screen.
 */
package com.alnoria.toefl.baofen.read.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.Plans;
import com.alnoria.toefl.baofen.common.BaoFinishActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaofenVocabularyTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** A 100-word vocabulary unit answered word by word, graded, kept and reported; the plan is then done. */
    @Test
    public void unitIsAnsweredGradedAndReported() throws Exception {
        Screens.newUser();
        BaofenVocabularyMainActivity main = Screens.open(Plans.tap(7));   // 词汇保分计划: 开始挑战
        final AdapterView<?> units = (AdapterView<?>) main.findViewById(R.id.vocabulary_main_listview);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return units.getAdapter() != null && units.getAdapter().getCount() == 1;
            }
        }));
        Screens.tapRow(units, 0);

        BaofenVocabularyExerciseActivity exercise = Screens.open(Screens.nextStarted(main, 1000));
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.lvoca_viewpage);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 100;
            }
        }));
        // Word 0 is checked by its title and text before answering, since the loop's key pattern
        // starts from it.
        assertEquals("Unit 3", ((TextView) exercise.findViewById(R.id.voca_viewpage_tv_title)).getText().toString());
        assertEquals("abandon", ((TextView) exercise.findViewById(R.id.vocabulary_tv_word)).getText().toString());
        View page = null;
        for (int i = 0; i < 100; i++) {
            final int next = i + 1;
            // Asks the adapter for the page at the current item to reach its option views; this
            // relies on the pager having moved to word i after the previous answer.
            page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            // the key of word i is "ABCD"[i % 4]; the first three words are answered wrong
            int key = i % 4;
            // Word 0, key A, gets B and word 2, key C, gets D, both wrong; from word 3 on, the key
            // itself is tapped, giving 97 right out of 100.
            int chosen = i < 3 ? (key + 1) % 4 : key;
            Screens.tap(page.findViewById(new int[]{R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d}[chosen]));
            // The page is copied to a final local so that the anonymous condition can read it.
            final View shown = page;
            assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Before the last word, the condition waits until the pager has moved to the
                    // next word and that page is shown. After word 99 there is no next page, so it
                    // waits for the last page's right-answer view to become visible instead.
                    return next == 100 ? shown.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE
                            : pager.getCurrentItem() == next && ((View) pager.getAdapter().instantiateItem(pager, next)).isShown();   // the word shows after its delay
                }
            }));
        }
        // page still holds the last word's page, whose submit view ends the exercise.
        Screens.tap(page.findViewById(R.id.submit));                   // 交卷

        Intent reported = Screens.nextStarted(exercise, 5000);
        assertEquals(BaofenVocabularyReport.class.getName(), reported.getComponent().getClassName());
        // The extra is a whole percentage: three wrong answers out of 100 leave 97.
        assertEquals(97, reported.getIntExtra("rate", 0));
        BaofenVocabularyReport report = Screens.open(reported);
        assertTrue(((TextView) report.findViewById(R.id.tv_show_right)).getText().toString().startsWith("本次练习：正确率:97%"));
        // One report row per wrong word; row 0 is the word answered wrong at i = 0.
        assertEquals(3, ((AdapterView<?>) report.findViewById(R.id.lv_list)).getAdapter().getCount());
        View wrong = Screens.row((AdapterView<?>) report.findViewById(R.id.lv_list), 0);   // abandon: its phonetics and meaning
        assertEquals("[əˈbændən]", ((TextView) wrong.findViewById(R.id.tv_symbols)).getText().toString());
        assertEquals("放弃；抛弃", ((TextView) wrong.findViewById(R.id.voca_tv_fst)).getText().toString());

        Screens.tap(report.findViewById(R.id.tv_goto_next));           // the plan's only unit: the plan is done
        assertEquals(BaoFinishActivity.class.getName(), Screens.nextStarted(report, 1000).getComponent().getClassName());
    }
}
