/*
 * Part of the server stand-in (see StubServer): the paths that the shop part of the app calls.
 */
package stubserver;

class ShopRoutes {

    void register(StubServer server) {
    }
}
