package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ItemSelector extends Sprite
{

    public byte actorState;

    boolean active;

    public boolean paused;

    int hp;

    int maxHp;

    byte enemyType;

    private boolean autoScroll;

    int selected;

    int defaultIndex;

    app.engine.Sprite grid;

    ActionFrame items[];

    private int lastHitCount;

    private int lastHitAction;

    public ItemSelector()
    {
        active = true;
        paused = false;
        autoScroll = true;
        selected = 0;
        defaultIndex = 0;
        actorState = 0;
        items = null;
        lastHitCount = -1;
        lastHitAction = -1;
    }

    public final int getSelectedId()
    {
        return items[selected].animationId;
    }

    public final boolean select(int id)
    {
        if(id != selected && (items[id].priority >= items[selected].priority || grid.isStopped(items[selected].animationId)))
        {
            adjustScroll(true);
            grid.stop(items[selected].animationId);
            selected = id;
            grid.restart(items[selected].animationId);
            return true;
        } else
        {
            return false;
        }
    }

    public final void paint(Graphics g, int offsetX, int offsetY)
    {
        paintSelection(g, offsetX, offsetY, true);
    }

    public void paintSelection(Graphics g, int offsetX, int offsetY, boolean flag)
    {
        grid.drawCurrent(g, items[selected].animationId, getX() + offsetX, getY() + offsetY);
    }

    public void update()
    {
        adjustScroll(false);
        grid.advance(items[selected].animationId, items[selected].loopMode);
        if(grid.isStopped(items[selected].animationId))
        {
            adjustScroll(true);
            selected = defaultIndex;
        }
    }

    private void adjustScroll(boolean flag)
    {
        if(autoScroll && items[selected].loopMode != -1 && items[selected].movesSprite && (flag || grid.isStopped(items[selected].animationId)))
            move(grid.getOffsetX(items[selected].animationId, -1) - grid.getOffsetX(items[selected].animationId, 0), 0);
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
