package unnamed;

/** An entry of a GameBoard; x and y are relative to the board. */
public class BoardComponent extends Element {
   /** Set by the board before drawing: true for its selected entry. */
   public boolean selected;
}
