/*
 * Opens each unit-list screen of the basic page against the shared stub server. Each test waits
 * for its list to fill, taps a unit and checks which screen starts with which extras. The
 * vocabulary test goes furthest: it answers four words, hands them in, reopens the list on the
 * best result and redoes the wrong word. Sound-meaning, read-after and retell first tap a download
 * and wait until a state preference reads 3. They register disk space so free-space checks pass.
 * Every test begins with Screens.newUser().
 */
package com.alnoria.toefl.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocaExercise;
import com.alnoria.toefl.module.exercise.vocabulary.VocabularyExerAnswer;
import com.alnoria.toefl.module.exercise.vocabulary.VocabularyViewPage;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.activities.grammar.GrammerExcersisActivity;
import com.alnoria.toefl.view.activities.listenvocabulary.ListenVocaMain;
import com.alnoria.toefl.view.activities.readafter.ReadAfterDetailActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterListActivity;
import com.alnoria.toefl.view.activities.readafter.ReadAfterMainActivity;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.view.activities.vocabulary.VocabularyMain;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/** The unit lists of the older main screen's 基础 page load, and a unit opens its exercise. */
@RunWith(RobolectricTestRunner.class)
public class BasicTabListsTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void vocabularyUnitsLoadAndAUnitOpensItsWords() throws Exception {
        Screens.newUser();
        VocabularyMain units = Robolectric.buildActivity(VocabularyMain.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) units.findViewById(R.id.vocabulary_main_listview);
        // The stub data gives two units. "Unit 2" must be among the visible texts.
        assertTrue(Screens.waitFor(5000, () -> grid.getChildCount() == 2));
        assertTrue(Screens.visibleTexts(units).contains("Unit 2"));
        Screens.tapRow(grid, 0);
        Intent words = Screens.nextStarted(units, 1000);
        assertEquals(VocabularyViewPage.class.getName(), words.getComponent().getClassName());
        VocabularyViewPage page = Screens.open(words);
        // wordsAllList is a static list the page fills. Group 1 has four words.
        assertTrue(Screens.waitFor(5000, () -> GloableParameters.wordsAllList.size() == 4));   // group 1's four words
        // the instructions are read, then the countdown starts the words
        assertTrue(Screens.waitFor(2000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        // Tapping delete_certain on the instruction dialog must lead the page to start
        // CountTimeActivity within 1000 ms.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));
        assertEquals(CountTimeActivity.class.getName(), Screens.nextStarted(page, 1000).getComponent().getClassName());

        // each word's meaning is picked (candid wrongly), the last page's 提交 hands in the unit
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.lvoca_viewpage);
        // The choice is picked by the pager's current page: a, b, a and d for pages 0 to 3.
        // candid, on page 2, gets ll_a, the wrong choice, so three of four are right.
        for (final String word : new String[]{"abandon", "brief", "candid", "diminish"}) {
            // Waits for both the word label and a shown page. shownPage is called again for the
            // tap in case the shown page changed.
            assertTrue(Screens.waitFor(3000, () -> word.equals(((TextView) page.findViewById(R.id.vocabulary_tv_word)).getText().toString())
                    && shownPage(pager) != null));
            Screens.tap(shownPage(pager).findViewById(new int[]{R.id.ll_a, R.id.ll_b, R.id.ll_a, R.id.ll_d}[pager.getCurrentItem()]));
        }
        // The submit view is shown only on the last page.
        assertTrue(Screens.waitFor(3000, () -> shownPage(pager).findViewById(R.id.submit).isShown()));
        Screens.tap(shownPage(pager).findViewById(R.id.submit));
        assertEquals(VocabularyExerAnswer.class.getName(), Screens.nextStarted(page, 5000).getComponent().getClassName());

        // the unit, now done, opens the user's best result: its wrong word, and 错题重做 drills it
        units = Robolectric.buildActivity(VocabularyMain.class).setup().get();
        final AdapterView<?> done = (AdapterView<?>) units.findViewById(R.id.vocabulary_main_listview);
        // isShown is added because the grid can already hold its rows before it is on screen.
        assertTrue(Screens.waitFor(5000, () -> done.isShown() && done.getChildCount() == 2));
        Screens.tapRow(done, 0);
        final VocabularyExerAnswer answer = Screens.open(Screens.nextStarted(units, 1000));
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(answer).contains("candid")));
        // The second visible text carries the best result. Three of four right gives 正确率:75%.
        assertTrue(Screens.visibleTexts(answer).get(1).startsWith("最好成绩：正确率:75%"));
        Screens.tap(answer, R.id.tv_redo_wrong);
        VocabularyViewPage redo = Screens.open(Screens.nextStarted(answer, 1000));
        // The redo opens on candid, the one word answered wrongly.
        assertEquals("candid", ((TextView) redo.findViewById(R.id.vocabulary_tv_word)).getText().toString());
    }

    /** The current page of a ViewPager of fixed views, once shown. */
    private static View shownPage(android.support.v4.view.ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A child is the current page when its left edge sits at currentItem times the pager's
            // width and it is shown. The result is null before layout or when no child sits at
            // that offset.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth() && child.isShown()) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void grammarUnitsLoadAndAUnitOpensItsQuestions() throws Exception {
        Screens.newUser();
        GrammerExcersisActivity units = Robolectric.buildActivity(GrammerExcersisActivity.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) units.findViewById(R.id.topicGrid);   // 语法重点
        assertTrue(Screens.waitFor(5000, () -> grid.getChildCount() > 0));
        Screens.tapRow(grid, 0);
        Intent exercise = Screens.nextStarted(units, 1000);
        assertEquals(GrammarActivity.class.getName(), exercise.getComponent().getClassName());
        // The first unit's intent must carry groupId 1.
        assertEquals(1, exercise.getIntExtra("groupId", 0));
        GrammarActivity questions = Screens.open(exercise);
        // The exercise starts its countdown screen within 5000 ms of opening.
        assertEquals(CountTimeActivity.class.getName(), Screens.nextStarted(questions, 5000).getComponent().getClassName());
    }

    @Test
    public void soundAndMeaningUnitIsDownloadedAndOpens() throws Exception {
        Screens.newUser();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        final ListenVocaMain main = Robolectric.buildActivity(ListenVocaMain.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.lv_left);   // 听音辨词
        assertTrue(Screens.waitFor(5000, () -> grid.getChildCount() == 1));
        Screens.tap(grid.getChildAt(0).findViewById(R.id.ll_bg));   // download
        // The row is tapped only after the preference tybc21state reads 3.
        assertTrue(Screens.waitFor(5000, () -> ToolsPreferences.getPreferences("tybc21state", 0) == 3));
        Screens.tapRow(grid, 0);
        Intent exercise = Screens.nextStarted(main, 1000);
        assertEquals(ListenVocaExercise.class.getName(), exercise.getComponent().getClassName());
        // The intent carries group_id 21 for the single unit.
        assertEquals(21, exercise.getIntExtra("group_id", 0));
        ListenVocaExercise words = Screens.open(exercise);
        assertEquals(CountTimeActivity.class.getName(), Screens.nextStarted(words, 5000).getComponent().getClassName());

        // the sentence tab (听音辨句) lists its units too
        Screens.tap(main, R.id.rb_setence);
        // fragments.get(1) is the sentence tab. Its view is null until the fragment creates it,
        // hence the null checks.
        assertTrue(Screens.waitFor(5000, () -> {
            View tab = main.fragments.get(1).getView();
            View sentences = tab == null ? null : tab.findViewById(R.id.lv_left);
            return sentences != null && sentences.isShown() && ((AdapterView<?>) sentences).getChildCount() == 1;
        }));
    }

    /** A sentence of the read-after unit list opens the read-after screen on that unit. */
    @Test
    public void readAfterUnitListOpensItsSentenceInTheUnit() throws Exception {
        Screens.newUser();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        final ReadAfterMainActivity main = Robolectric.buildActivity(ReadAfterMainActivity.class).setup().get();
        // The read-after list uses the same list id as the vocabulary screen.
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.vocabulary_main_listview);
        assertTrue(Screens.waitFor(5000, () -> grid.isShown() && grid.getChildCount() > 0));
        Screens.tap(grid.getChildAt(0).findViewById(R.id.ll_bg));   // download unit 1
        // The download state is stored under the unit's zip address followed by "state".
        final String zip = StubServer.shared().baseUrl() + "/resources/speaking/readafter/unit1.zip";
        assertTrue(Screens.waitFor(5000, () -> ToolsPreferences.getPreferences(0, zip + "state", 0) == 3));
        Screens.tapRow(grid, 0);
        final ReadAfterListActivity sentences = Screens.open(Screens.nextStarted(main, 1000));
        final AdapterView<?> list = (AdapterView<?>) sentences.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> list.isShown() && list.getChildCount() > 1));
        // Tapping the second sentence still passes the unit, so group_id is 1 rather than the row.
        Screens.tapRow(list, 1);
        Intent detail = Screens.nextStarted(sentences, 1000);
        assertEquals(ReadAfterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("group_id", 0));
        final ReadAfterDetailActivity screen = Screens.open(detail);
        // This prompt shows before any recording has been made.
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("请先听原音跟读录音，录音后显示句子")));
    }

    /** A sentence of the retell unit list opens the retell screen on that sentence, not on the first. */
    @Test
    public void retellUnitListOpensTheTappedSentence() throws Exception {
        Screens.newUser();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // With moduleType 2, the same main screen leads on to RetellDetail instead of
        // ReadAfterDetailActivity, as checked further down.
        Intent retell = new Intent(RuntimeEnvironment.getApplication(), ReadAfterMainActivity.class).putExtra("moduleType", 2);
        final ReadAfterMainActivity main = Robolectric.buildActivity(ReadAfterMainActivity.class, retell).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.vocabulary_main_listview);
        assertTrue(Screens.waitFor(5000, () -> grid.isShown() && grid.getChildCount() > 0));
        final String zip = StubServer.shared().baseUrl() + "/resources/speaking/readafter/unit1.zip";
        // The download is tapped only when the state is not yet 3. Its key is the same zip address
        // the read-after test uses.
        if (ToolsPreferences.getPreferences(0, zip + "state", 0) != 3) {
            Screens.tap(grid.getChildAt(0).findViewById(R.id.ll_bg));   // download unit 1
        }
        assertTrue(Screens.waitFor(5000, () -> ToolsPreferences.getPreferences(0, zip + "state", 0) == 3));
        Screens.tapRow(grid, 0);
        final ReadAfterListActivity sentences = Screens.open(Screens.nextStarted(main, 1000));
        final AdapterView<?> list = (AdapterView<?>) sentences.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, () -> list.isShown() && list.getChildCount() > 1));
        Screens.tapRow(list, 1);                                     // sentence 2
        Intent detail = Screens.nextStarted(sentences, 1000);
        assertEquals(RetellDetail.class.getName(), detail.getComponent().getClassName());
        final RetellDetail screen = Screens.open(detail);
        final ViewPager pages = (ViewPager) screen.findViewById(R.id.vp);
        // The counter text "2/3" and current item 1 (zero-based) both mean the second of three
        // sentences, not the first.
        assertTrue(Screens.waitFor(5000, () -> pages.getAdapter() != null));
        assertTrue(Screens.visibleTexts(screen).contains("2/3"));
        assertEquals(1, pages.getCurrentItem());
    }
}
