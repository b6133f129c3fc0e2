/*
 * Runs the scripted conversations triggered at fixed stage and step pairs, and supplies static
 * helpers for hit-testing rectangles and for rebuilding PNG images from a packed resource format.
 * startDialogue picks a conversation and loads its first line. update advances through the wrapped
 * rows of that line on a tap inside the box or a key press. paint draws the box while active is
 * set. loadImage reads the resource's header, section table and sections, then writes each PNG
 * chunk into one exact-size buffer, using unpack for sections stored compressed.
 */
package unnamed;

import java.io.InputStream;

import app.engine.ByteCodec;
import app.engine.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scripted dialogue box shown for map events, plus static helpers for
 * rectangle tests and for rebuilding PNG images from packed resources.
 */
public class DialogueBox {

    private BattleScreen host;

    /**
     * Each row alternates speaker and text, so a row of 2n strings holds n spoken lines: the
     * speaker sits at an even index and the text at the odd index after it.
     */
    private String[][] dialogues;

    /**
     * Stays at -1 until startDialogue picks a row; finish leaves it at the last row used.
     */
    private byte dialogueIndex;
    private boolean active;
    private byte lineIndex;
    /**
     * Makes the one-time gold reward in the first conversation pay out once only; only the stage
     * 0, step 2 start clears it.
     */
    private boolean goldPaid;

    /**
     * The current spoken line after word wrapping; scrollIndex and visibleLines select which of
     * these rows are drawn.
     */
    private String[] lines;
    private String speaker;
    /**
     * The number of speaker/text pairs in the current row, e.g. 14 strings give 7.
     */
    private byte lineCount;

    /**
     * Index into lines of the first row drawn; it wraps to 0 when the current line has been fully
     * shown.
     */
    private byte scrollIndex;
    private byte visibleLines;

    private short fullCharWidth; // 全角宽度
    private short digitWidth; // 半角宽度
    private short boxHeight; // 框高度
    private short boxWidth; // 框宽度
    private short textWidth; // 文本宽度

    public DialogueBox(BattleScreen host) {
        dialogues = new String[][] {
            { "士兵",
              "将军，八盘山急报！",
              "岳飞",
              "快讲！",
              "士兵",
              "将军，金军前锋已经达到八盘山地界，我方前线告急！金军气焰十分嚣张！",
              "岳飞",
              "好，我今天就去挫挫他们的锐气！",
              "士兵",
              "将军，这里是朝廷给您的一千两，您可以拿着这些在临安城的道具店里买一些战场所需的药物，也可以购置一些装备。",
              "岳飞",
              "我知道了，你先下去吧。",
              "士兵",
              "属下告退。" },
            { "岳飞",
              "粘罕，哪里走，乖乖束手就擒，绕你一条活路！",
              "粘罕",
              "哈哈哈哈！就凭你？你算哪根葱！",
              "岳飞",
              "哼！不试试怎么知道！" },
            { "岳飞",
              "你不是粘罕，你到底是谁！",
              "假粘罕",
              "吾乃金国大元帅铜先文郎，如今被擒，随你处置！",
              "岳飞",
              "那真正的粘罕现在在什么地方？",
              "铜先文郎",
              "大狼主已经早已安全撤离！就算你岳飞有再大的能耐都没办法了！",
              "岳飞",
              "费这么大劲，抓了个假粘罕！先和我回大营！" },
            { "岳飞",
              "粘罕，无论你怎么逃，你还是被我碰到了！",
              "粘罕",
              "逃？岳将军说笑了！",
              "岳飞",
              "上次为了逃跑你不惜牺牲你手下大元帅铜先文郎，这次我定要拿下你！",
              "粘罕",
              "我堂堂金国大狼主粘罕，没你想的那么脆！放马过来吧！" },
            { "岳飞",
              "鞑靼，兀术哪里去了！",
              "鞑靼",
              "又是你，岳飞，你又一次破坏我们统一天下的大计！",
              "岳飞",
              "我只是要保卫我的国家和百姓！如果你们撤出大宋，归还侵占的领土，回到北方……",
              "鞑靼",
              "不要再说了，杀了你就没这么多麻烦了，哈哈哈哈，你还没见识过巫术的厉害吧！今天，我鞑靼就让你长长见识！",
              "鞑靼",
              "受死吧！" },
            { "岳飞",
              "兀术！",
              "兀术",
              "岳飞！你还是攻进来了！岳家军的实力果然非凡！",
              "岳飞",
              "我等这一刻太久了！是时候决一死战了，兀术！",
              "兀术",
              "今天不是你死，就是我亡！" }
        };
        dialogueIndex = -1;
        active = false;
        lineIndex = 0;
        visibleLines = 1;
        // Both widths feed UiDrawing.wrapText, which measures wide characters and narrow digits
        // separately.
        this.fullCharWidth = (short) Screen.screenFont.charWidth('全');
        this.digitWidth = (short) Screen.screenFont.charWidth('8');
        boxHeight = 75;
        this.boxWidth = (short) Screen.screenWidth;
        // Leaves 10 pixels of the box width for the 5-pixel left margin that paint uses and the
        // same gap on the right.
        this.textWidth = (short) (Screen.screenWidth - 10);
        this.host = host;
    }

