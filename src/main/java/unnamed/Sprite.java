/*
 * Provides a positioned drawable object whose move keeps the previous coordinates, so callers can
 * compare the old and new positions; subclasses supply the painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    private int x = 0;
    private int y = 0;
    private int lastX = 0;
    private int lastY = 0;

    byte horizontalFacing = 0;

    public abstract void paint(Graphics g, int offsetX, int offsetY);

    /**
     * The previous position is saved before each axis changes. For example, with x = 10, move(3,
     * 0) gives lastX = 10 and x = 13.
     */
    public final void move(int dx, int dy) {
        this.lastX = this.x;
        this.x += dx;
        this.lastY = this.y;
        this.y += dy;
    }

    /**
     * Unlike move, this leaves lastX and lastY unchanged.
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getCurrentX() {
        return this.x;
    }

    public final int getCurrentY() {
        return this.y;
    }

    public final int getLastX() {
        return this.lastX;
    }

    public final int getLastY() {
        return this.lastY;
    }
}
