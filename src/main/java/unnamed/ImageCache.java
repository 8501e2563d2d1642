package unnamed;

import java.util.Hashtable;

/** Pictures fetched from the server, by address; dropped on every launch. */
public final class ImageCache {
  public static Hashtable firstCache;
  public static Hashtable secondCache;
}
