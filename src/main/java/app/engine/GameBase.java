/*
 * Runs the MIDlet. On first start it creates the full-screen canvas, records its size for Screen,
 * shows the first scene and starts a loop thread. About every delay ms that thread hands the
 * collected keys to Screen, ticks the current scene and repaints. Each tick holds the MIDlet's own
 * lock, which the canvas also takes while painting and while recording a tap.
 */
package app.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base: owns the canvas and runs the game loop, one tick every {@code delay} ms.
 */
public abstract class GameBase extends MIDlet implements Runnable {
    public static GameBase instance = null;
    public boolean soundEnabled = false;
    public boolean stopRequested = false;
    protected int delay = 70;
    protected boolean ready = false;
    private CanvasState canvas = null;
    private Screen current = null;

    public GameBase() {
        instance = this;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new CanvasState();
            Screen.screenWidth = canvas.getWidth();
            Screen.screenHeight = canvas.getHeight();
            current = firstScene();
            current.show();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(this).start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        stopRequested = true;
    }

    protected void paint(Graphics g) {
        current.paint(g);
    }

    /**
     * A scene asks to switch by returning another id from nextScene. If getScene gives null for
     * that id, the current scene stays and is asked again on the next tick.
     */
    protected int update() {
        int next = current.nextScene();
        Screen.tickCount++;
        if (next != current.getScreenId()) {
            Screen s = getScene(next);
            if (s != null) {
                int old = current.getScreenId();
                current.hide();
                Screen.previousScene = old;
                current = s;
                current.show();
            }
        }
        return current.getScreenId();
    }

    protected Screen getCurrentScene() {
        return current;
    }

    public abstract Screen firstScene();

    public abstract Screen getScene(int id);

    public abstract void drawLoading(Graphics g, int tipIndex);

    public void run() {
        while (!stopRequested) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                Screen.pushKeys(canvas.takeKeys());
                update();
                // The tap just seen is marked consumed after the tick. A new press resets the seen
                // values, so the next tick sees that tap.
                CanvasState.seenTapX = CanvasState.tapX;
                CanvasState.seenTapY = CanvasState.tapY;
            }
            canvas.repaint();
            canvas.serviceRepaints();
            // Example: with delay 70, a 50 ms tick sleeps 20 ms. An 80 ms tick gives -10, which is
            // clamped to a 1 ms sleep.
            long wait = delay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait < 1 ? 1 : wait);
            } catch (InterruptedException e) {
            }
        }
        notifyDestroyed();
    }
}
