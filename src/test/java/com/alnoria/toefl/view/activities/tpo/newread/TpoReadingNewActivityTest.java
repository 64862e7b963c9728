/*
 * Runs the reading screens end to end under Robolectric against a stub server. A passage screen
 * starts the question pager, rows are tapped as answers, a double tap on the passage opens it
 * whole, and submitting leads to a report whose counts and review intents are checked. Because
 * server replies arrive asynchronously, each step that needs data polls with Screens.waitFor, and
 * each new screen is found with Screens.nextStarted and built with Screens.open. The two private
 * helpers are shared: doubleTap sends a down/up/down/up sequence to a view, and choose finds a
 * question page by its "fmNum" argument, brings it on show and taps one of its rows.
 */
package com.alnoria.toefl.view.activities.tpo.newread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.ListenTypePostEntity;
import com.alnoria.toefl.module.exercise.read.ReadReportActivity;
import com.alnoria.toefl.module.exercise.read.TypeReadReportActivity;
import com.alnoria.toefl.view.activities.tpo.TPOExerciseTypeReportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TpoReadingNewActivityTest {

    /**
     * Runs once before any test in the class, so the stub server is up before the first screen
     * asks it for data.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** A TPO passage is read, its questions answered, submitted, graded and reported. */
    @Test
    public void answeredPassageIsGradedAndReported() throws Exception {
        // A new user for this test, so the counts checked in the report come only from the answers
        // given here.
        Screens.newUser();
        // The extras pick the passage the stub server serves; the counts below depend on its three
        // questions and their keys.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TpoReadingNewActivity.class)
                .putExtra("Passage", 301).putExtra("QUESTION_ID", 301).putExtra("GROUP_ID", 3)
                .putExtra("questions_id", 6001).putExtra("OriginName", "TPO 1 Passage 1").putExtra("fromType", 2);
        // setup() takes the activity through create, start, resume and visible, so its request for
        // the passage has gone out before the wait.
        final TpoReadingNewActivity reading = Robolectric.buildActivity(TpoReadingNewActivity.class, start).setup().get();
        // The passage title shows only once the passage has arrived, so this polls the visible
        // texts for up to 5000 ms rather than asserting at once.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(reading).contains("The Origins of Cetaceans");
            }
        }));
        Screens.tap(reading, R.id.tv_start_exersice);
        // The start button launches the exercise screen; nextStarted returns the intent the
        // reading screen started within 2000 ms, and Screens.open builds that activity.
        Intent exercise = Screens.nextStarted(reading, 2000);
        assertEquals(TpoExersiceActivity.class.getName(), exercise.getComponent().getClassName());
        final TpoExersiceActivity activity = Screens.open(exercise);

        // Row indexes count from 0, so 0 is A and 3 is D; the third question takes two taps on the
        // same page, one per letter.
        choose(activity, 0, 0);                  // A: right
        choose(activity, 1, 3);                  // D: wrong, the key is B
        choose(activity, 2, 2);                  // C …
        choose(activity, 2, 0);                  // … and A: right

        // a double tap on the passage opens it whole, at the question's paragraph
        activity.getPager().setCurrentItem(0);                          // back on question 1
        // A double tap at (10, 10) inside the passage view, which the exercise screen answers by
        // starting the whole-passage screen.
        doubleTap(activity.findViewById(R.id.tl_reading));
        Intent whole = Screens.nextStarted(activity, 1000);
        assertEquals(TpoReadAllActivity.class.getName(), whole.getComponent().getClassName());
        // The default 0 would fail the check, so the extra has to be present and equal to the
        // paragraph of the question on show.
        assertEquals(1, whole.getIntExtra("PASSAGENUM", 0));             // the page on show: question 1, paragraph 1
        Screens.open(whole);

        // The submit button is on the last page only, so the pager is moved to index 2 before the
        // tap.
        activity.getPager().setCurrentItem(2);                          // the last question shows 提交
        Screens.tap(activity, R.id.tv_submit_read);

        // The report starts only after the answers are graded through the server, hence the longer
        // 5000 ms wait.
        Intent report = Screens.nextStarted(activity, 5000);
        assertNotNull(report);
        assertEquals(ReadReportActivity.class.getName(), report.getComponent().getClassName());
        final ReadReportActivity reportScreen = Screens.open(report);
        // Polls for the wrong count first; once it shows, the right count is checked at once
        // below.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(reportScreen).contains("错误:1");
            }
        }));
        assertTrue(Screens.visibleTexts(reportScreen).contains("正确:2"));

        // The review-wrong button starts the graded review with the results as a serializable
        // extra.
        Screens.tap(reportScreen, R.id.review_wrong);
        Intent wrong = Screens.nextStarted(reportScreen, 2000);
        assertEquals(TpoWrongActivity.class.getName(), wrong.getComponent().getClassName());
        // the review gets the three graded answers (the second one wrong); it is not opened here:
        // its passage can arrive before its first layout in the host, before the pager has pages
        @SuppressWarnings("unchecked")
        List<ListenTypePostEntity.QuestionResults> graded = (List<ListenTypePostEntity.QuestionResults>) wrong.getSerializableExtra("result");
        // In the graded results 1 marks a right answer and 2 a wrong one, so only the second
        // answer, D, is wrong here.
        assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(graded.get(0).getIs_correct(),
                graded.get(1).getIs_correct(), graded.get(2).getIs_correct()));
    }

    /** The whole passage closes on a double tap over its title, a text that takes no touch. */
    @Test
    public void wholePassageClosesOnDoubleTapOverTitle() throws Exception {
        Screens.newUser();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TpoReadingNewActivity.class)
                .putExtra("Passage", 301).putExtra("QUESTION_ID", 301).putExtra("GROUP_ID", 3)
                .putExtra("questions_id", 6001).putExtra("OriginName", "TPO 1 Passage 1").putExtra("fromType", 2);
        final TpoReadingNewActivity reading = Robolectric.buildActivity(TpoReadingNewActivity.class, start).setup().get();
        // The same start as the first test, with a lambda for the wait.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(reading).contains("The Origins of Cetaceans")));
        Screens.tap(reading, R.id.tv_start_exersice);
        final TpoExersiceActivity activity = Screens.open(Screens.nextStarted(reading, 2000));
        doubleTap(activity.findViewById(R.id.tl_reading));
        final TpoReadAllActivity whole = Screens.open(Screens.nextStarted(activity, 1000));
        // The title's position is read next, so the test first waits until the title is shown and
        // has been laid out.
        assertTrue(Screens.waitFor(1000, () -> whole.findViewById(R.id.tv_title).isShown()));
        View title = whole.findViewById(R.id.tv_title);
        // Two arrays for getLocationInWindow: the title's position and the root layout's.
        int[] at = new int[2], root = new int[2];
        title.getLocationInWindow(at);
        whole.findViewById(R.id.tl_tpo_read).getLocationInWindow(root);
        // The tap point is the title's centre relative to the root: a title at (40, 200) of size
        // 100 by 30 in a root at (0, 150) gives (90, 65); the events go to the root, not to the
        // title.
        doubleTap(whole.findViewById(R.id.tl_tpo_read), at[0] - root[0] + title.getWidth() / 2, at[1] - root[1] + title.getHeight() / 2);
        // isFinishing turns true once the whole-passage screen has called finish on the double
        // tap.
        assertTrue(Screens.waitFor(1000, whole::isFinishing));
    }

    /** By question type: a group of vocabulary questions from several passages, graded and reported. */
    @Test
    public void questionTypeGroupIsGradedAndReported() throws Exception {
        Screens.newUser();
        // The question-type exercise: group 401 of vocabulary questions, with its own exercise id
        // for the report.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TpoExersiceTypeActivity.class)
                .putExtra("group_id", 401).putExtra("tpoName", "词汇题").putExtra("top_title", "词汇题 第1组")
                .putExtra("custom_exercise_id", 6002);
        final TpoExersiceTypeActivity activity = Robolectric.buildActivity(TpoExersiceTypeActivity.class, start).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // choose throws when a page's fragment is missing, so this waits until both
                // question pages exist.
                return activity.getSupportFragmentManager().getFragments().size() >= 2;
            }
        }));
        // Row 1 is B: wrong on the first question, right on the second.
        choose(activity, 0, 1);                  // B: wrong, the key is A
        choose(activity, 1, 1);                  // B: right
        // 定位 in the whole passage points at the question's paragraph (question 2: paragraph 2)
        doubleTap(activity.findViewById(R.id.tl_reading));
        final TpoReadAllExerciseTypeActivity whole = Screens.open(Screens.nextStarted(activity, 1000));
        // The whole passage opens at the paragraph of the page on show, the second question's.
        assertTrue(Screens.visibleTexts(whole).contains("Paragraph2"));
        // The locate button on the whole-passage screen; the test then submits on the exercise
        // screen, which is still running.
        Screens.tap(whole, R.id.rl_dingwei_button);
        Screens.tap(activity, R.id.tv_submit);

        // The report starts after grading, so the longer wait.
        Intent report = Screens.nextStarted(activity, 5000);
        assertNotNull(report);
        assertEquals(TypeReadReportActivity.class.getName(), report.getComponent().getClassName());
        final TypeReadReportActivity reportScreen = Screens.open(report);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(reportScreen).contains("错误:1");
            }
        }));
        // One wrong and one right from the two answers above.
        assertTrue(Screens.visibleTexts(reportScreen).contains("正确:1"));
        Screens.tap(reportScreen, R.id.review_wrong);
        Intent wrong = Screens.nextStarted(reportScreen, 2000);
        assertEquals(TpoExerciseTypeWrongActivity.class.getName(), wrong.getComponent().getClassName());
        // the review shows the wrong question with its analysis; its whole passage at paragraph 1
        final TpoExerciseTypeWrongActivity review = Screens.open(wrong);
        // Waits both for the content view to show and for the wrong question's analysis text.
        assertTrue(Screens.waitFor(5000, () -> review.findViewById(R.id.content).isShown()
                && Screens.visibleTexts(review).contains("obvious = clear")));
        doubleTap(review.findViewById(R.id.tl_reading));
        final TpoReadAllExerciseTypeWrongActivity reviewWhole = Screens.open(Screens.nextStarted(review, 1000));
        // The review shows only the wrong first question, so its whole passage opens at paragraph
        // 1.
        assertTrue(Screens.visibleTexts(reviewWhole).contains("Paragraph1"));

        // the older question-type list shows the group's rate and opens its report, whose buttons work
        final ReadMainExerciseTypes groups = Robolectric.buildActivity(ReadMainExerciseTypes.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadMainExerciseTypes.class)
                        .putExtra("question_type", 1).putExtra("NAME", "词汇题")).setup().get();
        // One right of two gives the 50% rate shown for the group in the list.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(groups).contains("正确率:50%");
            }
        }));
        // Row 0 is the type's only group; tapping it starts the group's report.
        Screens.tapRow((android.widget.ListView) groups.findViewById(R.id.readmain_list), 0);
        Intent typeReport = Screens.nextStarted(groups, 5000);
        assertEquals(TPOExerciseTypeReportActivity.class.getName(), typeReport.getComponent().getClassName());
        final TPOExerciseTypeReportActivity groupReport = Screens.open(typeReport);
        // This report writes its counts with a full-width colon, unlike the report screens above.
        assertTrue(Screens.visibleTexts(groupReport).contains("错误：1"));
        Screens.tap(groupReport, R.id.review_wrong);                   // 错题解析: the wrong question
        final TpoExerciseTypeWrongActivity groupWrong = Screens.open(Screens.nextStarted(groupReport, 5000));
        assertTrue(Screens.waitFor(5000, () -> groupWrong.findViewById(R.id.content).isShown()
                && Screens.visibleTexts(groupWrong).contains("obvious = clear")));
        // With no next group, go_next shows a dialog with a test_yes button, checked and then
        // cancelled without pressing it.
        Screens.tap(groupReport, R.id.go_next);                        // 下一组 on the type's only group
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last.isShowing() && last.findViewById(R.id.test_yes) != null);
        last.cancel();
        // Starts the exercise screen on the same group again.
        Screens.tap(groupReport, R.id.do_again);                       // 再做一遍: the same group again
        final TpoExersiceTypeActivity again = Screens.open(Screens.nextStarted(groupReport, 1000));
        // As before, both pages must exist before choose can tap them.
        assertTrue(Screens.waitFor(5000, () -> again.getSupportFragmentManager().getFragments().size() >= 2));
        // Row 0 is A for the first question and row 1 is B for the second: both right this time.
        choose(again, 0, 0);                     // now both right
        choose(again, 1, 1);
        Screens.tap(again, R.id.tv_submit);
        // The report is opened only so the submission completes; its texts are not checked.
        Screens.open(Screens.nextStarted(again, 5000));
        // the all-right group's report: no 错题解析, and 完成 closes it
        Screens.tapRow((android.widget.ListView) groups.findViewById(R.id.readmain_list), 0);
        final TPOExerciseTypeReportActivity allRight = Screens.open(Screens.nextStarted(groups, 5000));
        // With nothing wrong the all-right block shows and the review-wrong button is hidden.
        assertTrue(allRight.findViewById(R.id.rl_allright).isShown() && !allRight.findViewById(R.id.review_wrong).isShown());
        Screens.tap(allRight, R.id.finish);
        assertTrue(allRight.isFinishing());
    }

    /** Two taps in quick succession on a view, as the passage takes a double tap. */
    private static void doubleTap(View view) {
        // (10, 10) lies inside any view larger than that, near its top-left corner.
        doubleTap(view, 10, 10);
    }

    /** The same, at a point of the view. */
    private static void doubleTap(View view, float x, float y) {
        // Every event shares the down time t; the second down comes 120 ms after the first, well
        // within the platform's double-tap timeout.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 40, t + 120, t + 160}) {
            // Events at t and t + 120 are downs, those at t + 40 and t + 160 are ups.
            int action = at == t || at == t + 120 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(t, at, action, x, y, 0));
        }
    }

    /**
     * Pages are matched by their "fmNum" argument, not by position in the fragment list, and only
     * pages whose view exists can be tapped.
     */
    private static void choose(android.support.v4.app.FragmentActivity activity, int index, int option) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("fmNum", -1) == index && f.getView() != null) {
                ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_exer)).setCurrentItem(index);   // swiped to the page
                // Screens.tapRow taps row option of the page's choice list, counted from 0.
                Screens.tapRow((ListView) f.getView().findViewById(R.id.lv_choice), option);
                return;
            }
        }
        // Reached when no fragment carries that page number or its view is not yet built.
        throw new AssertionError("no page " + index);
    }
}
