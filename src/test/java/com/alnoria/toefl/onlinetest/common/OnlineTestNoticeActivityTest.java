/*
 * Runs the online-test notice screen and the test modules behind it against the stub server. Each
 * test starts the notice screen for a reading or listening test and an order number, taps start,
 * confirms the dialog and then follows each started intent into the next module, handing countdown
 * results back by hand because Robolectric does not deliver them. For paid orders, TpoRoutes marks
 * the order paid first; listening tests also grant recording, set the simulated speech engine and
 * register free storage so sentences can be recorded and scored on the device. Private helpers
 * walk view trees to find visible, enabled controls and dialog buttons by text, and advance the
 * main looper while polling so that delayed page changes happen.
 */
package com.alnoria.toefl.onlinetest.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.entity.OnlineTestTypeId;
import com.alnoria.toefl.onlinetest.listen.readafter.OnLineReadafterExerciseActivity;
import com.alnoria.toefl.onlinetest.listen.retell.OnLineRetellExerciseActivity;
import com.alnoria.toefl.onlinetest.listen.tpolistenrepeat.TpoListenRepeatCpExerActivity;
import com.alnoria.toefl.onlinetest.read.grammar.GrammarCpExerActivity;
import com.alnoria.toefl.onlinetest.read.tporeadrepeat.TpoReadRepeatCpExerActivity;
import com.alnoria.toefl.onlinetest.read.vocabulary.OnLineVocabularyActivity;
import com.jalrodex.xiaomajni.Speech;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;
import stubserver.TpoRoutes;

@RunWith(RobolectricTestRunner.class)
public class OnlineTestNoticeActivityTest {

    @BeforeClass
    public static void server() {
        // Obtains the shared stub server before any test runs; the notice, orders and modules are
        // all served by it.
        StubServer.shared();
    }

