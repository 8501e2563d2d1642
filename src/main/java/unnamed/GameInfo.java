package unnamed;

/** A game of the store or of a player's game list. */
public class GameInfo {
  public String productName;
  public String gameImgUrl;
  public String userNum;
  public String gameDetailsUrl;
}
