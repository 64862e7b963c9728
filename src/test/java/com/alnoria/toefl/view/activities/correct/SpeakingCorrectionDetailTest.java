package com.alnoria.toefl.view.activities.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.PiGaiData;
import com.alnoria.toefl.entity.SpeakingQuestions;
import com.alnoria.toefl.http.CallBackInterfaceZdy;
import com.alnoria.toefl.utils.JsonParse;
import com.alnoria.toefl.utils.MyDialog;
import com.alnoria.toefl.view.global.Constant;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.CorrectRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpeakingCorrectionDetailTest {

    private static final String QUESTION = "Describe a person who has influenced you. Explain why.";

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * 口语批改 → 独立口语: a recording handed in for correction makes its row open 作业详情 with the
     * recording; 查看批改 shows it, and once a teacher marks it, the mark and score; 答题范例 plays the
     * question's sample recording.
     */
    @Test
    public void answeredQuestionOpensItsDetailMarkAndSample() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(1000);
        CorrectHomePage home = Robolectric.buildActivity(CorrectHomePage.class).setup().get();
        Screens.tap(home, R.id.il_basis_1);
        Intent bankIntent = Screens.nextStarted(home, 1000);
        Intent doing = tapQuestion(Screens.<MaryFirstPageBank>open(bankIntent));
        assertEquals(DoingHomeWork.class.getName(), doing.getComponent().getClassName());

        // a 31 s answer is handed in for correction; the payment is left for later
        DoingHomeWork work = Screens.open(doing);
        Speech.speakIntoMicrophone(0.2, 31);
        Screens.tap(work.findViewById(R.id.xm_pg_rl_iv_record));
        Screens.elapse(31500);
        Screens.tap(work.findViewById(R.id.xm_pg_rl_iv_record));
        Screens.waitFor(100, () -> false);
        MyDialog.dlgHomeWork = null;
        Screens.tap(work.findViewById(R.id.xm_pg_tv_commit));
        assertTrue(Screens.waitFor(15000, () -> MyDialog.dlgHomeWork != null && MyDialog.dlgHomeWork.isShowing()));
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.delete_cancel));

        // the row now opens the answer's detail: the recording, kept and not yet paid for
        Intent detail = tapQuestion(Screens.<MaryFirstPageBank>open(bankIntent));
        assertEquals(CorrectedSpeakInfosActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("TITLE_TYPE", 0));
        String answerId = ((SpeakingQuestions) detail.getSerializableExtra("parseSpeakingQuestions")).getAnswer_id();
        View row = answerRow(Screens.<CorrectedSpeakInfosActivity>open(detail));
        assertEquals("已保存", ((TextView) row.findViewById(R.id.tv_right)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.audio_length)).getText().toString().matches("3\\d''"));

        // 查看批改 before a teacher marks it (correctType 1): the recording as DoingHomeWork fetches it
        final PiGaiData[] kept = new PiGaiData[1];
        CorrectRequest.get(Constant.JIJINGANSWERPOST + "?answer_id=" + answerId, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... obj) {
                try {
                    kept[0] = JsonParse.parseCorrectedInfoSpeechesData((String) obj[0]);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        });
        assertTrue(Screens.waitFor(5000, () -> kept[0] != null));
        NotCorrectSpeakInfo notCorrected = Screens.open(new Intent(RuntimeEnvironment.getApplication(), NotCorrectSpeakInfo.class)
                .putExtra("PIGAIDATA", kept[0]).putExtra("TITLE_TYPE", 1));
        assertTrue(Screens.visibleTexts(notCorrected).contains(QUESTION));
        assertTrue(Screens.visibleTexts(notCorrected).contains(kept[0].getAudio_length() + "''"));

        // a teacher marks it: the detail shows the score, 查看批改 (correctType 2) the teacher's mark
        CorrectRoutes.teacherMarks(answerId, "Mr Wang", 11, "Clear");
        CorrectedSpeakInfosActivity marked = Screens.open(detail);
        View markedRow = answerRow(marked);
        assertEquals(View.VISIBLE, markedRow.findViewById(R.id.iv_score).getVisibility());
        assertNotNull(((ImageView) markedRow.findViewById(R.id.iv_score)).getDrawable());   // the score's image
        // the row opens 老师批改详情, which plays the teacher's spoken mark
        Screens.tap(markedRow.findViewById(R.id.rl_content));
        final PiGaiCompletedActivity spoken = Screens.open(Screens.nextStarted(marked, 1000));
        assertTrue(Screens.waitFor(5000, () -> spoken.findViewById(R.id.iv_play).isShown()));
        final CorrectedSpeakInfo corrected = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CorrectedSpeakInfo.class)
                .putExtra("CONTENT_TYPE", 2).putExtra("ANSWER_ID", Integer.parseInt(answerId)).putExtra("FROM", "INFORMATION"));
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(corrected).containsAll(Arrays.asList(QUESTION, "Mr Wang", "1''"))));

        // 答题范例 from the detail's share menu plays the sample recording that the server keeps
        Screens.tap(marked, R.id.xm_pg_rl_iv_right);
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.tap(menu.findViewById(R.id.ll_answer));
        final AnswerParadigm sample = Screens.open(Screens.nextStarted(marked, 1000));
        assertTrue(Screens.visibleTexts(sample).contains("Tina"));
        Screens.tap(sample, R.id.audio_play);
        assertTrue(Screens.waitFor(5000, () -> "1''".equals(((TextView) sample.findViewById(R.id.audio_length)).getText().toString())));
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/correct/sample101.wav")),
                Files.readAllBytes(Paths.get(com.alnoria.toefl.utils.FileOperate.createAudioFolder("pigai"), "sample101.mp3"))));
    }

    /** 答题范例 left half-downloaded (a file on disk, no record of a finished download): a tap downloads it again. */
    @Test
    public void halfDownloadedSampleIsDownloadedAgain() throws Exception {
        Screens.newUser();
        Screens.mediaPlays(1000);
        byte[] whole = Files.readAllBytes(Paths.get("stubs/server/data/correct/sample101.wav"));
        Files.write(Paths.get(com.alnoria.toefl.utils.FileOperate.createAudioFolder("pigai"), "sample101.mp3"),
                Arrays.copyOf(whole, whole.length / 2));
        SpeakingQuestions question = new SpeakingQuestions();
        question.setSimpleAnswer(StubServer.shared().baseUrl() + "/resources/correct/sample101.wav");
        com.alnoria.toefl.entity.User user = new com.alnoria.toefl.entity.User();
        user.setNickname("Tina");
        user.setAvatar("");
        question.setUser(user);
        final AnswerParadigm sample = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AnswerParadigm.class)
                .putExtra("PIGAIDATA", question));
        Screens.tap(sample, R.id.audio_play);
        assertTrue(Screens.waitFor(5000, () -> Arrays.equals(whole,
                Files.readAllBytes(Paths.get(com.alnoria.toefl.utils.FileOperate.createAudioFolder("pigai"), "sample101.mp3")))));
    }

    /** Waits for the bank's two questions and taps the first; returns the screen it starts. */
    private static Intent tapQuestion(MaryFirstPageBank bank) throws Exception {
        final ListView rows = (ListView) bank.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2));
        Screens.tapRow(rows, rows.getHeaderViewsCount());
        return Screens.nextStarted(bank, 1000);
    }

    /** The detail's one answer row, once the server's answer is listed under the question. */
    private static View answerRow(CorrectedSpeakInfosActivity detail) throws Exception {
        final ListView rows = (ListView) detail.findViewById(R.id.xm_pg_lv);
        assertTrue(Screens.waitFor(5000, () -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2));
        assertTrue(Screens.visibleTexts(detail).contains(QUESTION));
        return Screens.row(rows, rows.getHeaderViewsCount() + 1);
    }
}
