/*
 * Part of the server stand-in (see StubServer): the paths that the video part of the app calls.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Serves the app's video-course, live-class and micro-course endpoints from JSON files that
 * register loads once. Answers are maps that StubServer sends back, and refusals are its Status
 * objects. A live class's start, end and status (3 still to come, 2 on now, 1 ended) are worked
 * out again on each request from its day, hour and minutes, counted from today's midnight, so the
 * same class moves from bookable to playable as the clock runs. Booked classes and joined courses
 * live only in two in-memory maps keyed by StartRoutes.userIdOf; the course, part and playback
 * routes read the joined map to set btnFlag and canSee and to give 403. Access to classes of paid
 * plans and to paid micro-course articles is checked against StartRoutes accounts and paid
 * ShopRoutes orders.
 */
class VideoRoutes {

    /** The content: video courses (groups, parts, sections, lessons) and the videos they play. */
    private JsonObject data;

    /**
     * The live classes: the day (relative to today) and hour they start, how long they last; one
     * that has ended is watched as a recording (Gensee VOD, its room being the recording's number).
     */
    private JsonArray classes;

    /** The micro-courses with their articles (free ones readable by all) and each article's audio. */
    private JsonArray microCourses;

    private JsonArray shopGoods;

    /** Live classes each user has booked. */
    private final Map<Integer, Set<Integer>> booked = new ConcurrentHashMap<>();

    /** Course ids each user has joined (free courses joined through /videos/permissions). */
    private final Map<Integer, Set<Integer>> joined = new ConcurrentHashMap<>();

    void register(StubServer server) {
        data = new JsonParser().parse(server.store.data("video/courses.json")).getAsJsonObject();
        classes = new JsonParser().parse(server.store.data("video/classes.json")).getAsJsonArray();
        microCourses = new JsonParser().parse(server.store.data("video/microcourses.json")).getAsJsonArray();
        shopGoods = new JsonParser().parse(server.store.data("shop/goods.json")).getAsJsonObject().getAsJsonArray("goods");
        for (JsonElement p : new JsonParser().parse(server.store.data("start/plans.json")).getAsJsonArray()) {
            if (p.getAsJsonObject().get("isPay").getAsInt() == 1) {
                PAID_PLANS.add(p.getAsJsonObject().get("id").getAsInt());
            }
        }

        // The CC video files that the Bokecc downloader stand-in fetches: a small MP4 container
        // (an ftyp box and a free box padding it to 16 KB), the same bytes for every video id.
        server.route("GET", "/cc/video/{id}", r -> tinyMp4());

        // 视频课程列表, paged by page/rows
        server.route("GET", "/videos/courses", r -> {
            int page = intParam(r.param("page"), 1);
            int rows = intParam(r.param("rows"), 10);
            JsonArray courses = data.getAsJsonArray("courses");
            List<Object> results = new ArrayList<>();
            for (int i = (page - 1) * rows; i >= 0 && i < courses.size() && i < page * rows; i++) {
                JsonObject c = courses.get(i).getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.get("id").getAsString());
                m.put("name", c.get("name").getAsString());
                m.put("coverPhoto", "");
                m.put("hasBuy", joined(r).contains(c.get("id").getAsInt()) ? "1" : "0");
                m.put("teacher", teacher(c.get("teacher").getAsString()));
                results.add(m);
            }
            return results(results);
        });

