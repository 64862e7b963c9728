/*
 * Walks from the writing home screen into an independent-writing topic served by the stub server.
 * It checks the stance counts, a discussion author, the discuss dialog's refusal without a stance
 * and its submission with one, and the analysis and model-essay buttons. It ends on the
 * integrated-writing list's title. Each screen is opened from the intent the previous one queued,
 * so the steps must run in this order.
 */
package com.alnoria.toefl.view.activities.tpo.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.utils.MyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WriteMainTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The TPO independent-writing topic with its standpoint counts, discussion, analysis and model essays. */
    @Test
    public void topicShowsCountsDiscussionAnalysisAndModelEssays() throws Exception {
        Screens.newUser();
        WriteMain main = Robolectric.buildActivity(WriteMain.class).setup().get();
        Screens.tap(main, R.id.write_independent);
        // Takes the intent the tap started, allowing 1000 ms for it to appear.
        Intent next = Screens.nextStarted(main, 1000);
        assertEquals(WriteIndependent.class.getName(), next.getComponent().getClassName());
        final WriteIndependent topic = Screens.open(next);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = Screens.visibleTexts(topic);
                // The wait ends only when all three texts show in the same poll: the agree and
                // against counts and the discussion author Lily.
                return texts.contains("1赞同") && texts.contains("2反对") && texts.contains("Lily");
            }
        }));
        // This is checked after the wait, once the topic's data is on screen.
        assertTrue(Screens.visibleTexts(topic).contains("1中立"));
        // the header's discuss button opens the stance dialog; sending without a stance is refused
        ListView rows = (ListView) topic.findViewById(R.id.lv);
        Screens.tap(Screens.row(rows, rows.getHeaderViewsCount()).findViewById(R.id.discuss));
        // The dialog is reached through the static MyDialog.dlgHomeWork field, so its buttons are
        // tapped directly.
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.send_yes));
        assertEquals("请选择观点", ShadowToast.getTextOfLatestToast());
        // with a stance and a view the dialog hands them on, and the adapter starts submitting
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.iv_agree));
        ((EditText) MyDialog.dlgHomeWork.findViewById(R.id.et_viewpoint)).setText("Teaching first.");
        Screens.tap(MyDialog.dlgHomeWork.findViewById(R.id.send_yes));
        // A ProgressDialog as the latest dialog is the evidence that the adapter began submitting
        // the stance and view.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Both the progress dialog and the stance dialog are closed before the topic's own buttons
        // are tapped.
        ShadowDialog.getLatestDialog().dismiss();
        MyDialog.dlgHomeWork.dismiss();

        Screens.tap(topic, R.id.analysis);
        Intent analysis = Screens.nextStarted(topic, 1000);
        assertEquals(WriteAnalysis.class.getName(), analysis.getComponent().getClassName());
        // Only the opening of the PARADIGM extra is fixed by the test.
        assertTrue(analysis.getStringExtra("PARADIGM").startsWith("Universities exist first to teach."));
        // The analysis screen is opened from these extras only to show it starts. Nothing on it is
        // asserted.
        Screens.open(analysis);

        Screens.tap(topic, R.id.paradigm);
        Intent paradigm = Screens.nextStarted(topic, 1000);
        assertEquals(WriteParadigm.class.getName(), paradigm.getComponent().getClassName());
        final WriteParadigm essays = Screens.open(paradigm);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(essays).contains("Tom");
            }
        }));

        // the integrated-writing list screen (opened by its intent only) shows its title
        WriteListActivity integrated = Robolectric.buildActivity(WriteListActivity.class).setup().get();
        assertTrue(Screens.visibleTexts(integrated).contains("TPO综合写作"));
    }
}