    /**
     * Only six stage/step pairs start a conversation; any other pair leaves the box as it was.
     * loadLine reads lineIndex, so each branch relies on the constructor or finish having left it
     * at 0.
     */
    public final void startDialogue(int stage, byte step) {
        if (stage == 0 && step == 2) {
            dialogueIndex = 0;
            goldPaid = false;
            active = true;
            // Example: the first row has 14 strings, giving lineCount 7, so lineIndex runs from 0
            // to 6.
            lineCount = (byte) (dialogues[dialogueIndex].length / 2);
            loadLine();
            scrollIndex = 0;
        } else if (stage == 2 && step == 0) {
            dialogueIndex = 1;
            active = true;
            lineCount = (byte) (dialogues[dialogueIndex].length / 2);
            loadLine();
            scrollIndex = 0;
        } else if (stage == 2 && step == 2) {
            dialogueIndex = 2;
            active = true;
            lineCount = (byte) (dialogues[dialogueIndex].length / 2);
            loadLine();
            scrollIndex = 0;
        } else if (stage == 5 && step == 0) {
            dialogueIndex = 3;
            active = true;
            lineCount = (byte) (dialogues[dialogueIndex].length / 2);
            loadLine();
            scrollIndex = 0;
        } else if (stage == 7 && step == 0) {
            dialogueIndex = 4;
            active = true;
            lineCount = (byte) (dialogues[dialogueIndex].length / 2);
            loadLine();
            scrollIndex = 0;
        } else if (stage == 8 && step == 0) {
            dialogueIndex = 5;
            active = true;
            lineCount = (byte) (dialogues[dialogueIndex].length / 2);
            loadLine();
            scrollIndex = 0;
        }
    }

    private void loadLine() {
        // Example: lineIndex 2 reads the speaker at index 4 and the text at index 5.
        speaker = dialogues[dialogueIndex][lineIndex << 1];
        lines = UiDrawing.wrapText(
                dialogues[dialogueIndex][(lineIndex << 1) + 1],
                textWidth, fullCharWidth, digitWidth);
    }

    /**
     * Tap and key input are checked separately, so one call can advance twice if both occur in the
     * same frame.
     */
    public final void update() {
        // Tests the same rectangle that paint fills, 10 pixels above the bottom of the screen;
        // contains excludes the edges.
        if (Screen.hasPointer() &&
            DialogueBox.contains(0, Screen.screenHeight - 10 - boxHeight, boxWidth, boxHeight,
                Screen.getTapX(), Screen.getTapY())) {
            // With visibleLines at 1, each tap reveals the next wrapped row. Example: 3 rows make
            // scrollIndex go 0, 1, 2, then 3, which is past the last index, so it wraps and the
            // next spoken line is loaded, or the dialogue ends after the last one.
            scrollIndex += visibleLines;
            if (scrollIndex > lines.length - 1) {
                scrollIndex = 0;
                if (lineIndex < lineCount - 1) {
                    lineIndex++;
                    loadLine();
                } else {
                    lineIndex = 0;
                    finish();
                }
            }
            // Fires once the soldier's line offering the money has been passed and pair 5 has
            // become current. goldPaid stops a repeat while the player keeps advancing.
            if (dialogueIndex == 0 && lineIndex == 5 && !goldPaid) {
                goldPaid = true;
                host.showMessage(new String[] { "获得1000两" });
                host.hero.addGold(1000);
            }
        }
        // Either of two key codes advances exactly as a tap does.
        if (Screen.isKeyPressed(1024) || Screen.isKeyPressed(16)) {
            scrollIndex += visibleLines;
            if (scrollIndex > lines.length - 1) {
                scrollIndex = 0;
                if (lineIndex < lineCount - 1) {
                    lineIndex++;
                    loadLine();
                } else {
                    lineIndex = 0;
                    finish();
                }
            }
            if (dialogueIndex == 0 && lineIndex == 5 && !goldPaid) {
                goldPaid = true;
                host.showMessage(new String[] { "获得1000两" });
                host.hero.addGold(1000);
            }
        }
    }