        // 视频课程详情: btnFlag 0 free and not joined, 2 paid and not bought, 1 joined
        server.route("GET", "/videos/courses/{id}", r -> {
            JsonObject c = course(intParam(r.pathVars.get("id"), 0));
            if (c == null) {
                return error(r, 404, "no course");
            }
            boolean in = joined(r).contains(c.get("id").getAsInt());
            boolean free = c.get("free").getAsBoolean();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", c.get("name").getAsString());
            m.put("btnFlag", in ? 1 : (free ? 0 : 2));
            m.put("tips", -1);
            m.put("infoApp", c.get("name").getAsString() + "课程介绍");
            m.put("teacher", teacher(c.get("teacher").getAsString()));
            m.put("totalView", "0");
            m.put("videoStartTime", 0L);
            m.put("videoEndTime", 0L);
            int total = 0;
            List<Object> groups = new ArrayList<>();
            for (JsonElement g : c.getAsJsonArray("groups")) {
                List<Object> parts = new ArrayList<>();
                for (JsonElement pe : g.getAsJsonObject().getAsJsonArray("parts")) {
                    JsonObject p = pe.getAsJsonObject();
                    Map<String, Object> part = new LinkedHashMap<>();
                    part.put("id", p.get("id").getAsInt());
                    part.put("name", p.get("name").getAsString());
                    part.put("canSee", canSee(in, free));
                    part.put("imgUrl", "");
                    part.put("isHide", 0);
                    part.put("isTitle", 0);
                    part.put("count", 0);
                    parts.add(part);
                    total++;
                }
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("name", g.getAsJsonObject().get("name").getAsString());
                group.put("listParts", parts);
                groups.add(group);
            }
            m.put("totalClass", String.valueOf(total));
            m.put("listVideoGroups", groups);
            return results(m);
        });

        // 视频列表详情: a part's sections and lessons; canSee as for the part
        server.route("GET", "/videos/parts/{id}", r -> {
            int id = intParam(r.pathVars.get("id"), 0);
            for (JsonElement ce : data.getAsJsonArray("courses")) {
                JsonObject c = ce.getAsJsonObject();
                String see = canSee(joined(r).contains(c.get("id").getAsInt()), c.get("free").getAsBoolean());
                for (JsonElement g : c.getAsJsonArray("groups")) {
                    for (JsonElement pe : g.getAsJsonObject().getAsJsonArray("parts")) {
                        JsonObject p = pe.getAsJsonObject();
                        if (p.get("id").getAsInt() != id) {
                            continue;
                        }
                        List<Object> sections = new ArrayList<>();
                        for (JsonElement se : p.getAsJsonArray("sections")) {
                            List<Object> lessons = new ArrayList<>();
                            for (JsonElement le : se.getAsJsonObject().getAsJsonArray("lessons")) {
                                JsonObject l = le.getAsJsonObject();
                                JsonObject v = video(l.get("videoId").getAsInt());
                                Map<String, Object> lesson = new LinkedHashMap<>();
                                lesson.put("id", l.get("id").getAsInt());
                                lesson.put("name", l.get("name").getAsString());
                                lesson.put("videoId", l.get("videoId").getAsInt());
                                lesson.put("videoType", v.get("type").getAsInt());
                                lesson.put("ccVideoId", v.get("type").getAsInt() == 2 ? v.get("broadcastId").getAsString() : "");
                                lesson.put("duration", l.get("duration").getAsString());
                                lesson.put("canSee", see);
                                lesson.put("hasSee", "1");
                                Map<String, Object> definition = new LinkedHashMap<>();
                                definition.put("definitionlevel", 10);
                                definition.put("filesize", (long) tinyMp4().length);
                                lesson.put("definition", java.util.Collections.singletonList(definition));
                                lessons.add(lesson);
                            }
                            Map<String, Object> section = new LinkedHashMap<>();
                            section.put("name", se.getAsJsonObject().get("name").getAsString());
                            section.put("lessionsDetailForApp", lessons);
                            sections.add(section);
                        }
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("name", p.get("name").getAsString());
                        m.put("courseName", c.get("name").getAsString());
                        m.put("coverPhoto", "");
                        m.put("listVideoSections", sections);
                        return results(m);
                    }
                }
            }
            return error(r, 404, "no part");
        });

