/*
 * Robolectric test of a composition question's start screen. The open helper builds a PiGaiData
 * question with fixed fields and opens the screen for it, and its correctType picks the state
 * under test. With "0" the test follows the share menu to the sample answer and 开始写作 to the
 * editor. With "2" it checks that 查看批改 leads to the finished correction and passes the answer id
 * along.
 */
package com.alnoria.toefl.view.activities.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.PiGaiData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartCompositionTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * Builds one fixed question, so only correctType differs between calls; the answer_id "9" set
     * here is the value the check intent must carry.
     */
    private static StartComposition open(String correctType) throws Exception {
        PiGaiData question = new PiGaiData();
        question.setId("202");
        question.setAnswer_id("9");
        question.setTitle("写作预测2");
        question.setContent("Should universities require every student to take history courses?");
        question.setSimpleAnswer("History teaches judgement.");
        question.setCorrectType(correctType);
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), StartComposition.class).putExtra("PIGAIDATA", question));
    }

    /** A question's start screen: its menu leads to the sample answer, 开始写作 to the editor, 查看批改 to the correction. */
    @Test
    public void menuStartAndCheckLeadOn() throws Exception {
        Screens.newUser();
        StartComposition screen = open("0");
        Screens.tap(screen, R.id.xm_pg_rl_iv_right);
        // The menu is a PopupWindow rather than an activity, so it is read through the shadow
        // application's most recently shown popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        Screens.tap(menu.getContentView().findViewById(R.id.ll_answer));                  // 答题范例
        assertEquals(SampleAnswer.class.getName(), Screens.nextStarted(screen, 1000).getComponent().getClassName());
        Screens.tap(screen, R.id.tv_start);                                                // 开始写作
        assertEquals(Composition.class.getName(), Screens.nextStarted(screen, 1000).getComponent().getClassName());

        // A second screen for the same question, now marked as corrected, which is the state in
        // which 查看批改 is tapped.
        StartComposition corrected = open("2");
        Screens.tap(corrected, R.id.tv_check);                                             // 查看批改
        Intent check = Screens.nextStarted(corrected, 1000);
        assertEquals(PiGaiCompletedActivity.class.getName(), check.getComponent().getClassName());
        // The extra is a String, so it is read with getStringExtra and compared with the "9" set
        // in open.
        assertEquals("9", check.getStringExtra("ANSWER_ID"));
    }
}
