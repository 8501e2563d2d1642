package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Helpers of the game centre: log, strings, request signature, images, fonts and keys. */
public final class Util {
  public static final Font defaultFont = Font.getDefaultFont();

  public static final Font font = defaultFont;

  public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  public static final int highlightColor = 3052756;

  private static final String HEX = "0123456789abcdef";

  public static void log(String s) {
    System.out.println(s);
  }

  /** Splits s at every sep; empty fields are kept ("a=" gives "a" and ""). */
  public static String[] split(String s, String sep) {
    Vector parts = new Vector();
    int start = 0;
    int at;
    while ((at = s.indexOf(sep, start)) != -1) {
      parts.addElement(s.substring(start, at));
      start = at + sep.length();
    } 
    parts.addElement(s.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  public static void sort(SignatureParam[] params, SignatureParamComparator comparator) {
    for (int i = 1; i < params.length; i++) {
      SignatureParam p = params[i];
      int j = i - 1;
      for (; j >= 0 && comparator.compare(params[j], p) > 0; j--)
        params[j + 1] = params[j]; 
      params[j + 1] = p;
    } 
  }

  public static String toHex(byte[] data) {
    StringBuffer sb = new StringBuffer(data.length * 2);
    for (int i = 0; i < data.length; i++) {
      sb.append(HEX.charAt(data[i] >> 4 & 0xF));
      sb.append(HEX.charAt(data[i] & 0xF));
    } 
    return sb.toString();
  }

  /** The request signature: HMAC-SHA1 of base keyed with secret (both UTF-8). */
  public static byte[] hmacSha1(String base, String secret) {
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
      return mac.doFinal(base.getBytes("UTF-8"));
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    } 
  }

  /** "http://host[:port]/path" as { "host[:port]", "/path" }; null when url is not http. */
  public static String[] parseUrlParts(String url) {
    if (url == null || !url.startsWith("http://"))
      return null; 
    String rest = url.substring(7);
    int slash = rest.indexOf('/');
    if (slash == -1)
      return new String[] { rest, "/" }; 
    return new String[] { rest.substring(0, slash), rest.substring(slash) };
  }

  public static Image crop(Image src, int x, int y, int width, int height) {
    return Image.createImage(src, x, y, width, height, Sprite.TRANS_NONE);
  }

  public static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } 
  }

  /** Breaks text into lines no wider than width, at line feeds and wherever a line fills up. */
  public static String[] wrapText(String text, Font f, int width) {
    Vector lines = new Vector();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n') {
        lines.addElement(text.substring(start, i));
        start = i + 1;
      } else if (i > start && f.substringWidth(text, start, i - start + 1) > width) {
        lines.addElement(text.substring(start, i));
        start = i;
      } 
    } 
    lines.addElement(text.substring(start));
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  /** True when s holds a character other than a letter, a digit, '_' or a Chinese character. */
  public static boolean containsSpecial(String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || (c >= '\u4e00' && c <= '\u9fa5')))
        return true; 
    } 
    return false;
  }

  /** Length of s where a character beyond Latin-1 (a Chinese one) counts two. */
  public static int textLength(String s) {
    int n = 0;
    for (int i = 0; i < s.length(); i++)
      n += s.charAt(i) > '\u00ff' ? 2 : 1; 
    return n;
  }

  /** A width x height layer of colour rgb, opacity in ten-thousandths (5000 is half see-through). */
  public static Image createBackground(int rgb, int opacity, int width, int height) {
    int pixel = (opacity * 255 / 10000) << 24 | (rgb & 0xFFFFFF);
    int[] data = new int[width * height];
    for (int i = 0; i < data.length; i++)
      data[i] = pixel; 
    return Image.createRGBImage(data, width, height, true);
  }

  public static void drawFrameBorder(Graphics g, int color, int x, int y, int width, int height) {
    g.setColor(color);
    g.drawRect(x, y, width - 1, height - 1);
  }

  public static boolean isPointInRect(int px, int py, int x, int y, int width, int height) {
    return px >= x && px < x + width && py >= y && py < y + height;
  }

  public static boolean isFirePressed() {
    return DisplayThread.gameAction == Canvas.FIRE;
  }

  public static boolean isBackPressed() {
    return DisplayThread.gameAction == 98;
  }
}
