/*
 * Draws a row of image regions side by side, shifted by a scroll position that move() changes
 * according to a mode chosen beforehand.
 */
package app.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageStrip {
    private Image image = null;
    private int scrollX = 0;
    private int scrollY = 0;
    private int stepX = 0;
    private int stepY = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private byte mode = 0;
    /**
     * Flat list with five shorts per region: source x, y, width, height, then a value whose bits
     * from bit 4 upward give the drawRegion transform.
     */
    private short[] regions = null;
    private int regionCount = 0;

    public final void setImage(Image image) {
        this.image = image;
    }

    public final void setRegions(short[] regions) {
        this.regions = regions;
        this.regionCount = regions.length / 5;
    }

    /**
     * Mode 0, the initial one, ignores input; mode 1 adds dx and dy directly; mode 2 moves one
     * fixed step in each nonzero direction; mode 3 drifts by the step on every call whatever the
     * arguments.
     */
    public final void move(int dx, int dy) {
        switch (mode) {
            case 0:
            default:
                return;
            case 1:
                scrollX += dx;
                scrollY += dy;
                return;
            case 2:
                if (dx != 0) {
                    scrollX += dx > 0 ? stepX : -stepX;
                }
                if (dy != 0) {
                    scrollY += dy > 0 ? stepY : -stepY;
                    return;
                }
                return;
            case 3:
                scrollX += stepX;
                scrollY += stepY;
                return;
        }
    }

    public final void startSlide(byte dir, int speed, int count) {
        mode = 1;
        stepX = speed;
        stepY = 0;
    }

    public final void setOffsetY(int x, int y) {
        offsetX = 0;
        offsetY = y;
    }

    /**
     * Each region is placed to the right of the previous one by its width: widths 16 and 24 with
     * scrollX 10 and x 0 are drawn at 10 and 26.
     */
    public final void paint(Graphics g, int x, int y) {
        int posX = scrollX;
        for (int i = 0; i < regionCount; i++) {
            g.drawRegion(image, regions[i * 5], regions[i * 5 + 1],
                    regions[i * 5 + 2], regions[i * 5 + 3],
                    regions[i * 5 + 4] >> 4,
                    posX + x + offsetX, scrollY + y + offsetY, 0);
            posX += regions[i * 5 + 2];
        }
    }
}
