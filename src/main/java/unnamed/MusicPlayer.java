/*
 * Plays bundled audio resources through MMAPI. open stores two resource paths, play stops whatever
 * is playing and starts the track at the given index, and stop releases the current player.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player: plays one of its two tracks (MMAPI). A track that cannot play is only logged.
 */
public final class MusicPlayer {
   private String[] tracks;
   private Player player;

   public final void open(String first, String second) {
      this.tracks = new String[] { first, second };
   }

   public final synchronized void play(int id, boolean loop) {
      this.stop();
      try {
         // id indexes the pair that open stored: 0 is the first path, 1 the second.
         String track = this.tracks[id];
         InputStream in = this.getClass().getResourceAsStream(track);
         this.player = Manager.createPlayer(in, track.endsWith(".wav") ? "audio/x-wav" : "audio/midi");
         this.player.realize();
         // MMAPI treats -1 as looping until the player is stopped.
         this.player.setLoopCount(loop ? -1 : 1);
         this.player.start();
      } catch (Throwable e) {
         System.out.println("music " + id + ": " + e);
         this.stop();
      }
   }

   public final synchronized void stop() {
      if (this.player != null) {
         // A failing stop is ignored so that close still runs and the field is cleared, which
         // makes a second stop do nothing.
         try {
            this.player.stop();
         } catch (Throwable e) {
         }
         this.player.close();
         this.player = null;
      }
   }
}
