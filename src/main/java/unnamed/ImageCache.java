package unnamed;

import java.util.Hashtable;

/** Picture caches of the game centre; a launch clears them, nothing fills them. */
public final class ImageCache {
  public static Hashtable firstCache;
  public static Hashtable secondCache;
}
