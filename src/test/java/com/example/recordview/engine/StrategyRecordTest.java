/*
 * Records briefly through Strategy into the app cache with audio permission granted. It then reads
 * back the 44-byte header of the WAV file whose path start returned and compares its fields with
 * the file's real length. Fields are read little-endian, as RIFF stores them.
 */
package com.example.recordview.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.example.recordview.utils.OnStartListener;
import com.example.recordview.widget.RecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.robolectric.Shadows.shadowOf;

/** 录音引擎：开始后回调 onStart，停止后得到头部长度与数据一致的 16 kHz 单声道 WAV */
@RunWith(RobolectricTestRunner.class)
public class StrategyRecordTest {

    @Test
    public void recordingWritesAWavWhoseHeaderMatchesItsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File folder = app.getCacheDir();
        final boolean[] started = new boolean[1];
        Strategy strategy = new Strategy(folder.getAbsolutePath(), "wav");
        RecordView view = new RecordView(app);
        String path = strategy.start(view, new OnStartListener() {
            @Override
            public void onStart() {
                started[0] = true;
            }
        });
        assertNotNull(path);
        // The pause lets audio be captured. Idling the main looper then runs any callbacks posted
        // to it before stop is called and onStart is checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        strategy.stop(view);
        assertTrue(started[0]);

        byte[] header = new byte[44];
        RandomAccessFile f = new RandomAccessFile(path, "r");
        f.readFully(header);
        long length = f.length();
        f.close();
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        // The RIFF size counts everything after its first 8 bytes, and the data size counts
        // everything after the 44-byte header. The byte rate is 32000 = 16000 samples/s x 1
        // channel x 16 bits / 8. So one second of audio makes a 32044-byte file, with 32036 and
        // 32000 stored here.
        assertEquals(length - 8, b.getInt(4));
        assertEquals(1, b.getShort(22));
        assertEquals(16000, b.getInt(24));
        assertEquals(32000, b.getInt(28));
        assertEquals(16, b.getShort(34));
        assertEquals(length - 44, b.getInt(40));
    }
}
