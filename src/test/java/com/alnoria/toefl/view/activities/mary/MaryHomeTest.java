/*
 * Runs the machine-exam question bank against the shared stub server. It checks the predicted
 * list, switches to the writing tab and opens its first question in the composition screen, then
 * submits a 230-word essay. It reloads the tab and expects that question marked answered and
 * opening onto the saved essay, with helpers that build essays of a set length and wait for a set
 * number of data rows.
 */
package com.alnoria.toefl.view.activities.mary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.view.activities.correct.Composition;
import com.alnoria.toefl.view.activities.correct.ZuowenJijingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MaryHomeTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** An essay of n words. */
    static String essay(int n) {
        // Every tenth word is "friends." and the rest are "close"; trim drops the trailing space,
        // so essay(10) is nine "close" then "friends.", and essay(230) has 23 such sentences.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(i % 10 == 9 ? "friends. " : "close ");
        }
        return b.toString().trim();
    }

    static boolean rows(final ListView list, final int n) throws Exception {
        return Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header and footer rows are subtracted, so n counts only data rows; the condition
                // is polled for up to 5000 ms.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        });
    }

    /** The machine-exam bank lists the predicted questions; a writing one is answered and then shows as answered. */
    @Test
    public void predictedEssayIsWrittenAndThenShownAsAnswered() throws Exception {
        Screens.newUser();
        MaryHome home = Robolectric.buildActivity(MaryHome.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv);
        assertTrue(rows(list, 2));
        // Data rows start after the headers, so this is the list position of the first question.
        int first = list.getHeaderViewsCount();
        assertEquals("Describe a person who has influenced you. Explain why.", ((PiGaiData) list.getItemAtPosition(first)).getContent());

        Screens.tap(home, R.id.xm_toefl_tv_composition);
        // The writing tab reloads the list; the wait lasts until the first data row is the
        // question with id "201".
        assertTrue(Screens.waitFor(5000, () -> list.getCount() > first && list.getItemAtPosition(first) != null
                && "201".equals(((PiGaiData) list.getItemAtPosition(first)).getId())));
        Screens.tapRow(list, first);
        Intent write = Screens.nextStarted(home, 2000);
        assertEquals(Composition.class.getName(), write.getComponent().getClassName());

        final Composition composition = Screens.open(write);
        ((EditText) composition.findViewById(R.id.et_content)).setText(essay(230));
        Screens.tap(composition, R.id.xm_pg_rl_tv_right);
        // The composition screen finishing is taken as the sign that the essay was handed in.
        assertTrue(Screens.waitFor(5000, composition::isFinishing));

        Screens.tap(home, R.id.xm_toefl_tv_composition);
        assertTrue(Screens.waitFor(5000, () -> list.getCount() > first + 1
                && list.getItemAtPosition(first) != null && ((PiGaiData) list.getItemAtPosition(first)).isHasAnswer()));
        // Only the answered question changes; the one after it must still show no answer.
        assertFalse(((PiGaiData) list.getItemAtPosition(first + 1)).isHasAnswer());
        Screens.tapRow(list, first);
        Intent mine = Screens.nextStarted(home, 2000);
        assertEquals(ZuowenJijingActivity.class.getName(), mine.getComponent().getClassName());
        ZuowenJijingActivity answers = Screens.open(mine);
        ListView essays = (ListView) answers.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> essays.getAdapter().getCount() > essays.getHeaderViewsCount() + essays.getFooterViewsCount()));
        // essay(230) always builds the same text, so building it again gives exactly what was
        // typed.
        assertEquals(essay(230), ((com.alnoria.toefl.entity.JiJingAnswers) essays.getAdapter().getItem(essays.getHeaderViewsCount())).getAnswer_content());
    }
}
