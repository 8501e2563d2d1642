package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The download dialog: with a game, "下载" (left soft key) opens the game's page through the
 * MIDlet's platformRequest; without one it is the standalone start's wait (screen 100). Its
 * "返回游戏" gives the display back to the game.
 */
public final class DownloadDialogScreen extends BaseScreen {
   public GameInfo game;
   public Image picture;
   private TextBlock block;

   public DownloadDialogScreen() {
      this.title = "下载";
      this.softKeyLabels = new String[] { "下载", "返回游戏" };
   }

   public void paintBase(Graphics g) {
      int w = this.contentWidth - 20;
      int top = this.contentY + 10;
      g.setColor(0xFFFFFF);
      g.fillRect(10, top, w, this.contentHeight - 20);
      Util.drawFrameBorder(g, Util.highlightColor, 10, top, w, this.contentHeight - 20);
      if (this.picture != null) {
         g.drawImage(this.picture, 15, top + 5, Graphics.TOP | Graphics.LEFT);
         top += this.picture.getHeight() + 5;
      }
      if (this.block == null) {
         this.block = TextBlockBuilder.build(this.game == null ? "正在加载,请稍候..."
               : this.game.productName + "\n" + this.game.userNum + "人在玩\n按\"下载\"前往下载页面", w - 10, Util.font);
      }
      this.block.setBounds(15, top + 5, w - 10, this.block.height);
      this.block.draw(g);
   }

   public void handleInput() {
      int key = DisplayThread.gameAction;
      if (key == 99 && this.game != null) {
         try {
            AppActivator.midlet.platformRequest(this.game.gameDetailsUrl);
         } catch (Exception e) {
            AppActivator.showTip("无法打开下载页面");
         }
      } else {
         super.handleInput();
      }
   }
}
