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

    int selected;

    int defaultAction;

    app.engine.Sprite sprite;

    ActionFrame actions[];

    private int lastHitCount;

    private int lastHitAction;

    public ItemSelector()
    {
        active = true;
        finished = false;
        actionMoves = true;
        selected = 0;
        defaultAction = 0;
        actorState = 0;
        actions = null;
        lastHitCount = -1;
        lastHitAction = -1;
    }

    public final int getSelectedId()
    {
        return actions[selected].animationId;
    }

    public final boolean select(int id)
    {
        if(id != selected && (actions[id].priority >= actions[selected].priority || sprite.isStopped(actions[selected].animationId)))
        {
            applyActionMove(true);
            sprite.stop(actions[selected].animationId);
            selected = id;
            sprite.restart(actions[selected].animationId);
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
        sprite.drawCurrent(g, actions[selected].animationId, getX() + offsetX, getY() + offsetY);
    }

    public void update()
    {
        applyActionMove(false);
        sprite.advance(actions[selected].animationId, actions[selected].loopMode);
        if(sprite.isStopped(actions[selected].animationId))
        {
            applyActionMove(true);
            selected = defaultAction;
        }
    }

    private void applyActionMove(boolean force)
    {
        if(actionMoves && actions[selected].loopMode != -1 && actions[selected].movesSprite && (force || sprite.isStopped(actions[selected].animationId)))
            move(sprite.getOffsetX(actions[selected].animationId, -1) - sprite.getOffsetX(actions[selected].animationId, 0), 0);
    }

    public final boolean registerHit(int hitCount, int actionId)
    {
        if(lastHitCount == hitCount && lastHitAction == actionId)
        {
            return false;
        } else
        {
            lastHitCount = hitCount;
            lastHitAction = actionId;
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
