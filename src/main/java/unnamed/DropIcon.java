/*
 * Records a dropped item's slot, id and amount, and loads an icon that paint draws at the sprite's
 * position shifted by the caller's offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DropIcon extends Sprite 
{
	byte slot;
	private int itemId;
	private int amount;
	private app.engine.Sprite icon = null;
	
	   public DropIcon(byte dropSlot, int itemId, int amount)
	   {
			icon = app.engine.Sprite.load(null, "ItemDropIcon.pak", true, 1);
			this.slot = dropSlot;
		   this.itemId = itemId;
		   this.amount = amount;
	   }

	public final int getItemId()
	{
		return itemId;
	}
	
	public final int getAmount()
	{
		return amount;
	}

	public final void paint(Graphics g, int offsetX, int offsetY)
	{
		// getX and getY come from the Sprite base class, and the offset is added to them.
		icon.paint(g, 0, getX() + offsetX, getY() + offsetY, 0xFFFFFFFF);
	}
}
