/*
 * Part of the server stand-in (see StubServer): the paths that the video part of the app calls.
 */
package stubserver;

class VideoRoutes {

    void register(StubServer server) {
    }
}
