package com.alnoria.toefl.module.plan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.DownloadManager;
import com.alnoria.toefl.module.plan.presenter.PlanPresenterImpl;
import com.alnoria.toefl.utils.FileOperate;
import com.alnoria.toefl.utils.ToolsPreferences;
import com.alnoria.toefl.viewmodel.ModuleItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * A plan day's item as the plan screen hands it on: its resources downloaded through the plan's
 * download (when it has a resourceUrl), then opened through PlanPresenterImpl.switchModule. The
 * device has room, the microphone may be used and the voice model is unpacked, as the home screen
 * does on start.
 */
public final class PlanItems {

    private PlanItems() {
    }

    public static ModuleItem item(int moduleId, int groupId, int passage, int levelThree, String name, String resource) {
        ModuleItem m = new ModuleItem();
        m.setModuleId(moduleId);
        m.setGroupId(groupId);
        m.setPassage(passage);
        m.setLevelThree(levelThree);
        m.setId(9000 + moduleId);
        m.setName(name);
        m.setOriginName("");
        m.setResourceUrl(resource == null ? null : StubServer.shared().baseUrl() + resource);
        return m;
    }

    /** The Intent that the plan builds for the item, once its download (if any) is unpacked. */
    public static Intent open(final ModuleItem m) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        FileOperate.copyAssets(RuntimeEnvironment.getApplication());
        ToolsPreferences.setPreferences("download_wifiHint", 1);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final DownloadManager downloads = DownloadManager.getInstance(host);
        PlanPresenterImpl plan = new PlanPresenterImpl(host, downloads);
        if (m.getResourceUrl() != null) {
            plan.gotoDownload(m);
            Screens.waitFor(200, () -> false);
            Screens.waitFor(5000, () -> !downloads.isDownloadingFile(m.getResourceUrl()));
        }
        plan.switchModule(m);
        return Screens.nextStarted(host, 1000);
    }
}
