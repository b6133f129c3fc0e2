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
            ScreenTransition instance = this;
            Graphics g2 = g;
            g2.setClip(0, 0, instance.width, instance.height);
            g2.setColor(0);

            if (reverse) {
                if (type == 0){
                    for (int i=0; i<instance.width/8; i++){
                        g2.fillRect(i<<3, 0, frame, instance.height);
                    }
                }else if (type == 1){
                    for (int i=0; i<7; i++){
                        for (int j=0; j<7; j++){
                            drawSquare(g2, 16 + (i<<5), 16 + (j<<5), -i+frame);
                        }
                    }
                }else if (type == 2){
                    for (int i=0; i<frame; i++){
                        for (int j=0; j<frame; j++){
                            g2.fillRoundRect((i<<4) - (frame-i-j>>1), (j<<4) - (frame-i-j>>1), frame-i-j, frame-i-j, 8, 8);
                        }
                    }
                }else if (type == 3){
                    for (int i=0; i<instance.height/8; i++){
                        g2.setClip(0, i<<3, instance.width, frame-i);
                        g2.fillRect(0, i<<3, instance.width, frame-i);
                    }
                }

            }else{
                if (type == 0){
                    for (int i=0; i<instance.width/8; i++){
                        g2.fillRect(i<<3, 0, 8-frame, instance.height);
                    }
                }else if (type == 1){
                    for (int i=0; i<17; i++){
                        for (int j=0; j<17; j++){
                            drawSquare(g2, 16 + (i<<5), 16 + (j<<5), i+3-frame);
                        }
                    }
                }else if (type == 2){
                    for (int i=0; i<33-frame; i++){
                        for (int j=0; j<33-frame; j++){
                            g2.fillRoundRect(instance.width - (i<<4) - (33-frame-i-j>>1), instance.height - (j<<4) - (33-frame-i-j>>1), 33-frame-i-j, 33-frame-i-j, 8, 8);
                        }
                    }
                }else if (type == 3){
                    for (int i=0; i<instance.height/8; i++){
                        g2.setClip(0, (instance.height/8-1-i)<<3, instance.width, getDuration(3)-frame-i);
                        g2.fillRect(0, (instance.height/8-1-i)<<3, instance.width, getDuration(3)-frame-i);
                    }
                }
            }
        }

        ScreenTransition instance = this;
        if (instance.active) {
            instance.frame++;
            if (instance.frame > getDuration(instance.type)) {
                instance.frame = 0;
                instance.active = false;
            }
        }
    }

    // 绘制方块效果
    private static void drawSquare(Graphics g, int x, int y, int frame) {
        if (frame < 0) return; // 如果frame小于0，不绘制

        if (frame > 3) frame = 3;

        int squareSize = (frame + 1) << 2;
        g.fillRect(x - squareSize, y - squareSize, squareSize << 1, squareSize << 1);
    }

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
