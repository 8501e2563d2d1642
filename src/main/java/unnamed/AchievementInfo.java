package unnamed;

/** An achievement and whether the player has unlocked it. */
public class AchievementInfo {
  public String title;
  public String description;
  public int feint;
  public boolean unlocked;
  public String unlockDate;
}
