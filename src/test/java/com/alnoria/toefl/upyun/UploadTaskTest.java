/*
 * Uploads a five-byte temporary recording through UploadTask to the stub server, then checks the
 * callback's arguments. It finishes by downloading the returned address and comparing the bytes.
 * The callback only arrives once the main looper is idled, so the test alternates short sleeps
 * with ShadowLooper.idleMainLooper until it has a result.
 */
package com.alnoria.toefl.upyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnoria.toefl.http.CallBackInterfaceZdy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void uploadedRecordingIsServedBackFromTheAddressTheCallbackGives() throws Exception {
        File record = File.createTempFile("answer", ".amr");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(record.toPath(), bytes);
        // Holds the callback's argument array. The anonymous callback can write into this final
        // holder but could not reassign a local.
        final Object[][] result = new Object[1][];
        new UploadTask(record.getPath(), "Audio", "abc", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... ob) {
                result[0] = ob;
                return null;
            }
        }, 7).execute();
        // At most 100 rounds of 50 ms, about five seconds. If no callback arrives, result[0] stays
        // null and the next line fails with a NullPointerException rather than an assertion
        // message.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The first argument echoes the 7 passed to the constructor. The second must be 1 and the
        // third is the address.
        assertEquals(7, result[0][0]);
        assertEquals(1, result[0][1]);
        String url = (String) result[0][2];
        // The address has to start with the server named by the toefl.server system property. It
        // must end with the folder "Audio", the name "abc" and the file's own .amr extension.
        assertTrue(url, url.startsWith(System.getProperty("toefl.server")) && url.endsWith("/Audio/abc.amr"));
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        assertArrayEquals(bytes, out.toByteArray());
    }
}
