/*
 * Base for a game actor that plays one animation from an action table, switching actions by
 * priority and returning to a default action when a non-looping animation ends. Actions can shift
 * the actor horizontally by the animation's offset travel, and registerHit() stops one attack from
 * landing twice on the same actor. Subclasses supply takeDamage() and may override takeHit() and
 * onDefeated().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ItemSelector extends Sprite
{

    public byte actorState;

    boolean active;

    public boolean finished;

    int hp;

    int maxHp;

    byte enemyType;

    private boolean actionMoves;

    int currentAction;

    int defaultAction;

    app.engine.Sprite sprite;

    /**
     * Action table indexed by action id; sprite, actions and defaultAction must be set before any
     * other method runs.
     */
    ActionFrame actions[];

    private int lastHitCount;

    private int lastHitAnimation;

    public ItemSelector()
    {
        active = true;
        finished = false;
        actionMoves = true;
        currentAction = 0;
        defaultAction = 0;
        actorState = 0;
        actions = null;
        lastHitCount = -1;
        lastHitAnimation = -1;
    }

    public final int getAnimationId()
    {
        return actions[currentAction].animationId;
    }

    public final boolean setAction(int id)
    {
        // A switch is refused for the current id, and for a lower-priority action unless the
        // current animation has already stopped.
        if(id != currentAction && (actions[id].priority >= actions[currentAction].priority || sprite.isStopped(actions[currentAction].animationId)))
        {
            // Applies the outgoing action's movement before stopping it, so an interrupted move
            // still shifts the actor.
            applyActionMove(true);
            sprite.stop(actions[currentAction].animationId);
            currentAction = id;
            sprite.restart(actions[currentAction].animationId);
            return true;
        } else
        {
            return false;
        }
    }

    public final void paint(Graphics g, int offsetX, int offsetY)
    {
        paintActor(g, offsetX, offsetY, true);
    }

    public void paintActor(Graphics g, int offsetX, int offsetY, boolean flag)
    {
        sprite.drawCurrent(g, actions[currentAction].animationId, getX() + offsetX, getY() + offsetY);
    }

    public void update()
    {
        applyActionMove(false);
        sprite.advance(actions[currentAction].animationId, actions[currentAction].loopMode);
        if(sprite.isStopped(actions[currentAction].animationId))
        {
            applyActionMove(true);
            // A finished animation falls back to the default action, with its movement applied
            // first.
            currentAction = defaultAction;
        }
    }

    private void applyActionMove(boolean force)
    {
        // Moves by the offset at index -1 minus the offset at index 0; actions with loopMode -1 or
        // without movesSprite never move the actor.
        if(actionMoves && actions[currentAction].loopMode != -1 && actions[currentAction].movesSprite && (force || sprite.isStopped(actions[currentAction].animationId)))
            move(sprite.getOffsetX(actions[currentAction].animationId, -1) - sprite.getOffsetX(actions[currentAction].animationId, 0), 0);
    }

    /**
     * Returns true only on the first call for a given (hitCount, animationId) pair; repeats of the
     * last pair are rejected until a different pair arrives.
     */
    public final boolean registerHit(int hitCount, int animationId)
    {
        if(lastHitCount == hitCount && lastHitAnimation == animationId)
        {
            return false;
        } else
        {
            lastHitCount = hitCount;
            lastHitAnimation = animationId;
            return true;
        }
    }

    public abstract void takeDamage(int damage, boolean heavy);

    public void takeHit(int minDamage, int maxDamage, boolean knockDown, boolean critical)
    {
    }

    public void onDefeated(BattleScreen battle)
    {
    }

    public int getHp()
    {
        return hp;
    }

    public int getMaxHp()
    {
        return maxHp;
    }
}
