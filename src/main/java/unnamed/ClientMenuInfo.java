package unnamed;

import java.util.Vector;

/** A menu entry the server offers; only entries with a dialog ("1") are kept. */
public class ClientMenuInfo {
  public String menuName;
  public String promptDialog = "0";
  public String action;
  /** Vector of Attribute. */
  public Vector params;
}
