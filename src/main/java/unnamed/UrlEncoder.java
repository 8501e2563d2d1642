package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/** Percent-encodes a query part in the given encoding; '=' stays as it is (whole "k=v" pairs are passed). */
public final class UrlEncoder {
  private static final String HEX = "0123456789ABCDEF";

  public static String encode(String s, String enc) {
    byte[] bytes;
    try {
      bytes = s.getBytes(enc);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.toString());
    } 
    StringBuffer sb = new StringBuffer(bytes.length);
    for (int i = 0; i < bytes.length; i++) {
      int b = bytes[i] & 0xFF;
      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '*' || b == '=') {
        sb.append((char)b);
      } else {
        sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
      } 
    } 
    return sb.toString();
  }

  /** Undoes encode: each "%XX" is the byte XX, other characters stand for themselves. */
  public static String decode(String s, String enc) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      for (int i = 0; i < s.length(); i++) {
        if (s.charAt(i) == '%') {
          out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
          i += 2;
        } else {
          byte[] bytes = s.substring(i, i + 1).getBytes(enc);
          out.write(bytes, 0, bytes.length);
        } 
      } 
      return new String(out.toByteArray(), enc);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.toString());
    } 
  }
}
