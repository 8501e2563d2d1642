package unnamed;

/** A leaderboard (or a challenge level); parent is "-1" for a top-level entry. */
public class LeaderboardInfo {
  public String leaderboardId;
  public String parent;
  public String title;
  public String type;
}
