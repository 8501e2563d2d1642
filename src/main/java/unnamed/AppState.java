package unnamed;

import java.util.Hashtable;

/** Caches of the game centre; a launch clears them, nothing fills them. */
public final class AppState {
  public static Hashtable firstCache;
  public static Hashtable secondCache;
}
