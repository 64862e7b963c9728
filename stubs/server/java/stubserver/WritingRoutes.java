/*
 * Part of the server stand-in (see StubServer): the paths that the writing part of the app calls.
 * Content comes from data/writing/*.json. What the app submits (memory rewriting rates and
 * answers, translations, essays with their shares) is kept per user and answered from there.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class WritingRoutes {

    private StubServer server;
    /** memory rewriting: best passage rates by user/sample id, last whole-document result by user/question */
    private final Map<String, Double> passageRates = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> documentResults = new ConcurrentHashMap<>();
    /** translation: the last answer by user/question id, the last group result by user/group */
    private final Map<String, String> translations = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> translateResults = new ConcurrentHashMap<>();

    void register(StubServer server) {
        this.server = server;

        // 记忆复写 (MemoryQuestionServiceContract)
        server.route("GET", "/learning/api/v1/reproduction_questions", this::memoryList);
        server.route("GET", "/learning/api/v2/reproduction_questions/{id}", this::memoryDetail);
        server.route("POST", "/learning/api/v3/reproduction_sample_results", this::memorySubmit);

        // 句子翻译 (TranslateServiceContract)
        server.route("GET", "/learning/translate/question/lists.action", this::translateList);
        server.route("POST", "/learning/translate/result/save.action", this::translateSubmit);
    }

    static Map<String, Object> status(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        return out;
    }

    private JsonObject data(String file) {
        return new JsonParser().parse(server.store.data("writing/" + file)).getAsJsonObject();
    }

    // ------------------------------------------------------------------ memory

    private JsonObject memoryQuestion(int id) {
        for (JsonElement e : data("memory.json").getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A question opens once the one before it was rewritten whole at level 3 or better. */
    private Object memoryList(StubServer.Request r) {
        String user = ExerciseRoutes.user(r);
        List<Map<String, Object>> list = new ArrayList<>();
        int current = 0;
        boolean open = true;
        for (JsonElement e : data("memory.json").getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            int id = q.get("question_id").getAsInt();
            JsonObject done = documentResults.get(user + "/" + id);
            if (open) {
                current = id;
                open = done != null && done.get("group_level").getAsInt() >= 3;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("group_level", done == null ? 0 : done.get("group_level").getAsInt());
            m.put("avg_speed", done == null ? null : done.get("avg_speed").getAsString());
            m.put("top_score", done == null ? null : done.get("question_rate").getAsString());
            m.put("sequence_number", q.get("question_sequence_number").getAsString());
            m.put("is_today_task", false);
            m.put("content", q.get("content").getAsString());
            m.put("content_ch", q.get("content_ch").getAsString());
            list.add(m);
        }
        Map<String, Object> out = status(0, "");
        out.put("current_question_id", current);
        out.put("reproduction_questions", list);
        return out;
    }

    private Object memoryDetail(StubServer.Request r) {
        JsonObject q = memoryQuestion(Integer.parseInt(r.param("id")));
        if (q == null) {
            return new StubServer.Status(404, status(1, "没有该题目"));
        }
        String user = ExerciseRoutes.user(r);
        JsonObject out = q.deepCopy();
        for (JsonElement s : out.getAsJsonArray("reproduction_samples")) {
            Double rate = passageRates.get(user + "/" + s.getAsJsonObject().get("id").getAsInt());
            s.getAsJsonObject().addProperty("rate", rate == null ? null : String.valueOf(rate));
        }
        JsonObject done = documentResults.get(user + "/" + q.get("question_id").getAsInt());
        if (done != null) {
            for (String k : new String[]{"answer_content", "question_rate", "group_level", "avg_speed", "is_look_answer"}) {
                out.add(k, done.get(k));
            }
        }
        out.addProperty("status", 0);
        return out;
    }

    /**
     * One path for both kinds: a passage (sample_id, sample_rate) keeps the passage's best rate; a
     * whole document (answer_content) is levelled by its rate and whole minutes spent, as the app's
     * AnswerEvaluator levels it, and answers the level and the words per minute.
     */
    private Object memorySubmit(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        String user = ExerciseRoutes.user(r);
        JsonObject q = body.has("reproduction_question_id")
                ? memoryQuestion(body.get("reproduction_question_id").getAsInt()) : null;
        if (q == null) {
            return status(1, "没有该题目");
        }
        if (body.has("sample_id")) {
            int sample = body.get("sample_id").getAsInt();
            boolean known = false;
            for (JsonElement s : q.getAsJsonArray("reproduction_samples")) {
                known |= s.getAsJsonObject().get("id").getAsInt() == sample;
            }
            double rate = body.has("sample_rate") ? body.get("sample_rate").getAsDouble() : -1;
            if (!known || rate < 0 || rate > 100) {
                return status(1, "段落或正确率不对");
            }
            passageRates.merge(user + "/" + sample, rate, Math::max);
            return status(0, "提交成功");
        }
        String answer = body.has("answer_content") ? body.get("answer_content").getAsString().trim() : "";
        double rate = body.has("question_rate") ? body.get("question_rate").getAsDouble() : 0;
        int seconds = body.has("spend_time") ? body.get("spend_time").getAsInt() : 0;
        boolean looked = body.has("is_look_answer") && body.get("is_look_answer").getAsInt() == 1;
        int minutes = seconds / 60;
        int level = looked || rate < 90 ? 0 : minutes <= 24 ? 4 : minutes <= 27 ? 3 : minutes <= 30 ? 2 : 1;
        int words = answer.isEmpty() ? 0 : answer.split("\\s+").length;
        JsonObject done = new JsonObject();
        done.addProperty("answer_content", answer);
        done.addProperty("question_rate", rate);
        done.addProperty("group_level", level);
        done.addProperty("avg_speed", String.valueOf(seconds == 0 ? words : words * 60 / seconds));
        done.addProperty("is_look_answer", looked ? 1 : 2);
        JsonObject before = documentResults.get(user + "/" + q.get("question_id").getAsInt());
        if (before == null || before.get("question_rate").getAsDouble() <= rate) {
            documentResults.put(user + "/" + q.get("question_id").getAsInt(), done);
        }
        if (body.has("exerciseId") && body.get("exerciseId").getAsInt() > 0) {
            StartRoutes.exerciseDone(StartRoutes.userIdOf(r), body.get("exerciseId").getAsInt(), seconds);
        }
        Map<String, Object> out = status(0, "提交成功");
        out.put("group_level", level);
        out.put("avg_speed", done.get("avg_speed").getAsString());
        out.put("is_reward_coupon", false);
        return out;
    }

    // ------------------------------------------------------------------ translation

    private JsonArray translateGroup(String groupId) {
        JsonElement g = data("translate.json").getAsJsonObject("groups").get(groupId);
        return g == null ? null : g.getAsJsonArray();
    }

    /** The group's sentences, each with the user's last answer; the last result's rate beside them. */
    private Object translateList(StubServer.Request r) {
        JsonArray group = translateGroup(r.param("groupId"));
        if (group == null) {
            return status(1, "没有该组");
        }
        String user = ExerciseRoutes.user(r);
        JsonArray list = group.deepCopy();
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("userAnswer", translations.get(user + "/" + s.get("questionId").getAsString()));
        }
        Map<String, Object> out = status(0, "");
        Map<String, Object> last = translateResults.get(user + "/" + r.param("groupId"));
        out.put("rate", last == null ? 0 : last.get("rate"));
        out.put("avgSpeed", 0);
        out.put("pointLevel", last == null ? 0 : last.get("pointLevel"));
        out.put("result", list);
        return out;
    }

    /**
     * Every sentence of the group needs an answer; each answer is checked word by word against the
     * reference (words kept in order), and the group's rate is the share of reference words kept.
     */
    private Object translateSubmit(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        String groupId = body.has("groupId") ? body.get("groupId").getAsString() : "";
        JsonArray group = translateGroup(groupId);
        if (group == null || !body.has("results") || !body.get("results").isJsonArray()) {
            return status(1, "没有该组");
        }
        Map<String, String> answers = new LinkedHashMap<>();
        for (JsonElement e : body.getAsJsonArray("results")) {
            JsonObject a = e.getAsJsonObject();
            answers.put(a.get("questionId").getAsString(), a.has("answer") ? a.get("answer").getAsString() : "");
        }
        int total = 0;
        int kept = 0;
        for (JsonElement e : group) {
            JsonObject s = e.getAsJsonObject();
            String answer = answers.get(s.get("questionId").getAsString());
            if (answer == null) {
                return status(1, "还有句子没有翻译");
            }
            List<String> reference = ExerciseRoutes.words(s.get("english").getAsString());
            for (boolean k : ExerciseRoutes.kept(reference, ExerciseRoutes.words(answer))) {
                kept += k ? 1 : 0;
            }
            total += reference.size();
        }
        String user = ExerciseRoutes.user(r);
        for (Map.Entry<String, String> a : answers.entrySet()) {
            translations.put(user + "/" + a.getKey(), a.getValue());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        double rate = Math.round(kept * 10000.0 / total) / 100.0;
        result.put("rate", rate);
        result.put("pointLevel", rate >= 90 ? 3 : rate >= 60 ? 2 : 1);
        translateResults.put(user + "/" + groupId, result);
        if (body.has("exercise_id") && body.get("exercise_id").getAsInt() > 0) {
            StartRoutes.exerciseDone(StartRoutes.userIdOf(r), body.get("exercise_id").getAsInt(), 0);
        }
        return status(0, "提交成功");
    }
}
