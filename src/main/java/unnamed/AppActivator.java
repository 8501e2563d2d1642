/*
 * Runs a network-backed social layer for a game on a MIDP device: a canvas with its own display
 * thread, a two-slot screen stack, and static calls to a remote XML service. Every call builds a
 * path and an optional query and goes through requestWithRetry and doRequest. These sign the
 * request, add identity headers, drop an identical repeat within one second, and return the body
 * bytes or null. Callers then either read status and message by substring search or pass the bytes
 * to parseList, which hands each element to a per-type parser and records paging in totalPages and
 * currentPage. launch or launchStandalone must run before any screen or tip can appear.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Root canvas of the layer. tick and paintScreens run once per frame against the shared
 * screenStack, switchScreen maps a numeric screen id to what goes into slot 0, and handleInput
 * routes text typed into the shared InputDialog back to the screen in slot 0. Each construction
 * overwrites the static instance and screenStack, so only the most recent instance is reachable
 * from the static methods.
 */
public final class AppActivator extends BaseCanvas implements InputListener {
  /**
   * Sent unchanged as the X-OF-Key header on every service request.
   */
  private static String appKey = "";
  
  /**
   * Signing secret: doRequest uses it both inside the signature base string and, with a trailing
   * ampersand, as the HMAC key.
   */
  private static String encodeKey = "";
  
  /**
   * Signed-in user from autoRegister; its ub and uid fields become the UB and UID request headers
   * when they are non-null. It stays null if every registration attempt fails.
   */
  public static UserInfo userInfo;
  
  /**
   * Numeric application id that forms the /op/games/<appId>/ prefix of most request paths.
   */
  public static int appId = 0;
  
  /**
   * Forwarded as the x-up-calling-line-id header, but only when it is neither null nor empty.
   */
  public static String callingLineId = "";
  
  static DisplayThread displayThread;
  
  public static MIDlet midlet;
  
  /**
   * Whatever the MIDlet showed before launch, so restoreDisplay can hand the screen back to it.
   */
  private static Displayable previousDisplayable;
  
  /**
   * Set only by launch; launchStandalone leaves it as it was.
   */
  public static AppLoader loader;
  
  /**
   * Gate for showTip: tips are built only while this is true, between a launch and restoreDisplay.
   */
  private static boolean active = false;
  
  /**
   * Id of the running challenge; the value "-1" means none, which hasChallenge and endChallenge
   * rely on.
   */
  public static String challengeId = "-1";
  
  /**
   * Sent with challengeId by uploadChallengeScore, so both must be set before a challenge score
   * upload.
   */
  public static String challengeLeaderboardId = "";
  
  /**
   * Nine feature flags filled by parseModules: 0 leaderboard, 1 achievement, 2 challenger, 3
   * friend, 5 message, 6 stroll, 7 userAccount, 8 sharing. Index 4 has no element in that parser.
   */
  public static boolean[] moduleEnabled;
  
  /**
   * Declared here but not read or written by this class.
   */
  public static boolean offlineMode = false;
  
  /**
   * True when the leaderboard list response lists leaderboards, false when it carries records
   * directly; set by loadLeaderboardTypes.
   */
  public static boolean leaderboardMode = true;
  
  public static boolean launchedFromLoader = true;
  
  public static boolean started = false;
  
  MainMenuScreen mainScreen;
  
  PageScreen strollScreen;
  
  public static AppActivator instance;
  
  /**
   * Two slots: 0 holds the current full screen, 1 holds the overlay dialog from showTip. Painting
   * runs from slot 0 up so the dialog draws on top, while updates and pointer input go only to the
   * highest visible slot.
   */
  public static Screen[] screenStack;
  
  /**
   * Animation phase 0 to 4 of the busy indicator; together with busyTick it advances one phase
   * every second painted frame.
   */
  private int busyFrame;
  
  private int busyTick;
  
  /**
   * While true, tick skips all screen updates and pointer handling and paintScreens draws the busy
   * indicator over the screens.
   */
  private static boolean busy;
  
  /**
   * Paging of the most recent list parse; parseList and parseMessages reset both to 1 and
   * overwrite them only when the container element has at least two attributes.
   */
  public static int totalPages = 1;
  
  public static int currentPage = 1;
  
  /**
   * lastUrl, lastData and lastRequestTime describe the last request doRequest let through;
   * together with minRequestInterval they decide whether a new call is an identical repeat to
   * drop.
   */
  private static String lastUrl = "";
  
  private static String lastData = "";
  
  private static long lastRequestTime = 0L;
  
  private static long minRequestInterval = 1000L;
  
  /**
   * Created once by getInputDialog and reused for every text entry; handleInput ignores events
   * from any other source.
   */
  private static InputDialog inputDialog;
  
  /**
   * These images are cropped from one sprite sheet in the static initializer, so they exist as
   * soon as the class is loaded.
   */
  public static final Image iconLarge;
  
  public static final Image arrowIcon;
  
  public static final Image banner;
  
  public static final Image iconSmall;
  
  public static Image checkIcon;
  
  public static Image closeIcon;
  
  public static Image bigIcon;
  
  private static Image spriteSheet;
  
  public static Image titleBar;
  
  /**
   * Starts the layer on behalf of a host game loader. The host caches are cleared before System.gc
   * so their memory can be reclaimed before the canvas and screens are built. The new instance
   * gets nextScreenId 99 from its constructor, which switchScreen and tick treat as the startup
   * screen that runs StartupTask.
   */
  public static void launch(MIDlet hostMidlet, AppLoader game) {
    launchedFromLoader = true;
    loader = game;
    // resetState runs first because it nulls displayThread and previousDisplayable, which the
    // lines below then set again.
    resetState();
    active = true;
    midlet = hostMidlet;
    started = true;
    GameState.records = null;
    AppState.secondCache = null;
    AppState.firstCache = null;
    ImageCache.firstCache = null;
    ImageCache.secondCache = null;
    System.gc();
    challengeId = "-1";
    displayThread = new DisplayThread();
    // The display thread is started and only then given its root. The current Displayable is read
    // before setCurrent replaces it, so restoreDisplay can return to the game's own screen.
    instance = new AppActivator();
    (new Thread(displayThread)).start();
    DisplayThread.setRoot(instance);
    previousDisplayable = Display.getDisplay(AppActivator.midlet).getCurrent();
    Display.getDisplay(AppActivator.midlet).setCurrent(displayThread);
  }
  
  /**
   * Standalone start: no loader is set and no caches are cleared, and nextScreenId 100 selects the
   * download dialog. For that id, tick runs LoadingTask and moves on to screen 7 once strollScreen
   * is filled.
   */
  public static void launchStandalone(MIDlet hostMidlet) {
    launchedFromLoader = false;
    resetState();
    active = true;
    midlet = hostMidlet;
    started = true;
    displayThread = new DisplayThread();
    instance = new AppActivator();
    instance.nextScreenId = 100;
    (new Thread(displayThread)).start();
    DisplayThread.setRoot(instance);
    previousDisplayable = Display.getDisplay(AppActivator.midlet).getCurrent();
    Display.getDisplay(AppActivator.midlet).setCurrent(displayThread);
  }
  
  /**
   * Hands the display back to whatever was showing at launch. Clearing active makes later showTip
   * calls do nothing, and nextScreenId -1 matches no case in switchScreen. It reads instance and
   * midlet, so it only works after a launch.
   */
  public static void restoreDisplay() {
    active = false;
    instance.nextScreenId = -1;
    Display.getDisplay(midlet).setCurrent(previousDisplayable);
    DisplayThread.resumeRequested = true;
  }
  
  /**
   * Static state on DisplayThread outlives any one run, so input timing, pending text and pause
   * flags from an earlier launch are cleared here. pageMode and pageLimit go back to 0 and 10.
   */
  private static void resetState() {
    displayThread = null;
    previousDisplayable = null;
    pageMode = 0;
    pageLimit = 10;
    DisplayThread.paused = false;
    DisplayThread.resumeRequested = false;
    DisplayThread.pendingText = null;
    DisplayThread.lastEventTime = 0L;
    DisplayThread.eventTime = 0L;
    DisplayThread.eventCount = 0;
  }
  
  /**
   * All nine modules start enabled until loadModulesEnabled reads the server list. Id 99 selects
   * the startup screen, and launchStandalone overrides it with 100 after construction.
   */
  public AppActivator() {
    instance = this;
    screenStack = new Screen[2];
    moduleEnabled = new boolean[9];
    for (int i = 0; i < moduleEnabled.length; i++)
      moduleEnabled[i] = true; 
    this.nextScreenId = 99;
  }
  
  public static void beginBusy() {
    busy = true;
  }
  
  public static void endBusy() {
    busy = false;
  }
  
  /**
   * Stores the id and both keys used by every later request. Only the id is logged; both keys are
   * masked in the log.
   */
  public static void setAppCredentials(int applicationId, String key, String encodeKey) {
    appId = applicationId;
    appKey = key;
    AppActivator.encodeKey = encodeKey;
    Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    Util.log("ApplicationId:" + applicationId);
    Util.log("Key:***");
    Util.log("EncodeKey:***");
    Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
  }
  
