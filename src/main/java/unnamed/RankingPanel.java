package unnamed;

import java.util.Vector;

/** Leaderboard Panel */
// ---- Ranking List ----
public final class RankingPanel extends BaseScreen {

   private GameBoard board;
   /**
    * This is shared by all panels. Null means leaderboard types were not loaded, and the panel
    * then builds no board.
    */
   public static Vector allRecords;
   private Vector currentEntries;

   public RankingPanel() {
      this.title = "排行";
      this.mode = 2;
      RankingPanel ranking = this;

      // A second failure is only printed, so construction continues with allRecords possibly still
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

      if (allRecords != null) {
         // "-1" is the parent id that marks top-level entries.
         ranking.currentEntries = filterByKey("-1");
      }
      if (allRecords != null) {
         ranking = this;
         ranking.buildLevel();
         ranking.addComponent(ranking.board);
         ranking.board.active = true;
         ranking.board.select(0);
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
         TextBlock fish = new TextBlock();
         fish.padding = 10;
         // For example, a 240-pixel-wide screen gives a font size of 6.
         fish.fontSize = (byte) (screenWidth / 40);
         fish.marginX = 3;
         fish.marginY = 3;
         fish.textColor = Util.highlightColor;
         fish.wrapText = false;
         item.setContent(fish);
         fish.addLine(record.title, 0x59a9de).color = Util.highlightColor;
         // This marks the name line just added as highlighted.
         fish.highlightLines.addElement(fish.lines.lastElement());
         item.setContent(fish);
         board.addItem(item);
         item.setContent(fish);
      }
   }

   /**
    * Requires allRecords to be non-null and every element to be a LeaderboardInfo with a non-null
    * parent. Returns an empty Vector, never null, when nothing matches.
    */
   private static Vector filterByKey(String key) {
      Vector result = new Vector();
      int total = allRecords.size();
      for (int idx = 0; idx < total; ++idx) {
         LeaderboardInfo record;
         if ((record = (LeaderboardInfo) allRecords.elementAt(idx)).parent.equals(key))
            result.addElement(record);
      }
      return result;
   }

   public final void update() {
      super.update();
      // Without records no board was built, so refreshing it would fail.
      if (allRecords == null)
         return;
      board.refresh();
   }

   public final void onEvent(Object source, int eventId) {
      super.onEvent(source, eventId);

      BoardComponent selected;
      if (source == board && (selected = board.getSelected()) instanceof BoardItem && ((BoardItem) selected).content.state == 0) {
         LeaderboardInfo selectedRecord = (LeaderboardInfo) currentEntries.elementAt(board.selectedIndex);
         Vector filtered;
         // An entry without children opens its ranking; otherwise its children are listed
         if ((filtered = filterByKey(selectedRecord.leaderboardId)).size() == 0) {
            // Leaf id "0" goes to screen 12 with GameState.records cleared. Other leaves pass
            // their details through ResultInfo to screen 11.
            if (selectedRecord.leaderboardId.equals("0")) {
               GameState.rankName = selectedRecord.title;
               GameState.records = null;
               GameState.rankId = selectedRecord.leaderboardId;
               AppActivator.instance.nextScreenId = 12;
            } else {
               ResultInfo.rankId = selectedRecord.leaderboardId;
               ResultInfo.rankDetail = selectedRecord.type;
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