        // 视频播放信息 (CC or Gensee VOD); a lesson of a course plays only for its members
        server.route("GET", "/videos/videos/genseecc/{id}", r -> {
            int id = intParam(r.pathVars.get("id"), 0);
            JsonObject lesson = liveClass(id);
            if (lesson != null) {
                if (status(lesson) != 1) {
                    return error(r, 400, "直播尚未结束,暂无回放");
                }
                if (!mayWatch(r, lesson)) {
                    return error(r, 403, "no permission");
                }
                Map<String, Object> m = classInfo(lesson);
                m.put("broadStatue", 1);
                m.put("type", 1);
                m.put("broadcastId", lesson.get("room").getAsString());
                m.put("password", "");
                m.put("imgUrl", "");
                return m;
            }
            JsonObject v = video(id);
            if (v == null) {
                return error(r, 404, "no video");
            }
            JsonObject c = courseOfVideo(v.get("id").getAsInt());
            if (c != null && !joined(r).contains(c.get("id").getAsInt())) {
                return error(r, 403, "no permission");
            }
            return playInfo(v);
        });

        // 直播与回放列表 (and its search by name): every class, with the day it starts
        server.route("GET", "/videos/videos/search", r -> {
            String name = r.param("name");
            List<Object> results = new ArrayList<>();
            for (JsonElement e : classes) {
                JsonObject c = e.getAsJsonObject();
                if (name == null || c.get("name").getAsString().contains(name)
                        || c.get("planName").getAsString().contains(name)) {
                    results.add(listItem(r, c));
                }
            }
            return page(r, results, "today", today());
        });

        // 直播列表: the classes still to come or on now
        server.route("GET", "/videos/livelessions", r -> {
            List<Object> results = new ArrayList<>();
            for (JsonElement e : classes) {
                JsonObject c = e.getAsJsonObject();
                if (status(c) != 1) {
                    Map<String, Object> m = listItem(r, c);
                    m.put("planId", c.get("planId").getAsString());
                    m.put("todayZeroTime", today());
                    results.add(m);
                }
            }
            return page(r, results, null, 0);
        });

        // 直播详情: the room to join; a class of a plan not bought is refused (403)
        StubServer.Handler detail = r -> {
            JsonObject c = liveClass(intParam(r.pathVars.get("id"), 0));
            if (c == null) {
                return error(r, 404, "no class");
            }
            if (!mayWatch(r, c)) {
                return error(r, 403, "no permission");
            }
            Map<String, Object> m = classInfo(c);
            m.put("startTime", String.valueOf(start(c)));
            m.put("endTime", String.valueOf(end(c)));
            m.put("status", status(c));
            m.put("roomNum", c.get("room").getAsString());
            m.put("roomPwd", "");
            return m;
        };
        server.route("GET", "/videos/livelessions/{id}", detail);

        // 今日课程's course page (course.html?courseUrl=/videos/livelessions/{id}): that class as its
        // 直播详情 gives it; without a courseUrl the page is ShopRoutes' course list (registered later)
        server.route("*", "/html/course.html", r -> {
            String url = r.param("courseUrl");
            if (url == null || !url.startsWith("/videos/livelessions/")) {
                return null;
            }
            r.pathVars.put("id", url.substring("/videos/livelessions/".length()));
            Object d = detail.handle(r);
            if (!(d instanceof Map)) {
                return d;
            }
            Map<?, ?> m = (Map<?, ?>) d;
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            return new StubServer.Page(ShopRoutes.html(m.get("name").toString(), "<p>" + m.get("teacherName") + "</p>\n<p>"
                    + f.format(Long.parseLong(m.get("startTime").toString())) + " - "
                    + f.format(Long.parseLong(m.get("endTime").toString())) + "</p>"));
        });

        // 预约 (isEnable 0) or cancel (isEnable 1) a class that has not started
        server.route("POST", "/videos/livebooks", r -> {
            JsonObject c = liveClass(intParam(r.param("courseId"), 0));
            Map<String, Object> m = new LinkedHashMap<>();
            if (c == null || status(c) != 3) {
                m.put("status", 0);
                m.put("message", "该课程不可预约");
                return m;
            }
            Set<Integer> mine = booked.computeIfAbsent(StartRoutes.userIdOf(r), k -> ConcurrentHashMap.newKeySet());
            boolean cancel = "1".equals(r.param("isEnable"));
            if (cancel) {
                mine.remove(c.get("id").getAsInt());
            } else {
                mine.add(c.get("id").getAsInt());
            }
            m.put("status", 1);
            m.put("message", cancel ? "已取消预约" : "预约成功");
            return m;
        });

