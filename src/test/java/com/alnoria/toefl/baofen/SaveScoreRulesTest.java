/*
 * Pins down app rules that need no server: how a unit's pointLevel decides lock and result, how a
 * report parses its comma-separated wrong-question numbers, how BaofenAdapter renders an
 * in-progress plan's percent, progress bar and days left, and that DataProcess.getRandomEntity
 * reorders options without losing the answer key. Each test builds its object directly or from
 * inline JSON and checks the fields or views that result.
 */
package com.alnoria.toefl.baofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.baofen.listen.listenrepeat.ListenRepeatResult;
import com.alnoria.toefl.entity.ListenVocabulEntity;
import com.alnoria.toefl.entity.SaveScoreDailyPlanQuestionInfo;
import com.alnoria.toefl.entity.SaveScorePlanDetailInfo;
import com.alnoria.toefl.utils.DataProcess;
import com.alnoria.toefl.view.adapters.BaofenAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SaveScoreRulesTest {

    /** A unit is locked only at level -1; -2 is open without a result; 0 and up carry a result. */
    @Test
    public void unitLevelsDecideLockAndResult() {
        SaveScoreDailyPlanQuestionInfo unit = new SaveScoreDailyPlanQuestionInfo();
        unit.pointLevel = -1;
        assertTrue(unit.isLocked());
        assertFalse(unit.hasExerciseResult());
        unit.pointLevel = -2;
        assertFalse(unit.isLocked());
        assertFalse(unit.hasExerciseResult());
        unit.pointLevel = 0;
        assertFalse(unit.isLocked());
        assertTrue(unit.hasExerciseResult());
    }

    /** The report's wrong-question numbers skip empty pieces of the server's list. */
    @Test
    public void wrongQuestionNumbersSkipEmptyPieces() {
        ListenRepeatResult.ResultEntity.ResultMessagesEntity m = new ListenRepeatResult.ResultEntity.ResultMessagesEntity();
        // "1,,3," has an empty piece in the middle and after the last comma; only 1 and 3 are
        // kept, and an empty string gives an empty list rather than a parse error.
        m.setErrorSequenceNumbers("1,,3,");
        assertEquals(Arrays.asList(1, 3), m.getErrorSequenceNumbers());
        m.setErrorSequenceNumbers("");
        assertEquals(Collections.<Integer>emptyList(), m.getErrorSequenceNumbers());
    }

    /** A plan in progress shows its share done truncated to whole percent, and never negative days left. */
    @Test
    public void planInProgressShowsTruncatedPercentAndNoNegativeDaysLeft() {
        // percent comes as the string "0.456" and surDate as -2: 0.456 times 100 is 45.6, shown as
        // 45% and progress 45 (truncated, not rounded to 46), and the negative days left are shown
        // as 0.
        SaveScorePlanDetailInfo plan = new Gson().fromJson("{\"planStatus\":1,\"planTypeId\":2,\"planName\":\"口语\","
                + "\"percent\":\"0.456\",\"progressStatus\":3,\"currentDateSeq\":4,\"openDate\":9,\"surDate\":-2}",
                SaveScorePlanDetailInfo.class);
        // The adapter gets a one-plan list and is asked for row 0 with a FrameLayout parent, as a
        // ListView would ask for it.
        BaofenAdapter adapter = new BaofenAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Collections.singletonList(plan));
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("45%", ((TextView) row.findViewById(R.id.tv_baifenbi)).getText().toString());
        assertEquals(45, ((ProgressBar) row.findViewById(R.id.pb)).getProgress());
        assertEquals("挑战剩余天数0天", ((TextView) row.findViewById(R.id.tv_des1)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_des)).getText().toString().contains("进度落后"));
    }

    /** Shuffling a sound-and-meaning item moves its key with the right option; a word's recordings stay paired. */
    @Test
    public void shuffledSoundMeaningItemKeepsItsKey() {
        // The shuffle is random, so it runs 20 times to make it likely that orders other than the
        // original are checked.
        for (int i = 0; i < 20; i++) {
            ListenVocabulEntity word = new ListenVocabulEntity();       // 听音辨词: meanings shuffled
            word.setA_option("习惯");
            word.setB_option("港口");
            word.setC_option("栖息地");
            word.setD_option("遗产");
            word.setRight_answers("C");
            word = DataProcess.getRandomEntity(word, 1);
            String[] options = {word.getA_option(), word.getB_option(), word.getC_option(), word.getD_option()};
            // The key letter is turned into an index with "ABCD".indexOf (C gives 2), and that
            // option must still be 栖息地, the text that was under C.
            assertEquals("栖息地", options["ABCD".indexOf(word.getRight_answers())]);

            ListenVocabulEntity sound = new ListenVocabulEntity();      // 看词辨音: recordings shuffled
            sound.setWord_a_audio("wa.wav");
            sound.setWord_b_audio("wb.wav");
            sound.setWord_c_audio("wc.wav");
            sound.setWord_d_audio("wd.wav");
            sound.setSentence_a_audio("sa.wav");
            sound.setSentence_b_audio("sb.wav");
            sound.setSentence_c_audio("sc.wav");
            sound.setSentence_d_audio("sd.wav");
            sound.setRight_answers("B");
            sound = DataProcess.getRandomEntity(sound, 2);
            String[] words = {sound.getWord_a_audio(), sound.getWord_b_audio(), sound.getWord_c_audio(), sound.getWord_d_audio()};
            String[] sentences = {sound.getSentence_a_audio(), sound.getSentence_b_audio(), sound.getSentence_c_audio(), sound.getSentence_d_audio()};
            assertEquals("sb.wav", sentences["ABCD".indexOf(sound.getRight_answers())]);
            for (int k = 0; k < 4; k++) {
                // Dropping the first letter makes word and sentence names comparable (wa.wav and
                // sa.wav both give a.wav), so equal slots prove each word recording moved together
                // with its sentence.
                assertEquals(words[k].substring(1), sentences[k].substring(1));
            }
        }
    }
}
