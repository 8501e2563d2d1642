/*
 * The constructor lays out a centred box from the screen size. paint draws a header bar titled
 * "提示" over a white body and then the content block, and update closes the dialog by clearing its
 * slot in the screen stack.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A message box over the screens (AppActivator.showTip puts it in screenStack[1]): a 25-pixel
 * header, then the text block. A key or a tap closes it.
 */
public class TipDialog extends Screen {
   public int dialogX = 10;
   public int dialogY;
   public int dialogWidth;
   public int dialogHeight;
   public int textX;
   public int textY;
   public int textWidth;
   public int textHeight;
   TextBlock content;

   public TipDialog() {
      // Leaves a 10-pixel margin on each side: a 240-pixel-wide screen gives a 220-pixel dialog
      // and a 210-pixel text width.
      this.dialogWidth = DisplayThread.screenWidth - (this.dialogX << 1);
      // Room for three lines of Util.font, each one pixel taller than the font.
      this.textHeight = 3 * (Util.font.getHeight() + 1);
      this.dialogHeight = this.textHeight + 25;
      this.dialogY = (DisplayThread.canvasHeight - this.dialogHeight) / 2;
      this.textX = this.dialogX + 5;
      this.textY = this.dialogY + 25;
      this.textWidth = this.dialogWidth - 10;
   }

   public void setContent(TextBlock content) {
      this.content = content;
   }

   public void update() {
      // Any game action or pointer press closes the dialog; no particular key is checked.
      if(DisplayThread.gameAction != 0 || DisplayThread.pointerPressed) {
         AppActivator.screenStack[1] = null;
      }
   }

   public void paint(Graphics g) {
      super.paint(g);
      g.setColor(0xFFFFFF);
      g.fillRect(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
      g.setColor(Util.highlightColor);
      g.fillRect(this.dialogX, this.dialogY, this.dialogWidth, 22);
      Util.drawFrameBorder(g, Util.highlightColor, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
      g.setColor(0xFFFFFF);
      g.setFont(Util.font);
      g.drawString("提示", this.dialogX + this.dialogWidth / 2, this.dialogY + (22 - Util.font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
      if(this.content != null) {
         // The clip keeps long content from drawing outside the dialog box.
         g.setClip(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
         this.content.draw(g);
      }
   }
}
