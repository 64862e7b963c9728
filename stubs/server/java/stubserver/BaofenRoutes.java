/*
 * Part of the server stand-in (see StubServer): the paths that the baofen part of the app calls.
 */
package stubserver;

class BaofenRoutes {

    void register(StubServer server) {
    }
}
