/*
 * Checks the explanation screen reached from an independent writing exercise: the exercise's right
 * button opens ExplainActivity, whose text must include the question's model essay. Tapping the
 * video tab must then show a fragment tagged "2" whose list holds one video, and the intent must
 * carry that video's content in analysisVideo.
 */
package com.alnoria.toefl.module.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.independent.composition.view.IndependentCompositionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExerciseExplanationsTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** From a writing exercise: the question's model essay and its teacher's video are shown. */
    @Test
    public void writingQuestionShowsItsExplanations() throws Exception {
        Screens.newUser();
        final IndependentCompositionActivity writing = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                IndependentCompositionActivity.class).putExtra("questionId", 1).putExtra("title", "独立写作 1"));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button is looked up on each check, since it must both exist and be shown
                // before the tap.
                return writing.findViewById(R.id.right_btn) != null && writing.findViewById(R.id.right_btn).isShown();
            }
        }));
        Screens.tap(writing, R.id.right_btn);
        // ExplainActivity is opened from the intent the writing screen started on the tap.
        final ExplainActivity explain = Screens.open(Screens.nextStarted(writing, 1000));
        assertTrue(Screens.visibleTexts(explain).contains(
                "Students should first study many subjects: they learn what they like, and a wide base helps them later in any field."));

        Screens.tap(explain, R.id.tv_analysis_video);
        assertTrue(Screens.waitFor(1000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The video tab's fragment is found by the tag "2"; both the fragment and its list
                // appear after the tap, so both are waited for.
                Fragment videos = explain.getSupportFragmentManager().findFragmentByTag("2");
                return videos != null && videos.getView() != null
                        && ((RecyclerView) videos.getView().findViewById(R.id.rv_content)).getChildCount() == 1;
            }
        }));
        // The analysisVideo list is read from the intent ExplainActivity was opened with; its
        // first entry's content must be write4_1.
        assertEquals("write4_1", explain.getIntent().<com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp.SampleBean>
                getParcelableArrayListExtra("analysisVideo").get(0).getContent());
    }
}
