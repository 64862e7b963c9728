/*
 * Part of the server stand-in (see StubServer): the paths that the writing part of the app calls.
 */
package stubserver;

class WritingRoutes {

    void register(StubServer server) {
    }
}
