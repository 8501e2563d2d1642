package unnamed;

/**
 * The music player's two tracks: the menu track (0) and the play track (1).
 */
public final class ResourceConfig {
   public static String menuTrack = "/menu.mid";
   public static String playTrack = "/play.mid";
}
