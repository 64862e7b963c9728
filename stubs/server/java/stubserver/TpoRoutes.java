/*
 * Part of the server stand-in (see StubServer): the paths that the tpo part of the app calls (TPO
 * listening and reading, the repeat drills, the TPO writing browser and fill in the blanks, the
 * online placement test). Content comes from stubs/server/data/tpo; what the app submits is graded
 * here against the keys in that content, kept per user, and answered back by the report paths.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class TpoRoutes {

    /** The last graded submission, per user and "kind/id". */
    private final Map<String, JsonObject> results = new ConcurrentHashMap<>();

    private StubServer server;

    /** Order lines of the placement test that were paid, as "userId/orderDetailNum" (set only by a test's own call). */
    private static final java.util.Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    /**
     * A placement-test order of that test type, bought and marked paid (the payment stand-ins
     * never pay), listed in the user's save-score orders; answers its line's number.
     */
    public static String orderPaid(int userId, int cpType) {
        String orderDetailNum = BaofenRoutes.placementOrderPaid(userId, cpType, cpTypeName(String.valueOf(cpType)) + "测评");
        paidOrders.add(userId + "/" + orderDetailNum);
        return orderDetailNum;
    }

    void register(StubServer server) {
        this.server = server;

        // ---- TPO listening and reading passages ----
        server.route("GET", "/learning/tpo/common/questions/{question_id}/{type}", r -> passage(r.param("question_id")));
        server.route("POST", "/learning/tpo/common/results/{type}", this::submitCommon);
        server.route("GET", "/learning/tpo/common/results/{question_id}/{type}",
                r -> result(r, "common/" + r.param("question_id")));
        // the passage's question file, downloaded beside its audio by the plan and the exercise record
        server.route("GET", "/api/v3/tpo_questions/app", r -> passage(r.param("question_id")));
        // ---- the older TPO lists: sets, their units, question types ----
        server.route("GET", "/api/v2/tpo_groups/group_names", this::tpoSets);
        server.route("GET", "/api/v2/tpo_groups/group_messages", this::tpoUnits);
        server.route("GET", "/api/v4/tpo_read_exercise_questions/group_types", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data("groups.json").getAsJsonArray("read_types")) {
                JsonObject t = e.getAsJsonObject();
                int done = 0;
                for (JsonElement g : t.getAsJsonArray("groups")) {
                    done += results.containsKey(StartRoutes.userIdOf(r) + "/read/" + g.getAsString()) ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.add("question_type", t.get("question_type"));
                row.add("name", t.get("name"));
                row.addProperty("status", 1);
                row.addProperty("progress", done + "/" + t.getAsJsonArray("groups").size());
                out.add(row);
            }
            return out;
        });
        server.route("GET", "/api/v4/tpo_read_exercise_questions", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data("groups.json").getAsJsonArray("read_types")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.get("question_type").getAsString().equals(r.param("question_type"))) {
                    continue;
                }
                int seq = 0;
                for (JsonElement g : t.getAsJsonArray("groups")) {
                    JsonObject done = results.get(StartRoutes.userIdOf(r) + "/read/" + g.getAsString());
                    JsonObject row = new JsonObject();
                    row.add("question_type", t.get("question_type"));
                    row.addProperty("status", 1);
                    row.add("group_id", g);
                    row.addProperty("sequence_number", String.valueOf(++seq));
                    row.add("rate", done == null ? null : done.get("rate"));
                    out.add(row);
                }
            }
            return out;
        });
        server.route("GET", "/api/v4/tpo_listen_exercise_questions/group_types", r -> {
            JsonObject out = ok();
            out.add("group_types", data("groups.json").getAsJsonArray("listen_types"));
            return out;
        });
        server.route("GET", "/api/v4/tpo_listen_exercise_questions", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : data("groups.json").getAsJsonArray("listen_types")) {
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("tpo_groups")) {
                    if (g.getAsJsonObject().get("question_type").getAsString().equals(r.param("question_type"))) {
                        int seq = 0;
                        for (JsonElement q : g.getAsJsonObject().getAsJsonArray("questions")) {
                            out.add(unit(r, q.getAsInt(), ++seq));
                        }
                    }
                }
            }
            return out;
        });

        // ---- TPO reading by question type ----
        server.route("GET", "/learning/tpo/read/questions/{group_id}", r -> {
            JsonObject g = data("read_types.json").getAsJsonObject(r.param("group_id"));
            return g != null ? g : fail(404, "no group " + r.param("group_id"));
        });
        server.route("POST", "/learning/tpo/read/results", this::submitReadType);
        server.route("GET", "/learning/tpo/read/results/{group_id}", r -> result(r, "read/" + r.param("group_id")));
        server.route("GET", "/api/v4/tpo_read_exercise_answers/results", r -> {
            JsonObject done = results.get(StartRoutes.userIdOf(r) + "/read/" + r.param("group_id"));
            if (done == null) {
                return fail(1, "该组还没有成绩");
            }
            JsonObject out = ok();
            out.add("group_id", done.get("group_id"));
            out.add("rate", done.get("rate"));
            JsonArray list = new JsonArray();
            for (JsonElement e : done.getAsJsonArray("results")) {
                JsonObject row = new JsonObject();
                row.add("is_correct", e.getAsJsonObject().get("is_correct"));
                row.add("section_number", e.getAsJsonObject().get("section_number"));
                list.add(row);
            }
            out.add("tpo_results", list);
            nextGroup(r, out, r.param("group_id"));
            return out;
        });
        // ---- repeat drills ----
        for (final String kind : new String[]{"read", "listen"}) {
            server.route("GET", "/api/v2/tpo_" + kind + "_brush_groups", r -> brushGroups(r, kind));
            server.route("GET", "/api/v2/tpo_" + kind + "_brush_questions", r -> {
                if (r.param("group_sequence_number") == null) {
                    return null;        // the save-score plans' drills ask by group_number (BaofenRoutes)
                }
                JsonObject g = brushGroup(kind, r.param("group_sequence_number"));
                if (g == null) {
                    return fail(404, "no group " + r.param("group_sequence_number"));
                }
                JsonObject out = ok();
                out.add("tpo_" + kind + "_questions", g.get("questions"));
                out.add("total_time", g.get("total_time"));
                return out;
            });
            server.route("POST", "/api/v2/tpo_" + kind + "_brush_results", r -> submitBrush(r, kind));
            server.route("GET", "/api/v2/tpo_" + kind + "_brush_results",
                    r -> result(r, "brush-" + kind + "/" + r.param("group_sequence_number")));
        }
        // ---- TPO writing browser: the question as the app's item XML, discussion, counts ----
        server.route("GET", "/v1/questions/{id}", r -> {
            JsonObject q = data("writing.json").getAsJsonObject("questions").getAsJsonObject(r.param("id"));
            if (q == null) {
                return new StubServer.Status(404, "no question " + r.param("id"));
            }
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<assessmentItem title=\"" + xml(q, "title") + "\">"
                    + "<itemBody><p>" + xml(q, "paradigm") + "</p><prompt>" + xml(q, "prompt") + "</prompt></itemBody></assessmentItem>";
        });
        server.route("GET", "/api/v1/works", r -> {
            JsonArray works = data("writing.json").getAsJsonObject("works").getAsJsonArray(r.param("question_id"));
            // ten a page; the stand-in's few items fit on page 1
            return "1".equals(r.param("page")) && works != null ? works : new JsonArray();
        });
        server.route("GET", "/api/v1/works/statistics", r -> {
            int[] n = new int[3];
            JsonArray works = data("writing.json").getAsJsonObject("works").getAsJsonArray(r.param("question_id"));
            for (JsonElement w : works == null ? new JsonArray() : works) {
                n[Integer.parseInt(w.getAsJsonObject().get("standpoint").getAsString()) + 1]++;
            }
            JsonObject out = ok();
            out.addProperty("disagree", String.valueOf(n[0]));
            out.addProperty("neutral", String.valueOf(n[1]));
            out.addProperty("agree", String.valueOf(n[2]));
            return out;
        });
        // ---- fill in the blanks, TPO units: units with the user's last answers, their zip, grading ----
        server.route("GET", "/api/v2/tpo_writing_groups", r -> {
            JsonArray units = new JsonArray();
            for (JsonElement e : data("closetest.json").getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject u = new JsonObject();
                u.add("group_id", g.get("group_id"));
                u.add("group_sequence_number", g.get("group_sequence_number"));
                u.addProperty("zip_url", server.baseUrl() + "/tpo/zip/" + g.get("name").getAsString() + ".zip");
                JsonObject done = results.get(StartRoutes.userIdOf(r) + "/closetest/" + g.get("group_id").getAsString());
                u.add("rate", done == null ? null : done.get("rate"));
                u.add("tpoWrite", done == null ? new JsonArray() : done.get("results"));
                units.add(u);
            }
            JsonObject out = ok();
            out.add("tpo_writing_groups", units);
            return out;
        });
        server.route("GET", "/tpo/zip/{name}", r -> closeTestZip(r.param("name")));
        server.route("POST", "/api/v4/tpo_writing_results", this::submitCloseTest);
        // ---- online placement test: notice, start (only for a paid order), cancel ----
        server.route("GET", "/ceping/getNotice.action", r -> {
            String name = cpTypeName(r.param("cpType"));
            return "<html><body><h3>" + name + "测评须知</h3><p>测评开始后请一次完成全部模块，中途退出将取消本次测评。</p></body></html>";
        });
        server.route("POST", "/ceping/start.action", r -> {
            if (StartRoutes.userOf(r) == null) {
                return fail(1, "请先登录");
            }
            if (!paidOrders.contains(StartRoutes.userIdOf(r) + "/" + r.param("orderDetailNum"))) {
                return fail(1, "订单未支付，不能开始测评");
            }
            if (!data("ceping.json").has(r.param("cpType"))) {
                return fail(1, "该测评暂无题目");      // the writing test is taken on the web, as the app tells its user
            }
            String key = StartRoutes.userIdOf(r) + "/" + r.param("orderDetailNum");
            cepingResults.put(key, new JsonArray());
            cepingMessages.remove(key);
            JsonObject out = ok();
            out.add("result", cepingModule(r.param("cpType"), 0, key));
            return out;
        });
        server.route("POST", "/ceping/addVocabularyResult.action", this::submitModule);
        server.route("POST", "/ceping/addReadBrushResult.action", this::submitModule);
        server.route("POST", "/ceping/addListenBrushResult.action", this::submitModule);
        server.route("POST", "/ceping/addGrammarResult.action", this::submitModule);
        server.route("POST", "/ceping/addRecitationResult.action", this::submitModule);
        server.route("POST", "/ceping/addOralResult.action", this::submitModule);
        server.route("POST", "/ceping/addRepeatResult.action", this::submitModule);
        // the listening test's read-after audio in one zip, and the app's word that it has it
        server.route("GET", "/ceping/zip/{cpType}/{name}", r -> {
            JsonArray modules = data("ceping.json").getAsJsonArray(r.param("cpType"));
            for (int i = 0; modules != null && i < modules.size(); i++) {
                JsonObject m = modules.get(i).getAsJsonObject();
                if (m.get("moduleType").getAsInt() == 9 && r.param("name").equals("unit" + m.get("unitId") + ".zip")) {
                    return readAfterZip("unit" + m.get("unitId"), readAfterSentences(r.param("cpType"), i));
                }
            }
            return fail(404, "no such unit");
        });
        server.route("POST", "/ceping/downloadSuccess.action", r ->
                cepingResults.containsKey(StartRoutes.userIdOf(r) + "/" + r.param("orderDetailNum")) ? ok() : fail(1, "测评未开始"));
        server.route("POST", "/ceping/moduleResult.action", r -> {
            String key = StartRoutes.userIdOf(r) + "/" + r.param("orderDetailNum");
            JsonArray done = cepingResults.get(key);
            JsonObject result = new JsonObject();
            result.addProperty("completeStatus", cepingStatus(r.param("cpType"), done));
            result.add("moduleResult", done == null ? new JsonArray() : done);
            result.add("resultMessages", cepingMessages.get(key));
            JsonObject out = ok();
            out.add("result", result);
            return out;
        });
        server.route("POST", "/ceping/cancel.action", r -> ok());
        server.route("POST", "/ceping/refund.action", r -> {
            // only a paid test can be refunded; the refund takes the order back
            if (!paidOrders.remove(StartRoutes.userIdOf(r) + "/" + r.param("orderDetailNum"))) {
                return fail(1, "订单未支付，不能申请退款");
            }
            BaofenRoutes.placementRefunded(StartRoutes.userIdOf(r), r.param("orderDetailNum"));
            JsonObject out = ok();
            out.addProperty("message", "退款申请已提交");
            return out;
        });
        server.route("GET", "/tpo/audio/{name}", r -> ExerciseRoutes.wav(r.param("name").hashCode()));
    }

    // ------------------------------------------------------------------ passages

    private JsonObject passage(String id) {
        JsonObject p = data("common.json").getAsJsonObject(id);
        if (p == null) {
            return fail(404, "no passage " + id);
        }
        p = p.deepCopy();
        p.addProperty("audio", server.baseUrl() + "/tpo/audio/" + p.get("audio").getAsString());
        p.addProperty("status", 0);
        return p;
    }

    /** Grades each answer of a passage against its key; keeps and returns the results. */
    private Object submitCommon(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        String id = String.valueOf(body.get("question_id").getAsInt());
        JsonObject p = data("common.json").getAsJsonObject(id);
        if (p == null) {
            return fail(404, "no passage " + id);
        }
        JsonArray questions = p.getAsJsonArray("tpo_question");
        JsonArray graded = new JsonArray();
        int right = 0;
        for (JsonElement e : body.getAsJsonArray("question_results")) {
            JsonObject a = e.getAsJsonObject();
            int section = a.get("section_number").getAsInt();
            String answer = a.has("answer") && !a.get("answer").isJsonNull() ? a.get("answer").getAsString() : "";
            JsonObject q = section(questions, section);
            boolean ok = q != null && letters(answer).equals(letters(join(q.getAsJsonArray("answer"))));
            right += ok ? 1 : 0;
            graded.add(answerResult(section, answer, ok));
        }
        JsonObject out = ok();
        out.add("results", graded);
        out.addProperty("question_id", Integer.parseInt(id));
        out.addProperty("rate", questions.size() == 0 ? "0" : String.valueOf(100 * right / questions.size()));
        results.put(StartRoutes.userIdOf(r) + "/common/" + id, out);
        // a submission made from a plan day (its exerciseId) marks that exercise done there
        if (body.has("exerciseId") && body.get("exerciseId").getAsInt() > 0) {
            StartRoutes.exerciseDone(StartRoutes.userIdOf(r), body.get("exerciseId").getAsInt(), seconds(body));
        }
        return out;
    }

    /** The seconds between the startTime and endTime ("yyyy-MM-dd HH:mm:ss") that a submission sends, 0 without them. */
    private static int seconds(JsonObject body) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return (int) ((f.parse(body.get("endTime").getAsString()).getTime()
                    - f.parse(body.get("startTime").getAsString()).getTime()) / 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Grades each answer of a question-type group against the key of its question. */
    private Object submitReadType(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        String id = String.valueOf(body.get("group_id").getAsInt());
        JsonObject g = data("read_types.json").getAsJsonObject(id);
        if (g == null) {
            return fail(404, "no group " + id);
        }
        JsonArray graded = new JsonArray();
        int right = 0;
        for (JsonElement e : body.getAsJsonArray("question_results")) {
            JsonObject a = e.getAsJsonObject();
            String answer = a.has("answer") && !a.get("answer").isJsonNull() ? a.get("answer").getAsString() : "";
            JsonObject q = null;
            for (JsonElement qe : g.getAsJsonArray("questions")) {
                if (qe.getAsJsonObject().get("question_id").getAsInt() == a.get("question_id").getAsInt()) {
                    q = qe.getAsJsonObject();
                }
            }
            boolean ok = q != null && letters(answer).equals(letters(join(q.getAsJsonArray("answer"))));
            right += ok ? 1 : 0;
            graded.add(answerResult(a.get("question_number").getAsInt(), answer, ok));
        }
        JsonObject out = ok();
        out.add("results", graded);
        out.addProperty("group_id", Integer.parseInt(id));
        out.addProperty("rate", right + "/" + graded.size());
        results.put(StartRoutes.userIdOf(r) + "/read/" + id, out);
        nextGroup(r, out, id);
        return out;
    }

    /** The group after this one in its question type (next_status 1 when the user has done it, else 0), or 2 for the type's last group. */
    private void nextGroup(StubServer.Request r, JsonObject out, String groupId) {
        for (JsonElement e : data("groups.json").getAsJsonArray("read_types")) {
            JsonArray groups = e.getAsJsonObject().getAsJsonArray("groups");
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getAsString().equals(groupId)) {
                    out.addProperty("next_status", i == groups.size() - 1 ? 2
                            : results.containsKey(StartRoutes.userIdOf(r) + "/read/" + groups.get(i + 1).getAsString()) ? 1 : 0);
                    if (i < groups.size() - 1) {
                        out.addProperty("next_group_id", groups.get(i + 1).getAsInt());
                        out.addProperty("next_sequence_number", i + 2);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ repeat drills

    private JsonObject brushGroup(String kind, String seq) {
        for (JsonElement g : data("brush.json").getAsJsonArray(kind)) {
            if (g.getAsJsonObject().get("group_sequence_number").getAsString().equals(seq)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The groups with the user's best rate each; a group opens once the one before it reached 90%.
     */
    private Object brushGroups(StubServer.Request r, String kind) {
        JsonArray groups = new JsonArray();
        int current = 1;
        for (JsonElement e : data("brush.json").getAsJsonArray(kind)) {
            JsonObject g = e.getAsJsonObject();
            int seq = g.get("group_sequence_number").getAsInt();
            JsonObject best = results.get(StartRoutes.userIdOf(r) + "/brush-" + kind + "/" + seq);
            JsonObject row = new JsonObject();
            row.add("group_name", g.get("group_name"));
            row.add("group_sequence_number", g.get("group_sequence_number"));
            row.add("group_level", g.get("group_level"));
            row.addProperty("is_today_task", seq == current);
            row.add("rate", best == null ? null : best.get("rate"));
            if (best != null && best.get("rate").getAsDouble() >= 90 && seq == current) {
                current = seq + 1;
            }
            groups.add(row);
        }
        JsonObject out = ok();
        out.addProperty("current_group_sequence_number", current);
        out.add("tpo_" + kind + "_groups", groups);
        return out;
    }

    /**
     * Takes the ids of the questions answered wrong, works out the rate and the wrong question
     * numbers of the group, and keeps the best attempt.
     */
    private Object submitBrush(StubServer.Request r, String kind) {
        String seq = r.param("group_sequence_number");
        JsonObject g = brushGroup(kind, seq);
        if (g == null) {
            return fail(404, "no group " + seq);
        }
        List<String> wrongIds = Arrays.asList(r.param("error_question_ids") == null ? new String[0]
                : r.param("error_question_ids").split(","));
        JsonArray questions = g.getAsJsonArray("questions");
        Map<Integer, JsonArray> wrongByName = new TreeMap<>();
        int wrong = 0;
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (wrongIds.contains(q.get("question_id").getAsString())) {
                wrong++;
                wrongByName.computeIfAbsent(q.get("group_name").getAsInt(), k -> new JsonArray())
                        .add(q.get("question_number").getAsInt());
            }
        }
        JsonArray messages = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : wrongByName.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("group_name", e.getKey());
            m.add("error_sequence_numbers", e.getValue());
            messages.add(m);
        }
        double rate = Math.round(10000.0 * (questions.size() - wrong) / questions.size()) / 100.0;
        JsonObject out = ok();
        out.addProperty("rate", rate == Math.floor(rate) ? String.valueOf((int) rate) : String.valueOf(rate));
        out.addProperty("spend_time", Integer.parseInt(r.param("spend_time")));
        out.addProperty("group_amount", questions.size());
        out.add("result_messages", messages);
        out.addProperty("is_reward_coupon", false);
        String key = StartRoutes.userIdOf(r) + "/brush-" + kind + "/" + seq;
        JsonObject best = results.get(key);
        if (best == null || best.get("rate").getAsDouble() <= rate) {
            results.put(key, out);
        }
        return out;
    }

    // ------------------------------------------------------------------ fill in the blanks

    private JsonObject closeTestGroup(String key, String value) {
        for (JsonElement e : data("closetest.json").getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The unit's resource zip as the app unpacks it: the item xml (material, sample with {blanks}) and its audio. */
    private Object closeTestZip(String file) throws java.io.IOException {
        JsonObject g = closeTestGroup("name", file.replace(".zip", ""));
        if (g == null) {
            return new StubServer.Status(404, "no zip " + file);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<assessmentItem><itemBody>");
        xml.append("<questionId>").append(g.get("group_id").getAsString()).append("</questionId>");
        xml.append("<audioUrl>").append(g.get("audio").getAsString()).append("</audioUrl><questionType>1</questionType>");
        xml.append("<blockquoteMaterial>");
        for (JsonElement p : g.getAsJsonArray("material")) {
            xml.append("<p_en>").append(p.getAsString()).append("</p_en>");
        }
        xml.append("</blockquoteMaterial><blockquoteSample>");
        for (JsonElement p : g.getAsJsonArray("sample")) {
            xml.append("<p_en>").append(p.getAsString()).append("</p_en>");
        }
        xml.append("</blockquoteSample></itemBody></assessmentItem>");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("1.xml"));
            zip.write(xml.toString().getBytes("UTF-8"));
            zip.closeEntry();
            zip.putNextEntry(new java.util.zip.ZipEntry(g.get("audio").getAsString()));
            zip.write(ExerciseRoutes.wav(file.hashCode()));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The blanks' keys: each "{…}" of the sample, in order. */
    static List<String> blanks(JsonArray sample) {
        List<String> keys = new java.util.ArrayList<>();
        for (JsonElement p : sample) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]*)\\}").matcher(p.getAsString());
            while (m.find()) {
                keys.add(m.group(1));
            }
        }
        return keys;
    }

    /** Checks each blank's answer (trimmed, exact) against its key and keeps the unit's last answers. */
    private Object submitCloseTest(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        JsonObject g = closeTestGroup("group_id", body.get("question_id").getAsString());
        if (g == null) {
            return fail(404, "no unit " + body.get("question_id").getAsString());
        }
        List<String> keys = blanks(g.getAsJsonArray("sample"));
        JsonArray answers = body.has("results") ? body.getAsJsonArray("results") : new JsonArray();
        JsonArray graded = new JsonArray();
        int right = 0;
        for (int i = 0; i < keys.size(); i++) {
            String answer = "";
            for (JsonElement e : answers) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("section_number").getAsInt() == i && a.has("answer")) {
                    answer = a.get("answer").getAsString().trim();
                }
            }
            boolean ok = keys.get(i).equals(answer);
            right += ok ? 1 : 0;
            graded.add(answerResult(i, answer, ok));
        }
        JsonObject out = ok();
        out.add("results", graded);
        BigDecimal rate = new BigDecimal(100.0 * right / keys.size()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        out.addProperty("rate", rate.toPlainString());
        results.put(StartRoutes.userIdOf(r) + "/closetest/" + g.get("group_id").getAsString(), out);
        return out;
    }

    // ------------------------------------------------------------------ older TPO lists

    /** The TPO sets, each finished when the user has a result for every unit of the part asked (type 1 reading, 2 listening). */
    private Object tpoSets(StubServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data("groups.json").getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            boolean finished = true;
            for (JsonElement id : unitIds(g, r.param("type"))) {
                finished &= results.containsKey(StartRoutes.userIdOf(r) + "/common/" + id.getAsString());
            }
            JsonObject row = new JsonObject();
            row.add("id", g.get("id"));
            row.add("name", g.get("name"));
            row.addProperty("is_finished", finished ? 1 : 0);
            out.add(row);
        }
        return out;
    }

    private static JsonArray unitIds(JsonObject g, String type) {
        JsonArray ids = new JsonArray();
        if ("2".equals(type)) {
            ids.addAll(g.getAsJsonArray("conversations"));
            ids.addAll(g.getAsJsonArray("lectures"));
        } else {
            ids.addAll(g.getAsJsonArray("passages"));
        }
        return ids;
    }

    /** A set's units as the app's TpoType list: reading [passages], listening [conversations, lectures]. */
    private Object tpoUnits(StubServer.Request r) {
        for (JsonElement e : data("groups.json").getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("id").getAsString().equals(r.param("group_id"))) {
                continue;
            }
            JsonArray out = new JsonArray();
            String[] kinds = "2".equals(r.param("type")) ? new String[]{"conversations", "lectures"} : new String[]{"passages"};
            for (int k = 0; k < kinds.length; k++) {
                JsonObject type = new JsonObject();
                type.addProperty("id", k + 1);
                type.addProperty("name", kinds[k]);
                JsonArray list = new JsonArray();
                int seq = 0;
                for (JsonElement id : g.getAsJsonArray(kinds[k])) {
                    list.add(unit(r, id.getAsInt(), ++seq));
                }
                type.add("list", list);
                out.add(type);
            }
            return out;
        }
        return new StubServer.Status(404, "no TPO set " + r.param("group_id"));
    }

    /** One unit (a TpoQuestion): its id, number, the user's rate if done, and its audio. */
    private JsonObject unit(StubServer.Request r, int id, int seq) {
        JsonObject done = results.get(StartRoutes.userIdOf(r) + "/common/" + id);
        JsonObject q = new JsonObject();
        q.addProperty("question_id", id);
        q.addProperty("question_sequence_number", seq);
        q.add("rate", done == null ? null : done.get("rate"));
        q.addProperty("audio_url", server.baseUrl() + "/tpo/audio/unit" + id + ".wav");
        return q;
    }


    private Object result(StubServer.Request r, String key) {
        JsonObject out = results.get(StartRoutes.userIdOf(r) + "/" + key);
        if (out == null) {
            out = ok();
            out.add("results", new JsonArray());
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject section(JsonArray questions, int section) {
        for (JsonElement q : questions) {
            if (q.getAsJsonObject().get("section_number").getAsInt() == section) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answerResult(int section, String answer, boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("section_number", section);
        o.addProperty("answer", answer);
        o.addProperty("is_correct", ok ? 1 : 2);
        return o;
    }

    private static String join(JsonArray a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a) {
            sb.append(e.getAsString());
        }
        return sb.toString();
    }

    /** The option letters of an answer in any of the app's forms ("A|C", "CA", "a"), sorted. */
    static String letters(String answer) {
        char[] c = answer.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** Module results of a placement test, and the last failed module's wrong items, per "userId/orderDetailNum". */
    private final Map<String, JsonArray> cepingResults = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> cepingMessages = new ConcurrentHashMap<>();
    /** The test ("userId/orderDetailNum") that each module handed out belongs to, by its userProgressId. */
    private final Map<Integer, String> progressKeys = new ConcurrentHashMap<>();

    /** A module of a test as the app's OnlineTestQuestionDetail, each word as the item xml the app parses. */
    private JsonObject cepingModule(String cpType, int index, String key) {
        JsonObject m = data("ceping.json").getAsJsonArray(cpType).get(index).getAsJsonObject();
        JsonObject detail = new JsonObject();
        detail.add("moduleType", m.get("moduleType"));
        detail.add("moduleName", m.get("moduleName"));
        detail.add("unitId", m.get("unitId"));
        detail.add("totalTime", m.get("totalTime"));
        int progressId = progressKeys.size() + 1;
        progressKeys.put(progressId, key);
        detail.addProperty("userProgressId", progressId);
        JsonArray list = new JsonArray();
        JsonArray questions = m.getAsJsonArray("questions");
        if (m.get("moduleType").getAsInt() == 9) {
            detail.addProperty("url", server.baseUrl() + "/ceping/zip/" + cpType + "/unit" + m.get("unitId") + ".zip");
            questions = readAfterSentences(cpType, index);
        }
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (m.get("moduleType").getAsInt() == 41) {
                JsonObject item = new JsonObject();
                item.add("questionId", q.get("questionId"));
                item.add("questionSeq", q.get("questionSeq"));
                item.addProperty("content", wordXml(q));
                list.add(item);
            } else {
                list.add(q);
            }
        }
        detail.add("detailList", list);
        return detail;
    }

    /**
     * The read-after module's sentences followed by those of the retell module after it: the app
     * reads 30 sentences, then hands the rest (and their audio, 31.wav on) to the retell screen.
     */
    private JsonArray readAfterSentences(String cpType, int index) {
        JsonArray modules = data("ceping.json").getAsJsonArray(cpType);
        JsonArray all = new JsonArray();
        all.addAll(modules.get(index).getAsJsonObject().getAsJsonArray("questions"));
        all.addAll(modules.get(index + 1).getAsJsonObject().getAsJsonArray("questions"));
        return all;
    }

    /** The sentences' reference audio as folder/1.wav, folder/2.wav, ... in one zip (the app reads the folder). */
    private static byte[] readAfterZip(String folder, JsonArray sentences) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i < sentences.size(); i++) {
                zip.putNextEntry(new java.util.zip.ZipEntry(folder + "/" + (i + 1) + ".wav"));
                zip.write(SpeakingRoutes.wav(0.5 + 0.1 * sentences.get(i).getAsJsonObject().get("content").getAsString().length() / 5.0));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String wordXml(JsonObject q) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><assessmentItem title=\"")
                .append(q.get("prompt").getAsString()).append("\"><responseDeclaration><correctResponse><value>")
                .append(q.get("value").getAsString()).append("</value></correctResponse></responseDeclaration>")
                .append("<itemBody><choiceInteraction><prompt>").append(q.get("prompt").getAsString()).append("</prompt>");
        for (JsonElement c : q.getAsJsonArray("choices")) {
            xml.append("<simpleChoice>").append(c.getAsString()).append("</simpleChoice>");
        }
        return xml.append("</choiceInteraction></itemBody></assessmentItem>").toString();
    }

    /**
     * -1 once a module failed (the test ends there, with that module's missed questions), 2 when
     * the last module passed, 1 while modules remain.
     */
    private int cepingStatus(String cpType, JsonArray done) {
        if (done != null && done.size() > 0 && done.get(done.size() - 1).getAsJsonObject().get("isPass").getAsInt() != 1) {
            return -1;
        }
        return done == null || done.size() < data("ceping.json").getAsJsonArray(cpType).size() ? 1 : 2;
    }

    /**
     * A module's answers: "questionId:1" for each question answered right. The rate and the pass
     * (60% or more) are worked out here against the module's questions; the ones not answered
     * right are kept to show with the result (words as their xml, brush questions by number, grammar
     * questions all, each marked, read-after and retell sentences with their translation).
     */
    private Object submitModule(StubServer.Request r) {
        String cpType = r.param("cpType");
        String key = progressKeys.get(Integer.parseInt(r.param("userProgressId")));
        if (key == null || !key.startsWith(StartRoutes.userIdOf(r) + "/")) {
            return fail(1, "测评未开始");
        }
        JsonArray modules = data("ceping.json").getAsJsonArray(cpType);
        JsonArray done = cepingResults.get(key);
        JsonObject m = modules.get(done.size()).getAsJsonObject();
        List<String> right = new java.util.ArrayList<>();
        // a recitation is sent as its question and whether the scorer passed it
        String marks = r.param("questionResult") != null ? r.param("questionResult") : r.param("questionId") + ":" + r.param("isPass");
        for (String mark : marks.split(",")) {
            if (mark.endsWith(":1")) {
                right.add(mark.substring(0, mark.indexOf(':')));
            }
        }
        JsonArray questions = m.getAsJsonArray("questions");
        JsonArray wrong = new JsonArray();
        int rightCount = 0;
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            if (m.get("moduleType").getAsInt() == 42) {
                // grammar: every question by number, marked right (1) or wrong (2), as OnlineTestResultMessage
                JsonObject message = new JsonObject();
                message.add("questionSeq", q.get("questionSeq"));
                message.addProperty("isCorrect", right.contains(q.get("questionId").getAsString()) ? 1 : 2);
                wrong.add(message);
            }
            if (right.contains(q.get("questionId").getAsString())) {
                rightCount++;
            } else if (m.get("moduleType").getAsInt() == 42) {
                continue;
            } else if (m.get("moduleType").getAsInt() == 41) {
                wrong.add(wordXml(q));
            } else if (m.get("moduleType").getAsInt() == 9 || m.get("moduleType").getAsInt() == 10) {
                // as OnlineReadafterResultEntity
                JsonObject message = new JsonObject();
                message.add("questionSeq", q.get("questionSeq"));
                message.add("en", q.get("content"));
                message.add("ch", q.get("chContent"));
                message.addProperty("isCorrect", 0);
                wrong.add(message);
            } else {
                wrong.add(q.get("questionSeq"));
            }
        }
        boolean pass = rightCount * 100 >= 60 * questions.size();
        if (!pass) {
            cepingMessages.put(key, wrong);
        }
        JsonObject moduleResult = new JsonObject();
        moduleResult.add("moduleType", m.get("moduleType"));
        moduleResult.add("moduleName", m.get("moduleName"));
        moduleResult.addProperty("rate", String.valueOf(100 * rightCount / questions.size()));
        moduleResult.addProperty("isPass", pass ? 1 : 0);
        if (r.param("spendTime") != null) {
            moduleResult.addProperty("avgSpeed", (Long.parseLong(r.param("spendTime")) / questions.size()) + "s");
        }
        done.add(moduleResult);
        int status = cepingStatus(cpType, done);
        JsonObject result = status == 1 ? cepingModule(cpType, done.size(), key) : new JsonObject();
        result.addProperty("completeStatus", status);
        JsonObject out = ok();
        out.add("result", result);
        return out;
    }

    private static String cpTypeName(String cpType) {
        switch (cpType == null ? "" : cpType) {
            case "24":
                return "口语";
            case "25":
                return "听力";
            case "26":
                return "阅读";
            case "27":
                return "写作";
            default:
                return "";
        }
    }

    private static String xml(JsonObject o, String name) {
        return o.get(name).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private JsonObject data(String file) {
        return new JsonParser().parse(server.store.data("tpo/" + file)).getAsJsonObject();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "ok");
        return o;
    }

    private static JsonObject fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
