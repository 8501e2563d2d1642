package unnamed;

import javax.microedition.lcdui.Font;

/** Makes the TextBlock of a text broken into lines no wider than width. */
public final class TextBlockBuilder {
   public static TextBlock build(String text, int width, Font font) {
      TextBlock block = new TextBlock();
      block.font = font;
      block.wrapText = false;
      block.width = width;
      String[] lines = Util.wrapText(text, font, width);
      for(int i = 0; i < lines.length; i++) {
         block.addLine(lines[i], 0xFFFFFF);
      }
      return block;
   }
}
