/*
 * Follows one joined course's lessons from download to playback and deletion in a single long
 * test. The stub server supplies the course, the download service is built by hand and bound to
 * the app so that the chooser's start request can be fed to it, and the files it writes under the
 * download path are then read by the cache manager, the downloaded detail list and the player.
 * Helpers tap a view by its text, copy an Intent through a Parcel and build visibility conditions
 * for waitFor. The manage and detail screens stay open across steps, so the steps' order matters.
 */
package com.alnoria.toefl.module.videocache.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.video.view.CCPlayerActivity;
import com.alnoria.toefl.module.video.view.VideoCourseActivity;
import com.alnoria.toefl.module.video.view.VideoListDetailActivity;
import com.alnoria.toefl.module.videocache.service.DownloadService;
import com.alnoria.toefl.view.global.Constant;
import com.quasator.player.CCPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    /** Lets Butter Knife take taps again (it re-enables them from the main looper) before the next test. */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * A joined course's two lessons are downloaded through the download service, one is played
     * from its file, and one is deleted on the cache screen while the other stays.
     */
    @Test
    public void lessonsAreDownloadedPlayedAndOneDeleted() throws Exception {
        // A fresh user who has not yet joined the course.
        Screens.newUser();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);      // a phone with a card
        // External storage is registered with 100000 blocks in all, 50000 free and 50000
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ActivityController<VideoCourseActivity> screen = Robolectric.buildActivity(VideoCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class).putExtra("courseId", 1)).setup();
        final VideoCourseActivity course = screen.get();
        final TextView join = (TextView) course.findViewById(R.id.video_course_action);
        assertTrue(Screens.waitFor(5000, visible(join, View.VISIBLE)));
        Screens.tap(join);
        assertTrue(Screens.waitFor(5000, visible(join, View.GONE)));
        screen.pause().stop().destroy();      // its presenter hears every course answer while it lives

        final VideoListDetailActivity part = Screens.open(new Intent(RuntimeEnvironment.getApplication(),
                VideoListDetailActivity.class).putExtra("id", 101).putExtra("btnFlag", 1));
        final RecyclerView lessons = (RecyclerView) part.findViewById(R.id.rv_content);
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lessons.getAdapter().getItemCount() == 3;      // the section and its two lessons
            }
        }));
        // the system's side of binding and starting: one DownloadService, bound and then started
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.get().onBind(null));
        Screens.tap(part, R.id.offline_video);
        // The chooser's Intent goes through a Parcel first, so everything it carries must survive
        // being written and read back, as it would on a device.
        VideoDownloadActivity choose = Screens.open(parcelled(Screens.nextStarted(part, 1000)));
        Screens.tap(choose, R.id.select_all);
        ShadowLooper.idleMainLooper();      // Butter Knife takes one tap a frame
        // With both lessons selected, the button text is the confirm format filled with 2.
        assertEquals(String.format(choose.getString(R.string.confirm_download_num), 2), ((TextView) choose.findViewById(R.id.download)).getText().toString());
        // Storage read is granted before the download tap, so no permission request interrupts the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.tap(choose, R.id.download);
        TextView goOn = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_certain);
        assertEquals("继续缓存", goOn.getText().toString());      // not on wifi: asked first
        Screens.tap(goOn);
        // Started services queue up in the shadow application; the one carrying the lesson list
        // extra is the real start request.
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (!queued.hasExtra("lessionsDetailForAppBeenList")) {      // Robolectric lists the binding too
            queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), queued.getComponent().getClassName());
        // The service receives the Intent by hand, with start id 1, as it would from the system
        // after startService.
        service.get().onStartCommand(queued, 0, 1);

        final File first = new File(Constant.VIDEO_DOWNLOAD_PATH, "cc0011.mp4");
        final File second = new File(Constant.VIDEO_DOWNLOAD_PATH, "cc0012.mp4");
        // Each finished file is 16 * 1024 = 16384 bytes; the wait ends only when both are
        // complete, within 10000 ms.
        assertTrue(Screens.waitFor(10000, new Callable<Boolean>() {      // one after the other
            @Override
            public Boolean call() {
                return first.length() == 16 * 1024 && second.length() == 16 * 1024;
            }
        }));

        VideoManageActivity manage = Screens.openFromHome(R.id.layout_video_cache);    // the personal centre's "video cache"
        final RecyclerView courses = (RecyclerView) manage.findViewById(R.id.downloaded_list);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One downloaded course gives one row.
                return courses.getAdapter().getItemCount() == 1 && courses.findViewHolderForAdapterPosition(0) != null;
            }
        }));
        // the storage line under the list: what the downloads take
        TextView occupied = (TextView) manage.findViewById(R.id.occupy_storage);
        assertTrue(occupied.isShown());
        // Two files of 16K each give 32K occupied.
        assertEquals("已占用 32K", occupied.getText().toString());
        Screens.tap(courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item));
        Intent detailIntent = Screens.nextStarted(manage, 1000);
        assertEquals(DownloadedDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        final DownloadedDetailActivity detail = Screens.open(detailIntent);
        final RecyclerView videos = (RecyclerView) detail.findViewById(R.id.edit_list);
        assertTrue(Screens.waitFor(2000, () -> videos.findViewHolderForAdapterPosition(1) != null));
        // Either file may sit in row 0, so the check below accepts either path.
        Screens.tap(videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item));
        Intent play = Screens.nextStarted(detail, 5000);
        assertEquals(CCPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("path").equals(first.getPath()) || play.getStringExtra("path").equals(second.getPath()));
        // Called with 60000 before the player is built; the total shown later is 01:00.
        Screens.mediaPlays(60000);
        ActivityController<CCPlayerActivity> playing = Robolectric.buildActivity(CCPlayerActivity.class, play).setup();
        CCPlayerActivity player = playing.get();
        CCPlayer video = (CCPlayer) player.findViewById(R.id.xm_vv_sp);
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(video).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {      // the system's side: the surface is there
            callback.surfaceCreated(surface);
        }
        // the file plays with its controls: loaded, the time moves, pause, then 全屏 and a turn in the same player
        assertTrue(Screens.waitFor(3000, visible(player.findViewById(R.id.progressbar), View.GONE)));
        Screens.elapse(2100);
        // After 2100 ms of play the time reads 00:02 of the one-minute total.
        assertEquals("00:02 / 01:00", ((TextView) player.findViewById(R.id.video_hasplayed_time)).getText().toString());
        Screens.tap(player, R.id.video_play);
        assertFalse(video.isPlaying());
        Screens.tap(player, R.id.video_play);      // play again, then leave the app and come back: on from 0:02
        // Pause then resume acts as leaving and returning; the player must be playing again and,
        // once the looper runs, be at 2000 ms or later.
        playing.pause().resume();
        assertTrue(video.isPlaying());
        ShadowLooper.idleMainLooper();      // the seek lands
        assertTrue(video.getCurrentPosition() >= 2000);
        Screens.tap(player, R.id.flex_screen);
        RuntimeEnvironment.setQualifiers("+land");
        playing.configurationChange();
        // assertSame shows that the rotation kept the same player activity, which now shows its
        // landscape title.
        assertSame(player, playing.get());
        assertTrue(player.findViewById(R.id.landscape_title).isShown());
        Screens.tap(player, R.id.landscape_back);
        // The landscape back button sets the requested orientation back to portrait rather than
        // leaving the player.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        // one deleted: edit, select the first, delete, confirm, back; the manager removes its file
        Screens.tap(detail, R.id.right_btn);
        ShadowLooper.idleMainLooper();      // the rows bound again, with their check marks
        assertEquals("删除", ((TextView) detail.findViewById(R.id.delete)).getText().toString());
        Screens.tap(videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item));
        Screens.tap(detail, R.id.delete);
        // The confirm button is found by its string text anywhere in the dialog's view tree.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.confirm));
        detail.onBackPressed();
        // The detail's result is delivered to manage by hand, since Robolectric does not route it
        // between activities.
        shadowOf(manage).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Exactly one of the two files remains, so their exists values differ.
        assertTrue(first.exists() != second.exists());
        // The course still has a lesson left, so its row stays.
        assertEquals(1, courses.getAdapter().getItemCount());
    }

    /**
     * Taps every text view in the tree whose text equals the given text, depth first; if several
     * match, each is tapped, and if none does, nothing happens.
     */
    private static void tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            Screens.tap(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                tap(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The Intent as another Activity receives it from the system: written to a Parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The position must go back to 0 before reading, or createFromParcel would start past the
        // written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The copy no longer needs the Parcel, so it goes back to the pool.
        p.recycle();
        return copy;
    }

    /**
     * Builds a waitFor condition that reads the view's visibility anew on each call and is true
     * when it equals the given value.
     */
    private static Callable<Boolean> visible(final View view, final int visibility) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        };
    }
}
