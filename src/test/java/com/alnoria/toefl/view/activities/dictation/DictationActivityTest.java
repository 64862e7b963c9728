package com.alnoria.toefl.view.activities.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.plan.PlanItems;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.widgets.CustomViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** 句子听写 (plan module 33): each sentence written from memory, compared word by word, saved and reported. */
@RunWith(RobolectricTestRunner.class)
public class DictationActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void planRowRunsToTheReportAndTheDoneRowOpensIt() throws Exception {
        Screens.newUser();
        final DictationActivity screen = Screens.open(PlanItems.open(PlanItems.item(33, 51, 0, 0, "句子听写", null)));
        assertTrue(Screens.waitFor(5000, () -> page(screen, 0) != null));
        final View first = page(screen, 0);
        write(first, "The course meet every Tuesday.");          // a word wrong, a word left out
        assertTrue(Screens.waitFor(5000, () -> "再练一次".equals(button(first).getText().toString())));
        // the key with the wrong word before the one it stands for
        assertEquals("The course meet meets every Tuesday afternoon.",
                ((TextView) first.findViewById(R.id.tips_answer_content)).getText().toString());

        ((CustomViewPager) screen.findViewById(R.id.lvoca_viewpage)).setCurrentItem(1);   // swiped on
        final View second = page(screen, 1);
        write(second, "She found the book in the library.");
        assertTrue(Screens.waitFor(5000, () -> "提交".equals(button(second).getText().toString())));
        Screens.elapse(1000);
        Screens.tap(button(second));

        DictationReportActivity report = Screens.open(Screens.nextStarted(screen, 5000));
        final ListView list = (ListView) report.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter() != null));
        // the first sentence, not handed in right, counts its 6 words wrong: 7 of 13
        assertEquals("正确率: 53.85%", ((TextView) report.findViewById(R.id.memory_report_tv_rate_unFull)).getText().toString());
        assertEquals("She found the book in the library.",
                ((TextView) Screens.row(list, 1).findViewById(R.id.translate)).getText().toString());
        JsonObject kept = (JsonObject) StubServer.shared().store.state.get("exercise/sentence/last");
        assertEquals(9033, kept.get("exerciseId").getAsInt());          // handed in from the plan day's row

        // done: the plan row opens the report of the kept answers
        ModuleItem done = PlanItems.item(33, 51, 0, 0, "句子听写", null);
        done.setIsDone(1);
        final DictationReportActivity again = Screens.open(PlanItems.open(done));
        final TextView rate = (TextView) again.findViewById(R.id.memory_report_tv_rate_unFull);
        assertTrue(Screens.waitFor(5000, () -> "正确率: 53.85%".equals(rate.getText().toString())));
    }

    /** 查看答案 tapped again before the comparison is back: the page waits for it, then offers 下一句. */
    @Test
    public void answerTappedTwiceWaitsForTheComparison() throws Exception {
        Screens.newUser();
        final DictationActivity screen = Screens.open(PlanItems.open(PlanItems.item(33, 51, 0, 0, "句子听写", null)));
        assertTrue(Screens.waitFor(5000, () -> page(screen, 0) != null));
        final View first = page(screen, 0);
        write(first, "The course meets every Tuesday afternoon.");
        button(first).performClick();                                   // the second tap, at once
        assertTrue(Screens.waitFor(5000, () -> "下一句".equals(button(first).getText().toString())));
    }

    /** 开始默写, the sentence typed, 查看答案: the page compares it with the sentence. */
    private static void write(View page, String sentence) {
        Screens.tap(button(page));
        ((EditText) page.findViewById(R.id.et_content)).setText(sentence);
        Screens.tap(button(page));
    }

    private static TextView button(View page) {
        return (TextView) page.findViewById(R.id.submit);
    }

    private static View page(DictationActivity screen, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("position") == position) {
                return f.getView();
            }
        }
        return null;
    }
}
