/*
 * Tests the review of a graded passage, built from QuestionResults passed in the intent as the
 * report screen would pass them. The first test creates the activity alone, waits until the
 * passage is in, and only then runs the rest of the lifecycle, so the data arrives before the
 * first layout; it then checks that the pager opens at the "position" extra with its analysis
 * shown, and that a double tap passes that question's paragraph on. The second test asks for the
 * wrong answers only and checks how a multiple-choice answer is written.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.ListenTypePostEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TpoWrongActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before the tests, so the stub server is up before the passage is requested.
        StubServer.shared();
    }

    /** The review of a graded passage, opened at answer 3, whose passage arrives before the screen's first layout. */
    @Test
    public void reviewOpensAtTheTappedAnswerWithItsAnalysis() throws Exception {
        Screens.newUser();
        ArrayList<ListenTypePostEntity.QuestionResults> graded = new ArrayList<>();
        // Section numbers come from graded.size() before each add, so they run 0, 1, 2; only D is
        // marked 2, the wrong mark.
        for (String answer : new String[]{"A", "D", "AC"}) {
            ListenTypePostEntity.QuestionResults r = new ListenTypePostEntity.QuestionResults();
            r.setSection_number(graded.size());
            r.setAnswer(answer);
            r.setIs_correct(answer.equals("D") ? 2 : 1);
            graded.add(r);
        }
        // the extras of ReadReportActivity.analysis for the third row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpoWrongActivity.class)
                .putExtra("Passage", 301).putExtra("QUESTION_ID", 301).putExtra("OriginName", "TPO 1 Passage 1")
                .putExtra("skipType", 1).putExtra("position", 2).putParcelableArrayListExtra("result", graded).putExtra("fromType", 2);
        // Only create() runs here; start, resume and the first layout come later.
        ActivityController<TpoWrongActivity> controller = Robolectric.buildActivity(TpoWrongActivity.class, intent).create();
        final TpoWrongActivity review = controller.get();
        final TextView number = (TextView) review.findViewById(R.id.tv_TPOread_num);
        // The question counter fills in once the passage has arrived, still before any layout.
        assertTrue(Screens.waitFor(5000, () -> number.getText().length() > 0));     // the passage is in, no layout yet
        // The remaining lifecycle steps, with the passage already loaded.
        controller.start().postCreate(null).resume().visible();
        // The condition is never true, so this just lets 200 ms of posted work run; its result is
        // ignored.
        Screens.waitFor(200, () -> false);

        // Position 2 counts from 0, so the counter shows the third of three.
        assertEquals("3/3", number.getText().toString());
        assertEquals(2, ((ViewPager) review.findViewById(R.id.vp_exer)).getCurrentItem());
        // The third fragment is the page at the position opened.
        View page = review.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.jiexi).getVisibility());   // its analysis

        // a double tap on the passage opens it whole, at the third question's paragraph
        View passage = review.findViewById(R.id.tl_reading);
        // The same double tap as in the reading test: downs at t and t + 120, ups at t + 40 and t
        // + 160.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 40, t + 120, t + 160}) {
            int action = at == t || at == t + 120 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            passage.dispatchTouchEvent(MotionEvent.obtain(t, at, action, 10, 10, 0));
        }
        Intent whole = Screens.nextStarted(review, 1000);
        assertEquals(TpoReadAllActivity.class.getName(), whole.getComponent().getClassName());
        // The third question's paragraph number.
        assertEquals(3, whole.getIntExtra("PASSAGENUM", 0));
    }

    /** The review of the wrong answers only, where the one wrong answer is the multiple-choice third question. */
    @Test
    public void wrongAnswersReviewShowsTheMultipleChoiceAnswerAsItsChoices() throws Exception {
        Screens.newUser();
        ArrayList<ListenTypePostEntity.QuestionResults> graded = new ArrayList<>();
        // Here only the multiple-choice answer AB is marked wrong.
        for (String answer : new String[]{"A", "B", "AB"}) {
            ListenTypePostEntity.QuestionResults r = new ListenTypePostEntity.QuestionResults();
            r.setSection_number(graded.size());
            r.setAnswer(answer);
            r.setIs_correct(answer.equals("AB") ? 2 : 1);
            graded.add(r);
        }
        // the extras of ReadReportActivity.reviewWrong
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpoWrongActivity.class)
                .putExtra("Passage", 301).putExtra("QUESTION_ID", 301).putExtra("OriginName", "TPO 1 Passage 1")
                .putExtra("skipType", 2).putParcelableArrayListExtra("result", graded).putExtra("fromType", 2);
        final TpoWrongActivity review = Robolectric.buildActivity(TpoWrongActivity.class, intent).setup().get();
        final TextView number = (TextView) review.findViewById(R.id.tv_TPOread_num);
        // Only the one wrong answer gets a page, so the counter reads 1/1.
        assertTrue(Screens.waitFor(5000, () -> "1/1".equals(number.getText().toString())));
        Screens.waitFor(200, () -> false);

        View page = review.getSupportFragmentManager().getFragments().get(0).getView();
        // The stored answer AB is shown as its letters, each after a space.
        assertEquals("你的答案： A B", ((TextView) page.findViewById(R.id.tv_my_answer)).getText().toString());
    }
}
