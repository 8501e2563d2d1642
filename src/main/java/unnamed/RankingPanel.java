package unnamed;

import java.util.Vector;

/** The leaderboard module: the leaderboard types as a tree; a leaf opens its ranking. */
public final class RankingPanel extends BaseScreen {

   private GameBoard board;
   /**
    * This is shared by all panels. Null means leaderboard types were not loaded, and the panel
    * then builds no board.
    */
   public static Vector leaderboards;
   private Vector currentEntries;

   public RankingPanel() {
      this.title = "排行";
      this.mode = 2;

      // A second failure is only printed, so construction continues with leaderboards possibly still
      // null.
      try {
         AppActivator.loadLeaderboardTypes();
      } catch (Exception e) {
         // Retry once
         try {
            AppActivator.loadLeaderboardTypes();
         } catch (Exception e2) {
            e2.printStackTrace();
         }
      }

      if (leaderboards != null) {
         // "-1" is the parent id that marks top-level entries.
         this.currentEntries = childrenOf("-1");
      }
      if (leaderboards != null) {
         this.buildLevel();
         this.addComponent(this.board);
         this.board.active = true;
         this.board.select(0);
      }
   }

   /**
    * This replaces board with a fresh GameBoard holding one item per entry, in currentEntries order,
    * so board.selectedIndex indexes currentEntries. currentEntries must be non-null.
    */
   private void buildLevel() {
      this.board = new GameBoard();
      this.board.setWidth(screenWidth);
      this.board.bordered = false;
      this.board.setBounds(contentX, contentY, contentWidth, contentHeight);

      int recordCount = this.currentEntries.size();
      for (int idx = 0; idx < recordCount; ++idx) {
         LeaderboardInfo record = (LeaderboardInfo) this.currentEntries.elementAt(idx);
         BoardItem item = new BoardItem();
         item.width = board.itemWidth;
         TextBlock block = new TextBlock();
         block.padding = 10;
         // For example, a 240-pixel-wide screen gives a font size of 6.
         block.fontSize = (byte) (screenWidth / 40);
         block.marginX = 3;
         block.marginY = 3;
         block.textColor = Util.highlightColor;
         block.wrapText = false;
         item.setContent(block);
         block.addLine(record.title, 0x59a9de).color = Util.highlightColor;
         // This marks the name line just added as highlighted.
         block.highlightLines.addElement(block.lines.lastElement());
         item.setContent(block);
         board.addItem(item);
         item.setContent(block);
      }
   }

   /**
    * Requires leaderboards to be non-null and every element to be a LeaderboardInfo with a non-null
    * parent. Returns an empty Vector, never null, when nothing matches.
    */
   private static Vector childrenOf(String parentId) {
      Vector result = new Vector();
      int total = leaderboards.size();
      for (int idx = 0; idx < total; ++idx) {
         LeaderboardInfo record = (LeaderboardInfo) leaderboards.elementAt(idx);
         if (record.parent.equals(parentId))
            result.addElement(record);
      }
      return result;
   }

   public final void update() {
      super.update();
      // Without records no board was built, so refreshing it would fail.
      if (leaderboards == null)
         return;
      board.refresh();
   }

   public final void onEvent(Object source, int eventId) {
      super.onEvent(source, eventId);

      BoardComponent selected;
      if (source == board && (selected = board.getSelected()) instanceof BoardItem && ((BoardItem) selected).content.state == 0) {
         LeaderboardInfo selectedRecord = (LeaderboardInfo) currentEntries.elementAt(board.selectedIndex);
         // An entry without children opens its ranking; otherwise its children are listed
         Vector filtered = childrenOf(selectedRecord.leaderboardId);
         if (filtered.size() == 0) {
            // Leaf id "0" goes to screen 12 with GameState.records cleared. Other leaves pass
            // their details through ResultInfo to screen 11.
            if (selectedRecord.leaderboardId.equals("0")) {
               GameState.rankName = selectedRecord.title;
               GameState.records = null;
               GameState.rankId = selectedRecord.leaderboardId;
               AppActivator.instance.nextScreenId = 12;
            } else {
               ResultInfo.rankId = selectedRecord.leaderboardId;
               ResultInfo.rankType = selectedRecord.type;
               ResultInfo.rankName = selectedRecord.title;
               AppActivator.instance.nextScreenId = 11;
            }
         } else {
            currentEntries = filtered;
            // The old board is removed first so only the new level remains among the components.
            components.removeElement(board);
            buildLevel();
            board.active = true;
            board.layoutItems();
            addComponent(board);
         }
      }
   }

   public final void resetState() {
      AppActivator.instance.nextScreenId = 0;
   }
}
