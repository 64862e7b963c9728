/*
 * Part of the server stand-in (see StubServer): the paths that the video part of the app calls.
 */
package stubserver;

import java.nio.ByteBuffer;

class VideoRoutes {

    void register(StubServer server) {
        // The CC video files that the Bokecc downloader stand-in fetches: a small MP4 container
        // (an ftyp box and a free box padding it to 16 KB), the same bytes for every video id.
        server.route("GET", "/cc/video/{id}", r -> tinyMp4());
    }

    static byte[] tinyMp4() {
        int size = 16 * 1024;
        ByteBuffer b = ByteBuffer.allocate(size);
        b.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200)
                .put("isom".getBytes()).put("mp41".getBytes());
        b.putInt(size - 24).put("free".getBytes());
        return b.array();
    }
}
