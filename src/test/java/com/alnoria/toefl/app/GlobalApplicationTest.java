/*
 * Checks that login state is what sits in shared preferences: writing the token and id keys
 * through the app's ToolsPreferences makes the base library's isLogin true and
 * GloableParameters.userInfo return them, and clear() brings back the not-logged-in token.
 */
package com.alnoria.toefl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.view.global.GloableParameters;
import com.example.test.base.utils.Constant;
import com.example.test.base.utils.ToolsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    @Test
    public void whatLoginStoresIsWhatRequestsReadUntilLogout() {
        // Robolectric starts each test with empty preferences, so before anything is written no
        // token is stored and the token reads as Constant.NOT_LOGIN.
        assertFalse(ToolsPreferences.isLogin());
        assertEquals(Constant.NOT_LOGIN, GloableParameters.userInfo.getToken());

        com.alnoria.toefl.utils.ToolsPreferences.setPreferences("token", "t-1");
        com.alnoria.toefl.utils.ToolsPreferences.setPreferences("id", "42");
        assertTrue(ToolsPreferences.isLogin());
        assertEquals("t-1", GloableParameters.userInfo.getToken());
        assertEquals("42", GloableParameters.userInfo.getId());

        com.alnoria.toefl.utils.ToolsPreferences.clear();
        assertFalse(ToolsPreferences.isLogin());
        assertEquals(Constant.NOT_LOGIN, GloableParameters.userInfo.getToken());
    }
}
