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

    public final void paint(Graphics g, int _x, int _y)
    {
        paintSelection(g, _x, _y, true);
    }

    public void paintSelection(Graphics g, int _x, int _y, boolean flag)
    {
        grid.drawCurrent(g, items[selected].animationId, getX() + _x, getY() + _y);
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

    public abstract void takeDamage(int i, boolean flag);

    public void takeHit(int oldIndex, int newIndex, boolean flag, boolean flag1)
    {
    }

    public void onDefeated(BattleScreen event)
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
