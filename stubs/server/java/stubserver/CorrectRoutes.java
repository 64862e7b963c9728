/*
 * Part of the server stand-in (see StubServer): the paths that teacher correction (pigai), the
 * question banks and the integrated practice lists of the app call.
 */
package stubserver;

class CorrectRoutes {

    void register(StubServer server) {
    }
}
