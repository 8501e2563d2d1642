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
      Vector a = new Vector();
      Vector f = new Vector();
      Vector m = new Vector();
      try {
         String[] lines = PackageResources.readLines(file);
         for (int i = 0; lines != null && i < lines.length; i++) {
            String[] t = PackageResources.splitString(lines[i].trim(), " ");
            if (t == null || t[0].length() == 0 || t[0].startsWith("#")) {
               continue;
            }
            short[] v = new short[t.length - 1];
            for (int k = 0; k < v.length; k++) {
               v[k] = Short.parseShort(t[k + 1]);
            }
            Vector rows = t[0].equals("A") ? a : t[0].equals("F") ? f : m;
            short[] row = v;
            if (rows == a) {
               row = new short[v.length + 1];
               System.arraycopy(v, 0, row, 1, v.length);
            } else if (rows == f) {
               row = new short[v.length + 6];
               System.arraycopy(v, 0, row, 1, 2);
               System.arraycopy(v, 2, row, 8, v.length - 2);
            }
            if (rows != m) {
               row[0] = (short) rows.size();
            }
            rows.addElement(row);
         }
      } catch (Exception e) {
         System.out.println("!\tERROR\tsprite file " + file + ": " + e);
      }
      this.animations = new short[a.size()][];
      a.copyInto(this.animations);
      this.frames = new short[f.size()][];
      f.copyInto(this.frames);
      this.modules = new short[m.size()][];
      m.copyInto(this.modules);
      this.animationCount = this.animations.length;
   }
}
