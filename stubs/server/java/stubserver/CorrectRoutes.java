/*
 * Part of the server stand-in (see StubServer): the paths that teacher correction (pigai), the
 * question banks and the integrated practice lists of the app call. Questions come from
 * data/correct/correct.json; the listening material is a small WAV made by SpeakingRoutes.wav.
 * What the app submits (essays for correction, machine-exam essays, integrated-writing answers) is
 * kept per user and answered from there: a question answered shows as answered, an essay sent for
 * correction waits in the "not corrected" list until a teacher marks it (teachers take and mark
 * only through a test's own call, teacherTakes and teacherMarks). Coupons: none, so correction has
 * to be paid (orders stay unpaid unless a test pays one with orderPaid; teachers take only paid
 * answers).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CorrectRoutes {

    private JsonObject data;
    private StubServer server;
    /** every answer submitted: user, kind (jijing, pigai, zhxz), question, content, time */
    private static final List<Map<String, Object>> answers = new CopyOnWriteArrayList<>();
    private static final AtomicInteger nextId = new AtomicInteger(5000);

    /**
     * Marks a correction order paid, as Alipay or WeChat would (their stand-ins never do): a
     * test's own call. Its answer then waits for a teacher to take it.
     */
    public static void orderPaid(String orderNum) {
        for (Map<String, Object> a : answers) {
            if (orderNum.equals(a.get("orderNum")) && Integer.valueOf(1).equals(a.get("status"))) {
                a.put("status", 2);
            }
        }
    }

    /**
     * The teacher's side, which no screen of the app does (for the tests): teachers take an
     * answer whose correction is paid (or that a save-score plan covers), and the student then
     * picks one of them.
     */
    @SuppressWarnings("unchecked")
    public static void teacherTakes(String answerId, int teacherId, String nickname) {
        for (Map<String, Object> a : answers) {
            if (a.get("answer_id").equals(answerId) && ((Integer) a.get("status") >= 2 || "baofen".equals(a.get("kind")))) {
                a.put("status", 3);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("avatar", "");
                t.put("comment", "批改认真");
                t.put("correctTotal", "120");
                t.put("nickName", nickname);
                t.put("phone", "");
                t.put("scoreFinal", 4.5);
                t.put("teacherId", teacherId);
                t.put("type", speaking(a) ? 1 : 2);     // 1 口语, 2 写作
                ((List<Map<String, Object>>) a.computeIfAbsent("takers", k -> new CopyOnWriteArrayList<>())).add(t);
            }
        }
    }

    /**
     * The teacher's side, which no screen of the app does (for the tests): a teacher marks an
     * answer with a score and one comment on its first word.
     */
    public static void teacherMarks(String answerId, String teacher, int score, String comment) {
        for (Map<String, Object> a : answers) {
            if (a.get("answer_id").equals(answerId)) {
                a.put("status", 5);
                a.put("teacher", teacher);
                a.put("score", String.valueOf(score));
                a.put("comment", comment);
                a.put("marked_at", String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Keeps an answer handed in on another path (a save-score plan's correction day) where a
     * teacher takes and marks it; returns its answer id.
     */
    static String keep(Map<String, Object> a) {
        a.put("answer_id", String.valueOf(nextId.incrementAndGet()));
        answers.add(a);
        return (String) a.get("answer_id");
    }

    @SuppressWarnings("unchecked")
    void register(StubServer server) {
        this.server = server;
        data = new JsonParser().parse(server.store.data("correct/correct.json")).getAsJsonObject();

        // ---- question banks: predictions (yuce), past real exams (zhenti)
        server.route("GET", "/api/v4/jijing_groups/yuce", r -> {
            int category = intParam(r, "category", 1);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("jijingGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("category").getAsInt() == category) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("group_id", g.get("group_id").getAsInt());
                    m.put("group_title", g.get("group_title").getAsString());
                    groups.add(m);
                }
            }
            int groupId = r.param("group_id") != null ? Integer.parseInt(r.param("group_id"))
                    : groups.isEmpty() ? -1 : (Integer) groups.get(0).get("group_id");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("groups", groups);
            out.put("jijing_questions", questions(r, groupId, category));
            return out;
        });
        server.route("GET", "/api/v1/jijing_groups/zhenti", r -> {
            int category = intParam(r, "category", 1);
            List<Map<String, Object>> groups = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("zhentiGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("category").getAsInt() == category) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", g.get("id").getAsInt());
                    m.put("name", g.get("name").getAsString());
                    groups.add(m);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jijing_groups", groups);
            return out;
        });
        server.route("GET", "/api/v4/jijing_questions", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jijing_questions", questions(r, intParam(r, "group_id", -1), intParam(r, "category", 1)));
            return out;
        });

        // ---- TPO speaking bank: the TPOs (newest first), the task question ids of one, each task's item XML
        server.route("GET", "/v1/questions", r -> {
            List<String> tpos = new ArrayList<>();
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("tpoBank")) {
                String tpo = e.getAsJsonObject().get("tpo").getAsString();
                tpos.add(tpo);
                for (JsonElement q : e.getAsJsonObject().getAsJsonArray("questions")) {
                    if (tpo.equals(r.param("tpo"))) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", q.getAsJsonObject().get("id").getAsString());
                        tasks.add(m);
                    }
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tpos", tpos);
            out.put("questions", tasks);
            return out;
        });
        server.route("GET", "/v1/questions/{id}", r -> {
            for (JsonElement e : data.getAsJsonArray("tpoBank")) {
                for (JsonElement q : e.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject o = q.getAsJsonObject();
                    if (o.get("id").getAsString().equals(r.param("id"))) {
                        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<assessmentItem title=\"" + itemText(o, "title")
                                + "\"><itemBody>" + (o.has("read") ? "<p>" + itemText(o, "read") + "</p>" : "")
                                + "<prompt>" + itemText(o, "prompt") + "</prompt></itemBody></assessmentItem>";
                    }
                }
            }
            return null;        // a TPO writing question (TpoRoutes)
        });

        // ---- essays: machine-exam writing (MaryHome) and writing sent for teacher correction
        server.route("POST", "/api/v2/articles", r -> submit(r, "jijing"));
        server.route("POST", "/api/v2/articles/mark_article", r -> submit(r, "pigai"));
        server.route("POST", "/api/v2/tpo_writing_correction_answers/app", r -> submit(r, "zhxz"));
        // integrated writing done as practice (not sent for correction)
        server.route("POST", "/api/v2/tpo_writing_correction_answers/save_exercise", r -> submit(r, "zhxz_lx"));
        // recordings: machine-exam practice, machine-exam and essential-bank answers for correction,
        // integrated speaking for correction
        server.route("POST", "/api/v2/jijing_answers", r -> submit(r, "speaking"));
        server.route("POST", "/api/v2/jijing_answers/jijing_answer_mark", r -> submit(r, "speaking_pigai"));
        server.route("POST", "/api/v2/jinghua_answers", r -> submit(r, "speaking_pigai"));
        server.route("POST", "/api/v2/tpo_speaking_correction_answers/app", r -> submit(r, "zhky"));
        // one answer of mine with the teacher's marks, if any: an essay, or a recording
        server.route("GET", "/api/v1/articles/{id}", this::markedAnswer);
        server.route("GET", "/api/v1/speeches/{id}", this::markedAnswer);
        // what others scored on a speaking question: how many, the best and the mean, and the answers
        server.route("GET", "/api/v1/speeches", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int best = 0;
            int sum = 0;
            for (Map<String, Object> a : answers) {
                if (a.get("question_id").equals(r.param("question_id")) && Integer.valueOf(5).equals(a.get("status"))) {
                    int score = Integer.parseInt((String) a.get("score"));
                    best = Math.max(best, score);
                    sum += score;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("answer_id", a.get("answer_id"));
                    m.put("answer_created_at", a.get("created_at"));
                    m.put("question_content", a.get("question_content"));
                    m.put("score", a.get("score"));
                    list.add(m);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("count", list.size());
            out.put("max", best);
            out.put("average", list.isEmpty() ? 0 : sum / list.size());
            out.put("answer_messages", list);
            return out;
        });
        // my essays on a question (machine-exam writing), newest last
        server.route("GET", "/app/independentQuestions/getResultWriting.action", r -> {
            String questionId = r.param("questionId");
            String question = questionText(questionId);
            if (question == null) {
                return status(1, "没有该题目");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : mine(r, questionId, "jijing")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("content", a.get("content"));
                m.put("createdAt", Long.parseLong((String) a.get("created_at")));
                list.add(m);
            }
            Map<String, Object> out = status(0, "");
            out.put("questionContent", question);
            out.put("result", list);
            return out;
        });
        // my recordings on a machine-exam speaking question
        server.route("GET", "/api/v1/jijing_answers/{id}", r -> {
            String questionId = r.pathVars.get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : mine(r, questionId, "speaking")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("answer_audio_length", String.valueOf(a.get("audio_length")));
                m.put("answer_content", a.get("content"));
                m.put("answer_created_at", iso(Long.parseLong((String) a.get("created_at"))));
                list.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("question_content", questionText(questionId));
            out.put("answers", list);
            return out;
        });
        // how many of my answers teachers have marked and how many wait
        server.route("GET", "/api/v1/articles/statistics", r -> counts(r, "pigai", "zhxz"));
        server.route("GET", "/api/v1/speeches/statistics", r -> counts(r, "speaking_pigai", "zhky"));
        // my writing answers: status 0 waiting for a teacher, 1 marked, 2 marked and not yet rated
        server.route("GET", "/api/v2/writings/answer_messages", r -> answerMessages(r, "pigai", "zhxz"));
        server.route("GET", "/api/v2/speakings/answer_messages", r -> answerMessages(r, "speaking_pigai", "zhky"));
        // my corrections by tab: 0 all, 1 waiting for a teacher to take it (2), 2 choosing a
        // teacher (3), 3 being marked (4), 4 marked (5); questionType 1 speaking, 2 writing
        server.route("GET", "/correct/myCorrectList.action", r -> {
            int tab = intParam(r, "answerStatus", 0);
            List<String> kinds = intParam(r, "questionType", 2) == 1
                    ? java.util.Arrays.asList("speaking_pigai", "zhky") : java.util.Arrays.asList("pigai", "zhxz");
            List<Map<String, Object>> list = new ArrayList<>();
            int user = StartRoutes.userIdOf(r);
            for (Map<String, Object> a : answers) {
                int status = (Integer) a.get("status");
                if (a.get("user").equals(user) && kinds.contains(a.get("kind")) && (tab == 0 || status == tab + 1)
                        && intParam(r, "currentPage", 1) == 1) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("answerId", Integer.parseInt((String) a.get("answer_id")));
                    m.put("answerUpdateAt", Long.parseLong((String) a.get("created_at")));
                    m.put("status", status);
                    m.put("questionTitle", a.get("question_content"));
                    m.put("correctType", "zhxz".equals(a.get("kind")) ? 2 : 1);
                    m.put("score", a.get("score") == null ? "0" : a.get("score"));
                    m.put("answerMarkAt", 0);
                    m.put("grapAmount", takers(a));
                    m.put("sequenceNumber", 1);
                    list.add(m);
                }
            }
            Map<String, Object> out = status(0, list.isEmpty() ? "没有作业" : "");
            out.put("result", list);
            return out;
        });
        // the teachers who took an answer, and the student's choice among them
        server.route("GET", "/correct/myGrapTeacherList.action", r -> {
            Map<String, Object> a = answer(r, r.param("answerId"));
            if (a == null) {
                return status(1, "没有该作业");
            }
            Map<String, Object> out = status(0, "");
            out.put("result", a.get("takers") == null || intParam(r, "currentPage", 1) > 1
                    ? new ArrayList<>() : a.get("takers"));
            return out;
        });
        server.route("POST", "/correct/submitTeacherChecked.action", r -> {
            Map<String, Object> a = answer(r, r.param("answerId"));
            Map<String, Object> taker = null;
            if (a != null && a.get("takers") != null) {
                for (Map<String, Object> t : (List<Map<String, Object>>) a.get("takers")) {
                    if (String.valueOf(t.get("teacherId")).equals(r.param("teacherId"))) {
                        taker = t;
                    }
                }
            }
            if (taker == null || !Integer.valueOf(3).equals(a.get("status"))) {
                return status(1, "该老师没有抢这份作业");
            }
            a.put("status", 4);
            a.put("teacher", taker.get("nickName"));
            a.put("teacherId", taker.get("teacherId"));
            return status(0, "");
        });
        server.route("GET", "/correct/myMarkTeacherDetail.action", r -> {
            for (Map<String, Object> a : answers) {
                if (a.get("takers") != null) {
                    for (Map<String, Object> t : (List<Map<String, Object>>) a.get("takers")) {
                        if (String.valueOf(t.get("teacherId")).equals(r.param("teacherId"))) {
                            Map<String, Object> out = status(0, "");
                            out.put("result", t);
                            return out;
                        }
                    }
                }
            }
            return status(1, "没有该老师");
        });
        // rating the teacher who marked an answer: once, each criterion 1 to 5 stars
        server.route("POST", "/correct/submitFeedback.action", r -> {
            JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
            Map<String, Object> a = answer(r, req.has("answerId") ? req.get("answerId").getAsString() : "");
            if (a == null || !Integer.valueOf(5).equals(a.get("status"))) {
                return status(1, "作业还没有批改");
            }
            if (a.get("feedback") != null) {
                return status(1, "已经评价过了");
            }
            for (String k : new String[]{"scoreSpeed", "scoreCareful", "scoreHelp", "scoreWhole"}) {
                int v = req.has(k) ? req.get(k).getAsInt() : 0;
                if (v < 1 || v > 5) {
                    return status(1, "请先评星再提交");
                }
            }
            req.addProperty("createdTime", System.currentTimeMillis());
            req.addProperty("studentNickName", StartRoutes.userOf(r).username);
            req.addProperty("studentAvatar", "");
            a.put("feedback", req);
            return status(0, "评价成功");
        });
        server.route("GET", "/correct/getFeedbackDetail.action", r -> {
            Map<String, Object> a = answer(r, r.param("answerId"));
            if (a == null || a.get("feedback") == null) {
                return status(1, "还没有评价");
            }
            Map<String, Object> out = status(0, "");
            out.put("result", a.get("feedback"));
            return out;
        });
        // coupons the user holds for a product: none
        server.route("POST", "/order/myCoupon.action", r -> {
            Map<String, Object> out = status(0, "");
            out.put("result", new ArrayList<>());
            return out;
        });

        // a correction order for an answer ("answerId_typeSuffix"): 120 a writing correction, 60 a
        // speaking one. Coupons are
        // "id_count": two correction coupons (id 2) cover it, one leaves 60; each plan coupon (id 1)
        // takes 40 off. Nobody holds coupons here, so an order with one is refused. Orders stay unpaid
        // (the answer keeps its order number) unless a test pays one (orderPaid).
        server.route("POST", "/android/addOrder.action", r -> {
            if (r.param("articleId") == null) {
                return null;        // not a correction order: the one-to-one lessons' order (BaofenRoutes)
            }
            String article = r.param("articleId");
            Map<String, Object> answer = null;
            for (Map<String, Object> a : answers) {
                if (article.startsWith(a.get("answer_id") + "_")) {
                    answer = a;
                }
            }
            if (answer == null) {
                return status(1, "没有该答卷");
            }
            if (r.param("coupon") != null) {
                return status(1, "没有可用的批改券");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", nextId.incrementAndGet());
            info.put("orderNum", "PG" + info.get("id"));
            info.put("orderName", "22".equals(r.param("id")) ? "名师写作批改" : "名师口语批改");
            info.put("orderStatus", 0);
            info.put("orderStatusName", "待支付");
            // as the app's pay dialogs say: 写作 120, 口语 60 a correction
            int amount = "22".equals(r.param("id")) ? 120 : 60;
            info.put("amount", amount);
            info.put("actualAmount", amount);
            info.put("productTypeId", Integer.parseInt(r.param("id")));
            answer.put("orderNum", info.get("orderNum"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("orderInfo", info);
            Map<String, Object> out = status(0, "下单成功");
            out.put("result", result);
            return out;
        });

        // ---- integrated writing / speaking practice lists (zhpg)
        server.route("GET", "/api/v2/tpo_writing_correction_questions", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tpo_writing_questions", tpoQuestions(r, data.getAsJsonArray("tpoWriting"), "zhxz", "zhxz", "zhxz_lx"));
            return out;
        });
        // the writing screen (ZhxzpgActivity) reads a listed question as an integrated-writing exercise:
        // the reading and the lecture
        server.route("GET", "/learning/tpo_writing_correction_answers/exercise/{questionId}", r -> {
            for (JsonElement e : data.getAsJsonArray("tpoWriting")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("question_id").getAsString().equals(r.param("questionId"))) {
                    Map<String, Object> out = status(0, "");
                    out.put("question_id", q.get("question_id").getAsInt());
                    out.put("question_sequence_number", q.get("question_sequence_number").getAsInt());
                    out.put("content", q.get("material").getAsString());
                    out.put("audio_url", server.baseUrl() + "/resources/correct/zhxz" + q.get("question_id").getAsString() + ".wav");
                    return out;
                }
            }
            return status(1, "没有该题目");
        });
        server.route("GET", "/api/v2/tpo_speaking_correction_questions", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tpo_speaking_questions", tpoQuestions(r, data.getAsJsonArray("tpoSpeaking"), "zhky", SPEAKING));
            return out;
        });
        server.route("GET", "/api/v2/tpo_speaking_correction_groups", r -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("lianxiGroups")) {
                JsonObject g = e.getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("is_today_task", false);
                m.put("group_id", g.get("group_id").getAsString());
                m.put("group_sequence_number", g.get("group_sequence_number").getAsString());
                m.put("is_finished", 0);
                groups.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tpo_speaking_correction_groups", groups);
            return out;
        });
        server.route("GET", "/api/v2/tpo_speaking_correction_groups/group_messages", r -> {
            for (JsonElement e : data.getAsJsonArray("lianxiGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("group_id").getAsString().equals(r.param("group_id"))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("tpo_speaking_questions", tpoQuestions(r, g.getAsJsonArray("questions"), "zhkylx"));
                    return out;
                }
            }
            return new StubServer.Status(404, status(1, "没有该组"));
        });
        // my integrated-writing answers on a question (type 1: waiting for a teacher)
        server.route("GET", "/api/v2/tpo_writing_correction_answers", r -> writingAnswers(r, "zhxz"));
        server.route("GET", "/api/v2/tpo_writing_correction_answers/exercise", r -> writingAnswers(r, "zhxz_lx"));
        // the essential speaking bank (jinghua) by category, and the sample answer of a question
        server.route("GET", "/api/v4/jinghua_questions", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("jinghuaQuestions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("category").getAsInt() == intParam(r, "category", 1)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", q.get("id").getAsString());
                    m.put("content", q.get("content").getAsString());
                    m.put("sequence_number", q.get("sequence_number").getAsString());
                    // the row's state is that of my latest recording on it (rowType)
                    Map<String, Object> a = latest(r, q.get("id").getAsString(), SPEAKING);
                    m.put("score", a == null || a.get("score") == null ? "0" : a.get("score"));
                    m.put("type", rowType(a));
                    m.put("grap_amount", takers(a));
                    m.put("answer_id", a == null ? "" : a.get("answer_id"));
                    list.add(m);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jinghua_questions", list);
            return out;
        });
        server.route("GET", "/api/v1/jijing_samples", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("jijingQuestions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("id").getAsString().equals(r.param("jijing_question_id")) && !q.get("sample").isJsonNull()) {
                    JsonObject sample = sample(q);
                    Map<String, Object> user = new LinkedHashMap<>();
                    for (String k : new String[]{"id", "gender", "grade", "phone", "role"}) {
                        user.put(k, "");
                    }
                    user.put("avatar", sample.get("avatar").getAsString());
                    user.put("nickname", sample.get("nickname").getAsString());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", q.get("id").getAsString());
                    m.put("content", sample.get("content").getAsString());
                    m.put("user", user);
                    list.add(m);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jijing_samples", list);
            return out;
        });
        // a recording kept under data/correct (a sample answer), else one made: the listening
        // material, a teacher's mark
        server.route("GET", "/resources/correct/{name}", r -> {
            java.nio.file.Path kept = Store.dataDir().resolve("correct").resolve(r.pathVars.get("name"));
            return java.nio.file.Files.isRegularFile(kept) ? java.nio.file.Files.readAllBytes(kept) : SpeakingRoutes.wav(1.0);
        });
        registerAnswerDetails();
        registerAnswerRowsAndFeedback(server);
    }

    /**
     * Deleting one of my answers (DoingHomeWork's 删除: DELETE /v1/tasks/{answer id}), and the
     * students' feedback on a teacher's marks (TeacherInfoActivity's 评价 page), newest first.
     */
    private void registerAnswerRowsAndFeedback(StubServer server) {
        server.route("DELETE", "/v1/tasks/{id}", r -> {
            Map<String, Object> a = answer(r, r.pathVars.get("id"));
            if (a == null) {
                return new StubServer.Status(404, status(1, "没有该作业"));
            }
            answers.remove(a);
            return status(0, "删除成功");
        });
        server.route("GET", "/correct/app/getFeedbackList.action", r -> {
            List<Object> list = new ArrayList<>();
            if (intParam(r, "currentPage", 1) == 1) {
                for (Map<String, Object> a : answers) {
                    if (a.get("feedback") != null && String.valueOf(a.get("teacherId")).equals(r.param("teacherId"))) {
                        list.add(0, a.get("feedback"));
                    }
                }
            }
            Map<String, Object> out = status(0, list.isEmpty() ? "暂无评价" : "");
            out.put("result", list);
            return out;
        });
    }

    /** An answer spoken (a recording), not written. */
    private static boolean speaking(Map<String, Object> a) {
        return java.util.Arrays.asList(SPEAKING).contains(a.get("kind"))
                || "baofen".equals(a.get("kind")) && a.containsKey("audio_length");
    }

    /** The kinds of recorded answers: practice, sent for correction, integrated (for correction, practice). */
    private static final String[] SPEAKING = {"speaking", "speaking_pigai", "zhky", "zhkylx"};

    /**
     * The answer-detail screens past the speaking lists: the recordings that I handed in on a
     * question (CorrectedSpeakInfosActivity by its TITLE_TYPE: 1 machine exam, 2 essential bank,
     * 3 integrated for correction, 6 integrated practice), one answer of mine by its id (4, 5, 7,
     * 8), and one answer with the teacher's mark as 查看批改 opens it (NotCorrectSpeakInfo,
     * CorrectedSpeakInfo).
     */
    private void registerAnswerDetails() {
        server.route("GET", "/api/v2/jijing_questions/question_message", this::questionMessage);
        server.route("GET", "/api/v2/jinghua_questions/question_message", this::questionMessage);
        server.route("GET", "/api/v2/tpo_speaking_correction_answers", this::questionMessage);
        server.route("GET", "/api/v2/tpo_speaking_correction_answers/exercise", this::questionMessage);
        server.route("GET", "/api/v2/speakings/question_messages", r -> {
            Map<String, Object> a = answer(r, String.valueOf(r.param("answer_id")));
            if (a == null || !java.util.Arrays.asList(SPEAKING).contains(a.get("kind"))) {
                return new StubServer.Status(404, status(1, "没有该答卷"));
            }
            Map<String, Object> out = student(r);
            out.put("question_content", a.get("question_content"));
            out.putAll(answerMessage(a));
            return out;
        });
        // integrated speaking practised (not sent for correction)
        server.route("POST", "/api/v2/tpo_speaking_correction_answers/app_exercise", r -> submit(r, "zhkylx"));
        server.route("GET", "/api/v2/jijing_answers/jijing_answer_mark", r -> markedRecording(r, r.param("answer_id"), "jijing"));
        server.route("GET", "/api/v1/jinghua_answers/{id}", r -> markedRecording(r, r.pathVars.get("id"), "jinghua"));
    }

    /**
     * My recordings on a question, oldest first, each with its state and, once marked, the
     * teacher's mark; on a writing question (category 2) my essays.
     */
    private Object questionMessage(StubServer.Request r) {
        JsonObject q = question(String.valueOf(r.param("question_id")));
        if (q == null) {
            return new StubServer.Status(404, status(1, "没有该题目"));
        }
        boolean writing = q.has("category") && q.get("category").getAsInt() == 2;
        List<Map<String, Object>> list = new ArrayList<>();
        int user = StartRoutes.userIdOf(r);
        for (Map<String, Object> a : answers) {
            if (a.get("user").equals(user) && a.get("question_id").equals(r.param("question_id"))
                    && java.util.Arrays.asList(writing ? new String[]{"jijing", "pigai"} : SPEAKING).contains(a.get("kind"))) {
                list.add(writing ? essayMessage(a) : answerMessage(a));
            }
        }
        Map<String, Object> out = student(r);
        out.put("question_id", r.param("question_id"));
        out.put("content", q.get("content").getAsString());
        out.put("answer_messages", list);
        return out;
    }

    private static Map<String, Object> student(StubServer.Request r) {
        StartRoutes.Account user = StartRoutes.userOf(r);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("student_nickname", user == null ? "" : user.nickname == null ? user.username : user.nickname);
        out.put("student_avatar", user == null || user.avatar == null ? "" : user.avatar);
        return out;
    }

    /** One recording as the detail list reads it (JsonParse.getPiGaiDetail): its type is its state. */
    private Map<String, Object> answerMessage(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("answer_id", a.get("answer_id"));
        m.put("answer_audio_url", a.get("content"));
        m.put("answer_audio_length", String.valueOf(a.get("audio_length")));
        m.put("answer_created_at", iso(Long.parseLong((String) a.get("created_at"))));
        m.put("type", rowType(a));
        m.put("grap_amount", takers(a));
        if (a.get("teacher") != null) {
            m.put("teacher_id", teacherId(a));
            m.put("teacher_nickname", a.get("teacher"));
            m.put("teacher_avatar", "");
        }
        if (a.get("marked_at") != null) {
            m.put("score", a.get("score"));
            m.put("mark_created_at", iso(Long.parseLong((String) a.get("marked_at"))));
            m.put("mark_audio_url", markUrl(a));
            m.put("mark_audio_length", "1");
        }
        return m;
    }

    /**
     * One essay as the detail list reads it (JsonParse.getPiGaiDetail, CompositionInfosAdapter):
     * its text under answer_conent (so spelt), its time in epoch milliseconds.
     */
    private Map<String, Object> essayMessage(Map<String, Object> a) {
        Map<String, Object> m = answerMessage(a);
        for (String k : new String[]{"answer_audio_url", "answer_audio_length", "mark_audio_url", "mark_audio_length"}) {
            m.remove(k);
        }
        m.put("answer_conent", a.get("content"));
        m.put("answer_created_at", a.get("created_at"));
        return m;
    }

    /** The id of the teacher who marks an answer: the one chosen among those who took it. */
    @SuppressWarnings("unchecked")
    private static String teacherId(Map<String, Object> a) {
        if (a.get("takers") != null) {
            for (Map<String, Object> t : (List<Map<String, Object>>) a.get("takers")) {
                if (t.get("nickName").equals(a.get("teacher"))) {
                    return String.valueOf(t.get("teacherId"));
                }
            }
        }
        return "";
    }

    /** The teacher's spoken mark of an answer (a recording the stand-in makes). */
    private String markUrl(Map<String, Object> a) {
        return server.baseUrl() + "/resources/correct/mark" + a.get("answer_id") + ".wav";
    }

    /**
     * One recording of mine with its question and the teacher's mark, if marked
     * (JsonParse.parseCorrectedInfoSpeechesData): under custom_jijing_answer or jinghua_answer.
     */
    private Object markedRecording(StubServer.Request r, String answerId, String bank) {
        Map<String, Object> a = answer(r, String.valueOf(answerId));
        if (a == null || !java.util.Arrays.asList(SPEAKING).contains(a.get("kind"))) {
            return new StubServer.Status(404, status(1, "没有该答卷"));
        }
        JsonObject q = question((String) a.get("question_id"));
        StartRoutes.Account user = StartRoutes.userOf(r);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", a.get("answer_id"));
        info.put("content", a.get("content"));
        info.put("remark", a.get("remark") == null ? "" : a.get("remark"));
        info.put("audio_length", String.valueOf(a.get("audio_length")));
        info.put("created_at", iso(Long.parseLong((String) a.get("created_at"))));
        info.put("analysis", "");
        Map<String, Object> student = person(String.valueOf(user.id), user.avatar, user.nickname == null ? user.username : user.nickname, "1");
        student.put("gender", String.valueOf(user.gender));
        student.put("grade", "");
        student.put("phone", user.phone == null ? "" : user.phone);
        info.put("user", student);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", a.get("question_id"));
        question.put("content", q.get("content").getAsString());
        question.put("sequence_number", q.has("sequence_number") ? q.get("sequence_number").getAsString()
                : q.get("question_sequence_number").getAsString());
        info.put(bank + "_question", question);
        List<Map<String, Object>> marks = new ArrayList<>();
        if (a.get("marked_at") != null) {
            Map<String, Object> mark = new LinkedHashMap<>();
            mark.put("id", a.get("answer_id"));
            mark.put("content", markUrl(a));
            mark.put("score", a.get("score"));
            mark.put("audio_length", "1");
            mark.put("created_at", iso(Long.parseLong((String) a.get("marked_at"))));
            mark.put("user", person(teacherId(a), "", (String) a.get("teacher"), "2"));
            marks.add(mark);
        }
        info.put(bank + "_marks", marks);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("jijing".equals(bank) ? "custom_jijing_answer" : "jinghua_answer", info);
        return out;
    }

    private static Map<String, Object> person(String id, String avatar, String nickname, String role) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("avatar", avatar == null ? "" : avatar);
        p.put("nickname", nickname);
        p.put("role", role);
        return p;
    }

    /**
     * A list row's state from my latest answer on it, as the lists show it: "0" none, then the
     * answer's status: 1 kept (not paid for), 2 waiting for a teacher, 3 teachers took it, 4 being
     * marked, 5 marked.
     */
    private static String rowType(Map<String, Object> a) {
        return a == null ? "0" : String.valueOf(a.get("status"));
    }

    /** How many teachers took my answer (none without one). */
    private static int takers(Map<String, Object> a) {
        return a == null || a.get("takers") == null ? 0 : ((List<?>) a.get("takers")).size();
    }

    /** A question's sample answer: a speaking one is a recording kept under data/correct (its URL). */
    private JsonObject sample(JsonObject q) {
        if (q.get("sample").isJsonNull()) {
            return null;
        }
        JsonObject sample = q.getAsJsonObject("sample").deepCopy();
        if (q.get("category").getAsInt() == 1) {
            sample.addProperty("content", server.baseUrl() + "/resources/correct/" + sample.get("content").getAsString());
        }
        return sample;
    }

    /** The questions of a bank group, each marked with the user's answer to it. */
    /** A field of a bank question as text of the item XML. */
    private static String itemText(JsonObject o, String name) {
        return o.get(name).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private List<Map<String, Object>> questions(StubServer.Request r, int groupId, int category) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("jijingQuestions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("group_id").getAsInt() != groupId || q.get("category").getAsInt() != category) {
                continue;
            }
            Map<String, Object> a = latest(r, q.get("id").getAsString(), "jijing", "pigai", "speaking", "speaking_pigai");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", q.get("id").getAsString());
            m.put("category", category);
            m.put("has_answer", a != null && ("jijing".equals(a.get("kind")) || "speaking".equals(a.get("kind"))));
            m.put("title", q.get("title").getAsString());
            m.put("content", q.get("content").getAsString());
            m.put("answer_id", a == null ? null : a.get("answer_id"));
            m.put("sequence_number", q.get("sequence_number").getAsString());
            m.put("analysis", q.get("analysis").getAsString());
            m.put("score", a == null || a.get("score") == null ? "0" : a.get("score"));
            // the state of my latest answer, as the bank lists read it (rowType), like jinghua rows
            m.put("type", rowType(a));
            m.put("grap_amount", takers(a));
            m.put("sample", sample(q));
            out.add(m);
        }
        return out;
    }

    private List<Map<String, Object>> tpoQuestions(StubServer.Request r, com.google.gson.JsonArray list, String kind, String... done) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject();
            String id = q.get("question_id").getAsString();
            Map<String, Object> a = done.length > 0 ? latest(r, id, done) : latest(r, id, kind);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("question_id", id);
            m.put("content", q.get("content").getAsString());
            m.put("question_sequence_number", q.get("question_sequence_number").getAsString());
            // integrated speaking: the state of my latest answer, "11" once practised; writing: the
            // state of my latest essay sent for correction, "1" one practised
            m.put("type", "zhkylx".equals(kind) ? (a == null ? "0" : "11")
                    : "zhky".equals(kind) || a != null && "zhxz".equals(a.get("kind")) ? rowType(a) : a == null ? "0" : "1");
            m.put("score", a == null || a.get("score") == null ? "0" : a.get("score"));
            m.put("grap_amount", takers(a));
            m.put("audio_url", server.baseUrl() + "/resources/correct/" + kind + id + ".wav");
            m.put("material", q.get("material").getAsString());
            m.put("answer_id", a == null ? null : a.get("answer_id"));
            m.put("is_today_task", false);
            out.add(m);
        }
        return out;
    }

    private Object markedAnswer(StubServer.Request r) {
        Map<String, Object> a = answer(r, r.pathVars.get("id"));
        if (a == null) {
            return new StubServer.Status(404, status(1, "没有该作文"));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        boolean marked = Integer.valueOf(5).equals(a.get("status"));
        // a recording has no text to mark (its address is not shown); the teacher's mark is spoken
        boolean spoken = speaking(a);
        out.put("answer_content", spoken ? "" : a.get("content"));
        out.put("score", marked ? a.get("score") : "0");
        out.put("question_content", a.get("question_content"));
        out.put("answer_created_at", a.get("created_at"));
        out.put("teacher_id", marked ? "1" : "");
        out.put("teacher_avatar", "");
        out.put("teacher_nickname", marked ? a.get("teacher") : "");
        List<Map<String, Object>> tips = new ArrayList<>();
        if (marked) {
            String content = spoken ? "" : (String) a.get("content");
            Map<String, Object> tip = new LinkedHashMap<>();
            tip.put("mark_content", a.get("comment"));
            if (spoken) {
                tip.put("audio_url", markUrl(a));
            }
            tip.put("start_index", 0);
            tip.put("end_index", content.contains(" ") ? content.indexOf(' ') : content.length());
            tips.add(tip);
        }
        out.put("mark_tips", tips);
        return out;
    }

    /**
     * My integrated-writing answers on a question, each as the 写作预测 essays (essayMessage: its
     * state, teacher and score), its time as ISO text (JsonParse.getPiGaiDetailComposition).
     */
    private Object writingAnswers(StubServer.Request r, String kind) {
        String questionId = r.param("question_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : mine(r, questionId, kind)) {
            Map<String, Object> m = essayMessage(a);
            m.put("answer_created_at", iso(Long.parseLong((String) a.get("created_at"))));
            list.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("question_id", questionId);
        out.put("content", questionText(questionId));
        out.put("tpo_writing_correction_answers", list);
        return out;
    }

    /** Keeps an answer; an empty essay or an unknown question is refused. */
    private Object submit(StubServer.Request r, String kind) {
        JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
        String questionId = "";
        for (String key : new String[]{"question_id", "jijing_question_id", "jinghua_question_id"}) {
            if (req.has(key)) {
                questionId = req.get(key).getAsString();
            }
        }
        // an essay's text, or the address of an uploaded recording
        String content = req.has("content") ? req.get("content").getAsString().trim()
                : req.has("audio_url") ? req.get("audio_url").getAsString().trim() : "";
        String question = questionText(questionId);
        if (question == null && r.path.endsWith("/jijing_answer_mark")) {
            return null;   // not a bank question: a save-score plan's, which BaofenRoutes keeps
        }
        if (StartRoutes.userOf(r) == null || question == null || content.isEmpty()) {
            return new StubServer.Status(400, status(1, "提交失败"));
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("user", StartRoutes.userIdOf(r));
        a.put("kind", kind);
        a.put("question_id", questionId);
        a.put("question_content", question);
        a.put("content", content);
        a.put("spend_time", req.has("spend_time") ? req.get("spend_time").getAsInt() : 0);
        a.put("audio_length", req.has("audio_length") ? req.get("audio_length").getAsString() : "0");
        a.put("remark", req.has("remark") && !req.get("remark").isJsonNull() ? req.get("remark").getAsString() : "");
        a.put("created_at", String.valueOf(System.currentTimeMillis()));
        a.put("answer_id", String.valueOf(nextId.incrementAndGet()));
        a.put("status", 1);
        answers.add(a);
        Map<String, Object> out = status(0, "提交成功");
        out.put("answer_id", a.get("answer_id"));
        return out;
    }

    private Object answerMessages(StubServer.Request r, String... kinds) {
        List<Map<String, Object>> out = new ArrayList<>();
        // status 0: not marked yet; 1 and 2: marked by a teacher (all on one page)
        boolean markedWanted = intParam(r, "status", 0) != 0;
        if (intParam(r, "page", 1) == 1) {
            int user = StartRoutes.userIdOf(r);
            for (Map<String, Object> a : answers) {
                if (a.get("user").equals(user) && java.util.Arrays.asList(kinds).contains(a.get("kind"))
                        && markedWanted == ((Integer) a.get("status") == 5)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("answer_id", a.get("answer_id"));
                    m.put("answer_type", "zhxz".equals(a.get("kind")) ? 2 : 1);
                    m.put("answer_created_at", iso(Long.parseLong((String) a.get("created_at"))));
                    m.put("question_content", a.get("question_content"));
                    if (markedWanted) {
                        m.put("score", a.get("score"));
                    }
                    out.add(m);
                }
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("answer_messages", out);
        return body;
    }

    private List<Map<String, Object>> mine(StubServer.Request r, String questionId, String kind) {
        int user = StartRoutes.userIdOf(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : answers) {
            if (a.get("user").equals(user) && a.get("question_id").equals(questionId) && kind.equals(a.get("kind"))) {
                out.add(a);
            }
        }
        return out;
    }

    private Map<String, Object> counts(StubServer.Request r, String... kinds) {
        int user = StartRoutes.userIdOf(r);
        int waiting = 0;
        int marked = 0;
        for (Map<String, Object> a : answers) {
            if (a.get("user").equals(user) && java.util.Arrays.asList(kinds).contains(a.get("kind"))) {
                if ((Integer) a.get("status") == 5) {
                    marked++;
                } else {
                    waiting++;
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("marked_count", marked);
        out.put("unmark_count", waiting);
        return out;
    }

    private Map<String, Object> latest(StubServer.Request r, String questionId, String... kinds) {
        int user = StartRoutes.userIdOf(r);
        Map<String, Object> found = null;
        for (Map<String, Object> a : answers) {
            if (a.get("user").equals(user) && a.get("question_id").equals(questionId)
                    && java.util.Arrays.asList(kinds).contains(a.get("kind"))) {
                found = a;
            }
        }
        return found;
    }

    private Map<String, Object> answer(StubServer.Request r, String answerId) {
        int user = StartRoutes.userIdOf(r);
        for (Map<String, Object> a : answers) {
            if (a.get("user").equals(user) && a.get("answer_id").equals(answerId)) {
                return a;
            }
        }
        return null;
    }

    private String questionText(String id) {
        JsonObject q = question(id);
        return q == null ? null : q.get("content").getAsString();
    }

    /** A question of any bank or list (the practice groups' too), by its id; null if none. */
    private JsonObject question(String id) {
        List<JsonElement> all = new ArrayList<>();
        for (String list : new String[]{"jijingQuestions", "tpoWriting", "tpoSpeaking", "jinghuaQuestions"}) {
            data.getAsJsonArray(list).forEach(all::add);
        }
        for (JsonElement g : data.getAsJsonArray("lianxiGroups")) {
            g.getAsJsonObject().getAsJsonArray("questions").forEach(all::add);
        }
        for (JsonElement e : all) {
            JsonObject q = e.getAsJsonObject();
            String qid = q.has("id") ? q.get("id").getAsString() : q.get("question_id").getAsString();
            if (qid.equals(id)) {
                return q;
            }
        }
        return null;
    }

    private static String iso(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date(millis));
    }

    private static int intParam(StubServer.Request r, String name, int otherwise) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    private static Map<String, Object> status(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        return out;
    }
}
