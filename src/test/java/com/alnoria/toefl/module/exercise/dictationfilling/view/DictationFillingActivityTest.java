/*
 * Runs the spelling exercise opened from a plan row against the stub server. Answers are placed by
 * tapping word options: place swipes to a sentence page and taps each word, and option finds a
 * word's TextView under the page whose "content" argument brackets that word. The first test
 * checks the report's rate and grid, the result kept on the stub server, and the done row
 * reopening the kept report. The second checks that leaving and returning while the exit dialog is
 * open does not double the time spent.
 */
package com.alnoria.toefl.module.exercise.dictationfilling.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.plan.PlanItems;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.viewmodel.ModuleItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** 拼写 (plan module 32): each sentence heard, its blanks filled with the group's words, graded and reported. */
@RunWith(RobolectricTestRunner.class)
public class DictationFillingActivityTest {

    @BeforeClass
    public static void server() {
        // Starts the shared stub server once for the class.
        StubServer.shared();
    }

    @Test
    public void planRowRunsToTheReportAndTheDoneRowOpensIt() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        // The plan row's intent opens the exercise screen directly.
        final DictationFillingActivity screen = Screens.open(PlanItems.open(PlanItems.item(32, 0, 41, 0, "拼写", null)));
        // Waits until the third sentence's "weekends" option exists, which means the pages are
        // built.
        assertTrue(Screens.waitFor(5000, () -> option(screen, "weekends") != null));
        Screens.tap(screen, R.id.btn_play);                     // sentence 1 is heard
        place(screen, 0, "professor", "review");
        // Swapped order puts each word in the other's blank, so sentence 2 is wrong.
        place(screen, 1, "sunlight", "plants");                 // the words swapped: both wrong
        place(screen, 2, "museum", "weekends");
        Screens.tap(screen, R.id.submit);

        Intent sent = Screens.nextStarted(screen, 5000);
        DictationFillingReportActivity report = Screens.open(sent);
        // Sentences 1 and 3 right out of three, or four of six blanks, gives 66.67%.
        assertTrue(((TextView) report.findViewById(R.id.tv_style)).getText().toString().startsWith("本次练习：正确率:66.67%"));
        final GridView grid = (GridView) report.findViewById(R.id.dictation_report);
        // Item 1 is sentence 2, graded 2 (wrong).
        assertEquals(2, ((WrongResultsBean) grid.getAdapter().getItem(1)).getIs_correct());
        // The stub server's store keeps the last spelling submission under this key.
        JsonObject kept = (JsonObject) StubServer.shared().store.state.get("exercise/spelling/last");
        // The exerciseId comes from the plan row's item, not from the exercise screen.
        assertEquals(9032, kept.get("exerciseId").getAsInt());          // handed in from the plan day's row

        // done: the plan row opens the report of the kept result
        ModuleItem done = PlanItems.item(32, 0, 41, 0, "拼写", null);
        // Marking the row done makes it open the report instead of the exercise.
        done.setIsDone(1);
        final DictationFillingReportActivity again = Screens.open(PlanItems.open(done));
        final TextView style = (TextView) again.findViewById(R.id.tv_style);
        // The kept result is loaded asynchronously and shown with the 最好成绩 prefix.
        assertTrue(Screens.waitFor(5000, () -> style.getText().toString().startsWith("最好成绩：正确率:66.67%")));
        GridView keptGrid = (GridView) again.findViewById(R.id.dictation_report);
        // One grid cell per sentence.
        assertEquals(3, keptGrid.getAdapter().getCount());
        assertEquals(2, ((WrongResultsBean) keptGrid.getAdapter().getItem(1)).getIs_correct());
    }

    /** The exit dialog open, the app left and come back to, then 取消: the time spent counts one second a second. */
    @Test
    public void timeSpentCountsOnceAfterTheExitDialogIsCancelled() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        // The controller is kept so the lifecycle can be driven with the dialog open.
        ActivityController<DictationFillingActivity> controller = Robolectric.buildActivity(DictationFillingActivity.class,
                PlanItems.open(PlanItems.item(32, 0, 41, 0, "拼写", null))).setup();
        final DictationFillingActivity screen = controller.get();
        assertTrue(Screens.waitFor(5000, () -> option(screen, "weekends") != null));
        // Back opens the exit dialog, MyDialog.dlgHomeWork, instead of leaving.
        screen.onBackPressed();                                     // 退出做题页
        controller.pause().stop().restart().start().resume();      // the app left and come back to
        // 取消 closes the dialog and the exercise carries on.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_cancel));
        // 3000 ms elapsed gives spend_time 3, which shows that the lifecycle cycle and the cancel
        // did not count time twice.
        Screens.elapse(3000);
        // Only the last page is answered, since submit sits there.
        place(screen, 2, "museum", "weekends");
        Screens.tap(screen, R.id.submit);
        DictationSubmitReq req = Screens.nextStarted(screen, 5000).getParcelableExtra("results");
        assertEquals(3, req.getSpend_time());
    }

    /** Swipes to the sentence and taps its words in order: each goes into the next blank. */
    private static void place(DictationFillingActivity screen, int page, String... words) {
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(page);
        // Each tap fills the next empty blank, so the word order sets the blank order.
        for (String w : words) {
            Screens.tap(option(screen, w));
        }
    }

    /** The word offered under the sentence whose sample has it blanked. */
    private static TextView option(DictationFillingActivity screen, String word) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A missing "content" defaults to "", so it never matches.
            if (f.getView() != null && f.getArguments().getString("content", "").contains("[" + word + "]")) {
                return find(f.getView().findViewById(R.id.answer), word);
            }
        }
        // Returns null while the page is not built yet, which the waitFor calls poll on.
        return null;
    }

    private static TextView find(View view, String word) {
        // Depth-first, returning the first TextView whose text equals the word.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
