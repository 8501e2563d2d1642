package unnamed;

/** The leaderboard screen 11 shows. */
public final class ResultInfo {
  public static String rankId;
  public static String rankDetail;
  public static String rankName;
}
