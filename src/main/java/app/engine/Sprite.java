/*
 * Loads a packed sprite resource, rebuilds each stored frame into a complete PNG byte array, and
 * decodes one Image for each palette variant that a piece uses. A sprite is a list of pieces
 * (frame, offset, flags) drawn together, optionally mirrored. A group is an animation sequence
 * whose entries each name a sprite, an offset, and flags holding a duration and flip bits. Parsed
 * data is cached by path and shared, while each Sprite keeps its own AnimState, which advance()
 * steps and drawCurrent() reads. Collision tests compare the rectangles of the current pieces
 * through DialogueBox.overlaps.
 */
package app.engine;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DialogueBox;

public final class Sprite {
    /**
     * Bits 5 and 4 of piece or group flags mirror horizontally and vertically; paint also passes
     * both bits, shifted down, as the drawRegion transform.
     */
    private static final int FRAME_ATTR_FLIP_H = 32;
    private static final int FRAME_ATTR_FLIP_V = 16;
    private static final int IEND_CRC = -1371381630;
    /**
     * Maps a slash-prefixed resource path to its parsed SpriteData, so sprites loaded from the
     * same path share images and geometry.
     */
    private static Hashtable cache = new Hashtable();
    private String path;
    private SpriteData data = null;
    private byte[][] frameData;
    /**
     * Per-instance animation state, so sprites sharing cached data still animate independently.
     */
    private AnimState state = new AnimState();
    /**
     * 1 draws the prebuilt images, 2 rebuilds a PNG from frameData on every draw, and any value
     * above 2 draws nothing.
     */
    private byte renderMode = 1;

    public static final void evict(Sprite sprite) {
        cache.remove(sprite.path);
    }

    /**
     * Normalizes the path the same way load does, so "sprites/a" and "/sprites/a" remove the same
     * entry.
     */
    public static final void evictPath(String path) {
        if (path.indexOf('/') != 0) {
            path = new StringBuffer().append("/").append(path).toString();
        }
        cache.remove(path);
    }

    /**
     * On a cache hit, only the state arrays of the new Sprite are built. Otherwise the resource is
     * parsed, the build buffers are dropped and the data is cached. When parsing throws, the stack
     * trace is printed, the partial data is cleared and null is returned.
     */
    public static final Sprite load(Sprite dest, String path, boolean useCache, int mode) {
        Sprite s = new Sprite();
        if (path.indexOf('/') != 0) {
            s.path = new StringBuffer().append("/").append(path).toString();
        } else {
            s.path = path;
        }
        if (cache.containsKey(s.path)) {
            s.data = (SpriteData) cache.get(s.path);
            s.initState();
        } else {
            try {
                // The leading slash makes getResourceAsStream resolve the path from the root of
                // the application's resources.
                InputStream in = "".getClass().getResourceAsStream(s.path);
                s.parse(in);
                s.initState();
                // Runs after parse has built every needed Image, so the cached data keeps the
                // images and geometry but no PNG buffers or palettes.
                s.releaseData();
                cache.put(s.path, s.data);
            } catch (Exception e) {
                e.printStackTrace();
                s.releaseImages();
                s.releaseImages();
                s.releaseData();
                s.data.frameWidths = null;
                s.data.frameHeights = null;
                s.data.pieceFrames = null;
                s.data.pieceX = null;
                s.data.pieceY = null;
                s.data.spriteWidths = null;
                s.data.spriteHeights = null;
                s.data.pieceFlags = null;
                s.data.groupFrames = null;
                s.data.groupX = null;
                s.data.groupY = null;
                s.data.groupFlags = null;
                s = null;
                System.gc();
                Thread.yield();
            }
        }
        return s;
    }

