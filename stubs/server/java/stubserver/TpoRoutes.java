/*
 * Part of the server stand-in (see StubServer): the paths that the tpo part of the app calls.
 */
package stubserver;

class TpoRoutes {

    void register(StubServer server) {
    }
}
