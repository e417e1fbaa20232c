/*
 * Stand-in for the app's backend (the server behind net/Api and net/CommonApi), for local runs and tests.
 * JDK HttpServer on 127.0.0.1, state seeded from stubs/backend/data.json (path relative to the working dir).
 * POST /api/<method>[/<arg>] answers {"code":10000,"message":"ok","data":...}; other codes are errors.
 * Also serves placeholder PNGs under /img/ and stores/serves the Aliyun OSS SDK's PUT uploads.
 * Settings (system properties): qz.backend.tokenSeconds (access token lifetime, 7200),
 * qz.backend.bidSeconds (bidding window before the lowest quote wins, 120).
 * Run: java -cp target/classes:<fastjson-1.2.83.jar> backend.Backend 8090
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    /** 成功码 */
    public static final int OK = 10000;
    /** 访问令牌未知或已过期（信封里的 code），MyHttp 据此刷新令牌后重试 */
    public static final int TOKEN_EXPIRED = 401;
    private static final long MIN = 60_000L;
    private static final DateTimeFormatter SID = DateTimeFormatter.ofPattern("yyyyMMdd-HHmm"),
            TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), SHOW = DateTimeFormatter.ofPattern("MM月dd日 HH:mm"),
            NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), HM = DateTimeFormatter.ofPattern("HH:mm");

    public final int port;
    private final HttpServer server;
    private final JSONObject db, settings;
    private final JSONArray users, orders, messages;
    private final Map<String, long[]> access = new HashMap<>();
    private final Map<String, Integer> refresh = new HashMap<>();
    private final Set<String> submits = new HashSet<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Set<String>> locked = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final long tokenMillis = Long.getLong("qz.backend.tokenSeconds", 7200) * 1000;
    private final long bidMillis = Long.getLong("qz.backend.bidSeconds", 120) * 1000;
    private final Random rnd = new SecureRandom();
    private String base;

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[backend] listening on http://127.0.0.1:" + b.port + "/");
    }

    /** 启动（port 为 0 时取空闲端口） */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public void stop() {
        server.stop(0);
    }

    private Backend(int port) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), UTF_8));
        settings = db.getJSONObject("settings");
        users = db.getJSONArray("users");
        orders = db.getJSONArray("orders");
        messages = db.getJSONArray("messages");
        long now = System.currentTimeMillis();
        for (JSONObject u : rows(users)) u.put("createAt", now - u.getLongValue("days") * 1440 * MIN);
        for (JSONObject m : rows(messages)) m.put("at", now - m.getLongValue("ago") * MIN);
        for (JSONObject o : rows(orders)) {
            String[] s = o.getString("show").split("/");
            JSONObject t = find("shows", s[0]);
            Show show = new Show(t, LocalDateTime.of(LocalDate.now().plusDays(Long.parseLong(s[1])),
                    LocalTime.parse(t.getJSONArray("times").getString(Integer.parseInt(s[2])))));
            o.put("showId", show.id);
            o.put("price", t.getString("price"));
            for (String k : new String[]{"create", "pay", "draw", "cancel"})
                o.put(k + "At", o.containsKey(k) ? now - o.getLongValue(k) * MIN : 0L);
            o.put("orderNo", orderNo(o.getIntValue("id"), o.getLongValue("createAt")));
            long first = 0;
            for (Object q : o.getJSONObject("quotes").values()) {
                long at = now - ((JSONObject) q).getLongValue("ago") * MIN;
                ((JSONObject) q).put("at", at);
                first = first == 0 ? at : Math.min(first, at);
            }
            o.put("firstQuoteAt", first);
            if (!o.containsKey("coupons")) o.put("coupons", new JSONArray());
            if (o.getIntValue("status") != -5) locked(show.id).addAll(o.getJSONArray("seats").toJavaList(String.class));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** 业务错误：信封里的 code 与中文提示 */
    private static final class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Err fail(String msg) {
        return new Err(40000, msg);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                JSONObject env;
                try {
                    String[] p = path.substring(5).split("/", 2);
                    JSONObject b = in.length == 0 ? null : JSON.parseObject(new String(in, UTF_8));
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    settle();
                    Object data = api(p[0], p.length > 1 ? p[1] : null, b == null ? new JSONObject() : b,
                            auth == null || auth.trim().isEmpty() ? null : auth.replaceFirst("^Bearer ", "").trim());
                    env = obj("code", OK, "message", "ok", "data", data);
                } catch (Err e) {
                    env = obj("code", e.code, "message", e.getMessage(), "data", null);
                } catch (com.alibaba.fastjson.JSONException | ClassCastException | NumberFormatException e) {
                    env = obj("code", 40000, "message", "请求参数格式不正确", "data", null);
                }
                send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(UTF_8));
            } else if ("PUT".equals(ex.getRequestMethod())) {
                // Any PUT is stored without checking the request's signature, unlike Aliyun OSS,
                // which refuses an upload whose Authorization signature does not match.
                files.put(key(path), in);
                ex.getResponseHeaders().add("ETag", "\"" + md5(in).toUpperCase() + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                send(ex, 200, null, new byte[0]);
            } else if (files.containsKey(key(path))) {
                // Stored files are served as image/jpeg whatever Content-Type the upload carried,
                // unlike OSS, which returns the type saved with the object.
                send(ex, 200, "image/jpeg", files.get(key(path)));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(String name, String arg, JSONObject b, String tok) {
        switch (name) {
            // 城市、影院、影片
            case "location": {
                if (Double.isNaN(km(b, table("cities").get(0)))) throw fail("经纬度不正确");
                return city(table("cities").stream().min(Comparator.comparingDouble(c -> km(b, c))).get());
            }
            case "loadHotCityList":
                return table("cities").stream().filter(c -> c.getBooleanValue("hot")).map(this::city).collect(Collectors.toList());
            case "loadCityList": {
                Map<String, JSONArray> groups = new TreeMap<>();
                for (JSONObject c : table("cities"))
                    groups.computeIfAbsent(c.getString("letter"), k -> new JSONArray()).add(city(c));
                List<JSONObject> r = new ArrayList<>();
                groups.forEach((k, v) -> r.add(obj("letter", k, "cityList", v)));
                return r;
            }
            case "loadRegionList": {
                String cityId = b.getString("id");
                if (cityId == null || cityId.isEmpty()) return new JSONArray();
                if (find("cities", cityId) == null) throw fail("城市不存在");
                return table("regions").stream().filter(r -> cityId.equals(r.getString("cityId")))
                        .map(r -> obj("id", r.get("id"), "name", r.get("name"))).collect(Collectors.toList());
            }
            case "loadCinemaBrandList":
                return table("brands").stream().map(r -> obj("id", r.get("id"), "name", r.get("name"))).collect(Collectors.toList());
            case "loadMovieList": {
                int status = b.containsKey("status") ? b.getIntValue("status") : 1;
                String cityId = b.getString("cityId");
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject m : table("movies"))
                    if (m.getIntValue("status") == status && (status != 1 || cityId == null
                            || table("shows").stream().anyMatch(t -> m.getString("id").equals(t.getString("movie"))
                            && cityId.equals(find("cinemas", t.get("cinema")).getString("cityId"))))) r.add(movieBean(m));
                return page(r, b);
            }
            case "loadMovieDetails": {
                JSONObject m = movie(b.getString("id"));
                JSONObject d = movieBean(m);
                d.put("publishDate", m.get("publishDate"));
                d.put("intro", m.get("intro"));
                d.put("filmTypes", m.get("filmType"));
                return d;
            }
            case "getDate": {
                movie(b.getString("movieId"));
                List<JSONObject> r = new ArrayList<>();
                for (LocalDate d : days(b.getString("movieId"), b.getString("cinemaId"), b.getString("cityId"))) {
                    long off = d.toEpochDay() - LocalDate.now().toEpochDay();
                    r.add(obj("week", off < 3 ? new String[]{"今天", "明天", "后天"}[(int) off] : "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1),
                            "month", d.getMonthValue(), "day", d.getDayOfMonth()));
                }
                return r;
            }
            case "loadCinemaList": {
                String cityId = b.getString("cityId"), movieId = b.getString("movieId"), regionId = b.getString("regionId"), cname = b.getString("cinemaName");
                if ("品牌".equals(cname)) cname = null;
                LocalDate day = movieId == null ? null : dayAt(movieId, null, cityId, b.getIntValue("date"));
                List<JSONObject> r = new ArrayList<>();
                Map<JSONObject, Double> dist = new IdentityHashMap<>();
                for (JSONObject c : table("cinemas")) {
                    if (cityId != null && !cityId.equals(c.getString("cityId")) || regionId != null && !regionId.equals(c.getString("regionId"))
                            || cname != null && !c.getString("name").contains(cname) && !cname.equals(find("brands", c.get("brandId")).getString("name")))
                        continue;
                    List<Show> ss = shows(c.getString("id"), movieId, null, day);
                    if (movieId != null && ss.isEmpty()) continue;
                    double km = km(b, c);
                    BigDecimal min = ss.stream().map(s -> new BigDecimal(s.t.getString("price"))).min(BigDecimal::compareTo).orElse(null);
                    JSONObject o = obj("id", c.get("id"), "name", c.get("name"), "address", c.get("address"),
                            "price", min == null ? null : min.toPlainString(),
                            "distance", Double.isNaN(km) ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km),
                            "recentStage", ss.stream().limit(3).map(s -> s.at.format(HM)).collect(Collectors.joining(" | ")));
                    r.add(o);
                    dist.put(o, km);
                }
                r.sort(Comparator.comparingDouble(dist::get));
                return page(r, b);
            }
            case "loadCinemaMovieList": {
                JSONObject c = find("cinemas", b.getString("id"));
                if (c == null) throw fail("影院不存在");
                JSONArray list = new JSONArray();
                table("shows").stream().filter(t -> c.getString("id").equals(t.getString("cinema")))
                        .map(t -> t.getString("movie")).distinct().forEach(id -> list.add(movieBean(find("movies", id))));
                return obj("name", c.get("name"), "address", c.get("address"), "list", list);
            }
            case "loadMovieShows": {
                String cinemaId = b.getString("cinemaId"), movieId = b.getString("movieId");
                if (find("cinemas", cinemaId) == null) throw fail("影院不存在");
                movie(movieId);
                List<JSONObject> r = new ArrayList<>();
                for (Show s : shows(cinemaId, movieId, null, dayAt(movieId, cinemaId, null, b.getIntValue("date"))))
                    r.add(obj("id", s.id, "startAt", s.at.format(HM),
                            "endAt", s.at.plusMinutes(s.movie.getLongValue("duration")).format(HM),
                            "showType", s.t.get("type"), "name", s.t.get("hall"), "price", s.t.get("price"),
                            "commission", s.t.get("commission"), "marketPrice", s.t.get("market"), "status", s.at.isAfter(LocalDateTime.now()) ? 0 : 1));
                return page(r, b);
            }
            case "loadShowSeatList": {
                Show s = show(b.getString("showId"));
                Set<String> lk = locked(s.id);
                int rowsN = s.t.getIntValue("rows"), cols = s.t.getIntValue("cols"), love = s.t.getIntValue("love");
                JSONArray list = new JSONArray();
                for (int r = 1; r <= rowsN; r++)
                    for (int c = 1; c <= cols; c++)
                        list.add(obj("row", "" + r, "column", "" + c, "name", r + "排" + c + "座", "status", lk.contains(r + "_" + c) ? "LK" : "N",
                                "love", r != love || cols % 2 == 1 && c == cols ? 0 : c % 2 == 1 ? 1 : 2));
                return obj("cinemaName", s.cinema.get("name"), "movieInformation", s.at.format(SHOW) + " " + s.t.getString("type"),
                        "hallName", s.t.get("hall"), "movieName", s.movie.get("name"), "maxRow", "" + rowsN, "maxColumn", "" + cols,
                        "minRow", "1", "minColumn", "1", "price", s.t.get("price"), "list", list);
            }
            // 账号
            case "sendVerifyCode": {
                String mobile = mobile(b.getString("mobileNo"));
                int scene = b.getIntValue("scene");
                if (scene != 1 && scene != 2 && scene != 10) throw fail("验证码类型不正确");
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                sms.put(mobile + "#" + scene, code);
                System.out.println("[backend] sms code for " + mobile + ": " + code);
                return true;
            }
            case "register":
            case "loginByCaptcha": {
                String mobile = mobile(b.getString("mobile"));
                checkCode(mobile, name.equals("register") ? 1 : 2, b.getString("verifyCode"));
                JSONObject u = by("mobile", mobile);
                boolean fresh = u == null;
                if (fresh) u = newUser(obj("mobile", mobile, "nickname", "用户" + mobile.substring(7)));
                return login(u, fresh);
            }
            case "loginByPwd": {
                JSONObject u = by("mobile", b.getString("mobile"));
                String pwd = b.getString("password");
                if (u == null || pwd == null || pwd.isEmpty() || !pwd.equals(u.getString("password"))) throw fail("手机号或密码错误");
                return login(u, false);
            }
            case "wxLogin": {
                String openId = openId(b);
                JSONObject u = byOpenId(openId);
                boolean fresh = u == null;
                if (fresh) {
                    u = newUser(obj("mobile", "", "nickname", "微信用户" + openId.substring(Math.max(0, openId.length() - 4))));
                    u.put("wx", obj("openId", openId, "wxNickname", u.get("nickname"), "wxHeadImgUrl", "/img/avatar-" + u.get("id") + ".png"));
                }
                return login(u, fresh);
            }
            case "wxBind": {
                JSONObject u = me(tok);
                String openId = openId(b);
                JSONObject other = byOpenId(openId);
                if (other != null && other != u) throw fail("该微信已绑定其他账号");
                if (other == null) u.put("wx", obj("openId", openId, "wxNickname", u.get("nickname"), "wxHeadImgUrl", "/img/avatar-" + u.get("id") + ".png"));
                return login(u, false);
            }
            case "refreshToken": {
                String rt = b.getString("refreshToken");
                Integer id = rt == null ? null : refresh.get(rt);
                if (id == null) throw new Err(40100, "登录已失效，请重新登录");
                String at = uid();
                access.put(at, new long[]{id, System.currentTimeMillis() + tokenMillis});
                return obj("accessToken", at, "refreshToken", rt, "isNewUser", false);
            }
            case "bindMobile": {
                JSONObject u = me(tok);
                String mobile = mobile(b.getString("mobileNo"));
                checkCode(mobile, 10, b.getString("verifyCode"));
                JSONObject other = by("mobile", mobile);
                if (other != null && other != u) throw fail("该手机号已绑定其他账号");
                u.put("mobile", mobile);
                return "绑定成功";
            }
            case "setBefIdByInvitationCode": {
                JSONObject u = me(tok);
                String code = b.getString("invitationCode");
                if (code == null || code.trim().isEmpty()) throw fail("请输入邀请码");
                JSONObject ref = by("invitationCode", code.trim());
                if (ref == null) throw fail("邀请码不存在");
                if (ref == u) throw fail("不能填写自己的邀请码");
                if (!u.getString("befId").isEmpty()) throw fail("已填写过邀请码");
                u.put("befId", ref.getString("id"));
                return "设置成功";
            }
            case "getUserInfo": {
                JSONObject u = me(tok), wx = u.getJSONObject("wx");
                return obj("userId", u.get("id"), "roles", u.get("roles"),
                        "user", obj("id", u.get("id"), "mobile", u.get("mobile"), "befId", u.get("befId"), "nickname", u.get("nickname"),
                                "level", u.get("level"), "invitationCode", u.get("invitationCode")),
                        "wx", wx == null ? null : obj("wxHeadImgUrl", url(wx.getString("wxHeadImgUrl")), "wxNickname", wx.get("wxNickname"), "befWxNo",
                                Objects.toString(u.getString("befId").isEmpty() ? null : user(u.getIntValue("befId")).get("wxNo"), "")));
            }
            case "updatePassword": {
                JSONObject u = me(tok);
                String pwd = b.getString("password");
                if (pwd == null || pwd.length() < 6 || pwd.length() > 12) throw fail("密码长度须为6-12位");
                u.put("password", pwd);
                return "修改成功";
            }
            case "bindWeixin": {
                JSONObject u = me(tok);
                String wxNo = b.getString("wxNo");
                if (wxNo == null || wxNo.trim().isEmpty()) throw fail("请输入微信号");
                u.put("wxNo", wxNo.trim());
                return "设置成功";
            }
            // 我的：收益、粉丝、消息、分享、广告
            case "getSummary": {
                JSONObject u = me(tok);
                BigDecimal total = BigDecimal.ZERO, today = BigDecimal.ZERO;
                for (JSONObject o : rows(orders)) {
                    int st = o.getIntValue("status");
                    if ((st == 10 || st == 15) && u.getString("id").equals(user(o.getIntValue("user")).getString("befId"))) {
                        BigDecimal c = new BigDecimal(show(o.getString("showId")).t.getString("commission")).multiply(BigDecimal.valueOf(o.getJSONArray("seats").size()));
                        total = total.add(c);
                        if (isToday(o.getLongValue("drawAt"))) today = today.add(c);
                    }
                }
                return obj("total", total.setScale(2).toPlainString(), "settleOfToday", today.setScale(2).toPlainString());
            }
            case "getUserFansNum": {
                List<JSONObject> fans = fans(me(tok));
                return obj("allFansCountOfLevelOne", fans.size(), "riseCountOfToday", fans.stream().filter(f -> isToday(f.getLongValue("createAt"))).count());
            }
            case "loadUserFans": {
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject f : fans(me(tok))) {
                    if (b.getIntValue("type") == 5 && !isToday(f.getLongValue("createAt"))) continue;
                    JSONObject wx = f.getJSONObject("wx");
                    r.add(obj("wxHeadImgUrl", wx == null ? null : url(wx.getString("wxHeadImgUrl")), "wxNickname", wx == null ? f.get("nickname") : wx.get("wxNickname"),
                            "createTime", time(f.getLongValue("createAt"))));
                }
                return page(r, b);
            }
            case "loadMessageList": {
                int me = me(tok).getIntValue("id");
                Map<String, JSONObject> last = new LinkedHashMap<>();
                rows(messages).stream().filter(m -> m.getIntValue("from") == me || m.getIntValue("to") == me)
                        .sorted(Comparator.comparingLong(m -> -m.getLongValue("at"))).forEach(m -> last.putIfAbsent(m.getString("objId"), m));
                List<JSONObject> r = new ArrayList<>();
                for (JSONObject m : last.values()) r.add(mes(m, m.getIntValue("from") == me ? m.getIntValue("to") : m.getIntValue("from")));
                return page(r, b);
            }
            case "loadMessageDetail": {
                int me = me(tok).getIntValue("id");
                List<JSONObject> r = new ArrayList<>();
                rows(messages).stream().filter(m -> m.getString("objId").equals(arg) && (m.getIntValue("from") == me || m.getIntValue("to") == me))
                        .sorted(Comparator.comparingLong(m -> -m.getLongValue("at"))).forEach(m -> {
                            if (m.getIntValue("to") == me) m.put("read", true);
                            r.add(mes(m, m.getIntValue("from")));
                        });
                return r;
            }
            case "sendMessage": {
                JSONObject u = me(tok);
                String content = b.getString("content");
                if (content == null || content.trim().isEmpty()) throw fail("消息内容不能为空");
                JSONObject o = find("orders", b.getString("objId"));
                int me = u.getIntValue("id"), to;
                if (o == null) throw fail("会话不存在");
                if (o.getIntValue("user") == me) to = o.getIntValue("winner");
                else if (o.getIntValue("winner") == me) to = o.getIntValue("user");
                else throw fail("无权在该会话发消息");
                if (to == 0) throw fail("订单尚未分配出票员");
                messages.add(obj("objId", o.getString("id"), "from", me, "to", to, "content", content, "at", System.currentTimeMillis(), "read", false));
                return "发送成功";
            }
            case "getAppShareContent": {
                JSONObject u = tok == null ? null : me(tok);
                int type = b.getIntValue("type");
                if (type != 1 && type != 2) throw fail("分享类型不正确");
                JSONObject m = type == 1 ? movie(b.getString("movieId")) : null;
                String code = u == null ? "" : u.getString("invitationCode");
                return obj("posterUrl", url(settings.getString("poster")), "qrCodeUrl", base + "/img/qr-" + (code.isEmpty() ? "app" : code) + ".png",
                        "movieUrl", m == null ? null : url(m.getString("pic")), "movieName", m == null ? null : m.get("name"),
                        "invitationCode", code, "title", settings.get("shareTitle"), "desc", settings.get("shareDesc"));
            }
            case "loadSharePic": {
                JSONObject u = tok == null ? null : me(tok);
                JSONObject m = b.containsKey("movieId") ? movie(b.getString("movieId")) : null;
                String code = u == null ? "" : "code=" + u.getString("invitationCode");
                String page = m == null ? settings.getString("page") : settings.getString("moviePage") + "?id=" + m.getString("id");
                return obj("picUrl", url(m == null ? settings.getString("poster") : m.getString("pic")),
                        "title", m == null ? settings.get("shareTitle") : "《" + m.getString("name") + "》正在热映，一起去看吧",
                        "desc", settings.get("shareDesc"),
                        "pageParam", code.isEmpty() ? page : page + (m == null ? "?" : "&") + code);
            }
            case "getAdvertisement": {
                int pos = Integer.parseInt(arg);
                return table("ads").stream().filter(a -> a.getIntValue("position") == pos)
                        .map(a -> obj("imageUrl", url(a.getString("imageUrl")), "path", a.get("path"))).collect(Collectors.toList());
            }
            case "getToken": {
                String t = uid();
                submits.add(t);
                return obj("token", t);
            }
            case "getAliOssSignInfo": {
                JSONObject u = supplier(tok);
                return obj("endpoint", base, "bucketName", settings.get("bucket"), "accessKeyId", "STS." + uid().substring(16),
                        "accessKeySecret", uid(), "securityToken", uid() + uid(), "dir", "coupon/" + u.get("id"));
            }
            // 用户订单
            case "createOrder": {
                JSONObject u = me(tok);
                useToken(b.getString("token"));
                Show s = show(b.getString("showId"));
                if (!s.at.isAfter(LocalDateTime.now())) throw fail("该场次已停止售票");
                JSONArray seats = b.getJSONArray("seats");
                if (seats == null || seats.isEmpty()) throw fail("请选择座位");
                if (seats.size() > 6) throw fail("每单最多选择6个座位");
                Set<String> lk = locked(s.id);
                List<String> keys = new ArrayList<>();
                for (JSONObject seat : rows(seats)) {
                    int r = seat.getIntValue("row"), c = seat.getIntValue("column");
                    if (r < 1 || r > s.t.getIntValue("rows") || c < 1 || c > s.t.getIntValue("cols")) throw fail("座位不存在");
                    if (lk.contains(r + "_" + c) || keys.contains(r + "_" + c)) throw new Err(40020, r + "排" + c + "座已售出，请重新选座");
                    keys.add(r + "_" + c);
                }
                lk.addAll(keys);
                int id = rows(orders).stream().mapToInt(o -> o.getIntValue("id")).max().orElse(0) + 1;
                long now = System.currentTimeMillis();
                JSONObject o = obj("id", id, "orderNo", orderNo(id, now), "user", u.get("id"), "showId", s.id, "seats", new JSONArray(new ArrayList<>(keys)),
                        "status", 0, "price", s.t.get("price"), "createAt", now, "payAt", 0L, "drawAt", 0L, "cancelAt", 0L,
                        "acceptAdjust", b.getBooleanValue("acceptAdjust"),
                        "alt", picked(b.getJSONArray("agreeList"), b.getJSONArray("candidateList")), "quotes", new JSONObject(), "firstQuoteAt", 0L, "coupons", new JSONArray());
                orders.add(o);
                return obj("id", id, "orderNo", o.get("orderNo"));
            }
            case "loadOrderDetail":
                return details(myOrder(me(tok), arg), 0);
            case "payWeChatApp":
            case "movieTicketWxPay": {
                JSONObject u = me(tok);
                useToken(b.getString("token"));
                JSONObject o = myOrder(u, name.equals("payWeChatApp") ? b.getString("orderId") : arg);
                if (o.getIntValue("status") != 0) throw fail("该订单无需支付");
                if (b.containsKey("message")) o.put("remark", b.getString("message"));
                String nonce = uid(), ts = "" + System.currentTimeMillis() / 1000, prepay = "wx" + LocalDateTime.now().format(NO) + uid().substring(16);
                String sign = md5(("appid=" + settings.getString("wxAppId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + settings.getString("wxMchId")
                        + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + settings.getString("wxKey")).getBytes(UTF_8)).toUpperCase();
                return obj("appId", settings.get("wxAppId"), "partnerId", settings.get("wxMchId"), "prepayId", prepay, "packageValue", "Sign=WXPay",
                        "nonceStr", nonce, "timeStamp", ts, "sign", sign);
            }
            case "cancelOrder": {
                JSONObject u = me(tok);
                useToken(b.getString("token"));
                JSONObject o = myOrder(u, arg);
                if (!canCancel(o)) throw fail("当前订单不可取消");
                o.put("status", -5);
                o.put("cancelAt", System.currentTimeMillis());
                o.put("refundCause", b.getString("refundCause"));
                o.put("refundRemark", b.getString("refundRemark"));
                locked(o.getString("showId")).removeAll(o.getJSONArray("seats").toJavaList(String.class));
                return obj("success", true);
            }
            case "drawListByOrderId":
                return coupons(myOrder(me(tok), b.getString("orderId")));
            case "loadUserOrderList": {
                int me = me(tok).getIntValue("id");
                return page(rows(orders).stream().filter(o -> o.getIntValue("user") == me && (!b.containsKey("status") || o.getIntValue("status") == b.getIntValue("status")))
                        .sorted(Comparator.comparingLong(o -> -o.getLongValue("createAt"))).map(o -> details(o, 0)).collect(Collectors.toList()), b);
            }
            case "selfOrderStatistics": {
                int me = me(tok).getIntValue("id");
                int canceled = 0, wait = 0, drawed = 0;
                for (JSONObject o : rows(orders))
                    if (o.getIntValue("user") == me) {
                        int st = o.getIntValue("status");
                        if (st == -5) canceled++;
                        else if (st == 5) wait++;
                        else if (st == 10) drawed++;
                    }
                return obj("canceled", canceled, "waitDraw", wait, "drawed", drawed);
            }
            // 出票员（供应商）
            case "mySupplierOrderStatisticsInfo": {
                int me = supplier(tok).getIntValue("id");
                long unread = rows(messages).stream().filter(m -> m.getIntValue("to") == me && !m.getBooleanValue("read")).count();
                return obj("grableCount", "" + supplierOrders(me, -10000, false).size(), "winCount", "" + supplierOrders(me, 5, true).size(), "unReadMessageCount", "" + unread);
            }
            case "getSupplierGrableOrders":
                return supplierList(supplier(tok), b, -10000, false);
            case "getSupplierBiddingOrders":
                return supplierList(supplier(tok), b, b.getIntValue("drawStatus"), false);
            case "getSupplierOrders": {
                String ds = b.getString("drawStatus");
                return supplierList(supplier(tok), b, ds == null || ds.isEmpty() ? 1 : Integer.parseInt(ds), true);
            }
            case "getSupplierOrderDetails": {
                JSONObject u = supplier(tok), o = find("orders", arg);
                if (o == null || o.getIntValue("status") == 0) throw fail("订单不存在");
                return details(o, u.getIntValue("id"));
            }
            case "supplierQuoted":
            case "updateQuoted":
            case "cancelQuoted": {
                String me = supplier(tok).getString("id");
                JSONObject o = find("orders", b.getString("orderId"));
                if (o == null || o.getIntValue("status") == 0) throw fail("订单不存在");
                if (o.getIntValue("status") != 5 || o.getIntValue("winner") != 0) throw fail("该订单已结束竞价");
                JSONObject quotes = o.getJSONObject("quotes");
                boolean has = quotes.containsKey(me);
                if (name.equals("supplierQuoted") == has) throw fail(has ? "您已报价，请修改报价" : "您还未报价");
                if (name.equals("cancelQuoted")) {
                    quotes.remove(me);
                    o.put("firstQuoteAt", quotes.values().stream().mapToLong(q -> ((JSONObject) q).getLongValue("at")).min().orElse(0));
                    return "已撤销报价";
                }
                BigDecimal price;
                try {
                    price = new BigDecimal(b.getString("quotedPrice").trim());
                } catch (RuntimeException e) {
                    throw fail("报价金额不正确");
                }
                if (price.signum() <= 0) throw fail("报价金额不正确");
                long now = System.currentTimeMillis();
                quotes.put(me, obj("price", price.toPlainString(), "at", has ? quotes.getJSONObject(me).getLongValue("at") : now));
                if (o.getLongValue("firstQuoteAt") == 0) o.put("firstQuoteAt", now);
                return has ? "修改报价成功" : "报价成功";
            }
            case "postBatchSave": {
                int me = supplier(tok).getIntValue("id");
                JSONObject o = find("orders", b.getString("orderId"));
                if (o == null || o.getIntValue("winner") != me) throw fail("订单不存在");
                if (o.getIntValue("status") != 5 && o.getIntValue("status") != 10) throw fail("当前订单不可出票");
                JSONArray in = b.getJSONArray("coupons");
                if (in == null || in.isEmpty()) throw fail("请上传券码图片");
                int next = rows(orders).stream().flatMap(x -> rows(x.getJSONArray("coupons")).stream()).mapToInt(c -> c.getIntValue("couponCodeId")).max().orElse(0);
                JSONArray out = new JSONArray();
                for (JSONObject c : rows(in)) {
                    String img = c.getString("couponCodeImageUrl"), id = c.getString("couponCodeId");
                    if (img == null || img.isEmpty()) throw fail("券码图片地址为空");
                    out.add(obj("couponCodeId", id == null || id.isEmpty() ? "" + ++next : id, "couponCode", "", "validCode", "", "couponCodeImageUrl", img));
                }
                o.put("coupons", out);
                if (o.getIntValue("status") == 5) {
                    o.put("status", 10);
                    o.put("drawAt", System.currentTimeMillis());
                }
                return new JSONArray();
            }
            default:
                throw new Err(40400, "接口不存在：" + name);
        }
    }

    // ---- 用户与令牌 ----

    private JSONObject me(String tok) {
        if (tok == null) throw new Err(40300, "请先登录");
        long[] a = access.get(tok);
        if (a == null || a[1] < System.currentTimeMillis()) throw new Err(TOKEN_EXPIRED, "token过期");
        return user((int) a[0]);
    }

    private JSONObject supplier(String tok) {
        JSONObject u = me(tok);
        if (!u.getJSONArray("roles").contains("supplier")) throw new Err(40300, "您还不是出票员");
        return u;
    }

    private JSONObject login(JSONObject u, boolean fresh) {
        String at = uid(), rt = uid();
        access.put(at, new long[]{u.getIntValue("id"), System.currentTimeMillis() + tokenMillis});
        refresh.put(rt, u.getIntValue("id"));
        return obj("accessToken", at, "refreshToken", rt, "isNewUser", fresh);
    }

    private JSONObject newUser(JSONObject u) {
        int id = rows(users).stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1;
        u.putAll(obj("id", id, "password", "", "level", 0, "invitationCode", String.format("QZ%04d", id), "befId", "",
                "roles", new JSONArray(Collections.singletonList("user")), "createAt", System.currentTimeMillis()));
        users.add(u);
        return u;
    }

    private void useToken(String t) {
        if (t == null || !submits.remove(t)) throw fail("请求已失效，请勿重复提交");
    }

    private void checkCode(String mobile, int scene, String code) {
        if (code == null || !code.equals(sms.get(mobile + "#" + scene))) throw fail("验证码错误");
        sms.remove(mobile + "#" + scene);
    }

    private static String mobile(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw fail("手机号格式不正确");
        return m;
    }

    private static String openId(JSONObject b) {
        String id = b.getString("openId");
        if (id == null || id.isEmpty()) throw fail("微信授权失败");
        return id;
    }

    private JSONObject user(int id) {
        return find("users", id);
    }

    private JSONObject by(String key, String v) {
        return v == null ? null : rows(users).stream().filter(u -> v.equals(u.getString(key))).findFirst().orElse(null);
    }

    private JSONObject byOpenId(String openId) {
        return rows(users).stream().filter(u -> u.getJSONObject("wx") != null && openId.equals(u.getJSONObject("wx").getString("openId"))).findFirst().orElse(null);
    }

    private List<JSONObject> fans(JSONObject u) {
        return rows(users).stream().filter(f -> u.getString("id").equals(f.getString("befId")))
                .sorted(Comparator.comparingLong(f -> -f.getLongValue("createAt"))).collect(Collectors.toList());
    }

    private JSONObject mes(JSONObject m, int who) {
        JSONObject u = user(who), wx = u.getJSONObject("wx");
        return obj("objId", m.get("objId"), "fromUserName", u.get("nickname"), "fromUserWxHeadImgUrl", wx == null ? null : url(wx.getString("wxHeadImgUrl")),
                "content", m.get("content"), "fromUserId", who);
    }

    // ---- 场次 ----

    /** 一个场次：模板 + 开场时间，id 为 <模板id>-yyyyMMdd-HHmm */
    private final class Show {
        final String id;
        final JSONObject t, cinema, movie;
        final LocalDateTime at;

        Show(JSONObject t, LocalDateTime at) {
            this.t = t;
            this.at = at;
            id = t.getString("id") + "-" + at.format(SID);
            cinema = find("cinemas", t.get("cinema"));
            movie = find("movies", t.get("movie"));
        }
    }

    private Show show(String id) {
        int i = id == null ? -1 : id.indexOf('-');
        JSONObject t = i < 0 ? null : find("shows", id.substring(0, i));
        try {
            if (t != null) return new Show(t, LocalDateTime.parse(id.substring(i + 1), SID));
        } catch (RuntimeException ignored) {
        }
        throw fail("场次不存在");
    }

    /** 未开场的场次，按开场时间排序；参数为 null 表示不限 */
    private List<Show> shows(String cinemaId, String movieId, String cityId, LocalDate day) {
        List<Show> r = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject t : table("shows")) {
            if (cinemaId != null && !cinemaId.equals(t.getString("cinema")) || movieId != null && !movieId.equals(t.getString("movie"))
                    || cityId != null && !cityId.equals(find("cinemas", t.get("cinema")).getString("cityId"))) continue;
            for (Object off : t.getJSONArray("days")) {
                LocalDate d = LocalDate.now().plusDays(((Number) off).longValue());
                if (day != null && !day.equals(d)) continue;
                for (Object tm : t.getJSONArray("times")) {
                    Show s = new Show(t, LocalDateTime.of(d, LocalTime.parse((String) tm)));
                    if (s.at.isAfter(now)) r.add(s);
                }
            }
        }
        r.sort(Comparator.comparing(s -> s.at));
        return r;
    }

    private List<LocalDate> days(String movieId, String cinemaId, String cityId) {
        return shows(cinemaId, movieId, cityId, null).stream().map(s -> s.at.toLocalDate()).distinct().collect(Collectors.toList());
    }

    /** 第 index 个放映日（与 getDate 返回的列表同序） */
    private LocalDate dayAt(String movieId, String cinemaId, String cityId, int index) {
        List<LocalDate> d = days(movieId, cinemaId, cityId);
        return index >= 0 && index < d.size() ? d.get(index) : LocalDate.MIN;
    }

    private Set<String> locked(String showId) {
        return locked.computeIfAbsent(showId, k -> new HashSet<>(show(k).t.getJSONArray("sold").toJavaList(String.class)));
    }

    private JSONObject movie(String id) {
        JSONObject m = find("movies", id);
        if (m == null) throw fail("影片不存在");
        return m;
    }

    private JSONObject movieBean(JSONObject m) {
        JSONObject r = obj();
        for (String k : new String[]{"id", "name", "grade", "like", "director", "cast", "duration", "filmType", "versionTypes", "status"}) r.put(k, m.get(k));
        r.put("pic", url(m.getString("pic")));
        return r;
    }

    private JSONObject city(JSONObject c) {
        return obj("id", c.get("id"), "name", c.get("name"), "letter", c.get("letter"));
    }

    // ---- 订单 ----

    /** 竞价到期后最低报价中标；已出票且已开场的订单交易成功 */
    private void settle() {
        long now = System.currentTimeMillis();
        for (JSONObject o : rows(orders)) {
            int st = o.getIntValue("status");
            JSONObject quotes = o.getJSONObject("quotes");
            if (st == 5 && o.getIntValue("winner") == 0 && !quotes.isEmpty() && now - o.getLongValue("firstQuoteAt") >= bidMillis)
                o.put("winner", Integer.parseInt(quotes.entrySet().stream().min(Comparator.comparing((Map.Entry<String, Object> e) ->
                        new BigDecimal(((JSONObject) e.getValue()).getString("price"))).thenComparingLong(e -> ((JSONObject) e.getValue()).getLongValue("at"))).get().getKey()));
            if (st == 10 && show(o.getString("showId")).at.isBefore(LocalDateTime.now())) o.put("status", 15);
        }
    }

    private JSONObject myOrder(JSONObject u, String id) {
        JSONObject o = find("orders", id);
        if (o == null || o.getIntValue("user") != u.getIntValue("id")) throw fail("订单不存在");
        return o;
    }

    private static boolean canCancel(JSONObject o) {
        return o.getIntValue("status") == 0 || o.getIntValue("status") == 5;
    }

    /** 出票员视角的状态：-10000 待报价，0 竞标中，5 待出票，10 已出票，-5 已取消/已退款，-6 未中标 */
    private static int drawStatus(JSONObject o, int sup) {
        int st = o.getIntValue("status"), winner = o.getIntValue("winner");
        if (st == -5) return -5;
        if (winner == sup) return st >= 10 ? 10 : 5;
        if (winner != 0) return -6;
        return o.getJSONObject("quotes").containsKey("" + sup) ? 0 : -10000;
    }

    /** won：中标单按 drawStatus 筛（1 = 全部）；否则未中标单：-10000 待报价，0 竞标中，-5 已取消（含 -6 未中标） */
    private List<JSONObject> supplierOrders(int sup, int wanted, boolean won) {
        return rows(orders).stream().filter(o -> {
            int ds = drawStatus(o, sup);
            if (o.getIntValue("status") == 0 || won != (o.getIntValue("winner") == sup)) return false;
            if (won) return wanted == 1 || ds == wanted;
            return wanted == -5 ? o.getJSONObject("quotes").containsKey("" + sup) && (ds == -5 || ds == -6) : ds == wanted;
        }).sorted(Comparator.comparingLong(o -> -o.getLongValue("payAt"))).collect(Collectors.toList());
    }

    private List<JSONObject> supplierList(JSONObject u, JSONObject b, int wanted, boolean won) {
        int sup = u.getIntValue("id");
        return page(supplierOrders(sup, wanted, won).stream().map(o -> details(o, sup)).collect(Collectors.toList()), b);
    }

    private JSONArray coupons(JSONObject o) {
        JSONArray r = new JSONArray();
        for (JSONObject c : rows(o.getJSONArray("coupons"))) {
            JSONObject x = c.clone();
            x.put("couponCodeImageUrl", url(c.getString("couponCodeImageUrl")));
            r.add(x);
        }
        return r;
    }

    /** OrderDetails；sup 非 0 时附出票员视角的字段 */
    private JSONObject details(JSONObject o, int sup) {
        Show s = show(o.getString("showId"));
        int st = o.getIntValue("status"), n = o.getJSONArray("seats").size(), winner = o.getIntValue("winner");
        BigDecimal price = new BigDecimal(o.getString("price"));
        JSONObject quotes = o.getJSONObject("quotes"), win = winner == 0 ? null : quotes.getJSONObject("" + winner);
        long mins = Duration.between(LocalDateTime.now(), s.at).toMinutes();
        LongSummaryStatistics draw = rows(orders).stream().filter(x -> x.getLongValue("drawAt") > 0)
                .mapToLong(x -> (x.getLongValue("drawAt") - x.getLongValue("payAt")) / MIN).summaryStatistics();
        JSONObject d = obj("id", o.get("id"), "orderNo", o.get("orderNo"), "status", st,
                "statusDesc", st == 0 ? "待支付" : st == 5 ? "待出票" : st == 10 ? "已出票" : st == 15 ? "交易成功" : "已取消",
                "pic", url(s.movie.getString("pic")), "filmName", s.movie.get("name"), "showTime", s.at.format(SHOW),
                "versionTypes", s.t.get("type"), "cinemaName", s.cinema.get("name"), "hallName", s.t.get("hall"),
                "seatsDesc", o.getJSONArray("seats").toJavaList(String.class).stream().map(k -> k.replace("_", "排") + "座").collect(Collectors.joining(" ")),
                "alternateSeatsRegionDesc", o.getString("alt"), "userRemark", Objects.toString(o.getString("remark"), ""),
                "unitPrice", price.toPlainString(), "seatsCount", n, "totalPrice", price.multiply(BigDecimal.valueOf(n)).toPlainString(),
                "createTime", time(o.getLongValue("createAt")), "paymentTime", time(o.getLongValue("payAt")), "drawTime", time(o.getLongValue("drawAt")),
                "supplierName", winner == 0 ? "" : user(winner).get("nickname"),
                "durationOfDraw", draw.getCount() == 0 ? "30分钟" : Math.max(1, Math.round(draw.getAverage())) + "分钟",
                "grabBillStatus", winner == 0 ? 0 : 10, "isCanUserCancel", canCancel(o),
                "marketUnitPrice", s.t.get("market"), "proposalPrice", price.subtract(new BigDecimal(s.t.getString("commission"))).toPlainString(),
                "isAcceptAdjust", o.getBooleanValue("acceptAdjust"),
                "distanceToShow", mins < 0 ? "已开场" : mins >= 1440 ? "距开场" + mins / 1440 + "天" + mins % 1440 / 60 + "小时" : "距开场" + mins / 60 + "小时" + mins % 60 + "分",
                "cinemaCity", find("cities", s.cinema.get("cityId")).get("name"), "cinemaAddr", s.cinema.get("address"), "coupons", coupons(o));
        if (sup != 0) {
            int ds = drawStatus(o, sup);
            JSONObject mine = quotes.getJSONObject("" + sup);
            d.put("drawStatus", ds);
            d.put("drawStatusDesc", ds == -10000 ? "待报价" : ds == 0 ? "竞标中" : ds == 5 ? "待出票" : ds == 10 ? "已出票"
                    : ds == -6 ? "未中标" : winner == sup ? "已退款" : "已取消");
            d.put("quotedPrice", mine == null ? "" : new BigDecimal(mine.getString("price")).multiply(BigDecimal.valueOf(n)).toPlainString());
            d.put("supplierQuotedUnitPrice", mine == null ? "" : mine.getString("price"));
        } else if (win != null) {
            d.put("supplierQuotedUnitPrice", win.getString("price"));
        }
        return d;
    }

    /** 勾选且可选（未禁用）的候补座位与区域 */
    private static String picked(JSONArray... lists) {
        return Arrays.stream(lists).filter(Objects::nonNull).flatMap(l -> rows(l).stream()).filter(a -> (a.getBooleanValue("selected") || a.getBooleanValue("isSelected")) && !a.getBooleanValue("disabled") && !a.getBooleanValue("isDisabled"))
                .map(a -> a.getString("name")).collect(Collectors.joining("、"));
    }

    private static String orderNo(int id, long at) {
        return "QZ" + LocalDateTime.ofInstant(Instant.ofEpochMilli(at), ZoneId.systemDefault()).format(NO) + id;
    }

    // ---- 工具 ----

    @SuppressWarnings("unchecked")
    private static List<JSONObject> rows(JSONArray a) {
        return (List<JSONObject>) (List<?>) a;
    }

    private List<JSONObject> table(String name) {
        return rows(db.getJSONArray(name));
    }

    private JSONObject find(String table, Object id) {
        String s = String.valueOf(id);
        return table(table).stream().filter(r -> s.equals(r.getString("id"))).findFirst().orElse(null);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static <T> List<T> page(List<T> l, JSONObject b) {
        int size = b.getIntValue("pageSize") > 0 ? b.getIntValue("pageSize") : 20, from = (Math.max(b.getIntValue("pageIndex"), 1) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** 请求里的 lon/lat 到 c 的距离（公里），无法解析时为 NaN */
    private static double km(JSONObject b, JSONObject c) {
        double lon, lat;
        try {
            lon = Double.parseDouble(b.getString("lon"));
            lat = Double.parseDouble(b.getString("lat"));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
        double dLat = Math.toRadians(c.getDoubleValue("lat") - lat), dLon = Math.toRadians(c.getDoubleValue("lon") - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.getDoubleValue("lat"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static boolean isToday(long at) {
        return at > 0 && Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    private static String time(long at) {
        return at == 0 ? "" : LocalDateTime.ofInstant(Instant.ofEpochMilli(at), ZoneId.systemDefault()).format(TIME);
    }

    /** 数据里的 /img/... 相对地址补成本服务的绝对地址 */
    private String url(String p) {
        return p != null && p.startsWith("/") ? base + p : p;
    }

    /** OSS 对象键：路径式请求去掉开头的 bucket 段 */
    private String key(String path) {
        String bucket = "/" + settings.getString("bucket") + "/";
        return path.startsWith(bucket) ? path.substring(bucket.length() - 1) : path;
    }

    private static String uid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(byte[] in) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(in)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 占位图：按路径取色的两色块 PNG */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int c = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 160; y++)
            for (int x = 0; x < 120; x++) img.setRGB(x, y, y < 110 ? c : ~c & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
