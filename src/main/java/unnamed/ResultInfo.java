package unnamed;

/** The leaderboard screen 11 shows. */
public final class ResultInfo {
  public static String rankId;
  public static String rankType;
  public static String rankName;
}
