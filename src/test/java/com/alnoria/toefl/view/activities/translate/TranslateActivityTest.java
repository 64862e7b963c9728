/*
 * Runs a three-sentence translation group. For each page it waits until that page's fragment is
 * the visible pager item, types an answer, and taps submit twice: once to reveal the reference,
 * once to move on. After the last sentence it expects the report screen, whose list from the stub
 * server must echo the typed answer and the reference for sentence 2. The page helper ties the
 * loop to the ViewPager's current item, so no page is filled before it is showing.
 */
package com.alnoria.toefl.view.activities.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.view.fragment.TranslateFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** Each sentence translated, its reference shown, the group submitted and reported from the server. */
    @Test
    public void sentencesAreTranslatedSubmittedAndReported() throws Exception {
        Screens.newUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class)
                .putExtra("group_id", 1).putExtra("OriginName", "翻译 第1组").putExtra("custom_exercise_id", 0);
        final TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, start).setup().get();
        String[] answers = {"I run every morning.", "The library closed at weekends.", "She decided to learn a new language."};
        for (int i = 0; i < answers.length; i++) {
            // A final copy of i, so the anonymous Callable can read it.
            final int position = i;
            assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return page(activity, position) != null;
                }
            }));
            View page = page(activity, i);
            // The index label is position plus one over three. For example, i = 1 gives "2/3".
            assertEquals((i + 1) + "/3", ((TextView) activity.findViewById(R.id.vocabulary_word_index)).getText().toString());
            ((EditText) page.findViewById(R.id.et_content)).setText(answers[i]);
            Screens.tap(page.findViewById(R.id.submit));      // shows the reference
            assertEquals(View.VISIBLE, page.findViewById(R.id.answer_layout).getVisibility());
            // The same button now advances. On the last page it submits the group, which starts
            // the report.
            Screens.tap(page.findViewById(R.id.submit));      // next sentence, or submit after the last
        }
        Intent report = Screens.nextStarted(activity, 5000);
        assertEquals(TranslateReportActivity.class.getName(), report.getComponent().getClassName());

        final TranslateReportActivity reportScreen = Screens.open(report);
        final ListView list = (ListView) reportScreen.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        }));
        // getView is called with no recycled view, so row 1 is built fresh whatever the list has
        // laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("The library closed at weekends.", ((TextView) row.findViewById(R.id.translate)).getText().toString());
        assertEquals("The library is closed on weekends.", ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());
    }

    /**
     * Returns the root view of the TranslateFragment whose "position" argument equals position,
     * but only when that fragment has a view and the pager's current item is the same position.
     * Otherwise it returns null, and the wait keeps polling.
     */
    private static View page(TranslateActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TranslateFragment && f.getView() != null && f.getArguments().getInt("position") == position
                    && ((android.support.v4.view.ViewPager) activity.findViewById(R.id.lvoca_viewpage)).getCurrentItem() == position) {
                return f.getView();
            }
        }
        return null;
    }
}
