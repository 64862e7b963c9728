/*
 * Checks the login flag and the upgrade prompt kept in preferences. init must run with the
 * application before each test, and the first assertions rely on the preferences being empty at
 * the start of a test.
 */
package com.example.test.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsPreferencesTest {

    @Before
    public void setUp() {
        ToolsPreferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loggedInOnlyWithARealTokenAndTheIdReadsAsANumber() {
        assertFalse(ToolsPreferences.isLogin());
        // Storing the NOT_LOGIN marker as the token still reads as logged out.
        ToolsPreferences.setPreferences("token", Constant.NOT_LOGIN);
        assertFalse(ToolsPreferences.isLogin());

        ToolsPreferences.setPreferences("token", "t-1");
        ToolsPreferences.setPreferences("id", "42");
        assertTrue(ToolsPreferences.isLogin());
        // The id stored as the string "42" reads back as the number 42 when asked with an int
        // default. An absent key gives back the default.
        assertEquals(42, ToolsPreferences.getPreferences("id", 0));
        assertEquals(0, ToolsPreferences.getPreferences("missing", 0));
    }

    @Test
    public void upgradeIsOfferedAgainOnlyForAVersionOtherThanTheDeclinedOne() {
        assertTrue(ToolsPreferences.needShowUpgrade(21));
        ToolsPreferences.setVersion(21);
        assertFalse(ToolsPreferences.needShowUpgrade(21));
        assertTrue(ToolsPreferences.needShowUpgrade(22));
    }
}
