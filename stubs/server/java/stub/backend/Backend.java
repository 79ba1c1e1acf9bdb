// Stand-in for the app's backend: the routing table and the in-memory state behind
// BackendServer, written from this project's callers (com.zennoria.ugirls.service and the screens
// that parse their data). State is seeded from backend-data.json and changed only by requests;
// nothing is written to disk. Payment is billing: orders are created unpaid and no call makes a
// user VIP.
package stub.backend;

import com.zennoria.ugirls.util.StringUtils;
import com.zz.sdk.crypto.Md5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class Backend {

    /** One request: route ("<path>" or "<path>?ac=<ac>"), query, decrypted p, multipart parts. */
    public static class Req {
        String route;
        Map<String, String> query = new HashMap<>();
        JSONObject params = new JSONObject();
        Map<String, String> form = new HashMap<>();
        byte[] file;
        String fileName;

        /** A field from p, else the multipart form, else the query string; null when absent. */
        String str(String key) {
            if (params.has(key)) {
                return params.optString(key);
            }
            return form.containsKey(key) ? form.get(key) : query.get(key);
        }

        int num(String key) {
            String s = str(key);
            return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
        }
    }

    private interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    private static final String S = "meinv_web_spring-1.0/";
    private static final String W = "meinv_web/";
    private static final int GIRL_PAGE = 10, MV_PAGE = 10, SHEQU_PAGE = 16, MSG_PAGE = 10, COMMENT_PAGE = 20;

    private final String base;
    private final JSONObject seed;
    private final JSONObject app;
    private final Random random = new Random();
    private int seq = 10000;

    private final Map<Integer, JSONObject> girls = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> mvs = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> huati = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> girlComments = new ArrayList<>();
    private final List<JSONObject> huatiComments = new ArrayList<>();
    private final Map<Integer, Set<String>> zans = new HashMap<>();
    private final Map<String, LinkedList<Integer>> likes = new HashMap<>();
    private final Map<String, LinkedList<Integer>> history = new HashMap<>();
    private final Map<String, Set<Integer>> readMessages = new HashMap<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> analytics = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** The routing table: path (+ "?ac=") -> handler. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    {
        route(S + "init_2", this::init);
        route(S + "app_update_2", this::appUpdate);
        route(S + "feekback_add", this::feedback);
        route(S + "recommend_get_2", this::recommend);
        route(S + "girls_get_2", this::girls);
        route(S + "girls_list_get_2", this::girlImages);
        route(S + "girls_get_by_user_like_2", r -> userGirls(r, likes));
        route(S + "update_user_like_girl_2", this::toggleLike);
        route(S + "girls_get_by_user_history_2", r -> userGirls(r, history));
        route(S + "update_user_history_girl_2", this::addHistory);
        route(S + "girls_comment_get", this::girlComments);
        route(S + "girls_comment_add", this::addGirlComment);
        route(S + "huati_comment_get", this::huatiComments);
        route(S + "huati_comment_send", this::addHuatiComment);
        route(S + "huati_comment_zan", this::zanHuatiComment);
        route(S + "get_system_message_by_user_2", r -> messages(r, false));
        route(S + "get_system_message_by_user_unread_2", r -> messages(r, true));
        route(S + "read_system_message_by_user_2", this::readMessages);
        route(S + "get_mv_by_tag_2", this::mvs);
        route(S + "order_create_3", this::createOrder);
        route(S + "order_getmy_2", this::myOrders);
        route(S + "pay_get_method", this::payMethods);
        route(S + "get_recharge_level_2", this::rechargeLevels);
        route(S + "get_recharge_taobao_2", this::taobao);
        route(S + "shequ_get", r -> shequ(r, null));
        route(S + "shequ_get_by_user", r -> shequ(r, r.str("user_id")));
        route(S + "user_address_add", this::addAddress);
        route(S + "user_address_get", this::addresses);
        route(S + "user_address_update", this::updateAddress);
        route(S + "account_login_2", this::login);
        route(S + "account_register_2", this::register);
        route(S + "get_user_vip_info_2", this::vipInfo);
        route(S + "user_pwd_update", this::pwdUpdate);
        route(S + "user_update_avart_file", this::uploadAvatar);
        route(W + "user?ac=login_sdk", this::loginSdk);
        route(W + "user?ac=get_mv_list_by_girlid", this::mvListByGirl);
        route(W + "user?ac=order_urgent", this::orderUrgent);
        route(W + "analy?ac=app_init", this::analytics);
        route(W + "analy?ac=show_login", this::analytics);
        route(W + "analy?ac=show_recharge", this::analytics);
    }

    Backend(String base, InputStream data) throws Exception {
        this.base = base;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = data.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        data.close();
        seed = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        app = seed.getJSONObject("app");
        for (JSONObject g : list(seed, "girls")) {
            girls.put(g.getInt("girlId"), g);
        }
        for (JSONObject m : list(seed, "mvs")) {
            mvs.put(m.getInt("mvId"), m);
        }
        for (JSONObject h : list(seed, "huati")) {
            huati.put(h.getInt("id"), h);
        }
        for (JSONObject u : list(seed, "users")) {
            u.put("id", Integer.parseInt(u.getString("userId")));
            u.put("avatar", "img/avatar_" + u.getString("userId") + ".png");
            u.put("loginType", "account");
            users.put(u.getString("userId"), u);
        }
        girlComments.addAll(list(seed, "girlComments"));
        huatiComments.addAll(list(seed, "huatiComments"));
    }

    private void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** The envelope for a request, or null when no route matches. */
    synchronized JSONObject answer(Req r) {
        Handler handler = routes.get(r.route);
        if (handler == null) {
            return null;
        }
        try {
            return handler.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            return fail("服务器错误：" + e);
        }
    }

    /** Bytes of an uploaded avatar at this path (e.g. "img/upload_10001_10002.jpg"), else null. */
    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    // ---- envelope and helpers ----

    /** code 0; data is sent as a JSON string holding the JSON text (or "" when there is none). */
    private static JSONObject ok(String msg, Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", data == null ? "" : data.toString());
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 1).put("msg", msg).put("data", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String url(String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    private static List<JSONObject> list(JSONObject o, String key) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int pageIndex, int size) {
        int from = Math.max(pageIndex, 1) * size - size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(from + size, all.size()));
    }

    private static JSONArray array(List<JSONObject> items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) {
            a.put(o);
        }
        return a;
    }

    private static boolean has(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optInt(i) == v) {
                return true;
            }
        }
        return false;
    }

    private static String joined(JSONArray a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            sb.append(i == 0 ? "" : ",").append(a.optInt(i));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Decodes the \\uXXXX text the client sends for its escaped fields (the app's own decoder). */
    private static String unesc(String s) {
        return StringUtils.unicode2String(s);
    }

    // ---- beans, in the shapes the services parse ----

    private JSONObject girlBean(JSONObject g, String userId) throws Exception {
        int id = g.getInt("girlId");
        return new JSONObject().put("girlId", id).put("countryId", g.optInt("countryId", 1))
                .put("girlTitle", g.getString("title")).put("girlIcon", url("img/g" + id + "_cover.png"))
                .put("girlLength", g.getInt("images")).put("girlHot", g.optString("hot")).put("readNum", g.optInt("readNum"))
                .put("girlPrice", 0).put("girlVipLevel", g.getInt("vipLevel")).put("tagId", joined(g.getJSONArray("tags")))
                .put("isLiked", isLiked(userId, id));
    }

    private JSONObject recommendGirl(int girlId, int id) throws Exception {
        JSONObject g = girls.get(girlId);
        return new JSONObject().put("id", id).put("girlId", girlId).put("girlTitle", g.getString("title"))
                .put("girlIcon", url("img/g" + girlId + "_cover.png")).put("vipLevel", g.getInt("vipLevel"));
    }

    private JSONObject mvBean(JSONObject m) throws Exception {
        int id = m.getInt("mvId");
        return new JSONObject().put("mvId", id).put("countryId", m.optInt("countryId", 1)).put("mvTitle", m.getString("title"))
                .put("mvIcon", url("img/mv_" + id + ".png")).put("mvLength", m.getInt("length")).put("mvHot", "")
                .put("readNum", 0).put("mvPrice", 0).put("mvCreatetime", m.getString("time"))
                .put("mvVipLevel", m.getInt("vipLevel")).put("tagId", joined(m.getJSONArray("tags")))
                .put("mvUrl", url("mv/" + id + ".mp4"));
    }

    private JSONObject huatiBean(JSONObject h) throws Exception {
        int id = h.getInt("id");
        int comments = 0;
        for (JSONObject c : huatiComments) {
            comments += c.getInt("huatiId") == id ? 1 : 0;
        }
        return new JSONObject().put("id", id).put("huatiTitle", h.getString("title")).put("huatiDes", h.getString("des"))
                .put("huatiImage", url(h.getString("image"))).put("readNumber", h.getInt("readNumber"))
                .put("commentNumber", comments).put("huatiCreateTime", h.getString("time"));
    }

    private JSONObject userBean(JSONObject u) throws Exception {
        return new JSONObject().put("id", u.getInt("id")).put("sdkuid", u.optString("sdkuid"))
                .put("loginType", u.optString("loginType")).put("userId", u.getString("userId"))
                .put("username", u.optString("username")).put("phone", "").put("vipLevelId", u.optInt("vipLevelId"))
                .put("userState", 0).put("userNologinDes", "").put("userJifen", 0)
                .put("userNickname", u.getString("nickname")).put("userAvart", url(u.getString("avatar")));
    }

    private String avatarOf(String userId) {
        JSONObject u = userId == null ? null : users.get(userId);
        return url(u != null ? u.optString("avatar") : app.optString("defaultAvatar"));
    }

    private String nameOf(String userId) {
        JSONObject u = userId == null ? null : users.get(userId);
        return u != null ? u.optString("username") : "";
    }

    private boolean isLiked(String userId, int girlId) {
        return userId != null && likes.containsKey(userId) && likes.get(userId).contains(girlId);
    }

    // ---- app, home, analytics, feedback ----

    private JSONObject init(Req r) throws Exception {
        JSONObject info = new JSONObject().put("appVersionCode", app.getInt("appVersionCode"))
                .put("appVersionName", app.getString("appVersionName")).put("isDebug", app.getInt("isDebug"))
                .put("isPay", app.getInt("isPay")).put("isMvShow", app.getInt("isMvShow"))
                .put("isHuatiShow", app.getInt("isHuatiShow")).put("channel", app.getString("channel"))
                .put("hostUrl", base + W);
        return ok("", new JSONObject().put("appInfo", info).put("tagsImage", tags("tagsImage"))
                .put("tagsMv", tags("tagsMv")).put("aboutHint", app.getString("aboutHint")));
    }

    private JSONArray tags(String key) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : list(seed, key)) {
            out.put(new JSONObject(t.toString()).put("tagIcon", url(t.getString("tagIcon"))));
        }
        return out;
    }

    /** Offers the update only when the seeded version is newer than the caller's. */
    private JSONObject appUpdate(Req r) throws Exception {
        if (app.getInt("appVersionCode") <= r.num("app_version_code")) {
            return fail("已是最新版本");
        }
        return ok("", new JSONObject().put("appVersion", app.getInt("appVersionCode"))
                .put("appPackageName", app.getString("appPackageName")).put("appUrl", url(app.getString("appUrl")))
                .put("appLocalPath", ""));
    }

    private JSONObject recommend(Req r) throws Exception {
        String userId = r.str("user_id");
        JSONObject home = seed.getJSONObject("home");
        JSONObject data = new JSONObject();
        JSONArray banner = new JSONArray();
        JSONArray ids = home.getJSONArray("banner");
        for (int i = 0; i < ids.length(); i++) {
            banner.put(recommendGirl(ids.getInt(i), i + 1).put("mvId", 0).put("recommendType", 1).put("mvUrl", "")
                    .put("state", 1));
        }
        data.put("recommend", banner);
        JSONArray hot = new JSONArray();
        ids = home.getJSONArray("hot");
        for (int i = 0; i < ids.length(); i++) {
            hot.put(girlBean(girls.get(ids.getInt(i)), userId));
        }
        data.put("hotImages", hot);
        List<JSONObject> newest = new ArrayList<>(girls.values());
        Collections.reverse(newest);
        JSONArray fresh = new JSONArray();
        for (JSONObject g : newest.subList(0, Math.min(home.getInt("newCount"), newest.size()))) {
            fresh.put(girlBean(g, userId));
        }
        data.put("newImages", fresh);
        JSONArray hotMv = new JSONArray();
        ids = home.getJSONArray("hotMv");
        for (int i = 0; i < ids.length(); i++) {
            hotMv.put(mvBean(mvs.get(ids.getInt(i))));
        }
        data.put("hotMv", hotMv);
        JSONArray picks = new JSONArray();
        ids = home.getJSONArray("recommend");
        for (int i = 0; i < ids.length(); i++) {
            picks.put(recommendGirl(ids.getInt(i), i + 1));
        }
        data.put("recommendGirlsBeans", picks);
        JSONObject week = home.getJSONObject("week");
        JSONArray weekGirls = new JSONArray();
        ids = week.getJSONArray("girls");
        for (int i = 0; i < ids.length(); i++) {
            weekGirls.put(recommendGirl(ids.getInt(i), i + 1));
        }
        data.put("recommendWeekBean", new JSONObject().put("id", week.getInt("id")).put("title", week.getString("title"))
                .put("des", week.getString("des")).put("state", 1).put("recommendGirlsIds", joined(ids))
                .put("recommendGirlsByWeekBeans", weekGirls));
        data.put("hotHuaTi", huatiBean(huati.get(home.getInt("hotHuati"))));
        return ok("", data);
    }

    private JSONObject analytics(Req r) throws Exception {
        JSONObject event = new JSONObject(r.query).put("time", now());
        event.remove("ac");
        analytics.add(event.put("event", r.query.get("ac")));
        return ok("", null);
    }

    private JSONObject feedback(Req r) throws Exception {
        feedback.add(new JSONObject().put("content", unesc(r.str("content"))).put("userId", r.str("user_id"))
                .put("username", r.str("username")).put("time", now()));
        return ok("感谢您的反馈", null);
    }

    // ---- image sets, likes, history, comments ----

    private JSONObject girls(Req r) throws Exception {
        int tag = r.num("tag_id"), country = r.num("country_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : girls.values()) {
            if (has(g.getJSONArray("tags"), tag) && g.optInt("countryId", 1) == country) {
                found.add(girlBean(g, null));
            }
        }
        return ok("", array(page(found, r.num("page_index"), GIRL_PAGE)));
    }

    private JSONObject girlImages(Req r) throws Exception {
        int id = r.num("girl_id");
        JSONObject g = girls.get(id);
        if (g == null) {
            return fail("图集不存在");
        }
        JSONArray images = new JSONArray();
        for (int n = 1; n <= g.getInt("images"); n++) {
            images.put(new JSONObject().put("id", id * 100 + n).put("girlId", id).put("girlNo", n)
                    .put("girlUrl", url(String.format("img/g%d_%02d.png", id, n))));
        }
        int likers = 0;
        for (LinkedList<Integer> l : likes.values()) {
            likers += l.contains(id) ? 1 : 0;
        }
        int comments = 0;
        for (JSONObject c : girlComments) {
            comments += c.getInt("girlId") == id ? 1 : 0;
        }
        String userId = r.str("user_id");
        return ok("", new JSONObject().put("isLiked", isLiked(userId, id)).put("likeNumber", g.getInt("likes") + likers)
                .put("commentNumber", comments).put("gilrsImages", images));
    }

    private JSONObject userGirls(Req r, Map<String, LinkedList<Integer>> lists) throws Exception {
        String userId = r.str("user_id");
        List<JSONObject> found = new ArrayList<>();
        if (userId != null && lists.containsKey(userId)) {
            for (int id : lists.get(userId)) {
                found.add(girlBean(girls.get(id), userId));
            }
        }
        return ok("", array(page(found, r.num("page_index"), GIRL_PAGE)));
    }

    /** Like and unlike are the same call: the server toggles. */
    private JSONObject toggleLike(Req r) throws Exception {
        String userId = r.str("user_id");
        Integer id = r.num("girl_id");
        if (userId == null || userId.isEmpty() || !girls.containsKey(id)) {
            return fail("参数错误");
        }
        LinkedList<Integer> l = likes.computeIfAbsent(userId, k -> new LinkedList<>());
        if (!l.remove(id)) {
            l.addFirst(id);
        }
        return ok("", null);
    }

    private JSONObject addHistory(Req r) throws Exception {
        String userId = r.str("user_id");
        Integer id = r.num("girl_id");
        if (userId == null || userId.isEmpty() || !girls.containsKey(id)) {
            return fail("参数错误");
        }
        LinkedList<Integer> l = history.computeIfAbsent(userId, k -> new LinkedList<>());
        l.remove(id);
        l.addFirst(id);
        return ok("", null);
    }

    private JSONObject girlComments(Req r) throws Exception {
        int id = r.num("girl_id");
        List<JSONObject> found = new ArrayList<>();
        for (int i = girlComments.size() - 1; i >= 0; i--) {
            JSONObject c = girlComments.get(i);
            if (c.getInt("girlId") == id) {
                String userId = c.getString("userId");
                found.add(new JSONObject().put("id", c.getInt("id")).put("girlId", id).put("commentUserId", userId)
                        .put("commentUserName", c.has("username") ? c.getString("username") : nameOf(userId))
                        .put("commentUserAvart", c.has("avatar") ? c.getString("avatar") : avatarOf(userId))
                        .put("commentContent", c.getString("content")).put("commentTime", c.getString("time"))
                        .put("state", 1));
            }
        }
        return ok("", array(page(found, r.num("page_index"), COMMENT_PAGE)));
    }

    private JSONObject addGirlComment(Req r) throws Exception {
        int id = r.num("girl_id");
        if (!girls.containsKey(id)) {
            return fail("图集不存在");
        }
        String userId = r.str("user_id");
        String avatar = r.str("user_avart");
        girlComments.add(new JSONObject().put("id", ++seq).put("girlId", id).put("userId", userId)
                .put("username", r.str("username") == null ? "" : r.str("username"))
                .put("avatar", avatar == null ? avatarOf(userId) : avatar)
                .put("content", unesc(r.str("comment_content"))).put("time", now()));
        return ok("评论成功", null);
    }

    // ---- topics ----

    private JSONObject huatiComments(Req r) throws Exception {
        int id = r.num("huati_id");
        String userId = r.str("user_id");
        List<JSONObject> found = new ArrayList<>();
        for (int i = huatiComments.size() - 1; i >= 0; i--) {
            JSONObject c = huatiComments.get(i);
            if (c.getInt("huatiId") == id) {
                int cid = c.getInt("id");
                Set<String> zanBy = zans.containsKey(cid) ? zans.get(cid) : Collections.<String>emptySet();
                String author = c.getString("userId");
                found.add(new JSONObject().put("id", cid).put("huatiId", id).put("commentUserId", author)
                        .put("commentUserName", c.has("username") ? c.getString("username") : nameOf(author))
                        .put("commentUserAvart", c.has("avatar") ? c.getString("avatar") : avatarOf(author))
                        .put("commentContent", c.getString("content")).put("commentTime", c.getString("time"))
                        .put("zanNumber", c.getInt("zan") + zanBy.size()).put("isZan", zanBy.contains(userId)));
            }
        }
        return ok("", array(page(found, r.num("page_index"), COMMENT_PAGE)));
    }

    private JSONObject addHuatiComment(Req r) throws Exception {
        int id = r.num("huati_id");
        if (!huati.containsKey(id)) {
            return fail("话题不存在");
        }
        String userId = r.str("user_id");
        String avatar = r.str("useravart");
        huatiComments.add(new JSONObject().put("id", ++seq).put("huatiId", id).put("userId", userId)
                .put("username", r.str("username") == null ? "" : r.str("username"))
                .put("avatar", avatar == null ? avatarOf(userId) : avatar)
                .put("content", unesc(r.str("comment"))).put("time", now()).put("zan", 0));
        return ok("评论成功", null);
    }

    /** One like per user and comment; repeating it changes nothing. */
    private JSONObject zanHuatiComment(Req r) throws Exception {
        int id = r.num("comment_id");
        String userId = r.str("user_id");
        boolean found = false;
        for (JSONObject c : huatiComments) {
            found |= c.getInt("id") == id;
        }
        if (!found || userId == null) {
            return fail("评论不存在");
        }
        zans.computeIfAbsent(id, k -> new HashSet<>()).add(userId);
        return ok("", null);
    }

    // ---- messages ----

    private JSONObject messages(Req r, boolean unreadOnly) throws Exception {
        String userId = r.str("user_id");
        Set<Integer> read = readMessages.containsKey(userId) ? readMessages.get(userId) : Collections.<Integer>emptySet();
        List<JSONObject> all = list(seed, "messages");
        List<JSONObject> found = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject m = all.get(i);
            int state = read.contains(m.getInt("id")) ? 1 : 0;
            if (!unreadOnly || state == 0) {
                found.add(new JSONObject().put("id", m.getInt("id")).put("userId", userId).put("msgTime", m.getString("time"))
                        .put("msgTitle", m.getString("title")).put("msgContent", m.getString("content")).put("msgState", state));
            }
        }
        return ok("", array(page(found, r.num("page_index"), MSG_PAGE)));
    }

    private JSONObject readMessages(Req r) throws Exception {
        String userId = r.str("user_id");
        String ids = r.str("message_ids");
        if (userId == null || ids == null) {
            return fail("参数错误");
        }
        Set<Integer> read = readMessages.computeIfAbsent(userId, k -> new HashSet<>());
        for (String id : ids.split(",")) {
            read.add(Integer.parseInt(id.trim()));
        }
        return ok("", null);
    }

    // ---- videos ----

    private JSONObject mvs(Req r) throws Exception {
        int tag = r.num("tag_id"), country = r.num("country_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : mvs.values()) {
            if (has(m.getJSONArray("tags"), tag) && m.optInt("countryId", 1) == country) {
                found.add(mvBean(m));
            }
        }
        return ok("", array(page(found, r.num("page_index"), MV_PAGE)));
    }

    private JSONObject mvListByGirl(Req r) throws Exception {
        int girlId = r.num("girl_id");
        JSONArray out = new JSONArray();
        for (JSONObject m : mvs.values()) {
            if (m.getInt("girlId") == girlId) {
                int id = m.getInt("mvId");
                out.put(new JSONObject().put("id", id).put("mv_id", id).put("mv_no", out.length() + 1)
                        .put("mv_url", url("mv/" + id + ".mp4")));
            }
        }
        return ok("", out);
    }

    // ---- community ----

    private JSONObject shequ(Req r, String byUser) throws Exception {
        List<JSONObject> all = list(seed, "shequ");
        List<JSONObject> found = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject s = all.get(i);
            String userId = s.getString("userId");
            if (byUser != null && !byUser.equals(userId)) {
                continue;
            }
            JSONObject u = users.get(userId);
            JSONObject g = girls.get(s.getInt("girlId"));
            found.add(new JSONObject().put("id", s.getInt("id")).put("userId", userId)
                    .put("userNickname", u.getString("nickname")).put("userAvart", url(u.getString("avatar")))
                    .put("createTime", s.getString("time")).put("shequTitle", s.getString("title"))
                    .put("shequContent", s.getString("content"))
                    .put("shequImages", url("img/g" + g.getInt("girlId") + "_cover.png")).put("type", 1)
                    .put("girlId", g.getInt("girlId")).put("vipLevelId", u.optInt("vipLevelId"))
                    .put("girlVipLevel", g.getInt("vipLevel")));
        }
        return ok("", array(page(found, r.num("page_index"), SHEQU_PAGE)));
    }

    // ---- accounts ----

    private JSONObject byName(String username) {
        for (JSONObject u : users.values()) {
            if (username != null && username.equals(u.optString("username"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(String username, String nickname, String avatar) throws Exception {
        int id = ++seq;
        JSONObject u = new JSONObject().put("id", id).put("userId", String.valueOf(id)).put("username", username)
                .put("nickname", nickname).put("avatar", avatar).put("vipLevelId", 0);
        users.put(String.valueOf(id), u);
        return u;
    }

    private JSONObject login(Req r) throws Exception {
        JSONObject u = byName(r.str("username"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.has("pwd") || !u.getString("pwd").equals(r.str("pwd"))) {
            return fail("密码错误");
        }
        return ok("登录成功", userBean(u));
    }

    private JSONObject register(Req r) throws Exception {
        String username = r.str("username");
        if (username == null || username.isEmpty() || byName(username) != null) {
            return fail("该用户名已被注册");
        }
        JSONObject u = newUser(username, username, app.getString("defaultAvatar"))
                .put("pwd", r.str("pwd")).put("loginType", "account");
        return ok("注册成功", userBean(u));
    }

    private JSONObject loginSdk(Req r) throws Exception {
        String sdkuid = r.str("sdkuid"), type = r.str("login_type");
        for (JSONObject u : users.values()) {
            if (u.has("sdkuid") && u.getString("sdkuid").equals(sdkuid) && u.optString("loginType").equals(type)) {
                return ok("登录成功", userBean(u));
            }
        }
        String nickname = r.str("nickname"), avatar = r.str("user_avart");
        JSONObject u = newUser("", nickname == null ? "" : nickname, avatar == null ? app.getString("defaultAvatar") : avatar)
                .put("sdkuid", sdkuid).put("loginType", type);
        return ok("登录成功", userBean(u));
    }

    /** Nobody becomes VIP here (payment is billing); the answer reflects the stored level. */
    private JSONObject vipInfo(Req r) throws Exception {
        JSONObject u = users.get(r.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        return ok("", new JSONObject().put("id", u.getInt("id")).put("userId", u.getString("userId"))
                .put("vipLevelId", u.optInt("vipLevelId")).put("vipStart", "").put("vipEnd", "").put("state", 0));
    }

    private JSONObject pwdUpdate(Req r) throws Exception {
        JSONObject u = users.get(r.str("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.has("pwd") || !u.getString("pwd").equals(r.str("oldPwd"))) {
            return fail("原密码错误");
        }
        u.put("pwd", r.str("newPwd"));
        return ok("密码修改成功", null);
    }

    private JSONObject uploadAvatar(Req r) throws Exception {
        JSONObject u = users.get(r.str("userId"));
        if (u == null || r.file == null) {
            return fail(u == null ? "用户不存在" : "没有收到文件");
        }
        String name = r.fileName == null ? "" : r.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String path = "img/upload_" + u.getString("userId") + "_" + (++seq) + ext;
        uploads.put(path, r.file);
        u.put("avatar", path);
        return ok("头像修改成功", new JSONObject().put("avart", url(path)));
    }

    // ---- addresses: exactly one default per user ----

    private JSONObject addAddress(Req r) throws Exception {
        String userId = r.str("userId");
        if (userId == null || !users.containsKey(userId)) {
            return fail("用户不存在");
        }
        JSONObject a = new JSONObject().put("id", ++seq).put("userId", userId);
        addresses.add(fillAddress(a, r));
        settleDefault(a);
        return ok("添加成功", null);
    }

    private JSONObject updateAddress(Req r) throws Exception {
        String userId = r.str("userId");
        for (JSONObject a : addresses) {
            if (a.getInt("id") == r.num("id") && a.getString("userId").equals(userId)) {
                settleDefault(fillAddress(a, r));
                return ok("修改成功", null);
            }
        }
        return fail("地址不存在");
    }

    private JSONObject fillAddress(JSONObject a, Req r) throws Exception {
        for (String key : new String[] {"sheng", "shi", "qu", "jiedao", "shoujianren"}) {
            String value = unesc(r.str(key));
            a.put(key, value == null ? "" : value);
        }
        return a.put("mobile", r.str("mobile") == null ? "" : r.str("mobile")).put("defaultAddress", r.num("defaultAddress"));
    }

    /**
     * A new default clears the user's other addresses; a user left with none gets one again (the
     * oldest other than the one just changed, else that one).
     */
    private void settleDefault(JSONObject changed) throws Exception {
        String userId = changed.getString("userId");
        JSONObject fallback = null;
        boolean any = false;
        for (JSONObject a : addresses) {
            if (!a.getString("userId").equals(userId)) {
                continue;
            }
            if (a != changed && changed.getInt("defaultAddress") == 1) {
                a.put("defaultAddress", 0);
            }
            any |= a.getInt("defaultAddress") == 1;
            fallback = fallback == null && a != changed ? a : fallback;
        }
        if (!any) {
            (fallback != null ? fallback : changed).put("defaultAddress", 1);
        }
    }

    private JSONObject addresses(Req r) throws Exception {
        String userId = r.str("userId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : addresses) {
            if (a.getString("userId").equals(userId)) {
                found.add(a);
            }
        }
        return ok("", array(found));
    }

    // ---- recharge and orders (orders stay unpaid) ----

    private JSONObject payMethods(Req r) throws Exception {
        return ok("", seed.getJSONArray("payMethods"));
    }

    private JSONObject rechargeLevels(Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject level : list(seed, "recharge")) {
            out.put(new JSONObject(level.toString()).put("appInfoId", 1).put("state", 1));
        }
        return ok("", out);
    }

    private JSONObject taobao(Req r) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : list(seed, "taobao")) {
            out.put(new JSONObject(t.toString()).put("weixinErweimaUrl", url(t.getString("weixinErweimaUrl"))));
        }
        return ok("", out);
    }

    private JSONObject createOrder(Req r) throws Exception {
        String userId = r.str("userid");
        if (userId == null || !users.containsKey(userId)) {
            return fail("用户不存在");
        }
        int id = ++seq;
        String created = now();
        String orderNo = created.replaceAll("[^0-9]", "") + id;
        int payId = r.num("pay_id");
        int price = r.num("order_price");
        String name = unesc(r.str("recharge_name"));
        JSONObject order = new JSONObject().put("id", id).put("userId", userId).put("orderNo", orderNo)
                .put("orderCreateTime", created).put("orderGiveTime", "").put("orderPrice", price).put("orderState", 0)
                .put("orderCode", String.format("%06d", random.nextInt(1000000))).put("rechargeId", r.num("recharge_id"))
                .put("payId", payId).put("payName", r.str("pay_name") == null ? "" : r.str("pay_name"))
                .put("isUrgent", false).put("callback", payCallback(payId, orderNo, price, name));
        orders.add(order);
        return ok("", order);
    }

    /** What the client hands to the pay SDK: WeChat PayReq fields (1) or an Alipay order string (2). */
    private String payCallback(int payId, String orderNo, int price, String name) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        if (payId == 1) {
            Map<String, String> req = new TreeMap<>();
            req.put("appid", app.getString("wxAppId"));
            req.put("partnerid", app.getString("wxPartnerId"));
            // The prepay id is built from the order number here. In real WeChat Pay it comes back
            // from WeChat's unified-order call.
            req.put("prepayid", "wx" + orderNo);
            req.put("package", "Sign=WXPay");
            req.put("noncestr", Md5Util.encode(orderNo + ts).substring(0, 16));
            req.put("timestamp", ts);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            req.put("sign", Md5Util.encode(sb.append("key=").append(app.getString("wxApiKey")).toString()).toUpperCase());
            return new JSONObject(req).toString();
        } else if (payId == 2) {
            JSONObject biz = new JSONObject().put("out_trade_no", orderNo).put("total_amount", price + ".00")
                    .put("subject", name == null ? "" : name).put("product_code", "QUICK_MSECURITY_PAY");
            // This order string has no sign or sign_type field, which a real Alipay app-pay order
            // string carries.
            return "app_id=" + app.getString("alipayAppId") + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + ts + "&version=1.0";
        }
        return "";
    }

    private JSONObject myOrders(Req r) throws Exception {
        String userId = r.str("userid");
        JSONArray out = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getString("userId").equals(userId)) {
                out.put(orders.get(i));
            }
        }
        return ok("", out);
    }

    /** For BackendServer.setOrderState (tests only). */
    synchronized void setOrderState(String orderNo, int state) {
        for (JSONObject o : orders) {
            if (o.optString("orderNo").equals(orderNo)) {
                try {
                    o.put("orderState", state);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private JSONObject orderUrgent(Req r) throws Exception {
        for (JSONObject o : orders) {
            if (o.getString("userId").equals(r.str("userid")) && o.getString("orderNo").equals(r.str("order_no"))
                    && o.getString("orderCode").equals(r.str("order_code"))) {
                o.put("isUrgent", true);
                return ok("已加急", null);
            }
        }
        return fail("订单不存在");
    }
}
