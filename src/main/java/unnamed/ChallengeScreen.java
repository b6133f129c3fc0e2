/*
 * Shows the result screen after a challenge stage. show() reads the run's stats from GameState,
 * grades them into a rating, credits gold and experience at once, and prepares two or three reward
 * slots. nextScene() reveals and grants one slot for each confirm key or tap, and paint() draws
 * the grade, the totals and the slots. show() creates the slot arrays and rewardIndex, nextScene()
 * advances them, and hide() and reset() clear them, so show() must run before paint() or
 * nextScene() touches that state. The one instance is created lazily and reused on every visit.
 */
package unnamed;

import app.engine.Sprite;
import app.engine.Screen;
import app.engine.GameBase;
import javax.microedition.lcdui.Graphics;

public final class ChallengeScreen extends Screen
{

    private static ChallengeScreen instance;

    /**
     * Elapsed stage time divided by 3600 in show(); below 18 counts as best, below 24 good, below
     * 30 fair, 30 or more earns no mark.
     */
    private int clearTime;

    private int killCount;

    private int maxCombo;

    private int hitsTaken;

    private short expReward;

    private short goldReward;

    /**
     * Grade from show(): 3 is the top result, followed by 0, 1 and 2 in falling order; paint()
     * draws sprite frame rating + 3 for it.
     */
    private byte rating;

    /**
     * Normal reward slots (1 or 2); extraSlots adds the one extra slot, so the arrays hold 2 or 3
     * entries.
     */
    private byte rewardSlots;

    private byte extraSlots;

    /**
     * One {id, type, value} triple per slot, or null where the roll gave nothing.
     */
    private byte[][] rewards;

    /**
     * Last granted amount: gold for type -1, otherwise the item count.
     */
    private int rewardAmount;

    private int titleY;

    private int scrollOffset;

    private Sprite mapResource;

    /**
     * Next slot nextScene() will reveal; it equals the slot count once every reward is taken.
     */
    private int rewardIndex;

    private boolean extraReward;

    /**
     * Parallel to rewards; paint() shows a placeholder for each slot still false.
     */
    private boolean rewardTaken[];

    public ChallengeScreen()
    {
        super(12);
        clearTime = 0;
        killCount = 0;
        maxCombo = 0;
        hitsTaken = 0;
        expReward = 0;
        goldReward = 0;
        rating = 2;
        rewardSlots = 0;
        extraSlots = 0;
        rewards = null;
        rewardAmount = 0;
        titleY = 60;
        scrollOffset = 0;
        mapResource = null;
        rewardIndex = 0;
        extraReward = false;
    }

    public static ChallengeScreen getInstance()
    {
        // Lazily built on first use, so every caller shares the same reward state.
        if(instance == null)
            instance = new ChallengeScreen();
        return instance;
    }

