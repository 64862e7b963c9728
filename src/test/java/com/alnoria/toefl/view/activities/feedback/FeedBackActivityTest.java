/*
 * Exercises the feedback screen against the shared stub server. A message typed and sent must
 * appear in the reply list with its failure marker hidden and the input cleared, and a second,
 * freshly built screen must list the same conversation; a separate test calls the static emoji
 * check directly.
 */
package com.alnoria.toefl.view.activities.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The user sends feedback; the conversation is kept and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    /**
     * Asks the adapter for a new row view with nothing to reuse, so it reads the text bound to
     * that position even when the row is not laid out on screen.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.fb_reply_content)).getText().toString();
    }

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        Screens.newUser();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = (EditText) feedback.findViewById(R.id.fb_send_content);
        input.setText("听力音频偶尔卡顿");
        Screens.tap(feedback, R.id.fb_send_btn);
        final ListView list = (ListView) feedback.findViewById(R.id.fb_reply_list);
        // Two rows are expected once the send completes, with the sent text at index 1.
        assertTrue(Screens.waitFor(2000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("听力音频偶尔卡顿", row(list, 1));
        assertEquals("", input.getText().toString());
        View sent = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, sent.findViewById(R.id.fb_reply_state_failed).getVisibility());

        // A new activity instance showing the same two rows proves the message outlived the first
        // screen.
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final ListView list2 = (ListView) again.findViewById(R.id.fb_reply_list);
        assertTrue(Screens.waitFor(2000, () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2));
        assertEquals("听力音频偶尔卡顿", row(list2, 1));
    }

    @Test
    public void emojiInputIsRecognised() {
        // The escape pair forms one surrogate pair, a character outside the Basic Multilingual
        // Plane, which must count as emoji.
        assertTrue(FeedBackActivity.containsEmoji("好\uD83D\uDE00"));
        assertFalse(FeedBackActivity.containsEmoji("普通文字 abc\t123"));
    }
}
