/*
 * Robolectric tests drive both sentence-speaking screens against the shared stub server:
 * SentenceSpeaking for module 21 and NewSentenceSpeaking for module 24. Each test opens a plan
 * item, waits for the first sentence's text and feeds scripted speech through Speech. It then taps
 * the record view to start and to stop, swipes the ViewPager and taps submit. The report Intent's
 * "sentenceInfos" list must carry upload URLs under the server's /pigai/Audio/ path. The record
 * helper holds the start, wait, stop and upload-wait sequence for SentenceSpeaking, and the last
 * test opens the report screen directly with a hand-built list.
 */
package com.alnoria.toefl.view.activities.sentence_speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.SentenceQuestion;
import com.alnoria.toefl.module.plan.PlanItems;
import com.alnoria.toefl.view.activities.new_sentence_speaking.NewSentenceSpeaking;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SentenceSpeakingTest {

    /**
     * Runs once before any test; every expected upload prefix below is built from the same
     * StubServer.shared() instance's baseUrl.
     */
    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The plan's sentence group is downloaded, each sentence recorded and uploaded, submitted, reported. */
    @Test
    public void sentencesAreRecordedUploadedSubmittedAndReported() throws Exception {
        // Each test begins with a new user and sets Speech.audioLasts(1000) before any screen is
        // opened.
        Screens.newUser();
        Speech.audioLasts(1000);
        // The module 21 plan item for the group1 zip; PlanItems.open gives the Intent the plan
        // would start, and the next line checks that it targets SentenceSpeaking.
        Intent start = PlanItems.open(PlanItems.item(21, 1, 1, 0, "句子口语", "/resources/speaking/sentence/group1.zip"));
        assertEquals(SentenceSpeaking.class.getName(), start.getComponent().getClassName());
        final SentenceSpeaking screen = Screens.open(start);
        // The first sentence's text is the signal that the group has loaded; nothing is recorded
        // before it shows, and the wait gives up after 5000 ms.
        Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("I usually study in the library."));
        // Page 0 is recorded for 2.0 s and page 1 for 1.8 s, so record() waits 2800 ms and then
        // 2600 ms before each stop tap.
        record(screen, 0, 2.0);
        record(screen, 1, 1.8);
        Screens.tap(screen, R.id.tv_submit);
        Intent report = Screens.nextStarted(screen, 5000);
        assertEquals(SentenceSpeakingReportActivity.class.getName(), report.getComponent().getClassName());
        // Each SentenceQuestion's URL in the report extras has to point at the stub server's
        // upload path, showing that both uploads were answered before submit.
        ArrayList<SentenceQuestion> sent = report.getParcelableArrayListExtra("sentenceInfos");
        String uploads = StubServer.shared().baseUrl() + "/pigai/Audio/";
        assertTrue(sent.get(0).getUrl().startsWith(uploads));
        assertTrue(sent.get(1).getUrl().startsWith(uploads));
        Screens.open(report);

        // done: the plan opens the report, which lists the recordings that the server kept
        ModuleItem done = PlanItems.item(21, 1, 1, 0, "句子口语", "/resources/speaking/sentence/group1.zip");
        // With isDone set to 1 the same plan item opens the report instead of the exercise; the
        // assignment to SentenceSpeakingReportActivity relies on that.
        done.setIsDone(1);
        final SentenceSpeakingReportActivity again = Screens.open(PlanItems.open(done));
        final ListView list = (ListView) again.findViewById(R.id.lv);
        // Exactly two rows are expected, one per recorded sentence, and the wait ends as soon as
        // the adapter is set and holds them.
        Screens.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The second row's URL must equal the URL that was sent for sentence 2, tying the listed
        // recording to the upload made above.
        assertEquals(sent.get(1).getUrl(), ((SentenceQuestion) list.getAdapter().getItem(1)).getUrl());
    }

    /** Sentence 1 is recorded and the user swipes on before its upload is answered: the upload still goes to sentence 1. */
    @Test
    public void uploadStaysWithTheRecordedSentenceWhenTheUserSwipesOn() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        final SentenceSpeaking screen = Screens.open(PlanItems.open(PlanItems.item(21, 1, 1, 0, "句子口语", "/resources/speaking/sentence/group1.zip")));
        Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("I usually study in the library."));
        // Repeats record()'s steps inline, so that the swipe can follow the stop tap with no wait
        // between them.
        Thread.sleep(1000);
        Speech.speakIntoMicrophone(0.2, 2.0);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        // The condition never holds, so the wait is meant to run its full 2800 ms, which is the
        // 2.0 s of speech plus 800 ms, as in record().
        Screens.waitFor(2800, () -> false);
        Thread.sleep(1000);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);                   // stop: sentence 1's upload starts …
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1);    // … and the user swipes on at once
        // This gives sentence 1's upload time to be answered while page 1 is already showing.
        Screens.waitFor(3000, () -> false);
        record(screen, 1, 1.8);
        Screens.tap(screen, R.id.tv_submit);
        Intent report = Screens.nextStarted(screen, 5000);
        ArrayList<SentenceQuestion> sent = report.getParcelableArrayListExtra("sentenceInfos");
        String uploads = StubServer.shared().baseUrl() + "/pigai/Audio/";
        // The null check comes first because a lost upload would leave sentence 1 without a URL.
        assertTrue(sent.get(0).getUrl() != null && sent.get(0).getUrl().startsWith(uploads));
        // Sentence 2 must hold its own upload, not a copy of sentence 1's.
        assertTrue(sent.get(1).getUrl().startsWith(uploads) && !sent.get(1).getUrl().equals(sent.get(0).getUrl()));
    }

    /** Module 24: sentence 1 of the newer drill is played from its play button, then recorded and uploaded. */
    @Test
    public void firstSentenceIsPlayedThenRecorded() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        // Media playback is set to 500 ms, so the 1000 ms elapsed after the play tap covers the
        // whole sentence.
        Screens.mediaPlays(500);
        // A module 24 item with the sentence2 zip opens NewSentenceSpeaking, the screen whose page
        // has a play button before recording.
        Intent start = PlanItems.open(PlanItems.item(24, 2, 1, 0, "句子复述 2", "/resources/speaking/sentence/sentence2.zip"));
        final NewSentenceSpeaking screen = Screens.open(start);
        Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("Working in groups helps students learn."));
        Screens.tap(screen, R.id.btn_play);                           // sentence 1 played to its end …
        Screens.elapse(1000);
        // The record view is checked as shown only after playback has run its course.
        assertTrue(screen.findViewById(R.id.xm_pg_rl_iv_record).isShown());
        Speech.speakIntoMicrophone(0.2, 2.0);                         // … then recorded and uploaded
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        Screens.waitFor(2800, () -> false);
        Thread.sleep(1000);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        // Page 0's Fragment is taken through the pager's adapter, and its ll_my_record view is
        // looked up in that fragment's own view.
        final View mine = ((Fragment) ((ViewPager) screen.findViewById(R.id.vp)).getAdapter()
                .instantiateItem((ViewPager) screen.findViewById(R.id.vp), 0)).getView().findViewById(R.id.ll_my_record);
        // waitFor returns whether the condition held in time, so the assertion fails if the user's
        // recording row never appears.
        assertTrue(Screens.waitFor(5000, () -> mine.isShown()));
        Screens.tap(mine);                                            // the user's own recording plays back
    }

    /** Module 24: a recording whose upload returns after the user swiped on is kept on its own sentence. */
    @Test
    public void uploadAfterASwipeStaysOnItsSentence() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        Screens.mediaPlays(500);
        final NewSentenceSpeaking screen = Screens.open(PlanItems.open(
                PlanItems.item(24, 2, 1, 0, "句子复述 2", "/resources/speaking/sentence/sentence2.zip")));
        Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("Working in groups helps students learn."));
        Screens.tap(screen, R.id.btn_play);
        Screens.elapse(1000);
        Speech.speakIntoMicrophone(0.2, 2.0);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        Screens.waitFor(2800, () -> false);
        Thread.sleep(1000);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);                 // stopped: the upload starts …
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1); // … and the user swipes on before it returns
        // While sentence 1's upload is answered, page 1 is showing; no recording is made there
        // before submit.
        Screens.waitFor(3000, () -> false);
        Screens.tap(screen, R.id.tv_submit);
        Intent report = Screens.nextStarted(screen, 5000);
        ArrayList<SentenceQuestion> sent = report.getParcelableArrayListExtra("sentenceInfos");
        // Only sentence 1 was recorded, so only its URL is checked.
        assertTrue(sent.get(0).getUrl().startsWith(StubServer.shared().baseUrl() + "/pigai/Audio/"));
    }

    /** Module 24: a swipe in the middle of a recording leaves the next sentence to be played and recorded. */
    @Test
    public void swipeDuringARecordingLeavesTheNextSentenceRecordable() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        Screens.mediaPlays(500);
        final NewSentenceSpeaking screen = Screens.open(PlanItems.open(
                PlanItems.item(24, 2, 1, 0, "句子复述 2", "/resources/speaking/sentence/sentence2.zip")));
        Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("Working in groups helps students learn."));
        Screens.tap(screen, R.id.btn_play);
        Screens.elapse(1000);
        Speech.speakIntoMicrophone(0.2, 2.0);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);                 // recording sentence 1 …
        // The 1000 ms wait is shorter than the 2.0 s of speech, so the swipe lands while recording
        // is still running.
        Screens.waitFor(1000, () -> false);
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1); // … when the user swipes on
        Screens.waitFor(500, () -> false);
        // The next page's play button must be enabled, meaning the interrupted recording did not
        // leave the screen locked.
        assertTrue(screen.findViewById(R.id.btn_play).isEnabled());
        Screens.tap(screen, R.id.btn_play);                           // sentence 2 played, then recorded
        Screens.elapse(1000);
        Thread.sleep(1000);
        Speech.speakIntoMicrophone(0.2, 2.0);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        Screens.waitFor(2800, () -> false);
        Thread.sleep(1000);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        Screens.waitFor(3000, () -> false);
        Screens.tap(screen, R.id.tv_submit);
        ArrayList<SentenceQuestion> sent = Screens.nextStarted(screen, 5000).getParcelableArrayListExtra("sentenceInfos");
        // The check is on sentence 2's URL, the one recorded after the swipe.
        assertTrue(sent.get(1).getUrl().startsWith(StubServer.shared().baseUrl() + "/pigai/Audio/"));
    }

    /** Report: a sentence whose recording fails to download shows its play button again, to be tapped anew. */
    @Test
    public void reportSentenceIsPlayableAgainAfterAFailedDownload() throws Exception {
        // Builds the report input by hand: one sentence whose URL names a file under the upload
        // path that no test uploads.
        SentenceQuestion sentence = new SentenceQuestion();
        sentence.setEn("I usually study in the library.");
        sentence.setUrl(StubServer.shared().baseUrl() + "/pigai/Audio/never-uploaded.mp3");
        ArrayList<SentenceQuestion> sentences = new ArrayList<>();
        sentences.add(sentence);
        SentenceSpeakingReportActivity report = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SentenceSpeakingReportActivity.class)
                .putParcelableArrayListExtra("sentenceInfos", sentences).putExtra("exerciseAudio", new HashMap<Integer, String>()));
        final ListView list = (ListView) report.findViewById(R.id.lv);
        // The first data row sits after the list's header views, so its position is
        // getHeaderViewsCount().
        Screens.tap(Screens.row(list, list.getHeaderViewsCount()).findViewById(R.id.btn_play));
        // After the failed download the play button must show again on that same row.
        assertTrue(Screens.waitFor(5000, () -> Screens.row(list, list.getHeaderViewsCount()).findViewById(R.id.btn_play).isShown()));
    }

    /**
     * Swipes to the page and then speaks for the given seconds between two record taps. It waits
     * seconds×1000+800 ms before the stop tap, so 1.8 gives 2600 ms, then 3000 ms for the upload
     * to be answered. The Thread.sleep calls add real time on top of these waits.
     */
    private static void record(SentenceSpeaking screen, int page, double seconds) throws Exception {
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(page);
        Thread.sleep(1000);
        Speech.speakIntoMicrophone(0.2, seconds);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        Screens.waitFor((long) (seconds * 1000) + 800, () -> false);
        Thread.sleep(1000);
        Screens.tap(screen, R.id.xm_pg_rl_iv_record);
        Screens.waitFor(3000, () -> false);
    }
}
