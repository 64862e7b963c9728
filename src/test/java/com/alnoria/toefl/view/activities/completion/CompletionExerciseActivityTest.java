/*
 * Drives the fill-in-the-blank exercise screen under Robolectric against a shared stub server. The
 * first test waits for the question archive to download and its four blanks to appear, then hands
 * the activity the countdown screen's result. It types answers into the blanks, submits, and
 * checks the report intent's rate and per-blank marks. The second test lets one launch extract the
 * files, empties the question XML, relaunches and waits for the parse-error toast, then restores
 * the XML. Both tests reach the blanks through gaps, which gathers every EditText under each
 * exercise fragment's completion view.
 */
package com.alnoria.toefl.view.activities.completion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.baofen.common.CountTimeActivity;
import com.alnoria.toefl.view.activities.completion.fragment.CompletionExerciseFragment;
import com.alnoria.toefl.view.activities.tpo.write.TiankongReportActivity;
import com.alnoria.toefl.view.activities.tpo.write.TiankongResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompletionExerciseActivityTest {

    /**
     * Shared stub server; its baseUrl forms the download address that each launch is given.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.shared();
    }

    /** The question is downloaded, its blanks typed in, checked, submitted and reported. */
    @Test
    public void typedBlanksAreCheckedSubmittedAndReported() throws Exception {
        Screens.newUser();
        // the phone has room for the question's files (the download needs 20 MB free)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Every media source reports a 3000 ms duration and no preparation delay, so the shadow
        // player can prepare the question's audio.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompletionExerciseActivity.class)
                .putExtra("arg_question_sequence_number", 1).putExtra("arg_title", "综合填空 TPO 1")
                .putExtra("arg_download_file_url", server.baseUrl() + "/exercise/zip/completion/c1.zip")
                .putExtra("dayId", 107).putExtra("questions_id", 1071);
        final CompletionExerciseActivity activity = Robolectric.buildActivity(CompletionExerciseActivity.class, start).setup().get();
        // Polls for up to 5 s until the adapter is set and four blanks are found, which happens
        // only after the archive was downloaded, unzipped and parsed; the assertion fails if it
        // never happens.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mAdapter != null && gaps(activity).size() == 4;
            }
        }));

        Screens.tap(activity, R.id.radioButtonExercise);
        // Choosing the exercise must start the countdown screen within 1 s.
        Intent countdown = Screens.nextStarted(activity, 1000);
        assertEquals(CountTimeActivity.class.getName(), countdown.getComponent().getClassName());
        // Hands the activity the countdown's result directly, with request code 1999 and no data,
        // instead of running the countdown screen.
        shadowOf(activity).receiveResult(countdown, 1999, null);

        // Blank order follows the depth-first walk in gaps, so indexes 0 to 3 are the blanks in
        // layout order.
        List<EditText> gaps = gaps(activity);
        gaps.get(0).setText("challenges");
        gaps.get(1).setText("need");          // the two words of one blank, in any order
        gaps.get(2).setText("bees");
        gaps.get(3).setText("pesticides");    // the key is "pesticide": wrong
        // The submit button lives in the view of the fragment at adapter position 1.
        Screens.tap(((CompletionExerciseFragment) activity.mAdapter.getItem(1)).getView().findViewById(R.id.submit));

        Intent report = Screens.nextStarted(activity, 5000);
        assertEquals(TiankongReportActivity.class.getName(), report.getComponent().getClassName());
        TiankongResult result = (TiankongResult) report.getSerializableExtra("FROMDETAILCOMMIT");
        // Three of four blanks are right, and 3 / 4 gives 75%; the wrong fourth blank is marked 2
        // and a right one is marked 1.
        assertEquals("75%", result.rate);
        assertEquals(2, result.writeList[3].is_correct);
        assertEquals(1, result.writeList[1].is_correct);
        assertEquals(702, result.next_question_id);
        // Starting the report also finishes the exercise screen.
        assertTrue(activity.isFinishing());
        // The report screen opened from the same intent shows the same rate.
        TiankongReportActivity reportScreen = Screens.open(report);
        assertTrue(Screens.visibleTexts(reportScreen).toString().contains("75%"));
    }

    /** A question whose 1.xml was left empty (an unzip cut short) shows the parse error and the retry view instead of crashing. */
    @Test
    public void emptyQuestionFileShowsTheParseError() throws Exception {
        Screens.newUser();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CompletionExerciseActivity.class)
                .putExtra("arg_question_sequence_number", 1).putExtra("arg_title", "综合填空 TPO 1")
                .putExtra("arg_download_file_url", server.baseUrl() + "/exercise/zip/completion/c1.zip")
                .putExtra("dayId", 107).putExtra("questions_id", 1071);
        // This launch only downloads and extracts the files, so that 1.xml exists to be emptied.
        final CompletionExerciseActivity first = Robolectric.buildActivity(CompletionExerciseActivity.class, start).setup().get();
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.mAdapter != null;
            }
        }));
        // Path of the extracted question file: the resource folder, then the archive's c1 folder.
        File xml = new File(first.getResourceFileFolderPath() + File.separator + "c1" + File.separator + "1.xml");
        // Original contents, written back in the finally block.
        byte[] kept = Files.readAllBytes(xml.toPath());
        Files.write(xml.toPath(), new byte[0]);
        try {
            // A second launch with the same intent reads the now zero-byte file.
            Robolectric.buildActivity(CompletionExerciseActivity.class, start).setup();
            assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Compares the string resource with the text of the latest toast's own
                    // TextView.
                    return ShadowToast.getLatestToast() != null && RuntimeEnvironment.getApplication().getString(R.string.error_parse_completion_xml)
                            .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
                }
            }));
        } finally {
            // Restores the file even when the wait above fails.
            Files.write(xml.toPath(), kept);
        }
    }

    /**
     * Collects the editable blanks of every exercise fragment whose view exists; fragments with no
     * view yet are skipped, so the count grows as pages are created.
     */
    private static List<EditText> gaps(CompletionExerciseActivity activity) {
        List<EditText> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompletionExerciseFragment && f.getView() != null) {
                collect(f.getView().findViewById(R.id.completionView), out);
            }
        }
        return out;
    }

    /**
     * Walks depth-first in child order: an EditText is added, a ViewGroup is searched child by
     * child, and any other view is ignored.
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
