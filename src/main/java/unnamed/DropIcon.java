package unnamed;

import app.engine.PakImage;
import javax.microedition.lcdui.Graphics;

public final class DropIcon extends Sprite 
{
	byte slot;
	private int width;
	private int height;
	private PakImage icon = null;
	
	   public DropIcon(byte dropSlot, int width, int height)
	   {
			icon = PakImage.load(null, "ItemDropIcon.pak", true, 1);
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
		icon.drawFrame(g, 0, getX() + offsetX, getY() + offsetY, 0xFFFFFFFF);
	}
}
