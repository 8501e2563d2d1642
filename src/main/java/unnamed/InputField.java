package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A form row of the game-centre screens: its label, then text, the value the input dialog gives
 * it (AppActivator.handleInput sets text, or calls setText).
 */
public class InputField extends BoardComponent {
   public String label;
   public String text;
   /** Set by setText until the screen has seen the new text. */
   public boolean changed;

   public InputField(String label, String text) {
      this.label = label;
      this.text = text;
      this.height = Util.font.getHeight() + 6;
   }

   public void setText(String text) {
      this.text = text;
      this.changed = true;
   }

   public void draw(Graphics g) {
      g.setColor(this.selected ? 5876190 : 0xFFFFFF);
      g.fillRect(this.x, this.y + 1, this.width, this.height - 2);
      g.setColor(this.selected ? 0xFFFFFF : 0);
      g.setFont(Util.font);
      g.drawString(this.label + this.text, this.x + 3, this.y + 3, Graphics.TOP | Graphics.LEFT);
   }
}
