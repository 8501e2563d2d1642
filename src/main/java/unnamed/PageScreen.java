/*
 * Builds a board with one entry per recommended game: its picture on the left, then its name and
 * player count. The pictures are kept in an array parallel to the games vector, so the index
 * onEvent receives picks both the game and its loaded picture for the download dialog.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The stroll page (module 7, "逛逛"): the recommended games with their pictures; firing on one opens its download dialog. */
public final class PageScreen extends BaseScreen {
   private Vector games;
   private Image[] pictures;

   public PageScreen() {
      this.title = "逛逛";
      GameBoard board = ListScreen.board(this);
      this.games = AppActivator.getRecommendedGames(1, BaseCanvas.pageLimit);
      this.pictures = new Image[this.games.size()];
      for (int i = 0; i < this.games.size(); i++) {
         GameInfo g = (GameInfo)this.games.elementAt(i);
         // The picture is captured as a final local so the anonymous block can draw it; loadImage
         // may give null, and then no picture is drawn and no room is kept for one.
         final Image picture = this.pictures[i] = AppActivator.loadImage(g.gameImgUrl);
         // the picture on the left, the text beside it
         TextBlock block = new TextBlock() {
            public void draw(Graphics gr) {
               super.draw(gr);
               if (picture != null) {
                  gr.drawImage(picture, this.x + 3, this.y + 3, Graphics.TOP | Graphics.LEFT);
               }
            }
         };
         // Width, margins and padding are set before addLine, because addLine wraps text to the
         // width minus both margins minus the padding; a 40-pixel-wide picture gives a padding of
         // 44.
         block.width = board.itemWidth;
         block.marginX = block.marginY = 3;
         block.padding = picture == null ? 0 : picture.getWidth() + 4;
         block.addLine(g.productName, Util.highlightColor);
         block.addLine(g.userNum + "人在玩", Util.highlightColor);
         // The same vector is shared, so every line is a highlight line and is filled while the
         // entry is selected.
         block.highlightLines = block.lines;
         // Keeps the entry tall enough for the picture plus its 3-pixel margin above and below.
         if (picture != null && block.height < picture.getHeight() + 6) {
            block.height = picture.getHeight() + 6;
         }
         BoardItem item = new BoardItem();
         item.setContent(block);
         board.addItem(item);
      }
      board.layoutItems();
      this.addComponent(board);
      if (this.games.size() == 0) {
         AppActivator.showTip("暂无推荐游戏");
      }
   }

   public void onEvent(Object source, int index) {
      DownloadDialogScreen dialog = new DownloadDialogScreen();
      dialog.game = (GameInfo)this.games.elementAt(index);
      dialog.picture = this.pictures[index];
      AppActivator.screenStack[0] = dialog;
   }
}
