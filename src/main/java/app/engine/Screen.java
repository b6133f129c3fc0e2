/*
 * Base class for game screens, plus static input, pointer and rumble state shared by every screen.
 * Subclasses give the id reported by getScreenId and supply show, hide, paint and nextScene.
 * pushKeys takes the current key bitmask once per frame and derives held, newly pressed and
 * auto-repeat masks, which the isKey queries read until the next push. startRumble arms a decaying
 * shake that tickRumble steps once per call and getRumbleLevel reports. Pointer and tap getters
 * read CanvasState fields.
 */
package app.engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * rumbleLeft counts the remaining ticks and rumbleTotal holds the starting duration; their
     * ratio shrinks the amplitude linearly toward zero.
     */
    private static int rumbleLeft = 0;
    private static int rumbleTotal = 0;
    private static int rumbleLevel = 0;
    private static int rumbleStrength = 0;
    private static int rumblePhase = 0;
    private static boolean rumbleEnabled = true;

    /**
     * Slots: 0 is the mask held now, 1 the keys newly pressed this frame, 2 the keys firing as
     * repeats, 3 the previous frame's mask.
     */
    private static int[] keyState = new int[4];

    private static int repeatTimer;
    public static Font screenFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected int screenId = 0;
    protected static int previousScene = 0;
    public static int tickCount = 0;

    public static boolean hasPointer() {
        return CanvasState.hasPointer;
    }

    public static int getPointerX() {
        return CanvasState.pointerX;
    }

    public static int getPointerY() {
        return CanvasState.pointerY;
    }

    public static int getTapX() {
        // Reports -1 while tapX still equals seenTapX, so only a coordinate that differs from the
        // seen one reads as a tap.
        return CanvasState.tapX == CanvasState.seenTapX ? -1 : CanvasState.tapX;
    }

    public static int getTapY() {
        return CanvasState.tapY == CanvasState.seenTapY ? -1 : CanvasState.tapY;
    }

    public static void setRumbleEnabled(boolean enabled) {
        rumbleEnabled = enabled;
        if (!enabled) {
            // Disabling clears every rumble field, so getRumbleLevel drops to 0 at once.
            rumbleLeft = rumbleTotal = rumbleLevel = rumbleStrength = rumblePhase = 0;
        }
    }

    public final static void startRumble(int duration, int strength) {
        if (!rumbleEnabled) return;
        // A duration of 0 or less leaves tickRumble idle, which also keeps it from dividing by a
        // zero rumbleTotal.
        rumbleTotal = rumbleLeft = duration;
        rumbleLevel = 0;
        rumbleStrength = strength;
        rumblePhase = 0;
    }

    public final static void tickRumble() {
        if (rumbleLeft <= 0) return;
        if (!rumbleEnabled) return;
        // Dividing by 1000 last keeps integer precision. For strength 10 over 4 ticks the phases
        // are 0, 90, 180 and 270, giving levels 0, 10*1000*3/4/1000 = 7, 0 and -10*2/4 = -5, an
        // alternating, fading shake.
        rumbleLevel = rumbleStrength * Trig.sin(rumblePhase) * rumbleLeft / rumbleTotal / 1000;
        rumblePhase += 90;
        rumbleLeft--;
    }

    public final static int getRumbleLevel() {
        return rumbleLevel;
    }

    public final int getScreenId() {
        return screenId;
    }

    public static void exitGame() {
        GameBase.instance.stopRequested = true;
    }

    public abstract void show();

    public abstract void hide();

    public abstract void paint(Graphics g);

    public abstract int nextScene();

    public Screen(int id) {
        screenId = id;
    }

    protected final static void pushKeys(int currentKeys) {
        keyState[3] = keyState[0];
        keyState[0] = currentKeys;
        // keyState[0] already holds currentKeys, so this keeps the bits that are set now but were
        // clear last frame. For example, previous 0b0100 and current 0b0110 give 0b0010.
        keyState[1] = currentKeys & (keyState[0] ^ keyState[3]);
        keyState[2] = 0;
        // While the same non-zero mask stays held, the timer drops 50 per frame from 500. The
        // first repeat fires on the 11th held frame, and after that the timer restarts at 150 (100
        // after its decrement), so a repeat fires every third frame.
        if (keyState[0] == keyState[3] && currentKeys != 0) {
            if (repeatTimer <= 0) {
                repeatTimer = 150;
                keyState[2] = keyState[0];
            }
            repeatTimer -= 50;
        } else {
            // Any change of mask, including releasing all keys, reloads the long delay and makes
            // the repeat mask equal to the fresh presses, so a press also counts as a repeat on
            // its first frame.
            repeatTimer = 500;
            keyState[2] = keyState[1];
        }
    }

    public final static boolean isKeyDown(int key) {
        return (keyState[0] & key) != 0;
    }

    public final static boolean isKeyPressed(int key) {
        return (keyState[1] & key) != 0;
    }

    public final static boolean isKeyRepeated(int key) {
        return (keyState[2] & key) != 0;
    }

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }
}
