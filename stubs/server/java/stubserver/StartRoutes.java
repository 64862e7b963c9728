/*
 * Part of the server stand-in (see StubServer): the paths that the start part of the app calls.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class StartRoutes {

    /** Files that the app uploaded (upyun.UploadTask), by path. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    void register(StubServer server) {
        // UploadTask: PUT /{bucket}/{folder}/{name} with the file as body; the same path serves it
        server.route("PUT", "/pigai/{folder}/{name}", r -> {
            uploads.put(r.path, r.body);
            return "{\"status\":0,\"message\":\"ok\"}";
        });
        server.route("GET", "/pigai/{folder}/{name}", r -> {
            byte[] file = uploads.get(r.path);
            if (file == null) {
                throw new IllegalArgumentException("no upload " + r.path);
            }
            return file;
        });
    }
}
