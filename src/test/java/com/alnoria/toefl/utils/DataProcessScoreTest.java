/*
 * Scores a synthetic recording of SENTENCE with Jni.scoreVideo and feeds the per-word results to
 * DataProcess.getTotal and DataProcess.Comparison. score writes alignment marks and a wav into a
 * temporary folder and points the scorer at them. The last test builds word results by hand to pin
 * getTotal's thresholds without audio.
 */
package com.alnoria.toefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrodex.xiaomajni.Speech;
import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;
import com.jalrodex.xiaomajni.jni.Jni;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** 跟读/复述的评分规则：引擎的单词分 → getTotal（≥70 记 1，≥40 记 0.5）与 Comparison 着色 */
@RunWith(RobolectricTestRunner.class)
public class DataProcessScoreTest {

    private static final String SENTENCE = "Students can borrow books for two weeks.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * silence is the leading quiet in seconds. voicedThenGap alternates spoken and silent lengths,
     * as the test comments read: 1 s spoken, 1 s silent, 0.6 s spoken. Because newFolder fails if
     * "marks" already exists, score can run only once per test.
     */
    private Voice score(double silence, double[] voicedThenGap) throws Exception {
        File marks = tmp.newFolder("marks");
        Speech.marks(marks, "a1_1", SENTENCE);
        File wav = Speech.write(new File(tmp.getRoot(), "rec.wav"), silence, voicedThenGap);
        return new Jni().scoreVideo(wav.getPath(), tmp.getRoot().getPath() + "/hmms/", marks.getPath(), "a1_1");
    }

    @Test
    public void aSentenceReadAtPaceIsAllGreenAndPasses() throws Exception {
        // 33 letters read in 2.64 s
        Voice voice = score(0.3, new double[]{2.64});

        // A result code of 0 and a total of 100 mean every word reached the whole-word threshold.
        assertEquals(0, voice.getRecognizeResult());
        assertEquals(100.0, DataProcess.getTotal(voice.getWrrArray()), 0.001);
        String colored = DataProcess.Comparison(SENTENCE, voice.getWrrArray());
        // No word is wrapped in red (#fe0000). Words that pass are wrapped in green (#00a741), as
        // "borrow" shows.
        assertFalse(colored.contains("#fe0000"));
        assertTrue(colored.contains("<font color='#00a741'>borrow</font>"));
    }

    @Test
    public void wordsSpokenOverASilenceAreRedAndTheSentenceFails() throws Exception {
        // 1 s spoken, 1 s silent, 0.6 s spoken: "borrow", "books" and "for" fall in the silence
        Voice voice = score(0.3, new double[]{1.0, 1.0, 0.6});

        double total = DataProcess.getTotal(voice.getWrrArray());
        String colored = DataProcess.Comparison(SENTENCE, voice.getWrrArray());
        assertTrue(colored.contains("<font color='#fe0000'>books</font>"));
        assertTrue(colored.contains("<font color='#fe0000'>for</font>"));
        assertTrue(colored.contains("<font color='#00a741'>Students</font>"));
        assertTrue(colored.contains("<font color='#00a741'>weeks</font>"));
        // below the 60 that ReadAfterDetailActivity and RetellDetail need to pass a sentence
        assertTrue(total < 60);
    }

    @Test
    public void totalCountsWholeAndHalfWordsByTheirThresholds() {
        // Traces of the thresholds: 80, 50 and 20 count as 1 + 0.5 + 0 = 1.5 of 3, giving 50. 70
        // and 40 give 1.5 of 2, giving 75, so both bounds are inclusive. 39.9 and -1 give 0. An
        // empty array must give 0, not the NaN of 0/0.
        assertEquals(50.0, DataProcess.getTotal(words(80, 50, 20)), 0.001);
        assertEquals(75.0, DataProcess.getTotal(words(70, 40)), 0.001);
        assertEquals(0.0, DataProcess.getTotal(words(39.9, -1)), 0.001);
        assertEquals(0.0, DataProcess.getTotal(new WordRecognizeResult[0]), 0.001);
    }

    /**
     * The names w0, w1, … only make each word distinct. Just the likelihoods affect the total.
     */
    private static WordRecognizeResult[] words(double... likeHoods) {
        WordRecognizeResult[] out = new WordRecognizeResult[likeHoods.length];
        for (int i = 0; i < likeHoods.length; i++) {
            out[i] = new WordRecognizeResult();
            out[i].setWord("w" + i);
            out[i].setLikeHood(likeHoods[i]);
        }
        return out;
    }
}
