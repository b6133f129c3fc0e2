/*
 * Holds an action's animation id, loop mode and priority bytes, plus a flag for moving the sprite
 * that is true for any non-zero byte.
 */
package unnamed;

final class ActionFrame {
    byte animationId;
    byte loopMode;
    byte priority;
    boolean movesSprite;

    ActionFrame(byte animationId, byte loopMode, byte priority, byte movesSprite) {
        this.animationId = animationId;
        this.loopMode = loopMode;
        this.priority = priority;
        this.movesSprite = movesSprite != 0;
    }
}
