/*
 * Drives ExplainActivity under Robolectric through its text, audio and video tabs. The shared
 * StubServer serves the audio file, and every shadow MediaPlayer reports a 3000 ms clip. The one
 * test opens the screen with a single sample per tab and checks that the text tab shows its
 * sample. For audio it lays out the tab fragment's list by hand, taps play, answers the storage
 * permission request itself and polls until the row shows the clip length. For video it fires the
 * player's surface callbacks before tapping a row, then polls until playback starts.
 */
package com.alnoria.toefl.module.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.exercise.independent.tongue.model.TongueResp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quasator.player.CCPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExplainActivityTest {

    /**
     * Set once per class; the test reads it to build the audio sample's URL against the running
     * server.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.shared();
    }

    @Before
    public void playableMedia() {
        // Registered before each test, so any data source prepares as a 3000 ms clip, whether it
        // is the downloaded audio or the video id. The zero is the preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
    }

    /** The text tab shows the sample, the audio tab downloads and plays the teacher's talk, the video tab plays on the CC player. */
    @Test
    public void textAudioAndVideoExplanationsAreShownAndPlayed() throws Exception {
        // Each of the three extras carries a one-element sample list, and its key picks the tab
        // that the content feeds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExplainActivity.class);
        intent.putParcelableArrayListExtra("analysisText", samples("I prefer studying alone because it is quiet."));
        intent.putParcelableArrayListExtra("analysisAudio", samples(server.baseUrl() + "/exercise/audio/explain_j24.wav"));
        intent.putParcelableArrayListExtra("analysisVideo", samples("video_j24"));
        // setup() runs the activity through create, start, resume and visible, so the text tab is
        // already drawn for the check below.
        final ExplainActivity activity = Robolectric.buildActivity(ExplainActivity.class, intent).setup().get();
        assertTrue(Screens.visibleTexts(activity).contains("I prefer studying alone because it is quiet."));

        Screens.tap(activity, R.id.tv_analysis_audio);
        // The tab switch is a fragment transaction posted to the main looper; idling runs it so
        // the fragment tagged "1" exists and has a view.
        ShadowLooper.idleMainLooper();
        final View audio = activity.getSupportFragmentManager().findFragmentByTag("1").getView();
        final RecyclerView audioList = (RecyclerView) audio.findViewById(R.id.rv_content);
        // A RecyclerView that has not been measured and laid out creates no view holders; without
        // these two calls the holder lookup returns null.
        audioList.measure(0, 0);
        audioList.layout(0, 0, 480, 800);
        Screens.tap(audioList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_audio_play));
        // the first play asks for the storage; the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Granting on the application makes later permission checks pass. The result is delivered
        // by hand because Robolectric does not answer the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // downloaded from the stand-in, measured (3 s) and played
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The holder is fetched anew on each poll because the row may be rebound after the
                // download; it is null until it exists.
                RecyclerView.ViewHolder row = audioList.findViewHolderForAdapterPosition(0);
                // With the 3000 ms clip from the media provider, the length label is expected to
                // read 3''.
                return row != null && "3''".equals(((TextView) row.itemView.findViewById(R.id.tv_audio_length)).getText().toString());
            }
        }));

        Screens.tap(activity, R.id.tv_analysis_video);
        ShadowLooper.idleMainLooper();
        View video = activity.getSupportFragmentManager().findFragmentByTag("2").getView();
        final CCPlayer player = (CCPlayer) video.findViewById(R.id.cc_player);
        // The fake holder never creates a surface on its own. Invoking each registered callback
        // gives the player the surface it needs before playback can start.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        RecyclerView videoList = (RecyclerView) video.findViewById(R.id.rv_content);
        videoList.measure(0, 0);
        videoList.layout(0, 0, 480, 800);
        TextView item = (TextView) videoList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        Screens.tap(item);
        assertTrue(Screens.waitFor(3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.isPlaying();
            }
        }));
        // The tapped name is marked selected, and the duration is the 3000 ms reported by the
        // media provider.
        assertTrue(item.isSelected());
        assertEquals(3000, player.getDuration());
    }

    /**
     * Builds the bean through Gson from a JSON object that holds only content, so every other
     * field keeps its default.
     */
    private static ArrayList<TongueResp.SampleBean> samples(String content) {
        JsonObject sample = new JsonObject();
        sample.addProperty("content", content);
        ArrayList<TongueResp.SampleBean> out = new ArrayList<>();
        out.add(new Gson().fromJson(sample, TongueResp.SampleBean.class));
        return out;
    }
}
