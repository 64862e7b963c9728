/*
 * Part of the server stand-in (see StubServer): the paths that the speaking part of the app calls.
 */
package stubserver;

class SpeakingRoutes {

    void register(StubServer server) {
    }
}
