package unnamed;

import java.util.Hashtable;

/** Cached data of the game centre, dropped on every launch. */
public final class AppState {
  public static Hashtable firstCache;
  public static Hashtable secondCache;
}
