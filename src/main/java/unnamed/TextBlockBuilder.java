package unnamed;

import javax.microedition.lcdui.Font;

/** Makes the TextBlock of a text broken into lines no wider than width. */
public final class TextBlockBuilder {
   public static TextBlock build(String text, int width, Font font) {
      TextBlock block = new TextBlock();
      block.font = font;
      block.width = width;
      block.addLine(text, 0xFFFFFF);
      return block;
   }
}
