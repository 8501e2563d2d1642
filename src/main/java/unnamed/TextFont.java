/*
 * Wraps a system font to draw strings with inline colour marks. strip removes the marks so widths
 * match what is drawn, and drawString splits the text into runs, drawing each one at the running x
 * in its own colour.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with a system font. In the text, "@<digit>" starts a run in that digit's colour and
 * "#" ends it; the markers are never drawn and take no width.
 */
public final class TextFont {
   /**
    * A digit d after '@' selects entry d, so the ten entries cover '0' to '9'.
    */
   private static final int[] MARK_COLORS = { 0x000000, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00,
         0x00FFFF, 0xFF00FF, 0xFFFFFF, 0x888888, 0xFF8800 };
   private Font font;

   public TextFont(Font font) {
      this.font = font;
   }

   public final int getHeight() {
      return this.font.getHeight();
   }

   public final int stringWidth(String text) {
      return this.font.stringWidth(strip(text));
   }

   private static String strip(String text) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         // Skips both characters of a mark. A lone '#' is dropped, while an '@' not followed by a
         // digit stays as text.
         if (isMark(text, i)) {
            i++;
         } else if (c != '#') {
            sb.append(c);
         }
      }
      return sb.toString();
   }

   private static boolean isMark(String text, int i) {
      return text.charAt(i) == '@' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1));
   }

   /** anchor is a Graphics anchor; VCENTER (2) is allowed too. color is 0xAARRGGBB or RGB. */
   public final void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
      if (text == null) {
         return;
      }
      // Moves x and y so that every run can then be drawn anchored top-left.
      if ((anchor & Graphics.HCENTER) != 0) {
         x -= this.stringWidth(text) >> 1;
      } else if ((anchor & Graphics.RIGHT) != 0) {
         x -= this.stringWidth(text);
      }
      if ((anchor & Graphics.VCENTER) != 0) {
         y -= this.getHeight() >> 1;
      } else if ((anchor & Graphics.BOTTOM) != 0) {
         y -= this.getHeight();
      }
      g.setFont(this.font);
      int runColor = color;
      StringBuffer run = new StringBuffer();
      // The loop runs to text.length() inclusive so that the last run is flushed. For "ab@1cd#e"
      // it draws "ab" in color, "cd" in MARK_COLORS[1], then "e" in color again.
      for (int i = 0; i <= text.length(); i++) {
         boolean end = i == text.length();
         boolean mark = !end && isMark(text, i);
         if (end || mark || text.charAt(i) == '#') {
            // Only the RGB bits go to setColor, so an alpha byte in color is dropped.
            g.setColor(runColor & 0xFFFFFF);
            g.drawString(run.toString(), x, y, Graphics.TOP | Graphics.LEFT);
            x += this.font.stringWidth(run.toString());
            run.setLength(0);
            if (mark) {
               runColor = MARK_COLORS[text.charAt(++i) - '0'];
            } else {
               runColor = color;
            }
         } else {
            run.append(text.charAt(i));
         }
      }
   }
}
