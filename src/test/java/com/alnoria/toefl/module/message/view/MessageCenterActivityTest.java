/*
 * Drives the message centre against the stub server from start to finish. A new user reaches the
 * centre through the home drawer and waits for the list to load, then opens the first message and
 * deletes the second. A second activity instance then checks what the server kept. Every count is
 * read from the adapter, which includes footer rows, so each expected count adds
 * getFooterViewsCount().
 */
package com.alnoria.toefl.module.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The message centre lists the user's messages, opens one (marked read) and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs before any test so the stub server that the screens fetch from is up before the
        // first activity loads.
        StubServer.shared();
    }

    @Test
    public void listsOpensAndDeletesMessages() throws Exception {
        Screens.newUser();
        MessageCenterActivity center = Screens.openFromHome(R.id.rl_messages);     // the drawer's "messages"
        final ListView list = (ListView) center.findViewById(R.id.lv_content);
        // Four messages plus the footer rows, so with one footer the adapter must report 5.
        // waitFor gives up after 5000 ms and the assertTrue then fails.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 4 + list.getFooterViewsCount()));

        ListAdapter adapter = list.getAdapter();
        // Runs the pending layout, so that getChildAt returns laid-out rows with real heights.
        ShadowLooper.idleMainLooper();
        View first = list.getChildAt(0);
        assertEquals(0, list.getChildAt(list.getChildCount() - 1).getHeight());     // the hidden footer leaves no blank row
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_is_read).getVisibility());
        Screens.tap(first.findViewById(R.id.rl_message));
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageDeletedActivity.class.getName(), opened.getComponent().getClassName());
        // Builds a fresh row from the adapter instead of reading the on-screen child, so the read
        // marker reflects the adapter's data after the tap.
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.iv_is_read).getVisibility());

        // Lets the list lay out again after the read change, so child 1 is the current second row.
        ShadowLooper.idleMainLooper();
        Screens.tap(list.getChildAt(1).findViewById(R.id.tv_delete));
        // The count drops to 3 plus the footer only once the delete has gone through.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 3 + list.getFooterViewsCount()));

        // a fresh visit shows what the server kept: three messages, the opened one read
        MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final ListView list2 = (ListView) again.findViewById(R.id.lv_content);
        assertTrue(Screens.waitFor(5000, () -> list2.getAdapter().getCount() == 3 + list2.getFooterViewsCount()));
        assertEquals(View.GONE, list2.getAdapter().getView(0, null, list2).findViewById(R.id.iv_is_read).getVisibility());
    }
}
