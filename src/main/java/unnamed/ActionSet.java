/*
 * Holds an array of action frames; the constructor takes a GameState but keeps nothing from it.
 */
package unnamed;

final class ActionSet {
    ActionFrame[] frames;

    ActionSet(GameState owner) {
    }
}
