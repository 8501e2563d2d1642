package unnamed;

/** A player as the server describes one: the signed-in user, a high score or a friend. */
public class UserInfo {
  public String uid;
  public String ub;
  public String name;
  public int score;
  public int rank;
  public String feint;
  public String profilePictureUrl;
  public String province;
  public String city;
  public String mood;
  public String completeDate;
}
