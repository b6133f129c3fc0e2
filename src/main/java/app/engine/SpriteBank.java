package app.engine;

import javax.microedition.lcdui.Image;

final class SpriteBank {
    int frameTotal;
    byte[][] frames;
    Image[][] images;
    byte[] frameWidths;
    byte[] frameHeights;
    byte[] sequenceStart;
    byte[] frameAttr;
    int spriteCount;
    byte[][] sequences;
    short[][] pieceX;
    short[][] pieceY;
    short[] sequenceWidths;
    short[] sequenceHeights;
    short[] originXs;
    short[] originYs;
    byte[][] pieceFlags;
    int groupCount;
    byte[][] groupFrames;
    short[][] groupX;
    short[][] groupY;
    short[] groupWidths;
    short[] groupHeights;
    byte[][] groupFlags;

    private SpriteBank() {
    }

    SpriteBank(Sprite owner) {
        this();
    }
}
