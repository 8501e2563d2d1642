/*
 * Draws one selectable board row. The constructor sizes it from the font, and draw paints a
 * selection fill and then the text, picking the text colour from enabled and selected.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A one-line board entry: its text left-aligned, or centred when alignment is 2; grey when disabled. */
public class MenuItem extends BoardComponent {
   public String text;
   public Font font;
   public int alignment;
   public boolean enabled = true;

   public MenuItem(String text, Font font, int width) {
      this.text = text;
      this.font = font;
      this.width = width;
      // Leaves two pixels above and below the text; draw centres the text in this height.
      this.height = font.getHeight() + 4;
   }

   public void draw(Graphics g) {
      if(this.selected) {
         g.setColor(5876190);
         g.fillRect(this.x, this.y, this.width, this.height);
      }
      g.setFont(this.font);
      // Disabled is checked before selected, so a disabled row keeps grey text even on the
      // selection fill.
      g.setColor(!this.enabled ? 0x999999 : (this.selected ? 0xFFFFFF : 0));
      int ty = this.y + (this.height - this.font.getHeight()) / 2;
      if(this.alignment == 2) {
         g.drawString(this.text, this.x + this.width / 2, ty, Graphics.TOP | Graphics.HCENTER);
      } else {
         g.drawString(this.text, this.x + 2, ty, Graphics.TOP | Graphics.LEFT);
      }
   }
}
