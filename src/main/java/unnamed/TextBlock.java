package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lines of text drawn top-down inside the block's bounds, marginX/marginY inside them, the text
 * indented by padding. Its height follows the lines added.
 */
public class TextBlock extends Element {
   /** The lines, TextBlock.Line each. */
   public Vector lines = new Vector();
   /** Lines drawn white on their background colour while the block is highlighted. */
   public Vector highlightLines = new Vector();
   public int padding;
   /** Picks the font when none is set: up to 4 small, up to 7 medium, else large. */
   public byte fontSize = 6;
   public int marginX;
   public int marginY;
   public int textColor;
   /** A line added wider than the block is broken into several. */
   public boolean wrapText = true;
   public Font font;
   /** Set while the board entry holding the block is selected. */
   public boolean highlighted;

   public static class Line {
      public String text;
      public int color;
      public int background;
   }

   public Font getFont() {
      if(this.font == null) {
         this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, this.fontSize <= 4 ? Font.SIZE_SMALL : (this.fontSize <= 7 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE));
      }
      return this.font;
   }

   /** Adds a line in textColor with the given highlight background; returns the (last) line added. */
   public Line addLine(String text, int background) {
      String[] parts = this.wrapText && this.width > 0 ? Util.wrapText(text, this.getFont(), this.width - (this.marginX << 1) - this.padding) : new String[] { text };
      Line line = null;
      for(int i = 0; i < parts.length; i++) {
         line = new Line();
         line.text = parts[i];
         line.color = this.textColor;
         line.background = background;
         this.lines.addElement(line);
      }
      this.height = (this.marginY << 1) + this.lines.size() * (this.getFont().getHeight() + 1);
      return line;
   }

   public void setBounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public void draw(Graphics g) {
      Font f = this.getFont();
      int lineHeight = f.getHeight() + 1;
      g.setFont(f);
      int ty = this.y + this.marginY;
      for(int i = 0; i < this.lines.size(); i++) {
         Line line = (Line)this.lines.elementAt(i);
         g.setColor(line.color);
         if(this.highlighted && this.highlightLines.contains(line)) {
            g.setColor(line.background);
            g.fillRect(this.x, ty, this.width, lineHeight);
            g.setColor(0xFFFFFF);
         }
         g.drawString(line.text, this.x + this.marginX + this.padding, ty, Graphics.TOP | Graphics.LEFT);
         ty += lineHeight;
      }
   }
}