    /**
     * Resets the cursor so the next startDialogue begins at the first line; dialogueIndex is left
     * unchanged.
     */
    private void finish() {
        active = false;
        lineIndex = 0;
        scrollIndex = 0;
        lines = null;
        speaker = null;
        lineCount = 0;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Draws nothing while inactive. Otherwise it draws the speaker on the first text row and up to
     * visibleLines wrapped rows beneath it, one font height apart.
     */
    public final void paint(Graphics g) {
        if (active) {
            int lineHeight = Screen.screenFont.getHeight();
            g.setFont(Screen.screenFont);
            // The box spans the full screen width and ends 10 pixels above the bottom edge.
            UiDrawing.fillFramedRect(g, 0, Screen.screenHeight - 10 - boxHeight, boxWidth, boxHeight,
                2909022, 2, 4076338);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the top-left
            // corner of the text.
            UiDrawing.drawTextColored(g, speaker, 5, Screen.screenHeight - 10 - boxHeight + 3, 20, 16777215);
            int index;
            // The loop stops at visibleLines rows or at the end of lines, whichever comes first,
            // so the last rows of a line can show fewer than visibleLines.
            for (int row = 0; row < visibleLines && (index = scrollIndex + row) < lines.length; row++) {
                UiDrawing.drawTextColored(g, lines[index], 5,
                    Screen.screenHeight - 10 - boxHeight + 3 + lineHeight * (row + 1), 20, 16777215);
            }
        }
    }

    /**
     * Leaves every field at its default: no dialogue table, no host and active false, so paint
     * draws nothing.
     */
    public DialogueBox() {
    }

    /**
     * The bounds are strict, so points on the border miss. Example: with a rectangle at (0,0)
     * sized 10×10, the point (0,5) returns false and (1,5) returns true.
     */
    public static boolean contains(int rectX, int rectY, int rectW, int rectH, int pointX, int pointY) {
        if (pointX > rectX && pointX < rectX + rectW &&
            pointY > rectY && pointY < rectY + rectH) {
            return true;
        }
        return false;
    }

    /**
     * Unlike contains, the comparisons are inclusive, so rectangles that only touch at an edge
     * count as overlapping.
     */
    public static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        if (ay + ah >= by && ay <= by + bh && ax + aw >= bx && ax <= bx + bw) {
            return true;
        }
        return false;
    }

