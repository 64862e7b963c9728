/*
 * Runs the live class flow against the shared StubServer, starting from the personal centre's list
 * of live classes and replays. The test books an upcoming class and then cancels it, watching the
 * item's isBook flag go to 1 and then 2 while the button text follows. It then opens the class
 * that is on now in PlayerActivity, waits for the room, sends a chat line and waits for it to
 * appear in the chat list. The helpers look rows up by class name and read them through the
 * visible children.
 */
package com.alnoria.toefl.module.livecast.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.home.model.LiveCastResp;
import com.alnoria.toefl.module.playback.view.PlayBackListActivity;
import com.gensee.view.ChatEditText;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** Lets Butter Knife take taps again (it re-enables them from the main looper) before the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    /** A class to come is booked; the class on now is joined and a chat message comes back. */
    @Test
    public void classIsBookedAndTheLiveOneJoinedWithChat() throws Exception {
        Screens.newUser();
        PlayBackListActivity lists = Screens.openFromHome(R.id.rl_playback);     // the personal centre's "live and replays"
        final ListView list = (ListView) lists.findViewById(R.id.playback_listView);     // the live tab comes first
        // Both classes must be listed before their positions are taken; until then position
        // returns -1.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, "写作模板精讲") >= 0 && position(list, "阅读长难句") >= 0;
            }
        }));
        final int upcoming = position(list, "写作模板精讲");
        // The booking button of the upcoming row, whose text shows the booking state.
        TextView book = (TextView) row(list, upcoming).findViewById(R.id.btn_home_live);
        assertEquals("预约", book.getText().toString());
        Screens.tap(book);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Booking is confirmed through the item's isBook flag, which becomes 1.
                return item(list, upcoming).getIsBook() == 1;
            }
        }));
        assertEquals("已预约", ((TextView) row(list, upcoming).findViewById(R.id.btn_home_live)).getText().toString());
        // Tapping the same button again cancels the booking; the flag then becomes 2 and the text
        // goes back.
        Screens.tap(row(list, upcoming).findViewById(R.id.btn_home_live));   // cancelled
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(list, upcoming).getIsBook() == 2;
            }
        }));
        assertEquals("预约", ((TextView) row(list, upcoming).findViewById(R.id.btn_home_live)).getText().toString());

        // Tapping the row of the class that is on now starts PlayerActivity.
        Screens.tapRow(list, position(list, "阅读长难句"));
        Intent live = Screens.nextStarted(lists, 5000);
        assertEquals(PlayerActivity.class.getName(), live.getComponent().getClassName());
        final PlayerActivity player = Screens.open(live);
        final ChatEditText input = (ChatEditText) player.findViewById(R.id.chat_edittext);
        final ListView chat = (ListView) player.findViewById(R.id.chat_context_listview);
        input.setText("老师好");
        // The condition is never true, so this only lets 500 ms pass while the player joins, and
        // its result is ignored.
        Screens.waitFor(500, new Callable<Boolean>() {      // joining the room
            @Override
            public Boolean call() {
                return false;
            }
        });
        Screens.tap(player, R.id.chat_sendmsg);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sent message comes back as the single entry of the chat list.
                return chat.getAdapter().getCount() == 1;
            }
        }));
    }

    /** The row of the list as the screen shows it. */
    private static View row(ListView list, int position) {
        // Idling first applies any pending rebind, so the child reflects the item's latest state.
        ShadowLooper.idleMainLooper();
        // Only visible rows are children, so the adapter position is shifted by the first visible
        // one; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static LiveCastResp.ResultsBean item(ListView list, int position) {
        return (LiveCastResp.ResultsBean) list.getAdapter().getItem(position);
    }

    /**
     * Linear search by name: it returns -1 when no item has the name, and the first match wins on
     * duplicates.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(item(list, i).getName())) {
                return i;
            }
        }
        return -1;
    }
}
