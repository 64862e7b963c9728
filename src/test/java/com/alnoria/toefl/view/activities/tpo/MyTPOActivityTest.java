/*
 * Robolectric tests walk the TPO screens reached from MyTPOActivity, whose "type" extra is 1 in
 * the test that reaches ReadMain and 2 in the one that reaches ListenMain. Each step waits through
 * the list helper for a tab fragment's list to fill, taps a row and reads the Intent started next.
 * That Intent is checked for its target class and extras and is opened in turn. The chain runs
 * from set list to passages, and from question type to group to question screen to explanation
 * player. A separate test builds CCPlayerActivity directly with only an mId2 extra and toggles
 * full screen. Listening downloads need StatFs stats registered first.
 */
package com.alnoria.toefl.view.activities.tpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.CCPlayerActivity;
import com.alnoria.toefl.view.activities.tpo.listen.ListenMain;
import com.alnoria.toefl.view.activities.tpo.listen.fragment.ListenExerciseTypesFragment;
import com.alnoria.toefl.view.activities.tpo.newread.ReadMain;
import com.alnoria.toefl.view.activities.tpo.newread.ReadMainExerciseTypes;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExersiceTypeActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoReadingNewActivity;
import com.alnoria.toefl.view.tpo.TPOFragmentExerciseTypes;
import com.alnoria.toefl.view.tpo.TPOFragmentRead;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTPOActivityTest {

    /**
     * Runs once before the tests; the screens load their lists from the shared stub server.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** From the Advanced tab's TPO reading: the sets, a set's passages, a passage; and the question-type tab, its 讲解. */
    @Test
    public void readingSetsPassagesAndQuestionTypes() throws Exception {
        Screens.newUser();
        // Built and set up directly with type 1, the value under which the first tab lists TPO
        // sets that open ReadMain.
        final MyTPOActivity tpo = Robolectric.buildActivity(MyTPOActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTPOActivity.class).putExtra("type", 1)).setup().get();
        // At least two rows are needed, the pull header and one set, before row 1 can be tapped.
        ListView sets = list(tpo, TPOFragmentRead.class, 2);
        Screens.tapRow(sets, 1);                                               // TPO 1 (row 0 is the pull header)
        Intent next = Screens.nextStarted(tpo, 1000);
        assertEquals(ReadMain.class.getName(), next.getComponent().getClassName());
        final ReadMain passages = Screens.open(next);
        final ListView rows = (ListView) passages.findViewById(R.id.readmain_list);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact count of three passages is expected for TPO 1.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 3;
            }
        }));
        Screens.tapRow(rows, 0);
        Intent reading = Screens.nextStarted(passages, 1000);
        assertEquals(TpoReadingNewActivity.class.getName(), reading.getComponent().getClassName());
        // The first passage row must start the reader with Passage 301.
        assertEquals(301, reading.getIntExtra("Passage", 0));

        Screens.tap(tpo, R.id.rl1_tpo2);                                       // 题型练习
        // One row is enough here; after the tab switch the list comes from
        // TPOFragmentExerciseTypes.
        ListView types = list(tpo, TPOFragmentExerciseTypes.class, 1);
        Screens.tapRow(types, 1);                                              // 词汇题
        Intent typeIntent = Screens.nextStarted(tpo, 1000);
        assertEquals(ReadMainExerciseTypes.class.getName(), typeIntent.getComponent().getClassName());
        final ReadMainExerciseTypes groups = Screens.open(typeIntent);
        final ListView groupRows = (ListView) groups.findViewById(R.id.readmain_list);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A single group is expected for the tapped question type.
                return groupRows.getAdapter() != null && groupRows.getAdapter().getCount() == 1;
            }
        }));
        Screens.tapRow(groupRows, 0);
        Intent exercise = Screens.nextStarted(groups, 1000);
        assertEquals(TpoExersiceTypeActivity.class.getName(), exercise.getComponent().getClassName());
        // The group row must carry group_id 401 to the question screen.
        assertEquals(401, exercise.getIntExtra("group_id", 0));
        // 讲解 on the question bar opens the question's explanation video
        final TpoExersiceTypeActivity questions = Screens.open(exercise);
        // Waits until at least two fragments are attached before the question bar's 讲解 view is
        // tapped.
        assertTrue(Screens.waitFor(5000, () -> questions.getSupportFragmentManager().getFragments().size() >= 2));
        Screens.tap(questions, R.id.tv_TPOread_audio);
        Intent video = Screens.nextStarted(questions, 1000);
        assertEquals(CCPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The player must receive the question's first explanation id, cc4011, as mId1.
        assertEquals("cc4011", video.getStringExtra("mId1"));
    }

    /** TPO reading's 讲解 for a question whose first explanation id is empty (so no mId1 is sent): full screen and back keep the player. */
    @Test
    public void explanationWithoutFirstIdGoesFullScreenAndBack() throws Exception {
        // Only mId2 is supplied, which matches what the screen gets when the first explanation id
        // is empty.
        CCPlayerActivity player = Robolectric.buildActivity(CCPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CCPlayerActivity.class).putExtra("mId2", "cc4011")).setup().get();
        Screens.tap(player, R.id.flex_screen);                 // 全屏
        Screens.tap(player, R.id.iv_teacher_video);            // 退出全屏
        // After entering and leaving full screen, the analize1 view must still be in the layout
        // and the activity must not be finishing.
        assertTrue(player.findViewById(R.id.analize1) != null);
        assertFalse(player.isFinishing());
    }

    /** From the Advanced tab: a TPO set opens its six conversations and lectures; a question type its units, one downloaded and opened. */
    @Test
    public void listeningSetsAndQuestionTypes() throws Exception {
        Screens.newUser();
        // Type 2 gives the listening set list, whose rows open ListenMain.
        MyTPOActivity tpo = Robolectric.buildActivity(MyTPOActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTPOActivity.class).putExtra("type", 2)).setup().get();
        Screens.tapRow(list(tpo, TPOFragmentRead.class, 2), 1);
        Intent next = Screens.nextStarted(tpo, 1000);
        assertEquals(ListenMain.class.getName(), next.getComponent().getClassName());
        final ListenMain units = Screens.open(next);
        final ListView rows = (ListView) units.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A TPO set is expected to list six units.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 6;
            }
        }));
        assertTrue(Screens.visibleTexts(units).contains("TPO 1"));

        // by question type: a type's unit is downloaded, then opens the exercise
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Both the external storage and data directories get StatFs answers of 100000 blocks, with
        // 50000 free and 50000 available, before a download is started.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Screens.tap(tpo, R.id.rl1_tpo2);
        // The type tab's list is an ExpandableListView, which list() finds under R.id.lv.
        final ExpandableListView types = (ExpandableListView) list(tpo, ListenExerciseTypesFragment.class, 1);
        // Tapping row 0 expands the first type so that its children become rows.
        Screens.tapRow(types, 0);
        // The wait for the expanded child is not asserted; the tap that follows is what has to
        // succeed.
        Screens.waitFor(500, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getChildCount() >= 2;
            }
        });
        Screens.tapRow(types, 1);                                              // 主旨综合连贯题
        Intent byType = Screens.nextStarted(tpo, 1000);
        // An Intent started from the type list carries from=1 into ListenMain.
        assertEquals(1, byType.getIntExtra("from", 0));
        final ListenMain typeUnits = Screens.open(byType);
        final ListView typeRows = (ListView) typeUnits.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must be 1, so the row view exists before the test taps inside it.
                return typeRows.getAdapter() != null && typeRows.getAdapter().getCount() == 1 && typeRows.getChildCount() == 1;
            }
        }));
        // Tapping the row's title icon starts that unit's download.
        Screens.tap(Screens.row(typeRows, 0).findViewById(R.id.iv_listen_title));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The unit is opened only after its TPO201state preference, in preference file 5,
                // reads 3.
                return ToolsPreferences.getPreferences(5, "TPO201state", 0) == 3;
            }
        }));
        Screens.tapRow(typeRows, 0);
        Intent exercise = Screens.nextStarted(typeUnits, 5000);
        assertEquals(ListenDetailActivity.class.getName(), exercise.getComponent().getClassName());
        // The opened exercise must be passage 201, the unit whose state was just checked.
        assertEquals(201, exercise.getIntExtra("passage_id", 0));
    }

    /** The list of a tab's fragment once it holds the given number of rows (pull header included). */
    private static ListView list(final MyTPOActivity tpo, final Class<? extends Fragment> type, final int rows) throws Exception {
        // A one-element array lets the Callable hand the found list back out of the wait.
        final ListView[] found = new ListView[1];
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every fragment is scanned on each poll; if more than one matches, the last one
                // wins.
                for (Fragment f : tpo.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        // ListenExerciseTypesFragment keeps its list under R.id.lv, and the other
                        // tab fragments under R.id.xm_pg_lv.
                        found[0] = (ListView) f.getView().findViewById(f instanceof ListenExerciseTypesFragment ? R.id.lv : R.id.xm_pg_lv);
                    }
                }
                // The condition holds once a list is found whose adapter has at least the
                // requested rows, pull header counted.
                return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() >= rows;
            }
        }));
        return found[0];
    }
}