    /**
     * Reads, in order: a palette count and the palette chunks, a frame count and the frames, a
     * sprite count with its pieces, and a group count with its entries. Counts are single unsigned
     * bytes, and multi-byte values go through ByteCodec.
     */
    private void parse(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] intBytes = new byte[4];
        byte[] shortBytes = new byte[2];
        this.data = new SpriteData(this);
        int i = in.read();
        this.data.palettes = new byte[i][];
        // palette chunks: length and PLTE tag in front of the stored data
        for (i = 0; i < this.data.palettes.length; i++) {
            in.readFully(intBytes);
            // The stored length counts only the chunk data; adding 12 covers the length field, tag
            // and CRC, so a 48-byte palette gives a 60-byte chunk.
            int chunkSize = ByteCodec.readInt(intBytes, 0) + 12;
            this.data.palettes[i] = new byte[chunkSize];
            // Bytes 8 onward receive the palette data and its CRC from the stream; the first 8 are
            // filled with the length and tag just below.
            in.readFully(this.data.palettes[i], 8, chunkSize - 8);
            ByteCodec.writeInt(chunkSize - 12, this.data.palettes[i], 0);
            ByteCodec.writeInt(1347179589, this.data.palettes[i], 4);
        }
        this.data.frameTotal = in.read();
        this.frameData = new byte[this.data.frameTotal][];
        this.data.paletteBase = new byte[this.data.frameTotal];
        this.data.images = new Image[this.data.frameTotal][];
        this.data.frameWidths = new byte[this.data.frameTotal];
        this.data.frameHeights = new byte[this.data.frameTotal];
        this.data.frameAttr = new byte[this.data.frameTotal];
        // each frame is assembled into a PNG: signature, IHDR, PLTE, optional tRNS, IDAT, IEND
        for (i = 0; i < this.data.frameTotal; i++) {
            in.readFully(intBytes);
            // frameSize is the size of the whole rebuilt PNG, including the parts written here
            // rather than read.
            int frameSize = ByteCodec.readInt(intBytes, 0);
            this.frameData[i] = new byte[frameSize];
            this.data.frameAttr[i] = (byte) in.read();
            int imgCount = in.read();
            this.data.images[i] = new Image[imgCount];
            ByteCodec.writeInt(-1991225785, this.frameData[i], 0);
            ByteCodec.writeInt(218765834, this.frameData[i], 4);
            // After the 8 signature bytes, the stream supplies the IHDR length field and then the
            // 13 IHDR data bytes plus the CRC (17 bytes), which puts the palette chunk at offset
            // 33.
            in.readFully(this.frameData[i], 8, 4);
            int pos = 12;
            pos += ByteCodec.writeInt(1229472850, this.frameData[i], pos);
            in.readFully(this.frameData[i], pos, 17);
            pos += 17;
            // Width and height are the first two 4-byte fields of the IHDR data. Casting to byte
            // keeps the low eight bits, which are read back with & 255 as 0 to 255.
            this.data.frameWidths[i] = (byte) ByteCodec.readInt(this.frameData[i], pos - 17);
            this.data.frameHeights[i] = (byte) ByteCodec.readInt(this.frameData[i], pos - 13);
            // The low six attribute bits pick the frame's first palette; the frame's variant
            // palettes follow it in palettes.
            this.data.paletteBase[i] = (byte) (this.data.frameAttr[i] & 63);
            pos += ByteCodec.copyBytes(this.data.palettes[this.data.paletteBase[i]], 0, this.frameData[i], pos,
                    this.data.palettes[this.data.paletteBase[i]].length);

            // bit 6 of the attribute adds a tRNS chunk making the first palette entry transparent
            if ((this.data.frameAttr[i] & 64) != 0) {
                // The tRNS chunk adds 13 bytes (length, tag, one data byte, CRC), which frameSize
                // must already include.
                pos += ByteCodec.writeInt(1, this.frameData[i], pos);
                pos += ByteCodec.writeInt(1951551059, this.frameData[i], pos);
                this.frameData[i][pos++] = 0;
                pos += ByteCodec.writeInt(1088870502, this.frameData[i], pos);
            }
            in.readFully(this.frameData[i], pos, 4);
            pos += 4;
            pos += ByteCodec.writeInt(1229209940, this.frameData[i], pos);
            // Everything up to the last 12 bytes is image data from the stream; those 12 bytes
            // hold the closing empty chunk's length, tag and CRC, written here.
            in.readFully(this.frameData[i], pos, frameSize - pos - 12);
            pos = frameSize - 12;
            pos += ByteCodec.writeInt(0, this.frameData[i], pos);
            pos += ByteCodec.writeInt(1229278788, this.frameData[i], pos);
            ByteCodec.writeInt(IEND_CRC, this.frameData[i], pos);
        }
        this.data.spriteCount = in.read();
        if (this.data.spriteCount > 0) {
            this.data.pieceFrames = new byte[this.data.spriteCount][];
            this.data.pieceX = new short[this.data.spriteCount][];
            this.data.pieceY = new short[this.data.spriteCount][];
            this.data.pieceFlags = new byte[this.data.spriteCount][];
            this.data.spriteX = new short[this.data.spriteCount];
            this.data.spriteY = new short[this.data.spriteCount];
            this.data.spriteWidths = new short[this.data.spriteCount];
            this.data.spriteHeights = new short[this.data.spriteCount];
            for (i = 0; i < this.data.spriteCount; i++) {
                // Each sprite has a piece count, then origin x, y, width and height as shorts.
                // Each piece has a frame index, x and y as shorts, then a flags byte.
                int pieceCount = in.read();
                in.readFully(shortBytes);
                this.data.spriteX[i] = ByteCodec.readShort(shortBytes, 0);
                in.readFully(shortBytes);
                this.data.spriteY[i] = ByteCodec.readShort(shortBytes, 0);
                in.readFully(shortBytes);
                this.data.spriteWidths[i] = ByteCodec.readShort(shortBytes, 0);
                in.readFully(shortBytes);
                this.data.spriteHeights[i] = ByteCodec.readShort(shortBytes, 0);
                this.data.pieceFrames[i] = new byte[pieceCount];
                this.data.pieceX[i] = new short[pieceCount];
                this.data.pieceY[i] = new short[pieceCount];
                this.data.pieceFlags[i] = new byte[pieceCount];
                for (int j = 0; j < pieceCount; j++) {
                    this.data.pieceFrames[i][j] = (byte) in.read();
                    in.readFully(shortBytes);
                    this.data.pieceX[i][j] = ByteCodec.readShort(shortBytes, 0);
                    in.readFully(shortBytes);
                    this.data.pieceY[i][j] = ByteCodec.readShort(shortBytes, 0);
                    this.data.pieceFlags[i][j] = (byte) in.read();
                    // The low four flag bits choose the palette variant; an Image is decoded only
                    // the first time a given frame and variant pair is seen.
                    int imgIdx = this.data.pieceFlags[i][j] & 15;
                    int frmIdx = this.data.pieceFrames[i][j] & 255;
                    if (this.data.images[frmIdx][imgIdx] == null) {
                        // Overwrites the palette chunk at offset 33 in place, so each variant
                        // palette must have the same length as the frame's base palette, or the
                        // chunks after it would be shifted.
                        System.arraycopy(this.data.palettes[this.data.paletteBase[frmIdx] + imgIdx], 0,
                                this.frameData[frmIdx], 33, this.data.palettes[this.data.paletteBase[frmIdx] + imgIdx].length);
                        this.data.images[frmIdx][imgIdx] = Image.createImage(this.frameData[frmIdx], 0,
                                this.frameData[frmIdx].length);
                    }
                }
            }
        }
        this.data.groupCount = in.read();
        if (this.data.groupCount > 0) {
            this.data.groupFrames = new byte[this.data.groupCount][];
            this.data.groupX = new short[this.data.groupCount][];
            this.data.groupY = new short[this.data.groupCount][];
            this.data.groupFlags = new byte[this.data.groupCount][];
            this.data.groupWidths = new short[this.data.groupCount];
            this.data.groupHeights = new short[this.data.groupCount];
            for (i = 0; i < this.data.groupCount; i++) {
                // Each group has an entry count, width and height. Each entry has a sprite index,
                // x and y offsets, and flags whose low four bits are a duration in advance() calls
                // and whose bits 4-5 are the flip passed to paint.
                int grpSize = in.read();
                in.readFully(shortBytes);
                this.data.groupWidths[i] = ByteCodec.readShort(shortBytes, 0);
                in.readFully(shortBytes);
                this.data.groupHeights[i] = ByteCodec.readShort(shortBytes, 0);
                this.data.groupFrames[i] = new byte[grpSize];
                this.data.groupX[i] = new short[grpSize];
                this.data.groupY[i] = new short[grpSize];
                this.data.groupFlags[i] = new byte[grpSize];
                for (int j = 0; j < grpSize; j++) {
                    this.data.groupFrames[i][j] = (byte) in.read();
                    in.readFully(shortBytes);
                    this.data.groupX[i][j] = ByteCodec.readShort(shortBytes, 0);
                    in.readFully(shortBytes);
                    this.data.groupY[i][j] = ByteCodec.readShort(shortBytes, 0);
                    this.data.groupFlags[i][j] = (byte) in.read();
                }
            }
        }
        in.close();
    }

    // frameState: -2 not started, -3 finished, otherwise remaining loops (-1 loops forever)
    private void initState() {
        // Every group starts in the not-started state; with no groups the state arrays are left
        // untouched.
        if (this.data.groupCount > 0) {
            this.state.frameState = new byte[this.data.groupCount];
            this.state.frameTimer = new byte[this.data.groupCount];
            this.state.frameIndex = new byte[this.data.groupCount];
            for (int i = 0; i < this.data.groupCount; i++) {
                this.state.frameState[i] = -2;
            }
        }
    }

    private void releaseImages() {
        this.data.images = null;
    }

    /**
     * Drops the PNG build buffers and palette tables, leaving the prebuilt images and geometry.
     */
    private void releaseData() {
        this.frameData = null;
        this.data.palettes = null;
        this.data.paletteBase = null;
        this.data.frameAttr = null;
    }

    public final int getWidth(int spriteIndex) {
        return this.data.spriteWidths[spriteIndex];
    }

    public final int getHeight(int spriteIndex) {
        return this.data.spriteHeights[spriteIndex];
    }

    private int getPieceCount(int spriteIndex) {
        return this.data.pieceFrames[spriteIndex].length;
    }

    /**
     * Gives piece frameIdx's x within the group's current sprite. It is mirrored when the current
     * group entry has the horizontal flag, using the same formula as paint.
     */
    private final int getFrameX(int seqIndex, int frameIdx) {
        int seq = getImageIndex(seqIndex);
        int x = this.data.pieceX[seq][frameIdx];
        if ((this.data.groupFlags[seqIndex][getFrameIndex(seqIndex)] & FRAME_ATTR_FLIP_H & 32) != 0) {
            x = (this.data.spriteX[seq] << 1) + getWidth(seq)
                    - this.data.pieceX[seq][frameIdx]
                    - (this.data.frameWidths[this.data.pieceFrames[seq][frameIdx] & 255] & 255);
        }
        return x;
    }

    /**
     * Vertical counterpart of getFrameX, using the vertical flag, spriteY and heights.
     */
    private final int getFrameY(int seqIndex, int frameIdx) {
        int seq = getImageIndex(seqIndex);
        int y = this.data.pieceY[seq][frameIdx];
        if ((this.data.groupFlags[seqIndex][getFrameIndex(seqIndex)] & FRAME_ATTR_FLIP_V & 16) != 0) {
            y = (this.data.spriteY[seq] << 1) + getHeight(seq)
                    - this.data.pieceY[seq][frameIdx]
                    - (this.data.frameHeights[this.data.pieceFrames[seq][frameIdx] & 255] & 255);
        }
        return y;
    }

    /**
     * Draws every piece of sprite spriteIndex at (x, y) plus the piece's offset. Flip bits mirror
     * piece positions within the sprite box and are XORed into each piece's own flags to pick the
     * transform.
     */
    public final void paint(Graphics g, int spriteIndex, int x, int y, int flip) {
        if (flip < 0) flip = 0;
        int pieceCount = getPieceCount(spriteIndex);
        for (int i = 0; i < pieceCount; i++) {
            int px = this.data.pieceX[spriteIndex][i];
            int py = this.data.pieceY[spriteIndex][i];
            if ((flip & FRAME_ATTR_FLIP_V) != 0) {
                py = (this.data.spriteY[spriteIndex] << 1) + getHeight(spriteIndex)
                        - this.data.pieceY[spriteIndex][i]
                        - (this.data.frameHeights[this.data.pieceFrames[spriteIndex][i] & 255] & 255);
            }
            if ((flip & FRAME_ATTR_FLIP_H) != 0) {
                // Mirrors the piece x within the box: with spriteX 0, width 32, pieceX 4 and piece
                // width 8, px = 0 + 32 - 4 - 8 = 20, so the span 4..12 maps to 20..28.
                px = (this.data.spriteX[spriteIndex] << 1) + getWidth(spriteIndex)
                        - this.data.pieceX[spriteIndex][i]
                        - (this.data.frameWidths[this.data.pieceFrames[spriteIndex][i] & 255] & 255);
            }
            int frame = this.data.pieceFrames[spriteIndex][i] & 255;
            // Low bits in flip would also change the palette variant; drawCurrent passes only bits
            // 4 and 5.
            int pieceFlip = this.data.pieceFlags[spriteIndex][i] ^ flip;
            Image img;
            if (this.renderMode == 2) {
                // Rebuilds the image on every draw by patching the chosen palette into the frame's
                // PNG at offset 33 and decoding it again.
                System.arraycopy(this.data.palettes[this.data.paletteBase[frame] + (pieceFlip & 15)], 0,
                        this.frameData[frame], 33, this.data.palettes[this.data.paletteBase[frame] + (pieceFlip & 15)].length);
                img = Image.createImage(this.frameData[frame], 0, this.frameData[frame].length);
            } else if (this.renderMode > 2) {
                continue;
            } else {
                img = this.data.images[frame][pieceFlip & 15];
            }
            // With no transform bits the image is drawn with plain drawImage; otherwise bits 4-5
            // become the drawRegion transform, with the whole frame as the region. Anchor 20 is
            // TOP | LEFT.
            if ((pieceFlip & 48) == 0) {
                g.drawImage(img, x + px, y + py, 20);
            } else {
                g.drawRegion(img, 0, 0, this.data.frameWidths[frame] & 255, this.data.frameHeights[frame] & 255,
                        (pieceFlip & 48) >> 4, x + px, y + py, 20);
            }
        }
    }

    /**
     * Steps group seqIndex by one tick. The first call after start sets the loop count to repeat.
     * Each entry stays for its duration (3 means three calls), then the index moves on, wrapping
     * to 0 after the last entry. Each wrap lowers a positive count, and reaching 0 marks the group
     * finished, so repeat 1 plays once and repeat 0 finishes on the first call.
     */
    public final void advance(int seqIndex, int repeat) {
        int idx = this.state.frameIndex[seqIndex] & 255;
        boolean timerFired = false;
        boolean frameAdvanced = false;
        // Values below -1 are ignored without touching the state.
        if (repeat < -1) {
            return;
        }
        switch (this.state.frameState[seqIndex]) {
            case -3:
                return;
            case -2:
                this.state.frameState[seqIndex] = (byte) repeat;
                this.state.frameIndex[seqIndex] = 0;
                idx = 0;
                break;
        }
        idx = this.state.frameIndex[seqIndex] & 255;
        if (idx < 0 || idx >= this.data.groupFrames[seqIndex].length) {
            this.state.frameTimer[seqIndex] = 0;
        } else {
            // A timer of 0 means the entry was just entered, so it is loaded from the entry's low
            // four flag bits before counting down.
            if (this.state.frameTimer[seqIndex] == 0) {
                this.state.frameTimer[seqIndex] = (byte) (this.data.groupFlags[seqIndex][idx] & 15);
            }
            byte[] timers = this.state.frameTimer;
            timers[seqIndex] = (byte) (timers[seqIndex] - 1);
            if (this.state.frameTimer[seqIndex] == 0) {
                timerFired = true;
            }
        }
        if (timerFired) {
            idx = this.state.frameIndex[seqIndex] & 255;
            // True only when the index wraps from the last entry back to 0, which is where one
            // loop is counted.
            frameAdvanced = idx == this.data.groupFrames[seqIndex].length - 1;
            int newIdx = idx == this.data.groupFrames[seqIndex].length - 1 ? 0 : idx + 1;
            this.state.frameIndex[seqIndex] = (byte) newIdx;
        }
        if (frameAdvanced && this.state.frameIndex[seqIndex] == 0 && this.state.frameState[seqIndex] > 0) {
            byte[] loops = this.state.frameState;
            loops[seqIndex] = (byte) (loops[seqIndex] - 1);
        }
        if (this.state.frameState[seqIndex] == 0) {
            this.state.frameState[seqIndex] = -3;
        }
    }

    /**
     * Draws nothing before the first advance(); a finished group is still drawn at its current
     * index.
     */
    public final void drawCurrent(Graphics g, int seqIndex, int x, int y) {
        int idx = this.state.frameIndex[seqIndex] & 255;
        switch (this.state.frameState[seqIndex]) {
            case -2:
                return;
        }
        paint(g, this.data.groupFrames[seqIndex][idx] & 255, x + this.data.groupX[seqIndex][idx],
                y + this.data.groupY[seqIndex][idx], this.data.groupFlags[seqIndex][idx] & 48);
    }

    public final void restart(int seqIndex) {
        start(seqIndex, true);
    }

    /**
     * A finished group goes back to not started, so the next advance() takes a new repeat count. A
     * running group keeps its remaining count and only restarts from entry 0 with a fresh timer.
     */
    public final void start(int seqIndex, boolean restart) {
        if (this.state.frameState[seqIndex] == -3) {
            this.state.frameState[seqIndex] = -2;
            this.state.frameTimer[seqIndex] = 0;
        }
        this.state.frameTimer[seqIndex] = 0;
        this.state.frameIndex[seqIndex] = 0;
    }

    public final void stop(int seqIndex) {
        this.state.frameState[seqIndex] = -3;
        this.state.frameTimer[seqIndex] = 0;
    }

    public final boolean isStopped(int seqIndex) {
        return this.state.frameState[seqIndex] == -3;
    }

    /**
     * True for -1 and for positive counts, that is, started and not finished; advance() never
     * leaves a count at 0.
     */
    public final boolean isActive(int seqIndex) {
        return this.state.frameState[seqIndex] >= -1;
    }

    private int getFrameIndex(int seqIndex) {
        return this.state.frameIndex[seqIndex] & 255;
    }

    private int getImageIndex(int seqIndex) {
        return this.data.groupFrames[seqIndex][this.state.frameIndex[seqIndex] & 255] & 255;
    }

    /**
     * A negative frameIdx means the current entry, or the last entry once the group is finished.
     */
    public final int getOffsetX(int seqIndex, int frameIdx) {
        if (frameIdx < 0) {
            if (this.state.frameState[seqIndex] == -3) {
                return this.data.groupX[seqIndex][this.data.groupFrames[seqIndex].length - 1];
            }
            return this.data.groupX[seqIndex][getFrameIndex(seqIndex)];
        }
        return this.data.groupX[seqIndex][frameIdx];
    }

    /**
     * Ignores frameIdx and always follows the same current-or-last rule as getOffsetX with a
     * negative index.
     */
    private int getOffsetY(int seqIndex, int frameIdx) {
        if (this.state.frameState[seqIndex] == -3) {
            return this.data.groupY[seqIndex][this.data.groupFrames[seqIndex].length - 1];
        }
        return this.data.groupY[seqIndex][getFrameIndex(seqIndex)];
    }

    // tests the current frame's pieces against a 23x21 box at (px, py)
    public final boolean collides(int seqIndex, int x, int y, int px, int py, int hitboxW, int hitboxH) {
        // Uses the group's current entry to choose the sprite and to add the entry offset before
        // testing each piece's frame rectangle.
        int frameIdx = getFrameIndex(seqIndex);
        int seq = this.data.groupFrames[seqIndex][frameIdx] & 255;
        int rx = x + this.data.groupX[seqIndex][frameIdx];
        int ry = y + this.data.groupY[seqIndex][frameIdx];
        int pieceCount = getPieceCount(seq);
        for (int i = 0; i < pieceCount; i++) {
            int frame = this.data.pieceFrames[seq][i] & 255;
            int pieceLeft = rx + this.data.pieceX[seq][i];
            int pieceTop = ry + this.data.pieceY[seq][i];
            if (DialogueBox.overlaps(pieceLeft, pieceTop, this.data.frameWidths[frame] & 255, this.data.frameHeights[frame] & 255, px, py, 23, 21)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any tested piece of self's current sprite overlaps the first piece of other's
     * current sprite. Positions include each group's offset and any mirroring set on the current
     * entry.
     */
    public static final boolean collidesWith(Sprite self, int selfSeq, int selfX, int selfY, Sprite other, int otherSeq, int otherX, int otherY, boolean ignoreSmall) {
        int selfCurFrame = self.getImageIndex(selfSeq);
        int selfOffX = selfX + self.getOffsetX(selfSeq, -1);
        int selfOffY = selfY + self.getOffsetY(selfSeq, -1);
        int otherCurFrame = other.getImageIndex(otherSeq);
        int otherOffX = otherX + other.getOffsetX(otherSeq, -1);
        int otherOffY = otherY + other.getOffsetY(otherSeq, -1);
        int selfPieces = self.getPieceCount(selfCurFrame);
        int otherPieces = other.getPieceCount(otherCurFrame);
        if (otherPieces > 1) {
            otherPieces = 1;
        }
        for (int i = 0; i < selfPieces; i++) {
            // Without ignoreSmall, only pieces 1 to 3 are tested and 1x1 pieces are skipped, so a
            // six-piece sprite is tested on pieces 1, 2 and 3 at most.
            if (!ignoreSmall) {
                if (i == 0) {
                    continue;
                }
                if (i == 4) {
                    return false;
                }
                if ((self.data.frameWidths[self.data.pieceFrames[selfCurFrame][i] & 255] & 255) == 1
                        && (self.data.frameHeights[self.data.pieceFrames[selfCurFrame][i] & 255] & 255) == 1) {
                    continue;
                }
            }
            int selfPtX = self.getFrameX(selfSeq, i);
            int selfPtY = self.getFrameY(selfSeq, i);
            for (int j = 0; j < otherPieces; j++) {
                int otherPtX = other.getFrameX(otherSeq, j);
                int otherPtY = other.getFrameY(otherSeq, j);
                if (DialogueBox.overlaps(selfOffX + selfPtX, selfOffY + selfPtY,
                        self.data.frameWidths[self.data.pieceFrames[selfCurFrame][i] & 255] & 255,
                        self.data.frameHeights[self.data.pieceFrames[selfCurFrame][i] & 255] & 255,
                        otherOffX + otherPtX, otherOffY + otherPtY,
                        other.data.frameWidths[other.data.pieceFrames[otherCurFrame][j] & 255] & 255,
                        other.data.frameHeights[other.data.pieceFrames[otherCurFrame][j] & 255] & 255)) {
                    return true;
                }
            }
        }
        return false;
    }
}
