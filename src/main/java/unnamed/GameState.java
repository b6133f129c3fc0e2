/*
 * Holds the game session: upgrade values, map and stage progress, the login flag, shared UI
 * images, sounds and the action frame sets read from resources. Save data lives in a record store
 * opened under the name YUEFEI, with one key per group: SHOP holds six attribute bytes, MapData
 * holds two progress bytes, PLAYER holds the hero, and ISLOGIN holds the login byte. saveGame also
 * writes an RMS marker. restoreGame and saveGame handle these keys in the same order, and each
 * helper gets a freshly opened store handle. initActions builds the action sets once, parsing one
 * length-prefixed binary resource per character into ActionFrame arrays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import app.engine.Sprite;
import app.engine.RecordStorage;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState {
    Random random = new Random();

    /**
     * Saved as the second MapData byte; mapIndex is saved as the first.
     */
    byte stageIndex = 0;
    byte mapIndex = 1;

    private byte potion = 0;

    public boolean gameStarted = false;
    private byte weapon = 0;

    public static byte returnScene = 0;

    public static byte stageDifficulty = 0;


    /**
     * These upgrade values are static, so every GameState shares them. They are saved in the SHOP
     * record together with potion and weapon.
     */
    private static byte level = 1;
    private static byte attack = 0;
    private static byte defense = 0;
    public static byte maxUpgradeLevel = 3;



    Sprite keySprite = null;
    Sprite captionSprite = null;
    Sprite bannerSprite = null;
    Sprite infoBoxSprite = null;
    Sprite popupBoxSprite = null;
    Image iconImage = null;
    Sprite itemIconSprite = null;
    Image backgroundImage = null;

    /**
     * Holds the outcome of the most recent readBool or restoreGame player load.
     */
    private boolean loadOk = false;

    TrackPlayer soundPlayer;
    private boolean loggedIn = false;
    public String[] tips = new String[]{
            "除了宝物，武器和防具都可以升级，最高可以到等级5。", "要多使用组合技，因为它们非常强力。",
            "关卡里的地狱难度不会让你失望，特别是最后2关。", "游戏可以随时存档。", "存档将只保存你的人物属性，和你已经通过的关卡。",
            "颜色越深的装备越厉害。",};

    /**
     * Stays null until initActions runs. After that it holds eight sets, with index 0 for the
     * player and 1 to 7 for the other characters.
     */
    public ActionSet[] actionSets = null;

    long startTime = 0;
    long endTime = 0;

    int killCount = 0;
    int maxCombo = 0;
    int hitsTaken = 0;
    int deathCount = 0;

    /**
     * A missing store or key, or a failed read, makes the result false; otherwise any nonzero
     * first byte makes it true. Either way the result is also stored in loadOk.
     */
    public final boolean readBool(RecordStorage rs, String key) {
        DataInputStream is = null;
        is = rs == null ? null : rs.load(key);
        if (is == null) {
            loadOk = false;
        } else {
            try {
                boolean ok = is.readByte() != 0;
                if (is != null) {
                    is.close();
                }
                is = null;
                return loadOk = ok;

            } catch (IOException e) {
                loadOk = false;
                e.printStackTrace();
            }
        }

        return loadOk;
    }


    /**
     * The player is created only on the first call. Later calls just assign the title music to
     * slot 0 and the battle music to slot 1 again.
     */
    public final void loadSounds() {
        if (soundPlayer == null) {
            soundPlayer = new TrackPlayer(2, 2);
        }

        soundPlayer.setTrack("/mid/title.mid", "audio/midi", 0);
        soundPlayer.setTrack("/mid/battle.mid", "audio/midi", 1);
    }
    public static GameState getInstance() {
        return GameHolder.instance;
    }

    private GameState(byte marker) {
    }

    /**
     * Each call resets the shared hero before returning it, so callers that load state into it,
     * such as restoreGame, start from reset values.
     */
    public static Hero getPlayer() {
        Hero hero = HeroHolder.instance;
        hero.reset();

        return hero;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Only a stored byte of exactly 1 counts as logged in. It returns false if the key is missing
     * or the read fails, and in that case loggedIn is left unchanged.
     */
    private boolean loadLoginState(RecordStorage rs) {
        DataInputStream is = null;
        is = rs.load("ISLOGIN");
        if (is == null) {
            return false;
        }

        try {
            this.loggedIn = is.readByte() == 1;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            is = null;
        }
        return true;
    }

    public final void loadLoginData() {
        loadLoginState(RecordStorage.open("YUEFEI"));
    }

    /**
     * Writes 1 or 0, which loadLoginState reads back as the same flag.
     */
    private boolean saveLoginState(RecordStorage rs) {
        String key = "ISLOGIN";
        byte[] bytes = new byte[1];
        bytes[0] = (byte) (loggedIn ? 1 : 0);
        try {
            rs.save(key, bytes);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The read order must match the byte order written by savePlayerAttrs: level, attack, defense,
     * maxUpgradeLevel, potion, weapon.
     */
    private boolean loadPlayerAttrs(RecordStorage rs, String key) {
        DataInputStream is = null;
        is = rs.load(key);
        if (is == null) {
            return false;
        }
        try {
            level = is.readByte();
            attack = is.readByte();
            defense = is.readByte();
            maxUpgradeLevel = is.readByte();
            potion = is.readByte();
            weapon = is.readByte();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                    // a successful close reports success, even after a failed read
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            is = null;

        }
        return true;
    }

    /**
     * The store handle is closed in the finally block, so the caller must not reuse rs after this
     * call.
     */
    private boolean savePlayerAttrs(RecordStorage rs, String key) {
        byte[] bytes = new byte[6];
        bytes[0] = level;
        bytes[1] = attack;
        bytes[2] = defense;
        bytes[3] = maxUpgradeLevel;
        bytes[4] = potion;
        bytes[5] = weapon;
        try {
            rs.save(key, bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            rs.close();
        }
        return true;
    }

    public final void loadBackground() {
        try {
            backgroundImage = Image.createImage("/240/" + "UIback.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The null check makes repeated calls cheap; the resources are parsed only the first time.
     */
    public final void initActions() {
        if (actionSets != null) {
            return;
        }
        actionSets = new ActionSet[8];
        actionSets[0] = new ActionSet(this);
        actionSets[1] = new ActionSet(this);
        actionSets[2] = new ActionSet(this);
        actionSets[3] = new ActionSet(this);
        actionSets[4] = new ActionSet(this);
        actionSets[5] = new ActionSet(this);
        actionSets[6] = new ActionSet(this);
        actionSets[7] = new ActionSet(this);
        loadAction("player.action", actionSets[0]);
        loadAction("soldier.action", actionSets[1]);
        loadAction("fatsoldier.action", actionSets[2]);
        loadAction("boss_gao.action", actionSets[3]);
        loadAction("boss_zongwang.action", actionSets[4]);
        loadAction("boss_zonghan.action", actionSets[5]);
        loadAction("boss_zongyao.action", actionSets[6]);
        loadAction("boss_zongbi.action", actionSets[7]);
    }

    /**
     * A path without a leading slash is made absolute, so player.action becomes /player.action. If
     * the resource is missing, the null stream makes readActionFrames throw, and the catch turns
     * that into false.
     */
    public final boolean loadAction(String path, ActionSet actionSet) {
        if (path.indexOf(0x2f) != 0) {
            path = new StringBuffer().append("/").append(path).toString();
        }
        InputStream in = null;
        boolean ok = false;
        try {
            in = "".getClass().getResourceAsStream(path);
            readActionFrames(in, actionSet);
            ok = true;
        } catch (Exception e) {
            ok = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }

    public final void paintBackground(Graphics g) {
        if (backgroundImage == null) {
            try {
                backgroundImage = Image.createImage("/240/" + "UIback.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Draws whatever image the GameHolder instance holds, anchored at the top-left corner of
        // the screen.
        GameState game = GameHolder.instance;
        if (game.backgroundImage != null) {
            g.drawImage(game.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }


    /**
     * The first two bytes give the body length in big-endian order; for example, 0x01 and 0x05
     * give 261. The body's first byte is an unsigned frame count, so 3 frames need a body of at
     * least 1 + 3 × 4 = 13 bytes. A body that is too short throws from the array index.
     */
    private static boolean readActionFrames(InputStream is, ActionSet actionSet) throws IOException {
        int size = (is.read() << 8) + is.read();
        byte[] buffer = new byte[size];
        boolean ok = true;
        // A short read is not detected here; ok becomes false only at end of stream.
        if (is.read(buffer) < 0) {
            ok = false;
        }
        int pos = 1;
        int count = buffer[0] & 0xFF;
        actionSet.frames = new ActionFrame[count];

        // four bytes per frame follow the frame count
        for (int i = 0; i < count; i++) {
            actionSet.frames[i] = new ActionFrame(buffer[pos++],
                    buffer[pos++], buffer[pos++],
                    buffer[pos++]);
        }
        return ok;
    }


    private boolean loadMapData(RecordStorage rs, String key) {
        DataInputStream is = null;
        is = rs.load(key);
        if (is == null) {
            return false;
        }
        try {
            mapIndex = is.readByte();
            stageIndex = is.readByte();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                    // a successful close reports success, even after a failed read
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            is = null;

        }
        return true;
    }
    /**
     * Each loader gets its own freshly opened handle, and nothing is written if the first open
     * returns null.
     */
    public final void restoreGame() {
        RecordStorage rs = RecordStorage.open("YUEFEI");
        if (rs == null) {
            return;
        }
        loadPlayerAttrs(rs, "SHOP");
        loadMapData(RecordStorage.open("YUEFEI"), "MapData");
        // getPlayer resets the hero before loadState fills it, so values missing from the PLAYER
        // record stay at their reset values.
        loadOk = getPlayer().loadState(RecordStorage.open("YUEFEI"), "PLAYER");
        loadLoginState(RecordStorage.open("YUEFEI"));
    }

    /**
     * The writes run in a fixed order: RMS marker, SHOP, MapData, PLAYER, then login. An exception
     * from any step skips the steps after it and does not reach the caller.
     */
    public final void saveGame() {
        try {
            RecordStorage rs = RecordStorage.open("YUEFEI");
            // This is the same handle that is reassigned below after savePlayerAttrs closes its
            // own handle.
            rs.save("RMS", new byte[]{1, 0});
            savePlayerAttrs(RecordStorage.open("YUEFEI"), "SHOP");
            rs = RecordStorage.open("YUEFEI");
            String key = "MapData";
            // The byte order must match loadMapData, which reads mapIndex first.
            byte[] bytes = new byte[2];
            bytes[0] = mapIndex;
            bytes[1] = stageIndex;
            try {
                rs.save(key, bytes);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                rs.close();
            }

            getPlayer().saveState(RecordStorage.open("YUEFEI"), "PLAYER");
            saveLoginState(RecordStorage.open("YUEFEI"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Delegates to the private constructor, which ignores its marker argument.
     */
    GameState() {
        this((byte) 0);
    }
}
