/*
 * Shows up to twenty short-lived text labels that rise as they age, kept in parallel arrays
 * indexed by slot, with active marking the slots in use. add claims the first free slot, or drops
 * the message when all twenty are busy; draw paints each active label and advances its age.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FloatingTextPool
{
	private byte maxLife = 50;
	boolean[] active = new boolean[20];
	int[] colors = new int[20];
	short[] xs = new short[20];
	short[] ys = new short[20];
	short[] ages = new short[20];
	String[] texts = new String[20];
	private GameCanvas host;

	public FloatingTextPool(GameCanvas host)
	{
		this.host = host;
	}

	public final void add(final String msg, final short x, final short y, final int color)
	{
		for (byte i = 0; i < 20; i++)
		{
			if (!this.active[i])
			{
				this.active[i] = true;
				this.texts[i] = msg;
				this.xs[i] = x;
				this.ys[i] = y;
				this.colors[i] = color;
				return;
			}
		}
	}

	public final void draw(final Graphics g)
	{
		for (byte i = 0; i < 20; i++)
		{
			if (this.active[i])
			{
				String msg = this.texts[i];
				short x = this.xs[i];
				int y = this.ys[i] - this.ages[i];
				int color = this.colors[i];
				// black outline, then the text itself
				GameCanvas.font.drawString(g, msg, x, y - 1, 20, -16777216);
				GameCanvas.font.drawString(g, msg, x, y + 1, 20, -16777216);
				GameCanvas.font.drawString(g, msg, x - 1, y, 20, -16777216);
				GameCanvas.font.drawString(g, msg, x + 1, y, 20, -16777216);
				GameCanvas.font.drawString(g, msg, x, y, 20, color);
				// Each draw lifts a label 2 pixels, so with maxLife 50 it is drawn 25 times, the
				// last at 48 pixels up. Its age then returns to 0, so a reused slot starts level.
				this.ages[i] = (short) (this.ages[i] + 2);
				if (this.ages[i] >= this.maxLife)
				{
					this.active[i] = false;
					this.ages[i] = 0;
				}
				if (this.ages[i] >= 20)
					continue;
			}
		}
	}
}
