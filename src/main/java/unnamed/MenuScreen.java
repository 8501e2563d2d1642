/*
 * Shows an overlay menu of nine entries in a three-by-three grid over a cached background. The
 * constructor builds a GameBoard of MenuItems, enabling each one from AppActivator.moduleEnabled,
 * and replaces the soft key labels of the screen at screenStack[0]. Input moves the selection
 * within the grid. Choosing an enabled entry sets AppActivator.instance.nextScreenId. Choosing or
 * cancelling clears screenStack[1] and restores the bottom screen's labels through
 * restoreSoftKeyLabels.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen
{
  private GameBoard menu;
  private int menuX;
  private int menuY;
  private int menuWidth;
  private int menuHeight;
  private int padding = 12;
  private int innerPadding = 4;

  private int bottomY = 0;
  /**
   * Shared by all instances and built on the first paint, at that screen's size.
   */
  private static Image background = null;
  private static MenuItem[] items;
  /**
   * The order matches AppActivator.moduleEnabled and the case mapping in onEvent.
   */
  private static String[] menuTitles = { "排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置", "分享" };

  public MenuScreen()
  {
    ((BaseScreen)AppActivator.screenStack[0]).softKeyLabels = 
      new String[] { "返回", "" };
    try { Thread.sleep(100L); } catch (InterruptedException e) { e.printStackTrace(); }

    // Called before the lines below read x, y, width and height.
    this.setLayoutType((byte) 5);

    this.contentX = this.x;
    this.contentY = this.y;
    this.contentWidth = this.width;
    this.contentHeight = this.height;

    // menuY is still 0 here, so bottomY starts at padding (12), the first row's y inside the
    // board.
    this.bottomY = (this.menuY + this.padding);

    this.menuHeight = 115;

    // The panel spans five sixths of the width and is centred. With width 240, menuWidth is 200
    // and menuX is contentX + 20.
    this.menuWidth = (this.width * 5 / 6);

    this.menuX = (this.contentX + (this.width - this.menuWidth) / 2);

    this.menuY = (this.contentY + (this.contentHeight - this.menuHeight) / 2);

    this.menu = new GameBoard();
    this.menu.bordered = false;
    items = new MenuItem[menuTitles.length];
    Font font = DisplayThread.screenWidth > 200 ? Util.largeFont : Util.smallFont;
    for (int i = 0; i < items.length; i++)
    {
      items[i] = new MenuItem(menuTitles[i], font, font.stringWidth(menuTitles[i]));
      items[i].alignment = 2;
      items[i].height = 21;
      items[i].enabled = AppActivator.moduleEnabled[i];
      this.menu.addItem(items[i]);
    }

    // three columns of items
    int itemWidth = (this.menuWidth - (this.innerPadding << 1) - 9 - 9 - 12 - 12) / 3;

    // With menuWidth 200, the item width is (200 - 8 - 42) / 3 = 50 and the columns start at 9, 71
    // and 133. Rows step by 4 + 21 = 25, so they sit at 12, 37 and 62.
    for (int i = 0; i < items.length; i++)
    {
      Element item = items[i];
      item.x = 9 + i % 3 * (itemWidth + 12);
      item.width = itemWidth;
      if ((i % 3 == 0) && (i > 0)) {
        this.bottomY += 4 + items[(i - 1)].height;
      }
      item.y = this.bottomY;
    }

    // Adds the last row's gap and height, giving a board height of 87 with the numbers above.
    this.bottomY += 4 + items[2].height;
    this.menu.setBounds(this.menuX + this.innerPadding, this.menuY + this.padding, this.menuWidth - (this.innerPadding << 1), this.bottomY);
    this.menu.contentHeight = this.bottomY;
    // Index 4 is the centre of the grid.
    this.menu.select(4);
    addComponent(this.menu);
  }

  public final void paint(Graphics graphics)
  {
    if (background == null) {
      // Later instances reuse this image even if their size differs.
      background = Util.createBackground(0, 5000, this.width, this.height);
    }
    graphics.setClip(this.x, this.y, this.width, this.height);
    graphics.drawImage(background, this.x, this.y, 20);
    graphics.setColor(12703200);
    graphics.fillRect(this.menuX, this.menuY, this.menuWidth, this.menuHeight);
    Util.drawFrameBorder(graphics, Util.highlightColor, this.menuX, this.menuY, this.menuWidth, this.menuHeight);
    graphics.setColor(0);
    // Draws the menu board on top of the panel.
    paintBase(graphics);
  }

  private static void restoreSoftKeyLabels()
  {
    // The labels depend on whether the bottom screen is a MainMenuScreen.
    if (AppActivator.screenStack[0] instanceof MainMenuScreen)
      ((BaseScreen)AppActivator.screenStack[0]).softKeyLabels = new String[] { "菜单", "返回游戏" };
    else
      ((BaseScreen)AppActivator.screenStack[0]).softKeyLabels = new String[] { "菜单", "上一级" };
  }

  public final void handleInput()
  {
    super.handleInput();
    // Action 99 closes the overlay without choosing an entry.
    if (DisplayThread.gameAction == 99)
    {
      AppActivator.screenStack[1] = null;

      restoreSoftKeyLabels();
      return;
    }
    // Indices run row by row from 0 to 8. UP and DOWN move by 3. LEFT and RIGHT stop at the column
    // edges. FIRE activates the selection.
    switch (DisplayThread.gameAction)
    {
    case Canvas.FIRE:
      this.menu.activateSelected();
      break;
    case Canvas.UP:
      if (this.menu.selectedIndex >= 3)
        this.menu.select(this.menu.selectedIndex - 3);
      break;
    case Canvas.LEFT:
      if ((this.menu.selectedIndex != 0) && (this.menu.selectedIndex != 3) && (this.menu.selectedIndex != 6))
        this.menu.select(this.menu.selectedIndex - 1);
      break;
    case Canvas.RIGHT:
      if ((this.menu.selectedIndex != 2) && (this.menu.selectedIndex != 5) && (this.menu.selectedIndex != 8))
        this.menu.select(this.menu.selectedIndex + 1);
      break;
    case Canvas.DOWN:
      if (this.menu.selectedIndex < 6)
        this.menu.select(this.menu.selectedIndex + 3);
      break;
    }
  }
  
  public final void onEvent(Object list, int index)
  {
    // Events from other sources or on disabled entries are ignored and leave the overlay open.
    if ((list == this.menu) && (((MenuItem)this.menu.getSelected()).enabled)) {
      AppActivator.screenStack[1] = null;
      // Entries map to screen ids in order, except the fourth (5), fifth (0) and ninth (10);
      // selecting index 3 gives id 5.
      switch (this.menu.selectedIndex + 1) {
      case 1:
        AppActivator.instance.nextScreenId = 1;
        break;
      case 2:
        AppActivator.instance.nextScreenId = 2;
        break;
      case 3:
        AppActivator.instance.nextScreenId = 3;
        break;
      case 4:
        AppActivator.instance.nextScreenId = 5;
        break;
      case 5:
        AppActivator.instance.nextScreenId = 0;
        break;
      case 6:
        AppActivator.instance.nextScreenId = 6;
        break;
      case 7:
        AppActivator.instance.nextScreenId = 7;
        break;
      case 8:
        AppActivator.instance.nextScreenId = 8;
        break;
      case 9:
        AppActivator.instance.nextScreenId = 10;
      }

      restoreSoftKeyLabels();
    }
  }

  public final void paintBase(Graphics graphics)
  {
    super.paintBase(graphics);
  }

  public final void update()
  {
    super.update();
  }

  public final void onEnter()
  {
    super.onEnter();
  }

  public final void pointerPressed()
  {
      // The hit area is the bottom-left soft key: 25 pixels tall and as wide as the label plus 20.
      if (Util.isPointInRect(DisplayThread.pointerX, DisplayThread.pointerY, 0, DisplayThread.screenHeight - 25, Util.defaultFont.stringWidth("菜单") + 20, 25))
    {
      AppActivator.screenStack[1] = null;

      restoreSoftKeyLabels();
    }
  }
}
