/*
 * Package-private holder for one parsed sprite resource: palettes, per-frame images and sizes, the
 * pieces of each sprite, and the entries of each animation group. Sprite.parse fills it, and the
 * path cache shares it.
 */
package app.engine;

import javax.microedition.lcdui.Image;

final class SpriteData {
    int frameTotal;
    byte[][] palettes;
    Image[][] images;
    byte[] frameWidths;
    byte[] frameHeights;
    byte[] paletteBase;
    byte[] frameAttr;
    int spriteCount;
    byte[][] pieceFrames;
    short[][] pieceX;
    short[][] pieceY;
    short[] spriteX;
    short[] spriteY;
    short[] spriteWidths;
    short[] spriteHeights;
    byte[][] pieceFlags;
    int groupCount;
    byte[][] groupFrames;
    short[][] groupX;
    short[][] groupY;
    short[] groupWidths;
    short[] groupHeights;
    byte[][] groupFlags;

    private SpriteData() {
    }

    SpriteData(Sprite owner) {
        this();
    }
}
