/*
 * Part of the server stand-in (see StubServer): the paths that the start part of the app calls.
 */
package stubserver;

class StartRoutes {

    void register(StubServer server) {
    }
}
