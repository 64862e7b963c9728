/*
 * Tests the plan hub, opened through open with a plan id and joinPlan set. Each test creates a new
 * user and waits for the plan to load. It then finds rows by their visible text, taps them, and
 * checks which activity the hub starts through Screens.nextStarted. The long test walks every row
 * of plans 1 and 3 and records, per title, the class each one opened. It compares that record with
 * the expected map, then opens the video tab. find is the depth-first text search used throughout.
 */
package com.alnoria.toefl.module.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.composite.tongue.CompositeTongueActivity;
import com.alnoria.toefl.module.exercise.comprehensive.writing.view.ComprehensiveWritingActivity;
import com.alnoria.toefl.module.exercise.computerexercise.composition.view.ComputerExerciseCompositionActivity;
import com.alnoria.toefl.module.exercise.computerexercise.tongue.ComputerExerciseTongueActivity;
import com.alnoria.toefl.module.exercise.dictate.DictateExerciseActivity;
import com.alnoria.toefl.module.exercise.dictation.view.DictationExerciseActivity;
import com.alnoria.toefl.module.exercise.dictationfilling.view.DictationFillingActivity;
import com.alnoria.toefl.module.exercise.grammar.view.GrammarActivity;
import com.alnoria.toefl.module.exercise.independent.tongue.IndependentTongueActivity;
import com.alnoria.toefl.module.exercise.listen.ListeningExercisesActivity;
import com.alnoria.toefl.module.exercise.listeningcomprehension.ListenDetailActivity;
import com.alnoria.toefl.module.exercise.prestudy.view.PreStudyActivity;
import com.alnoria.toefl.module.exercise.soundmeaning.view.ListenVocaExercise;
import com.alnoria.toefl.module.exercise.template.view.TemplateOverrideActivity;
import com.alnoria.toefl.module.pay.view.ChooseCourseActivity;
import com.alnoria.toefl.module.playback.view.PlayBackActivity;
import com.alnoria.toefl.view.activities.completion.CompletionExerciseActivity;
import com.alnoria.toefl.view.activities.dictation.DictationActivity;
import com.alnoria.toefl.view.activities.memory.MemoryQuestionDetailActivity;
import com.alnoria.toefl.view.activities.new_sentence_speaking.NewSentenceSpeaking;
import com.alnoria.toefl.view.activities.readafter.ReadAfterDetailActivity;
import com.alnoria.toefl.view.activities.recitation.RecitationDetailActivity;
import com.alnoria.toefl.view.activities.retell.RetellDetail;
import com.alnoria.toefl.view.activities.sentence_speaking.SentenceSpeaking;
import com.alnoria.toefl.view.activities.speak.SpeakDetailActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoExersiceTypeActivity;
import com.alnoria.toefl.view.activities.tpo.newread.TpoReadingNewActivity;
import com.alnoria.toefl.view.activities.translate.TranslateActivity;
import com.alnoria.toefl.view.activities.words.WordsListActivity;
import com.alnoria.toefl.utils.ToolsPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * The plan hub shows the plan day by day. Opening a free plan joins it; the day's exercises
 * open through the plan dispatcher; a paid plan is offered for sale.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPlanActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    private static NewPlanActivity open(int planId) {
        // joinPlan is set, and the first test relies on it: plan 1 is joined as soon as it opens,
        // which hides the join bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPlanActivity.class)
                .putExtra("planId", planId).putExtra("joinPlan", true);
        // setup runs create, start and resume, so the hub's requests are under way when open
        // returns.
        return Robolectric.buildActivity(NewPlanActivity.class, intent).setup().get();
    }

    @Test
    public void freePlanIsJoinedAndItsDayOpensTheExercises() throws Exception {
        Screens.newUser();
        final NewPlanActivity plan = open(1);
        final TextView progress = (TextView) plan.findViewById(R.id.tv_plan_progress);
        // joined on opening: the server answers the plan as followed, the join bar goes away
        Screens.waitFor(5000, () -> progress.getText().length() > 0
                && plan.findViewById(R.id.tv_plan_action).getVisibility() == View.GONE);
        // The progress line reads day 1 of 3 and 0 of 20 done today.
        assertEquals("Day 1/3  今日已完成 0/20", progress.getText().toString());
        // the day's list is longer than the test screen: scroll to its last row, as a user would
        RecyclerView list = (RecyclerView) plan.findViewById(R.id.rvToDoList);
        // RecyclerView binds only the rows near the viewport. Without the scroll, the last row's
        // text would not be in the view tree.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.visibleTexts(plan).contains("语法 第1组"));

        // The click listener sits on the row container content_layout, not on the title text. The
        // loop therefore climbs parents from the matching TextView up to it.
        View row = find(plan.getWindow().getDecorView(), "语法 第1组");
        while (row.getId() != R.id.content_layout) {
            row = (View) row.getParent();
        }
        Screens.tap(row);
        // Waits up to 1 s for the next started activity; it returns null if none starts.
        Intent exercise = Screens.nextStarted(plan, 1000);
        assertEquals(GrammarActivity.class.getName(), exercise.getComponent().getClassName());
    }

    @Test
    public void paidPlanIsOfferedForSale() throws Exception {
        Screens.newUser();
        final NewPlanActivity plan = open(2);
        final TextView action = (TextView) plan.findViewById(R.id.tv_plan_action);
        // For a paid plan the action bar stays visible and offers the purchase rather than
        // joining.
        Screens.waitFor(5000, () -> action.getVisibility() == View.VISIBLE);
        assertEquals(plan.getString(R.string.buy_plan), action.getText().toString());
        Screens.tap(action);
        Intent buy = Screens.nextStarted(plan, 5000);
        assertEquals(ChooseCourseActivity.class.getName(), buy.getComponent().getClassName());
        // The good id for plan 2 is 501, the same good that ChooseCourseActivityTest buys.
        assertEquals(501, buy.getIntExtra("goodId", 0));
    }

    /**
     * Each exercise row of the free plans' first days opens its own screen; a row with a resource
     * opens once its download icon has fetched it.
     */
    @Test
    public void everyExerciseRowOpensItsScreen() throws Exception {
        Screens.newUser();
        // Grants storage reading up front, so downloads go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A value of 1 marks the mobile-data notice as already shown, so a download tap starts the
        // download at once.
        ToolsPreferences.setPreferences("download_wifiHint", 1);     // the mobile-data notice was seen
        // Reports ample free space on external storage and the data directory, so any space check
        // before a download passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Screens.mediaPlays(300);                                     // the TPO listening screens play their audio
        // Maps each row title to the activity class its tap must start. Two titles share
        // ListenVocaExercise, and two share ListenDetailActivity.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("听写 Unit 1", DictationExerciseActivity.class);
        screens.put("听写 Unit 2", DictateExerciseActivity.class);
        screens.put("听音辨词 1", ListenVocaExercise.class);
        screens.put("听音辨句 1", ListenVocaExercise.class);
        screens.put("精听 1", ListeningExercisesActivity.class);
        screens.put("跟读 Unit 1", ReadAfterDetailActivity.class);
        screens.put("复述 Unit 2", RetellDetail.class);
        screens.put("朗读 1", SpeakDetailActivity.class);
        screens.put("背诵 1", RecitationDetailActivity.class);
        screens.put("独立口语 1", IndependentTongueActivity.class);
        screens.put("上机口语 1", ComputerExerciseTongueActivity.class);
        screens.put("综合口语 1", CompositeTongueActivity.class);
        screens.put("句子口语 1", SentenceSpeaking.class);
        screens.put("句子复述 2", NewSentenceSpeaking.class);
        screens.put("Lesson 1 预习", PreStudyActivity.class);
        screens.put("TPO 写作 1", ComputerExerciseCompositionActivity.class);
        screens.put("综合写作 1", ComprehensiveWritingActivity.class);
        screens.put("综合填空 TPO 1", CompletionExerciseActivity.class);
        screens.put("记忆写作 1", MemoryQuestionDetailActivity.class);
        screens.put("模板覆写 1", TemplateOverrideActivity.class);
        screens.put("翻译 第1组", TranslateActivity.class);
        screens.put("单词表 第1组", WordsListActivity.class);
        screens.put("拼写 第1组", DictationFillingActivity.class);
        screens.put("句子听写 第1组", DictationActivity.class);
        screens.put("TPO 1 Conversation 1", ListenDetailActivity.class);
        screens.put("主旨综合连贯题 第1组", ListenDetailActivity.class);
        screens.put("TPO 1 Passage 1", TpoReadingNewActivity.class);
        screens.put("词汇题 第1组", TpoExersiceTypeActivity.class);
        // the TPO rows' screens show the stand-in's passage or question group they name
        Map<String, String> contents = new HashMap<>();
        contents.put("TPO 1 Conversation 1", "Student: Excuse me, is this where I return library books?");
        contents.put("主旨综合连贯题 第1组", "Student: Excuse me, is this where I return library books?");
        contents.put("TPO 1 Passage 1", "The Origins of Cetaceans");
        contents.put("词汇题 第1组", "The word \"obvious\" in the passage is closest in meaning to");
        Map<String, String> opened = new HashMap<>();
        // Plans 1 and 3 together hold every title in the map. Any title not found leaves no entry,
        // and the final check reports it.
        for (int planId : new int[]{1, 3}) {
            final NewPlanActivity plan = open(planId);
            final RecyclerView list = (RecyclerView) plan.findViewById(R.id.rvToDoList);
            // The loop starts only once rows exist and the plan has been joined.
            Screens.waitFor(5000, () -> list.getAdapter().getItemCount() > 0
                    && plan.findViewById(R.id.tv_plan_action).getVisibility() == View.GONE);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Scrolls one position at a time and lets the looper run, so each holder is bound.
                // findViewHolderForAdapterPosition returns null for rows that are not bound.
                list.scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                TextView title = (TextView) row.itemView.findViewById(R.id.item_plan_sub_content);
                // Label rows have no sub-content title, and titles outside the map are not
                // checked.
                if (title == null || !screens.containsKey(title.getText().toString())) {
                    continue;
                }
                // A visible download icon means the resource is not yet local. The row gains its
                // click listener only after the fetch, so the wait polls a freshly looked-up
                // holder that may have been rebound.
                if (row.itemView.findViewById(R.id.iv_download).getVisibility() == View.VISIBLE) {
                    Screens.tap(row.itemView.findViewById(R.id.iv_download));
                    // A final copy of i, because the lambda cannot capture the loop variable.
                    final int at = i;
                    Screens.waitFor(5000, () -> list.findViewHolderForAdapterPosition(at) != null && list
                            .findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.content_layout).hasOnClickListeners());
                }
                Screens.tap(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.content_layout));
                Intent started = Screens.nextStarted(plan, 3000);
                // Records null when nothing starts, so the final comparison names the title that
                // failed to open.
                opened.put(title.getText().toString(), started == null ? null : started.getComponent().getClassName());
                if (started != null && ComputerExerciseTongueActivity.class.getName().equals(started.getComponent().getClassName())) {
                    // created, the question not yet loaded: the record controls are hidden with their bar
                    Activity tongue = Robolectric.buildActivity(ComputerExerciseTongueActivity.class, started).create().get();
                    assertEquals(View.GONE, ((View) tongue.findViewById(R.id.xm_pg_tv_commit).getParent()).getVisibility());
                }
                if (started != null && CompositeTongueActivity.class.getName().equals(started.getComponent().getClassName())) {
                    // the question loaded: the record button records and stops, 提交 refuses an answer under 30 s
                    final Activity tongue = Screens.open(started);
                    // Waits for the question text, which shows the question has loaded before
                    // recording.
                    Screens.waitFor(5000, () -> ((TextView) tongue.findViewById(R.id.xm_pg_tv_content)).length() > 0);
                    Screens.tap(tongue, R.id.xm_pg_rl_iv_record);
                    // A recording of about 1 s is far below the 30 s minimum, so submitting must
                    // be refused with a toast.
                    Screens.elapse(1000);
                    Screens.tap(tongue, R.id.xm_pg_rl_iv_record);
                    Screens.tap(tongue, R.id.xm_pg_tv_commit);
                    assertEquals("提交的口语不能少于30秒哦", ShadowToast.getTextOfLatestToast());
                }
                final String content = contents.get(title.getText().toString());
                if (started != null && content != null) {
                    final Activity screen = Screens.open(started);
                    if (screen instanceof ListenDetailActivity) {
                        // Listening screens show the passage only after the original-text tab is
                        // tapped.
                        Screens.tap(screen, R.id.tv_listen_detail_essay);     // 原文: the passage's words
                    }
                    // The expected text doubles as the failure message.
                    assertTrue(content, Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains(content)));
                }
            }
        }
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            // Each title is the failure message. The expected value is the class name, and the
            // actual value is what was recorded, or null.
            assertEquals(e.getKey(), e.getValue().getName(), opened.get(e.getKey()));
        }

        // the day's video (a class's replay) plays from the plan's video page
        final NewPlanActivity plan = open(1);
        // The first child of tab_plan holds the tabs, and its child at index 2 is the third tab.
        Screens.tap(((android.view.ViewGroup) ((android.view.ViewGroup) plan.findViewById(R.id.tab_plan)).getChildAt(0)).getChildAt(2)); // the tab
        assertTrue(Screens.waitFor(5000, () -> find(plan.getWindow().getDecorView(), "听力真题精讲") != null));
        // The title's parent is tapped, because the click handler sits on the item that contains
        // the text.
        Screens.tap((View) find(plan.getWindow().getDecorView(), "听力真题精讲").getParent());
        assertEquals(PlayBackActivity.class.getName(), Screens.nextStarted(plan, 5000).getComponent().getClassName());
    }

    /**
     * Searches depth-first in tree order and returns the first TextView whose text equals the
     * given string, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
