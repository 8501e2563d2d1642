package unnamed;

import java.util.Vector;

/**
 * Reads a sprite file: UTF-8 text, one row a line, numbers separated by spaces, '#' lines ignored.
 * "M x y w h" is a module (a region of the image). "F parts boxes ..." is a frame: then per part
 * module, x, y, transform, and per collision box x, y, w, h. "A count paired mirror ..." is an
 * animation: then per frame its frame index, or (frame, duration) pairs when paired is 1. The rows
 * are laid out as AnimatedSprite reads them: frames[i] = {i, parts, boxes, 0, 0, 0, 0, 0, ...} and
 * animations[i] = {i, count, paired, mirror, ...}.
 */
public final class SpriteLoader {
   public short[][] animations;
   public short[][] frames;
   public short[][] modules;
   public int animationCount;
   public boolean separateImages;

   public SpriteLoader(String file) {
      Vector animRows = new Vector();
      Vector frameRows = new Vector();
      Vector moduleRows = new Vector();
      try {
         String[] lines = PackageResources.readLines(file);
         for (int i = 0; lines != null && i < lines.length; i++) {
            String[] tokens = PackageResources.splitString(lines[i].trim(), " ");
            if (tokens == null || tokens[0].length() == 0 || tokens[0].startsWith("#")) {
               continue;
            }
            short[] values = new short[tokens.length - 1];
            for (int k = 0; k < values.length; k++) {
               values[k] = Short.parseShort(tokens[k + 1]);
            }
            Vector rows = tokens[0].equals("A") ? animRows : tokens[0].equals("F") ? frameRows : moduleRows;
            short[] row = values;
            if (rows == animRows) {
               row = new short[values.length + 1];
               System.arraycopy(values, 0, row, 1, values.length);
            } else if (rows == frameRows) {
               row = new short[values.length + 6];
               System.arraycopy(values, 0, row, 1, 2);
               System.arraycopy(values, 2, row, 8, values.length - 2);
            }
            if (rows != moduleRows) {
               row[0] = (short) rows.size();
            }
            rows.addElement(row);
         }
      } catch (Exception e) {
         System.out.println("!\tERROR\tsprite file " + file + ": " + e);
      }
      this.animations = new short[animRows.size()][];
      animRows.copyInto(this.animations);
      this.frames = new short[frameRows.size()][];
      frameRows.copyInto(this.frames);
      this.modules = new short[moduleRows.size()][];
      moduleRows.copyInto(this.modules);
      this.animationCount = this.animations.length;
   }
}
