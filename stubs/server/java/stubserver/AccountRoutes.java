/*
 * Part of the server stand-in (see StubServer): the paths that the account part of the app calls,
 * beyond the accounts, log-in and tokens that StartRoutes keeps: e-mail registration, the check of
 * a reset code, the user agreement page, the message centre, the forum, the teacher chat token and
 * the user's coupons.
 * Content comes from stubs/server/data/account; what the user does (messages read or deleted,
 * topics and replies posted) is kept in memory here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AccountRoutes {

    private static final Pattern AUDIO = Pattern.compile(
            "<item type=\"audio\"(?: duration=\"(\\d+)\")?>([^<]*)</item>");

    private StubServer server;
    /** Each user's messages, copied from the data file on the user's first visit. */
    private final Map<Integer, List<JsonObject>> messages = new ConcurrentHashMap<>();
    /** Forum topics, each with its replies. */
    private final List<JsonObject> topics = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Users silenced in the forum (none unless a test's own call adds one). */
    static final List<Integer> silenced = Collections.synchronizedList(new ArrayList<Integer>());
    /** E-mail registrations: e-mail -> password as sent (the app sends its MD5). */
    private final Map<String, String> emailAccounts = new ConcurrentHashMap<>();
    private int nextTopicId;

    void register(StubServer server) {
        this.server = server;
        for (JsonElement e : new JsonParser().parse(server.store.data("account/forum.json")).getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            topics.add(t);
            nextTopicId = Math.max(nextTopicId, t.get("topicId").getAsInt() + 1);
        }

        // ---- e-mail registration and the reset-code check (accounts themselves: StartRoutes)
        server.route("POST", "/user/emailRegister.action", r -> {
            String email = r.param("email");
            String password = r.param("password");
            if (email == null || !email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
                    || password == null || password.isEmpty()) {
                return new StubServer.Status(400, result(400, "邮箱或密码格式不正确"));
            }
            if (emailAccounts.containsKey(email.toLowerCase())) {
                return new StubServer.Status(400, result(400, "该邮箱已注册"));
            }
            emailAccounts.put(email.toLowerCase(), password);
            StartRoutes.emailRegistered(email.toLowerCase(), password);
            return result(0, "注册成功");
        });
        server.route("GET", "/api/v2/users/verify_captcha", r -> {
            String code = StartRoutes.codeSentTo(String.valueOf(r.param("open_id")));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("send_to", r.param("open_id"));
            out.put("error", code != null && code.equals(r.param("captcha")) ? "" : "验证码错误");
            return out;
        });

        // ---- agreement pages (PrincipalsActivity): the user agreement of the drawer, the register screen and the settings
        server.page("/protocol.html", "account/protocol.html");
        server.page("/app/agreement/1.action", "account/protocol.html");

        // ---- message centre
        server.route("GET", "/notice/message/unread/{userid}", r -> {
            int n = 0;
            for (JsonObject m : messagesOf(intVar(r, "userid"))) {
                if (m.get("isRead").getAsInt() != 1) {
                    n++;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("count", n);
            return out;
        });
        server.route("GET", "/notice/message/{userid}", r -> {
            List<JsonObject> list = messagesOf(intVar(r, "userid"));
            synchronized (list) {
                return page(r, new ArrayList<JsonElement>(list), intParam(r, "page", 1), intParam(r, "page_size", 10));
            }
        });
        server.route("GET", "/notice/message/read/{userid}/{messageid}", r -> {
            JsonObject m = find(messagesOf(intVar(r, "userid")), intVar(r, "messageid"));
            if (m == null) {
                return new StubServer.Status(404, result(404, "消息不存在"));
            }
            m.addProperty("isRead", 1);
            return result(0, "ok");
        });
        server.route("GET", "/notice/message/read/{userid}", r -> {
            List<JsonObject> list = messagesOf(intVar(r, "userid"));
            synchronized (list) {
                for (JsonObject m : list) {
                    m.addProperty("isRead", 1);
                }
            }
            return result(0, "ok");
        });
        server.route("DELETE", "/notice/message/{messageid}", r -> {
            StartRoutes.Account a = StartRoutes.userOf(r);
            if (a == null) {
                return new StubServer.Status(401, result(401, "请先登录"));
            }
            List<JsonObject> list = messagesOf(a.id);
            JsonObject m = find(list, intVar(r, "messageid"));
            if (m == null) {
                return new StubServer.Status(404, result(404, "消息不存在"));
            }
            list.remove(m);
            return result(0, "删除成功");
        });

        // ---- forum
        server.route("GET", "/videos/topics", r -> {
            int nodeId = intParam(r, "nodeId", -1);
            List<JsonElement> rows = new ArrayList<>();
            synchronized (topics) {
                for (int i = topics.size() - 1; i >= 0; i--) {
                    JsonObject t = topics.get(i);
                    if (t.get("nodeId").getAsInt() == nodeId) {
                        rows.add(topicRow(t));
                    }
                }
            }
            JsonObject out = page(r, rows, intParam(r, "page", 1), intParam(r, "rows", 10));
            StartRoutes.Account a = StartRoutes.userOf(r);
            out.addProperty("forbid", a != null && silenced.contains(a.id));
            return out;
        });
        server.route("POST", "/videos/topics", r -> {
            StartRoutes.Account a = StartRoutes.userOf(r);
            if (a == null) {
                return new StubServer.Status(401, result(401, "请先登录"));
            }
            if (silenced.contains(a.id)) {
                return new StubServer.Status(403, result(403, "您已被禁言"));
            }
            String title = r.param("title");
            String content = r.param("content");
            if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
                return new StubServer.Status(400, result(400, "标题和内容不能为空"));
            }
            JsonObject t = post(a, content);
            synchronized (this) {
                t.addProperty("topicId", nextTopicId++);
            }
            t.addProperty("nodeId", intParam(r, "nodeId", -1));
            t.addProperty("isTop", 0);
            t.addProperty("title", title.trim());
            t.add("replys", new JsonArray());
            topics.add(t);
            return result(0, "发帖成功");
        });
        server.route("GET", "/videos/topic/replys", r -> {
            JsonObject t = topic(intParam(r, "topicId", -1));
            if (t == null) {
                return new StubServer.Status(404, result(404, "帖子不存在"));
            }
            JsonObject out = topicRow(t);
            out.addProperty("content", t.get("content").getAsString());
            out.addProperty("floor", 1);
            List<JsonElement> replies = new ArrayList<>();
            JsonArray all = t.getAsJsonArray("replys");
            synchronized (t) {
                for (int i = 0; i < all.size(); i++) {
                    JsonObject reply = all.get(i).getAsJsonObject().deepCopy();
                    reply.addProperty("floor", i + 2);
                    withAudio(reply);
                    replies.add(reply);
                }
            }
            out.add("replys", page(r, replies, intParam(r, "page", 1), intParam(r, "rows", 10)));
            return out;
        });
        server.route("POST", "/videos/topic/replys", r -> {
            StartRoutes.Account a = StartRoutes.userOf(r);
            if (a == null) {
                return new StubServer.Status(401, result(401, "请先登录"));
            }
            JsonObject t = topic(intParam(r, "topicId", -1));
            if (t == null) {
                return new StubServer.Status(404, result(404, "帖子不存在"));
            }
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return new StubServer.Status(400, result(400, "回复内容不能为空"));
            }
            synchronized (t) {
                t.getAsJsonArray("replys").add(post(a, content));
            }
            return result(0, "回帖成功");
        });

        // ---- chat with the user's own teacher: the RongCloud user and token, and the teacher
        server.route("GET", "/chat/chat/send", r -> {
            StartRoutes.Account a = StartRoutes.userOf(r);
            if (a == null) {
                return new StubServer.Status(401, result(401, "请先登录"));
            }
            JsonObject out = new JsonParser().parse(server.store.data("account/chat.json")).getAsJsonObject();
            out.addProperty("status", 0);
            out.addProperty("message", "ok");
            out.addProperty("rongUserId", "user-" + a.id);
            out.addProperty("rongUserToken", "rong-user-" + a.id + "/" + UUID.randomUUID());
            return out;
        });

        // ---- the user's coupons: how many (personal centre) and the list (UanmeActivity)
        server.route("GET", "/coupons/numbers", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("couponNum", StartRoutes.byId(intParam(r, "userId", 0)) == null ? 0
                    : new JsonParser().parse(server.store.data("account/coupons.json")).getAsJsonArray().size());
            return out;
        });
        server.route("GET", "/order/myCouponList.action", r -> {
            String token = r.param("token");
            if (token == null || token.isEmpty()) {
                return new StubServer.Status(401, result(401, "请先登录"));
            }
            return server.store.data("account/coupons.json");
        });
    }

    /** The user's messages; the first visit copies them from the data file. */
    private List<JsonObject> messagesOf(int userId) {
        return messages.computeIfAbsent(userId, id -> {
            List<JsonObject> list = Collections.synchronizedList(new ArrayList<JsonObject>());
            for (JsonElement e : new JsonParser().parse(server.store.data("account/messages.json")).getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
            return list;
        });
    }

    private static JsonObject find(List<JsonObject> list, int id) {
        synchronized (list) {
            for (JsonObject m : list) {
                if (m.get("id").getAsInt() == id) {
                    return m;
                }
            }
        }
        return null;
    }

    private JsonObject topic(int topicId) {
        synchronized (topics) {
            for (JsonObject t : topics) {
                if (t.get("topicId").getAsInt() == topicId) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A new topic or reply by this user, with the content as the app sends it (rich-text XML). */
    private static JsonObject post(StartRoutes.Account a, String content) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", a.id);
        p.addProperty("nickName", a.nickname);
        p.addProperty("avatar", a.avatar);
        p.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        p.addProperty("content", content);
        return p;
    }

    /** A topic as the list shows it: no content or replies, the reply count and last reply time. */
    private static JsonObject topicRow(JsonObject t) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"topicId", "nodeId", "isTop", "title", "userId", "nickName", "avatar", "createTimeStr"}) {
            row.add(key, t.get(key));
        }
        row.addProperty("content", t.get("content").getAsString());
        withAudio(row);
        row.remove("content");
        JsonArray replys = t.getAsJsonArray("replys");
        row.addProperty("replyCount", replys.size());
        row.addProperty("replyTimeStr", replys.size() == 0 ? t.get("createTimeStr").getAsString()
                : replys.get(replys.size() - 1).getAsJsonObject().get("createTimeStr").getAsString());
        return row;
    }

    /** Sets audioUrl and duration from the audio item of a post's content, if it has one. */
    private static void withAudio(JsonObject p) {
        Matcher m = AUDIO.matcher(p.get("content").getAsString());
        if (m.find()) {
            p.addProperty("audioUrl", m.group(2));
            p.addProperty("duration", m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
        } else {
            p.addProperty("audioUrl", "");
            p.addProperty("duration", 0);
        }
    }

    /** One page of rows: count, next (the next page's query, empty on the last page), results. */
    private static JsonObject page(StubServer.Request r, List<JsonElement> rows, int page, int size) {
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            results.add(rows.get(i));
        }
        out.addProperty("count", rows.size());
        out.addProperty("next", from + size < rows.size() ? r.path + "?page=" + (page + 1) : "");
        out.add("results", results);
        return out;
    }

    private static Map<String, Object> result(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("code", status);
        out.put("message", message);
        return out;
    }

    private static int intVar(StubServer.Request r, String name) {
        return Integer.parseInt(r.pathVars.get(name));
    }

    private static int intParam(StubServer.Request r, String name, int def) {
        String v = r.param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
