package unnamed;

/** A line of the recent movements (news) list. */
public class MovementInfo {
  public String message;
}
