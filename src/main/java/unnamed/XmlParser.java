/*
 * Wraps kXML's pull parser so that callers see only IOException: each call that can throw
 * XmlPullParserException rethrows it as an IOException carrying the same message. Input is fixed
 * once in the constructor; callers then step with next() and read the current event's name, text
 * and attributes.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/** A pull parser over kXML 2; event numbers are XmlPull's (0 start, 1 end of document, 2 tag, 3 end tag, 4 text). */
public final class XmlParser {
  private final KXmlParser parser = new KXmlParser();

  public XmlParser(Reader reader) throws IOException {
    try {
      parser.setInput(reader);
    } catch (XmlPullParserException e) {
      throw new IOException(e.getMessage());
    } 
  }

  public int next() throws IOException {
    try {
      return parser.next();
    } catch (XmlPullParserException e) {
      throw new IOException(e.getMessage());
    } 
  }

  public int getEventType() throws IOException {
    try {
      return parser.getEventType();
    } catch (XmlPullParserException e) {
      throw new IOException(e.getMessage());
    } 
  }

  public String getName() {
    return parser.getName();
  }

  public String getText() {
    return parser.getText();
  }

  public int getAttributeCount() {
    return parser.getAttributeCount();
  }

  /**
   * A null namespace makes the lookup go by the attribute's plain name.
   */
  public String getAttributeValue(String name) {
    return parser.getAttributeValue(null, name);
  }
}
