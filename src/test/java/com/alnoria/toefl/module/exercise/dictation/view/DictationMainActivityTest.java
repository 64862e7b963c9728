/*
 * Runs the legacy unit list from download through exercise to report against the stub server. The
 * test deletes unit tx31's 1.txt, so the first tap on the unit downloads it; it waits for the
 * file, taps again to start the exercise, fills all six slots with the right words and submits. A
 * freshly opened list then routes the same tap to the report. open waits for the grid's two units,
 * tapUnit clicks a laid-out grid cell, and blanks with collect gather every slot from the sentence
 * fragments in view order.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DictationMainActivityTest {

    @BeforeClass
    public static void server() {
        // Starts the shared stub server once for the class.
        StubServer.shared();
    }

    /** From the legacy unit list: Unit 1 is downloaded, done and graded; the list then opens its report. */
    @Test
    public void unitFromTheListIsDoneThenReported() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(300);
        // Storage stats are registered for both roots, so space queries during the download return
        // these counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // With the unit's 1.txt gone, the first tap below has to fetch it; the wait then polls for
        // the file to reappear.
        FileOperate.deleteFile(FileOperate.createAudioFolder(Constant.DICTATION) + "/tx31/1.txt");    // not on this device yet
        DictationMainActivity list = open();
        tapUnit(list, 0);                                                   // downloads
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(FileOperate.createAudioFolder(Constant.DICTATION) + "/tx31/1.txt").isFile();
            }
        }));
        // Once the file exists, the same cell starts the exercise, with "tx31" as its path.
        tapUnit(list, 0);
        Intent start = Screens.nextStarted(list, 1000);
        assertEquals("tx31", start.getStringExtra("path"));
        final DictationExerciseActivity exercise = Screens.open(start);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six slots: two per sentence across the three pages.
                return blanks(exercise).size() == 6;
            }
        }));
        List<EditText> slots = blanks(exercise);
        for (int i = 0; i < slots.size(); i++) {
            // Each slot gets its sentence's key word in slot order, so every blank is right.
            slots.get(i).setText(new String[]{"library", "nine", "submit", "essays", "experiment", "success"}[i]);
        }
        ((ViewPager) exercise.findViewById(R.id.vp)).setCurrentItem(2);        // the last sentence holds the submit button
        Screens.tap(exercise, R.id.submit);
        Intent done = Screens.nextStarted(exercise, 5000);
        assertEquals(DictationReportActivity.class.getName(), done.getComponent().getClassName());

        // the unit now has a rate: the list opens its report, which asks the server for the result
        list = open();
        tapUnit(list, 0);
        final DictationReportActivity report = Screens.open(Screens.nextStarted(list, 1000));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "100" is expected because every blank was right.
                return ((TextView) report.findViewById(R.id.tv_style)).getText().toString().contains("100");       // every blank right
            }
        }));
    }

    private static DictationMainActivity open() throws Exception {
        DictationMainActivity list = Robolectric.buildActivity(DictationMainActivity.class).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.topicGridView);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid is ready once it shows exactly two unit cells.
                return grid.getChildCount() == 2;
            }
        }));
        return list;
    }

    private static void tapUnit(DictationMainActivity list, int position) {
        GridView grid = (GridView) list.findViewById(R.id.topicGridView);
        Screens.tap(grid);
        View unit = grid.getChildAt(position);
        // The cell must be shown with a non-zero height before performItemClick, so an unlaid-out
        // cell fails here and not later.
        assertTrue(unit.isShown() && unit.getHeight() > 0);
        grid.performItemClick(unit, position, position);
    }

    /** The answer slots of every sentence page. */
    private static List<EditText> blanks(DictationExerciseActivity activity) {
        List<EditText> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only DictationFragment pages that have a view are searched.
            if (f instanceof DictationFragment && f.getView() != null) {
                collect(f.getView().findViewById(R.id.answer_sheets), out);
            }
        }
        return out;
    }

    /**
     * Depth-first, so slots keep their layout order across pages.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
