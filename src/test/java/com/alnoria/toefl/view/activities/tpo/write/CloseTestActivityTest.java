/*
 * Runs the fill-in-the-blanks list of TPO units against the stub server: a unit's zip is
 * downloaded, its row opens the exercise, two blanks are filled and submitted, and the checked
 * rate is read from the screen. Storage space is registered with ShadowStatFs first, and the
 * download is followed through the state stored in preferences.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CloseTestActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before the test, so the stub server answers the unit list and the download.
        StubServer.shared();
    }

    /** Fill in the blanks, TPO units: a unit is downloaded, its blanks filled in and submitted, and the checked rate shown. */
    @Test
    public void unitIsDownloadedFilledInAndChecked() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        // the device has room for downloads
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Both the external and the data directory report 50000 free and available blocks out of
        // 100000.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // micro_resource 2 is also the first argument of the state preference read below.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloseTestActivity.class)
                .putExtra("title", "综合填空").putExtra("audio", "closetest").putExtra("micro_resource", 2)
                .putExtra("net_path", Constant.tpoList);
        final CloseTestActivity units = Robolectric.buildActivity(CloseTestActivity.class, start).setup().get();
        final ListView list = (ListView) units.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pull-to-refresh header takes row 0, so three children means both units are
                // laid out.
                return list.getAdapter() != null && list.getChildCount() >= 3;     // the pull header and two units
            }
        }));
        // Row 1 is the first unit; its download button starts fetching its zip.
        Screens.tap(Screens.row(list, 1).findViewById(R.id.iv_down_zip));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The unit's state preference reaching 3 marks the download as done.
                return ToolsPreferences.getPreferences(2, "closetest801state", 0) == 3;
            }
        }));
        // Tapping the downloaded row starts the exercise screen.
        Screens.tapRow(list, 1);
        Intent exercise = Screens.nextStarted(units, 2000);
        assertEquals(WriteTiankongActivity.class.getName(), exercise.getComponent().getClassName());
        final WriteTiankongActivity activity = Screens.open(exercise);

        List<EditText> blanks = new ArrayList<>();
        // Collects every EditText on the screen, one per blank.
        edits(activity.getWindow().getDecorView(), blanks);
        assertEquals(2, blanks.size());
        blanks.get(0).setText("disagrees");      // right
        blanks.get(1).setText("time");           // wrong: the key is "money"
        Screens.tap(activity, R.id.xm_pg_rl_tv_right);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One right blank of two gives 50%.
                return Screens.visibleTexts(activity).contains("正确率：50%");
            }
        }));
    }

    /**
     * Depth-first over the view tree, so blanks are added in layout order and index 0 is the first
     * blank.
     */
    private static void edits(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                edits(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
