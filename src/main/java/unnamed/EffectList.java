package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Adds a Bubble every 15 frames. Bubbles that are not gone are drawn; the rest are removed.
 */
public final class EffectList
{
	private Vector effects = new Vector();
	private int activeCount = 0;
	private int frameCounter;

	public final void drawEffects(final Graphics g, final int startX, final int startY, final int topY, final float growth)
	{
		this.frameCounter++;
		// spawn a new effect every 15 frames
		if (this.frameCounter % 15 == 0)
		{
			Bubble b = new Bubble(this, startX, startY, topY, growth);
			this.effects.addElement(b);
			this.activeCount = this.effects.size();
		}
		for (int i = 0; i < this.activeCount; i++)
		{
			Bubble bb;
			if (!(bb = (Bubble) this.effects.elementAt(i)).isGone())
			{
				bb.draw(g);
			}
			else
			{
				// After a removal, the next element shifts into index i and is skipped until the
				// next call.
				this.effects.removeElementAt(i);
				this.activeCount = this.effects.size();
			}
		}
	}
}
