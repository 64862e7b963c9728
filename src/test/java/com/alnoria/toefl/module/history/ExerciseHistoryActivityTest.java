package com.alnoria.toefl.module.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenReportActivity;
import com.alnoria.toefl.module.plan.PlanItems;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.alnoria.toefl.module.exercise.dictation.view.DictationExerciseActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * The exercises a user has done, from the server, grouped by day; the list is refreshed (its
 * rows bound again) and a row opens the exercise again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseHistoryActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void doneExercisesListedAndReopened() throws Exception {
        int userId = Screens.newUser().result.getId();
        // 背诵 1 (day 1) and 语法 第2组 (day 2) are two exercises, each named for itself
        StartRoutes.exerciseDone(userId, 1021, 120);
        Thread.sleep(5);
        StartRoutes.exerciseDone(userId, 1028, 60);

        ExerciseHistoryActivity screen = Screens.openFromHome(R.id.layout_exercises_record);   // the drawer's "exercise record"
        final ListView list = (ListView) screen.findViewById(R.id.lv_history);
        // 今天的标题, 然后最新做的在前
        assertTrue(Screens.waitFor(5000, () -> list.getAdapter().getCount() == 3));
        // pulled down again: the rows are bound anew onto the views they had
        screen.onHeaderRefresh(null);
        Screens.elapse(300);
        assertTrue(Screens.waitFor(5000, () -> list.getChildCount() == 3));
        View grammar = list.getChildAt(1);
        assertEquals("语法 语法 第2组", ((TextView) grammar.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("背诵 背诵 1", ((TextView) list.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("托福基础30天", ((TextView) grammar.findViewById(R.id.tv_sub_title)).getText().toString());

        Screens.tap(grammar.findViewById(R.id.rl_content));
        Intent redo = Screens.nextStarted(screen, 1000);
        assertEquals(GrammarActivity.class.getName(), redo.getComponent().getClassName());
        assertEquals(1028, redo.getIntExtra("custom_exercise_id", 0));
    }

    /** A done exercise whose unit is not on the device: its download icon fetches it, then the row opens it. */
    @Test
    public void notDownloadedRowIsFetchedThenReopened() throws Exception {
        int userId = Screens.newUser().result.getId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ToolsPreferences.setPreferences("download_wifiHint", 1);     // the mobile-data notice was seen
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        String folder = FileOperate.createAudioFolder(Constant.DICTATION);
        FileOperate.deleteFile(folder + "/tx31.zip");                // not on this device yet
        FileOperate.deleteFile(folder + "/tx31/1.txt");
        StartRoutes.exerciseDone(userId, 1013, 90);                  // 听写 Unit 1, its zip tx31

        ExerciseHistoryActivity screen = Screens.openFromHome(R.id.layout_exercises_record);
        final ListView list = (ListView) screen.findViewById(R.id.lv_history);
        assertTrue(Screens.waitFor(5000, () -> list.getChildCount() == 2));
        final View row = list.getChildAt(1);
        assertTrue(!row.findViewById(R.id.rl_content).hasOnClickListeners());
        Screens.tap(row.findViewById(R.id.iv_down));                 // 下载
        assertTrue(Screens.waitFor(5000, () -> list.getChildAt(1).findViewById(R.id.rl_content).hasOnClickListeners()));
        assertTrue(new java.io.File(folder + "/tx31/1.txt").isFile());
        Screens.tap(list.getChildAt(1).findViewById(R.id.rl_content));
        Intent redo = Screens.nextStarted(screen, 1000);
        assertEquals(DictationExerciseActivity.class.getName(), redo.getComponent().getClassName());
        assertEquals("tx31", redo.getStringExtra("path"));
    }

    /**
     * A TPO listening exercise of the plan (module 5), submitted: it is done and listed; its row
     * fetches the audio and the question file, then opens the exercise again.
     */
    @Test
    public void submittedTpoListeningIsListedFetchedAndReopened() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ModuleItem item = PlanItems.item(5, 1, 201, 1, "TPO 1 Conversation 1", "/tpo/audio/tpo1-c1.wav");
        item.setId(3018);                                            // the plan's row (plan day 301)
        final ListenDetailActivity listen = Screens.open(PlanItems.open(item));
        final ViewPager pages = (ViewPager) listen.findViewById(R.id.vp_listen_detail);
        assertTrue(Screens.waitFor(5000, () -> pages.getAdapter() != null));
        Screens.tap(listen, R.id.tv_listen_detail_start_btn);
        Screens.waitFor(500, () -> false);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);     // the last question shows 提交
        Screens.tap(listen, R.id.tv_listen_detail_submit);
        assertEquals(ListenReportActivity.class.getName(), Screens.nextStarted(listen, 5000).getComponent().getClassName());

        String folder = FileOperate.createAudioFolder(DownloadManager.TPOLISTEN) + "/1";
        FileOperate.deleteFile(folder + "/tpo1-c1.wav");             // neither file is on this device yet
        FileOperate.deleteFile(folder + "/201");
        ExerciseHistoryActivity screen = Screens.openFromHome(R.id.layout_exercises_record);
        final ListView list = (ListView) screen.findViewById(R.id.lv_history);
        assertTrue(Screens.waitFor(5000, () -> list.getChildCount() == 2));
        Screens.tap(list.getChildAt(1).findViewById(R.id.iv_down));  // 下载: the audio, then the question file
        assertTrue(Screens.waitFor(5000, () -> list.getChildAt(1).findViewById(R.id.rl_content).hasOnClickListeners()));
        assertTrue(new java.io.File(folder + "/201").isFile());
        Screens.tap(list.getChildAt(1).findViewById(R.id.rl_content));
        Intent redo = Screens.nextStarted(screen, 1000);
        assertEquals(ListenDetailActivity.class.getName(), redo.getComponent().getClassName());
        assertEquals(3018, redo.getIntExtra("custom_exercise_id", 0));
        final ListenDetailActivity again = Screens.open(redo);
        assertTrue(Screens.waitFor(5000, () -> ((ViewPager) again.findViewById(R.id.vp_listen_detail)).getAdapter() != null));
    }
}
