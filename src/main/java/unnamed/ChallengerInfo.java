package unnamed;

/** A challenge, or the answer to sponsoring one (status and message). */
public class ChallengerInfo {
  public String status;
  public String message;
  public String challengerId;
  public String content;
  public String challengerUid;
  public int challengerType;
  public String leaderboardId;
}
