package com.alnoria.toefl.view.activities.tpo.newread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import com.alnoria.toefl.module.exercise.listeningcomprehension.TPOQuestion;
import com.alnoria.toefl.view.global.GloableParameters;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TpoExersiceActivityTest {

    private static final String PASSAGE = "{\"question_id\":1,\"title\":\"t\",\"en\":[\"p1\",\"p2\"],\"ch\":[\"c1\",\"c2\"],\"tpo_question\":["
            + q(0, "single", "[\"B\"]") + "," + q(1, "multiple", "[\"A\",\"C\"]") + "," + q(2, "complex", "[],\"answer1\":[\"A\",\"D\"],\"answer2\":[\"B\"]") + "]}";

    private static String q(int n, String cardinality, String answer) {
        return "{\"section_number\":" + n + ",\"cardinality\":\"" + cardinality + "\",\"question_type\":1,\"prompt\":\"q\","
                + "\"option\":[\"A. a\",\"B. b\",\"C. c\",\"D. d\",\"E. e\",\"F. f\",\"G. g\"],\"answer\":" + answer + ",\"audio\":[],"
                + "\"paragraph_index\":\"1\",\"paragraph_key_word\":\"0\"}";
    }

    /**
     * A single choice is right only as the key's letter; a multiple choice when it holds exactly
     * the key's letters in any order; a two-box question when each box holds all of its keys.
     */
    @Test
    public void wrongQuestionsFollowTheReadingKeys() {
        TpoExersiceActivity activity = Robolectric.buildActivity(TpoExersiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TpoExersiceActivity.class)
                        .putExtra("XMLCONTENT", new Gson().fromJson(PASSAGE, TPOQuestion.class))).setup().get();

        // the two boxes' keys (answer1, answer2) are set by the question's page
        GloableParameters.answers.put(0, Arrays.asList("B"));
        GloableParameters.answers.put(1, Arrays.asList("C", "A"));
        GloableParameters.mGap1Answers.put(2, Arrays.asList("A", "D"));
        GloableParameters.mGap2Answers.put(2, Arrays.asList("B"));
        assertEquals(Collections.<Integer>emptyList(), activity.getWrongNo());

        GloableParameters.answers.put(0, Arrays.asList("A"));
        GloableParameters.answers.put(1, Arrays.asList("A"));                   // one of the two keys only
        GloableParameters.mGap2Answers.put(2, Collections.<String>emptyList());  // second box left empty
        assertEquals(Arrays.asList(0, 1, 2), activity.getWrongNo());

        GloableParameters.answers.clear();                                       // nothing answered
        assertEquals(Arrays.asList(0, 1, 2), activity.getWrongNo());
        GloableParameters.mGap1Answers.clear();                                  // the shared answers, as onDestroy leaves them
        GloableParameters.mGap2Answers.clear();
    }

    /**
     * Answers given before the screen was built again (kept in the shared answers) stay when the
     * user adds the rest: a multiple choice keeps its first letter, a two-box question its first
     * box letter, so both count as right.
     */
    @Test
    public void earlierAnswersAreKeptWhenTheRestIsAdded() {
        GloableParameters.answers.put(1, new ArrayList<>(Arrays.asList("A")));
        GloableParameters.mGap1Answers.put(2, new ArrayList<>(Arrays.asList("A")));
        GloableParameters.mGap2Answers.put(2, new ArrayList<>(Arrays.asList("B")));
        TpoExersiceActivity activity = Robolectric.buildActivity(TpoExersiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TpoExersiceActivity.class)
                        .putExtra("XMLCONTENT", new Gson().fromJson(PASSAGE, TPOQuestion.class))).setup().get();

        choose(activity, 1, R.id.lv_choice, 2);                                   // C, beside the earlier A
        choose(activity, 2, R.id.lv_choice_content, 3);                           // D into the first box, beside A
        List<Integer> wrong = activity.getWrongNo();
        assertFalse(wrong.contains(1));
        assertFalse(wrong.contains(2));
        GloableParameters.answers.clear();
        GloableParameters.mGap1Answers.clear();
        GloableParameters.mGap2Answers.clear();
    }

    private static void choose(TpoExersiceActivity activity, int index, int listId, int option) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("fmNum", -1) == index && f.getView() != null) {
                activity.getPager().setCurrentItem(index);
                Screens.tapRow((ListView) f.getView().findViewById(listId), option);
                return;
            }
        }
        throw new AssertionError("no page " + index);
    }
}
