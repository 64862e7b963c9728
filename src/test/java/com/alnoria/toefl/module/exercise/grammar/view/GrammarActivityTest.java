package com.alnoria.toefl.module.exercise.grammar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.module.exercise.grammar.model.Grammar;
import com.alnoria.toefl.module.exercise.grammar.model.GrammarSubmit;
import com.alnoria.toefl.utils.MyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GrammarActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The group's three questions are answered by tapping words, submitted and reported. */
    @Test
    public void answeredGroupIsGradedSubmittedAndReported() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GrammarActivity.class)
                .putExtra("groupId", 1).putExtra("custom_exercise_id", 1012)
                .putExtra("title", "语法 第1组").putExtra("dayId", 101);
        final GrammarActivity activity = Robolectric.buildActivity(GrammarActivity.class, start).setup().get();

        Intent countdown = Screens.nextStarted(activity, 5000);
        assertEquals(CountTimeActivity.class.getName(), countdown.getComponent().getClassName());
        shadowOf(activity).receiveResult(countdown, 1999, null);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(activity, 3) != null;
            }
        }));

        // 看答案 marks the key ("go") on the sentence; the reset art clears the marks for a new choice
        Screens.tap(page(activity, 1).getView().findViewById(R.id.clickanswer));
        assertTrue(word(activity, 1, 1).getBackground() != null);
        Screens.tap(page(activity, 1).getView().findViewById(R.id.grammar_reset));
        assertTrue(word(activity, 1, 1).getBackground() == null);
        // a tap on the time hides it, its clock stays to show it again
        TextView time = (TextView) activity.findViewById(R.id.rl_title).findViewById(R.id.time_count);   // the title bar's
        Screens.tap(time);
        assertEquals("", time.getText().toString());
        Screens.tap(time);
        assertTrue(time.getText().length() > 0);

        tap(activity, 1, 1);          // "go": the key, right
        tap(activity, 2, 1);          // "have" only; the key is "have" and "cat": wrong
        tap(activity, 3, 2);          // a range from "that" …
        tap(activity, 3, 5);          // … to "right": the key, right
        Screens.tap(activity.tvSubmit);    // the screen's own submit bar; each page holds a hidden one too

        Intent report = Screens.nextStarted(activity, 5000);
        assertEquals(GrammarReportActivity.class.getName(), report.getComponent().getClassName());
        GrammarSubmit submitted = report.getParcelableExtra("results");
        assertEquals(66.67, submitted.getRate(), 0.001);
        assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(submitted.getWrong_results().get(0).getIs_correct(),
                submitted.getWrong_results().get(1).getIs_correct(), submitted.getWrong_results().get(2).getIs_correct()));
        assertEquals("2|3|4|5", submitted.getWrong_results().get(2).getAnswer());

        GrammarReportActivity reportScreen = Screens.open(report);
        assertTrue(((TextView) reportScreen.findViewById(R.id.tv_style)).getText().toString().contains("66.67"));
        assertEquals(3, ((GridView) reportScreen.findViewById(R.id.grammar_report)).getAdapter().getCount());

        // redoing the wrong ones opens only the question answered wrong, once the group is loaded
        Screens.waitFor(1500, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        Screens.tap(reportScreen, R.id.tv_redo_wrong);
        Intent redo = Screens.nextStarted(reportScreen, 1000);
        assertEquals(GrammarWrongActivity.class.getName(), redo.getComponent().getClassName());
        ArrayList<Grammar> wrong = redo.getParcelableArrayListExtra("grammars");
        assertEquals(1, wrong.size());
        assertEquals(102, wrong.get(0).getQuestionId());
        Screens.open(redo);
    }

    /** The back key during the timed exercise asks before leaving, as the title bar's back does. */
    @Test
    public void backKeyDuringTheExerciseAsksBeforeLeaving() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GrammarActivity.class)
                .putExtra("groupId", 1).putExtra("title", "语法 第1组");
        GrammarActivity activity = Robolectric.buildActivity(GrammarActivity.class, start).setup().get();
        shadowOf(activity).receiveResult(Screens.nextStarted(activity, 5000), 1999, null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertTrue(MyDialog.dlgHomeWork.isShowing());
    }

    /** A choice is right only when it holds exactly the key's word indices, in any order. */
    @Test
    public void choiceIsRightOnlyWhenItHoldsExactlyTheKey() {
        GrammarActivity activity = new GrammarActivity();
        assertTrue(activity.judgeCorrectness(Arrays.asList("2", "5"), Arrays.asList(5, 2)));
        assertFalse(activity.judgeCorrectness(Arrays.asList("2", "5"), Collections.singletonList(2)));
        assertFalse(activity.judgeCorrectness(Arrays.asList("2", "5"), Arrays.asList(2, 4)));
        assertFalse(activity.judgeCorrectness(Collections.singletonList("1"), Arrays.asList(1, 2)));
        assertEquals("3|7|12", activity.listItem2Str(Arrays.asList(3, 7, 12)));
        assertEquals("", activity.listItem2Str(Collections.<Integer>emptyList()));
    }

    private static GrammarImFragment page(GrammarActivity activity, int number) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GrammarImFragment && f.getView() != null
                    && f.getArguments().getInt("currentPage") == number) {
                return (GrammarImFragment) f;
            }
        }
        return null;
    }

    /** Swipes to a question and taps the word at an index of its sentence, as the user does. */
    private static void tap(GrammarActivity activity, int number, int word) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(number - 1);   // swiped to it
        Screens.tap(word(activity, number, word));
    }

    /** The word at an index of a question's sentence. */
    private static View word(GrammarActivity activity, int number, int word) {
        ViewGroup sentence = (ViewGroup) page(activity, number).getView().findViewById(R.id.grammar_third_title);
        ViewGroup flow = (ViewGroup) ((ViewGroup) sentence.getChildAt(0)).getChildAt(0);
        return flow.getChildAt(word);
    }
}
