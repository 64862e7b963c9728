/*
 * Runs the retell units of the older list, shown by CloseTestActivity with retell extras, against
 * the stub server. One test hands in a retell for unit 1 through the retell service, downloads
 * that unit and checks the pass rate then shown on its row. The other fills the download slots so
 * unit 1 waits in a queue, then makes the device full and checks that tapping another unit drops
 * the waiting one. Both read and write the units' state through ToolsPreferences with 0 as the
 * first argument, matching the micro_resource extra.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.ReadAfterCommon;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.retell.RetellService;
import com.alnoria.toefl.view.activities.retell.RetellSubmitReq;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloseTestRetellTest {

    @BeforeClass
    public static void server() {
        // Runs once before the tests, so the stub server answers the list, the retell and the
        // downloads.
        StubServer.shared();
    }

    /** Retell units of the older list: a unit downloaded after a retell shows that retell's pass rate. */
    @Test
    public void downloadedUnitShowsTheRateOfItsLastRetell() throws Exception {
        Screens.newUser();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Both storage directories report room, so the download is not refused for space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloseTestActivity.class)
                .putExtra("title", "复述").putExtra("audio", "retell").putExtra("micro_resource", 0)
                .putExtra("net_path", Constant.RetellList);
        final CloseTestActivity units = Robolectric.buildActivity(CloseTestActivity.class, start).setup().get();
        final ListView list = (ListView) units.findViewById(R.id.lv);
        // Row 0 is the pull header, so three children means both units are shown.
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter() != null && list.getChildCount() >= 3));  // the pull header and two units
        assertTrue(Screens.visibleTexts(units).contains("Unit1"));

        // unit 1 is retold meanwhile (two of its three sentences passed), as the retell screen hands it in
        RetellSubmitReq retell = new RetellSubmitReq();
        retell.setUnitId(1);
        retell.setModuleType(2);
        // Three sentences with marks 1, 1 and 2: two passed of three.
        retell.setQuestionResult("1:1,2:1,3:2");
        // An array because the anonymous callback cannot assign a local variable.
        final boolean[] kept = new boolean[1];
        // Retrofit calls success or failure on completion; only success sets the flag, so a
        // failure ends in a failed wait.
        ServiceApi.getInstance().getServiceContract(RetellService.class).retellSubmit(retell, new Callback<ReadAfterCommon>() {
            @Override
            public void success(ReadAfterCommon common, Response response) {
                kept[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        assertTrue(Screens.waitFor(5000, () -> kept[0]));

        // Child 1 is unit 1's row, below the header.
        Screens.tap(list.getChildAt(1).findViewById(R.id.iv_down_zip));
        // State 3 marks the download of unit 1 as done.
        assertTrue(Screens.waitFor(5000, () -> ToolsPreferences.getPreferences(0, "retell1state", 0) == 3));
        // Two of three is 66.7%, shown as 66, so the rate is cut and not rounded.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(units).contains("通过率66%")));
    }

    /** With the device full, a queued unit is given up (not retried for ever) when another unit is tapped. */
    @Test
    public void queuedUnitIsDroppedWhenTheDeviceIsFull() throws Exception {
        Screens.newUser();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloseTestActivity.class)
                .putExtra("title", "复述").putExtra("audio", "retell").putExtra("micro_resource", 0)
                .putExtra("net_path", Constant.RetellList);
        final CloseTestActivity units = Robolectric.buildActivity(CloseTestActivity.class, start).setup().get();
        final ListView list = (ListView) units.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter() != null && list.getChildCount() >= 3));
        // Both units start as not downloaded, whatever an earlier test left.
        ToolsPreferences.setPreferences(0, "retell1state", 0);
        ToolsPreferences.setPreferences(0, "retell2state", 0);
        try {
            // With the count at three, a new download cannot start, so unit 1 is queued and its
            // state becomes 4.
            Constant.RTthreadNum = 3;                                     // three downloads running: unit 1 waits
            Screens.tap(list.getChildAt(1).findViewById(R.id.iv_down_zip));
            assertEquals(4, ToolsPreferences.getPreferences(0, "retell1state", 0));
            Constant.RTthreadNum = 0;
            // Zero free and available blocks: the device is now full.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
            // Tapping unit 2 with a full device gives up the queued unit 1: its state returns to 0
            // and the wait list empties.
            Screens.tap(list.getChildAt(2).findViewById(R.id.iv_down_zip));
            assertEquals(0, ToolsPreferences.getPreferences(0, "retell1state", 0));
            assertEquals(0, GloableParameters.onWaitData_Retell.size());
        } finally {
            Constant.RTthreadNum = 0;
            GloableParameters.onWaitData_Retell.clear();
            GloableParameters.onWaitDataAll.clear();
        }
    }
}
