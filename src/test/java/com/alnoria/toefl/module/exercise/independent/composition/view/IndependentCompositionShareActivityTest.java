/*
 * Checks who owns what on the essay share screen, against the shared stub server. A new user joins
 * plan 3, then writes and publishes a 211-word essay on question 2. The essay must be listed under
 * the user's nickname with no join-plan dialog, and the user's comment must show their name and a
 * delete control. Opening the same share screen for plan 1 must bring up the join dialog naming
 * that plan. dialogShown tells that dialog apart by its persons view, because every dialog here is
 * read through the static dlgHomeWork field.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.comment.composition.CompositionCommentActivity;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.utils.MyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IndependentCompositionShareActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * Inside the user's plan: the essay shared shows the user's nickname and offers no plan to
     * join; the user's comment is the user's own (it can be deleted); another plan is offered by name.
     */
    @Test
    public void sharedEssayAndCommentAreTheUsersOwn() throws Exception {
        // The new user's nickname is kept so it can be compared with the names shown on the essay
        // row and on the comment row.
        final String nickname = Screens.newUser().result.getNickname();
        final NewPlanActivity plan = Robolectric.buildActivity(NewPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewPlanActivity.class).putExtra("planId", 3).putExtra("joinPlan", true)).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plan.findViewById(R.id.tv_plan_action).getVisibility() == View.GONE;       // joined
            }
        }));
        // The writing screen is opened directly from an intent that carries the question, plan and
        // title, without going through the plan's day list.
        final IndependentCompositionActivity writing = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                IndependentCompositionActivity.class).putExtra("questionId", 2).putExtra("planId", 3).putExtra("title", "独立写作 2"));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return writing.question.getText().length() > 0;
            }
        }));
        final String essay = essay();
        writing.inputContent.setText(essay);
        Screens.tap(writing.save);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing();
            }
        }));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));           // 现在发布
        final IndependentCompositionShareActivity shares = Screens.open(Screens.nextStarted(writing, 5000));
        final ListView list = (ListView) shares.findViewById(R.id.lv_record);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait requires exactly one row that holds the typed essay before the name is
                // read from that same row.
                return list.getChildCount() == 1 && essay.equals(text(list.getChildAt(0), R.id.tv_content));
            }
        }));
        assertEquals(nickname, text(list.getChildAt(0), R.id.tv_name));
        // Here the wait is meant to run out: no dialog with a persons view may show up within 1000
        // ms.
        assertFalse(Screens.waitFor(1000, dialogShown()));                             // the plan is the user's

        Screens.tap(list.getChildAt(0).findViewById(R.id.rl_share_item));
        final CompositionCommentActivity comment = Screens.open(Screens.nextStarted(shares, 1000));
        Screens.tap(comment, R.id.rl_comment);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Clear reasons, well done.");
        Screens.tap(comment, R.id.tv_release);
        final RecyclerView comments = (RecyclerView) comment.findViewById(R.id.rv_comment);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getChildCount() == 1;
            }
        }));
        assertEquals(nickname, text(comments.getChildAt(0), R.id.tv_name));
        // isShown needs the delete view and every one of its parents to be visible, so it checks
        // that the user can actually reach the control.
        assertTrue(comments.getChildAt(0).findViewById(R.id.tv_delete).isShown());

        // from a plan that the user has not joined, the plan is offered by its name
        Screens.open(new Intent(RuntimeEnvironment.getApplication(), IndependentCompositionShareActivity.class)
                .putExtra("questionId", 2).putExtra("planId", 1).putExtra("from", 1));
        // With planId 1 and from=1 the share screen offers that plan, and the dialog title must
        // contain the plan's name.
        assertTrue(Screens.waitFor(5000, dialogShown()));
        assertTrue(text(MyDialog.dlgHomeWork.getWindow().getDecorView(), R.id.tv_title).contains("托福基础30天"));
    }

    /**
     * Counts only a showing dlgHomeWork that has a tv_persons view, so a showing dialog of another
     * layout does not satisfy it.
     */
    private static Callable<Boolean> dialogShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()
                        && MyDialog.dlgHomeWork.findViewById(R.id.tv_persons) != null;
            }
        };
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * "Small companies" plus 209 words, with every twelfth one opening a sentence, gives 2+209 =
     * 211 words, above the 200-word minimum that the writing screen enforces.
     */
    private static String essay() {
        StringBuilder b = new StringBuilder("Small companies");
        for (int i = 1; i < 210; i++) {
            b.append(i % 12 == 0 ? ". Workers" : " grow");
        }
        return b.append('.').toString();
    }
}
