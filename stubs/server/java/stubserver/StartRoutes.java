/*
 * Part of the server stand-in (see StubServer): the paths that the start part of the app calls.
 * Version check, accounts (register, log in, tokens, the user's profile), the home statistics and
 * plan labels, plans (all, mine, recommended, join, sort, delete), plan days with their day locks,
 * exercise history, leaderboards and the Umeng device tag. Content comes from
 * stubs/server/data/start, what the user does is kept in memory here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StartRoutes {

    private static final long DAY = 24L * 3600 * 1000;

    /** One account. */
    public static final class Account {
        public int id;
        public String username;
        public String password;
        /** E-mail accounts: the MD5 of the password that the e-mail registration sent. */
        public String passwordMd5;
        public String nickname;
        public String phone;
        public String email;
        public int gender;
        public int role;
        public String avatar;
        public int defaultPlanId;
        /** Plans that the user joined, in the user's order, with the time of joining. */
        final Map<Integer, Long> plans = Collections.synchronizedMap(new LinkedHashMap<Integer, Long>());
        /** Plans bought (orders paid); none until the shop marks one paid. */
        final List<Integer> paid = Collections.synchronizedList(new ArrayList<Integer>());
        /** Last visited day of each plan. */
        final Map<Integer, Integer> visited = new ConcurrentHashMap<>();
        /** Days whose "today finished" page the user closed. */
        final List<Integer> shutDays = Collections.synchronizedList(new ArrayList<Integer>());
        /** Exercises done: exercise id -> time done. */
        final Map<Integer, Long> done = new ConcurrentHashMap<>();
        /** Seconds spent on each exercise done. */
        final Map<Integer, Integer> spent = new ConcurrentHashMap<>();
        String deviceToken;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Integer> refreshTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static int nextId = 2000;

    /** Files that the app uploaded (upyun.UploadTask), by path. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private StubServer server;
    private JsonArray plans;
    private JsonArray labels;

    void register(StubServer server) {
        this.server = server;
        plans = new JsonParser().parse(server.store.data("start/plans.json")).getAsJsonArray();
        labels = new JsonParser().parse(server.store.data("start/labels.json")).getAsJsonArray();
        server.store.state.put("start.version", new JsonParser().parse(server.store.data("start/versions.json")));
        for (JsonElement e : new JsonParser().parse(server.store.data("start/users.json")).getAsJsonArray()) {
            Account a = StubServer.GSON.fromJson(e, Account.class);
            accounts.put(a.username, a);
        }

        // ---- version check and the APK it offers
        server.route("GET", "/tools/crac/app/versions", r -> {
            JsonObject v = ((JsonElement) server.store.state.get("start.version")).getAsJsonObject().deepCopy();
            v.addProperty("downloadUrl", server.baseUrl() + "/tools/crac/app/download/toefl.apk");
            JsonObject out = new JsonObject();
            JsonArray results = new JsonArray();
            results.add(v);
            out.add("results", results);
            out.addProperty("total", 1);
            return out;
        });
        // Every name gets the same short fixed byte string. The stub does not serve the named
        // file, and the body is not an installable APK, which is a ZIP archive.
        server.route("GET", "/tools/crac/app/download/{name}", r -> "PK-stand-in-apk".getBytes(StandardCharsets.UTF_8));

        // ---- tokens and accounts
        server.route("POST", "/auth/oauth2/token", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("access_token", "client-" + UUID.randomUUID());
            out.put("token_type", "bearer");
            out.put("expires_in", 7200);
            return out;
        });
        server.route("POST", "/auth/user/token/refresh", r -> {
            Integer id = refreshTokens.get(String.valueOf(r.param("refresh_token")));
            if (id == null) {
                return fail(r, 401, "refresh_token 已失效");
            }
            Account a = byId(id);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("access_token", newToken(a));
            out.put("refresh_token", newRefresh(a));
            return out;
        });
        server.route("POST", "/auth/user/app/login", r -> {
            JsonObject in = new JsonParser().parse(r.text()).getAsJsonObject();
            String username = str(in, "username");
            Account a = username == null ? null : accounts.get(username);
            String password = str(in, "password");
            boolean right = a != null && password != null && (password.equals(a.password)
                    || a.passwordMd5 != null && a.passwordMd5.equals(md5(password)));
            if (!right) {
                return fail(r, 400, "用户名或密码错误");
            }
            return loginResult(a, "登录成功");
        });
        server.route("GET", "/auth/user/code/send", r -> sendCode(r.param("phoneNum")));
        server.route("GET", "/auth/user/code/password", r -> sendCode(r.param("phoneNum")));
        server.route("POST", "/auth/user/app/register", r -> {
            String phone = r.param("phone");
            if (phone == null || accounts.containsKey(phone)) {
                return fail(r, 400, "该手机号已注册");
            }
            if (!codes.containsKey(phone) || !codes.get(phone).equals(r.param("code"))) {
                return fail(r, 400, "验证码错误");
            }
            Account a = new Account();
            synchronized (StartRoutes.class) {
                a.id = nextId++;
            }
            a.username = phone;
            a.phone = phone;
            a.password = r.param("password");
            a.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            a.email = "";
            a.avatar = "";
            accounts.put(phone, a);
            codes.remove(phone);
            return loginResult(a, "注册成功");
        });
        server.route("POST", "/auth/user/app/resetpwd", r -> {
            Account a = accounts.get(String.valueOf(r.param("phone")));
            if (a == null || !String.valueOf(r.param("code")).equals(codes.get(a.phone))) {
                return fail(r, 400, "验证码错误");
            }
            a.password = r.param("password");
            codes.remove(a.phone);
            return ok("密码已重置");
        });
        server.route("POST", "/auth/user/app/checkpwd", r -> {
            // the signed-in user's password, as the MD5 that the verify screen sends
            Account a = userOf(r);
            String md5 = String.valueOf(r.param("password")).toLowerCase();
            if (a == null || !(md5.equals(a.passwordMd5) || a.password != null && md5.equals(md5(a.password)))) {
                return fail(r, 400, "密码错误");
            }
            return ok("验证成功");
        });
        server.route("POST", "/auth/user/app/userinfo/update", r -> {
            Account a = userOf(r);
            if (a == null) {
                return fail(r, 401, "请先登录");
            }
            if (r.param("nickname") != null) {
                a.nickname = r.param("nickname");
            }
            if (r.param("avatar") != null) {
                a.avatar = r.param("avatar");
            }
            return ok("修改成功");
        });
        server.route("GET", "/auth/user/umeng/device/{deviceType}/{userId}", r -> {
            Account a = byId(Integer.parseInt(r.pathVars.get("userId")));
            if (a == null) {
                return fail(r, 404, "用户不存在");
            }
            a.deviceToken = r.param("deviceToken");
            return ok("ok");
        });

        // ---- home: statistics and the plans under each label
        server.route("GET", "/learning/app/statistics/labels/plans", r -> home(r));
        server.route("GET", "/learning/app/recommend/exercise", r -> {
            // the machine-scored speaking and writing questions, the most practised first
            JsonObject speaking = new JsonParser().parse(server.store.data("speaking/speaking.json")).getAsJsonObject().getAsJsonObject("tongue");
            JsonObject writing = new JsonParser().parse(server.store.data("writing/composition.json")).getAsJsonObject();
            String[][] kinds = {{"3", "8", "独立口语"}, {"1", "17", "上机口语"}, {"4", "14", "独立写作"}, {"2", "18", "上机写作"}};
            List<JsonObject> rows = new ArrayList<>();
            for (String[] k : kinds) {
                for (JsonElement e : ("1".equals(k[0]) || "3".equals(k[0]) ? speaking : writing).getAsJsonArray(k[0])) {
                    JsonObject q = e.getAsJsonObject();
                    int qid = q.get("question_id").getAsInt();
                    List<Object> users = new ArrayList<>();
                    JsonArray heads = new JsonArray();
                    for (Map<String, Object> res : SpeakingRoutes.results.values()) {
                        if (String.valueOf(res.get("type")).equals(k[0]) && res.get("question_id").equals(qid) && !users.contains(res.get("user"))) {
                            users.add(res.get("user"));
                            String u = String.valueOf(res.get("user"));
                            Account a = u.matches("user\\d+") ? byId(Integer.parseInt(u.substring(4))) : null;
                            JsonObject head = new JsonObject();
                            head.addProperty("headPicture", a == null ? "" : a.avatar);
                            heads.add(head);
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("moduleId", Integer.parseInt(k[1]));
                    row.addProperty("moduleName", k[2]);
                    row.addProperty("questionId", qid);
                    row.addProperty("sequenceNumber", String.valueOf(qid));
                    row.addProperty("groupName", q.get("group_name").getAsString());
                    row.addProperty("content", q.get("content").getAsString());
                    row.addProperty("practicedPeople", String.valueOf(users.size()));
                    row.add("userVO", heads);
                    rows.add(row);
                }
            }
            rows.sort((x, y) -> y.get("practicedPeople").getAsInt() - x.get("practicedPeople").getAsInt());
            JsonArray result = new JsonArray();
            rows.forEach(result::add);
            JsonObject out = new JsonObject();
            out.add("result", result);
            return out;
        });

        // ---- plans
        server.route("GET", "/learning/app/plan", r -> {
            Account a = userOf(r);
            int page = intParam(r, "page", 1);
            int size = intParam(r, "page_size", intParam(r, "rows", 10));
            String labelId = r.param("labelId");
            boolean recommendOnly = "1".equals(r.param("isRecommend"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : plans) {
                JsonObject p = e.getAsJsonObject();
                if (labelId != null && !"0".equals(labelId) && !inLabel(Integer.parseInt(labelId), p.get("id").getAsInt())) {
                    continue;
                }
                if (recommendOnly && a != null && a.plans.containsKey(p.get("id").getAsInt())) {
                    continue;
                }
                rows.add(planRow(a, p));
            }
            return page(rows, page, size);
        });
        server.route("GET", "/learning/app/my/plans", r -> {
            Account a = userOf(r);
            if (a == null) {
                return fail(r, 401, "请先登录");
            }
            JsonArray rows = new JsonArray();
            synchronized (a.plans) {
                for (Integer id : a.plans.keySet()) {
                    rows.add(planRow(a, plan(id)));
                }
            }
            return page(rows, intParam(r, "page", 1), intParam(r, "page_size", 10));
        });
        // JudgeAddPlanResp: whether the user has the plan, its name and how many practise it
        server.route("GET", "/learning/app/plan/added", r -> {
            Account a = userOf(r);
            JsonObject p = plan(intParam(r, "planId", 0));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", 0);
            out.put("isAdd", p == null || a != null && a.plans.containsKey(p.get("id").getAsInt()) ? 1 : 0);     // no such plan: nothing to join
            out.put("planName", p == null ? null : p.get("name").getAsString());
            out.put("thePlanBePracticedPeopleCount", p == null ? 0 : p.get("learnNumber").getAsInt());
            return out;
        });
        server.route("GET", "/learning/app/open/plan", r -> {
            Account a = userOf(r);
            int planId = intParam(r, "planId", 0);
            JsonObject p = plan(planId);
            if (a == null) {
                return fail(r, 401, "请先登录");
            }
            if (p == null) {
                return fail(r, 404, "计划不存在");
            }
            if (isPaidPlan(p) && !a.paid.contains(planId)) {
                return fail(r, 403, "请先购买该计划");
            }
            if (!a.plans.containsKey(planId)) {
                a.plans.put(planId, System.currentTimeMillis());
            }
            if (a.defaultPlanId == 0) {
                a.defaultPlanId = planId;
            }
            return ok("已加入计划");
        });
        // 开通计划 after a purchase (ChooseBuyActivity): a plan that the user paid for joins the user's plans
        server.route("GET", "/new/app/freePlan/open.action", r -> {
            Account a = userOf(r);
            int planId = intParam(r, "planId", 0);
            JsonObject out = new JsonObject();
            out.addProperty("status", 1);
            if (a == null) {
                out.addProperty("message", "请先登录");
            } else if (plan(planId) == null) {
                out.addProperty("message", "计划不存在");
            } else if (!a.paid.contains(planId)) {
                out.addProperty("message", "请先购买该计划");
            } else {
                if (!a.plans.containsKey(planId)) {
                    a.plans.put(planId, System.currentTimeMillis());
                }
                if (a.defaultPlanId == 0) {
                    a.defaultPlanId = planId;
                }
                out.addProperty("status", 0);
                out.addProperty("message", "计划开通成功");
            }
            return out;
        });
        server.route("GET", "/learning/app/plan/sort", r -> {
            Account a = userOf(r);
            if (a == null) {
                return fail(r, 401, "请先登录");
            }
            synchronized (a.plans) {
                Map<Integer, Long> sorted = new LinkedHashMap<>();
                for (String s : String.valueOf(r.param("ids")).split(",")) {
                    if (!s.trim().isEmpty() && a.plans.containsKey(Integer.parseInt(s.trim()))) {
                        sorted.put(Integer.parseInt(s.trim()), a.plans.get(Integer.parseInt(s.trim())));
                    }
                }
                for (Map.Entry<Integer, Long> e : a.plans.entrySet()) {
                    if (!sorted.containsKey(e.getKey())) {
                        sorted.put(e.getKey(), e.getValue());
                    }
                }
                a.plans.clear();
                a.plans.putAll(sorted);
            }
            return ok("排序成功");
        });
        server.route("DELETE", "/learning/app/plan/{id}", r -> {
            Account a = userOf(r);
            if (a == null) {
                return fail(r, 401, "请先登录");
            }
            int id = Integer.parseInt(r.pathVars.get("id"));
            if (a.plans.remove(id) == null) {
                return fail(r, 404, "计划不在我的计划中");
            }
            if (a.defaultPlanId == id) {
                a.defaultPlanId = a.plans.isEmpty() ? 0 : a.plans.keySet().iterator().next();
            }
            return ok("删除成功");
        });
        server.route("GET", "/learning/app/plan/{planId}", r -> {
            JsonObject p = plan(Integer.parseInt(r.pathVars.get("planId")));
            if (p == null) {
                return fail(r, 404, "计划不存在");
            }
            return description(p);
        });
        server.route("GET", "/learning/app/plan/{planId}/{dayId}", r -> planDay(r));
        server.route("GET", "/learning/app/default/visit", r -> {
            Account a = userOf(r);
            if (a != null) {
                a.visited.put(intParam(r, "planId", 0), intParam(r, "planDayId", 0));
            }
            return ok("ok");
        });
        server.route("GET", "/learning/app/shut/page", r -> {
            Account a = userOf(r);
            if (a != null) {
                a.shutDays.add(intParam(r, "planDayId", 0));
            }
            return ok("ok");
        });
        server.route("GET", "/files/start/audio/{name}", r -> wav());

        // ---- the basic exercises page: done in percent for its nine modules, in the order that
        // BasisExerciseFragment.notiftDataChanged reads (grammar, dictation, sound-meaning,
        // vocabulary, memory, retell, completion, recitation, read-after)
        server.route("GET", "/api/v2/homes/base_exercise", r -> {
            Account a = userOf(r);
            if (a == null) {
                return fail(r, 401, "请先登录");
            }
            int[] modules = {10, 1, 4, 9, 13, 3, 12, 15, 2};
            JsonArray result = new JsonArray();
            for (int moduleId : modules) {
                int total = 0;
                int done = 0;
                for (JsonElement e : plans) {
                    for (JsonElement d : e.getAsJsonObject().getAsJsonArray("days")) {
                        for (JsonElement k : d.getAsJsonObject().getAsJsonArray("kinds")) {
                            for (JsonElement x : k.getAsJsonObject().getAsJsonArray("exercises")) {
                                if (x.getAsJsonObject().get("moduleId").getAsInt() == moduleId) {
                                    total++;
                                    if (a.done.containsKey(x.getAsJsonObject().get("id").getAsInt())) {
                                        done++;
                                    }
                                }
                            }
                        }
                    }
                }
                result.add(total == 0 ? 0 : done * 100 / total);
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", 0);
            out.add("result", result);
            return out;
        });

        // ---- the older main screen's plan page: today's exercises; status 2 for a visitor
        server.route("GET", "/question/v2/getTodayHyPlan.action", r -> {
            JsonObject result = new JsonParser().parse(server.store.data("start/todayplan.json")).getAsJsonObject();
            // 会员: a paid order of a member product (orders stay unpaid unless a test pays one)
            int member = 0;
            for (ShopRoutes.Order o : ShopRoutes.ordersOf(userIdOf(r))) {
                for (JsonElement m : new JsonParser().parse(server.store.data("shop/goods.json")).getAsJsonObject().getAsJsonArray("members")) {
                    member |= o.paid && o.goodId == m.getAsJsonObject().get("productId").getAsInt() ? 1 : 0;
                }
            }
            result.addProperty("isMember", member);
            // 今日课程: today's live classes of the plans the user joined
            JsonArray courses = new JsonArray();
            Account a = userOf(r);
            for (JsonElement e : new JsonParser().parse(server.store.data("video/classes.json")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (a != null && c.get("day").getAsInt() == 0 && a.plans.containsKey(c.get("planId").getAsInt())) {
                    JsonObject course = new JsonObject();
                    course.addProperty("id", c.get("id").getAsInt());
                    course.addProperty("name", c.get("name").getAsString());
                    course.addProperty("startTime", VideoRoutes.start(c));
                    course.addProperty("endTime", VideoRoutes.end(c));
                    course.addProperty("coursesUrl", "/videos/livelessions/" + c.get("id").getAsInt());
                    courses.add(course);
                }
            }
            result.add("directSeeding", courses);
            JsonObject out = new JsonObject();
            out.addProperty("status", userOf(r) == null ? 2 : 0);
            out.addProperty("message", userOf(r) == null ? "请先登录" : "");
            out.add("result", result);
            return out;
        });

        // ---- exercise history
        server.route("GET", "/learning/app/history", r -> {
            Account a = userOf(r);
            if (a == null) {
                return fail(r, 401, "请先登录");
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<Integer, Long> e : a.done.entrySet()) {
                JsonObject item = exercise(e.getKey());
                if (item != null) {
                    item = item.deepCopy();
                    item.addProperty("isDone", 1);
                    item.addProperty("endTime", e.getValue());
                    item.addProperty("originName", item.get("title").getAsString());
                    result.add(item);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", 0);
            out.add("result", result);
            return out;
        });

        // ---- leaderboards: the page the WebView loads, from the time each user spent
        server.route("GET", "/html/toplist/toplist_item.html", r -> leaderboard(r));
        server.route("POST", "/topList/shareTopList.action", r -> ok("分享成功"));
        server.route("POST", "/topList/cancelShareTopList.action", r -> ok("已取消分享"));

        // UploadTask: PUT /{bucket}/{folder}/{name} with the file as body; the same path serves it
        server.route("PUT", "/pigai/{folder}/{name}", r -> {
            uploads.put(r.path, r.body);
            return "{\"status\":0,\"message\":\"ok\"}";
        });
        server.route("GET", "/pigai/{folder}/{name}", r -> {
            byte[] file = uploads.get(r.path);
            if (file == null) {
                throw new IllegalArgumentException("no upload " + r.path);
            }
            return file;
        });
    }

    // ------------------------------------------------------------------ helpers for other parts

    /** The user that a request comes from (its "Authorization: bearer TOKEN" header), or null. */
    public static Account userOf(StubServer.Request r) {
        String auth = r.header("Authorization");
        if (auth == null) {
            // the older (MAIN_PATH) requests carry the user's token as a "token" header
            auth = r.header("token");
        }
        if (auth == null) {
            // the Volley posts (sign-up wizard, orders) send it as a "token" form or query field
            auth = r.param("token");
        }
        if (auth == null) {
            return null;
        }
        String token = auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : auth.trim();
        Integer id = tokens.get(token);
        return id == null ? null : byId(id);
    }

    /** The id of the user that a request comes from, or 0 when it carries no user token. */
    public static int userIdOf(StubServer.Request r) {
        Account a = userOf(r);
        return a == null ? 0 : a.id;
    }

    /** Records that a user finished an exercise of a plan day (for history, progress, statistics). */
    public static void exerciseDone(int userId, int exerciseId, int seconds) {
        Account a = byId(userId);
        if (a != null) {
            a.done.put(exerciseId, System.currentTimeMillis());
            a.spent.put(exerciseId, seconds);
        }
    }

    /** An account registered by e-mail (AccountRoutes): signs in with the e-mail and its password. */
    public static void emailRegistered(String email, String md5Password) {
        Account a = new Account();
        synchronized (StartRoutes.class) {
            a.id = nextId++;
        }
        a.username = email;
        a.email = email;
        a.phone = "";
        a.passwordMd5 = md5Password.toLowerCase();
        a.nickname = email.substring(0, email.indexOf('@'));
        a.avatar = "";
        accounts.putIfAbsent(email, a);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Marks a plan as bought by a user (called by the shop's routes once an order is paid). */
    public static void planPaid(int userId, int planId) {
        Account a = byId(userId);
        if (a != null && !a.paid.contains(planId)) {
            a.paid.add(planId);
        }
    }

    /** The verification code last sent to a phone (the stand-in's SMS inbox). */
    public static String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public static Account byId(int id) {
        for (Account a : accounts.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public static Account byName(String username) {
        return accounts.get(username);
    }

    // ------------------------------------------------------------------ answers

    /** Answers an error status with {"status":code,"message":...} (the app parses it as ApiResponse). */
    static Object fail(StubServer.Request r, int status, String message) throws IOException {
        byte[] out = StubServer.GSON.toJson(result(status, message)).getBytes(StandardCharsets.UTF_8);
        r.exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        r.exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = r.exchange.getResponseBody()) {
            os.write(out);
        }
        throw new Sent();
    }

    /** Thrown once fail() has sent the answer itself. */
    static final class Sent extends RuntimeException {
        Sent() {
            super("answer already sent", null, false, false);
        }
    }

    private static Map<String, Object> result(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("code", status);
        out.put("message", message);
        return out;
    }

    private static Map<String, Object> ok(String message) {
        return result(0, message);
    }

    private Object sendCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return result(1, "请输入手机号");
        }
        String code = String.valueOf(1000 + (int) (Math.random() * 9000));
        codes.put(phone, code);
        return ok("验证码已发送");
    }

    private static String newToken(Account a) {
        String t = "user-" + UUID.randomUUID();
        tokens.put(t, a.id);
        return t;
    }

    private static String newRefresh(Account a) {
        String t = "refresh-" + UUID.randomUUID();
        refreshTokens.put(t, a.id);
        return t;
    }

    private Object loginResult(Account a, String message) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", a.id);
        user.put("username", a.username);
        user.put("nickname", a.nickname);
        user.put("phone", a.phone);
        user.put("email", a.email);
        user.put("gender", a.gender);
        user.put("role", a.role);
        user.put("avatar", a.avatar);
        user.put("access_token", newToken(a));
        user.put("refresh_token", newRefresh(a));
        user.put("first_app_login", 0);
        user.put("fast_login_tip", 0);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", 0);
        out.put("message", message);
        out.put("result", user);
        return out;
    }

    private Object home(StubServer.Request r) {
        Account a = userOf(r);
        if (a == null && r.param("userId") != null && !r.param("userId").isEmpty()) {
            a = byId(Integer.parseInt(r.param("userId")));
        }
        long time = 0;
        int count = 0;
        List<Integer> days = new ArrayList<>();
        if (a != null) {
            count = a.done.size();
            for (Map.Entry<Integer, Long> e : a.done.entrySet()) {
                time += a.spent.getOrDefault(e.getKey(), 0) * 1000L;
                int d = dayOfYear(e.getValue());
                if (!days.contains(d)) {
                    days.add(d);
                }
            }
        }
        JsonArray planLabels = new JsonArray();
        for (JsonElement e : labels) {
            JsonObject l = e.getAsJsonObject();
            JsonObject label = new JsonObject();
            label.addProperty("id", l.get("id").getAsInt());
            label.addProperty("name", l.get("name").getAsString());
            label.addProperty("sequenceNumber", l.get("sequenceNumber").getAsInt());
            JsonArray ps = new JsonArray();
            for (JsonElement id : l.getAsJsonArray("planIds")) {
                JsonObject p = plan(id.getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("id", p.get("id").getAsInt());
                item.addProperty("name", p.get("name").getAsString());
                item.addProperty("sequenceNumber", l.get("sequenceNumber").getAsInt());
                item.addProperty("imageWebColor", p.get("imageWebColor").getAsString());
                item.addProperty("imageAppList", "");
                item.addProperty("itemType", 0);
                ps.add(item);
            }
            label.add("plans", ps);
            planLabels.add(label);
        }
        // The new home reads "results", the older home page "result" (with the user's plans).
        JsonObject results = new JsonObject();
        results.addProperty("userDefaultPlanId", a == null ? 0 : a.defaultPlanId);
        results.addProperty("finishExerciseTime", time);
        results.addProperty("finishExercises", count);
        results.add("planLabels", planLabels);
        JsonObject result = new JsonObject();
        result.addProperty("insistDays", days.size());
        result.addProperty("hasDoneTime", time / 1000);
        result.addProperty("hasDoneNumber", count);
        JsonArray mine = new JsonArray();
        if (a != null) {
            synchronized (a.plans) {
                for (Integer id : a.plans.keySet()) {
                    JsonObject p = plan(id);
                    JsonObject c = new JsonObject();
                    c.addProperty("planId", id);
                    c.addProperty("name", p.get("name").getAsString());
                    c.addProperty("imageAppDetail", "");
                    c.addProperty("relatingModules", p.get("relatingModules").getAsString());
                    c.addProperty("status", planStatus(a, p));
                    mine.add(c);
                }
            }
        }
        result.add("customPlanVOS", mine);
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.add("results", results);
        out.add("result", result);
        return out;
    }

    private JsonObject description(JsonObject p) {
        JsonObject d = new JsonObject();
        d.addProperty("id", p.get("id").getAsInt());
        d.addProperty("name", p.get("name").getAsString());
        d.addProperty("learnNumber", p.get("learnNumber").getAsInt());
        d.addProperty("totalDay", p.getAsJsonArray("days").size());
        d.addProperty("planSummmaryHtml", p.get("summary").getAsString());
        d.addProperty("isPay", p.get("isPay").getAsInt());
        d.addProperty("goodId", p.get("goodId").getAsInt());
        d.addProperty("imageAppDetail", "");
        d.add("teacher", p.get("teacher"));
        return d;
    }

    /**
     * Plan status as PlanDetailFragment reads it: 1 a free plan not joined yet (joined on open),
     * 12 a free plan joined, 9 a paid plan not bought (the buy offer), 13 a paid plan bought.
     */
    private static int planStatus(Account a, JsonObject p) {
        int id = p.get("id").getAsInt();
        if (isPaidPlan(p)) {
            return a != null && a.paid.contains(id) ? 13 : 9;
        }
        return a != null && a.plans.containsKey(id) ? 12 : 1;
    }

    private static boolean isPaidPlan(JsonObject p) {
        return p.get("isPay").getAsInt() == 1;
    }

    private JsonObject planRow(Account a, JsonObject p) {
        JsonObject row = description(p);
        row.addProperty("planId", p.get("id").getAsInt());
        row.addProperty("startPrice", p.get("startPrice").getAsDouble());
        row.addProperty("isAdd", a != null && a.plans.containsKey(p.get("id").getAsInt()) ? 1 : 0);
        row.addProperty("relatingModules", p.get("relatingModules").getAsString());
        row.addProperty("status", planStatus(a, p));
        return row;
    }

    private static JsonObject page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && i < Math.max(page, 1) * size; i++) {
            out.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("total", rows.size());
        o.add("rows", out);
        return o;
    }

    /**
     * One day of a plan. Day 0 means the user's day: the last one visited, else day 1. Day N
     * unlocks N-1 days after joining; a plan not joined (or not bought) has only day 1 open.
     */
    private Object planDay(StubServer.Request r) throws IOException {
        Account a = userOf(r);
        int planId = Integer.parseInt(r.pathVars.get("planId"));
        int dayId = Integer.parseInt(r.pathVars.get("dayId"));
        JsonObject p = plan(planId);
        if (p == null) {
            return fail(r, 404, "计划不存在");
        }
        JsonArray days = p.getAsJsonArray("days");
        Long joined = a == null ? null : a.plans.get(planId);
        int open = joined == null ? 1 : (int) ((System.currentTimeMillis() - joined) / DAY) + 1;
        int followDayId = days.get(Math.min(open, days.size()) - 1).getAsJsonObject().get("dayId").getAsInt();
        if (dayId == 0) {
            Integer v = a == null ? null : a.visited.get(planId);
            dayId = v != null && v != 0 ? v : days.get(0).getAsJsonObject().get("dayId").getAsInt();
        }
        JsonObject day = null;
        JsonArray locks = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement e : days) {
            JsonObject d = e.getAsJsonObject();
            int n = d.get("dayNumber").getAsInt();
            JsonObject lock = new JsonObject();
            lock.addProperty("dayId", d.get("dayId").getAsInt());
            lock.addProperty("dayNumber", n);
            lock.addProperty("lockedNew", n <= open ? 1 : 0);
            if (n > open) {
                JsonObject reason = new JsonObject();
                reason.addProperty("message", joined == null ? "加入计划后解锁"
                        : "Day " + n + " 将于" + f.format(new Date(joined + (n - 1) * DAY)) + "解锁");
                lock.add("lockedReason", reason);
            }
            locks.add(lock);
            if (d.get("dayId").getAsInt() == dayId) {
                day = d;
            }
        }
        if (day == null) {
            return fail(r, 404, "没有这一天");
        }
        int doneCount = 0;
        int total = 0;
        long dayTime = 0;
        JsonArray kinds = new JsonArray();
        for (JsonElement e : day.getAsJsonArray("kinds")) {
            JsonObject k = e.getAsJsonObject();
            JsonObject kind = new JsonObject();
            kind.addProperty("name", k.get("name").getAsString());
            kind.addProperty("kind", k.get("kind").getAsInt());
            kind.addProperty("estimateTime", k.get("estimateTime").getAsString());
            JsonArray list = new JsonArray();
            for (JsonElement x : k.getAsJsonArray("exercises")) {
                JsonObject item = withHost(x.getAsJsonObject().deepCopy());
                int id = item.get("id").getAsInt();
                boolean done = a != null && a.done.containsKey(id);
                item.addProperty("kind", k.get("kind").getAsInt());
                item.addProperty("originName", item.get("title").getAsString());
                item.addProperty("planId", planId);
                item.addProperty("planName", p.get("name").getAsString());
                item.addProperty("isDone", done ? 1 : 0);
                item.addProperty("completed", done ? 1 : 0);
                item.addProperty("itemType", 0);
                total++;
                if (done) {
                    doneCount++;
                    dayTime += a.spent.getOrDefault(id, 0);
                }
                list.add(item);
            }
            kind.add("exerciseList", list);
            kinds.add(kind);
        }
        JsonArray audios = new JsonArray();
        for (JsonElement e : day.getAsJsonArray("audios")) {
            JsonObject au = e.getAsJsonObject().deepCopy();
            au.addProperty("audioUrl", server.baseUrl() + au.get("audioUrl").getAsString());
            audios.add(au);
        }
        int status = planStatus(a, p);
        JsonObject out = new JsonObject();
        out.addProperty("id", planId);
        out.addProperty("planName", p.get("name").getAsString());
        out.addProperty("planStatus", status);
        out.addProperty("planIsPay", p.get("isPay").getAsInt());
        out.addProperty("goodId", p.get("goodId").getAsInt());
        out.addProperty("goodname", p.get("name").getAsString());
        out.addProperty("learnNumber", p.get("learnNumber").getAsInt());
        out.addProperty("useStartTime", joined == null ? 0 : joined);
        out.addProperty("dayId", dayId);
        out.addProperty("dayNumber", day.get("dayNumber").getAsInt());
        out.addProperty("dayName", day.get("dayName").getAsString());
        out.addProperty("planTotalDay", days.size());
        out.addProperty("totalDayNumber", days.size());
        out.addProperty("defaultFollowDayId", followDayId);
        out.addProperty("isRemind", 0);
        out.addProperty("hasDone", doneCount);
        out.addProperty("hasDoneTime", String.valueOf(dayTime / 60));
        out.addProperty("planTotalExercises", a == null ? 0 : a.done.size());
        out.addProperty("dayExerciseTime", dayTime * 1000);
        out.addProperty("insistDays", a == null ? 0 : Math.min(open, days.size()));
        out.addProperty("beyondPercent", 0);
        out.addProperty("showPage", total > 0 && doneCount == total && (a == null || !a.shutDays.contains(dayId)) ? 1 : 0);
        out.add("planDays", locks);
        out.add("planDayExerciseKindResultList", kinds);
        out.add("audios", audios);
        out.add("videosVO", day.get("videosVO"));
        out.add("teacher", p.get("teacher"));
        JsonObject us = new JsonObject();
        us.addProperty("dayCount", Math.min(open, days.size()));
        us.addProperty("userStatus", joined == null ? 0 : 1);
        us.addProperty("isDelete", 0);
        us.add("dayStatitic", new JsonArray());
        out.add("userStatitic", us);
        return out;
    }

    /**
     * 排行榜: users by the time they spent on the module's exercises (moduleId 0: all), the
     * requesting user (userId) marked.
     */
    private Object leaderboard(StubServer.Request r) {
        final int moduleId = intParam(r, "moduleId", 0);
        int me = intParam(r, "userId", 0);
        List<Account> all = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (time(a, moduleId) > 0 || a.id == me) {
                all.add(a);
            }
        }
        all.sort((x, y) -> Integer.compare(time(y, moduleId), time(x, moduleId)));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>排行榜</title></head><body><h3>排行榜</h3><ol>");
        for (Account a : all) {
            sb.append(a.id == me ? "<li class=\"me\">" : "<li>").append(a.nickname).append(" ")
                    .append(time(a, moduleId) / 60).append("分钟</li>");
        }
        sb.append("</ol></body></html>");
        return sb.toString();
    }

    private int time(Account a, int moduleId) {
        int t = 0;
        for (Map.Entry<Integer, Integer> e : a.spent.entrySet()) {
            JsonObject item = exercise(e.getKey());
            if (moduleId == 0 || item != null && onBoard(moduleId, item.get("moduleId").getAsInt())) {
                t += e.getValue();
            }
        }
        return t;
    }

    /** A leaderboard's own id (as its screen opens it) against the plan modules it counts. */
    private static boolean onBoard(int board, int moduleId) {
        switch (board) {
            case 2:  // 音义互辨 (ListenVocaMain): 分类辨识, 区间分类辨识
                return moduleId == 4 || moduleId == 16;
            case 9:  // 跟读
                return moduleId == 2;
            case 10: // 复述
                return moduleId == 3;
            case 23: // 背诵
                return moduleId == 15;
            case 41: // 单词选词义
                return moduleId == 9;
            case 42: // 语法
                return moduleId == 10;
            case 61: // 记忆写作
                return moduleId == 13;
            case 64: // 综合填空
                return moduleId == 12;
            default: // 1 听写
                return moduleId == board;
        }
    }

    private JsonObject plan(int id) {
        for (JsonElement e : plans) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean inLabel(int labelId, int planId) {
        for (JsonElement e : labels) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("id").getAsInt() == labelId) {
                for (JsonElement id : l.getAsJsonArray("planIds")) {
                    if (id.getAsInt() == planId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JsonObject exercise(int id) {
        for (JsonElement e : plans) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement d : p.getAsJsonArray("days")) {
                for (JsonElement k : d.getAsJsonObject().getAsJsonArray("kinds")) {
                    for (JsonElement x : k.getAsJsonObject().getAsJsonArray("exercises")) {
                        if (x.getAsJsonObject().get("id").getAsInt() == id) {
                            JsonObject item = withHost(x.getAsJsonObject().deepCopy());
                            item.addProperty("planId", p.get("id").getAsInt());
                            item.addProperty("planName", p.get("name").getAsString());
                            item.addProperty("kind", k.getAsJsonObject().get("kind").getAsInt());
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** An exercise's resource named by its path here (downLoadZip "/...") is fetched from this server. */
    private JsonObject withHost(JsonObject item) {
        String zip = item.has("downLoadZip") ? item.get("downLoadZip").getAsString() : "";
        if (zip.startsWith("/")) {
            item.addProperty("downLoadZip", server.baseUrl() + zip);
        }
        return item;
    }

    private static int dayOfYear(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(java.util.Calendar.DAY_OF_YEAR);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intParam(StubServer.Request r, String name, int def) {
        String v = r.param(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A tiny valid WAV file: one second of a 440 Hz tone, 8 kHz, 8 bit, mono. */
    static byte[] wav() throws IOException {
        int rate = 8000;
        byte[] pcm = new byte[rate];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + pcm.length, 4);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.write("data".getBytes(StandardCharsets.US_ASCII));
        le(out, pcm.length, 4);
        out.write(pcm);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int n) {
        for (int i = 0; i < n; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }
}
