package com.alnoria.toefl.view.activities.readafter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.plan.PlanItems;
import com.jalrodex.xiaomajni.Speech;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReadAfterDetailActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** The plan's read-after unit is downloaded, each sentence recorded and scored, submitted, reported. */
    @Test
    public void unitIsRecordedScoredSubmittedAndReported() throws Exception {
        Screens.newUser();
        Speech.audioLasts(1000);
        Intent start = PlanItems.open(PlanItems.item(2, 1, 1, 0, "跟读", "/resources/speaking/readafter/unit1.zip"));
        assertEquals(ReadAfterDetailActivity.class.getName(), start.getComponent().getClassName());
        final ReadAfterDetailActivity screen = Screens.open(start);
        // a fresh sentence page hides the sentence until it is recorded, and says so
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("请先听原音跟读录音，录音后显示句子")));
        record(screen, 0, 1.6);     // "Good morning everyone." at an ordinary pace
        record(screen, 1, 0);       // nothing said
        record(screen, 2, 2.5);     // "Please hand in your essays on Friday."
        assertTrue(Screens.visibleTexts(screen).contains("对比失败,请重新录"));
        Screens.tap(screen, R.id.tv_submit);
        Intent report = Screens.nextStarted(screen, 5000);
        assertEquals(ReadAfterReportActivity.class.getName(), report.getComponent().getClassName());
        ReadAfterReportActivity reportScreen = Screens.open(report);
        // two of the three sentences passed; the server keeps the unit's result
        assertEquals("本次练习：正确率:66%", Screens.visibleTexts(reportScreen).get(0));
    }

    /** The connection drops as the unit's result is sent: the user is told, and stays on the unit. */
    @Test
    public void failedSubmitIsShown() throws Exception {
        Screens.newUser();
        Intent start = PlanItems.open(PlanItems.item(2, 1, 1, 0, "跟读", "/resources/speaking/readafter/unit1.zip"));
        final ReadAfterDetailActivity screen = Screens.open(start);
        assertTrue(Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("请先听原音跟读录音，录音后显示句子")));
        Field field = com.alnoria.toefl.api.ServiceApi.class.getDeclaredField("client");
        field.setAccessible(true);
        List<Interceptor> interceptors = ((OkHttpClient) field.get(null)).interceptors();
        Interceptor dropped = chain -> {
            if (chain.request().urlString().contains("addOralResult")) {
                throw new IOException("connection lost");
            }
            return chain.proceed(chain.request());
        };
        interceptors.add(dropped);
        try {
            Screens.tap(screen, R.id.tv_submit);
            assertTrue(Screens.waitFor(5000, () -> "当前无网络或者网络不给力，请检查网络或稍候再试".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            interceptors.remove(dropped);
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** On the page of a sentence: taps record, says it (or nothing), taps stop, waits for the score. */
    private static void record(final ReadAfterDetailActivity screen, int page, double seconds) throws Exception {
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(page);
        Thread.sleep(1000);
        Speech.speakIntoMicrophone(0.2, seconds);
        Screens.tap(screen, R.id.iv_recording);
        Screens.waitFor((long) (seconds * 1000) + 800, () -> false);
        Thread.sleep(1000);
        Screens.tap(screen, R.id.iv_recording);
        Screens.waitFor(3000, () -> false);
    }
}
