/*
 * Feeds hand-written XML answers to AppActivator.parseList, and through reflection to its private
 * parseMessages, buildSignatureParams and encodeQuery. It then checks the UserInfo,
 * ClientMenuInfo, Attribute and MessageInfo objects these build, and the static totalPages and
 * currentPage that a list parse leaves behind. Those paging fields are static and shared by every
 * test here, so the test that checks their reset first sets them to some other value. Emu.init()
 * runs once before all the tests. The last test sets AppActivator.midlet from Emu, sends a real
 * request to the address Emu configures and checks the answer's status.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** AppActivator's side of the protocol: answers parsed, status and message, signature, query, server address. */
public class ProtocolTest {
  @BeforeClass
  public static void setUp() throws Exception {
    Emu.init();
  }

  /**
   * Encodes with UTF-8 so the Chinese names reach the parser as the bytes the XML declaration
   * announces; the platform's default charset could differ.
   */
  private static InputStream in(String xml) throws Exception {
    return new ByteArrayInputStream(xml.getBytes("UTF-8"));
  }

  /**
   * Finds a method declared on AppActivator itself whose only parameter has exactly this type, so
   * private helpers can be reached. The null receiver means only static methods can be called this
   * way, and anything they throw arrives wrapped in InvocationTargetException.
   */
  private static Object call(String name, Class type, Object arg) throws Exception {
    Method m = AppActivator.class.getDeclaredMethod(name, type);
    m.setAccessible(true);
    return m.invoke(null, arg);
  }

  @Test
  public void playerListWithPaging() throws Exception {
    // The two users spell their fields differently (nickName/score against name/gamerScore), and
    // both spellings must land in the same UserInfo fields; the second user has no rank.
    Vector list = AppActivator.parseList(in("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<friendListResponse>"
        + "<status>0</status><users pagecount=\"3\" currentPage=\"2\">\n"
        + "<user><uid>7</uid><nickName>小鱼</nickName><score>120</score><rank>1</rank></user>\n"
        + "<user><uid>9</uid><name>bob</name><gamerScore>5</gamerScore><profilePictureUrl>http://h/p.png</profilePictureUrl></user>"
        + "</users></friendListResponse>"));
    assertEquals(2, list.size());
    UserInfo a = (UserInfo)list.elementAt(0);
    UserInfo b = (UserInfo)list.elementAt(1);
    assertEquals("7", a.uid);
    assertEquals("小鱼", a.name);
    assertEquals(120, a.score);
    assertEquals(1, a.rank);
    assertEquals("bob", b.name);
    assertEquals(5, b.score);
    assertEquals("http://h/p.png", b.profilePictureUrl);
    // These statics are set from the pagecount and currentPage attributes of <users>: 3 and 2
    // here.
    assertEquals(3, AppActivator.totalPages);
    assertEquals(2, AppActivator.currentPage);
  }

  @Test
  public void nonZeroStatusEndsTheListAndResetsPaging() throws Exception {
    // Preset to 5, which differs from both the 4 in the answer and the expected 1, so the
    // assertion shows that the non-zero status caused the reset.
    AppActivator.totalPages = 5;
    Vector list = AppActivator.parseList(in("<r><status>1001</status><users pagecount=\"4\" currentPage=\"4\">"
        + "<user><uid>1</uid></user></users></r>"));
    // Status 1001 yields no items even though a <user> follows it.
    assertEquals(0, list.size());
    assertEquals(1, AppActivator.totalPages);
    assertEquals(1, AppActivator.currentPage);
  }

  @Test
  public void otherKindsOfAnswer() throws Exception {
    Vector list = AppActivator.parseList(in("<r><status>0</status>"
        + "<clientMenu><menuName>m</menuName><promptDialog/><action>act</action>"
        + "<params><attribute name=\"n\" cname=\"名\" value=\"v\"/></params></clientMenu></r>"));
    // A <clientMenu> that has a <promptDialog> becomes a ClientMenuInfo; its params hold one
    // Attribute per <attribute> element, filled from that element's cname and value attributes.
    ClientMenuInfo menu = (ClientMenuInfo)list.elementAt(0);
    assertEquals("act", menu.action);
    Attribute attr = (Attribute)menu.params.elementAt(0);
    assertEquals("名", attr.cname);
    assertEquals("v", attr.value);
    // a menu without a dialog is left out and ends at its own end tag
    list = AppActivator.parseList(in("<r><status>0</status><clientMenu><menuName>x</menuName></clientMenu>"
        + "<user><uid>8</uid></user></r>"));
    // One item, the user, so parsing resumed after the skipped menu.
    assertEquals(1, list.size());
    assertEquals("8", ((UserInfo)list.elementAt(0)).uid);

    // The <status>1</status> inside <message> is that message's own state, separate from the
    // answer's status 0 before it, and it must reach MessageInfo.status.
    Vector messages = (Vector)call("parseMessages", InputStream.class, in("<r><status>0</status>"
        + "<messages pagecount=\"2\" currentPage=\"1\"><message><msgid>4</msgid><msgfrom>bob</msgfrom>"
        + "<content>hi</content><status>1</status></message></messages></r>"));
    MessageInfo message = (MessageInfo)messages.elementAt(0);
    assertEquals("4", message.msgId);
    assertEquals("hi", message.content);
    assertEquals(1, message.status);
    // A message list updates the same paging statics as the other lists.
    assertEquals(2, AppActivator.totalPages);
  }

  /**
   * RFC 2202 case 2 uses "Jefe" as the key and the question as the data, so hmacSha1 takes the
   * data first and the key second; toHex gives the lowercase hex of the 20-byte digest.
   */
  @Test
  public void signature() throws Exception {
    // RFC 2202, HMAC-SHA1 test case 2
    assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", Util.toHex(Util.hmacSha1("what do ya want for nothing?", "Jefe")));
    // the signed parameters are sorted by key; an empty value stays
    assertEquals("a=1&b=&c=3", call("buildSignatureParams", String.class, "c=3&a=1&b="));
  }

  @Test
  public void queryEncoding() throws Exception {
    // Only the values are percent-encoded, from their UTF-8 bytes (three bytes for 鱼), with a
    // space as %20 rather than '+'; the '=' and '&' that separate the pairs are left as they are.
    assertEquals("name=%E9%B1%BC%20a&x=1", call("encodeQuery", String.class, "name=鱼 a&x=1"));
  }

  @Test
  public void requestsGoToTheConfiguredServer() throws Exception {
    AppActivator.midlet = Emu.midlet();
    // Once midlet is set, serverAddress gives the address Emu was configured with.
    assertEquals(Emu.server, AppActivator.serverAddress());
    byte[] answer = AppActivator.fetchRaw("/op/games/" + AppActivator.appId + "/product_module_list");
    // extractStatus pulls the <status> text out of the raw answer, and "0" is the success value.
    assertEquals("0", AppActivator.extractStatus(new String(answer, "UTF-8")));
  }
}
