/*
 * Starts, once per test JVM, a stub game server on a free loopback port and the game MIDlet inside
 * headless MicroEmulator. The MIDlet's server address comes from a copy of the JAD rewritten to
 * point at that port. Tests call midlet() to get the running instance; the static
 * GameMIDlet.instance they read is the one the emulator filled.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.app.Headless;

/** Test harness: the game-server stand-in on a loopback port and the MIDlet in headless MicroEmulator. */
final class Emu {
   static String server;
   private static Process serverProcess;

   /** Starts the stand-in and the MIDlet once per JVM; returns when the game canvas runs. */
   static synchronized void init() throws Exception {
      // A non-null server marks setup as done; the method is synchronized so that two tests
      // starting together do not launch a second server or emulator.
      if (server != null) {
         return;
      }
      int port;
      // Port 0 lets the OS pick a free port; the socket is closed at once so the stub can bind it.
      try (ServerSocket s = new ServerSocket(0)) {
         port = s.getLocalPort();
      }
      server = "http://127.0.0.1:" + port;
      serverProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", "" + port)
            .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
      Runtime.getRuntime().addShutdownHook(new Thread(serverProcess::destroy));
      // Polls up to 100 times, 200 ms apart (about 20 s); if the stub never answers, setup still
      // goes on.
      for (int i = 0; i < 100 && !reachable(port); i++) {
         Thread.sleep(200);
      }
      File jad = new File("target/test.jad");
      try (FileWriter w = new FileWriter(jad)) {
         // The (?m) flag makes ^ and $ match at each line, so only the Gmc-Server line is replaced
         // and every other JAD line is kept.
         w.write(new String(Files.readAllBytes(Paths.get("fishing.jad")), "UTF-8")
               .replaceAll("(?m)^Gmc-Server:.*$", "Gmc-Server: " + server));
      }
      // The system class loader puts the MIDlet in the same classes as the tests, so static fields
      // such as GameMIDlet.instance are shared.
      Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "--propertiesjad", jad.getPath(), "unnamed.GameMIDlet"});
      // Waits up to about 10 s for both the MIDlet and its game canvas to exist.
      for (int i = 0; i < 100 && (GameMIDlet.instance == null || GameMIDlet.instance.game == null); i++) {
         Thread.sleep(100);
      }
   }

   static GameMIDlet midlet() throws Exception {
      init();
      return GameMIDlet.instance;
   }

   private static boolean reachable(int port) {
      try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
         return true;
      } catch (Exception e) {
         return false;
      }
   }
}