        // 微课列表 (all, or the user's subscribed ones, or a few recommended)
        server.route("GET", "/learning/microcourse/courses", r -> microList(r, microCourses.size(), false));
        server.route("GET", "/learning/microcourse/courses/user/{userid}", r -> microList(r, microCourses.size(), true));
        server.route("GET", "/learning/microcourse/recommend/{size}",
                r -> microList(r, intParam(r.pathVars.get("size"), 3), false));

        // 微课详情 (Course); free=1 lists only the articles open to a trial
        server.route("GET", "/learning/microcourse/courses/{courseid}", r -> {
            JsonObject c = microCourse(intParam(r.pathVars.get("courseid"), 0));
            if (c == null) {
                return error(r, 404, "no course");
            }
            boolean trial = "1".equals(r.param("free"));
            List<Object> articles = new ArrayList<>();
            for (JsonElement a : c.getAsJsonArray("articles")) {
                if (!trial || a.getAsJsonObject().get("free").getAsBoolean()) {
                    articles.add(article(a.getAsJsonObject()));
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("courseId", c.get("courseId").getAsInt());
            m.put("title", c.get("title").getAsString());
            m.put("introductionBase", c.get("introductionBase").getAsString());
            m.put("introductionDetail", c.get("introductionDetail").getAsString());
            m.put("imageDetail", "");
            m.put("learnPersonCount", c.get("learnPersonCount").getAsString());
            m.put("goodid", c.get("goodid").getAsInt());
            m.put("goodInfo", goodInfo(c.get("goodid").getAsInt()));
            m.put("articleList", articles);
            m.put("newArticleList", articles.subList(Math.max(0, articles.size() - 2), articles.size()));
            m.put("userStatus", userStatus(r, c));
            return m;
        });

        // 微课文章: a paid article only for the subscribers (403 otherwise)
        server.route("GET", "/learning/microcourse/article/{articleid}", r -> {
            String id = r.pathVars.get("articleid");
            for (JsonElement ce : microCourses) {
                for (JsonElement ae : ce.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject a = ae.getAsJsonObject();
                    if (!a.get("id").getAsString().equals(id)) {
                        continue;
                    }
                    if (!a.get("free").getAsBoolean() && subscribed(r, ce.getAsJsonObject()) != 1) {
                        return error(r, 403, "请先订阅");
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", id);
                    m.put("title", a.get("title").getAsString());
                    m.put("content", a.get("content").getAsString());
                    m.put("updateTimeStr", a.get("updateTimeStr").getAsString());
                    List<Object> audios = new ArrayList<>();
                    for (JsonElement ue : a.getAsJsonArray("audios")) {
                        JsonObject u = ue.getAsJsonObject();
                        Map<String, Object> audio = new LinkedHashMap<>();
                        audio.put("id", u.get("id").getAsInt());
                        audio.put("title", u.get("title").getAsString());
                        audio.put("image", "");
                        audio.put("playUrl", "http://" + r.header("Host") + "/microcourse/audio/" + u.get("id").getAsInt() + ".wav");
                        audios.add(audio);
                    }
                    m.put("audios", audios);
                    return m;
                }
            }
            return error(r, 404, "no article");
        });

        // 微课音频: a short WAV tone
        server.route("GET", "/microcourse/audio/{name}", r -> StartRoutes.wav());

        // 免费加入: only a free course can be joined without paying
        server.route("POST", "/videos/permissions", r -> {
            JsonObject c = course(intParam(r.param("courseId"), 0));
            if (c == null || !c.get("free").getAsBoolean()) {
                return error(r, 403, "course is not free");
            }
            joined(r).add(c.get("id").getAsInt());
            return ok();
        });

        // 重新加入 an expired free course
        server.route("PUT", "/videos/permissions/{id}", r -> {
            JsonObject c = course(intParam(r.pathVars.get("id"), 0));
            if (c == null || !c.get("free").getAsBoolean()) {
                return error(r, 403, "course is not free");
            }
            joined(r).add(c.get("id").getAsInt());
            return ok();
        });
    }

    private static long today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A class's start: its day and hour from today's midnight, or (hour below 0) hours before now. */
    static long start(JsonObject c) {
        int hour = c.get("hour").getAsInt();
        return hour < 0 ? System.currentTimeMillis() + hour * 3600000L
                : today() + c.get("day").getAsInt() * 86400000L + hour * 3600000L;
    }

    static long end(JsonObject c) {
        return start(c) + c.get("minutes").getAsInt() * 60000L;
    }

    /** 1 ended (a recording to watch), 2 on now, 3 still to come. */
    private static int status(JsonObject c) {
        long now = System.currentTimeMillis();
        return now >= end(c) ? 1 : now >= start(c) ? 2 : 3;
    }

    /** A class of a paid plan is watched only by the users who bought the plan. */
    private static boolean mayWatch(StubServer.Request r, JsonObject c) {
        int planId = c.get("planId").getAsInt();
        if (!PAID_PLANS.contains(planId)) {
            return true;
        }
        StartRoutes.Account a = StartRoutes.userOf(r);
        return a != null && a.paid.contains(planId);
    }

    /** The plans sold (isPay 1 in start/plans.json). */
    private static final Set<Integer> PAID_PLANS = ConcurrentHashMap.newKeySet();

    private Map<String, Object> listItem(StubServer.Request r, JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.get("id").getAsInt());
        m.put("name", c.get("name").getAsString());
        m.put("planId", c.get("planId").getAsInt());
        m.put("planName", c.get("planName").getAsString());
        m.put("productName", c.get("productName").getAsString());
        m.put("startTime", start(c));
        m.put("endTime", end(c));
        m.put("status", status(c));
        Set<Integer> mine = booked.get(StartRoutes.userIdOf(r));
        m.put("isBook", mine != null && mine.contains(c.get("id").getAsInt()) ? 1 : 0);
        return m;
    }

    private static Map<String, Object> classInfo(JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.get("id").getAsString());
        m.put("name", c.get("name").getAsString());
        m.put("host", "gensee.stand-in");
        m.put("planName", c.get("planName").getAsString());
        m.put("productName", c.get("productName").getAsString());
        m.put("productTypeName", c.get("productTypeName").getAsString());
        m.put("productTypeNameColor", c.get("productTypeNameColor").getAsString());
        m.put("teacherName", c.get("teacherName").getAsString());
        m.put("startTime", start(c));
        m.put("endTime", end(c));
        return m;
    }

