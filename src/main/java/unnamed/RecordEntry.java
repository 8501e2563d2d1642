package unnamed;

/**
 * A dated score: year, month, day, hour, minute, score.
 */
public final class RecordEntry {
   private int[] values;

   public RecordEntry(int[] values) {
      this.values = values;
   }

   public final int getScore() {
      return this.values[5];
   }

   public final String toSaveString() {
      return FishGameCanvas.join(this.values);
   }
}