    public final void paint(Graphics g)
    {
      GameState.getInstance().paintBackground(g);
      g.setFont(screenFont);
      g.setColor(0xff0000);
      // Banner centred horizontally; the stage name is drawn over it, centred vertically within
      // the banner's height.
      GameState.getInstance().bannerSprite.paint(g, 0, (screenWidth - GameState.getInstance().bannerSprite.getWidth(0)) >> 1, 0, -1);
      String s = ChapterSelectScreen.getInstance().getLevelName(GameState.getInstance().stageIndex - 1);
      // Centring assumes every character is as wide as one full-width glyph, so the text width is
      // estimated as length times that width.
      g.drawString(s, (screenWidth - s.length() * screenFont.charWidth('\u554A')) >> 1, (GameState.getInstance().bannerSprite.getHeight(0) - screenFont.getHeight()) >> 1, 20);
      int y = titleY;
      y += 10;
      g.setColor(0xff0000);
      g.drawString((new StringBuffer()).append("\u6311\u6218\u96BE\u5EA6:").append(ChapterSelectScreen.difficultyNames[GameState.stageDifficulty]).toString(), screenWidth / 2 - 3 * g.getFont().charWidth('\u554A'), y, 20);
      y += g.getFont().getHeight() + 5;
      // Frame 7 sits just left of centre and the grade frame just right of it; the bars below run
      // from x = 15 to the left image and from the right image to 15 px short of the screen edge.
      mapResource.paint(g, 7, screenWidth / 2 - mapResource.getWidth(7), y + 10, -1);
      mapResource.paint(g, rating + 3, screenWidth / 2, y, -1);
      g.setColor(187, 61, 0);
      g.fillRect(15, y + g.getFont().getHeight(), screenWidth / 2 - mapResource.getWidth(7) - 15, 3);
      g.fillRect(screenWidth / 2 + mapResource.getWidth(3 + rating) + 3, y + g.getFont().getHeight(), screenWidth / 2 - mapResource.getWidth(3 + rating) - 18, 3);
      g.setFont(screenFont);
      g.setColor(187, 61, 0);
      y += mapResource.getHeight(6);
      g.drawString((new StringBuffer()).append("\u7ECF\u9A8C\u5956\u52B1:").append(expReward).toString(), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, 20);
      y += g.getFont().getHeight();
      g.drawString((new StringBuffer()).append("\u91D1\u94B1\u5956\u52B1:").append(goldReward).toString(), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, 20);
      y += g.getFont().getHeight();
      g.drawString("\u83B7\u5F97\u989D\u5916\u5956\u52B1:", (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, 20);
      y += g.getFont().getHeight();
      // Loops over every slot; a slot that is taken but whose roll was null draws nothing and does
      // not move y.
      for(int i = 0; i < rewardSlots + extraSlots; i++)
        if(!rewardTaken[i])
        {
            // Untaken slot: a placeholder frame, with a shorter row step (font height + 4) than a
            // revealed reward (+ 15).
            mapResource.paint(g, 10, (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
            y += screenFont.getHeight() + 4;
        } else
        if(rewards[i] != null)
        {
            byte id = rewards[i][0];
            byte type = rewards[i][1];
            byte value = rewards[i][2];
            // Type selects the name source and colour: -1 is gold, 0 to 2 use the weapon lookups,
            // 3 to 5 armor, 6 to 8 accessories, 9 drugs; within each group of three, the colours
            // step from green to blue to purple.
            switch(type)
            {
            case -1: 
                g.setColor(0x1eff00);
                // The value byte is read unsigned and scaled, e.g. a stored -56 becomes 200 * 100
                // = 20000 gold; this matches what applyReward() credits.
                g.drawString((new StringBuffer()).append("\u91D1\u94B1*").append((value & 255) * 100).toString(), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, 20);
                break;

            case 0: 
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getWeaponKind(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x1eff00);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getWeaponName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 1: 
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getWeaponKind(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x70dd);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getWeaponName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 2: 
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getWeaponKind(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x781ab8);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getWeaponName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 3: 
                g.setColor(0x1eff00);
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getArmorIcon(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getArmorName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 4: 
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getArmorIcon(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x70dd);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getArmorName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 5: 
                g.setColor(0x781ab8);
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getArmorIcon(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getArmorName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 6: 
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getAccessoryIcon(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x1eff00);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getAccessoryName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 7: 
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getAccessoryIcon(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x70dd);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getAccessoryName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 8: 
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getAccessoryIcon(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x781ab8);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getAccessoryName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;

            case 9:
                GameState.getInstance().itemIconSprite.paint(g, RewardHolder.instance.getDrugIcon(id), (screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1, y, -1);
                g.setColor(0x1eff00);
                g.drawString((new StringBuffer()).append(RewardHolder.instance.getDrugName(id)).append("*").append(value).toString(), 20 + ((screenWidth - 6 * screenFont.charWidth('\u554A')) >> 1), y, 20);
                break;
            }
            y += screenFont.getHeight() + 15;
        }
      GameState.getInstance().keySprite.paint(g, 0, 0, screenHeight - 16, -1);
    }

    public final void hide()
    {
        // Advances the unlocked map only when the cleared stage is the furthest one reached, and
        // never beyond stage 8.
        if(GameState.getInstance().mapIndex == GameState.getInstance().stageIndex && GameState.getInstance().stageIndex != 8)
            GameState.getInstance().mapIndex++;
        // The sprite is released here and reloaded by show(), so paint() must not run between
        // hide() and the next show().
        Sprite.evict(mapResource);
        mapResource = null;
        reset();
    }

    private void reset()
    {
        rewardIndex = 0;
        rewards = null;
        rewardTaken = null;
    }

    public final void show()
    {
        reset();
        // The time difference is cast to int before dividing, so a very long run wraps before the
        // division.
        clearTime = (int)(GameState.getInstance().endTime - GameState.getInstance().startTime) / 3600;
        killCount = GameState.getInstance().killCount;
        maxCombo = GameState.getInstance().maxCombo;
        hitsTaken = GameState.getInstance().hitsTaken;
        if(clearTime > 30)
            rating = -1;
        // Each of the four stats adds at most one mark to fair, good or best; values at or past
        // the weakest threshold add none.
        byte goodMarks = 0;
        byte fairMarks = 0;
        byte bestMarks = 0;
        if(clearTime < 30)
            if(clearTime >= 24)
                fairMarks = 1;
            else
            if(clearTime >= 18)
                goodMarks = 1;
            else
                bestMarks = 1;
        // Kills: 201 to 260 fair, 261 to 320 good, above 320 best; 200 or fewer earns nothing.
        if(killCount > 200)
            if(killCount <= 260)
                fairMarks++;
            else
            if(killCount <= 320)
                goodMarks++;
            else
                bestMarks++;
        // Combo: 11 to 15 fair, 16 to 20 good, above 20 best.
        if(maxCombo > 10)
            if(maxCombo <= 15)
                fairMarks++;
            else
            if(maxCombo <= 20)
                goodMarks++;
            else
                bestMarks++;
        // Hits taken: 30 to 39 fair, 20 to 29 good, under 20 best; 40 or more earns nothing.
        if(hitsTaken < 40)
            if(hitsTaken >= 30)
                fairMarks++;
            else
            if(hitsTaken >= 20)
                goodMarks++;
            else
                bestMarks++;
        // Checked from strictest to loosest. Example: time 15 (best), kills 300 (good), combo 12
        // (fair), hits 10 (best) gives best 2, good 1, fair 1; best < 3 but good + best = 3, so
        // rating 0 with two normal slots and one extra.
        if(bestMarks >= 3)
        {
            rating = 3;
            rewardSlots = 2;
            extraSlots = 1;
        } else
        if(goodMarks + bestMarks >= 3)
        {
            rating = 0;
            rewardSlots = 2;
            extraSlots = 1;
        } else
        if(fairMarks + goodMarks + bestMarks >= 3)
        {
            rating = 1;
            rewardSlots = 1;
            extraSlots = 1;
        } else
        {
            rating = 2;
            rewardSlots = 1;
            extraSlots = 1;
        }
        // Fixed gold and experience per grade and difficulty, e.g. rating 0 on difficulty 0 gives
        // 3164 gold and 2778 exp; any difficulty outside 0 to 3 keeps the values from the last
        // call, or 0 on the first.
        switch(rating)
        {
        case 0:
            switch(GameState.stageDifficulty)
            {
            case 0:
                goldReward = 3164;
                expReward = 2778;
                break;

            case 1:
                goldReward = 5022;
                expReward = 4089;
                break;

            case 2:
                goldReward = 6880;
                expReward = 6600;
                break;

            case 3:
                goldReward = 8738;
                expReward = 8511;
                break;
            }
            break;

        case 1:
            switch(GameState.stageDifficulty)
            {
            case 0:
                goldReward = 2700;
                expReward = 2300;
                break;

            case 1:
                goldReward = 4558;
                expReward = 4211;
                break;

            case 2:
                goldReward = 6416;
                expReward = 6818;
                break;

            case 3:
                goldReward = 8273;
                expReward = 8033;
                break;
            }
            break;

        case 2:
            switch(GameState.stageDifficulty)
            {
            case 0:
                goldReward = 2236;
                expReward = 1822;
                break;

            case 1:
                goldReward = 4093;
                expReward = 3853;
                break;

            case 2:
                goldReward = 6371;
                expReward = 6044;
                break;

            case 3:
                goldReward = 7809;
                expReward = 7556;
                break;
            }
            break;

        case 3:
            switch(GameState.stageDifficulty)
            {
            case 0:
                goldReward = 3629;
                expReward = 3256;
                break;

            case 1:
                goldReward = 5487;
                expReward = 5167;
                break;

            case 2:
                goldReward = 7344;
                expReward = 7078;
                break;

            case 3:
                goldReward = 9202;
                expReward = 8989;
                break;
            }
            break;
        }
        // The last index always holds the extra slot: index 2 when there are two normal slots,
        // index 1 otherwise, which is the same split isExtraReward() uses.
        rewards = new byte[rewardSlots + extraSlots][];
        rewardTaken = new boolean[rewardSlots + extraSlots];
        rewards[0] = fetchReward(false);
        if(rewardSlots == 2)
        {
            rewards[1] = fetchReward(false);
            rewards[2] = fetchReward(true);
        } else
        {
            rewards[1] = fetchReward(true);
        }
        // Gold and experience are credited here as the screen opens; item slots are credited one
        // by one in nextScene().
        GameState.getPlayer().addGold(goldReward);
        GameState.getPlayer().addExp(expReward);
        GameState.getInstance().gameStarted = false;
        // Loaded only when absent; hide() clears it so each visit loads it again.
        if(mapResource == null)
            mapResource = Sprite.load(null, "mapuse.pak", true, 1);
    }

    public final int nextScene()
    {
        // Called once per frame, so the sound call repeats for as long as this screen is active.
        if(GameBase.instance.soundEnabled)
            GameState.getInstance().soundPlayer.play(0, -1);
        // Each confirm reveals and grants the next slot; a confirm after the last slot leaves the
        // screen with state 2 and 7. A key and a tap in the same frame can each reveal a slot.
        if(isKeyPressed(1024) || isKeyPressed(0x20000) || isKeyPressed(16))
            if(rewardTaken != null && rewardIndex < rewardTaken.length)
            {
                rewardTaken[rewardIndex] = true;
                applyReward((byte)rewardIndex, isExtraReward());
                rewardIndex++;
            } else
            {
                ChapterSelectScreen.state = 2;
                return 7;
            }
        // A tap in the 40 x 30 box at the bottom-left corner, where paint() draws the key sprite,
        // acts like the confirm keys.
        if(Screen.hasPointer() && DialogueBox.contains(0, Screen.screenHeight - 30, 40, 30, Screen.getTapX(), Screen.getTapY()))
            if(rewardTaken != null && rewardIndex < rewardTaken.length)
            {
                rewardTaken[rewardIndex] = true;
                applyReward((byte)rewardIndex, isExtraReward());
                rewardIndex++;
            } else
            {
                ChapterSelectScreen.state = 2;
                return 7;
            }
        return screenId;
    }

    /**
     * Maps rewardIndex to the pool used for that slot: with two normal slots, indices 0 and 1 are
     * normal and 2 is extra; with one, 0 is normal and 1 is extra.
     */
    private boolean isExtraReward()
    {
        if(rewardIndex == 0)
            extraReward = false;
        if(rewardSlots == 2)
        {
            if(rewardIndex == 1)
                extraReward = false;
            else
            if(rewardIndex == 2)
                extraReward = true;
        } else
        if(rewardIndex == 1)
            extraReward = true;
        return extraReward;
    }

    /**
     * Difficulties 0 and 1 share tier 0, 2 uses tier 1 and 3 uses tier 2; any other value falls
     * back to tier 0.
     */
    private byte[] fetchReward(boolean alt)
    {
        byte tier = 0;
        switch(GameState.stageDifficulty)
        {
        case 0:
            tier = 0;
            break;

        case 1:
            tier = 0;
            break;

        case 2:
            tier = 1;
            break;

        case 3:
            tier = 2;
            break;
        }
        return ConfigHolder.instance.rollEncounter(GameState.getInstance().stageIndex, tier, alt);
    }

    /**
     * Rolls again instead of granting the triple prepared in show(), and stores the new roll in
     * the slot so paint() shows what was actually granted.
     */
    private void applyReward(byte slot, boolean alt)
    {
        byte reward[] = fetchReward(alt);
        rewards[slot] = reward;
        // A null roll grants nothing and leaves the slot blank on screen.
        if(reward == null)
            return;
        // Types 0 to 9 all pass id, type and count to addItem(); -1 converts the unsigned value to
        // gold; any other type is stored but grants nothing.
        switch(reward[1])
        {
        case -1: 
            rewardAmount = (reward[2] & 255) * 100;
            GameState.getPlayer().addGold(rewardAmount);
            break;

        case 1:
        case 2:
        case 0:
            rewardAmount = reward[2];
            GameState.getPlayer().addItem(reward[0], reward[1], reward[2]);
            break;

        case 4:
        case 5:
        case 3:
            rewardAmount = reward[2];
            GameState.getPlayer().addItem(reward[0], reward[1], reward[2]);
            break;

        case 7:
        case 8:
        case 6:
            rewardAmount = reward[2];
            GameState.getPlayer().addItem(reward[0], reward[1], reward[2]);
            break;

        case 9:
            rewardAmount = reward[2];
            GameState.getPlayer().addItem(reward[0], reward[1], reward[2]);
            break;

        default:
            return;
        }
    }
}
