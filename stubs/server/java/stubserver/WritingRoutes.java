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

/**
 * Answers the writing paths from memory. register must run first: it stores the server that data()
 * and baseUrl() read, then binds each path to a handler. Question content is parsed again from the
 * writing data on every lookup. Memory rewriting results, translation answers and integrated
 * writing essays sit in this instance's maps, keyed by user plus question, sample or group id.
 * Machine-scored essays, their shares, praises and comments sit in SpeakingRoutes' static
 * collections, which the speaking paths also read.
 */
class WritingRoutes {

    private StubServer server;
    /** memory rewriting: best passage rates by user/sample id, last whole-document result by user/question */
    private final Map<String, Double> passageRates = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> documentResults = new ConcurrentHashMap<>();
    /** translation: the last answer by user/question id, the last group result by user/group */
    private final Map<String, String> translations = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> translateResults = new ConcurrentHashMap<>();
    /** integrated writing: the essays by user/question, newest first */
    private final Map<String, List<Map<String, Object>>> comprehensiveAnswers = new ConcurrentHashMap<>();

    void register(StubServer server) {
        this.server = server;

        // 记忆复写 (MemoryQuestionServiceContract)
        server.route("GET", "/learning/api/v1/reproduction_questions", this::memoryList);
        server.route("GET", "/learning/api/v2/reproduction_questions/{id}", this::memoryDetail);
        server.route("POST", "/learning/api/v3/reproduction_sample_results", this::memorySubmit);

        // 句子翻译 (TranslateServiceContract)
        server.route("GET", "/learning/translate/question/lists.action", this::translateList);
        server.route("POST", "/learning/translate/result/save.action", this::translateSubmit);

        // 机评写作: 上机写作 (type 2) and 独立写作 (type 4); answers, shares, praises and comments
        // live beside the speaking ones (SpeakingRoutes), whose comment and praise paths serve both
        for (final String type : new String[]{"2", "4"}) {
            compositionRoutes(type);
        }

        // 综合写作 (ComprehensiveWritingService): the reading, the lecture audio, the essays kept per user
        server.route("GET", "/learning/tpo_writing_correction_answers/exercise/{questionId}", r -> {
            JsonObject q = comprehensive(Integer.parseInt(r.param("questionId")));
            return q == null ? null : comprehensiveResp(r, q);     // null: the zhpg list's questions (CorrectRoutes)
        });
        server.route("POST", "/learning/tpo_writing_correction_answers/save_exercise", r -> {
            JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
            JsonObject q = comprehensive(req.has("question_id") ? req.get("question_id").getAsInt() : 0);
            String content = req.has("content") ? req.get("content").getAsString().trim() : "";
            if (q == null || content.isEmpty()) {
                return status(1, "没有该题目或作文为空");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("spend_time", req.has("spend_time") ? req.get("spend_time").getAsInt() : 0);
            answer.put("type", 2);
            answer.put("answer_content", content);
            answer.put("answer_created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            comprehensiveAnswers.computeIfAbsent(ExerciseRoutes.user(r) + "/" + q.get("question_id").getAsInt(),
                    k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, answer);
            if (req.has("exerciseId") && req.get("exerciseId").getAsInt() > 0) {
                StartRoutes.exerciseDone(StartRoutes.userIdOf(r), req.get("exerciseId").getAsInt(), (Integer) answer.get("spend_time"));
            }
            return comprehensiveResp(r, q);
        });
        server.route("GET", "/resources/writing/{name}", r -> SpeakingRoutes.wav(2.0));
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

    // ------------------------------------------------------------------ machine-scored writing

    private JsonObject composition(String type, int questionId) {
        for (JsonElement e : data("composition.json").getAsJsonArray(type)) {
            if (e.getAsJsonObject().get("question_id").getAsInt() == questionId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<Map<String, Object>> sharesOf(String type, int questionId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> res : SpeakingRoutes.results.values()) {
            if ((Integer) res.get("share_id") != 0 && String.valueOf(res.get("type")).equals(type)
                    && res.get("question_id").equals(questionId)) {
                out.add(res);
            }
        }
        return out;
    }

    /** The name that others see for a writer, kept as ExerciseRoutes.user ("user" + account id): the account's nickname. */
    private static String nickname(Object user) {
        String key = String.valueOf(user);
        StartRoutes.Account a = key.matches("user\\d+") ? StartRoutes.byId(Integer.parseInt(key.substring(4))) : null;
        return a == null || a.nickname == null ? key : a.nickname;
    }

    private static int commentCount(Object answerId) {
        int n = 0;
        for (Map<String, Object> c : SpeakingRoutes.comments) {
            n += c.get("answerId").equals(answerId) ? 1 : 0;
        }
        return n;
    }

    private void compositionRoutes(final String type) {
        String base = "/learning/speakingswritings";
        server.route("GET", base + "/questions/" + type + "/{question_id}", r -> {
            JsonObject q = composition(type, Integer.parseInt(r.param("question_id")));
            if (q == null) {
                return status(1, "没有该题目");
            }
            JsonObject out = q.deepCopy();
            for (String kind : new String[]{"analysisText", "analysisAudio", "analysisVideo"}) {
                out.add(kind, SpeakingRoutes.explanations(q, kind, server.baseUrl()));
            }
            out.addProperty("share_count", sharesOf(type, q.get("question_id").getAsInt()).size());
            return out;
        });
        server.route("POST", base + "/results/" + type, r -> {
            JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
            int qid = req.has("question_id") ? req.get("question_id").getAsInt() : 0;
            String content = req.has("content") ? req.get("content").getAsString().trim() : "";
            if (composition(type, qid) == null || content.isEmpty()) {
                return status(1, "没有该题目或作文为空");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("result_id", SpeakingRoutes.nextId.incrementAndGet());
            result.put("user", ExerciseRoutes.user(r));
            result.put("type", Integer.parseInt(type));
            result.put("question_id", qid);
            result.put("content", content);
            result.put("audio_length", 0);
            long spent = req.has("spend_time") ? req.get("spend_time").getAsLong() : 0;
            result.put("spend_time", spent);
            result.put("created_at", System.currentTimeMillis());
            result.put("is_share", 0);
            result.put("share_id", 0);
            result.put("praise_amount", 0);
            SpeakingRoutes.results.put((Integer) result.get("result_id"), result);
            if (req.has("exerciseId") && req.get("exerciseId").getAsInt() > 0) {
                StartRoutes.exerciseDone(StartRoutes.userIdOf(r), req.get("exerciseId").getAsInt(), (int) spent);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("result_id", result.get("result_id"));
            out.put("share_id", 0);
            return out;
        });
        server.route("GET", base + "/results/" + type + "/{question_id}", r -> {
            int qid = Integer.parseInt(r.param("question_id"));
            JsonObject q = composition(type, qid);
            if (q == null) {
                return status(1, "没有该题目");
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> res : SpeakingRoutes.results.values()) {
                if (res.get("user").equals(ExerciseRoutes.user(r)) && res.get("type").equals(Integer.parseInt(type))
                        && res.get("question_id").equals(qid)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String k : new String[]{"result_id", "content", "created_at", "is_share"}) {
                        m.put(k, res.get(k));
                    }
                    for (String k : new String[]{"audio_length", "spend_time", "praise_amount"}) {
                        m.put(k, String.valueOf(res.get(k)));
                    }
                    mine.add(m);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("question_id", qid);
            out.put("content", q.get("content").getAsString());
            out.put("share_count", String.valueOf(sharesOf(type, qid).size()));
            out.put("results", mine);
            return out;
        });
        server.route("POST", base + "/shares/" + type + "/{question_id}/{result_id}", r -> {
            Map<String, Object> res = SpeakingRoutes.results.get(Integer.parseInt(r.param("result_id")));
            if (res == null || !res.get("user").equals(ExerciseRoutes.user(r))) {
                return status(1, "没有该答案");
            }
            if ((Integer) res.get("share_id") == 0) {
                res.put("share_id", SpeakingRoutes.nextId.incrementAndGet());
                res.put("is_share", 1);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("share_id", res.get("share_id"));
            return out;
        });
        server.route("DELETE", base + "/shares/" + type + "/{question_id}/{result_id}", r -> {
            Map<String, Object> res = SpeakingRoutes.results.get(Integer.parseInt(r.param("result_id")));
            if (res != null && res.get("user").equals(ExerciseRoutes.user(r))) {
                res.put("share_id", 0);
                res.put("is_share", 0);
            }
            return status(0, "");
        });
        server.route("GET", base + "/shares/" + type + "/{question_id}", r -> {
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            int size = r.param("page_size") == null ? 10 : Integer.parseInt(r.param("page_size"));
            List<Map<String, Object>> all = sharesOf(type, Integer.parseInt(r.param("question_id")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                Map<String, Object> res = all.get(i);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("answerId", res.get("result_id"));
                m.put("share_id", res.get("share_id"));
                m.put("type", Integer.parseInt(type));
                m.put("question_id", String.valueOf(res.get("question_id")));
                m.put("user_id", res.get("user"));
                m.put("nickname", nickname(res.get("user")));
                m.put("avatar", "");
                m.put("content", res.get("content"));
                m.put("audio_length", 0);
                m.put("spendTime", res.get("spend_time"));
                m.put("praise_amount", res.get("praise_amount"));
                m.put("is_praise", SpeakingRoutes.praised.contains(ExerciseRoutes.user(r) + "/" + res.get("share_id")) ? 1 : 0);
                m.put("comment_count", String.valueOf(commentCount(res.get("result_id"))));
                list.add(m);
            }
            // isDone: whether this user has written on the question (the screen then opens the results)
            int done = 0;
            for (Map<String, Object> res : SpeakingRoutes.results.values()) {
                if (res.get("user").equals(ExerciseRoutes.user(r)) && res.get("type").equals(Integer.parseInt(type))
                        && res.get("question_id").equals(Integer.parseInt(r.param("question_id")))) {
                    done = 1;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("isDone", done);
            out.put("next", page * size >= all.size() ? "" : String.valueOf(page + 1));
            out.put("results", list);
            return out;
        });
        server.route("GET", base + "/comment/" + type + "/{answerId}", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int answerId = Integer.parseInt(r.param("answerId"));
            for (Map<String, Object> c : SpeakingRoutes.comments) {
                if (c.get("answerId").equals(answerId)) {
                    Map<String, Object> m = new LinkedHashMap<>(c);
                    m.put("isMyself", c.get("user").equals(SpeakingRoutes.user(r)) ? 1 : 0);
                    m.put("nickname", SpeakingRoutes.nickname(c.get("user")));
                    m.remove("user");
                    list.add(m);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("commentList", list);
            return out;
        });
    }

    // ------------------------------------------------------------------ integrated writing

    private JsonObject comprehensive(int questionId) {
        for (JsonElement e : data("comprehensive.json").getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsInt() == questionId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object comprehensiveResp(StubServer.Request r, JsonObject q) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("question_id", q.get("question_id").getAsInt());
        out.put("question_sequence_number", q.get("question_sequence_number").getAsInt());
        out.put("content", q.get("content").getAsString());
        out.put("analysis", q.get("analysis").isJsonNull() ? null : q.get("analysis").getAsString());
        out.put("audio_url", server.baseUrl() + "/resources/writing/" + q.get("audio").getAsString());
        out.put("message", "");
        for (String kind : new String[]{"analysisText", "analysisAudio", "analysisVideo"}) {
            out.put(kind, SpeakingRoutes.explanations(q, kind, server.baseUrl()));
        }
        List<Map<String, Object>> mine = comprehensiveAnswers.get(ExerciseRoutes.user(r) + "/" + q.get("question_id").getAsInt());
        out.put("question_answers", mine == null ? new ArrayList<>() : mine);
        return out;
    }
}