  /**
   * Soft-key codes differ between handsets, so the host passes the codes that DisplayThread should
   * treat as left and right soft keys.
   */
  public static void setSoftKeyCodes(int left, int right) {
    DisplayThread.leftSoftKeyCode = left;
    DisplayThread.rightSoftKeyCode = right;
    Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    Util.log("leftSoftKeyCode:" + left);
    Util.log("rightSoftKeyCode:" + right);
    Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
  }
  
  /**
   * Tries automatic registration up to three times, with a one-second pause before the second and
   * third tries, and stops early once LoginState reports registration. userInfo keeps the result
   * of the last try, which is null if that try failed. doRequest also calls this when a response
   * carries status 1003, so it can run from inside another request.
   */
  public static void autoRegister() {
    for (int k = 0; k < 3; k++) {
      if (k != 0)
        try {
          Thread.sleep(1000L);
        } catch (InterruptedException e) {} 
      userInfo = requestAutoLogin();
      if (LoginState.isRegistered())
        break; 
    } 
    System.out.println(userInfo);
  }
  
  /**
   * kind becomes 1 once requestWithRetry returns, so any failure after that, including a null
   * body, shows the maintenance tip instead of the network tip. The user is parsed from the whole
   * document before the status is checked, and is returned only when status is "0"; otherwise the
   * server message is shown as a tip and null is returned.
   */
  private static UserInfo requestAutoLogin() {
    int kind = 0;
    try {
      String regUrl = "/op/games/" + appId + "/auto_reg";
      byte[] raw = requestWithRetry(regUrl, null);
      kind = 1;
      String xml = new String(raw, "UTF-8");
      Util.log(xml);
      InputStream in = new ByteArrayInputStream(raw);
      XmlParser parser = newXmlReader(in);
      UserInfo user = parseUserInfo(parser);
      in.close();
      String statusCode = extractStatus(xml);
      if (statusCode.equals("0"))
        return user; 
      showTip(extractMessage(xml));
    } catch (Exception e) {
      if (kind == 0) {
        Util.log("net bad....!!!!!!!!!!");
        showTip("连接失败,请修改网络设置,采用CMWAP连接");
      } else {
        Util.log("net ok....!!!!!!!!!!");
        showTip("系统维护中,请稍后登陆");
      } 
      e.printStackTrace();
    } 
    return null;
  }
  
