/*
 * Part of the server stand-in (see StubServer): the paths that the account part of the app calls.
 */
package stubserver;

class AccountRoutes {

    void register(StubServer server) {
    }
}
