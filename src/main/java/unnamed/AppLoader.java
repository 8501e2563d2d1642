package unnamed;

/** The game that hosts the game centre: loads the level a challenge is played on. */
public interface AppLoader {
   void loadLevel(String levelId);
}
