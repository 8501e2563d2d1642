package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A game-centre screen: a title bar, its components (Elements; GameBoards among them take the
 * keys while active) and a soft-key bar whose labels, softKeyLabels, the DisplayThread draws. On the
 * bottom screen (screenStack[0]) the left soft key opens the MenuScreen overlay when labelled
 * "菜单"; the right one goes back: "返回游戏" gives the display back to the game, another label
 * returns to home (module 0; the stroll page 7 when the game centre was launched standalone).
 */
public class BaseScreen extends Screen {
   public static final int TITLE_HEIGHT = 22;
   public static final int BAR_HEIGHT = 25;
   public String title;
   /** 2: the title bar shows the page, AppActivator.currentPage/totalPages, when there are several. */
   public int mode;
   /** The soft-key labels, left and right. */
   public String[] softKeyLabels = new String[] { "菜单", "上一级" };
   public Vector components = new Vector();
   public int x;
   public int y;
   public int width;
   public int height;
   public int contentX;
   public int contentY;
   public int contentWidth;
   public int contentHeight;
   public int screenWidth;
   private boolean entered;

   public BaseScreen() {
      this.screenWidth = DisplayThread.screenWidth;
      this.setLayoutType((byte)0);
   }

   /** 5: the content takes the whole screen; any other type: between the title and soft-key bars. */
   public void setLayoutType(byte type) {
      this.x = 0;
      this.y = 0;
      this.width = DisplayThread.screenWidth;
      this.height = DisplayThread.screenHeight;
      this.contentX = 0;
      this.contentWidth = this.width;
      if(type == 5) {
         this.contentY = 0;
         this.contentHeight = this.height;
      } else {
         this.contentY = TITLE_HEIGHT;
         this.contentHeight = this.height - TITLE_HEIGHT - BAR_HEIGHT;
      }
   }

   public void addComponent(Element component) {
      this.components.addElement(component);
      if(component instanceof GameBoard) {
         ((GameBoard)component).owner = this;
      }
   }

   public void paint(Graphics g) {
      super.paint(g);
      g.setColor(0xF2F2F2);
      g.fillRect(this.x, this.y, this.width, this.height);
      if(this.title != null) {
         g.setColor(Util.highlightColor);
         g.fillRect(this.x, this.y, this.width, TITLE_HEIGHT);
         g.setColor(0xFFFFFF);
         g.setFont(Util.defaultFont);
         g.drawString(this.title, this.x + this.width / 2, this.y + (TITLE_HEIGHT - Util.defaultFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
         if(this.mode == 2 && AppActivator.totalPages > 1) {
            g.drawString(AppActivator.currentPage + "/" + AppActivator.totalPages, this.x + this.width - 3, this.y + (TITLE_HEIGHT - Util.defaultFont.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
         }
      }
      this.paintBase(g);
   }

   /** Draws the components. */
   public void paintBase(Graphics g) {
      for(int i = 0; i < this.components.size(); i++) {
         ((Element)this.components.elementAt(i)).draw(g);
      }
   }

   /** Called on the first update, when the screen is first on top. */
   public void onEnter() {
   }

   public void update() {
      if(!this.entered) {
         this.entered = true;
         this.onEnter();
      }
      super.update();
      this.handleInput();
   }

   public void handleInput() {
      int key = DisplayThread.gameAction;
      if(this == AppActivator.screenStack[0] && AppActivator.screenStack[1] == null) {
         if(key == 99 && "菜单".equals(this.softKeyLabels[0])) {
            AppActivator.screenStack[1] = new MenuScreen();
            return;
         }
         if(key == 98 && this.softKeyLabels[1].length() > 0) {
            if("返回游戏".equals(this.softKeyLabels[1])) {
               AppActivator.restoreDisplay();
            } else {
               AppActivator.instance.nextScreenId = AppActivator.launchedFromLoader ? 0 : 7;
            }
            return;
         }
      }
      for(int i = 0; i < this.components.size(); i++) {
         Object component = this.components.elementAt(i);
         if(component instanceof GameBoard && ((GameBoard)component).active) {
            ((GameBoard)component).handleKey(key);
            return;
         }
      }
   }

   /** Keeps the selection of each board in view. */
   public void refreshItems() {
      for(int i = 0; i < this.components.size(); i++) {
         Object component = this.components.elementAt(i);
         if(component instanceof GameBoard) {
            ((GameBoard)component).refresh();
         }
      }
   }

   /** A board of this screen activated its entry index. */
   public void onEvent(Object source, int index) {
   }
}
