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
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < this.values.length; i++) {
         sb.append(i > 0 ? "," : "").append(this.values[i]);
      }
      return sb.toString();
   }
}
