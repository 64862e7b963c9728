/*
 * Robolectric test that the class list page, already created for category 1, follows a later
 * intent for category 2. After newIntent with myid 2, the top title must read that category's name
 * rather than the first one's.
 */
package com.alnoria.toefl.view.activities.correct;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alnoria.toefl.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JingHuaClassListPageTest {

    @BeforeClass
    public static void server() {
        // Gets the shared stub server once, before any test, so it is in place when the page
        // issues requests.
        StubServer.shared();
    }

    /** The open list, started again for another category, shows that category. */
    @Test
    public void startedAgainShowsTheNewCategory() {
        // setup() takes the activity through create, start and resume, so the newIntent that
        // follows reaches a live, resumed page.
        ActivityController<JingHuaClassListPage> page = Robolectric.buildActivity(JingHuaClassListPage.class,
                new Intent().putExtra("myid", 1)).setup();
        page.newIntent(new Intent().putExtra("myid", 2));
        assertEquals("物品类", ((TextView) page.get().findViewById(R.id.xm_pg_tv_top_title)).getText().toString());
    }
}
