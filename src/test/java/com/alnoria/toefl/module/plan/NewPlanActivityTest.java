package com.alnoria.toefl.module.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.module.pay.view.ChooseCourseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * J05: the plan hub shows the plan day by day. Opening a free plan joins it; the day's exercises
 * open through the plan dispatcher; a paid plan is offered for sale.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPlanActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    private static NewPlanActivity open(int planId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPlanActivity.class)
                .putExtra("planId", planId).putExtra("joinPlan", true);
        return Robolectric.buildActivity(NewPlanActivity.class, intent).setup().get();
    }

    @Test
    public void freePlanIsJoinedAndItsDayOpensTheExercises() throws Exception {
        Screens.newUser();
        final NewPlanActivity plan = open(1);
        final TextView progress = (TextView) plan.findViewById(R.id.tv_plan_progress);
        // joined on opening: the server answers the plan as followed, the join bar goes away
        Screens.waitFor(5000, () -> progress.getText().length() > 0
                && plan.findViewById(R.id.tv_plan_action).getVisibility() == View.GONE);
        assertEquals("Day 1/3  今日已完成 0/2", progress.getText().toString());
        // the day's list is longer than the test screen: scroll to its last row, as a user would
        RecyclerView list = (RecyclerView) plan.findViewById(R.id.rvToDoList);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.visibleTexts(plan).contains("语法 第1组"));

        View row = find(plan.getWindow().getDecorView(), "语法 第1组");
        while (row.getId() != R.id.content_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent exercise = Screens.nextStarted(plan, 1000);
        assertEquals(GrammarActivity.class.getName(), exercise.getComponent().getClassName());
    }

    @Test
    public void paidPlanIsOfferedForSale() throws Exception {
        Screens.newUser();
        final NewPlanActivity plan = open(2);
        final TextView action = (TextView) plan.findViewById(R.id.tv_plan_action);
        Screens.waitFor(5000, () -> action.getVisibility() == View.VISIBLE);
        assertEquals(plan.getString(R.string.buy_plan), action.getText().toString());
        action.performClick();
        Intent buy = Screens.nextStarted(plan, 5000);
        assertEquals(ChooseCourseActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(501, buy.getIntExtra("goodId", 0));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
