/*
 * Keeps the five score entries in a static array. isAvailable loads them from the store's first
 * record, save writes them back as one ';'-joined string, and parseEntry turns an entry into its
 * numbers.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The score history in RMS: five entries "year,month,day,hour,minute,score", "-1" for an empty
 * one, kept as one record of entries joined by ';'.
 */
public final class SaveManager {
   private static final String STORE = "fish_records";
   public static String[] entries = { "-1", "-1", "-1", "-1", "-1" };

   /** Reads the entries; false when the record store cannot be used. */
   public static boolean isAvailable() {
      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore(STORE, true);
         // A new, empty store leaves the entries as they were.
         if (rs.getNumRecords() > 0) {
            String[] saved = PackageResources.splitString(new String(rs.getRecord(1), "UTF-8"), ";");
            for (int i = 0; i < entries.length; i++) {
               // Entries missing from the saved text become "-1" and extras beyond five are
               // dropped, so the array keeps five entries.
               entries[i] = saved != null && i < saved.length ? saved[i] : "-1";
            }
         }
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      } finally {
         // The store is closed whether the read succeeded or failed.
         close(rs);
      }
   }

   public static void save() {
      RecordStore rs = null;
      try {
         StringBuffer sb = new StringBuffer();
         for (int i = 0; i < entries.length; i++) {
            sb.append(i > 0 ? ";" : "").append(entries[i]);
         }
         byte[] data = sb.toString().getBytes("UTF-8");
         rs = RecordStore.openRecordStore(STORE, true);
         // Record id 1 is the one isAvailable reads: the first save adds it and later saves
         // overwrite it.
         if (rs.getNumRecords() > 0) {
            rs.setRecord(1, data, 0, data.length);
         } else {
            rs.addRecord(data, 0, data.length);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         close(rs);
      }
   }

   private static void close(RecordStore rs) {
      try {
         if (rs != null) {
            rs.closeRecordStore();
         }
      } catch (Exception e) {
      }
   }

   /**
    * "1,2,3" gives {1, 2, 3} and "-1" gives {-1}; a part that is not a number throws
    * NumberFormatException.
    */
   public static int[] parseEntry(String entry) {
      String[] parts = PackageResources.splitString(entry, ",");
      int[] values = new int[parts.length];
      for (int i = 0; i < parts.length; i++) {
         values[i] = Integer.parseInt(parts[i].trim());
      }
      return values;
   }

   /** The values sorted, highest first (RecordHistory passes order 2). */
   public static int[] selectBest(int[] values, int order) {
      int[] sorted = new int[values.length];
      System.arraycopy(values, 0, sorted, 0, values.length);
      // Insertion sort on the copy, largest first, so the caller's array is not changed: {3, 9, 5}
      // becomes {9, 5, 3}.
      for (int i = 1; i < sorted.length; i++) {
         for (int j = i; j > 0 && sorted[j] > sorted[j - 1]; j--) {
            int t = sorted[j];
            sorted[j] = sorted[j - 1];
            sorted[j - 1] = t;
         }
      }
      return sorted;
   }
}