    /** The reading test's notice is shown; starting it for an order that is not paid shows the server's refusal. */
    @Test
    public void noticeShownAndUnpaidOrderIsRefused() throws Exception {
        Screens.newUser();
        // "BF1-1" is an order number that is never marked paid, so the server refuses to start the
        // test.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineTestNoticeActivity.class)
                .putExtra(OnlineTestNoticeActivity.ARG_ONLINE_TEST_TYPE_ID, OnlineTestTypeId.READ)
                .putExtra(OnlineTestNoticeActivity.ARG_ORDER_DETAIL_NUMBER, "BF1-1");
        final OnlineTestNoticeActivity notice = Robolectric.buildActivity(OnlineTestNoticeActivity.class, start).setup().get();
        final WebView page = (WebView) notice.findViewById(R.id.webViewOnlineTestNotice);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The notice is shown through loadDataWithBaseURL once its request returns, so the
                // shadow's last load is polled until it is set.
                return shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        }));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("阅读测评须知"));
        // The title joins the test type's name with the online_test string resource.
        assertEquals("阅读" + notice.getString(R.string.online_test), ((TextView) notice.findViewById(R.id.title)).getText().toString());

        Screens.tap(notice.findViewById(R.id.textViewStartOnlineTest));
        // Starting first asks for confirmation; the dialog button is found by its text since the
        // dialog's layout ids are not used here.
        tap(ShadowDialog.getLatestDialog(), "继续");
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the app's toasts carry their text in their own view
                return ShadowToast.getLatestToast() != null && "订单未支付，不能开始测评".equals(
                        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
            }
        }));
        // After the refusal no screen is started and the notice stays open.
        assertNull(shadowOf(notice).getNextStartedActivity());
        assertFalse(notice.isFinishing());
    }

    /** The notice's request fails once (no network); tapping the retry view then loads the notice. */
    @Test
    public void retryAfterAFailedNoticeLoadsIt() throws Exception {
        Screens.newUser();
        // The API client is a private static field, reached by reflection so an interceptor can be
        // added to the same client the app uses.
        java.lang.reflect.Field field = com.alnoria.toefl.api.ServiceApi.class.getDeclaredField("client");
        field.setAccessible(true);
        final List<Interceptor> interceptors = ((OkHttpClient) field.get(null)).interceptors();
        // compareAndSet lets exactly one getNotice request fail; the retry and every later request
        // go through.
        final AtomicBoolean failed = new AtomicBoolean();
        Interceptor offline = new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                // Throwing IOException from an interceptor makes the call fail as if there were no
                // network.
                if (chain.request().urlString().contains("getNotice") && failed.compareAndSet(false, true)) {
                    throw new IOException("no network");
                }
                return chain.proceed(chain.request());
            }
        };
        interceptors.add(offline);
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineTestNoticeActivity.class)
                    .putExtra(OnlineTestNoticeActivity.ARG_ONLINE_TEST_TYPE_ID, OnlineTestTypeId.READ)
                    .putExtra(OnlineTestNoticeActivity.ARG_ORDER_DETAIL_NUMBER, "BF1-1");
            OnlineTestNoticeActivity notice = Robolectric.buildActivity(OnlineTestNoticeActivity.class, start).setup().get();
            // The retry view is looked up inside the notice's data container, where the failed
            // load shows it.
            final View retry = notice.findViewById(R.id.dataContainerViewOnlineTestNotice).findViewById(R.id.have_no_wifi);
            assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return retry.isShown();
                }
            }));
            Screens.tap(retry);
            final WebView page = (WebView) notice.findViewById(R.id.webViewOnlineTestNotice);
            assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(page).getLastLoadDataWithBaseURL() != null;
                }
            }));
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("阅读测评须知"));
        } finally {
            // The client is static and shared by later tests, so the interceptor is removed even
            // when an assertion fails.
            interceptors.remove(offline);
        }
    }

    /**
     * Behind the payment check: for an order that the test itself marks paid, the reading test
     * starts with its vocabulary module, then grammar and the reading drill; each module's result is shown.
     */
    @Test
    public void paidOrderRunsVocabularyModuleToResult() throws Exception {
        // orderPaid marks an order paid for this user and test type on the stub server and returns
        // its order number.
        String order = TpoRoutes.orderPaid(Screens.newUser().result.getId(), OnlineTestTypeId.READ);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineTestNoticeActivity.class)
                .putExtra(OnlineTestNoticeActivity.ARG_ONLINE_TEST_TYPE_ID, OnlineTestTypeId.READ)
                .putExtra(OnlineTestNoticeActivity.ARG_ORDER_DETAIL_NUMBER, order);
        OnlineTestNoticeActivity notice = Robolectric.buildActivity(OnlineTestNoticeActivity.class, start).setup().get();
        Screens.tap(notice.findViewById(R.id.textViewStartOnlineTest));
        tap(ShadowDialog.getLatestDialog(), "继续");
        // A paid reading test starts with the vocabulary module.
        Intent module = Screens.nextStarted(notice, 5000);
        assertEquals(OnLineVocabularyActivity.class.getName(), module.getComponent().getClassName());
        final OnLineVocabularyActivity words = Screens.open(module);
        Intent countdown = Screens.nextStarted(words, 5000);
        assertEquals(CountTimeActivity.class.getName(), countdown.getComponent().getClassName());
        // Each module opens a countdown screen first; its result, code 1999 with no data, is
        // handed back by hand so the module begins.
        shadowOf(words).receiveResult(countdown, 1999, null);

        // Three words with two right answers; the result screen later expects 66% for this module.
        choose(words, R.id.ll_b);    // abandon: 放弃, right
        choose(words, R.id.ll_a);    // rapid: 快速的, right
        choose(words, R.id.ll_a);    // vast: the key is D, wrong
        final View submit = words.findViewById(R.id.submit);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idling the looper on each poll lets the delayed page changes run, so the submit
                // button can appear.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                return shown(words.getWindow().getDecorView(), R.id.submit) != null;
            }
        }));
        // shown is used instead of findViewById because the pager can hold more than one view with
        // the submit id, and only the one on show and enabled is wanted.
        Screens.tap(shown(words.getWindow().getDecorView(), R.id.submit));

        // the grammar module: each sentence's answer is the run of words from one tap to the next
        Intent grammarIntent = Screens.nextStarted(words, 5000);
        assertEquals(GrammarCpExerActivity.class.getName(), grammarIntent.getComponent().getClassName());
        final GrammarCpExerActivity grammar = Screens.open(grammarIntent);
        shadowOf(grammar).receiveResult(Screens.nextStarted(grammar, 2000), 1999, null);
        // Four taps on words in the sentence; the answer is built from the runs between taps.
        for (String word : new String[]{"went", "home", "was", "closed"}) {
            Screens.tap(find(grammar.getWindow().getDecorView(), word));
        }
        ((android.support.v4.view.ViewPager) grammar.findViewById(R.id.vp)).setCurrentItem(1);
        Screens.tap(grammar.findViewById(R.id.tv_submit));

        // then brushing questions against the clock
        Intent brushIntent = Screens.nextStarted(grammar, 5000);
        assertEquals(TpoReadRepeatCpExerActivity.class.getName(), brushIntent.getComponent().getClassName());
        final TpoReadRepeatCpExerActivity brush = Screens.open(brushIntent);
        Intent brushCountdown = Screens.nextStarted(brush, 2000);
        shadowOf(brush).receiveResult(brushCountdown, 1999, null);
        // Each brushing question appears a second after the last answer; one of two right gives
        // 50%.
        pick(brush, "1/2", 0);      // clear: right
        pick(brush, "2/2", 0);      // the key is B: wrong
        Screens.tap(brush.findViewById(R.id.submit));
        // Handing in asks for confirmation in the app's static dialog, whose confirm button is
        // tapped here.
        Screens.tap(com.alnoria.toefl.utils.MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));

        Intent result = Screens.nextStarted(brush, 5000);
        assertEquals(OnlineTestResultActivity.class.getName(), result.getComponent().getClassName());
        final OnlineTestResultActivity resultScreen = Screens.open(result);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = Screens.visibleTexts(resultScreen);
                // The percentages are searched in the joined text, so "66%" must appear somewhere
                // on the screen rather than equal a whole label.
                return texts.contains("词汇") && texts.toString().contains("66%")        // 2 of 3 words: passed
                        && texts.contains("语法") && texts.toString().contains("100%")
                        && texts.contains("阅读刷题") && texts.toString().contains("50%");     // 1 of 2: not passed
            }
        }));
    }

    /**
     * Behind the payment check: the paid listening test downloads its read-after audio, then
     * each sentence said is scored on the device: 18 of the 30 read-after sentences and 18 of the
     * 30 retold (each module passed), then the drill, to the result.
     */
    @Test
    public void paidListeningTestRunsItsModulesToResult() throws Exception {
        String order = TpoRoutes.orderPaid(Screens.newUser().result.getId(), OnlineTestTypeId.LISTEN);
        // Recording is granted so the read-after and retell modules can use the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Sets the simulated speech engine's audio length before any module runs.
        Speech.audioLasts(300);
        // Both storage roots report 100000 blocks, all free and available, so any free-space query
        // made through StatFs sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineTestNoticeActivity.class)
                .putExtra(OnlineTestNoticeActivity.ARG_ONLINE_TEST_TYPE_ID, OnlineTestTypeId.LISTEN)
                .putExtra(OnlineTestNoticeActivity.ARG_ORDER_DETAIL_NUMBER, order);
        OnlineTestNoticeActivity notice = Robolectric.buildActivity(OnlineTestNoticeActivity.class, start).setup().get();
        Screens.tap(notice, R.id.textViewStartOnlineTest);
        tap(ShadowDialog.getLatestDialog(), "继续");

        // The longer limit covers the audio download that happens before the first module starts.
        Intent readAfterIntent = Screens.nextStarted(notice, 10000);      // after the audio's download
        assertEquals(OnLineReadafterExerciseActivity.class.getName(), readAfterIntent.getComponent().getClassName());
        OnLineReadafterExerciseActivity readAfter = Screens.open(readAfterIntent);
        shadowOf(readAfter).receiveResult(Screens.nextStarted(readAfter, 2000), 1999, null);
        // 18 of 30 sentences are said, which gives 60% on the result screen.
        for (int page = 0; page < 18; page++) {
            say(readAfter, page, 0, R.id.iv_recording, 1.2);
        }
        ((ViewPager) readAfter.findViewById(R.id.vp)).setCurrentItem(29);
        Screens.tap(readAfter, R.id.tv_submit);

        Intent retellIntent = Screens.nextStarted(readAfter, 5000);
        assertEquals(OnLineRetellExerciseActivity.class.getName(), retellIntent.getComponent().getClassName());
        OnLineRetellExerciseActivity retell = Screens.open(retellIntent);
        shadowOf(retell).receiveResult(Screens.nextStarted(retell, 2000), 1999, null);
        for (int page = 0; page < 18; page++) {      // a failed module would end the test there
            // The retell page plays its sample first, so its record control is shown only after
            // the sample starts.
            say(retell, page, R.id.btn_play, R.id.xm_pg_rl_iv_record, 1.2);
        }
        ((ViewPager) retell.findViewById(R.id.vp)).setCurrentItem(29);
        Screens.tap(retell, R.id.tv_submit);

        Intent drillIntent = Screens.nextStarted(retell, 5000);
        assertEquals(TpoListenRepeatCpExerActivity.class.getName(), drillIntent.getComponent().getClassName());
        final TpoListenRepeatCpExerActivity drill = Screens.open(drillIntent);
        shadowOf(drill).receiveResult(Screens.nextStarted(drill, 2000), 1999, null);
        // Both drill answers are right, which gives 100%.
        pick(drill, "1/2", 0);      // To return books: right
        pick(drill, "2/2", 1);      // The second floor: right
        Screens.tap(drill, R.id.submit);
        Screens.tap(com.alnoria.toefl.utils.MyDialog.dlgHomeWork.findViewById(R.id.delete_certain));

        Intent result = Screens.nextStarted(drill, 5000);
        assertEquals(OnlineTestResultActivity.class.getName(), result.getComponent().getClassName());
        final OnlineTestResultActivity resultScreen = Screens.open(result);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = Screens.visibleTexts(resultScreen);
                // "60%" is matched anywhere in the joined text, and both speaking modules score 18
                // of 30.
                return texts.contains("跟读") && texts.toString().contains("60%")
                        && texts.contains("复述") && texts.contains("听力刷题") && texts.toString().contains("100%");
            }
        }));
    }

    /**
     * A read-after sentence passed, then taken again with nothing heard; the rejected take
     * leaves the sentence not passed, so the module is handed in with no sentence right.
     */
    @Test
    public void rejectedRetakeOfAPassedSentenceIsNotCountedRight() throws Exception {
        String order = TpoRoutes.orderPaid(Screens.newUser().result.getId(), OnlineTestTypeId.LISTEN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Speech.audioLasts(300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineTestNoticeActivity.class)
                .putExtra(OnlineTestNoticeActivity.ARG_ONLINE_TEST_TYPE_ID, OnlineTestTypeId.LISTEN)
                .putExtra(OnlineTestNoticeActivity.ARG_ORDER_DETAIL_NUMBER, order);
        OnlineTestNoticeActivity notice = Robolectric.buildActivity(OnlineTestNoticeActivity.class, start).setup().get();
        Screens.tap(notice, R.id.textViewStartOnlineTest);
        tap(ShadowDialog.getLatestDialog(), "继续");

        OnLineReadafterExerciseActivity readAfter = Screens.open(Screens.nextStarted(notice, 10000));
        shadowOf(readAfter).receiveResult(Screens.nextStarted(readAfter, 2000), 1999, null);
        // Page 0 is said long enough to pass.
        say(readAfter, 0, 0, R.id.iv_recording, 1.2);      // passed
        // The retake is set up so that nothing is heard.
        Speech.speakIntoMicrophone(1.5);                     // the retake: nothing heard
        Screens.tap(readAfter, R.id.iv_recording);
        // The stop tap comes 1500 ms after record; the next 1100 ms keeps any later tap past the
        // one-second window in which a repeat tap is not taken.
        Screens.elapse(1500);
        Screens.tap(readAfter, R.id.iv_recording);
        Screens.elapse(1100);
        ((ViewPager) readAfter.findViewById(R.id.vp)).setCurrentItem(29);
        Screens.tap(readAfter, R.id.tv_submit);

        final OnlineTestResultActivity resultScreen = Screens.open(Screens.nextStarted(readAfter, 5000));
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = Screens.visibleTexts(resultScreen);
                // The rejected retake leaves page 0 not passed, so 0 of 30 sentences are right.
                return texts.contains("跟读") && texts.contains("正确率：0%");
            }
        }));
    }

    /**
     * On a sentence's page: plays the sample when the screen asks for it (play, or 0), taps record,
     * says the sentence for that long, taps stop and lets the device score it.
     */
    private static void say(final Activity screen, int page, int play, final int record, double seconds) throws Exception {
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(page);
        // A play id of 0 means the page has no sample to play first.
        if (play != 0) {
            Screens.tap(screen, play);
            // Recording becomes possible only once the sample is playing; each poll advances the
            // looper by 100 ms so that can happen.
            assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    return screen.findViewById(record).isShown();
                }
            }));
        }
        // The speech shadow is set to hear speech for the given number of seconds on the next
        // recording.
        Speech.speakIntoMicrophone(0.1, seconds);
        Screens.tap(screen, record);
        // Recording lasts the speech time plus 300 ms, for example 1.2 seconds gives 1500 ms
        // before the stop tap.
        Screens.elapse((long) (seconds * 1000) + 300);
        Screens.tap(screen, record);
        Screens.elapse(1100);       // scored; a second tap within a second of the last is not taken
    }

    /** Picks an option of a brushing question once it is on show (the next comes a second after an answer). */
    private static void pick(final Activity activity, final String page, int option) throws Exception {
        // The counter text, such as "1/2", shows which question is on screen, and the list is
        // disabled between questions.
        final TextView number = (TextView) activity.findViewById(R.id.currentNum);
        final ListView list = (ListView) activity.findViewById(R.id.lv);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the looper by 500 ms, enough over a few polls to reach the
                // one-second delay before the next question.
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return page.equals(number.getText().toString()) && list.isEnabled() && list.getChildCount() > 0;
            }
        }));
        // Taps the row at the given list position, counted from 0.
        Screens.tapRow(list, option);
    }

    /** Taps an option of the word on show, once the page is there (pages appear 0.4 s after the last answer). */
    private static void choose(final Activity activity, final int option) throws Exception {
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Advancing 200 ms per poll lets the 0.4 s page delay pass within two polls.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                View v = shown(activity.getWindow().getDecorView(), option);
                return v != null && v.isEnabled();
            }
        }));
        Screens.tap(shown(activity.getWindow().getDecorView(), option));
    }

    /**
     * Depth-first search for the first view with this id that is both shown and enabled; returns
     * null when none matches, so off-screen pager pages are skipped.
     */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown() && v.isEnabled()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, String text) {
        // Dialog buttons are TextViews, so they are matched by their exact label.
        View button = find(dialog.getWindow().getDecorView(), text);
        Screens.tap(button);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null when nothing matches, and a null passed to tap would fail there.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
