/*
 * Part of the server stand-in (see StubServer): the paths that the exercise part of the app calls.
 */
package stubserver;

class ExerciseRoutes {

    void register(StubServer server) {
    }
}
