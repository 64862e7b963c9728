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

class VideoRoutes {

    /** The content: video courses (groups, parts, sections, lessons) and the videos they play. */
    private JsonObject data;

    /** Course ids each user has joined (free courses joined through /videos/permissions). */
    private final Map<Integer, Set<Integer>> joined = new ConcurrentHashMap<>();

    void register(StubServer server) {
        data = new JsonParser().parse(server.store.data("video/courses.json")).getAsJsonObject();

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
            JsonObject v = video(intParam(r.pathVars.get("id"), 0));
            if (v == null) {
                return error(r, 404, "no video");
            }
            JsonObject c = courseOfVideo(v.get("id").getAsInt());
            if (c != null && !joined(r).contains(c.get("id").getAsInt())) {
                return error(r, 403, "no permission");
            }
            return playInfo(v);
        });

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
