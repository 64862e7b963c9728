/*
 * Checks that a back press does not close CountTimeActivity and that it finishes with result code
 * COMPLETED only once its countdown has run out.
 */
package com.alnoria.toefl.baofen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountTimeActivityTest {

    @Test
    public void closesWithCompletedOnlyAfterTheWholeCountdown() {
        ActivityController<CountTimeActivity> controller =
                Robolectric.buildActivity(CountTimeActivity.class).setup();
        CountTimeActivity activity = controller.get();

        activity.onBackPressed();
        // The main looper is advanced 2900 ms and the activity is still open; 200 ms more, 3100 ms
        // in all, passes the end of the countdown and it finishes.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(CountTimeActivity.COMPLETED, shadowOf(activity).getResultCode());
    }
}
