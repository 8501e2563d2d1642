package unnamed;

import java.util.Vector;

/** The score list screen 12 shows and its paging; records null means it is still to be fetched. */
public final class GameState {
  public static Vector records;
  public static int pageCount = 1;
  public static int pageIndex = 1;
  public static int selectedPage = 1;
  public static String rankId;
  public static String rankName;
}
