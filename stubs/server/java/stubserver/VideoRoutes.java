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

class VideoRoutes {

    /** The video courses: id, name, teacher, free (joinable without paying). */
    private static final Object[][] COURSES = {
            {1, "托福听力精讲", "Lily", true},
            {2, "托福口语突破", "Tom", true},
            {3, "托福写作高分", "Ann", false},
    };

    /** Course ids the user has joined (free courses joined through /videos/permissions). */
    private final Set<Integer> joined = ConcurrentHashMap.newKeySet();

    void register(StubServer server) {
        // The CC video files that the Bokecc downloader stand-in fetches: a small MP4 container
        // (an ftyp box and a free box padding it to 16 KB), the same bytes for every video id.
        server.route("GET", "/cc/video/{id}", r -> tinyMp4());

        // 视频课程列表, paged by page/rows
        server.route("GET", "/videos/courses", r -> {
            int page = intParam(r.param("page"), 1);
            int rows = intParam(r.param("rows"), 10);
            List<Object> results = new ArrayList<>();
            for (int i = (page - 1) * rows; i >= 0 && i < COURSES.length && i < page * rows; i++) {
                Object[] c = COURSES[i];
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(c[0]));
                m.put("name", c[1]);
                m.put("coverPhoto", "");
                m.put("hasBuy", joined.contains(c[0]) ? "1" : "0");
                m.put("teacher", teacher((String) c[2]));
                results.add(m);
            }
            return results(results);
        });

        // 视频课程详情: btnFlag 0 free and not joined, 2 paid and not bought, 1 joined
        server.route("GET", "/videos/courses/{id}", r -> {
            Object[] c = course(intParam(r.pathVars.get("id"), 0));
            if (c == null) {
                return error(r, 404, "no course");
            }
            int id = (Integer) c[0];
            boolean in = joined.contains(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", c[1]);
            m.put("btnFlag", in ? 1 : ((Boolean) c[3] ? 0 : 2));
            m.put("tips", -1);
            m.put("infoApp", c[1] + "课程介绍");
            m.put("teacher", teacher((String) c[2]));
            m.put("totalClass", "2");
            m.put("totalView", "0");
            m.put("videoStartTime", 0L);
            m.put("videoEndTime", 0L);
            List<Object> parts = new ArrayList<>();
            for (int p = 1; p <= 2; p++) {
                Map<String, Object> part = new LinkedHashMap<>();
                part.put("id", String.valueOf(id * 100 + p));
                part.put("name", "第" + p + "讲");
                part.put("canSee", in ? "1" : "0");
                part.put("imgUrl", "");
                part.put("isHide", 0);
                part.put("isTitle", 0);
                part.put("count", 0);
                parts.add(part);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("name", "基础");
            group.put("listParts", parts);
            List<Object> groups = new ArrayList<>();
            groups.add(group);
            m.put("listVideoGroups", groups);
            return results(m);
        });

        // 免费加入: only a free course can be joined without paying
        server.route("POST", "/videos/permissions", r -> {
            Object[] c = course(intParam(r.param("courseId"), 0));
            if (c == null || !(Boolean) c[3]) {
                return error(r, 403, "course is not free");
            }
            joined.add((Integer) c[0]);
            return ok();
        });

        // 重新加入 an expired free course
        server.route("PUT", "/videos/permissions/{id}", r -> {
            Object[] c = course(intParam(r.pathVars.get("id"), 0));
            if (c == null || !(Boolean) c[3]) {
                return error(r, 403, "course is not free");
            }
            joined.add((Integer) c[0]);
            return ok();
        });
    }

    private static Object[] course(int id) {
        for (Object[] c : COURSES) {
            if ((Integer) c[0] == id) {
                return c;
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

    /** Refused: the stand-in answers such a request with HTTP 500 and the message. */
    private static Object error(StubServer.Request r, int code, String message) {
        throw new IllegalStateException(code + " " + message);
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