  /**
   * Sends the new nickname and always shows the server message as a tip. It returns true only for
   * status "0", and false on any exception, including a response without status or message tags.
   */
  private static boolean updateNickName(String nickName) {
    try {
      String regUrl = "/op/games/" + appId + "/up_nick_name";
      String regData = "name=" + nickName;
      byte[] rawData = requestWithRetry(regUrl, regData);
      String responseText = new String(rawData, "UTF-8");
      Util.log("upNickName " + responseText);
      showMessage(responseText);
      if (extractStatus(responseText).equals("0"))
        return true; 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  /**
   * The content is URL-encoded before it joins the query, so an ampersand typed by the user cannot
   * split the pair when encodeQuery and buildSignatureParams split on "&". The result reaches the
   * user only through the tip that showMessage shows.
   */
  public static void sendMessageTo(String to, String content) {
    try {
      Util.log("sending message to.......");
      String regUrl = "/op/message/send_message";
      String regData = "friendId=" + to + "&message=" + UrlEncoder.encode(content, "UTF-8");
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("sendMsgTo " + s);
      showMessage(s);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Same pattern as the other friend calls: show the server message, report success only for
   * status "0", and treat any exception as false.
   */
  public static boolean deleteUserFriend(String friendId) {
    try {
      String regUrl = "/op/friend_requests/friend_delete";
      String regData = "friendId=" + friendId;
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("deleteUserFriend " + s);
      showMessage(s);
      return extractStatus(s).equals("0");
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } 
  }
  
  /**
   * addFriend, acceptFriend and ignoreFriend differ only in path; each shows the server message
   * and returns true only for status "0".
   */
  public static boolean addFriend(String friendId) {
    try {
      String regUrl = "/op/friend_requests/friend_add";
      String regData = "friendId=" + friendId;
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("addFriend" + s);
      showMessage(s);
      String statusCode = extractStatus(s);
      if (statusCode.equals("0"))
        return true; 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  public static boolean acceptFriend(String friendId) {
    try {
      String regUrl = "/op/friend_requests/friend_accept";
      String regData = "friendId=" + friendId;
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("addFriend" + s);
      showMessage(s);
      String statusCode = extractStatus(s);
      if (statusCode.equals("0"))
        return true; 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  public static boolean ignoreFriend(String friendId) {
    try {
      String regUrl = "/op/friend_requests/friend_ignore";
      String regData = "friendId=" + friendId;
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("ignoreFriend" + s);
      showMessage(s);
      String statusCode = extractStatus(s);
      if (statusCode.equals("0"))
        return true; 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  /**
   * Returns {code, text}: {"0", server message} on status "0", otherwise {"999", fixed failure
   * text}. An exception also gives "999", so a caller can only tell success from failure, not
   * which failure happened.
   */
  public static String[] uploadScore(int score, String leaderboardId) {
    try {
      String regUrl = "/op/games/" + appId + "/leaderboards/";
      String regData = "leaderboard_id=" + leaderboardId + "&score=" + score;
      byte[] data = requestWithRetry(regUrl, regData);
      String xml = new String(data, "UTF-8");
      Util.log("uploadScore " + xml);
      String[] result = null;
      String statusCode = extractStatus(xml);
      if (statusCode.equals("0")) {
        String message = extractMessage(xml);
        result = new String[] { "0", message };
      } else {
        result = new String[] { "999", "上传成绩失败，请稍后再试" };
      } 
      Util.log("+++++++++=+++++" + result[0] + result[1]);
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return new String[] { "999", "上传成绩失败，请稍后再试" };
    } 
  }
  
  public static boolean updateUserSetting(String id, String value) {
    try {
      String regUrl = "/op/user/update_userCfg";
      String regData = "config_id=" + id + "&config_value=" + UrlEncoder.encode(value, "UTF-8");
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("updateUserSetting" + s);
      showMessage(s);
      String statusCode = extractStatus(s);
      if (statusCode.equals("0"))
        return true; 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  /**
   * A challenge counts as active whenever challengeId is anything other than "-1".
   */
  public static boolean hasChallenge() {
    return !challengeId.equals("-1");
  }
  
  public static void endChallenge() {
    challengeId = "-1";
  }
  
  /**
   * Creates a challenge against one user: tries goes to experiment_num and honorStake to
   * time_long, while people_num, honor_use and challenger_type are fixed. The result has three
   * shapes: on status "0", a parsed ChallengerInfo with status "0"; on another status, an
   * otherwise empty ChallengerInfo with the server status and message; null if anything throws.
   */
  public static ChallengerInfo sponsorChallenge(int tries, String honorStake, String targetUid, String leaderboardId) {
    try {
      String regUrl = "/op/games/" + appId + "/challenger/user_sponsor_challenge";
      StringBuffer sb = new StringBuffer();
      sb.append("experiment_num=").append(tries);
      sb.append("&time_long=").append(honorStake);
      sb.append("&people_num=1");
      sb.append("&honor_use=0");
      sb.append("&challenger_type=0");
      sb.append("&by_challenger_uid=").append(targetUid);
      sb.append("&g_leaderboard_id=").append(leaderboardId);
      String regData = sb.toString();
      byte[] data = requestWithRetry(regUrl, regData);
      String xml = new String(data, "UTF-8");
      Util.log("sponsor_challenger " + xml);
      String statusCode = extractStatus(xml);
      if ("0".equals(statusCode)) {
        // The body is parsed again from a fresh stream over the same bytes. parseChallenger reads
        // from the document start until the first challenger end tag, so matching fields anywhere
        // before that tag are picked up.
        XmlParser parser = newXmlReader(new ByteArrayInputStream(data));
        ChallengerInfo info = parseChallenger(parser);
        info.status = "0";
        showTip("创建挑战成功");
        return info;
      } 
      ChallengerInfo r = new ChallengerInfo();
      r.status = statusCode;
      r.message = extractMessage(xml);
      return r;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
  }
  
  /**
   * Uploads a score for the challenge named by challengeId and challengeLeaderboardId and returns
   * {code, text} like uploadScore. On success the text is built from whichever of message,
   * challengeScore and challengeRank are present.
   */
  public static String[] uploadChallengeScore(int points) {
    try {
      StringBuffer sb = new StringBuffer();
      String regUrl = "/op/games/" + appId + "/challenger/upload_challenge_score";
      sb.append("challenger_id=").append(challengeId);
      sb.append("&leaderboard_id=").append(challengeLeaderboardId);
      sb.append("&challenge_score=").append(points);
      String regData = sb.toString();
      byte[] data = requestWithRetry(regUrl, regData);
      String xml = new String(data, "UTF-8");
      Util.log("uploadChallengerResult " + xml);
      String[] result = null;
      String statusCode = extractStatus(xml);
      if (statusCode.equals("0")) {
        String message = "";
        String[] start = { "<message>", "<challengeScore>", "<challengeRank>" };
        String[] end = { "</message>", "</challengeScore>", "</challengeRank>" };
        // Plain substring test: any occurrence of "user" anywhere in the body selects the combined
        // text. For example, message "ok", challengeScore 120 and challengeRank 3 give "ok", then
        // the score label and 120, then the rank label and 3.
        if (xml.indexOf("user") != -1) {
          if (xml.indexOf(start[0]) != -1)
            message += xml.substring(xml.indexOf(start[0]) + start[0].length(), xml.indexOf(end[0])); 
          if (xml.indexOf(start[1]) != -1) {
            message += " 您的擂台分数为:";
            message += xml.substring(xml.indexOf(start[1]) + start[1].length(), xml.indexOf(end[1]));
          } 
          if (xml.indexOf(start[2]) != -1) {
            message += " 擂台排名为:";
            message += xml.substring(xml.indexOf(start[2]) + start[2].length(), xml.indexOf(end[2]));
          } 
          result = new String[] { "0", message };
        } else {
          // Without "user" in the body, only the message text is returned, or an empty string when
          // no message tag exists.
          if (xml.indexOf(start[0]) != -1)
            message = xml.substring(xml.indexOf(start[0]) + start[0].length(), xml.indexOf(end[0])); 
          result = new String[] { "0", message };
        } 
      } else {
        result = new String[] { "999", "上传游戏挑战成绩失败,请稍后再试" };
      } 
      Util.log("++++++++++++++" + result[0] + result[1]);
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return new String[] { "999", "上传挑战成绩失败，请稍后再试" };
    } 
  }
  
  /**
   * Shows the server message and returns true only for status "0"; exceptions give false.
   */
  public static boolean deleteChallenger(String challengerId) {
    try {
      String regUrl = "/op/games/" + appId + "/challenger/delete_challenger";
      StringBuffer sb = new StringBuffer();
      sb.append("challengerId=").append(challengerId);
      String regData = sb.toString();
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("deleteChallenger " + s);
      showMessage(s);
      return extractStatus(s).equals("0");
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  /**
   * Returns the four values from parseUserChallengerStats: wins, losses, ratio and honor points,
   * each null when its tag is absent. On any failure it returns a three-element array of nulls.
   */
  public static String[] getUserChallenger() {
    try {
      String reqUrl = "/op/games/" + appId + "/challenger/user_challenger";
      byte[] raw = requestWithRetry(reqUrl, null);
      String s = new String(raw, "UTF-8");
      Util.log("getUserChallenger:" + s);
      InputStream in = new ByteArrayInputStream(raw);
      String[] result = parseUserChallengerStats(in);
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return new String[3];
    } 
  }
  
  /**
   * Paged list fetch shared by most list calls below: the query carries pageNo and pageSize,
   * parseList builds the items and sets totalPages and currentPage, and any failure, including a
   * null body, gives an empty Vector.
   */
  public static Vector getFriendsScores(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/leaderboards/friends_scores";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] raw = requestWithRetry(regUrl, regData);
      String s = new String(raw, "UTF-8");
      Util.log("friends_scores" + s);
      InputStream in = new ByteArrayInputStream(raw);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  /**
   * data_span is always 0 here; getLeaderboardHighScores adds a leaderboard id and type to the
   * same path.
   */
  public static Vector getHighScores(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/leaderboards/high_scores";
      String regData = "data_span=0&pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      String responseText = new String(data, "UTF-8");
      Util.log("highScoresTop10" + responseText);
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getLeaderboardHighScores(String leaderboardId, String leaderboardType, int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/leaderboards/high_scores";
      String regData = "data_span=0&pageNo=" + pageNo + "&pageSize=" + pageSize + "&leaderboard_id=" + leaderboardId + "&leaderboard_type=" + leaderboardType;
      byte[] data = requestWithRetry(regUrl, regData);
      String responseText = new String(data, "UTF-8");
      Util.log("highScoresTop10" + responseText);
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  /**
   * Shows the text between the first <message> and the first </message> as a tip. Without those
   * tags substring throws StringIndexOutOfBoundsException, which callers in this class catch
   * inside their try blocks.
   */
  public static void showMessage(String xml) {
    String start = "<message>";
    String end = "</message>";
    String message = xml.substring(xml.indexOf(start) + start.length(), xml.indexOf(end));
    Util.log("+++message:" + message);
    showTip(message);
  }
  
  private static String extractMessage(String xml) {
    String start = "<message>";
    return xml.substring(xml.indexOf(start) + start.length(), xml.indexOf("</message>"));
  }
  
  /**
   * Returns the text between the first <status> and </status>. For example,
   * "<r><status>0</status></r>" has "<status>" at index 3, so the text starts at 3 + 8 = 11, and
   * "</status>" is at 12, giving "0". Missing tags make substring throw.
   */
  public static String extractStatus(String xml) {
    String start = "<status>";
    return xml.substring(xml.indexOf(start) + start.length(), xml.indexOf("</status>"));
  }
  
  /**
   * Both filters are optional: each is added, trimmed and URL-encoded, only when non-null and
   * non-empty. With neither filter the query carries only the paging.
   */
  public static Vector findPlayers(String name, String tel, int pageNo, int pageSize) {
    try {
      String query = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      if (name != null && !"".equals(name))
        query += "&name=" + UrlEncoder.encode(name.trim(), "UTF-8"); 
      if (tel != null && !"".equals(tel))
        query += "&tel=" + UrlEncoder.encode(tel.trim(), "UTF-8"); 
      Util.log("...................." + query);
      byte[] data = requestWithRetry("/op/friend_requests/friend_query", query);
      Util.log("findPlayers" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getFriendList(int pageNo, int pageSize) {
    try {
      String query = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry("/op/friend_requests/friend_list", query);
      Util.log("getFriendList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getFriendApplyList(int pageNo, int pageSize) {
    try {
      String query = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry("/op/friend_requests/friend_applyList", query);
      Util.log("getFriendApplyList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  /**
   * Unlike the other calls this throws, so the caller handles failures. Only the event reached
   * after two next calls is inspected. If it is not a start tag, nothing changes. If it is a start
   * tag with a name other than the two accepted ones, an Exception is thrown.
   */
  public static void loadLeaderboardTypes() throws Exception {
    String reqUrl = "/op/games/" + appId + "/leaderboards/game_type_leaderboard_list";
    byte[] raw = requestWithRetry(reqUrl, null);
    String s = new String(raw, "UTF-8");
    Util.log("getLeadBoardTypeList" + s);
    InputStream in = new ByteArrayInputStream(raw);
    InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
    XmlParser parser = new XmlParser(inputStreamReader);
    parser.next();
    parser.next();
    switch (parser.getEventType()) {
      case XmlPullParser.START_TAG:
        if (parser.getName().equals("gameLeaderboardListResponse")) {
          leaderboardMode = true;
          // The whole body is parsed again from the start with parseList, which fills
          // RankingPanel.leaderboards with LeaderboardInfo items.
          RankingPanel.leaderboards = parseList(new ByteArrayInputStream(raw));
        } else if (parser.getName().equals("leaderboardResponse")) {
          leaderboardMode = false;
          busy = false;
          // parseList must run before the paging is copied, because it is what sets totalPages and
          // currentPage. nextScreenId 12 then opens the screen that shows these records.
          GameState.records = parseList(new ByteArrayInputStream(raw));
          GameState.pageCount = totalPages;
          GameState.pageIndex = currentPage;
          GameState.selectedPage = GameState.pageIndex;
          instance.nextScreenId = 12;
        } else {
          throw new Exception();
        } 
        break;
    } 
  }
  
  /**
   * levels elements come back as LeaderboardInfo items holding title and leaderboardId.
   */
  public static Vector getGameLevels() {
    try {
      String reqUrl = "/op/games/" + appId + "/leaderboards/game_levels";
      byte[] raw = requestWithRetry(reqUrl, null);
      String s = new String(raw, "UTF-8");
      Util.log("getGameLevels" + s);
      InputStream in = new ByteArrayInputStream(raw);
      Vector vector = parseList(in);
      return vector;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getMovementList(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/game_movement";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getMovementList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getFriendMovementList(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/friend_movement";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getFriendMovementList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getUserMovementList(String uid, int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/user_movement";
      String regData = "uid=" + uid + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getUserMovementList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getUserGameList(String uid, int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/user_game_list";
      String regData = "uid=" + uid + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getUserGameList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getAchievementList() {
    try {
      String reqUrl = "/op/games/" + appId + "/achievements";
      byte[] data = requestWithRetry(reqUrl, null);
      String s = new String(data, "UTF-8");
      Util.log("getAchievementList" + s);
      InputStream in = new ByteArrayInputStream(data);
      Vector vector = parseList(in);
      return vector;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static String[] unlockAchievement(String id) {
    try {
      String regUrl = "/op/games/" + appId + "/achievements/" + id + "/unlock";
      StringBuffer sb = new StringBuffer();
      sb.append("achievementId=").append(id);
      String regData = sb.toString();
      byte[] data = requestWithRetry(regUrl, regData);
      String xml = new String(data, "UTF-8");
      Util.log("unlockAchievement " + xml);
      String statusCode = extractStatus(xml);
      String message = extractMessage(xml);
      return new String[] { statusCode, message };
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return new String[] { "999", "打开成就失败，请稍后再试" };
  }
  
  public static Vector getMessageList(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/message/receive_messages";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getMessageList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector vector = parseMessages(in);
      return vector;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  /**
   * With isAll the request carries paging and all_flag=1. Without it there is no query at all, so
   * the server's default paging applies. Both forms are parsed by parseMessages.
   */
  public static Vector getSysMessageList(int pageNo, int pageSize, boolean isAll) {
    try {
      String regUrl = "/op/message/user_sys_msgList";
      byte[] data = null;
      if (isAll) {
        String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize + "&all_flag=1";
        data = requestWithRetry(regUrl, regData);
      } else {
        data = requestWithRetry(regUrl, null);
      } 
      Util.log("getSysMessageList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseMessages(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  /**
   * Shows the server message and reports success only for status "0".
   */
  public static boolean deleteMessage(String msgId) {
    try {
      String regUrl = "/op/message/delete_message";
      StringBuffer sb = new StringBuffer();
      sb.append("msgid=").append(msgId);
      String regData = sb.toString();
      byte[] data = requestWithRetry(regUrl, regData);
      String s = new String(data, "UTF-8");
      Util.log("deleteMessage " + s);
      showMessage(s);
      return extractStatus(s).equals("0");
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } 
  }
  
  public static Vector getRecommendedGames(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/gameStore/recommended_game_list";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getMoreGame" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector vector = parseList(in);
      return vector;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getChallengerArenaList(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/challenger/my_challenge_list";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getChallengerArenaList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getChallengerResultList(int pageNo, int pageSize) {
    try {
      String regUrl = "/op/games/" + appId + "/challenger/my_challenge_exp";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getChallengerResultList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  public static Vector getChallengerSituationList(int pageNo, int pageSize, String id) {
    try {
      String regUrl = "/op/games/" + appId + "/challenger/challenge_situation";
      String regData = "pageNo=" + pageNo + "&pageSize=" + pageSize + "&challenger_id=" + id;
      byte[] data = requestWithRetry(regUrl, regData);
      Util.log("getChallengerSituationList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  /**
   * Returns the settings as InstallInfo items from the cfgDetails, installType and synInstall
   * branches of parseList.
   */
  public static Vector getSettingList() {
    try {
      String regUrl = "/op/user/user_install_list";
      byte[] data = requestWithRetry(regUrl, null);
      Util.log("getSettingList" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      Vector items = parseList(in);
      return items;
    } catch (Exception e) {
      e.printStackTrace();
      return new Vector();
    } 
  }
  
  /**
   * Every flag is reset to true first, so a failed or empty response leaves all modules enabled.
   * Afterwards the tip that networking is off is shown only when every one of the nine flags is
   * false.
   */
  public static void loadModulesEnabled() {
    moduleEnabled = new boolean[9];
    for (int l = 0; l < moduleEnabled.length; l++)
      moduleEnabled[l] = true; 
    Util.log("getModulesEnabled");
    try {
      String reqUrl = "/op/games/" + appId + "/product_module_list";
      byte[] data = requestWithRetry(reqUrl, null);
      Util.log("getModulesEnabled" + new String(data, "UTF-8"));
      InputStream in = new ByteArrayInputStream(data);
      parseModules(in);
    } catch (Exception e) {
      e.printStackTrace();
    } 
    boolean off = true;
    for (int j = 0; j < moduleEnabled.length; j++) {
      if (moduleEnabled[j]) {
        off = false;
        break;
      } 
    } 
    if (off)
      showTip("弱联网功能未开启"); 
  }
  
  /**
   * For each recognised element the parser moves to its text and enables the module only when the
   * trimmed text is exactly "true", so any other value, such as "TRUE" or "1", disables it.
   * Elements not listed here are ignored, and index 4 keeps whatever the caller set.
   */
  private static void parseModules(InputStream inputStream) throws IOException {
    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
    XmlParser xpp = new XmlParser(inputStreamReader);
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("leaderboard")) {
              xpp.next();
              moduleEnabled[0] = "true".equals(xpp.getText().trim());
              continue;
            } 
            if (xpp.getName().equals("achievement")) {
              xpp.next();
              moduleEnabled[1] = "true".equals(xpp.getText().trim());
              continue;
            } 
            if (xpp.getName().equals("challenger")) {
              xpp.next();
              moduleEnabled[2] = "true".equals(xpp.getText().trim());
              continue;
            } 
            if (xpp.getName().equals("friend")) {
              xpp.next();
              moduleEnabled[3] = "true".equals(xpp.getText().trim());
              continue;
            } 
            if (xpp.getName().equals("message")) {
              xpp.next();
              moduleEnabled[5] = "true".equals(xpp.getText().trim());
              continue;
            } 
            if (xpp.getName().equals("stroll")) {
              xpp.next();
              moduleEnabled[6] = "true".equals(xpp.getText().trim());
              continue;
            } 
            if (xpp.getName().equals("userAccount")) {
              xpp.next();
              moduleEnabled[7] = "true".equals(xpp.getText().trim());
              continue;
            } 
            if (xpp.getName().equals("sharing")) {
              xpp.next();
              moduleEnabled[8] = "true".equals(xpp.getText().trim());
            } 
            continue;
        } 
        continue;
      } 
      return;
    } 
  }
  
  /**
   * Message-list parser: message elements become MessageInfo items and the messages container
   * supplies paging. A missing or non-numeric paging attribute throws NumberFormatException out of
   * this method, which the list calls turn into an empty Vector.
   */
  private static Vector parseMessages(InputStream inputStream) throws IOException {
    totalPages = 1;
    currentPage = 1;
    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
    XmlParser xpp = new XmlParser(inputStreamReader);
    Vector items = new Vector();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_DOCUMENT:
            continue;
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("message")) {
              try {
                items.addElement(parseMessage(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("messages")) {
              if (xpp.getAttributeCount() >= 2) {
                totalPages = Integer.parseInt(xpp.getAttributeValue("pagecount"));
                currentPage = Integer.parseInt(xpp.getAttributeValue("currentPage"));
              } 
              continue;
            } 
            if (xpp.getName().equals("sysMsgList ")) {
              try {
                items.addElement(parseMessage(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("messages"))
              continue; 
            continue;
        } 
        continue;
      } 
      return items;
    } 
  }
  
  /**
   * Central list parser. It walks the document and, at each recognised start tag, hands control to
   * a sub-parser that consumes events up to that element's end tag, so the loop resumes after the
   * element. Container elements only set paging. An exception in one item is caught, so that item
   * is skipped and parsing continues from wherever the sub-parser stopped.
   */
  public static Vector parseList(InputStream inputStream) throws IOException {
    totalPages = 1;
    currentPage = 1;
    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
    XmlParser xpp = new XmlParser(inputStreamReader);
    Vector items = new Vector();
    label79: while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_DOCUMENT:
            continue;
          case XmlPullParser.START_TAG:
            // The status element is read as soon as it appears: "0" lets parsing go on, while any
            // other value ends the walk and returns only the items gathered so far.
            if (xpp.getName().equals("status")) {
              try {
                xpp.next();
                String statusCode = xpp.getText();
                if ("0".equals(statusCode))
                  continue; 
                break label79;
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            // Failures in user or highScore items are swallowed without a stack trace, unlike
            // every other branch.
            if (xpp.getName().equals("user") || xpp.getName().equals("highScore")) {
              try {
                items.addElement(parseUserInfo(xpp));
              } catch (Exception e) {
              } 
              continue;
            } 
            if (xpp.getName().equals("movement")) {
              try {
                items.addElement(parseMovement(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("userGame")) {
              try {
                items.addElement(parseGame(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("game")) {
              try {
                items.addElement(parseGame(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("levels")) {
              try {
                items.addElement(parseLevels(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("achievement")) {
              try {
                items.addElement(parseAchievement(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("gameInfo")) {
              try {
                items.addElement(parseGame(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            // Paging is read only when the container has at least two attributes. For example,
            // pagecount="5" currentPage="2" sets totalPages 5 and currentPage 2, while a container
            // with no attributes keeps both at 1.
            if (xpp.getName().equals("users") || xpp.getName().equals("highScores") || xpp.getName().equals("applyList") || xpp.getName().equals("comments") || xpp.getName().equals("challengers") || xpp.getName().equals("movements") || xpp.getName().equals("gameList")) {
              if (xpp.getAttributeCount() >= 2) {
                totalPages = Integer.parseInt(xpp.getAttributeValue("pagecount"));
                currentPage = Integer.parseInt(xpp.getAttributeValue("currentPage"));
              } 
              continue;
            } 
            if (xpp.getName().equals("leaderboard")) {
              try {
                items.addElement(parseLeaderboard(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("message")) {
              try {
                Util.log("this is praseXMl");
                items.addElement(parseMessage(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("challenger")) {
              try {
                Util.log("this is praseXMl");
                items.addElement(parseChallenger(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("challengeUser")) {
              try {
                Util.log("this is praseXMl");
                items.addElement(parseChallengeUser(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("cfgDetails")) {
              try {
                Util.log("cfgDetails");
                items.addElement(parseCfgDetails(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("installType")) {
              try {
                Util.log("installType");
                items.addElement(parseInstallType(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            if (xpp.getName().equals("synInstall")) {
              try {
                Util.log("synInstall");
                items.addElement(parseSynInstall(xpp));
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            // parseClientMenu returns null for menus without a promptDialog element, so those
            // menus never reach the list.
            if (xpp.getName().equals("clientMenu")) {
              try {
                Util.log("clientMenu");
                ClientMenuInfo menu = parseClientMenu(xpp);
                if (menu != null)
                  items.addElement(menu); 
              } catch (Exception e) {
                e.printStackTrace();
              } 
              continue;
            } 
            continue;
        } 
        continue;
      } 
      break;
    } 
    return items;
  }
  
  /**
   * Wraps the bytes in a UTF-8 reader so multi-byte text in the responses is decoded before
   * parsing.
   */
  private static XmlParser newXmlReader(InputStream inputStream) throws IOException {
    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
    XmlParser xpp = new XmlParser(inputStreamReader);
    return xpp;
  }
  
  /**
   * Fills slot 0 with wins, 1 with losses, 2 with ratio and 3 with honor points, each taken from
   * the text after its start tag. Parsing stops at the userChallengerResponse end tag or the end
   * of the document, and absent tags leave their slots null.
   */
  private static String[] parseUserChallengerStats(InputStream in) throws IOException {
    XmlParser xpp = null;
    String[] items = new String[4];
    InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
    xpp = new XmlParser(inputStreamReader);
    label87: while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("victoryNum")) {
              xpp.next();
              items[0] = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("failureNum")) {
              xpp.next();
              items[1] = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("ratio")) {
              xpp.next();
              items[2] = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("honorPoints")) {
              xpp.next();
              items[3] = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("userChallengerResponse"))
              break label87; 
            continue;
        } 
        continue;
      } 
      break;
    } 
    return items;
  }
  
  /**
   * Keeps only the title and request path. Any tag whose name ends in "title" counts as the title,
   * and the last such tag wins. The method returns at the installType end tag or at the end of the
   * document.
   */
  private static InstallInfo parseInstallType(XmlParser xpp) throws IOException {
    InstallInfo cfg = new InstallInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("id")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().endsWith("title")) {
              xpp.next();
              cfg.title = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("description")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("requestPath")) {
              xpp.next();
              cfg.requestPath = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("installType"))
              return cfg; 
            continue;
        } 
        continue;
      } 
      return cfg;
    } 
  }
  
  /**
   * promptDialog sets the flag to "1" by its mere presence, whatever its content. params is handed
   * to parseParams, which consumes everything through the params end tag before this loop
   * continues.
   */
  private static InstallInfo parseSynInstall(XmlParser xpp) throws IOException {
    InstallInfo cfg = new InstallInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("configId")) {
              xpp.next();
              cfg.configId = xpp.getText();
              continue;
            } 
            if (xpp.getName().endsWith("configName")) {
              xpp.next();
              cfg.configName = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("description")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("configValue")) {
              xpp.next();
              cfg.configValue = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("promptDialog")) {
              cfg.promptDialog = "1";
              continue;
            } 
            if (xpp.getName().equals("action")) {
              xpp.next();
              cfg.action = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("params"))
              cfg.params = parseParams(xpp); 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("synInstall"))
              return cfg; 
            continue;
        } 
        continue;
      } 
      return cfg;
    } 
  }
  
  /**
   * Collects name, action and params, and returns the menu only when a promptDialog element
   * appeared inside it; otherwise it returns null, on both the end-tag path and the
   * end-of-document path.
   */
  private static ClientMenuInfo parseClientMenu(XmlParser xpp) throws IOException {
    ClientMenuInfo info = new ClientMenuInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("menuId")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("menuKey")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("menuName")) {
              xpp.next();
              info.menuName = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("requestPath")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("iconUrl")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("iconKey")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("showOrder")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("promptDialog")) {
              info.promptDialog = "1";
              continue;
            } 
            if (xpp.getName().equals("action")) {
              xpp.next();
              info.action = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("params"))
              info.params = parseParams(xpp); 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("clientMenu"))
              return info.promptDialog.equals("1") ? info : null; 
            continue;
        } 
        continue;
      } 
      break;
    } 
    return info.promptDialog.equals("1") ? info : null;
  }
  
  /**
   * Each attribute element contributes one Attribute built from its name, cname and value
   * attributes, read while the parser sits on that start tag. Collection stops at the params end
   * tag.
   */
  private static Vector parseParams(XmlParser xpp) throws IOException {
    Vector items = new Vector();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("attribute")) {
              Attribute attr = new Attribute();
              attr.name = xpp.getAttributeValue("name");
              attr.cname = xpp.getAttributeValue("cname");
              attr.value = xpp.getAttributeValue("value");
              items.addElement(attr);
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("params"))
              return items; 
            continue;
        } 
        continue;
      } 
      return items;
    } 
  }
  
  /**
   * Same as parseSynInstall but without prompt, action and params: only the config id, name and
   * value are kept, up to the cfgDetails end tag.
   */
  private static InstallInfo parseCfgDetails(XmlParser xpp) throws IOException {
    InstallInfo cfg = new InstallInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("configId")) {
              xpp.next();
              cfg.configId = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("configName")) {
              xpp.next();
              cfg.configName = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("description")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("configValue")) {
              xpp.next();
              cfg.configValue = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("cfgDetails"))
              return cfg; 
            continue;
        } 
        continue;
      } 
      return cfg;
    } 
  }
  
  /**
   * Only the message text is kept. Because parseList hands control here at the movement start tag,
   * a message element nested in a movement is read here rather than by parseList's own message
   * branch.
   */
  private static MovementInfo parseMovement(XmlParser xpp) throws IOException {
    MovementInfo item = new MovementInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("uid")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("name")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("profilePictureUrl")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("message")) {
              xpp.next();
              item.message = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("movement"))
              return item; 
            continue;
        } 
        continue;
      } 
      return item;
    } 
  }
  
  /**
   * feint is parsed with Integer.parseInt, so a non-numeric value throws and parseList skips the
   * achievement. unlocked is true only for the exact text "true".
   */
  private static AchievementInfo parseAchievement(XmlParser xpp) throws IOException {
    AchievementInfo item = new AchievementInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("iconUrl")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("title")) {
              xpp.next();
              item.title = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("description")) {
              xpp.next();
              item.description = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("feint")) {
              xpp.next();
              item.feint = Integer.parseInt(xpp.getText());
              continue;
            } 
            if (xpp.getName().equals("isUnlocked")) {
              xpp.next();
              item.unlocked = "true".equals(xpp.getText());
              continue;
            } 
            if (xpp.getName().equals("unlockDate")) {
              xpp.next();
              item.unlockDate = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("achievement"))
              return item; 
            continue;
        } 
        continue;
      } 
      return item;
    } 
  }
  
  /**
   * Keeps id, content, challenger uid, type and leaderboard id; the other known tags are stepped
   * over. challengerType must be numeric or the whole item fails.
   */
  private static ChallengerInfo parseChallenger(XmlParser xpp) throws IOException {
    ChallengerInfo item = new ChallengerInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("challengerId")) {
              xpp.next();
              item.challengerId = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("content")) {
              xpp.next();
              item.content = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("challengerUid")) {
              xpp.next();
              item.challengerUid = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("ratio")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("honorPoints")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("challengerType")) {
              xpp.next();
              item.challengerType = Integer.parseInt(xpp.getText());
              continue;
            } 
            if (xpp.getName().equals("participantNum")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("score")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("availableTime")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("startTime")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("experimentNum")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("leaderboardId")) {
              xpp.next();
              item.leaderboardId = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("challenger"))
              return item; 
            continue;
        } 
        continue;
      } 
      return item;
    } 
  }
  
  /**
   * A challenge participant is returned as a UserInfo; challengeScore and challengeRank must be
   * numeric, or parseList skips the entry.
   */
  private static UserInfo parseChallengeUser(XmlParser xpp) throws IOException {
    UserInfo item = new UserInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("name")) {
              xpp.next();
              item.name = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("uid")) {
              xpp.next();
              item.uid = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("challengeScore")) {
              xpp.next();
              item.score = Integer.parseInt(xpp.getText());
              continue;
            } 
            if (xpp.getName().equals("challengeRank")) {
              xpp.next();
              item.rank = Integer.parseInt(xpp.getText());
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("challengeUser"))
              return item; 
            continue;
        } 
        continue;
      } 
      return item;
    } 
  }
  
  /**
   * Reads message fields until the first message end tag. status must be numeric. Title, type,
   * creation date and subject are stepped over without being stored.
   */
  private static MessageInfo parseMessage(XmlParser xpp) throws IOException {
    MessageInfo item = new MessageInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("msgid")) {
              xpp.next();
              item.msgId = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("msgfromid")) {
              xpp.next();
              item.fromId = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("msgfrom")) {
              xpp.next();
              item.from = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("content")) {
              xpp.next();
              item.content = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("dateline")) {
              xpp.next();
              item.dateline = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("status")) {
              xpp.next();
              item.status = Integer.parseInt(xpp.getText());
              continue;
            } 
            if (xpp.getName().equals("msgTitle")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("message")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("type")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("createDate")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("subject")) {
              xpp.next();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("message"))
              return item; 
            continue;
        } 
        continue;
      } 
      return item;
    } 
  }
  
  /**
   * Accepts two spellings for several fields: name or nickName, and gamerScore or score. gameFeint
   * and feint both write feint, and the later tag wins. rank and score must be numeric. Reading
   * stops at a user or highScore end tag, or at the end of the document when requestAutoLogin
   * parses a whole response.
   */
  private static UserInfo parseUserInfo(XmlParser xpp) throws IOException {
    UserInfo item = new UserInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("uid")) {
              xpp.next();
              item.uid = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("ub")) {
              xpp.next();
              item.ub = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("gameFeint")) {
              xpp.next();
              item.feint = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("rank")) {
              xpp.next();
              item.rank = Integer.parseInt(xpp.getText());
              continue;
            } 
            if (xpp.getName().equals("name") || xpp.getName().equals("nickName")) {
              xpp.next();
              item.name = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("gamerScore") || xpp.getName().equals("score")) {
              xpp.next();
              item.score = Integer.parseInt(xpp.getText());
              continue;
            } 
            if (xpp.getName().equals("profilePictureUrl")) {
              xpp.next();
              item.profilePictureUrl = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("province")) {
              xpp.next();
              item.province = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("city")) {
              xpp.next();
              item.city = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("mood")) {
              xpp.next();
              item.mood = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("feint")) {
              xpp.next();
              item.feint = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("completeDate")) {
              xpp.next();
              item.completeDate = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("achievementNum")) {
              xpp.next();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("user") || xpp.getName().equals("highScore"))
              return item; 
            continue;
        } 
        continue;
      } 
      return item;
    } 
  }
  
  /**
   * Keeps product name, image URL, user count and details URL, and returns at a gameInfo or
   * userGame end tag, or at the end of the document.
   */
  private static GameInfo parseGame(XmlParser xpp) throws IOException {
    GameInfo item = new GameInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("productName")) {
              xpp.next();
              item.productName = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("productId")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("lastDate")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("typeName")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("gameImgUrl")) {
              xpp.next();
              item.gameImgUrl = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("userNum")) {
              xpp.next();
              item.userNum = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("sharingNum")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("achievementNum")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("gameFeint")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("highestScore")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("rank")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("gameDetailsUrl")) {
              xpp.next();
              item.gameDetailsUrl = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("gameInfo") || xpp.getName().equals("userGame"))
              return item; 
            continue;
        } 
        continue;
      } 
      return item;
    } 
  }
  
  /**
   * Id and parent are attributes of the leaderboard start tag, so they must be read before next
   * moves the parser away from it. Title and type then come from child elements up to the
   * leaderboard end tag.
   */
  private static LeaderboardInfo parseLeaderboard(XmlParser xpp) throws IOException {
    LeaderboardInfo info = new LeaderboardInfo();
    info.leaderboardId = xpp.getAttributeValue("leaderboardId");
    info.parent = xpp.getAttributeValue("parent");
    Util.log("this is parseLeaderBoardFromXml");
    Util.log(info.parent);
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("title")) {
              xpp.next();
              info.title = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("type")) {
              xpp.next();
              info.type = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("description")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("startTime")) {
              xpp.next();
              continue;
            } 
            if (xpp.getName().equals("endTime")) {
              xpp.next();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("leaderboard"))
              return info; 
            continue;
        } 
        continue;
      } 
      return info;
    } 
  }
  
  /**
   * Unlike parseLeaderboard, the id here comes from a leaderboardId child element rather than from
   * an attribute.
   */
  private static LeaderboardInfo parseLevels(XmlParser xpp) throws IOException {
    LeaderboardInfo info = new LeaderboardInfo();
    while (true) {
      if (xpp.next() != XmlPullParser.END_DOCUMENT) {
        switch (xpp.getEventType()) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("title")) {
              xpp.next();
              info.title = xpp.getText();
              continue;
            } 
            if (xpp.getName().equals("leaderboardId")) {
              xpp.next();
              info.leaderboardId = xpp.getText();
            } 
            continue;
          case XmlPullParser.END_TAG:
            if (xpp.getName().equals("levels"))
              return info; 
            continue;
        } 
        continue;
      } 
      return info;
    } 
  }
  
  /**
   * Plain GET with no query, using the same signing, headers and single retry as every other call.
   */
  public static byte[] fetchRaw(String urlPath) {
    return requestWithRetry(urlPath, null);
  }
  
  /**
   * Makes at most two attempts, one second apart. The pause also clears the duplicate filter:
   * doRequest records lastRequestTime before connecting, so after sleeping 1000 ms the elapsed
   * time is at least 1000, which is not below minRequestInterval, and the repeat of the same path
   * and data goes out. Returns null if both attempts fail.
   */
  public static byte[] requestWithRetry(String urlPath, String data) {
    byte[] result = doRequest(urlPath, data);
    if (result == null) {
      try {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } 
      result = doRequest(urlPath, data);
    } 
    return result;
  }
  
  // the operator proxy unless the MIDlet property Gmc-Server names another server
  static String serverAddress() {
    String address = midlet == null ? null : midlet.getAppProperty("Gmc-Server");
    return address == null ? "http://10.0.0.172:80" : address;
  }
  
  private static byte[] doRequest(String urlPath, String data) {
    HttpConnection httpConn = null;
    InputStream inputStream = null;
    try {
      // an identical request repeated within minRequestInterval is dropped
      if (System.currentTimeMillis() - lastRequestTime < minRequestInterval) {
        // The null and non-null cases are compared separately, so equals is never called on a null
        // data string.
        if (data == null) {
          if (lastData == null && urlPath.equals(lastUrl)) {
            Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            Util.log("url:" + urlPath);
            Util.log("url_last:" + lastUrl);
            Util.log("data:" + data);
            Util.log("data_last:" + lastData);
            Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            return null;
          } 
        } else if (data.equals(lastData) && urlPath.equals(lastUrl)) {
          Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
          Util.log("url:" + urlPath);
          Util.log("url_last:" + lastUrl);
          Util.log("data:" + data);
          Util.log("data_last:" + lastData);
          Util.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
          return null;
        } 
      } 
      // The request is recorded before connecting, so a failed attempt still counts for the
      // duplicate filter.
      lastUrl = urlPath;
      lastData = data;
      lastRequestTime = System.currentTimeMillis();
      // Data always travels in the query string; the method is GET in both forms.
      if (data == null) {
        Util.log(serverAddress() + "/cmgcenter" + urlPath);
        httpConn = (HttpConnection)Connector.open(serverAddress() + "/cmgcenter" + urlPath);
      } else {
        httpConn = (HttpConnection)Connector.open(serverAddress() + "/cmgcenter" + urlPath + "?" + encodeQuery(data));
      } 
      // The connection is opened to serverAddress, and the real service host is named in
      // X-Online-Host.
      httpConn.setRequestProperty("X-Online-Host", "gmc.service.example");
      httpConn.setRequestMethod("GET");
      // The header signature covers the path plus the sorted, decoded parameters from
      // buildSignatureParams. The value computed next, over the raw data, is used only for the log
      // line.
      String signature = signRequest(urlPath, buildSignatureParams(data));
      httpConn.setRequestProperty("X-OF-Signature", signature);
      signature = signRequest(urlPath, data);
      Util.log(" sig  " + signature);
      httpConn.setRequestProperty("X-OF-Key", appKey);
      httpConn.setRequestProperty("Response-Type", "xml");
      if (callingLineId != null && !callingLineId.equals(""))
        httpConn.setRequestProperty("x-up-calling-line-id", callingLineId); 
      if (userInfo != null && userInfo.ub != null)
        httpConn.setRequestProperty("UB", userInfo.ub); 
      if (userInfo != null && userInfo.uid != null)
        httpConn.setRequestProperty("UID", userInfo.uid); 
      httpConn.setRequestProperty("OS_TYPE", "2");
      // Only a Content-Type containing application/octet-stream yields a body; any other type
      // returns null, which requestWithRetry treats as a failure. If the header is absent,
      // getHeaderField returns null, indexOf throws, and the catch below also returns null.
      inputStream = httpConn.openInputStream();
      String contentType = httpConn.getHeaderField("Content-Type");
      if (contentType.indexOf("application/octet-stream") != -1) {
        byte[] result = readAllBytes(inputStream);
        String xml = new String(result, "UTF-8");
        // status 1003 starts a fresh automatic registration
        if ("1003".equals(extractStatus(xml)))
          autoRegister(); 
        return result;
      } 
      return null;
    } catch (Exception e) {
      return null;
    } finally {
      // The stream and connection are closed even on an early return, and a failing close is only
      // logged.
      if (httpConn != null)
        try {
          if (inputStream != null)
            inputStream.close(); 
          httpConn.close();
        } catch (IOException e) {
          e.printStackTrace();
        }  
    } 
  }
  
  /**
   * Each "&"-separated pair is decoded and then encoded again, and the pairs are rejoined with
   * "&". For "a=1&b=2" the loop builds the two encoded pairs each followed by "&", and the final
   * substring drops the trailing "&". Null or empty input gives "".
   */
  private static String encodeQuery(String query) {
    if (query == null || "".equals(query))
      return ""; 
    String encoded = "";
    String[] pairs = Util.split(query, "&");
    for (String pair : pairs)
      encoded += UrlEncoder.encode(UrlEncoder.decode(pair, "UTF-8"), "UTF-8") + "&"; 
    return encoded.substring(0, encoded.length() - 1);
  }
  
  /**
   * Splits each pair at its first "=", decodes the value, sorts the pairs with
   * SignatureParamComparator and rejoins them as key=value with "&". For example,
   * "pageSize=10&pageNo=1" becomes the same two pairs in comparator order. A token without "="
   * makes substring throw, which doRequest turns into null.
   */
  private static String buildSignatureParams(String query) {
    if (query == null || "".equals(query))
      return ""; 
    String[] tokens = Util.split(query, "&");
    SignatureParam[] signParams = new SignatureParam[tokens.length];
    for (int i = 0; i < tokens.length; i++) {
      int at = tokens[i].indexOf('=');
      SignatureParam signParam = new SignatureParam();
      signParam.setKey(tokens[i].substring(0, at));
      signParam.setValue(UrlEncoder.decode(tokens[i].substring(at + 1), "UTF-8"));
      signParams[i] = signParam;
    } 
    Util.sort(signParams, new SignatureParamComparator());
    StringBuffer sb = new StringBuffer();
    for (int k = 0; k < signParams.length; k++) {
      sb.append(signParams[k].getKey());
      sb.append("=");
      sb.append(signParams[k].getValue());
      sb.append("&");
    } 
    String newData = sb.toString();
    return newData.substring(0, newData.length() - 1);
  }
  
  public static Image loadImage(String url) {
    return fetchImage(url);
  }
  
  /**
   * Util.parseUrlParts must give a two-part result: part 1 is appended to the server address and
   * part 0 is sent as X-Online-Host. The method returns null when the URL cannot be split, the
   * download fails, or the bytes are not a decodable image.
   */
  private static Image fetchImage(String url) {
    String[] parsed = Util.parseUrlParts(url);
    if (parsed == null)
      return null; 
    Image result = null;
    HttpConnection connection = null;
    InputStream input = null;
    try {
      Util.log("get img " + url);
      Util.log(serverAddress() + parsed[1]);
      Util.log(parsed[0]);
      connection = (HttpConnection)Connector.open(serverAddress() + parsed[1]);
      connection.setRequestProperty("X-Online-Host", parsed[0]);
      connection.setRequestProperty("Accept", "*/*");
      input = connection.openInputStream();
      byte[] data = readAllBytes(input);
      result = Image.createImage(data, 0, data.length);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (connection != null)
        try {
          if (input != null)
            input.close(); 
          connection.close();
        } catch (IOException e) {
          e.printStackTrace();
        }  
    } 
    return result;
  }
  
  /**
   * Reads in 256-byte chunks until read returns -1 and returns everything read; an empty stream
   * gives an empty array.
   */
  private static byte[] readAllBytes(InputStream in) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[256];
    int n;
    while ((n = in.read(buf)) != -1)
      bos.write(buf, 0, n); 
    return bos.toByteArray();
  }
  
  /**
   * Base string is path, "+", encodeKey, then "+GET+" and the data. For path "/p" and data "a=1"
   * it is "/p+K+GET+a=1", where K is encodeKey. Both branches append "+GET+", so null data and
   * empty data sign the same string. The HMAC-SHA1 key is encodeKey followed by "&", and the
   * digest is returned as hex.
   */
  private static String signRequest(String path, String data) {
    StringBuffer base = new StringBuffer();
    base.append(path);
    base.append("+");
    base.append(encodeKey);
    if (data != null) {
      base.append("+GET+");
      base.append(data);
    } else {
      base.append("+GET+");
    } 
    String secret = encodeKey + "&";
    return Util.toHex(Util.hmacSha1(base.toString(), secret));
  }
  
  static {
    // The sprite sheet is loaded once when the class loads, and every icon is a crop of it given
    // as x, y, width and height; the first call both loads and stores the sheet.
    iconLarge = Util.crop(spriteSheet = Util.loadImage("/res/p.png"), 1, 1, 32, 32);
    iconSmall = Util.crop(spriteSheet, 70, 1, 32, 32);
    arrowIcon = Util.crop(spriteSheet, 81, 37, 11, 8);
    banner = Util.crop(spriteSheet, 1, 55, 100, 50);
    checkIcon = Util.crop(spriteSheet, 103, 17, 15, 15);
    closeIcon = Util.crop(spriteSheet, 103, 1, 15, 15);
    bigIcon = Util.crop(spriteSheet, 34, 1, 35, 35);
    titleBar = Util.crop(spriteSheet, 1, 37, 80, 17);
  }
  
  /**
   * Replaces slot 0 outright; there is no deeper history to return to.
   */
  public static void pushScreen(Screen screen) {
    screenStack[0] = screen;
  }
  
  /**
   * Most ids delegate to ScreenFactory with the id narrowed to a byte. Ids with no case, such as 4
   * or 13, change nothing. Id 0 restores the main screen and also clears busy.
   */
  public final void switchScreen(int id) {
    switch (id) {
      case 0:
        busy = false;
        screenStack[0] = this.mainScreen;
        return;
      case 1:
        new ScreenFactory(this, (byte)1);
        return;
      case 2:
        new ScreenFactory(this, (byte)2);
        return;
      case 3:
        new ScreenFactory(this, (byte)3);
        return;
      case 5:
        new ScreenFactory(this, (byte)5);
        return;
      case 6:
        new ScreenFactory(this, (byte)6);
        return;
      case 7:
        new ScreenFactory(this, (byte)7);
        return;
      case 8:
        new ScreenFactory(this, (byte)8);
        return;
      case 9:
        // The static ListScreen fields are set before the ListScreen is created, so they are
        // already in place when it is built.
        ListScreen.listType = 5;
        ListScreen.sourceScreenId = 9;
        screenStack[0] = new ListScreen();
        return;
      case 10:
        new ScreenFactory(this, (byte)10);
        return;
      case 11:
        new ScreenFactory(this, (byte)11);
        return;
      case 12:
        new ScreenFactory(this, (byte)12);
        return;
      case 16:
        screenStack[0] = new ProfileScreen();
        return;
      case 17:
        ListScreen.sourceScreenId = 17;
        ListScreen.listType = 6;
        screenStack[0] = new ListScreen();
        return;
      case 32:
        new ScreenFactory(this, (byte)32);
        return;
      case 52:
        screenStack[0] = new SettingsScreen();
        return;
      case 53:
        new ScreenFactory(this, (byte)53);
        return;
      case 99: {
        // wait until the display thread has measured the canvas
        do {
          try {
            Thread.sleep(100L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          } 
        } while (DisplayThread.initialHeight == DisplayThread.canvasHeight);
        BaseScreen screen = new BaseScreen();
        screen.softKeyLabels = new String[] { "", "返回游戏" };
        screenStack[0] = screen;
        return;
      }
      // Same wait as case 99 before the download dialog is created. That dialog's softKeyLabels
      // array must already hold two entries, since only its elements are assigned here.
      case 100: {
        do {
          try {
            Thread.sleep(100L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          } 
        } while (DisplayThread.initialHeight == DisplayThread.canvasHeight);
        BaseScreen screen = new DownloadDialogScreen();
        screen.softKeyLabels[0] = "下载";
        screen.softKeyLabels[1] = "返回游戏";
        screenStack[0] = screen;
        return;
      }
      case 111:
        new ScreenFactory(this, (byte)111);
        break;
      case 112:
        new ScreenFactory(this, (byte)112);
        return;
    } 
  }
  
  /**
   * Each visible screen is painted from slot 0 up, with the clip reset before each so one screen's
   * clipping cannot cut the next.
   */
  public final void paintScreens(Graphics g) {
    g.setClip(0, 0, screenWidth, screenHeight);
    for (int i = 0; i < screenStack.length; i++) {
      Screen screen = screenStack[i];
      if (screen != null && screen.visible) {
        g.setClip(0, 0, screenWidth, screenHeight);
        screen.paint(g);
      } 
    } 
    if (busy) {
      g.setClip(0, 0, screenWidth, screenHeight);
      int color = g.getColor();
      g.setColor(13303664);
      // The busy square sits at half the width plus (busyFrame - 2) * 10 and grows with the frame.
      // For a 240-pixel width and busyFrame 3 that is x 130, side 8, at half the height. busyFrame
      // advances on even ticks and wraps after 4, so one sweep takes ten frames.
      int length = screenWidth >> 1;
      int n = 0;
      if (this.busyFrame == 0) {
        n = length - 20;
      } else if (this.busyFrame == 1) {
        n = length - 10;
      } else if (this.busyFrame == 2) {
        n = length;
      } else if (this.busyFrame == 3) {
        n = length + 10;
      } else if (this.busyFrame == 4) {
        n = length + 20;
      } 
      g.fillRect(n, screenHeight >> 1, 5 + this.busyFrame, 5 + this.busyFrame);
      g.setColor(color);
      if (this.busyTick % 2 == 0)
        this.busyFrame++; 
      this.busyTick++;
      if (this.busyFrame >= 5)
        this.busyFrame = 0; 
    } 
  }
  
  /**
   * Builds a tip dialog only while active. The text is wrapped to the dialog's text width minus
   * 11, and each line takes font height plus 1. For three lines at font height 14 that is 45. If
   * 45 is below the default text height the default bounds are kept; otherwise, on a 320-pixel
   * canvas, the dialog becomes 70 high at y 125, with text at y 150, and y never goes below 0.
   */
  public static void showTip(String text) {
    if (active) {
      TipDialog dialog = new TipDialog();
      int wrapWidth = dialog.textWidth - 5 - 6;
      String[] lines = Util.wrapText(text, Util.font, wrapWidth);
      int textHeight = lines.length * (Util.font.getHeight() + 1);
      TextBlock block = TextBlockBuilder.build(text, wrapWidth, Util.font);
      dialog.setContent(block);
      if (textHeight < dialog.textHeight) {
        block.setBounds(dialog.textX, dialog.textY, dialog.textWidth, dialog.textHeight);
      } else {
        // grow the dialog to fit the text and centre it vertically
        dialog.dialogHeight = textHeight + 25;
        dialog.textHeight = textHeight;
        dialog.dialogY = (DisplayThread.canvasHeight - dialog.dialogHeight) / 2 > 0 ? (DisplayThread.canvasHeight - dialog.dialogHeight) / 2 : 0;
        dialog.textY = dialog.dialogY + 25;
        block.setBounds(dialog.textX, dialog.textY, dialog.textWidth, textHeight);
      } 
      // Slot 1 holds one dialog, so a new tip replaces any tip still showing.
      screenStack[1] = dialog;
    } 
  }
  
  /**
   * For screen 99 the first tick, when transitionTicks is 0, sets busy and starts StartupTask.
   * Later ticks wait for that task to set mainScreen, then clear busy and request screen 0. Screen
   * 100 does the same with LoadingTask, strollScreen and screen 7.
   */
  public final void tick() {
    if (this.screenId == 99) {
      if (this.transitionTicks == 0) {
        beginBusy();
        (new StartupTask(this)).start();
      } 
      if (this.mainScreen != null) {
        Util.log(".........base_Main_Page is not null.........1");
        busy = false;
        Util.log(".........base_Main_Page is not null.........2");
        Util.log(".........base_Main_Page is not null.........3");
        this.nextScreenId = 0;
        Util.log(".........base_Main_Page is not null.........4");
      } 
    } else if (this.screenId == 100) {
      if (this.transitionTicks == 0) {
        beginBusy();
        (new LoadingTask(this)).start();
      } 
      if (this.strollScreen != null) {
        busy = false;
        this.nextScreenId = 7;
      } 
    } 
    // While busy nothing below runs. Otherwise only the highest visible slot is updated, and
    // BaseScreens also refresh their items, so a tip in slot 1 freezes the screen beneath it.
    if (!busy) {
      int index = 0;
      for (index = screenStack.length - 1; index >= 0; index--) {
        Screen screen = screenStack[index];
        if (screen != null && screen.visible) {
          screen.update();
          if (screen instanceof BaseScreen) {
            BaseScreen baseScreen = (BaseScreen)screen;
            baseScreen.refreshItems();
          } 
          break;
        } 
      } 
      // Pointer events go only to the highest visible screen, and when both flags are set in the
      // same tick only the press is delivered.
      if (DisplayThread.pointerPressed || DisplayThread.pointerReleased)
        for (index = screenStack.length - 1; index >= 0; index--) {
          Screen screen = screenStack[index];
          if (screen != null && screen.visible) {
            if (DisplayThread.pointerPressed) {
              Util.log("+++++++++++++RuoLianWang pointerPressed");
              screen.pointerPressed();
              break;
            } 
            if (DisplayThread.pointerReleased) {
              Util.log("+++++++++++++RuoLianWang pointerReleased");
              screen.pointerReleased();
            } 
            break;
          } 
        }  
    } 
  }
  
  /**
   * Created once, with instance as its owner, and reused for every text entry.
   */
  public static InputDialog getInputDialog() {
    if (inputDialog == null) {
      inputDialog = new InputDialog();
      inputDialog.owner = instance;
    } 
    return inputDialog;
  }
  
  /**
   * Action codes decide which field of the screen in slot 0 receives the text. Every branch except
   * 1 casts slot 0 to the screen type it expects, so a different screen there throws
   * ClassCastException.
   */
  public final void handleInput(Object source, int action) {
    if (source == inputDialog) {
      String inputText = inputDialog.getTextBox().getString();
      switch (action) {
        case 1:
          // Text containing special characters is rejected first. Then Util.textLength must lie
          // between 4 and 16: "abc" is refused with a tip, and "abcd" goes to the server. Only
          // after the server reports success are userInfo and the main menu's nickname item
          // updated.
          if (!Util.containsSpecial(inputText)) {
            if (Util.textLength(inputText) > 16 || Util.textLength(inputText) < 4) {
              showTip("输入的昵称长度请大于4,小于16");
              return;
            } 
            if (Util.textLength(inputText) == 0) {
              showTip("不能为空!");
              return;
            } 
            if (updateNickName(inputText)) {
              userInfo.name = inputText;
              if (screenStack[0] instanceof MainMenuScreen) {
                MainMenuScreen home = (MainMenuScreen)screenStack[0];
                home.items.removeElement(home.nicknameItem);
                home.reload();
                home.updateSelection(home.nicknameItem);
              } 
            } 
          } else {
            showTip("含有特殊字符");
          } 
          break;
        case 3:
          ((SettingsScreen)screenStack[0]).valueInput.text = inputText;
          break;
        case 6:
          ((SettingsScreen)screenStack[0]).repeatInput.text = inputText;
          break;
        // Codes 14, 13 and 11 copy the dialog's second text box, not the first, into the list
        // screen's input box.
        case 14:
          ((ListScreen)screenStack[0]).inputBox.setText(inputDialog.getSecondTextBox().getString());
          break;
        case 13:
          ((ListScreen)screenStack[0]).inputBox.setText(inputDialog.getSecondTextBox().getString());
          break;
        case 11:
          ((ListScreen)screenStack[0]).inputBox.setText(inputDialog.getSecondTextBox().getString());
          break;
        case 90:
          ((PasswordScreen)screenStack[0]).accountInput.text = inputText;
          break;
        case 92:
          ((PasswordChangeScreen)screenStack[0]).accountInput.text = inputText;
          break;
        // The real password is stored on the screen, and the visible field gets one asterisk per
        // character, so "secret" shows as "******".
        case 91: {
          PasswordScreen passwordScreen = (PasswordScreen)screenStack[0];
          char[] mask = new char[inputText.length()];
          for (int i = 0; i < inputText.length(); i++)
            mask[i] = '*'; 
          passwordScreen.password = inputText;
          passwordScreen.passwordInput.text = new String(mask);
          break;
        }
        case 93: {
          PasswordChangeScreen changeScreen = (PasswordChangeScreen)screenStack[0];
          char[] mask = new char[inputText.length()];
          for (int i = 0; i < inputText.length(); i++)
            mask[i] = '*'; 
          changeScreen.password = inputText;
          changeScreen.passwordInput.text = new String(mask);
          break;
        }
      } 
    } 
  }
}
