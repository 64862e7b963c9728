package com.alnoria.toefl.module.personal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.newhome.view.NewHomePageActivity;
import com.alnoria.toefl.utils.ToolsPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * J38: "consult" in the personal centre fetches the user's teacher and chat token and keeps them;
 * the chat kit itself (RongCloud) is not available here, so no conversation opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultTeacherTest {

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    @Test
    public void consultFetchesTheTeacherAndOpensNoChat() throws Exception {
        Screens.newUser();
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
        Screens.openDrawer(home);
        Screens.tap(home, R.id.rl_consult);
        assertTrue(Screens.waitFor(5000, () -> "teacher-1001".equals(ToolsPreferences.getPreferences("rong_teacher_id", ""))));
        assertEquals("王老师", ToolsPreferences.getPreferences("teacher_name", ""));
        assertTrue(ToolsPreferences.getPreferences("rong_cloud_token", "").startsWith("rong-"));
    }
}
