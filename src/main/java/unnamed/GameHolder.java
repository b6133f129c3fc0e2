/*
 * Gives one shared GameState, built once when the class initializes; it cannot be instantiated.
 */
package unnamed;

final class GameHolder {
    static final GameState instance = new GameState();

    private GameHolder() {
    }
}
