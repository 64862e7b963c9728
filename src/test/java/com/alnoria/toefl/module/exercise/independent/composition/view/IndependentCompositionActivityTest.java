/*
 * Drives one written-essay round through the app's screens against the shared stub server. A new
 * user joins plan 3 and opens its first independent-writing day, then types an essay. The essay is
 * refused at 199 words, published at 210, praised and commented on from the share list, and
 * finally found in the results list and its detail screen. Each step waits on a visible condition
 * before the next, because loads and posts go through the stub server and land later. The static
 * helpers find a view by its text, pick laid-out list rows past the header views, unwrap header
 * adapters and build essays of an exact word count.
 */
package com.alnoria.toefl.module.exercise.independent.composition.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IndependentCompositionActivityTest {

    /**
     * The stub server is obtained once for the class, before any test, and serves the plan,
     * question and lists that the assertions expect.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** An essay of 200–700 words is saved, published, praised, commented on and listed among the results. */
    @Test
    public void essayIsSavedSharedCommentedAndListed() throws Exception {
        Screens.newUser();
        // from the free writing plan's day, as the plan hub opens it
        final NewPlanActivity plan = Robolectric.buildActivity(NewPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewPlanActivity.class).putExtra("planId", 3).putExtra("joinPlan", true)).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The action button going GONE, together with the day's title being on screen,
                // means that the plan's days are listed, so find below has a view to return.
                return plan.findViewById(R.id.tv_plan_action).getVisibility() == View.GONE
                        && Screens.visibleTexts(plan).contains("独立写作 1");
            }
        }));
        // find returns the TextView that shows the title, and the loop climbs its parents to the
        // enclosing view with id content_layout, which is what gets tapped.
        View entry = find(plan.getWindow().getDecorView(), "独立写作 1");
        while (entry.getId() != R.id.content_layout) {
            entry = (View) entry.getParent();
        }
        Screens.tap(entry);
        // The writing screen is built from the intent that the plan screen started after the tap.
        final IndependentCompositionActivity activity = Screens.open(Screens.nextStarted(plan, 3000));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The question comes from the stub server after the screen is created, so typing
                // waits until its known opening words are shown.
                return text(activity.question).startsWith("Some people think");
            }
        }));

        // words(199) is one word short of the minimum, so the counter reads 199 and the save is
        // refused with the toast checked below.
        activity.inputContent.setText(words(199));
        assertEquals("199 词", text(activity.vocabularyNumber));
        Screens.tap(activity.save);
        assertEquals("低于200单词无法提交", text(ShadowToast.getLatestToast().getView().findViewById(R.id.text)));
        ShadowLooper.idleMainLooper();     // ButterKnife takes one click a frame

        // At 210 words the save goes through and asks whether to publish, using the static
        // dlgHomeWork dialog, which is recognised by the prompt in its word view.
        activity.inputContent.setText(words(210));
        Screens.tap(activity.save);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null checks come first because the static field may hold no dialog yet, or a
                // dialog without that view.
                return MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()
                        && MyDialog.dlgHomeWork.findViewById(R.id.word) != null
                        && "是否现在发布练习?".equals(((TextView) MyDialog.dlgHomeWork.findViewById(R.id.word)).getText().toString());
            }
        }));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));     // 现在发布
        Intent shares = Screens.nextStarted(activity, 5000);
        assertEquals(IndependentCompositionShareActivity.class.getName(), shares.getComponent().getClassName());

        final IndependentCompositionShareActivity shareScreen = Screens.open(shares);
        final ListView list = (ListView) shareScreen.findViewById(R.id.lv_record);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // both loads (onCreate's and onResume's) have landed, so neither comes after the praise
                return Screens.requestsDone() && list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }));
        View row = row(list, 0);
        assertEquals(words(210), text(row.findViewById(R.id.tv_content)));
        // A fresh row is looked up inside the wait, because the list can rebind, and the view held
        // in row may then no longer be the one on screen.
        Screens.tap(row.findViewById(R.id.iv_awesome));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View r = row(list, 0);
                return "1".equals(text(r.findViewById(R.id.tv_awesome)));
            }
        }));
        Screens.tap(row(list, 0).findViewById(R.id.rl_share_item));
        Intent comment = Screens.nextStarted(shareScreen, 1000);
        assertEquals(CompositionCommentActivity.class.getName(), comment.getComponent().getClassName());

        final CompositionCommentActivity commentScreen = Screens.open(comment);
        Screens.tap(commentScreen, R.id.rl_comment);
        ((EditText) commentScreen.findViewById(R.id.et_comment)).setText("Clear reasons, well done.");
        Screens.tap(commentScreen, R.id.tv_release);
        final RecyclerView comments = (RecyclerView) commentScreen.findViewById(R.id.rv_comment);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1;
            }
        }));

        // the user has written on the question: the share screen leads to the results
        Screens.tap(shareScreen, R.id.btn_enter);
        // rows() unwraps the header adapter, so the count of 1 covers data rows only, and the
        // record label must show the same count.
        final IndependentCompositionResultActivity results = Screens.open(Screens.nextStarted(shareScreen, 1000));
        final ListView mine = (ListView) results.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(mine) != null && rows(mine).getCount() == 1
                        && text(results.findViewById(R.id.record)).equals("练习记录(1)");
            }
        }));
        // The detail screen must show the exact essay and the same question that the writing
        // screen showed.
        Screens.tap(row(mine, 0).findViewById(R.id.tv_content));
        Intent detail = Screens.nextStarted(results, 1000);
        assertEquals(IndependentExerciseDetailActivity.class.getName(), detail.getComponent().getClassName());
        IndependentExerciseDetailActivity detailScreen = Screens.open(detail);
        assertEquals(words(210), text(detailScreen.findViewById(R.id.tv_content)));
        assertEquals(text(activity.question), text(detailScreen.findViewById(R.id.tv_topic)));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. Children are tried
     * in order, and null comes back if nothing in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The laid-out row of a list at an adapter position (after its headers). */
    private static View row(ListView list, int position) {
        // Idling the main looper first lets pending layout passes run, so the child that is read
        // is current.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Children are counted from the first visible position, and header views come before the
        // data rows. For example, with one header, position 0 and no scrolling, child 1 is
        // returned.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Builds exactly n words ending in a full stop: "Students" plus n-1 appended words, where
     * every twelfth word also opens a new sentence. For n=210 that is 1+209 words, and 17 of them
     * follow a full stop (i=12, 24 … 204).
     */
    private static String words(int n) {
        StringBuilder b = new StringBuilder("Students");
        for (int i = 1; i < n; i++) {
            b.append(i % 12 == 0 ? ". Learning" : " learn");
        }
        return b.append('.').toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
