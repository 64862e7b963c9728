/*
 * A Robolectric test runs one TPO listening lecture end to end against the stub server. ListenMain
 * opens for group 1, Lecture 1's row is downloaded and opened into ListenDetailActivity with its
 * media file, the passage is played, and two questions are answered through the choose and page
 * helpers. The report must then show one right and one wrong answer. Storage stats and a 300 ms
 * media length are set before the screens start.
 */
package com.alnoria.toefl.view.activities.tpo.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailSubjectFragment;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenReportActivity;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListenMainTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** From a TPO set's units: Lecture 1 is downloaded, opened with its audio, answered, submitted and reported. */
    @Test
    public void downloadedLectureIsAnsweredAndReported() throws Exception {
        Screens.newUser();
        // Media playback is set to 300 ms before the screens start.
        Screens.mediaPlays(300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // group_id is given as the string "1" together with the TPO name.
        final ListenMain units = Robolectric.buildActivity(ListenMain.class, new Intent(RuntimeEnvironment.getApplication(),
                ListenMain.class).putExtra("group_id", "1").putExtra("tpo_name", "TPO 1")).setup().get();
        final ListView rows = (ListView) units.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This waits for six on-screen rows, not just six adapter items, because the next
                // line reaches into child views.
                return rows.getChildCount() == 6;
            }
        }));
        Screens.tap(rows.getChildAt(1).findViewById(R.id.iv_listen_title));        // Lecture1: download
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is clicked only after TPO203state reads 3.
                return ToolsPreferences.getPreferences(5, "TPO203state", 0) == 3;
            }
        }));
        assertTrue(rows.getChildAt(1).isShown());
        // The item click goes to position 1, the Lecture 1 row whose download was just awaited.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent start = Screens.nextStarted(units, 2000);
        assertEquals(ListenDetailActivity.class.getName(), start.getComponent().getClassName());
        // The media path extra must name a file that exists, the one written by the download.
        assertTrue(new File(start.getStringExtra(Constant.tpoMediaPath)).isFile());

        final ListenDetailActivity exercise = Screens.open(start);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) exercise.findViewById(R.id.vp_listen_detail)).getAdapter() != null;   // the questions have come
            }
        }));
        Screens.tap(exercise, R.id.iv_listen_detail_play_btn);                  // the passage plays: its button shows pause
        // The drawable's source resource confirms that the button switched to the pause selector
        // once playback began.
        assertEquals(R.drawable.selector_tpo_listen_pause_button, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) exercise.findViewById(R.id.iv_listen_detail_play_btn)).getDrawable()).getCreatedFromResId());
        Screens.tap(exercise, R.id.tv_listen_detail_start_btn);
        choose(exercise, 0, 1);                  // B: right
        choose(exercise, 1, 0);                  // A: wrong, the key is C
        Screens.tap(exercise, R.id.tv_listen_detail_submit);

        Intent report = Screens.nextStarted(exercise, 5000);
        assertEquals(ListenReportActivity.class.getName(), report.getComponent().getClassName());
        final ListenReportActivity reportScreen = Screens.open(report);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must be shown at the same time, matching the one right and one wrong
                // choice made above.
                return Screens.visibleTexts(reportScreen).contains("错误:1") && Screens.visibleTexts(reportScreen).contains("正确:1");
            }
        }));
    }

    /**
     * Finds the question fragment whose "index" argument equals index and whose view exists; it
     * returns null when that page has no view yet.
     */
    private static ListenDetailSubjectFragment page(ListenDetailActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListenDetailSubjectFragment && f.getView() != null && f.getArguments().getInt("index") == index) {
                return (ListenDetailSubjectFragment) f;
            }
        }
        return null;
    }

    /** Swipes to the question's page and picks an option there. */
    private static void choose(ListenDetailActivity activity, int index, int option) {
        ((ViewPager) activity.findViewById(R.id.vp_listen_detail)).setCurrentItem(index);
        // The page must already have its view after the swipe; choose relies on page() finding it.
        ListView list = (ListView) page(activity, index).getView().findViewById(R.id.lv_listen_detail_subject_ordinary);
        Screens.tap(list);
        // Takes the on-screen child at the option's index as that option's row, which holds while
        // the list shows from its first row.
        View row = list.getChildAt(option);
        assertTrue(row.isShown());
        // The option is passed as both position and id to the item click.
        list.performItemClick(row, option, option);
    }
}
