package unnamed;

import java.util.Vector;

/** A setting of the settings list (installType, synInstall or cfgDetails answers). */
public class InstallInfo {
  public String title;
  public String requestPath;
  public String configId;
  public String configName;
  public String configValue;
  /** "1" when the entry opens a dialog. */
  public String promptDialog = "0";
  public String action;
  /** Vector of Attribute. */
  public Vector params;
}
