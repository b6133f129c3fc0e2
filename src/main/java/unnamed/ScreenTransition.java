/*
 * Draws black wipe patterns over a width × height area, one frame per paint call. start picks a
 * direction and one of four patterns and rewinds the frame counter. paint draws the current frame
 * and then advances it, switching itself off once the count passes getDuration(type). active
 * starts true, so paints before any start run a forward type-0 wipe over the full screen.
 */
package unnamed;

import app.engine.Screen;
import javax.microedition.lcdui.Graphics;

public final class ScreenTransition {

    public boolean active = true;
    private boolean reverse = false;
    private int type = 0;
    private int frame = 0;
    private int width = Screen.screenWidth;
    private int height = Screen.screenHeight;

    private static ScreenTransition instance;
    private ScreenTransition() {}

    public static ScreenTransition getInstance() {
        if (instance == null) instance = new ScreenTransition();
        return instance;
    }

    public final void start(boolean reverse, int type, int w, int h) {
        active = true;
        this.frame = 0;
        this.reverse = reverse;
        this.type = type;
        this.width = w;
        this.height = h;
    }

    public final void paint(Graphics g) {
        if (active) {
            boolean reverse = this.reverse;
            int type = this.type;
            int frame = this.frame;
            // The clip set here (and per band for type 3) is left in place after paint returns.
            g.setClip(0, 0, width, height);
            g.setColor(0);

            if (reverse) {
                if (type == 0){
                    for (int i=0; i<width/8; i++){
                        // Each 8-px column gains one pixel per frame, so the area is fully black
                        // after 8 frames.
                        g.fillRect(i<<3, 0, frame, height);
                    }
                }else if (type == 1){
                    for (int i=0; i<7; i++){
                        for (int j=0; j<7; j++){
                            // A 7×7 grid of squares spaced every 32 px; column i begins growing i
                            // frames after column 0.
                            drawSquare(g, 16 + (i<<5), 16 + (j<<5), -i+frame);
                        }
                    }
                }else if (type == 2){
                    for (int i=0; i<frame; i++){
                        for (int j=0; j<frame; j++){
                            // Rounded squares on a 16-px grid, sized frame − i − j, so cells
                            // nearer the top-left appear first and grow largest.
                            g.fillRoundRect((i<<4) - (frame-i-j>>1), (j<<4) - (frame-i-j>>1), frame-i-j, frame-i-j, 8, 8);
                        }
                    }
                }else if (type == 3){
                    for (int i=0; i<height/8; i++){
                        // Band i of each 8-px band grows to frame − i px tall; clipping keeps each
                        // fill to its own strip.
                        g.setClip(0, i<<3, width, frame-i);
                        g.fillRect(0, i<<3, width, frame-i);
                    }
                }

            }else{
                if (type == 0){
                    for (int i=0; i<width/8; i++){
                        // Columns shrink from 8 px to none over 8 frames, revealing the screen.
                        g.fillRect(i<<3, 0, 8-frame, height);
                    }
                }else if (type == 1){
                    for (int i=0; i<17; i++){
                        for (int j=0; j<17; j++){
                            // The size argument i + 3 − frame makes column 0 shrink first, from
                            // frame 1, and vanish at frame 4; column i vanishes at frame i + 4.
                            drawSquare(g, 16 + (i<<5), 16 + (j<<5), i+3-frame);
                        }
                    }
                }else if (type == 2){
                    for (int i=0; i<33-frame; i++){
                        for (int j=0; j<33-frame; j++){
                            // A mirror of the reverse pattern anchored at the bottom-right,
                            // shrinking as 33 − frame.
                            g.fillRoundRect(width - (i<<4) - (33-frame-i-j>>1), height - (j<<4) - (33-frame-i-j>>1), 33-frame-i-j, 33-frame-i-j, 8, 8);
                        }
                    }
                }else if (type == 3){
                    for (int i=0; i<height/8; i++){
                        // Bands are counted from the bottom up, each 35 − frame − i px tall.
                        g.setClip(0, (height/8-1-i)<<3, width, getDuration(3)-frame-i);
                        g.fillRect(0, (height/8-1-i)<<3, width, getDuration(3)-frame-i);
                    }
                }
            }
        }

        if (active) {
            // The frame advances after drawing, so type 0 draws frames 0 to 30 and ends on the
            // 31st paint.
            this.frame++;
            if (this.frame > getDuration(this.type)) {
                this.frame = 0;
                active = false;
            }
        }
    }

    // 绘制方块效果
    private static void drawSquare(Graphics g, int x, int y, int frame) {
        // Half-size is (frame + 1) × 4 after clamping to 0–3, giving square sides of 8, 16, 24 and
        // 32 px, where 32 matches the grid spacing so that full-size squares tile.
        if (frame < 0) return; // 如果frame小于0，不绘制

        if (frame > 3) frame = 3;

        int squareSize = (frame + 1) << 2;
        g.fillRect(x - squareSize, y - squareSize, squareSize << 1, squareSize << 1);
    }

    /**
     * Any type outside 0–3 gets 0 and ends after its first paint.
     */
    private static int getDuration(int type) {
        int duration = 0;
        switch (type) {
            case 0: duration = 30; break;
            case 1: duration = 30; break;
            case 2: duration = 30; break;
            case 3: duration = 35; break;
            default: break;
        }
        return duration;
    }
}
