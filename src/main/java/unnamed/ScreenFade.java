/*
 * Draws black vertical bars every 20 pixels and, on each update, widens or narrows them by 2 until
 * they cover the screen or vanish.
 */
package unnamed;

import app.engine.Screen;
import javax.microedition.lcdui.Graphics;

public final class ScreenFade extends Entity
{
	   private int barWidth;
	   /**
	    * Read once at class load. Paint clips to the live Screen size but spaces its bars by these
	    * copies.
	    */
	   private static int screenWidth = Screen.screenWidth;
	   private static int screenHeight = Screen.screenHeight;
	   
	   public ScreenFade()
	   {
	   }
	   
	public final void paint(Graphics g)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		g.setColor(0);
		// One extra bar covers a partial last column. At width 20 the bars meet and the screen is
		// black.
		for(int i = 0; i < screenWidth / 20 + 1; i++)
			g.fillRect(i * 20, 0, barWidth, screenHeight);

		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	public final void update()
	{
		if(!finished)
		{
			if(fadingOut)
			{
				// The limit is checked before the step, so a fade-in that reaches 20 sets finished
				// and still ends at 22. A fade-out likewise ends at -2.
				if(barWidth <= 0)
					finished = true;
				barWidth -= 2;
				return;
			}
			if(barWidth >= 20)
				finished = true;
			barWidth += 2;
		}
	}
	
	/**
	 * The flags come from Entity. barWidth is not reset, so a new fade continues from the current
	 * width.
	 */
	public final void fadeIn()
	{
		fadingOut = false;
		finished = false;
	}
	
	public final void fadeOut()
	{
		fadingOut = true;
		finished = false;
	}
}
