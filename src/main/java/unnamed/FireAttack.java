/*
 * Runs a one-shot area attack. start loads the animation, rolls a damage value from the hero's
 * stats and sets state 1. Each update plays action 7 to its end, then switches to action 6 with a
 * vibration. While in state 2 it checks every stage sprite for overlap and sends each hit through
 * registerHit before applying damage. When action 6 stops, finished stops the painting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

/**
 * Fire attack:
 * - play the opening animation
 * - then damage every actor whose frame overlaps the attack's frame
 */
public final class FireAttack extends ItemSelector {
    private int damage;
    private int frameCount;

	public final void start(int x, int y) {
        sprite = Sprite.load(null, "fire_attack.pak", true, 1);
        setPosition(x, y);
        active = false;
        actorState = 1;

        int min = BattleScreen.getInstance().hero.getAttack() * 5;
        int max = BattleScreen.getInstance().hero.getDefense() * 5;
        int range = max - min;
        if (range == 0) {
            damage = max;
            return;
        }

        // The unsigned shift keeps the random value non-negative, so the roll lies in [min, min +
        // |range|). For attack 4 and defense 6, min is 20 and max is 30, giving 20 to 29. The zero
        // check above avoids a division by zero.
        damage = min + (GameState.getInstance().random.nextInt() >>> 1) % range;
    }

    @Override
	public final void takeDamage(int damage, boolean heavy) {
    }

    @Override
	public final void paintActor(Graphics g, int cameraX, int cameraY, boolean unused) {
        if (!finished) {
            sprite.drawCurrent(g, currentAction, getX() + cameraX, getY() + cameraY);
        }
    }

    @Override
	public final void update() {
        switch (actorState) {
            case 1:
                currentAction = 7;
                if (sprite.isStopped(currentAction)) {
                    actorState = 2;
                    BattleScreen.vibrate();
                    currentAction = 6;
                }
                break;
            case 2:
                // frameCount cycles through 0 to 101, since at 101 the next update resets it to 0.
                // It is passed to registerHit on each overlap.
                if (frameCount > 100) {
                    frameCount = 0;
                } else {
                    frameCount++;
                }
                if (sprite.isStopped(currentAction)) {
                    finished = 
                    		true;
                    actorState = 4;
                }
                break;
        }

        // The advance comes after the state switch, so the first overlap test in state 2 runs on
        // the same update that started action 6.
        sprite.advance(currentAction, 1);
        switch (actorState) {
            case 2:
                Vector actors;
                if ((actors = StageManager.getSprites()) != null) {
                    for (int i = 0; i < actors.size(); i++) {
                        ItemSelector actor = (ItemSelector) actors.elementAt(i);
                        if (Sprite.collidesWith(sprite, currentAction, getX(), getY(), actor.sprite, actor.getAnimationId(), actor.getX(), actor.getY(), false) && actor.registerHit(frameCount, currentAction)) {
                            actor.takeDamage(damage, true);
                        }
                    }

                    return;
                }
                break;
        }
    }
}
