/*
 * Drives the fill-in-the-blank widget the way a user would. Braces in each bound sentence mark
 * blanks; the test finds the resulting text boxes by walking the view tree, types into them and
 * asks the widget to evaluate. The result arrives through a listener callback and is polled for.
 * The test then checks its per-blank marks, word count and percentage rate.
 */
package com.alnoria.toefl.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnoria.toefl.Screens;
import com.alnoria.toefl.listener.OnOperationCompletedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CompletionViewTest {

    /**
     * Fill in the blanks' checking: blanks that follow each other are one group (any order), a blank's key has
     * its trailing punctuation dropped, a lone blank must match exactly.
     */
    @Test
    public void adjacentBlanksFormOneGroupAndPunctuationIsNotPartOfTheKey() throws Exception {
        CompletionView view = new CompletionView(RuntimeEnvironment.getApplication());
        view.bindData(Arrays.asList("It was {cold} {and} wet, so {we stayed.}", "They {Left}"), true);
        List<EditText> gaps = new ArrayList<>();
        collect(view, gaps);
        // Five boxes are expected in reading order: cold, and, we, stayed, Left, so the two-word
        // blank gives one box per word. The first two are typed swapped to test the group's
        // any-order rule, and "left" differs from "Left" only by case.
        String[] typed = {"and", "cold", "we", "stayed", "left"};
        for (int i = 0; i < typed.length; i++) {
            gaps.get(i).setText(typed[i]);
        }
        // A one-element array lets the anonymous listener pass its result out to the test.
        final CompletionView.EvaluateResult[] out = new CompletionView.EvaluateResult[1];
        view.evaluate(new OnOperationCompletedListener<CompletionView, CompletionView.EvaluateResult>() {
            @Override
            public void onOperationCompleted(CompletionView sender, boolean success, CompletionView.EvaluateResult result, String message) {
                out[0] = result;
            }
        });
        Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
        int[] marks = new int[out[0].result.size()];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = out[0].result.get(i).is_correct;
        }
        // Marks are expected as 1 for right and 2 for wrong, so only the lone blank fails. The
        // rate is 4 right of 5 words, which is 80.0.
        assertEquals("[1, 1, 1, 1, 2]", Arrays.toString(marks));
        assertEquals(5, out[0].wordAmount);
        assertEquals(80.0, out[0].rate, 0);
    }

    /** A blank whose word is longer than 15 letters can still be typed in full and is checked right. */
    @Test
    public void aLongWordTypedInFullIsRight() throws Exception {
        CompletionView view = new CompletionView(RuntimeEnvironment.getApplication());
        // The word has 20 letters, beyond the 15 the test's description names.
        view.bindData(Arrays.asList("It is {internationalization}"), true);
        List<EditText> gaps = new ArrayList<>();
        collect(view, gaps);
        gaps.get(0).setText("internationalization");
        final CompletionView.EvaluateResult[] out = new CompletionView.EvaluateResult[1];
        view.evaluate(new OnOperationCompletedListener<CompletionView, CompletionView.EvaluateResult>() {
            @Override
            public void onOperationCompleted(CompletionView sender, boolean success, CompletionView.EvaluateResult result, String message) {
                out[0] = result;
            }
        });
        Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
        assertEquals(1, out[0].result.get(0).is_correct);
        assertEquals(100.0, out[0].rate, 0);
    }

    /**
     * Walks depth-first with children in index order, so the list follows layout order, which the
     * typed arrays rely on.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