    /** One page (page, rows) of a list, with next "" on the last page. */
    private static Map<String, Object> page(StubServer.Request r, List<Object> all, String extra, long value) {
        int page = intParam(r.param("page"), 1);
        int rows = intParam(r.param("rows"), 20);
        int from = Math.min(all.size(), Math.max(0, (page - 1) * rows));
        int to = Math.min(all.size(), from + rows);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("next", to < all.size() ? String.valueOf(page + 1) : "");
        m.put("results", all.subList(from, to));
        if (extra != null) {
            m.put(extra, value);
        }
        return m;
    }

    private JsonObject liveClass(int id) {
        for (JsonElement c : classes) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private Object microList(StubServer.Request r, int size, boolean mine) {
        List<Object> results = new ArrayList<>();
        for (JsonElement ce : microCourses) {
            JsonObject c = ce.getAsJsonObject();
            if (results.size() >= size || mine && subscribed(r, c) != 1) {
                continue;
            }
            JsonArray articles = c.getAsJsonArray("articles");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("courseId", c.get("courseId").getAsInt());
            m.put("title", c.get("title").getAsString());
            m.put("imageList", "");
            m.put("introductionBase", c.get("introductionBase").getAsString());
            m.put("lastUpdateDateStr", c.get("lastUpdateDateStr").getAsString());
            m.put("learnPersonCount", c.get("learnPersonCount").getAsString());
            m.put("publishFlag", 1);
            m.put("goodInfo", goodInfo(c.get("goodid").getAsInt()));
            Map<String, Object> latest = new LinkedHashMap<>();
            latest.put("title", articles.get(articles.size() - 1).getAsJsonObject().get("title").getAsString());
            m.put("recommendArticle", latest);
            m.put("teacher", teacher(c.get("teacher").getAsString()));
            m.put("userStatus", userStatus(r, c));
            results.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("results", results);
        return out;
    }

    /** 1 subscribed (an order of its goods paid in the shop), 0 not. */
    private static int subscribed(StubServer.Request r, JsonObject c) {
        for (ShopRoutes.Order o : ShopRoutes.ordersOf(StartRoutes.userIdOf(r))) {
            if (o.paid && o.goodId == c.get("goodid").getAsInt()) {
                return 1;
            }
        }
        return 0;
    }

    private static Map<String, Object> userStatus(StubServer.Request r, JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", subscribed(r, c));
        return m;
    }

    /** The goods that subscribes to a micro-course, as the shop's data holds it. */
    private Map<String, Object> goodInfo(int goodId) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (JsonElement g : shopGoods) {
            JsonObject o = g.getAsJsonObject();
            if (o.get("id").getAsInt() == goodId) {
                m.put("id", o.get("id").getAsInt());
                m.put("goodName", o.get("goodName").getAsString());
                m.put("localPrice", o.get("localPrice").getAsDouble());
            }
        }
        return m;
    }

    private JsonObject microCourse(int id) {
        for (JsonElement c : microCourses) {
            if (c.getAsJsonObject().get("courseId").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, Object> article(JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.get("id").getAsString());
        m.put("title", a.get("title").getAsString());
        m.put("introductionBase", a.get("introductionBase").getAsString());
        m.put("imageList", "");
        m.put("learnPersonCount", a.get("learnPersonCount").getAsInt());
        m.put("updateTimeStr", a.get("updateTimeStr").getAsString());
        m.put("userlearnCount", 0);
        return m;
    }

    /** A lesson's visibility as the course screens read it: 0 open, 2 buy first, 3 join first. */
    private static String canSee(boolean in, boolean free) {
        return in ? "0" : free ? "3" : "2";
    }

    private Set<Integer> joined(StubServer.Request r) {
        return joined.computeIfAbsent(StartRoutes.userIdOf(r), k -> ConcurrentHashMap.newKeySet());
    }

    /** The play information of a video (PlayBackDetailResp). */
    private static Map<String, Object> playInfo(JsonObject v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.get("id").getAsString());
        m.put("broadStatue", 1);
        m.put("type", v.get("type").getAsInt());
        m.put("broadcastId", v.get("broadcastId").getAsString());
        m.put("name", v.get("name").getAsString());
        m.put("teacherName", v.get("teacherName").getAsString());
        m.put("host", "vod.stand-in");
        m.put("password", "");
        m.put("imgUrl", "");
        return m;
    }

    private JsonObject course(int id) {
        for (JsonElement c : data.getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject video(int id) {
        for (JsonElement v : data.getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("id").getAsInt() == id) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject courseOfVideo(int videoId) {
        for (JsonElement c : data.getAsJsonArray("courses")) {
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("groups")) {
                for (JsonElement p : g.getAsJsonObject().getAsJsonArray("parts")) {
                    for (JsonElement s : p.getAsJsonObject().getAsJsonArray("sections")) {
                        for (JsonElement l : s.getAsJsonObject().getAsJsonArray("lessons")) {
                            if (l.getAsJsonObject().get("videoId").getAsInt() == videoId) {
                                return c.getAsJsonObject();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, Object> teacher(String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("nameCn", name);
        return t;
    }

    private static Map<String, Object> results(Object results) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("results", results);
        return m;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", "ok");
        return m;
    }

    /** Refused: answered with that HTTP status and {"code":..,"message":..}. */
    private static Object error(StubServer.Request r, int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return new StubServer.Status(code, m);
    }

    private static int intParam(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static byte[] tinyMp4() {
        int size = 16 * 1024;
        ByteBuffer b = ByteBuffer.allocate(size);
        b.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200)
                .put("isom".getBytes()).put("mp41".getBytes());
        b.putInt(size - 24).put("free".getBytes());
        return b.array();
    }
}
