package app.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: paints through GameBase and keeps the input state that Screen reads.
 * pointerX/pointerY: where the pointer is while pressed (-1 when up); tapX/tapY: the last tap,
 * consumed once seenTapX/seenTapY equal them; hasPointer: the device has a pointer.
 */
public class CanvasState extends Canvas {
    static boolean hasPointer = false;
    static int pointerX = -1;
    static int pointerY = -1;
    static int tapX = -1;
    static int seenTapX = -1;
    static int tapY = -1;
    static int seenTapY = -1;
    private int keysHeld = 0;
    private int keysTapped = 0;

    CanvasState() {
        setFullScreenMode(true);
        hasPointer = hasPointerEvents();
    }

    protected void paint(Graphics g) {
        // GameBase.run ticks while holding this same instance lock, so a paint never sees a scene
        // halfway through a tick.
        synchronized (GameBase.instance) {
            GameBase.instance.paint(g);
        }
    }

    // the held keys and those pressed since the last tick, as Screen.pushKeys bits
    synchronized int takeKeys() {
        // A key pressed and released between two ticks still shows up once, through keysTapped.
        int keys = keysHeld | keysTapped;
        keysTapped = 0;
        return keys;
    }

    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // Digits get their own bits. KEY_NUM0 (48) gives 1 << 5 = 32, KEY_NUM5 gives 1024 and
            // KEY_NUM9 gives 16384, all clear of the game-action bits 1..16.
            return 1 << (keyCode - 43);
        }
        switch (keyCode) {
            case KEY_POUND:
                return 32768;
            case KEY_STAR:
                return 65536;
            case -6:
                return 131072;
            case -7:
                return 262144;
        }
        // This is reached only for non-digit keys, so pressing 2 yields 128 and never UP; readers
        // test both bits.
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
        }
        return 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        keysHeld |= keyBit(keyCode);
        keysTapped |= keyBit(keyCode);
    }

    protected synchronized void keyReleased(int keyCode) {
        // keysTapped keeps the press until the next takeKeys.
        keysHeld &= ~keyBit(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        synchronized (GameBase.instance) { // not while a tick reads and consumes the last tap
            pointerX = x;
            pointerY = y;
            tapX = x;
            tapY = y;
            // MIN_VALUE differs from any tap position, so a second tap on the same spot still
            // counts as new.
            seenTapX = Integer.MIN_VALUE;
            seenTapY = Integer.MIN_VALUE;
        }
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = -1;
        pointerY = -1;
    }
}
