/*
 * Drives the integrated-writing practice screen under Robolectric against the shared stub server.
 * It starts the screen from an intent carrying the extras a practice list would pass, waits for
 * the reading passage to appear, types an essay and submits it, then checks which screen is
 * launched next.
 */
package com.alnoria.toefl.view.activities.correct.zhpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZhxzpgActivityTest {

    @BeforeClass
    public static void server() {
        // Gets the shared stub server before any test runs, so the question and audio requests the
        // screen makes have something to answer them.
        StubServer.shared();
    }

    /** Practice: a listed integrated-writing question shows its reading; an essay of 150–500 words is handed in. */
    @Test
    public void listedQuestionShowsItsReadingAndTakesTheEssay() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        // as the practice list (module 68) opens its second question
        final ZhxzpgActivity writing = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ZhxzpgActivity.class)
                .putExtra("ORIGIN", 2).putExtra("questions_id", 302).putExtra("AdvancedExerciseFragment", true)
                .putExtra("netPath", StubServer.shared().baseUrl() + "/resources/correct/zhxz302.wav"));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(writing).contains("Scientists have proposed that the Moon formed after a collision ...");
            }
        }));

        Screens.tap(writing, R.id.tv_tiankong);                                        // 写作文
        // The essay is "The lecture", then 160 copies of " disagrees", then a final period: 2 +
        // 160 = 162 words.
        StringBuilder essay = new StringBuilder("The lecture");
        for (int i = 0; i < 160; i++) {
            essay.append(" disagrees");
        }
        ((EditText) writing.findViewById(R.id.et_content)).setText(essay.append('.'));
        Screens.tap(writing, R.id.xm_pg_rl_tv_right);                                  // 提交
        Intent next = Screens.nextStarted(writing, 5000);
        // The test passes only if the next started screen is the waiting-for-correction one; the
        // wait gives up after 5000 ms.
        assertEquals(WaittingPigaiActiviy.class.getName(), next.getComponent().getClassName());
    }
}
