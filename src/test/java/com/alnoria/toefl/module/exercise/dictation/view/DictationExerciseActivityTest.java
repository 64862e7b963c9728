/*
 * Drives the dictation exercise screens under Robolectric against a shared stub server. Each
 * exercise test first copies a unit's zip from the server and unpacks it into the dictation audio
 * folder, then launches the activity with path, group, title, exercise and day extras. It waits
 * until the sentence pages hold their answer slots, fills them and submits, then reads the
 * submitted request back from the intent that starts the report screen. The report screen and the
 * wrong-sentence redo screen are then opened in turn. Slots are found by locating the fragment
 * whose "content" argument brackets a given word and walking its answer_sheets view tree.
 */
package com.alnoria.toefl.module.exercise.dictation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.dictate.DictateExerciseActivity;
import com.alnoria.toefl.module.exercise.dictate.DictateReportActivity;
import com.alnoria.toefl.module.exercise.dictation.model.DictationSubmitReq;
import com.alnoria.toefl.module.exercise.dictation.model.WrongResultsBean;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.utils.DecompressionZIP;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.view.global.Constant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DictationExerciseActivityTest {

    /**
     * Shared stub server, set once before any test; unzip builds its download URL from baseUrl().
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        // Runs in @BeforeClass, so the server exists before every test method, including the unzip
        // calls at the start of each test.
        server = StubServer.shared();
    }

    /** The unit's sentences are heard and their blanks typed; the typing is graded and reported. */
    @Test
    public void typedBlanksAreCheckedAgainstTheTextAndReported() throws Exception {
        Screens.mediaPlays(3000);
        // The unit must be unpacked before the activity starts, because the "path" extra below
        // names the folder that unzip fills.
        unzip("tx31");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictationExerciseActivity.class)
                .putExtra("path", "tx31").putExtra("groupId", 31).putExtra("title", "听写 Unit 1")
                .putExtra("exerciseId", 1041).putExtra("dayId", 104);
        final DictationExerciseActivity activity = Robolectric.buildActivity(DictationExerciseActivity.class, intent).setup().get();
        // Sentence pages are built asynchronously; this polls for up to 5000 ms until the third
        // sentence's page (the one bracketing "experiment") shows its two slots.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return blanks(activity, 3).size() == 2;
            }
        }));

        Screens.tap(activity, R.id.btn_play);       // sentence 1 is heard
        Screens.tap(activity, R.id.clickanswer);    // 看答案: the empty blanks show the sentence's words
        // The first 看答案 fills the first slot of sentence 1 with its key word.
        assertEquals("library", blanks(activity, 1).get(0).getText().toString());
        Screens.tap(activity, R.id.clickanswer);    // again: emptied for the user's own answer
        type(activity, 1, "library", "Nine");       // case does not count
        type(activity, 2, "submit", "essay");       // "essays": half right
        type(activity, 3, "", "");                  // nothing typed: wrong
        Screens.tap(activity, R.id.submit);

        Intent report = Screens.nextStarted(activity, 5000);
        assertNotNull(report);
        assertEquals(DictationReportActivity.class.getName(), report.getComponent().getClassName());
        DictationSubmitReq req = report.getParcelableExtra("results");
        List<WrongResultsBean> results = req.getWrong_results();
        // The test fixes the grading codes: 1 for a sentence with every blank right, 3 for a
        // half-right one, 2 for one left empty.
        assertEquals(1, results.get(0).getIs_correct());
        assertEquals(3, results.get(1).getIs_correct());
        assertEquals(2, results.get(2).getIs_correct());
        // 50.0 matches three right words (library, Nine, submit) out of the six blanks.
        assertEquals(50.0, req.getRate(), 0.001);
        // The answer field joins the typed words with "|" in slot order, so "submit" and "essay"
        // become "submit|essay".
        assertEquals("submit|essay", results.get(1).getAnswer());
        // Screens.open builds the report activity from the captured intent so its text can be
        // read.
        DictationReportActivity shown = Screens.open(report);
        // the stand-in's average speed reaches the report as a number, shown with two decimals a sentence
        assertEquals(String.format("本次练习：正确率:50.00%%   平均速度：%.2fs/句", report.getDoubleExtra("avgSpeed", -1)),
                ((android.widget.TextView) shown.findViewById(R.id.tv_style)).getText().toString());

        // 重做错题: sentences 2 and 3 again, each with its Chinese text and its audio
        Screens.tap(shown, R.id.tv_redo_wrong);
        // The redo screen is the next activity started from the report, within 1000 ms.
        final DictationWrongActivity wrong = Screens.open(Screens.nextStarted(shown, 1000));
        // The redo screen's pages are found the same way: sentence 2 is the page whose content
        // brackets "submit", and it must show two slots.
        assertTrue(Screens.waitFor(5000, () -> wrong.findViewById(R.id.tv_text).isShown() && blanks(wrong, "submit").size() == 2));
        assertEquals("学生必须按时提交论文。", ((android.widget.TextView) wrong.findViewById(R.id.tv_text)).getText().toString());
        Screens.tap(wrong, R.id.btn_play);
        Screens.tap(wrong, R.id.cleanAll);
        Screens.tap(wrong, R.id.clickanswer);       // 看答案
        // After cleanAll empties the slots, 看答案 puts the key "essays" in sentence 2's second slot.
        assertEquals("essays", blanks(wrong, "submit").get(1).getText().toString());
    }

    /** Back from the countdown screen (1999) after the screen stopped: the time spent counts one second a second. */
    @Test
    public void timeSpentCountsOnceAfterTheCountdownScreen() throws Exception {
        Screens.mediaPlays(3000);
        unzip("tx31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictationExerciseActivity.class)
                .putExtra("path", "tx31").putExtra("groupId", 31).putExtra("title", "听写 Unit 1")
                .putExtra("exerciseId", 1041).putExtra("dayId", 104);
        // The controller is kept so the lifecycle can be driven by hand below.
        ActivityController<DictationExerciseActivity> screen = Robolectric.buildActivity(DictationExerciseActivity.class, intent).setup();
        final DictationExerciseActivity activity = screen.get();
        assertTrue(Screens.waitFor(5000, () -> blanks(activity, 3).size() == 2));
        // A full pause-to-resume cycle, as when another screen covered this one.
        screen.pause().stop().restart().start().resume();      // the countdown screen was on top
        // Delivers the countdown's return directly, with 1999 as both request and result code.
        activity.onActivityResult(1999, 1999, null);            // and it returned
        // With 3000 ms elapsed, the expected spend_time of 3 shows that the resume and the
        // returned result together count each second only once.
        Screens.elapse(3000);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(2);
        // Submit is tapped on page index 2, the last sentence.
        Screens.tap(activity, R.id.submit);
        DictationSubmitReq req = Screens.nextStarted(activity, 5000).getParcelableExtra("results");
        assertEquals(3, req.getSpend_time());
    }

    /** Dictation recitation (plan module 35): 提交 waits for the last sentence; the done plan row shows the kept result. */
    @Test
    public void recitationIsSubmittedFromItsLastSentence() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(3000);
        unzip("tx32");
        // The recitation variant, DictateExerciseActivity, runs unit tx32; its pages are found by
        // the bracketed words "museum" and "turn".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictateExerciseActivity.class)
                .putExtra("path", "tx32").putExtra("groupId", 32).putExtra("title", "听写 Unit 2")
                .putExtra("exerciseId", 1014).putExtra("dayId", 101);
        final DictateExerciseActivity activity = Robolectric.buildActivity(DictateExerciseActivity.class, intent).setup().get();
        assertTrue(Screens.waitFor(5000, () -> blanks(activity, "museum").size() == 2));
        // On the first page, submit is not yet shown.
        assertFalse(activity.findViewById(R.id.submit).isShown());
        Screens.tap(activity, R.id.btn_play);
        Screens.tap(activity, R.id.cleanAll);
        Screens.tap(activity, R.id.clickanswer);    // 看答案
        // 看答案 fills the second slot of the "turn" sentence with its key, "lights".
        assertEquals("lights", blanks(activity, "turn").get(1).getText().toString());

        Screens.tap(activity, R.id.clickanswer);    // again: emptied for the user's own answer
        // Typed answers for the museum sentence: "museum", then "closed" in the second slot.
        blanks(activity, "museum").get(0).setText("museum");
        blanks(activity, "museum").get(1).setText("closed");

        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(1);
        // Submit is tapped only after swiping to page 1, the last sentence.
        Screens.tap(activity, R.id.submit);
        Intent report = Screens.nextStarted(activity, 5000);
        assertEquals(DictationReportActivity.class.getName(), report.getComponent().getClassName());

        // the plan's row, now done, opens the kept result: its rate, and 重做错题 the wrong sentence
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The preference marks the mobile-data notice as already seen.
        ToolsPreferences.setPreferences("download_wifiHint", 1);     // the mobile-data notice was seen
        // Registers block counts for external and data storage, so storage queries from the plan
        // screen return non-zero sizes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Opened with planId 1 and joinPlan true.
        final NewPlanActivity plan = Robolectric.buildActivity(NewPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewPlanActivity.class).putExtra("planId", 1).putExtra("joinPlan", true)).setup().get();
        final RecyclerView rows = (RecyclerView) plan.findViewById(R.id.rvToDoList);
        // joined on opening (its progress dialog holds the rows until then): the join bar goes away
        assertTrue(Screens.waitFor(5000, () -> rows.getAdapter().getItemCount() > 0
                && plan.findViewById(R.id.tv_plan_action).getVisibility() == View.GONE));
        // RecyclerView binds holders only near the visible area, so each row is scrolled to and
        // the looper idled before its holder is looked up.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            TextView title = (TextView) row.findViewById(R.id.item_plan_sub_content);
            // The unit's row is matched by its title text; rows without that TextView are passed
            // over.
            if (title != null && "听写 Unit 2".equals(title.getText().toString())) {
                if (row.findViewById(R.id.iv_download).getVisibility() == View.VISIBLE) {
                    Screens.tap(row.findViewById(R.id.iv_download));     // the plan fetches the unit first
                }
                final int at = i;
                // The row is treated as ready once its content area has a click listener, after
                // any download tapped above.
                assertTrue(Screens.waitFor(5000, () -> rows.findViewHolderForAdapterPosition(at) != null && rows
                        .findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.content_layout).hasOnClickListeners()));
                Screens.tap(rows.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.content_layout));
                // Only the first matching row is opened.
                break;
            }
        }
        Intent done = Screens.nextStarted(plan, 3000);
        assertEquals(DictateReportActivity.class.getName(), done.getComponent().getClassName());
        final DictateReportActivity shown = Screens.open(done);
        final TextView rate = (TextView) shown.findViewById(R.id.tv_style);
        // The done row opens the kept result, shown with the 最好成绩 prefix and the 50.00% rate.
        assertTrue(Screens.waitFor(5000, () -> rate.getText().toString().startsWith("最好成绩：正确率:50.00%")));
        Screens.tap(shown, R.id.tv_redo_wrong);
        final DictationWrongActivity wrong = Screens.open(Screens.nextStarted(shown, 1000));
        assertTrue(Screens.waitFor(5000, () -> wrong.findViewById(R.id.tv_text).isShown()));
        assertEquals("请关灯。", ((TextView) wrong.findViewById(R.id.tv_text)).getText().toString());
        // "1/1" shows that the redo screen holds a single wrong sentence.
        assertTrue(Screens.visibleTexts(wrong).contains("1/1"));
    }

    /** Reviewing a redone sentence gives back the words the user got right as the user's answers. */
    @Test
    public void reviewOfARedoneSentenceKeepsTheRightWords() {
        // The fragment is built on its own, and its content brackets two blanks: "library" and
        // "nine".
        DictationWrongFragment page = new DictationWrongFragment();
        Bundle args = new Bundle();
        args.putString("content", "The [library] opens at [nine].");
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The first child of the answer container holds the tappable word options.
        ViewGroup options = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.answer)).getChildAt(0);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Only the "library" option is clicked; it fills the first blank.
            if ("library".equals(((TextView) options.getChildAt(i)).getText().toString())) {
                options.getChildAt(i).performClick();      // the first blank, right; the second left empty
            }
        }
        page.showAnswer();
        // The right word is kept, and the blank left unfilled gives an empty string in its place.
        assertEquals(Arrays.asList("library", ""), page.getUserAnswer());
    }

    /** The plan screen downloads a unit's zip and unpacks it into its own folder (dictation). */
    private static void unzip(String name) throws Exception {
        // A temp file holds the download, and the unit name is used as its prefix.
        File zip = File.createTempFile(name, ".zip");
        try (InputStream in = new URL(server.baseUrl() + "/exercise/zip/dictation/" + name + ".zip").openStream();
             FileOutputStream out = new FileOutputStream(zip)) {
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // Unpacks into Constant.DICTATION/name, the folder that the activities' "path" extra
        // names.
        DecompressionZIP.UnZipFolder(zip.getPath(), FileOperate.createAudioFolder(Constant.DICTATION + "/" + name));
    }

    /** The answer slots of a sentence, in order: the page whose text has that word blanked. */
    private static List<EditText> blanks(FragmentActivity activity, String word) {
        // Fragments without a view or arguments are skipped, and a missing "content" defaults to
        // "", so it never matches; slots from every matching page are appended in fragment order.
        List<EditText> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments() != null
                    && f.getArguments().getString("content", "").contains("[" + word + "]")) {
                collect(f.getView().findViewById(R.id.answer_sheets), out);
            }
        }
        return out;
    }

    private static List<EditText> blanks(DictationExerciseActivity activity, int number) {
        // Sentence numbers 1 to 3 map to the words bracketed on their pages; any other number
        // throws ArrayIndexOutOfBoundsException.
        return blanks(activity, new String[]{"library", "submit", "experiment"}[number - 1]);
    }

    /**
     * Depth-first walk, so slots come out in layout order.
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

    private static void type(DictationExerciseActivity activity, int number, String... words) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(number - 1);   // swiped to it
        // The page is made current before its slots are looked up and filled.
        List<EditText> slots = blanks(activity, number);
        for (int i = 0; i < words.length; i++) {
            // More words than slots throws IndexOutOfBoundsException; fewer leave the remaining
            // slots untouched.
            slots.get(i).setText(words[i]);
        }
    }
}
