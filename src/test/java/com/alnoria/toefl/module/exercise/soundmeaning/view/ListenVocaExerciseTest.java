/*
 * Runs the listen-vocabulary exercise end to end under Robolectric. Each test first copies the
 * group's zip from the stub server to a temporary file and unpacks it into the audio folder the
 * screen reads: LIS_VOC_TYBC for type 1 and LIS_VOC_KCBY for type 2. Only then is the activity
 * built. The @Before hook gives every file the MediaPlayer shadow plays a 300 ms length, so word
 * audio ends under the looper. pagerPage locates a page by its left edge, which is how the
 * shuffled pages are read.
 */
package com.alnoria.toefl.module.exercise.soundmeaning.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.utils.DecompressionZIP;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.widgets.CustomViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListenVocaExerciseTest {

    /**
     * Shared stub server, set once per class; its base URL builds the zip download address.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.shared();
    }

    @Before
    public void playableAudio() {
        // the host's MediaPlayer plays any file it is given for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Gives a 300 ms duration and a 0 ms preparation delay to every data source, so
                // playback ends 300 ms after it starts.
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
    }

    /** Each word is heard and its meaning picked, one wrong; the group is submitted and reported. */
    @Test
    public void pickedMeaningsAreSubmittedAndReported() throws Exception {
        // the plan screen downloads the group's zip and unpacks it into its own folder (sound and meaning)
        File zip = File.createTempFile("yyhb21", ".zip");
        // The download and unpacking run on the test thread before the activity exists, so the
        // files are in place on the screen's first look.
        try (InputStream in = new URL(server.baseUrl() + "/exercise/zip/translation/yyhb21.zip").openStream();
             FileOutputStream out = new FileOutputStream(zip)) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. With a 4096-byte
            // buffer a read does not return 0, so > 0 covers both cases.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        DecompressionZIP.UnZipFolder(zip.getPath(), FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_TYBC + "/yyhb21"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenVocaExercise.class)
                .putExtra("title", "音义互辨 1").putExtra("group_id", 21).putExtra("type", 1)
                .putExtra("from", 0).putExtra("exerciseId", 2011).putExtra("dayId", 201);
        final ListenVocaExercise activity = Robolectric.buildActivity(ListenVocaExercise.class, intent).setup().get();
        // The exercise first starts CountTimeActivity. Its result is handed back by hand, with
        // that result code and no data, since Robolectric never runs the started activity.
        Intent countdown = Screens.nextStarted(activity, 5000);
        assertNotNull(countdown);
        assertEquals(CountTimeActivity.class.getName(), countdown.getComponent().getClassName());
        shadowOf(activity).receiveResult(countdown, 1999, null);

        final CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.lvoca_viewpage);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three pages for the group's three words; the count confirms that the unpacked
                // group was read.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        }));
        // the pages are shuffled: pick by the word each page asks for
        for (int i = 0; i < 3; i++) {
            // Paging without smooth scroll puts page i in place at once; the looper then runs for
            // a second, longer than the 300 ms clip.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the word is heard; then its page shows
            final int index = i;
            assertTrue(Screens.waitFor(2000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pager.getCurrentItem() == index && pagerPage(pager, index) != null;
                }
            }));
            View page = pagerPage(pager, i);
            String a = text(page, R.id.tv_a_word);
            // accurate → B (right), benefit → A (right), collapse → A (wrong, D is right)
            int option = a.equals("大概的") ? R.id.rl_b_btn : a.equals("好处") ? R.id.rl_a_btn : R.id.rl_a_btn;
            Screens.tap(page.findViewById(option));
        }
        View last = pagerPage(pager, 2);
        // After the third pick, the last page must show its ll_right row before submit is tapped
        // on that page.
        assertEquals(View.VISIBLE, last.findViewById(R.id.ll_right).getVisibility());
        Screens.tap(last.findViewById(R.id.tv_submit));

        Intent report = Screens.nextStarted(activity, 5000);
        assertNotNull(report);
        assertEquals(ListenVocalReport.class.getName(), report.getComponent().getClassName());
        // Two of three picks are right, so the rate is 2 / 3 = 66.666…, passed on as the string
        // "66.67" with two decimals.
        assertEquals("66.67", report.getStringExtra("rate"));
        // Opening the report checks that it can start from the intent the exercise built.
        Screens.open(report);
    }

    /** 看词辨音 (type 2): the words' pages are built and shown. */
    @Test
    public void seeTheWordPagesAreShown() throws Exception {
        File zip = File.createTempFile("yyhb21", ".zip");
        try (InputStream in = new URL(server.baseUrl() + "/exercise/zip/translation/yyhb21.zip").openStream();
             FileOutputStream out = new FileOutputStream(zip)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        DecompressionZIP.UnZipFolder(zip.getPath(), FileOperate.createAudioFolder(Constant.LIS_VOC + "/" + Constant.LIS_VOC_KCBY + "/yyhb21"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenVocaExercise.class)
                .putExtra("title", "音义互辨 1").putExtra("group_id", 21).putExtra("type", 2).putExtra("from", 1);
        final ListenVocaExercise activity = Robolectric.buildActivity(ListenVocaExercise.class, intent).setup().get();
        final CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.lvoca_viewpage);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        }));
        // In type 2, page 0's word audio row must be on screen once the three pages exist.
        assertTrue(pagerPage(pager, 0).findViewById(R.id.ll_a_word_audio).isShown());
    }

    /** The page at a position: the pager's child laid out there. */
    private static View pagerPage(CustomViewPager pager, int i) {
        // Pages sit side by side, each one pager-width wide, so page i's left edge is i × width:
        // with a width of 480, page 2 starts at 960. Returns null for a page not yet laid out.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View child = pager.getChildAt(c);
            if (child.getLeft() == i * pager.getWidth()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Reads a TextView's text on a page; the view must exist there, or the call fails.
     */
    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
