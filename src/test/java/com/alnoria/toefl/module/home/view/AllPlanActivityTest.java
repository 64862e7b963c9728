/*
 * Opens the older HomePageActivity and taps its add-plan button. It waits for AllPlanActivity to
 * list three plans from the shared StubServer, then taps the second row and checks that
 * NewPlanActivity is started with planId 2.
 */
package com.alnoria.toefl.module.home.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.plan.NewPlanActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The older home screen lays out with its drawer; "添加计划" lists all plans from the server
 * and a plan opens the plan hub.
 */
@RunWith(RobolectricTestRunner.class)
public class AllPlanActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void allPlansAreListedAndOpenTheHub() throws Exception {
        Screens.newUser();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Screens.tap(home, R.id.btn_addplan);
        AllPlanActivity all = Screens.open(Screens.nextStarted(home, 1000));
        final ListView list = (ListView) all.findViewById(R.id.all_listView);
        // The wait's result is not asserted; the equality check after it reports the actual count
        // if the list never fills.
        Screens.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());

        // Position 1 is the second plan, and its id is expected to be 2.
        Screens.tapRow(list, 1);
        Intent plan = shadowOf(all).getNextStartedActivity();
        assertEquals(NewPlanActivity.class.getName(), plan.getComponent().getClassName());
        // String.valueOf compares the extra's text, so the check holds whether the extra was
        // stored as a number or as a string.
        assertEquals("2", String.valueOf(plan.getExtras().get("planId")));
    }
}
