package unnamed;

/** Receives the text an InputDialog confirmed, with the action its opener set. */
public interface InputListener {
   void handleInput(Object source, int action);
}