    /**
     * Resource layout: a 2-byte palette count, a 2-byte image count, an alpha count byte and a
     * 3-byte key colour (8 bytes), then a table of 6-byte entries, each a 3-byte offset and a
     * 3-byte length. The entry at index frame gives the palette, the entry at paletteCount gives
     * the header and the next one gives the image data. Returns null on any exception.
     */
    public static Image loadImage(String filename, int frame, int totalFrames) {
        // Adds a leading slash when it is missing, so the name resolves from the classpath root
        // and not relative to a package.
        if (filename.indexOf('/') != 0) {
            filename = new StringBuffer().append("/").append(filename).toString();
        }
        InputStream in = "".getClass().getResourceAsStream(filename);
        byte[] lengthBuf = new byte[3];
        byte[] shortBuf = new byte[2];
        try {
            // Multi-byte fields are decoded by ByteCodec; the two shorts come first, in this
            // order.
            in.read(shortBuf);
            short paletteCount = ByteCodec.readShort(shortBuf, 0);
            in.read(shortBuf);
            short imageCount = ByteCodec.readShort(shortBuf, 0);
            int alphaCount = in.read();
            byte[] transparentRGB = new byte[3];
            in.read(transparentRGB);
            byte[] sectionTable = new byte[(paletteCount + (imageCount << 1)) * 6];
            in.read(sectionTable);
            // Tracks how many bytes have been consumed so far, so the absolute offsets in the
            // table can be turned into forward skips. Example: 2 palettes and 1 image give 4 table
            // entries, so offset starts at 8 + 24 = 32.
            int offset = 8 + (paletteCount + (imageCount << 1)) * 6;

            boolean palettePacked = true;
            boolean headerPacked = true;
            boolean imagePacked = true;

            int paletteOffset = ByteCodec.readInt24(sectionTable, frame * 6);
            int headerOffset = ByteCodec.readInt24(sectionTable, paletteCount * 6);
            int imageOffset = ByteCodec.readInt24(sectionTable, (paletteCount + 1) * 6);
            int paletteLen = ByteCodec.readInt24(sectionTable, frame * 6 + 3);
            int headerLen = ByteCodec.readInt24(sectionTable, paletteCount * 6 + 3);
            int imageLen = ByteCodec.readInt24(sectionTable, (paletteCount + 1) * 6 + 3);

            // The stream only moves forward, so sections must appear in the order palette, header,
            // image.
            if (paletteOffset > offset) {
                in.skip(paletteOffset - offset);
                offset = paletteOffset;
            }
            // A zero length in the table marks a section stored unpacked, with its real 3-byte
            // length just before the data. A nonzero length means a packed section whose first 3
            // bytes give its unpacked size.
            if (paletteLen == 0) {
                palettePacked = false;
                in.read(lengthBuf);
                offset += 3;
                paletteLen = ByteCodec.readInt24(lengthBuf, 0);
            }
            byte[] paletteData = new byte[paletteLen];
            in.read(paletteData);
            offset += paletteLen;

            if (headerOffset > offset) {
                in.skip(headerOffset - offset);
                offset = headerOffset;
            }
            if (headerLen == 0) {
                headerPacked = false;
                in.read(lengthBuf);
                offset += 3;
                headerLen = ByteCodec.readInt24(lengthBuf, 0);
            }
            byte[] headerData = new byte[headerLen];
            in.read(headerData);
            offset += headerLen;

            // offset is no longer needed once the last section's position is known, so it is not
            // updated here.
            if (imageOffset > offset) {
                in.skip(imageOffset - offset);
            }
            if (imageLen == 0) {
                imagePacked = false;
                in.read(lengthBuf);
                imageLen = ByteCodec.readInt24(lengthBuf, 0);
            }
            byte[] imageData = new byte[imageLen];
            in.read(imageData);

            // The 65 covers the fixed framing: 16 bytes before the header, 12 around the palette,
            // 8 before the image data and 12 for the closing chunk. That leaves 17 bytes for the
            // header section, which is written with no length or CRC of its own.
            int totalSize = 65
                + (palettePacked ? ByteCodec.readInt24(paletteData, 0) : paletteLen)
                + (imagePacked ? ByteCodec.readInt24(imageData, 0) : imageLen);

            // The alpha chunk adds one byte per entry, plus 12 bytes for its length, tag and CRC.
            if (alphaCount > 0) {
                totalSize += alphaCount + 12;
            }

            // PNG signature followed by the IHDR length and tag
            byte[] png = new byte[totalSize];
            ByteCodec.writeInt(-1991225785, png, 0);
            ByteCodec.writeInt(218765834, png, 4);
            ByteCodec.writeInt(13, png, 8);
            ByteCodec.writeInt(1229472850, png, 12);
            int pos = 16;
            int paletteStart;

            // The header section is copied or unpacked as-is, so it must already hold its data and
            // CRC.
            if (headerPacked) {
                pos += unpack(headerData, png, pos);
            } else {
                System.arraycopy(headerData, 0, png, pos, headerLen);
                pos += headerLen;
            }

            // Chunk framing is a length, a 4-byte tag, the data, then a CRC over the tag and data.
            // paletteStart records where the palette bytes begin so the alpha pass can read them
            // back.
            if (palettePacked) {
                pos += ByteCodec.writeInt(ByteCodec.readInt24(paletteData, 0), png, pos);
                pos += ByteCodec.writeInt(1347179589, png, pos);
                paletteStart = pos;
                int dataLen = unpack(paletteData, png, pos);
                pos += dataLen;
                // Starts 4 bytes before the data to include the tag in the CRC.
                int crc = ByteCodec.crc(png, pos - dataLen - 4, dataLen + 4);
                pos += ByteCodec.writeInt(crc, png, pos);
            } else {
                pos += ByteCodec.writeInt(paletteLen, png, pos);
                pos += ByteCodec.writeInt(1347179589, png, pos);
                paletteStart = pos;
                System.arraycopy(paletteData, 0, png, pos, paletteLen);
                pos += paletteLen;
                int crc = ByteCodec.crc(png, pos - paletteLen - 4, paletteLen + 4);
                pos += ByteCodec.writeInt(crc, png, pos);
            }

            // alphaCount must not exceed the number of 3-byte palette entries written above, since
            // each entry is read back from the buffer.
            if (alphaCount > 0) {
                pos += ByteCodec.writeInt(alphaCount, png, pos);
                pos += ByteCodec.writeInt(1951551059, png, pos);

                // palette entries matching the key colour become fully transparent
                for (int i = 0; i < alphaCount; i++) {
                    // Any entry equal to the key colour gets alpha 0, and every other entry gets
                    // alpha 0xFF (stored as -1).
                    if (png[paletteStart + i * 3] == transparentRGB[0] &&
                        png[paletteStart + i * 3 + 1] == transparentRGB[1] &&
                        png[paletteStart + i * 3 + 2] == transparentRGB[2]) {
                        png[pos++] = 0;
                    } else {
                        png[pos++] = -1;
                    }
                }

                int crc = ByteCodec.crc(png, pos - alphaCount - 4, alphaCount + 4);
                pos += ByteCodec.writeInt(crc, png, pos);
            }

            if (imagePacked) {
                int decompLen = ByteCodec.readInt24(imageData, 0);
                // The written length is 4 less than the section size because the last 4 bytes of
                // the section serve as the chunk's CRC; no CRC is computed here.
                pos += ByteCodec.writeInt(decompLen - 4, png, pos);
                pos += ByteCodec.writeInt(1229209940, png, pos);
                pos += unpack(imageData, png, pos);
            } else {
                pos += ByteCodec.writeInt(imageLen - 4, png, pos);
                pos += ByteCodec.writeInt(1229209940, png, pos);
                System.arraycopy(imageData, 0, png, pos, imageLen);
                pos += imageLen;
            }

            // The closing chunk has a zero length and a constant in its CRC slot, filling the last
            // 12 bytes of the 65 reserved.
            pos += ByteCodec.writeInt(0, png, pos);
            pos += ByteCodec.writeInt(1229278788, png, pos);
            ByteCodec.writeInt(-1371381630, png, pos);

            return Image.createImage(png, 0, png.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /** LZ-style bit stream decoder; returns the unpacked length. */
    private static int unpack(byte[] in, byte[] out, int outOffset) {
        // The first 3 bytes give the unpacked size, the top 3 bits of byte 3 give the field width,
        // and the bit stream starts at bit 27, right after those bits.
        int outLen = ByteCodec.readInt24(in, 0);
        // Example: byte 3 equal to 0xA0 gives 5, so fields are 6 bits wide and both distance and
        // copy length range from 1 to 64.
        int fieldBits = (in[3] & 0xFF) >> 5 & 7;
        fieldBits += 1;

        int bitIndex = 27;
        int outIndex = 0;

        while (outIndex < outLen) {
            boolean isCopy;
            int distance = 0;
            int copyLength = 0;

            isCopy = false;
            // Bits are read most-significant first: bit 27 is bit 2 of byte 3. A 1 flag starts a
            // back-reference, and a 0 flag starts an 8-bit literal.
            if ((((in[bitIndex / 8] & 0xFF) >> 7 - (bitIndex++) % 8) & 1) == 1) isCopy = true;

            if (isCopy) {
                for (int j = 0; j < fieldBits; j++) {
                    distance = distance << 1;
                    distance += (((in[bitIndex / 8] & 0xFF) >> 7 - (bitIndex++) % 8) & 1);
                }
                // Both fields are stored minus one, so a zero field means 1 and a distance of 0
                // cannot occur.
                distance++;
                for (int j = 0; j < fieldBits; j++) {
                    copyLength = copyLength << 1;
                    copyLength += (((in[bitIndex / 8] & 0xFF) >> 7 - (bitIndex++) % 8) & 1);
                }
                copyLength++;

                for (int j = 0; j < copyLength; j++) {
                    // Using j % distance lets a copy longer than its distance repeat the last
                    // bytes written. Example: distance 1 with length 4 writes the previous byte 4
                    // more times.
                    out[outOffset + outIndex + j] = out[outOffset + outIndex - distance + (j % distance)];
                }
                outIndex += copyLength;
            } else {
                int data = 0;
                for (int j = 0; j < 8; j++) {
                    data = data << 1;
                    data += (((in[bitIndex / 8] & 0xFF) >> 7 - (bitIndex++) % 8) & 1);
                }
                out[outOffset + outIndex] = (byte) data;
                outIndex++;
            }
        }
        // The caller advances its write position by this amount, which is the size from the header
        // and not the number of input bytes read.
        return outLen;
    }
}
