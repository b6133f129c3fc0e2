package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DropIcon extends Sprite 
{
	byte slot;
	private int width;
	private int height;
	private app.engine.Sprite icon = null;
	
	   public DropIcon(byte dropSlot, int width, int height)
	   {
			icon = app.engine.Sprite.load(null, "ItemDropIcon.pak", true, 1);
			this.slot = dropSlot;
		   this.width = width;
		   this.height = height;
	   }

	public final int getWidth()
	{
		return width;
	}
	
	public final int getHeight()
	{
		return height;
	}

	public final void paint(Graphics g, int offsetX, int offsetY)
	{
		icon.paint(g, 0, getX() + offsetX, getY() + offsetY, 0xFFFFFFFF);
	}
}
