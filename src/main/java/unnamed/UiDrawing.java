/*
 * Static drawing helpers on the MIDP Graphics API: colored text, word wrapping by per-character
 * widths, framed rectangles, layered slanted stat bars, a table-driven shake offset, number
 * rendering from a digit strip, and a grid of 16-pixel tiles. The helpers keep no state.
 * drawTextColored restores the previous color, while the others may leave the color changed.
 * Instances only hold a kind, a column and row, and two flags decoded from a mode byte.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.Sprite;

public class UiDrawing {
    byte kind;
    byte col;
    byte row;
    boolean fillFlag;
    boolean outlineFlag;

    /**
     * Mode 1 sets only fillFlag, 2 sets only outlineFlag, 3 sets both, and any other value sets
     * neither.
     */
    public UiDrawing(byte kindArg, byte colArg, byte rowArg, byte modeArg) {
        kind = kindArg;
        col = colArg;
        row = rowArg;
        if (modeArg != 1 && modeArg != 3) {
            fillFlag = false;
        } else {
            fillFlag = true;
        }

        if (modeArg != 2 && modeArg != 3) {
            outlineFlag = false;
        } else {
            outlineFlag = true;
        }

    }

    public UiDrawing() {
    }

    public static void drawTextColored(Graphics g, String text, int x, int y, int anchor, int newColor) {
    	int oldC = g.getColor();
    	g.setColor(newColor);
        g.drawString(text, x, y, anchor);
        g.setColor(oldC);
    }

    
    public static String[] wrapText(String string, int lineWidth, int wideCharacterWidth, int narrowCharacterWidth) {
        if (string == null) {
            return new String[0];
        } else {
            int index = 0;
            Vector rows = new Vector();
            int usedWidth = 0;

            // Scans one character at a time and adds up widths. When the next character would pass
            // lineWidth, the text before it becomes a row and the scan restarts on the rest.
            // Characters above 255 cost wideCharacterWidth and the others cost
            // narrowCharacterWidth. For example, with lineWidth 10 and narrow width 4, "abcd"
            // gives "ab" and "cd".
            while (string.length() > index) {
                char character = string.charAt(index);
                int currentCharacterWidth;
                if (character > 255) {
                	//large 
                    currentCharacterWidth = wideCharacterWidth;
                    currentCharacterWidth = usedWidth + currentCharacterWidth;
                    if (currentCharacterWidth > lineWidth) {
                        rows.addElement(string.substring(0, index));
                        string = string.substring(index);
                        usedWidth = 0;
                        index = 0;
                    } else {
                        usedWidth = currentCharacterWidth;
                        ++index;
                    }
                } else {
                	//small (narrow)
                    currentCharacterWidth = narrowCharacterWidth;
                    // A newline ends the row, is dropped from the output and adds no width.
                    if (character == '\n') {
                        rows.addElement(string.substring(0, index));
                        string = string.substring(index + 1);
                        usedWidth = 0;
                        index = 0;
                    } else if (usedWidth + currentCharacterWidth > lineWidth) {
                        rows.addElement(string.substring(0, index));
                        string = string.substring(index);
                        usedWidth = 0;
                        index = 0;
                    } else {
                        usedWidth += currentCharacterWidth;
                        ++index;
                    }
                }
            }

            // The remainder is always appended, so an empty string gives one empty row, while null
            // gave an empty array above.
            rows.addElement(string);
            String[] out = new String[rows.size()];
            rows.copyInto(out);
            return out;
        }
    }


    public static void fillFramedRect(Graphics g, int x, int y, int width, int height, int outerColor, int borderThickness, int innerColor) {
        g.setColor(outerColor);
        g.fillRect(x, y, width, height);
        g.setColor(innerColor);
        // The inner rectangle is inset by borderThickness on every side. With width 20 and
        // thickness 2, it is 16 wide starting at x + 2.
        g.fillRect(x + borderThickness, y + borderThickness, width - borderThickness * 2, height - borderThickness * 2);
    }

    public static void drawStatBar(Graphics g, int x, int y, int barWidth, int fill, int barColor, boolean filledBackground) {
        // Layers are drawn back to front, each later one overwriting the last. fill is the pixel
        // length of the colored lines, and a barColor other than 0, 1 or 2 draws no fill.
        drawSlantedBars(g, x, y, 76, 7, 0, true);
        drawSlantedBars(g, x, y + 1, 73, 4, 16770948, true);
        drawSlantedBars(g, x, y + 2, 71, 3, 3223857, true);
        if (barColor == 0) {
        	//red fill
            drawSlantedBars(g, x, y + 2, fill, 2, 16715792, true);
            // Starting 2 pixels left and two rows lower keeps this line on the same slope as the
            // bar at y + 2, because drawSlantedBars shifts each row one pixel left.
            drawSlantedBars(g, x - 2, y + 4, fill, 1, 16746632, true);
        } else if (barColor == 1) {
        	//blue fill
            drawSlantedBars(g, x, y + 2, fill, 2, 4361975, true);
            drawSlantedBars(g, x - 2, y + 4, fill, 1, 8947967, true);
        } else if (barColor == 2) {
        	//green fill
            drawSlantedBars(g, x, y + 2, fill, 2, 28204, true);
            drawSlantedBars(g, x - 2, y + 4, fill, 1, 8978312, true);

        }

        // In the same way, x - 4 at y + 5 lines up with the fourth row below the layer drawn at y
        // + 1.
        drawSlantedBars(g, x - 4, y + 5, 73, 1, 16777215, true);
    }

    public static void drawSlantedBars(Graphics g, int x, int y, int fillWidth, int barThickness, int color, boolean leftSlant) {
        // Each row moves one pixel down and one pixel sideways, so the rows form a parallelogram.
        // With x 10, width 5, thickness 2 and leftSlant, it draws 10 to 15 at y and 9 to 14 at y +
        // 1.
        for (int barIndex = 0; barIndex < barThickness; ++barIndex) {
            g.setColor(color);
            if (leftSlant) {
                g.drawLine(x - barIndex, y + barIndex, x - barIndex + fillWidth, y + barIndex);
            } else {
                g.drawLine(x + barIndex, y + barIndex, x + barIndex + fillWidth, y + barIndex);
            }
        }
    }

    public static int shakeOffset(int tick, int strength) {
        int[] seq = new int[]{11, -12, 12, -11, 13, -14, 14, -15, -11, 15};
        // tick must be 0 to 9 or the lookup throws. Integer division truncates toward zero, so
        // tick 1 with strength 3 gives -36 / 7 = -5.
        return seq[tick] * strength / 7;
    }

    public static int shakeCurve(int tick, int strength) {
        int[] seq = new int[]{11, -12, 12, -11, 13, -14, 14, -15, -11, 15};
        int offset = shakeOffset(tick, strength);
        // Equals offset * (seq[tick] - offset). Tick 0 with strength 7 gives 11 * (11 - 11) = 0,
        // and strength 14 gives offset 22 and 22 * (11 - 22) = -242.
        return -offset * offset + seq[tick] * offset;
    }

    
    /**
     * Draws value with a strip of ten digit images, right-aligned so that the last digit ends at rightX.
     */
    public static void drawNumberRightAligned(Graphics g, Image digitsImage, int value, int rightX, int topY) {
        if (digitsImage == null) {
            return;
        }
        // The glyph for digit d is taken from column d of the strip.
        int digitWidth = digitsImage.getWidth() / 10;
        int remaining = value;
        int drawX = rightX;
        // Zero is drawn separately because the loop below would draw nothing for it.
        if (value == 0) {
            g.drawRegion(digitsImage, 0, 0, digitWidth, digitsImage.getHeight(), 0, drawX - digitWidth, topY, 6);
            return;
        } else {
            // Digits come out least significant first, each drawn just left of drawX. For 305 with
            // rightX 100 and 8-pixel glyphs, 5 goes at 92, 0 at 84 and 3 at 76. Anchor 6 (LEFT |
            // VCENTER) centers each glyph vertically on topY.
            while (remaining != 0) {
            	int srcX = remaining % 10 * digitWidth;
                g.drawRegion(digitsImage, srcX, 0, digitWidth, digitsImage.getHeight(), 0, drawX - digitWidth, topY, 6);
                remaining /= 10;
                drawX -= digitWidth;
            }

        }
    }

    public static void drawNumber(Graphics g, Image digitsImage, int value, int x, int y, int anchor) {
        if (digitsImage == null) {
            return;
        } else {
            int digitWidth = digitsImage.getWidth() / 10;
            if (value == 0) {
                g.drawRegion(digitsImage, 0, 0, digitWidth, digitsImage.getHeight(), 0, x, y, 6);
                return;
            } else {
                String str = Integer.toString(value);

                for (int digit = 0; digit < str.length(); ++digit) {
                    // Subtracting 48, the code of '0', turns each character into its strip column.
                    // Digits are laid out left to right from x with anchor 6.
                    int srcX = (str.charAt(digit) - 48) * digitWidth;
                    int drawX = x + digit * digitWidth;
                    g.drawRegion(digitsImage, srcX, 0, digitWidth, digitsImage.getHeight(), 0, drawX, y, 6);
                }

            }
        }
    }

    public static void drawTileGrid(Graphics g, int x, int y, int columns, int rows, Sprite tiles) {
        for (int tileX = 0; tileX < columns; ++tileX) {
            for (int tileY = 0; tileY < rows; ++tileY) {
                int tileIndex;
                // Column tests come first, so a one-column grid uses the left-side tiles. Within a
                // column the top row wins over the bottom when rows is 1. Corners use 0, 4, 5 and
                // 6, edges use 1, 7, 2 and 8, and interior cells use 3.
                if (tileX == 0) {
                    if (tileY == 0) {
                        tileIndex = 0;
                        g.setColor(16711680);
                    } else if (tileY == rows - 1) {
                        tileIndex = 5;
                        g.setColor(16711935);
                    } else {
                        tileIndex = 2;
                        g.setColor(16746632);
                    }
                } else if (tileX == columns - 1) {
                    if (tileY == 0) {
                        tileIndex = 4;
                        g.setColor(255);
                    } else if (tileY == rows - 1) {
                        tileIndex = 6;
                        g.setColor(16746751);
                    } else {
                        tileIndex = 8;
                        g.setColor(8947967);
                    }
                } else if (tileY == 0) {
                    tileIndex = 1;
                    g.setColor(8978312);
                } else if (tileY == rows - 1) {
                    tileIndex = 7;
                    g.setColor(8947848);
                } else {
                    tileIndex = 3;
                    g.setColor(16777215);
                }

                // Without a tile sprite, each 16 by 16 cell is filled with the color set for its
                // position.
                if (tileIndex != -1 && tiles != null) {
                    tiles.paint(g, tileIndex, x + tileX * 16, y + tileY * 16, -1);
                } else {
                    g.fillRect(x + tileX * 16, y + tileY * 16, 16, 16);
                }
            }
        }

    }
}
