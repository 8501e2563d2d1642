/*
 * GameServer: a plain stand-in of the game company's game-centre server ("cmgcenter"), NOT the
 * real one. The real server cannot be had; this one answers every request the game centre
 * (unnamed.AppActivator) sends, with the XML its parse* methods read, so the game centre can be
 * run and tried on this machine. Players, nicknames, scores, friends, friend requests, messages,
 * challenges, achievements and settings live in memory only; a fresh server starts from the data
 * in seed.txt beside this file. Request signatures are not checked.
 *
 * Run (Java 17, single-file launch):  java stubs/GameServer.java [port]   (default port 8765)
 * It listens on 127.0.0.1 only. Requests: GET /cmgcenter/op/... ; any other path is a picture
 * and gets a small generated PNG. Each request is logged as "GET <path> -> <status>".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
  static class Player {
    String uid, name, ub, tel = "-", date = now();
    int honor = 100, wins, losses, sysSeen;
    Map<String, String> cfg = new HashMap<>(), unlocked = new LinkedHashMap<>();
    Map<String, Integer> best = new HashMap<>();
    Set<String> friends = new LinkedHashSet<>(), asks = new LinkedHashSet<>(); // asks: uids asking me
    Player(String uid, String name) { this.uid = uid; this.name = name; }
    int total() { int s = 0; for (int v : best.values()) s += v; return s; }
    int score(String board) { return board == null || board.equals("0") ? total() : best.getOrDefault(board, 0); }
    int feint() { int s = 0; for (String[] a : achievements) if (unlocked.containsKey(a[1])) s += Integer.parseInt(a[4]); return s; }
    String cfg(String id) { String v = cfg.get(id); if (v != null) return v; for (String[] s : settings) if (s[1].equals(id)) return s[3]; return "-"; }
  }
  static class Msg { int id = nextId++; String from, to, title, text, date = now(); int status; }
  static class Chal { int id = nextId++, rivalScore, score = -1; String uid, board, stake, exp, rival, date = now(); boolean won; }

  static String base;
  static int nextUid = 10001, nextId = 1;
  static final Map<String, Player> players = new LinkedHashMap<>();
  static final List<String[]> modules = new ArrayList<>(), boards = new ArrayList<>(), levels = new ArrayList<>(),
      achievements = new ArrayList<>(), games = new ArrayList<>(), settings = new ArrayList<>(), passwords = new ArrayList<>(),
      welcome = new ArrayList<>(), moves = new ArrayList<>(); // moves: {uid, text}, newest first
  static final List<String> askers = new ArrayList<>();
  static final List<Msg> msgs = new ArrayList<>(), sysMsgs = new ArrayList<>();
  static final List<Chal> chals = new ArrayList<>();
  static String[] self;
  static final Map<String, byte[]> pictures = new HashMap<>();
  static final Set<String> PUBLIC = Set.of("auto_reg", "game_type_leaderboard_list", "high_scores", "game_levels",
      "game_movement", "achievements", "recommended_game_list", "product_module_list", "user_movement", "user_game_list");

  public static void main(String[] args) throws Exception {
    System.setProperty("java.awt.headless", "true");
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    base = "http://127.0.0.1:" + port;
    String src = System.getProperty("jdk.launcher.sourcefile");
    Path seed = src != null ? Path.of(src).resolveSibling("seed.txt") : Path.of("stubs", "seed.txt");
    loadSeed(seed);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", GameServer::handle);
    server.start();
    System.out.println("Game-centre server stand-in on " + base + " (start data: " + seed.getFileName() + ")");
  }

  static void loadSeed(Path file) throws IOException {
    for (String line : Files.readAllLines(file, UTF_8)) {
      if (line.isBlank() || line.startsWith("#")) continue;
      String[] f = line.replace("{server}", base).split("\\|", -1);
      switch (f[0]) {
        case "module": modules.add(f); break;
        case "board": boards.add(f); break;
        case "level": levels.add(f); break;
        case "achievement": achievements.add(f); break;
        case "game": games.add(f); break;
        case "self": self = f; break;
        case "setting": settings.add(f); break;
        case "password": passwords.add(f); break;
        case "request": askers.add(f[1]); break;
        case "message": welcome.add(f); break;
        case "sysmsg": { Msg m = new Msg(); m.from = "0"; m.title = f[1]; m.text = f[2]; sysMsgs.add(m); break; }
        case "player": {
          Player p = new Player(f[1], f[2]);
          p.tel = f[3]; p.cfg.put("province", f[4]); p.cfg.put("city", f[5]); p.cfg.put("mood", f[6]);
          p.ub = token(); players.put(p.uid, p); nextUid = Math.max(nextUid, Integer.parseInt(p.uid) + 1);
          break;
        }
        case "score": players.get(f[1]).best.put(f[2], Integer.parseInt(f[3]));
          move(f[1], players.get(f[1]).name + " 在" + boardTitle(f[2]) + "获得了" + f[3] + "分"); break;
        case "friend": players.get(f[1]).friends.add(f[2]); players.get(f[2]).friends.add(f[1]); break;
        case "unlock": players.get(f[1]).unlocked.put(f[2], now()); break;
        default: System.out.println("seed: unknown line " + line);
      }
    }
  }

  static void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getRawPath(), raw = ex.getRequestURI().getRawQuery(), status;
    byte[] out;
    if (path.startsWith("/cmgcenter/")) {
      String xml;
      try {
        xml = answer(path.substring(10), query(raw), ex.getRequestHeaders().getFirst("UID"), ex.getRequestHeaders().getFirst("x-up-calling-line-id"));
      } catch (RuntimeException e) {
        e.printStackTrace();
        xml = fail("1", "服务器内部错误");
      }
      out = xml.getBytes(UTF_8);
      Matcher m = Pattern.compile("<status>(.*?)</status>").matcher(xml);
      status = m.find() ? m.group(1) : "?";
      ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
    } else {
      out = pictures.computeIfAbsent(path, GameServer::png);
      status = "200 image/png";
      ex.getResponseHeaders().set("Content-Type", "image/png");
    }
    System.out.println(ex.getRequestMethod() + " " + path + (raw == null ? "" : "?" + raw) + " -> " + status);
    ex.sendResponseHeaders(200, out.length);
    try (OutputStream os = ex.getResponseBody()) { os.write(out); }
  }

  // Each "k=v" pair arrives URL-encoded as a whole (its '=' kept), so the pairs are decoded one by one.
  static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw == null) return q;
    for (String pair : raw.split("&")) {
      String s;
      try { s = URLDecoder.decode(pair, UTF_8); } catch (IllegalArgumentException e) { s = pair; }
      int i = s.indexOf('=');
      if (i > 0) q.put(s.substring(0, i), s.substring(i + 1));
    }
    return q;
  }

  static String answer(String path, Map<String, String> q, String uid, String tel) {
    Player me = uid == null ? null : players.get(uid);
    for (String[] pw : passwords)
      if (path.equals(pw[2])) {
        if (me == null) return fail("1003", "请重新登录");
        me.cfg.put("password", q.containsKey("password") ? q.get("password") : String.join(",", q.values()));
        return ok(pw[3], "");
      }
    String op = path.replaceFirst("^/op/games/[^/]*/", "").replaceFirst("^/op/", ""), arg = null;
    if (op.matches("achievements/[^/]+/unlock")) { arg = op.split("/")[1]; op = "unlock"; }
    else if (op.equals("leaderboards/")) op = "upload";
    else op = op.substring(op.lastIndexOf('/') + 1);
    boolean msgList = op.equals("receive_messages") || op.equals("user_sys_msgList");
    if (me == null && !PUBLIC.contains(op))
      return msgList ? xml("response", "1003", null, "") : fail("1003", "请重新登录");
    String board = q.get("leaderboard_id");
    switch (op) {
      case "auto_reg": return register(me, tel);
      case "product_module_list": {
        StringBuilder sb = new StringBuilder("<modules>");
        for (String[] m : modules) sb.append(e(m[1], m[2]));
        return list(sb + "</modules>");
      }
      case "up_nick_name": {
        String name = q.getOrDefault("name", "").trim();
        if (name.isEmpty()) return fail("1", "昵称不能为空");
        for (Player p : players.values()) if (p != me && p.name.equals(name)) return fail("2001", "该昵称已被使用");
        me.name = name;
        return ok("昵称修改成功", "");
      }
      case "send_message": {
        Player to = players.get(q.get("friendId"));
        String text = q.getOrDefault("message", "").trim();
        if (to == null) return fail("1", "用户不存在");
        if (text.isEmpty()) return fail("1", "消息内容不能为空");
        send(me.uid, to.uid, text);
        return ok("消息已发送给" + to.name, "");
      }
      case "friend_add": {
        Player to = players.get(q.get("friendId"));
        if (to == null) return fail("1", "用户不存在");
        if (to == me) return fail("1", "不能加自己为好友");
        if (me.friends.contains(to.uid)) return fail("1", "你们已经是好友了");
        if (me.asks.remove(to.uid)) { befriend(me, to); return ok("你和" + to.name + "已成为好友", ""); }
        if (!to.asks.add(me.uid)) return fail("1", "已向" + to.name + "发送过好友请求");
        return ok("好友请求已发送给" + to.name, "");
      }
      case "friend_accept": case "friend_ignore": {
        Player from = players.get(q.get("friendId"));
        if (from == null || !me.asks.remove(from.uid)) return fail("1", "没有这条好友请求");
        if (op.equals("friend_ignore")) return ok("已忽略" + from.name + "的好友请求", "");
        befriend(me, from);
        return ok("已添加" + from.name + "为好友", "");
      }
      case "friend_delete": {
        Player f = players.get(q.get("friendId"));
        if (f == null || !me.friends.remove(f.uid)) return fail("1", "对方不是你的好友");
        f.friends.remove(me.uid);
        return ok("已删除好友" + f.name, "");
      }
      case "friend_query": {
        String name = q.getOrDefault("name", "").trim(), t = q.getOrDefault("tel", "").trim();
        List<Player> found = new ArrayList<>();
        for (Player p : players.values())
          if (p != me && (name.isEmpty() || p.name.contains(name)) && (t.isEmpty() || p.tel.equals(t))) found.add(p);
        return list(page(q, "users", found, (p, i) -> user(p, "user", rank(p, null), p.total())));
      }
      case "friend_list": return list(page(q, "users", uids(me.friends), (p, i) -> user(p, "user", rank(p, null), p.total())));
      case "friend_applyList": return list(page(q, "applyList", uids(me.asks), (p, i) -> user(p, "user", rank(p, null), p.total())));
      case "upload": {
        int s;
        try { s = Integer.parseInt(q.get("score")); } catch (RuntimeException x) { return fail("1", "成绩无效"); }
        if (board == null || boardTitle(board) == null || board.equals("0")) return fail("1", "排行榜不存在");
        if (s > me.best.getOrDefault(board, -1)) {
          me.best.put(board, s); me.date = now();
          move(me.uid, me.name + " 在" + boardTitle(board) + "获得了" + s + "分");
        }
        return ok("成绩上传成功:本次" + s + "分,最好成绩" + me.best.get(board) + "分,排名第" + rank(me, board) + "名", "");
      }
      case "high_scores": {
        List<Player> ranked = ranked(board);
        ranked.removeIf(p -> p.score(board) == 0);
        return list(page(q, "highScores", ranked, (p, i) -> user(p, "highScore", i + 1, p.score(board))));
      }
      case "friends_scores": {
        List<Player> ranked = ranked(null);
        ranked.removeIf(p -> p != me && !me.friends.contains(p.uid));
        return list(page(q, "highScores", ranked, (p, i) -> user(p, "highScore", i + 1, p.total())));
      }
      case "game_type_leaderboard_list": {
        StringBuilder sb = new StringBuilder();
        for (String[] b : boards)
          sb.append("<leaderboard leaderboardId=\"").append(b[1]).append("\" parent=\"").append(b[2]).append("\">")
            .append(e("title", b[3])).append(e("type", b[4])).append(e("description", b[3])).append("</leaderboard>");
        return xml("gameLeaderboardListResponse", "0", null, sb.toString());
      }
      case "game_levels": {
        StringBuilder sb = new StringBuilder();
        for (String[] l : levels) sb.append("<levels>").append(e("title", l[2])).append(e("leaderboardId", l[1])).append("</levels>");
        return list(sb.toString());
      }
      case "game_movement": case "friend_movement": case "user_movement": {
        String who = q.getOrDefault("uid", me == null ? "" : me.uid);
        List<String[]> ms = new ArrayList<>();
        for (String[] m : moves)
          if (op.equals("game_movement") || (op.equals("user_movement") ? m[0].equals(who) : me.friends.contains(m[0]))) ms.add(m);
        return list(page(q, "movements", ms, (m, i) -> "<movement>" + e("uid", m[0]) + e("name", players.get(m[0]).name)
            + e("profilePictureUrl", pic(m[0])) + e("message", m[1]) + "</movement>"));
      }
      case "user_game_list": {
        Player p = players.getOrDefault(q.get("uid"), me);
        if (p == null) return fail("1", "用户不存在");
        return list(page(q, "gameList", List.of(p), (u, i) -> game(self, "userGame") .replace("</userGame>",
            e("achievementNum", u.unlocked.size()) + e("gameFeint", u.feint()) + e("highestScore", u.total())
            + e("rank", rank(u, null)) + "</userGame>")));
      }
      case "recommended_game_list": return list(page(q, "gameList", games, (g, i) -> game(g, "gameInfo")));
      case "achievements": {
        StringBuilder sb = new StringBuilder();
        for (String[] a : achievements) {
          String date = me == null ? null : me.unlocked.get(a[1]);
          sb.append("<achievement>").append(e("id", a[1])).append(e("iconUrl", base + "/pic/achievement" + a[1] + ".png"))
            .append(e("title", a[2])).append(e("description", a[3])).append(e("feint", a[4]))
            .append(e("isUnlocked", date != null)).append(e("unlockDate", date == null ? "未解锁" : date)).append("</achievement>");
        }
        return list(sb.toString());
      }
      case "unlock": {
        for (String[] a : achievements)
          if (a[1].equals(arg)) {
            if (me.unlocked.containsKey(arg)) return ok("成就\"" + a[2] + "\"已经解锁过了", "");
            me.unlocked.put(arg, now());
            move(me.uid, me.name + " 解锁了成就\"" + a[2] + "\"");
            return ok("解锁成就\"" + a[2] + "\",获得" + a[4] + "点", "");
          }
        return fail("1", "成就不存在");
      }
      case "receive_messages": {
        List<Msg> mine = new ArrayList<>();
        for (Msg m : msgs) if (m.to.equals(me.uid)) mine.add(0, m);
        String body = page(q, "messages", mine, (m, i) -> message(m));
        for (Msg m : mine) m.status = 1; // read once listed
        return list(body);
      }
      case "user_sys_msgList": {
        // all_flag=1: every system message, paged; otherwise only those not yet delivered to the caller
        List<Msg> ms = new ArrayList<>(q.containsKey("all_flag") ? sysMsgs : sysMsgs.subList(me.sysSeen, sysMsgs.size()));
        me.sysSeen = sysMsgs.size();
        return list(page(q, "messages", ms, (m, i) -> message(m)));
      }
      case "delete_message":
        return msgs.removeIf(m -> String.valueOf(m.id).equals(q.get("msgid")) && m.to.equals(me.uid)) ? ok("消息已删除", "") : fail("1", "消息不存在");
      case "user_sponsor_challenge": {
        String level = q.get("g_leaderboard_id"), title = null;
        for (String[] l : levels) if (l[1].equals(level)) title = l[2];
        if (title == null) return fail("3002", "没有这个关卡");
        int stake;
        try { stake = Integer.parseInt(q.getOrDefault("time_long", "").trim()); } catch (NumberFormatException x) { stake = 0; }
        if (stake <= 0) return fail("3001", "请输入正确的荣誉值");
        if (stake > me.honor) return fail("3001", "荣誉值不足,你现有" + me.honor + "点荣誉");
        Chal c = new Chal();
        c.uid = me.uid; c.board = level; c.stake = "" + stake; c.exp = q.getOrDefault("experiment_num", "1");
        for (Player p : players.values())
          if (p != me && p.best.getOrDefault(level, 0) > c.rivalScore) { c.rival = p.uid; c.rivalScore = p.best.get(level); }
        chals.add(c);
        return ok("创建挑战成功", chal(c));
      }
      case "upload_challenge_score": {
        Chal c = findChal(q.get("challenger_id"), me);
        if (c == null) return fail("3002", "挑战不存在");
        if (c.score >= 0) return fail("3003", "这次挑战已经结束");
        try { c.score = Integer.parseInt(q.get("challenge_score")); } catch (RuntimeException x) { return fail("1", "成绩无效"); }
        c.won = c.score > c.rivalScore;
        int stake = Integer.parseInt(c.stake);
        if (c.won) { me.wins++; me.honor += stake; } else { me.losses++; me.honor = Math.max(0, me.honor - stake); }
        String res = (c.won ? "挑战成功,赢得" : "挑战失败,输掉") + stake + "点荣誉";
        move(me.uid, me.name + " 在" + boardTitle(c.board) + "擂台" + res);
        return ok(res, "<user>" + e("uid", me.uid) + e("challengeScore", c.score) + e("challengeRank", c.won ? 1 : 2) + "</user>");
      }
      case "delete_challenger":
        return chals.remove(findChal(q.get("challengerId"), me)) ? ok("挑战已删除", "") : fail("1", "挑战不存在");
      case "user_challenger": {
        int n = me.wins + me.losses;
        return xml("userChallengerResponse", "0", null, e("victoryNum", me.wins) + e("failureNum", me.losses)
            + e("ratio", (n == 0 ? 0 : me.wins * 100 / n) + "%") + e("honorPoints", me.honor));
      }
      case "my_challenge_list": case "my_challenge_exp": {
        List<Chal> mine = new ArrayList<>();
        for (Chal c : chals) if (c.uid.equals(me.uid) && (op.equals("my_challenge_list") || c.score >= 0)) mine.add(0, c);
        return list(page(q, "challengers", mine, (c, i) -> chal(c)));
      }
      case "challenge_situation": {
        Chal c = findChal(q.get("challenger_id"), null);
        if (c == null) return fail("3002", "挑战不存在");
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] {c.uid, "" + Math.max(c.score, 0)});
        if (c.rival != null) rows.add(c.rivalScore > Math.max(c.score, 0) ? 0 : 1, new String[] {c.rival, "" + c.rivalScore});
        return list(page(q, "users", rows, (r, i) -> "<challengeUser>" + e("name", players.get(r[0]).name) + e("uid", r[0])
            + e("challengeScore", r[1]) + e("challengeRank", i + 1) + "</challengeUser>"));
      }
      case "user_install_list": {
        StringBuilder sb = new StringBuilder();
        for (String[] s : settings)
          sb.append("<cfgDetails>").append(e("configId", s[1])).append(e("configName", s[2])).append(e("description", s[2]))
            .append(e("configValue", me.cfg(s[1]))).append("</cfgDetails>");
        for (String[] pw : passwords)
          sb.append("<installType>").append(e("id", pw[2])).append(e("title", pw[1])).append(e("description", pw[1]))
            .append(e("requestPath", pw[2])).append("</installType>");
        return list(sb.toString());
      }
      case "update_userCfg": {
        String id = q.get("config_id");
        for (String[] s : settings)
          if (s[1].equals(id)) { me.cfg.put(id, q.getOrDefault("config_value", "")); return ok(s[2] + "已保存", ""); }
        return fail("1", "没有这个设置项");
      }
      default: return fail("1", "未知的请求:" + path);
    }
  }

  // auto_reg: a known caller (UID header) signs in again; anyone else becomes a new player.
  static String register(Player me, String tel) {
    String msg = "欢迎回来," + (me == null ? "" : me.name);
    if (me == null) {
      me = new Player("" + nextUid++, null);
      me.name = "玩家" + me.uid; me.ub = token();
      if (tel != null) me.tel = tel;
      players.put(me.uid, me);
      for (String a : askers) me.asks.add(a);
      for (String[] w : welcome) send(w[1], me.uid, w[2]);
      msg = "注册成功,欢迎你," + me.name;
    }
    return ok(msg, user(me, "user", rank(me, null), me.total()).replace("<uid>", "<ub>" + me.ub + "</ub><uid>"));
  }

  static void befriend(Player a, Player b) {
    a.friends.add(b.uid); b.friends.add(a.uid);
    move(a.uid, a.name + " 和 " + b.name + " 成为了好友");
  }

  static void send(String from, String to, String text) {
    Msg m = new Msg(); m.from = from; m.to = to; m.text = text; m.title = "来自" + players.get(from).name + "的消息";
    msgs.add(m);
  }

  static void move(String uid, String text) { moves.add(0, new String[] {uid, text}); }

  static Chal findChal(String id, Player owner) {
    for (Chal c : chals) if (String.valueOf(c.id).equals(id) && (owner == null || c.uid.equals(owner.uid))) return c;
    return null;
  }

  static String boardTitle(String id) { for (String[] b : boards) if (b[1].equals(id)) return b[3]; return null; }

  static List<Player> ranked(String board) {
    List<Player> all = new ArrayList<>(players.values());
    all.sort((a, b) -> a.score(board) != b.score(board) ? b.score(board) - a.score(board) : a.uid.compareTo(b.uid));
    return all;
  }

  static int rank(Player p, String board) { return ranked(board).indexOf(p) + 1; }

  static List<Player> uids(Collection<String> ids) {
    List<Player> l = new ArrayList<>();
    for (String id : ids) if (players.containsKey(id)) l.add(players.get(id));
    return l;
  }

  // A list page: root tag with pagecount and currentPage, then the items of page pageNo (from 1).
  static <T> String page(Map<String, String> q, String root, List<T> all, BiFunction<T, Integer, String> item) {
    int size = num(q.get("pageSize"), 10), pages = Math.max(1, (all.size() + size - 1) / size);
    int no = Math.min(Math.max(num(q.get("pageNo"), 1), 1), pages);
    StringBuilder sb = new StringBuilder("<" + root + " pagecount=\"" + pages + "\" currentPage=\"" + no + "\">");
    for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) sb.append(item.apply(all.get(i), i));
    return sb + "</" + root + ">";
  }

  static int num(String s, int dflt) {
    try { int n = Integer.parseInt(s.trim()); return n > 0 ? n : dflt; } catch (RuntimeException x) { return dflt; }
  }

  static String user(Player p, String tag, int rank, int score) {
    return "<" + tag + ">" + e("uid", p.uid) + e("name", p.name) + e("gamerScore", score) + e("rank", rank)
        + e("gameFeint", p.feint()) + e("profilePictureUrl", pic(p.uid)) + e("province", p.cfg("province"))
        + e("city", p.cfg("city")) + e("mood", p.cfg("mood")) + e("completeDate", p.date)
        + e("achievementNum", p.unlocked.size()) + "</" + tag + ">";
  }

  static String game(String[] g, String tag) { // g: game|id|name|type|picture|users|details
    return "<" + tag + ">" + e("productId", g[1]) + e("productName", g[2]) + e("typeName", g[3]) + e("gameImgUrl", g[4])
        + e("userNum", g == self ? "" + players.size() : g[5]) + e("sharingNum", 0) + e("lastDate", now())
        + e("gameDetailsUrl", g[6]) + "</" + tag + ">";
  }

  static String message(Msg m) { // no <message> child: it would end the item early
    return "<message>" + e("msgid", m.id) + e("msgfromid", m.from) + e("msgfrom", m.from.equals("0") ? "系统" : players.get(m.from).name)
        + e("msgTitle", m.title) + e("subject", m.title) + e("content", m.text) + e("dateline", m.date)
        + e("createDate", m.date) + e("type", m.from.equals("0") ? 1 : 0) + e("status", m.status) + "</message>";
  }

  static String chal(Chal c) {
    String rival = c.rival == null ? "无人守擂" : "擂主" + players.get(c.rival).name + c.rivalScore + "分";
    String state = c.score < 0 ? "进行中" : (c.won ? "胜" : "负") + ",得分" + c.score;
    return "<challenger>" + e("challengerId", c.id) + e("content", boardTitle(c.board) + " " + rival + ",押" + c.stake + "点荣誉," + state)
        + e("challengerUid", c.uid) + e("ratio", c.won ? "100%" : "0%") + e("honorPoints", c.stake) + e("challengerType", 0)
        + e("participantNum", c.rival == null ? 1 : 2) + e("score", Math.max(c.score, 0)) + e("availableTime", "24小时")
        + e("startTime", c.date) + e("experimentNum", c.exp) + e("leaderboardId", c.board) + "</challenger>";
  }

  static String pic(String uid) { return base + "/pic/user" + uid + ".png"; }

  static String e(String tag, Object v) {
    String s = String.valueOf(v);
    if (s.isEmpty()) s = "-"; // an empty element would give the client a null text
    return "<" + tag + ">" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
  }

  // Every answer: <cmgcenter><root><status/>[<message/>]body</root></cmgcenter>, no whitespace between tags
  // (AppActivator.loadLeaderboardTypes reads the response kind from the second start tag).
  static String xml(String root, String status, String msg, String body) {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cmgcenter><" + root + ">" + e("status", status)
        + (msg == null ? "" : e("message", msg)) + body + "</" + root + "></cmgcenter>";
  }

  static String ok(String msg, String body) { return xml("response", "0", msg, body); }

  static String list(String body) { return xml("response", "0", null, body); } // a <message> here would read as a list item

  static String fail(String status, String msg) { return xml("response", status, msg, ""); }

  static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

  static String token() { return Long.toHexString(new Random().nextLong() | Long.MIN_VALUE); }

  static byte[] png(String path) {
    BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = im.createGraphics();
    g.setColor(new Color(path.hashCode() & 0x7f7f7f | 0x404040));
    g.fillRect(0, 0, 48, 48);
    g.setColor(Color.WHITE);
    g.drawRect(2, 2, 43, 43);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try { ImageIO.write(im, "png", out); } catch (IOException x) { throw new RuntimeException(x); }
    return out.toByteArray();
  }
}
