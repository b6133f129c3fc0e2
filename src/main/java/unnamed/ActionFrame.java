package unnamed;

final class ActionFrame {
    byte animationId;
    byte loopMode;
    byte priority;
    boolean movesSprite;

    ActionFrame(byte b0, byte b1, byte b2, byte b3) {
        animationId = b0;
        loopMode = b1;
        priority = b2;
        movesSprite = b3 != 0;
    }
}
