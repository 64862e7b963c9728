/*
 * Checks that PlanActivity, when given a day with no items and dayPlanIsDone set to 1, opens a
 * dialog at once whose close button reads 关闭.
 */
package com.alnoria.toefl.module.plan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.viewmodel.PlanData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void aFinishedDayShowsTheCompletionPrompt() {
        // setup() runs the activity through create, start and resume, so refreshData works on an
        // activity that is already showing.
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        PlanData day = new PlanData();
        day.setModuleItemList(new ArrayList<>());
        day.setDayPlanIsDone(1);
        plan.refreshData(day);
        // getLatestDialog returns null when no dialog has been created, hence the null check
        // before isShowing.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        assertEquals("关闭", ((TextView) prompt.findViewById(R.id.close)).getText().toString());
    }
}
