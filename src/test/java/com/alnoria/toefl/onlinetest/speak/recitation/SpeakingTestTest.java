package com.alnoria.toefl.onlinetest.speak.recitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.entity.OnlineTestTypeId;
import com.alnoria.toefl.onlinetest.common.OnlineTestNoticeActivity;
import com.alnoria.toefl.onlinetest.common.OnlineTestResultActivity;
import com.alnoria.toefl.utils.FileOperate;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.TpoRoutes;

@RunWith(RobolectricTestRunner.class)
public class SpeakingTestTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /**
     * J50 behind the payment check: the paid speaking test recites its two passages, each scored
     * on the device and handed in, and shows each module's result.
     */
    @Test
    public void paidSpeakingTestRecitesEachPassageToResult() throws Exception {
        TpoRoutes.orderPaid(Screens.newUser().result.getId(), "BF4-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FileOperate.copyAssets(RuntimeEnvironment.getApplication());       // the scorer's model, as the home screen puts it in place
        Speech.audioLasts(1000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnlineTestNoticeActivity.class)
                .putExtra(OnlineTestNoticeActivity.ARG_ONLINE_TEST_TYPE_ID, OnlineTestTypeId.SPEAK)
                .putExtra(OnlineTestNoticeActivity.ARG_ORDER_DETAIL_NUMBER, "BF4-1");
        OnlineTestNoticeActivity notice = Robolectric.buildActivity(OnlineTestNoticeActivity.class, start).setup().get();
        Screens.tap(notice, R.id.textViewStartOnlineTest);
        Screens.tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续"));

        RecitationExerciseActivity first = recite(Screens.<RecitationExerciseActivity>open(Screens.nextStarted(notice, 5000)));
        RecitationExerciseActivity second = recite(Screens.<RecitationExerciseActivity>open(Screens.nextStarted(first, 8000)));
        Intent result = Screens.nextStarted(second, 8000);
        assertEquals(OnlineTestResultActivity.class.getName(), result.getComponent().getClassName());
        final OnlineTestResultActivity resultScreen = Screens.open(result);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String texts = Screens.visibleTexts(resultScreen).toString();
                return texts.contains("背诵: 短文一") && texts.contains("背诵: 短文二") && texts.contains("背诵质量达标");
            }
        }));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Recites the passage on show, a sentence at a time, and hands it in. */
    private static RecitationExerciseActivity recite(final RecitationExerciseActivity screen) throws Exception {
        shadowOf(screen).receiveResult(Screens.nextStarted(screen, 2000), 1999, null);      // the countdown
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.textViewTopic)).length() > 0;
            }
        }));
        Speech.speakIntoMicrophone(0.2, 2.0, 1.0, 2.1);
        Screens.tap(screen, R.id.recordView);
        Screens.elapse(2700);
        Screens.tap(screen, R.id.textViewNextPassage);
        Screens.elapse(3000);
        Screens.tap(screen, R.id.textViewNextPassage);        // 提交
        Screens.elapse(4000);       // the tooltip on the answer dismisses itself, then the next screen opens
        return screen;
    }
}
