package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletThread;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test code: runs the real MIDlet in-process, headless, on a 240x320 MicroEmulator screen, the way
 * {@code org.microemu.app.Headless --appclasspath target/classes --resizableDevice 240 320 unnamed.HERO} does.
 * The game's classes are loaded by MicroEmulator's MIDlet class loader: reach them by name through
 * {@link #getStatic}/{@link #call}, never by naming them in test code. Always {@link #stop()} (e.g. in @After).
 */
public class GameDriver {
    /**
     * Only one driver is current at a time: the constructor takes the slot, and stop() clears it
     * only while it is still its own, so the driver made by restart() keeps receiving reports.
     */
    private static volatile GameDriver current; // the running game: gets what is logged and thrown

    static {
        // A mode given on the command line is left alone; this only takes effect if it runs before
        // AWT initialises.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        // once per JVM: adding/removing appenders while MicroEmulator logs throws ConcurrentModificationException
        Logger.addAppender(ev -> report(ev.getThrowable()));
        // This replaces the default handler for the whole JVM, so an uncaught exception in any
        // thread lands in the current driver's errors.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // an exception in keyPressed/paint kills "event-thread"
            System.err.print("Exception in thread \"" + t.getName() + "\" ");
            e.printStackTrace();
            report(e);
        });
    }

    /**
     * Drops null (a log event without a throwable) and anything reported while no driver is
     * current, such as between stop() and the next start.
     */
    private static void report(Throwable e) {
        GameDriver d = current;
        if (e != null && d != null) {
            d.errors.add(e);
        }
    }

    /** Key codes as MicroEmulator delivers them to Canvas.keyPressed. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            STAR = 42, POUND = 35;

    public final MIDlet midlet;
    public final ClassLoader loader;
    /** Every Throwable logged by MicroEmulator (a crashed game loop is only logged) or thrown uncaught while it ran. */
    public final List<Throwable> errors = new Vector<>();
    /** How long press/tap hold the key down, and wait after letting go (a game tick is 70 ms). */
    public long holdMs = 100, gapMs = 150;

    private final String classes, midletClass;
    /**
     * Shared with the driver made by restart(), which is how saves outlive a restart.
     */
    private final RecordStoreManager rms;
    private final Ctx context = new Ctx();

    /** Starts unnamed.HERO from target/classes with an empty in-memory record store. */
    public static GameDriver start() {
        // The system property game.classes overrides the class path.
        return new GameDriver(System.getProperty("game.classes", "target/classes"), "unnamed.HERO",
                new MemoryRecordStoreManager());
    }

    public static GameDriver start(String appClassPath, String midletClass) {
        return new GameDriver(appClassPath, midletClass, new MemoryRecordStoreManager());
    }

    /** Stops this game and starts a fresh copy that keeps the record stores (saves) of this one. */
    public GameDriver restart() {
        // The old MIDlet is stopped first so its threads have ended before the new one takes over
        // MIDletBridge and the current slot.
        stop();
        return new GameDriver(classes, midletClass, rms);
    }

    private GameDriver(String classes, String midletClass, RecordStoreManager rms) {
        this.classes = classes;
        this.midletClass = midletClass;
        this.rms = rms;
        // Set before initMIDlet so that anything logged during startApp is collected and shows up
        // in the exception below.
        current = this;
        Common common = new Common(context) {
            protected void startLauncher(MIDletContext c) { // the MIDlet ended: clean up, start no launcher
                try {
                    if (c != null && c.getMIDletAccess() != null) {
                        c.getMIDletAccess().destroyApp(true);
                    }
                } catch (Exception e) {
                    errors.add(e);
                }
            }
        };
        // Set before the MIDlet starts, so whatever it reads at startApp comes from this store.
        common.setRecordStoreManager(rms);
        common.initParams(new ArrayList<>(Arrays.asList("--appclasspath", classes, "--resizableDevice", "240", "320",
                midletClass)), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true,
                false), J2SEDevice.class);
        common.initMIDlet(true); // runs startApp on this thread
        midlet = MIDletBridge.getCurrentMIDlet();
        // Compared by name because the class comes from the MIDlet loader, where a class literal
        // from the test's loader would never be equal. Clearing current keeps later logs off this
        // half-built driver.
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) {
            current = null;
            throw new IllegalStateException("MIDlet " + midletClass + " did not start: " + errors);
        }
        loader = midlet.getClass().getClassLoader();
    }

    // ---- reflection on the game's own copy of its classes ----

    public Class<?> cls(String className) {
        try {
            // With initialize true, the class's static initialisers run in the game's loader
            // before its statics are read.
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object getStatic(String className, String field) {
        return get(cls(className), null, field);
    }

    /** From a fresh start, as a player: answers the sound prompt (left soft = on, right soft = off),
     *  skips the opening film with key 0 and waits for the title menu (scene 2, StartMenu state 1). */
    public GameDriver toTitle(boolean music) {
        waitFor(() -> intField(getStatic("unnamed.LogoScreen", "instance"), "logoStep") == 2, 10000);
        press(music ? SOFT_LEFT : SOFT_RIGHT);
        waitForScene(1, 10000);
        waitFor(() -> intField(getStatic("unnamed.StageScene", "instance"), "state") != 0, 10000);
        // The char '0' is key code 48, the MIDP code of the 0 key.
        press('0');
        waitForScene(2, 5000);
        waitFor(() -> intStatic("unnamed.StartMenu", "state") == 1, 10000);
        return this;
    }

    /** From the title with no save, as a player: new game (the item selected first), the prologue skipped with
     *  right soft, and waits for the tutorial briefing (scene 7, ChapterSelectScreen state 4). */
    public GameDriver toBriefing() {
        // FIRE only starts a new game because the cursor starts on new game, which holds only
        // without a save.
        press(FIRE);
        waitForScene(6, 5000);
        press(SOFT_RIGHT);
        waitForScene(7, 5000);
        waitFor(() -> intStatic("unnamed.ChapterSelectScreen", "state") == 4, 5000);
        return this;
    }

    /** A static number field (byte, short, int, long) as an int. */
    public int intStatic(String className, String field) {
        // Cast to Number, not Integer, so byte, short and long fields work too; intValue truncates
        // a long.
        return ((Number) getStatic(className, field)).intValue();
    }

    /** A number field of an object as an int. */
    public int intField(Object target, String field) {
        return ((Number) get(target, field)).intValue();
    }

    public void setStatic(String className, String field, Object value) {
        set(cls(className), null, field, value);
    }

    public Object get(Object target, String field) {
        return get(target.getClass(), target, field);
    }

    public void set(Object target, String field, Object value) {
        set(target.getClass(), target, field, value);
    }

    /** Calls an instance method (any visibility, declared in the class or a superclass). */
    public Object call(Object target, String method, Object... args) {
        return invoke(target.getClass(), target, method, args);
    }

    public Object callStatic(String className, String method, Object... args) {
        return invoke(cls(className), null, method, args);
    }

    /** GameBase.instance.getCurrentScene().getScreenId(), or -1 while there is no scene. */
    public int scene() {
        // -1 covers both "no GameBase instance yet" and "no current scene".
        Object game = getStatic("app.engine.GameBase", "instance");
        Object s = game == null ? null : call(game, "getCurrentScene");
        return s == null ? -1 : (Integer) call(s, "getScreenId");
    }

    private static Object get(Class<?> c, Object target, String name) {
        try {
            return field(c, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> c, Object target, String name, Object value) {
        try {
            field(c, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first field with the name, looking in the class and then each superclass, so a
     * subclass field hides a same-named one above it. Interfaces are never searched.
     */
    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + c.getName());
    }

    /**
     * The first declared method whose name and argument types fit wins, with subclasses searched
     * before superclasses. Among overloads in one class that both fit, the pick follows
     * getDeclaredMethods order, which is unspecified.
     */
    private static Object invoke(Class<?> c, Object target, String name, Object[] args) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // The game's own exception becomes the cause, so the test sees it rather
                        // than the reflection wrapper.
                        throw new RuntimeException(name + " threw", e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + Arrays.toString(args) + " in " + c.getName());
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Primitive parameter types are boxed for the check, so int becomes Integer and an
            // Integer argument fits. There is no widening: a Short argument does not fit an int
            // parameter.
            Class<?> t = MethodType.methodType(types[i]).wrap().returnType();
            // A null argument fits any reference parameter but no primitive one, since a primitive
            // could not be unboxed from it.
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    // ---- input, through the emulator's own input path (as the GUI's keyboard and mouse do) ----

    /** Key down, hold holdMs, key up, wait gapMs: a player's key press. */
    public void press(int keyCode) {
        // A 100 ms hold is longer than one 70 ms tick, so the key is down across at least one tick
        // boundary. With the defaults, a press takes about 250 ms.
        keyDown(keyCode);
        sleep(holdMs);
        keyUp(keyCode);
        sleep(gapMs);
    }

    /** Pointer down at canvas (x, y), hold holdMs, up, wait gapMs. */
    public void tap(int x, int y) {
        pointerDown(x, y);
        sleep(holdMs);
        pointerUp(x, y);
        sleep(gapMs);
    }

    /** Queues Canvas.keyPressed(keyCode) on the emulator's event thread (repeats while held, like the GUI). */
    public void keyDown(int keyCode) {
        // Keys the device defines as buttons go through the input method, which repeats and delays
        // the release as for a real keyboard. Any other code goes straight to the display.
        J2SEButton b = button(keyCode);
        if (b != null) {
            input().buttonPressed(b, '\0');
        } else {
            display().keyPressed(keyCode);
        }
    }

    /** Queues Canvas.keyReleased(keyCode); MicroEmulator delivers it 50 ms later. */
    public void keyUp(int keyCode) {
        J2SEButton b = button(keyCode);
        if (b != null) {
            input().buttonReleased(b, '\0');
        } else {
            display().keyReleased(keyCode);
        }
    }

    public void pointerDown(int x, int y) {
        input().pointerPressed(x, y);
    }

    public void pointerDrag(int x, int y) {
        input().pointerDragged(x, y);
    }

    public void pointerUp(int x, int y) {
        input().pointerReleased(x, y);
    }

    private J2SEInputMethod input() {
        return context.input;
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    private static J2SEButton button(int keyCode) {
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            if (o instanceof J2SEButton && ((J2SEButton) o).getKeyCode() == keyCode) {
                return (J2SEButton) o;
            }
        }
        return null;
    }

    // ---- waiting ----

    /** Polls until the condition holds; fails on timeout or as soon as the game has logged a Throwable. */
    public void waitFor(BooleanSupplier condition, long timeoutMs) {
        // Errors are checked before the condition, so once anything has been logged every later
        // wait fails, because errors is never cleared. The condition runs on this test thread, not
        // the event thread. The deadline is checked after it, so even a timeout of 0 gives it one
        // try.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            if (!errors.isEmpty()) {
                throw new AssertionError("game error (scene " + scene() + ")", errors.get(0));
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms (scene " + scene() + ")");
            }
            sleep(10);
        }
    }

    public void waitForScene(int id, long timeoutMs) {
        waitFor(() -> scene() == id, timeoutMs);
    }

    /**
     * Restores the interrupt flag instead of throwing, so this sleep returns early and every later
     * sleep returns at once.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- screen ----

    /** A copy of the 240x320 screen as last painted, taken on the event thread (null before the first paint). */
    public BufferedImage screen() {
        BufferedImage[] out = new BufferedImage[1];
        CountDownLatch done = new CountDownLatch(1);
        // Run with callSerially on the event thread, so the copy is taken between event-thread
        // jobs.
        display().getDisplay().callSerially(() -> {
            J2SEMutableImage img = (J2SEMutableImage) context.display.getDisplayImage();
            if (img != null) {
                BufferedImage src = (BufferedImage) img.getImage();
                // Copying into a new TYPE_INT_RGB image means later paints cannot change the
                // result, and any alpha is dropped before writing the PNG.
                out[0] = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
                out[0].getGraphics().drawImage(src, 0, 0, null);
            }
            done.countDown();
        });
        try {
            // After 2 s the method gives up and returns null, as if nothing had been painted yet.
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out[0];
    }

    public void screenshot(String pngPath) {
        try {
            File f = new File(pngPath);
            // A bare file name has no parent directory to create.
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            // Before the first paint screen() is null, and ImageIO.write then throws
            // IllegalArgumentException.
            ImageIO.write(screen(), "png", f);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- stop ----

    /**
     * Ends the MIDlet: destroyApp(true) (the game loop sees stopRequested and calls notifyDestroyed), waits for
     * its threads, then lets MicroEmulator clean the display; stray threads are interrupted, then stopped.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    public void stop() {
        if (MIDletBridge.getMIDletContext(midlet) == null) { // the MIDlet has ended itself
            ((Timer) get(J2SEInputMethod.class, context.input, "keyReleasedDelayTimer")).cancel();
            context.input.dispose();
            // The slot is left alone if another driver holds it.
            current = current == this ? null : current;
            return;
        }
        // Access and threads are collected before any destroyApp, while the MIDlet's context still
        // maps to them.
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        List<Thread> threads = new ArrayList<>();
        // MIDletThread's static map goes from a MIDlet context to a map whose keys are that
        // MIDlet's threads.
        Map<?, ?> perContext = (Map<?, ?>) ((Map<?, ?>) get(MIDletThread.class, null, "midlets"))
                .get(MIDletBridge.getMIDletContext(midlet));
        if (perContext != null) {
            threads.addAll((java.util.Collection<Thread>) (java.util.Collection<?>) perContext.keySet());
        }
        try {
            // The game's own destroyApp is called directly so its loop can end by itself before
            // the emulator's teardown. A failure is recorded and teardown goes on.
            invoke(midlet.getClass(), midlet, "destroyApp", new Object[] {true});
        } catch (RuntimeException e) {
            errors.add(e);
        }
        join(threads, 2000);
        // The emulator's destroyApp runs only while a display is still attached.
        if (access != null && access.getDisplayAccess() != null) {
            try {
                access.destroyApp(true);
            } catch (Exception e) {
                errors.add(e);
            }
        }
        for (Thread t : threads) {
            t.interrupt();
        }
        join(threads, 500);
        for (Thread t : threads) {
            if (t.isAlive()) {
                System.err.println("GameDriver: MIDlet thread " + t.getName() + " did not end; stopping it");
                try {
                    // Where Thread.stop is unsupported it throws; the message is printed and the
                    // thread keeps running.
                    t.stop();
                } catch (Throwable e) {
                    System.err.println("GameDriver: " + e);
                }
            }
        }
        ((Timer) get(J2SEInputMethod.class, context.input, "keyReleasedDelayTimer")).cancel();
        // The release timer is cancelled just above, so no delayed keyReleased from a last press
        // reaches the game after this.
        context.input.dispose();
        if (current == this) {
            current = null;
        }
    }

    /**
     * All threads share one deadline. With 2000 ms and three threads, the call waits about 2 s in
     * all, not 6 s. Each join waits at least 1 ms, because join(0) would wait forever.
     */
    private static void join(List<Thread> threads, long ms) {
        long end = System.currentTimeMillis() + ms;
        for (Thread t : threads) {
            try {
                t.join(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** What org.microemu.app.Headless gives the emulator: no window, the J2SE device parts. */
    private static class Ctx implements EmulatorContext {
        final DisplayComponent display = new NoUiDisplayComponent();
        final J2SEInputMethod input = new J2SEInputMethod();
        final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        final FontManager fonts = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() {
            return display;
        }

        public InputMethod getDeviceInputMethod() {
            return input;
        }

        public DeviceDisplay getDeviceDisplay() {
            return deviceDisplay;
        }

        public FontManager getDeviceFontManager() {
            return fonts;
        }

        public InputStream getResourceAsStream(String name) {
            // Resolved through the bridge's current MIDlet class, which is not necessarily this
            // driver's MIDlet.
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            return false;
        }
    }
}
