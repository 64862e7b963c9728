package com.alnoria.toefl.view.activities.readafter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.viewmodel.ModuleItem;
import com.jalrodex.xiaomajni.Speech;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReadAfterDetailActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** J14: the plan's read-after unit is downloaded, each sentence recorded and scored, submitted, reported. */
    @Test
    public void unitIsRecordedScoredSubmittedAndReported() throws Exception {
        Screens.newUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Speech.audioLasts(1000);
        FileOperate.copyAssets(RuntimeEnvironment.getApplication());
        ToolsPreferences.setPreferences("download_wifiHint", 1);
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final ModuleItem m = new ModuleItem();
        m.setModuleId(2);
        m.setGroupId(1);
        m.setPassage(1);
        m.setId(9001);
        m.setName("跟读");
        m.setOriginName("第1单元");
        m.setResourceUrl(StubServer.shared().baseUrl() + "/resources/speaking/readafter/unit1.zip");
        PlanPresenterImpl plan = new PlanPresenterImpl(host, DownloadManager.getInstance(host));
        plan.gotoDownload(m);
        final File folder = new File(FileOperate.createAudioFolder("readInfo/unit1"));
        Screens.waitFor(5000, () -> folder.list() != null && folder.list().length == 3);
        plan.switchModule(m);
        Intent start = Screens.nextStarted(host, 1000);
        assertEquals(ReadAfterDetailActivity.class.getName(), start.getComponent().getClassName());
        final ReadAfterDetailActivity screen = Screens.open(start);
        Screens.waitFor(5000, () -> Screens.visibleTexts(screen).contains("Good morning everyone."));
        record(screen, 0, 1.6);     // "Good morning everyone." at an ordinary pace
        record(screen, 1, 0);       // nothing said
        record(screen, 2, 2.5);     // "Please hand in your essays on Friday."
        assertTrue(Screens.visibleTexts(screen).contains("对比失败,请重新录"));
        screen.findViewById(R.id.tv_submit).performClick();
        Intent report = Screens.nextStarted(screen, 5000);
        assertEquals(ReadAfterReportActivity.class.getName(), report.getComponent().getClassName());
        ReadAfterReportActivity reportScreen = Screens.open(report);
        // two of the three sentences passed; the server keeps the unit's result
        assertEquals("本次练习：正确率:66%", Screens.visibleTexts(reportScreen).get(0));
    }

    /** On the page of a sentence: taps record, says it (or nothing), taps stop, waits for the score. */
    private static void record(final ReadAfterDetailActivity screen, int page, double seconds) throws Exception {
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(page);
        Thread.sleep(1000);
        Speech.speakIntoMicrophone(0.2, seconds);
        screen.findViewById(R.id.iv_recording).performClick();
        Screens.waitFor((long) (seconds * 1000) + 800, () -> false);
        Thread.sleep(1000);
        screen.findViewById(R.id.iv_recording).performClick();
        Screens.waitFor(3000, () -> false);
    }
}
