package com.alnoria.toefl.module.personal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.vocabulary.SingleLoginService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import stubserver.StubServer;

/**
 * The signed-in home connects the chat with the user's token and starts the single-login
 * listener; "consult" in the personal centre fetches the teacher and opens the conversation, where
 * the user's messages are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTeacherTest {

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    @Test
    public void consultOpensTheChatWithTheTeacher() throws Exception {
        Screens.newUser();
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(SingleLoginService.class.getName(), service.getComponent().getClassName());
        assertTrue(Screens.waitFor(5000, () -> RongIM.getInstance() != null));
        assertTrue(ToolsPreferences.getPreferences("rong_cloud_token", "").startsWith("rong-"));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home screen started by itself
        }
        Screens.openDrawer(home);
        Screens.tap(home, R.id.rl_consult);
        Intent chat = Screens.nextStarted(home, 5000);
        assertNotNull(chat);
        assertEquals("王老师", ToolsPreferences.getPreferences("teacher_name", ""));
        ConversationActivity conversation = Screens.open(chat);
        assertEquals("teacher-1001", conversation.title.getText().toString());
        for (String text : new String[]{"老师好", "请问口语怎么练？"}) {
            conversation.input.setText(text);
            Screens.tap(conversation.send);
        }
        // kept: the conversation opened again lists both, and no reply
        ConversationActivity again = Screens.open(chat);
        assertEquals(2, again.list.getAdapter().getCount());
        assertEquals("请问口语怎么练？", again.list.getAdapter().getItem(1));
    }
}
