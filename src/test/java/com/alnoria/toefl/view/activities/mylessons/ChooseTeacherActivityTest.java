/*
 * Opens ChooseTeacherActivity twice against the stub server. With order 71 it lists two teachers,
 * and a tap on the second opens that teacher's detail carrying both the teacher's id and the
 * order's id. With order 72 the loading indicator ends and the scroll view stays hidden.
 */
package com.alnoria.toefl.view.activities.mylessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Choosing a teacher for a paid one-to-one order; an unpaid order cannot choose one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTeacherActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void paidOrderListsTeachersAndOpensTheChosenOne() throws Exception {
        Screens.newUser();
        // The order name extra is set only for the paid order; the unpaid screen below is built
        // with the request id alone.
        ChooseTeacherActivity screen = Robolectric.buildActivity(ChooseTeacherActivity.class,
                new Intent().putExtra("reqId", 71).putExtra("orderName", "托福口语1对1")).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.teacher_list);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Lets the list lay out its rows, since getChildAt returns only laid-out children.
        ShadowLooper.idleMainLooper();
        assertEquals("Amy老师", ((TextView) list.getChildAt(0).findViewById(R.id.tv_teacher_name)).getText().toString());
        Screens.tapRow(list, 1);
        // shadowOf reads the intent the screen started directly, with no waiting.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 carries teacher id 12, and the order's reqId 71 is passed on unchanged.
        assertEquals(12, detail.getIntExtra("teacherId", 0));
        assertEquals(71, detail.getIntExtra("reqId", 0));

        final ChooseTeacherActivity unpaid = Robolectric.buildActivity(ChooseTeacherActivity.class,
                new Intent().putExtra("reqId", 72)).setup().get();
        // A GONE progress bar marks the end of loading; only after that is the scroll view's GONE
        // state meaningful.
        assertTrue(Screens.waitFor(5000, () -> unpaid.findViewById(R.id.pb).getVisibility() == View.GONE));
        assertEquals(View.GONE, unpaid.findViewById(R.id.scroll).getVisibility());
    }
}
