/*
 * Part of the server stand-in (see StubServer): the paths that the speaking part of the app calls.
 * Content comes from data/speaking/speaking.json; the reference audio is a small WAV that this
 * class makes (a tone per sentence), alone or zipped per unit. What the app submits (read-after
 * and retell results, read-aloud and recitation passes, sentence recordings, machine-scored answers
 * with their shares, praises and comments) is kept per user and answered from there. Uploaded
 * recordings themselves are kept by StartRoutes (/pigai/...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the speaking routes of the app from speaking.json, which register loads once; register
 * must run before any route or helper reads data or server. Per-user progress lives in in-memory
 * maps keyed by "user/..." strings, where user(r) gives the account name, else the token, else
 * "guest". Units and passages open in order: an oral unit after the one before reached a 90 rate,
 * a reading passage after passCount practices, a recitation after a reported pass. Machine-scored
 * answers, shares, praises and comments sit in static collections whose result, share and comment
 * ids all come from one counter starting at 1001. Reference audio is a generated 440 Hz WAV tone,
 * zipped one file per sentence for a unit or group, and a submission with a positive exerciseId is
 * passed to StartRoutes as plan work done.
 */
class SpeakingRoutes {

    private JsonObject data;
    private StubServer server;
    /** read-after/retell results by user, module type and unit */
    private final Map<String, Map<String, Object>> oralResults = new ConcurrentHashMap<>();
    /** read-aloud practice counts and recitation passes by user and question */
    private final Map<String, Integer> readingCounts = new ConcurrentHashMap<>();
    private final Map<String, Boolean> recitationPassed = new ConcurrentHashMap<>();
    /** sentence-speaking recordings by user, kind and group: question id to uploaded audio */
    private final Map<String, Map<Integer, String>> sentenceAudio = new ConcurrentHashMap<>();
    /** integrated-speaking answers by user and question */
    private final Map<String, List<Map<String, Object>>> integratedAnswers = new ConcurrentHashMap<>();
    /** machine-scored answers by result id; shares are answers with a share_id (WritingRoutes keeps the writing ones here too) */
    static final Map<Integer, Map<String, Object>> results = new ConcurrentHashMap<>();
    static final java.util.Set<String> praised = java.util.concurrent.ConcurrentHashMap.newKeySet();
    static final List<Map<String, Object>> comments = new java.util.concurrent.CopyOnWriteArrayList<>();
    static final java.util.concurrent.atomic.AtomicInteger nextId = new java.util.concurrent.atomic.AtomicInteger(1000);

    void register(StubServer server) {
        this.server = server;
        data = new JsonParser().parse(server.store.data("speaking/speaking.json")).getAsJsonObject();

        // 跟读 / 复述 (RetellService)
        server.route("GET", "/learning/question/getOralQuestionList.action", r -> {
            JsonObject unit = oralUnit(Integer.parseInt(r.param("unitId")));
            if (unit == null) {
                return status(1, "没有该单元");
            }
            Map<String, Object> out = status(0, "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : unit.getAsJsonArray("sentences")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("en", e.getAsJsonObject().get("en").getAsString());
                m.put("ch", e.getAsJsonObject().get("ch").getAsString());
                m.put("isCorrect", 0);
                list.add(m);
            }
            out.put("result", list);
            return out;
        });
        server.route("POST", "/learning/exerciseResult/addOralResult.action", r -> {
            JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
            int unitId = req.get("unitId").getAsInt();
            JsonObject unit = oralUnit(unitId);
            if (unit == null || !req.has("questionResult")) {
                return status(1, "没有该单元");
            }
            Map<String, Object> result = scoreOral(unit, req.get("questionResult").getAsString());
            int moduleType = req.has("moduleType") ? req.get("moduleType").getAsInt() : 1;
            oralResults.put(user(r) + "/" + moduleType + "/" + unitId, result);
            planDone(r, req.has("exerciseId") ? req.get("exerciseId").getAsInt() : 0);
            Map<String, Object> out = status(0, "提交成功");
            out.put("result", result);
            return out;
        });
        // the units of read after (moduleType 1) or retell (2): a unit opens when the one before
        // it passed 90% of its sentences
        server.route("GET", "/question/oralGroupList.action", r -> {
            String moduleType = r.param("moduleType") == null ? "1" : r.param("moduleType");
            List<Map<String, Object>> list = oralGroups(r, moduleType);
            int passed = 0;
            for (Map<String, Object> m : list) {
                passed += (Integer) m.get("group_level") == 1 ? 1 : 0;
            }
            JsonArray units = data.getAsJsonArray("oralUnits");
            Map<String, Object> out = status(0, "");
            out.put("rate", units.size() == 0 ? 0 : passed * 100 / units.size());
            out.put("result", list);
            return out;
        });
        // the retell units in the rows of the older unit list (CloseTestActivity), or one unit by group_id
        server.route("GET", "/api/v3/repeat_groups/group_messages", r -> {
            List<Map<String, Object>> list = oralGroups(r, "2");
            for (Map<String, Object> m : list) {
                if (String.valueOf(m.get("group_id")).equals(r.param("group_id"))) {
                    return m;
                }
            }
            if (r.param("group_id") != null) {
                return new StubServer.Status(404, "no retell unit " + r.param("group_id"));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tpo_writing_groups", list);
            return out;
        });
        server.route("GET", "/learning/exerciseResult/getOralResult.action", r -> {
            Map<String, Object> result = oralResults.get(user(r) + "/" + r.param("moduleType") + "/" + r.param("unitId"));
            if (result == null) {
                return status(1, "还没有成绩");
            }
            Map<String, Object> out = status(0, "");
            out.put("result", result);
            return out;
        });

        // 朗读 (SpeakServiceContract)
        server.route("GET", "/readingQuestion/readingList.action", r -> {
            Map<String, Object> out = status(0, "");
            int need = data.get("passCount").getAsInt();
            List<Map<String, Object>> list = new ArrayList<>();
            boolean previousPassed = true;
            for (JsonElement e : data.getAsJsonArray("passages")) {
                JsonObject p = e.getAsJsonObject();
                int id = p.get("readingId").getAsInt();
                int amount = readingCounts.getOrDefault(user(r) + "/" + id, 0);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("questionId", id);
                // passed: 1; open without a pass: -2; locked until the one before is passed: 0
                m.put("groupLevel", amount >= need ? 1 : previousPassed ? -2 : 0);
                m.put("exerciseAmount", amount);
                m.put("sequenceNumber", p.get("sequenceNumber").getAsInt());
                m.put("audioUrl", audioUrl("reading", id));
                m.put("isTodayTask", 0);
                list.add(m);
                previousPassed = amount >= need;
            }
            out.put("totalCount", need);
            out.put("result", list);
            return out;
        });
        server.route("GET", "/learning/readingQuestion/getReading.action", r -> {
            JsonObject p = passage("readingId", Integer.parseInt(r.param("questionId")));
            if (p == null) {
                return status(1, "没有该题目");
            }
            Map<String, Object> out = status(0, "");
            Map<String, Object> detail = passageDetail(p, "reading", p.get("readingId").getAsInt());
            detail.put("exerciseAmount", readingCounts.getOrDefault(user(r) + "/" + p.get("readingId").getAsInt(), 0));
            out.put("result", detail);
            return out;
        });
        server.route("POST", "/learning/readingResult/addReadingResultOne.action", r -> {
            int id = Integer.parseInt(r.param("questionId"));
            if (passage("readingId", id) == null) {
                return status(1, "没有该题目");
            }
            int amount = readingCounts.merge(user(r) + "/" + id, 1, Integer::sum);
            planDone(r, r.param("exerciseId") == null ? 0 : Integer.parseInt(r.param("exerciseId")));
            Map<String, Object> out = status(0, "");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("exerciseAmount", amount);
            result.put("isRewardCoupon", 0);
            out.put("result", result);
            return out;
        });

        // 背诵 (RecitationServiceContract)
        server.route("GET", "/readingQuestion/recitationList.action", r -> {
            Map<String, Object> out = status(0, "");
            List<Map<String, Object>> list = new ArrayList<>();
            boolean previousPassed = true;
            for (JsonElement e : data.getAsJsonArray("passages")) {
                JsonObject p = e.getAsJsonObject();
                int id = p.get("recitationId").getAsInt();
                boolean passed = recitationPassed.getOrDefault(user(r) + "/" + id, false);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("questionId", id);
                // passed: 1; open: 0; locked until the one before is passed: -1
                m.put("groupLevel", passed ? 1 : previousPassed ? 0 : -1);
                m.put("exerciseAmount", passed ? 1 : 0);
                m.put("sequenceNumber", p.get("sequenceNumber").getAsInt());
                m.put("audioUrl", audioUrl("recitation", id));
                m.put("isTodayTask", 0);
                list.add(m);
                previousPassed = passed;
            }
            out.put("result", list);
            return out;
        });
        server.route("GET", "/learning/readingQuestion/getRecitation.action", r -> {
            JsonObject p = passage("recitationId", Integer.parseInt(r.param("questionId")));
            if (p == null) {
                return status(1, "没有该题目");
            }
            Map<String, Object> out = status(0, "");
            Map<String, Object> detail = passageDetail(p, "recitation", p.get("recitationId").getAsInt());
            detail.put("exerciseAmount", recitationPassed.getOrDefault(user(r) + "/" + p.get("recitationId").getAsInt(), false) ? 1 : 0);
            out.put("result", detail);
            return out;
        });
        server.route("POST", "/learning/readingResult/addRecitationResult.action", r -> {
            int id = Integer.parseInt(r.param("questionId"));
            JsonObject p = passage("recitationId", id);
            if (p == null) {
                return status(1, "没有该题目");
            }
            boolean pass = "1".equals(r.param("isPass"));
            if (pass) {
                recitationPassed.put(user(r) + "/" + id, true);
                planDone(r, r.param("exerciseId") == null ? 0 : Integer.parseInt(r.param("exerciseId")));
            }
            Map<String, Object> out = status(0, "");
            Map<String, Object> result = next(p, "recitation");
            result.put("groupLevel", recitationPassed.getOrDefault(user(r) + "/" + id, false) ? 1 : 0);
            result.put("isRewardCoupon", 0);
            out.put("result", result);
            return out;
        });
        server.route("GET", "/learning/readingResult/getRecitationResult.action", r -> {
            int id = Integer.parseInt(r.param("questionId"));
            JsonObject p = passage("recitationId", id);
            if (p == null || !recitationPassed.getOrDefault(user(r) + "/" + id, false)) {
                return status(1, "还没有成绩");
            }
            Map<String, Object> out = status(0, "");
            Map<String, Object> result = next(p, "recitation");
            result.put("questionSeq", p.get("sequenceNumber").getAsInt());
            out.put("result", result);
            return out;
        });

        // 句子口语 (SentenceSpeakServiceContract, NewSentenceSpeakServiceContract)
        for (String[] paths : new String[][]{
                {"/learning/speakingexercise/question/lists.action", "/learning/speakingexercise/result/save.action"},
                {"/learning/newspeaking/question/list", "/learning/newspeaking/result/save"}}) {
            final String kind = paths[0].contains("newspeaking") ? "new" : "old";
            server.route("GET", paths[0], r -> {
                JsonObject group = sentenceGroup(Integer.parseInt(r.param("groupId")));
                if (group == null) {
                    return status(1, "没有该组");
                }
                Map<String, Object> out = status(0, "");
                List<Map<String, Object>> list = new ArrayList<>();
                Map<Integer, String> mine = sentenceAudio.get(user(r) + "/" + kind + "/" + group.get("groupId").getAsInt());
                int seq = 0;
                for (JsonElement e : group.getAsJsonArray("sentences")) {
                    JsonObject s = e.getAsJsonObject();
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("groupId", group.get("groupId").getAsInt());
                    m.put("questionId", s.get("questionId").getAsInt());
                    m.put("questionSeq", ++seq);
                    m.put("en", s.get("en").getAsString());
                    m.put("ch", s.get("ch").getAsString());
                    // the user's own recording of the sentence, once submitted
                    m.put("url", mine == null ? null : mine.get(s.get("questionId").getAsInt()));
                    list.add(m);
                }
                out.put("result", list);
                return out;
            });
            server.route("POST", paths[1], r -> {
                JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
                int groupId = req.get("groupId").getAsInt();
                JsonObject group = sentenceGroup(groupId);
                if (group == null || !req.has("results") || !req.get("results").isJsonArray()) {
                    return status(1, "没有该组");
                }
                Map<Integer, String> mine = sentenceAudio.computeIfAbsent(user(r) + "/" + kind + "/" + groupId, k -> new ConcurrentHashMap<>());
                for (JsonElement e : req.getAsJsonArray("results")) {
                    JsonObject res = e.getAsJsonObject();
                    int questionId = res.get("questionId").getAsInt();
                    boolean known = false;
                    for (JsonElement s : group.getAsJsonArray("sentences")) {
                        known |= s.getAsJsonObject().get("questionId").getAsInt() == questionId;
                    }
                    if (!known || !res.has("audioUrl") || res.get("audioUrl").isJsonNull()) {
                        return status(1, "题目或录音不对");
                    }
                    mine.put(questionId, res.get("audioUrl").getAsString());
                }
                planDone(r, req.has("exerciseId") ? req.get("exerciseId").getAsInt() : 0);
                return status(0, "提交成功");
            });
        }

        // 机评口语: 独立口语 (type 3) and 上机口语 (type 1); the writing types are not served here
        for (final String type : new String[]{"1", "3"}) {
            String base = "/learning/speakingswritings";
            server.route("GET", base + "/questions/" + type + "/{question_id}", r -> {
                JsonObject q = tongueQuestion(type, Integer.parseInt(r.pathVars.get("question_id")));
                if (q == null) {
                    return status(1, "没有该题目");
                }
                JsonObject out = q.deepCopy();
                for (String kind : new String[]{"analysisText", "analysisAudio", "analysisVideo"}) {
                    out.add(kind, explanations(q, kind, server.baseUrl()));
                }
                out.addProperty("share_count", sharesOf(type, q.get("question_id").getAsInt()).size());
                return out;
            });
            server.route("POST", base + "/results/" + type, r -> {
                JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
                int qid = req.get("question_id").getAsInt();
                if (tongueQuestion(type, qid) == null || !req.has("content") || req.get("content").getAsString().isEmpty()) {
                    return status(1, "没有该题目或录音");
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("result_id", nextId.incrementAndGet());
                result.put("user", user(r));
                result.put("type", Integer.parseInt(type));
                result.put("question_id", qid);
                result.put("content", req.get("content").getAsString());
                result.put("audio_length", req.has("audio_length") ? req.get("audio_length").getAsInt() : 0);
                result.put("spend_time", req.has("spend_time") ? req.get("spend_time").getAsLong() : 0);
                result.put("created_at", System.currentTimeMillis());
                result.put("is_share", 0);
                result.put("share_id", 0);
                result.put("praise_amount", 0);
                results.put((Integer) result.get("result_id"), result);
                planDone(r, req.has("exerciseId") ? req.get("exerciseId").getAsInt() : 0);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("result_id", result.get("result_id"));
                out.put("share_id", 0);
                return out;
            });
            server.route("GET", base + "/results/" + type + "/{question_id}", r -> {
                int qid = Integer.parseInt(r.pathVars.get("question_id"));
                JsonObject q = tongueQuestion(type, qid);
                if (q == null) {
                    return status(1, "没有该题目");
                }
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> res : results.values()) {
                    if (res.get("user").equals(user(r)) && res.get("type").equals(Integer.parseInt(type)) && res.get("question_id").equals(qid)) {
                        Map<String, Object> m = new LinkedHashMap<>(res);
                        m.put("audio_length", String.valueOf(res.get("audio_length")));
                        m.put("spend_time", String.valueOf(res.get("spend_time")));
                        m.put("praise_amount", String.valueOf(res.get("praise_amount")));
                        m.remove("user");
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
                Map<String, Object> res = results.get(Integer.parseInt(r.pathVars.get("result_id")));
                if (res == null || !res.get("user").equals(user(r))) {
                    return status(1, "没有该答案");
                }
                if ((Integer) res.get("share_id") == 0) {
                    res.put("share_id", nextId.incrementAndGet());
                    res.put("type", Integer.parseInt(type));
                    res.put("is_share", 1);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("share_id", res.get("share_id"));
                return out;
            });
            server.route("DELETE", base + "/shares/" + type + "/{question_id}/{result_id}", r -> {
                Map<String, Object> res = results.get(Integer.parseInt(r.pathVars.get("result_id")));
                if (res != null && res.get("user").equals(user(r))) {
                    res.put("share_id", 0);
                    res.put("is_share", 0);
                }
                return status(0, "");
            });
            server.route("GET", base + "/shares/" + type + "/{question_id}", r -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> res : sharesOf(type, Integer.parseInt(r.pathVars.get("question_id")))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("answerId", res.get("result_id"));
                    m.put("share_id", res.get("share_id"));
                    m.put("type", Integer.parseInt(type));
                    m.put("question_id", String.valueOf(res.get("question_id")));
                    m.put("user_id", res.get("user"));
                    m.put("nickname", nickname(res.get("user")));
                    m.put("avatar", "");
                    m.put("content", res.get("content"));
                    m.put("audio_length", res.get("audio_length"));
                    m.put("spendTime", res.get("spend_time"));
                    m.put("praise_amount", res.get("praise_amount"));
                    m.put("is_praise", praised.contains(user(r) + "/" + res.get("share_id")) ? 1 : 0);
                    m.put("comment_count", String.valueOf(commentsOf((Integer) res.get("result_id")).size()));
                    list.add(m);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("isDone", 1);
                out.put("next", "");
                out.put("results", list);
                return out;
            });
            server.route("GET", base + "/comment/" + type + "/{answerId}", r -> {
                Map<String, Object> out = new LinkedHashMap<>();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : commentsOf(Integer.parseInt(r.pathVars.get("answerId")))) {
                    Map<String, Object> m = new LinkedHashMap<>(c);
                    m.put("isMyself", c.get("user").equals(user(r)) ? 1 : 0);
                    m.put("nickname", nickname(c.get("user")));
                    m.remove("user");
                    list.add(m);
                }
                out.put("commentList", list);
                return out;
            });
        }

        // comments and praises (by answer and share id, whatever the type)
        server.route("POST", "/learning/speakingswritings/comment", r -> {
            JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
            int answerId = req.get("answerId").getAsInt();
            boolean text = req.has("commentTxt") && !req.get("commentTxt").getAsString().trim().isEmpty();
            boolean voice = req.has("commentAudio") && !req.get("commentAudio").getAsString().isEmpty();
            if (!results.containsKey(answerId) || !(text || voice)) {
                return status(1, "评论内容为空");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", String.valueOf(nextId.incrementAndGet()));
            c.put("answerId", answerId);
            c.put("user", user(r));
            c.put("avatar", "");
            c.put("role", 0);
            c.put("commentTxt", text ? req.get("commentTxt").getAsString() : "");
            c.put("commentAudio", voice ? req.get("commentAudio").getAsString() : "");
            c.put("audioLength", req.has("audioLength") ? req.get("audioLength").getAsInt() : 0);
            c.put("createdAt", System.currentTimeMillis());
            comments.add(c);
            return status(0, "评论成功");
        });
        server.route("DELETE", "/learning/speakingswritings/comment/{id}", r -> {
            for (Map<String, Object> c : comments) {
                if (c.get("id").equals(r.pathVars.get("id")) && c.get("user").equals(user(r))) {
                    comments.remove(c);
                    return status(0, "删除成功");
                }
            }
            return status(1, "没有该评论");
        });
        for (final String method : new String[]{"POST", "DELETE"}) {
            server.route(method, "/learning/speakingswritings/praises/{share_id}", r -> {
                int shareId = Integer.parseInt(r.pathVars.get("share_id"));
                for (Map<String, Object> res : results.values()) {
                    if (res.get("share_id").equals(shareId)) {
                        boolean add = "POST".equals(method);
                        if (add ? praised.add(user(r) + "/" + shareId) : praised.remove(user(r) + "/" + shareId)) {
                            res.put("praise_amount", (Integer) res.get("praise_amount") + (add ? 1 : -1));
                        }
                        return status(0, "");
                    }
                }
                return status(1, "没有该分享");
            });
        }

        // 综合口语 (CompositeTongueServiceContract): the question, the recorded answers kept per user
        server.route("GET", "/learning/tpo/speak/question.action", r -> {
            for (JsonElement e : data.getAsJsonArray("integrated")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("question_id").getAsString().equals(r.param("questionId"))) {
                    JsonObject result = q.deepCopy();
                    result.addProperty("audio_url", audioUrl("integrated", q.get("question_id").getAsInt()));
                    for (String kind : new String[]{"analysisText", "analysisAudio", "analysisVideo"}) {
                        result.add(kind, explanations(q, kind, server.baseUrl()));
                    }
                    Map<String, Object> out = status(0, "");
                    out.put("result", result);
                    return out;
                }
            }
            return status(1, "没有该题目");
        });
        server.route("POST", "/learning/api/v2/tpo_speaking_correction_answers/app_exercise", r -> {
            JsonObject req = new JsonParser().parse(r.text()).getAsJsonObject();
            if (!req.has("question_id") || !req.has("audio_url") || req.get("audio_url").getAsString().isEmpty()) {
                return status(1, "没有录音");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("answer_audio_url", req.get("audio_url").getAsString());
            answer.put("answer_audio_length", req.has("audio_length") ? req.get("audio_length").getAsInt() : 0);
            answer.put("answer_created_at", System.currentTimeMillis());
            answer.put("type", 1);
            integratedAnswers.computeIfAbsent(user(r) + "/" + req.get("question_id").getAsString(),
                    k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(answer);
            planDone(r, req.has("exerciseId") ? req.get("exerciseId").getAsInt() : 0);
            return status(0, "提交成功");
        });
        server.route("GET", "/learning/api/v2/tpo_speaking_correction_answers/exercise", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            List<Map<String, Object>> answers = integratedAnswers.get(user(r) + "/" + r.param("question_id"));
            out.put("question_answers", answers == null ? new ArrayList<>() : answers);
            return out;
        });

        // reference audio: one WAV per sentence, and the read-after units zipped
        server.route("GET", "/resources/speaking/{kind}/{name}", r -> {
            String name = r.pathVars.get("name");
            if (name.endsWith(".zip") && "sentence".equals(r.pathVars.get("kind"))) {
                JsonObject group = sentenceGroup(Integer.parseInt(name.replaceAll("\\D", "")));
                if (group == null) {
                    return status(404, "no such group");
                }
                return zip(group.getAsJsonArray("sentences"));
            }
            if (name.endsWith(".zip")) {
                JsonObject unit = oralUnit(Integer.parseInt(name.replaceAll("\\D", "")));
                if (unit == null) {
                    return status(404, "no such unit");
                }
                return zip(unit.getAsJsonArray("sentences"));
            }
            return wav(1.0);
        });
    }

    /** A submission made from a plan day (its exerciseId) counts as done there. */
    private static void planDone(StubServer.Request r, int exerciseId) {
        if (exerciseId > 0) {
            StartRoutes.exerciseDone(StartRoutes.userIdOf(r), exerciseId, 0);
        }
    }

    /**
     * A question's explanations of one kind (analysisText, analysisAudio, analysisVideo) as its
     * data holds them, none when it has none; an audio explanation names a WAV of /exercise/audio.
     */
    static JsonArray explanations(JsonObject q, String kind, String base) {
        JsonArray out = q.has(kind) ? q.getAsJsonArray(kind).deepCopy() : new JsonArray();
        if ("analysisAudio".equals(kind)) {
            for (JsonElement e : out) {
                JsonObject sample = e.getAsJsonObject();
                sample.addProperty("content", base + "/exercise/audio/" + sample.get("content").getAsString());
            }
        }
        return out;
    }

    /** The name that others see for a user (the account's nickname). */
    static String nickname(Object user) {
        StartRoutes.Account account = StartRoutes.byName(String.valueOf(user));
        return account == null || account.nickname == null ? String.valueOf(user) : account.nickname;
    }

    /** The user behind a request: the account of its token, else the token the app sends (header or query), or a guest. */
    static String user(StubServer.Request r) {
        StartRoutes.Account account = StartRoutes.userOf(r);
        if (account != null) {
            return account.username;
        }
        String token = r.header("token");
        if (token == null || token.isEmpty()) {
            token = r.params.get("token");
        }
        if (token == null || token.isEmpty()) {
            token = r.header("Authorization");
        }
        return token == null || token.isEmpty() ? "guest" : token;
    }

    private static Map<String, Object> status(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        return out;
    }

    private JsonObject oralUnit(int unitId) {
        for (JsonElement e : data.getAsJsonArray("oralUnits")) {
            if (e.getAsJsonObject().get("unitId").getAsInt() == unitId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject tongueQuestion(String type, int questionId) {
        for (JsonElement e : data.getAsJsonObject("tongue").getAsJsonArray(type)) {
            if (e.getAsJsonObject().get("question_id").getAsInt() == questionId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<Map<String, Object>> sharesOf(String type, int questionId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> res : results.values()) {
            if ((Integer) res.get("share_id") != 0 && String.valueOf(res.get("type")).equals(type)
                    && res.get("question_id").equals(questionId)) {
                out.add(res);
            }
        }
        return out;
    }

    private List<Map<String, Object>> commentsOf(int answerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (c.get("answerId").equals(answerId)) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject sentenceGroup(int groupId) {
        for (JsonElement e : data.getAsJsonArray("sentenceGroups")) {
            if (e.getAsJsonObject().get("groupId").getAsInt() == groupId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject passage(String idField, int id) {
        for (JsonElement e : data.getAsJsonArray("passages")) {
            if (e.getAsJsonObject().get(idField).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String audioUrl(String kind, int id) {
        return server.baseUrl() + "/resources/speaking/" + kind + "/" + kind + id + ".wav";
    }

    /** The address of a read-after unit's zipped sentence audio (for the plan's resourceUrl). */
    String unitZipUrl(int unitId) {
        return server.baseUrl() + "/resources/speaking/readafter/unit" + unitId + ".zip";
    }

    private Map<String, Object> passageDetail(JsonObject p, String kind, int id) {
        Map<String, Object> d = new LinkedHashMap<>();
        List<String> sections = new ArrayList<>();
        for (JsonElement s : p.getAsJsonArray("sections")) {
            sections.add(s.getAsString());
        }
        d.put("id", id);
        d.put("sequenceNumber", p.get("sequenceNumber").getAsInt());
        d.put("content", String.join(" ", sections));
        d.put("sections", String.join("\n", sections));
        d.put("sectionList", sections);
        d.put("audioUrl", audioUrl(kind, id));
        d.put("publishStatus", 1);
        d.put("version", "1.2");
        return d;
    }

    /** The passage after p (nextQuestionId 0 when p is the last). */
    private Map<String, Object> next(JsonObject p, String kind) {
        Map<String, Object> m = new LinkedHashMap<>();
        JsonArray all = data.getAsJsonArray("passages");
        int seq = p.get("sequenceNumber").getAsInt();
        m.put("nextQuestionId", 0);
        m.put("nextAudioUrl", "");
        m.put("nextGroupLevel", 0);
        for (JsonElement e : all) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("sequenceNumber").getAsInt() == seq + 1) {
                int id = n.get(kind + "Id").getAsInt();
                m.put("nextQuestionId", id);
                m.put("nextAudioUrl", audioUrl(kind, id));
            }
        }
        return m;
    }

    /** The read-after (moduleType 1) or retell (2) units with the user's rates. */
    private List<Map<String, Object>> oralGroups(StubServer.Request r, String moduleType) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean open = true;
        for (JsonElement e : data.getAsJsonArray("oralUnits")) {
            int unitId = e.getAsJsonObject().get("unitId").getAsInt();
            Map<String, Object> result = oralResults.get(user(r) + "/" + moduleType + "/" + unitId);
            int rate = result == null ? 0 : Integer.parseInt((String) result.get("rate"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("group_id", unitId);
            m.put("group_sequence_number", String.valueOf(unitId));
            m.put("zip_url", unitZipUrl(unitId));
            m.put("group_level", result != null ? (rate >= 90 ? 1 : 0) : open ? -2 : -1);
            m.put("rate", String.valueOf(rate));
            list.add(m);
            open = result != null && rate >= 90;
        }
        return list;
    }

    /**
     * The unit's report from the app's "n:r," list (r 1 passed, 2 not): each sentence with its
     * isCorrect, the pass rate, and the unit that follows.
     */
    Map<String, Object> scoreOral(JsonObject unit, String questionResult) {
        JsonArray sentences = unit.getAsJsonArray("sentences");
        int[] marks = new int[sentences.size()];
        for (String part : questionResult.split(",")) {
            String[] kv = part.trim().split(":");
            if (kv.length == 2) {
                int n = Integer.parseInt(kv[0].trim());
                if (n >= 1 && n <= marks.length) {
                    marks[n - 1] = Integer.parseInt(kv[1].trim());
                }
            }
        }
        List<Map<String, Object>> messages = new ArrayList<>();
        int right = 0;
        for (int i = 0; i < marks.length; i++) {
            JsonObject s = sentences.get(i).getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("en", s.get("en").getAsString());
            m.put("ch", s.get("ch").getAsString());
            // a sentence not in the list counts as not passed
            m.put("isCorrect", marks[i] == 1 ? 1 : 2);
            messages.add(m);
            if (marks[i] == 1) {
                right++;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rate", String.valueOf(marks.length == 0 ? 0 : right * 100 / marks.length));
        result.put("resultMessages", messages);
        result.put("isRewardCoupon", 0);
        int unitId = unit.get("unitId").getAsInt();
        JsonObject next = oralUnit(unitId + 1);
        result.put("nextUnitId", next == null ? 0 : unitId + 1);
        result.put("nextUnitSeq", next == null ? 0 : unitId + 1);
        result.put("nextAudioUrl", next == null ? "" : unitZipUrl(unitId + 1));
        result.put("nextGroupLevel", 0);
        result.put("groupLevel", right == marks.length ? 1 : 0);
        return result;
    }

    /** A 16 kHz mono 16-bit WAV: a 440 Hz tone of the given length. */
    static byte[] wav(double seconds) {
        int rate = 16000;
        int n = (int) (rate * seconds);
        byte[] out = new byte[44 + n * 2];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return out;
    }

    /** The unit's sentences as 1.wav, 2.wav, ... in one zip. */
    private static byte[] zip(JsonArray sentences) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < sentences.size(); i++) {
                zip.putNextEntry(new ZipEntry((i + 1) + ".wav"));
                zip.write(wav(0.5 + 0.1 * sentences.get(i).getAsJsonObject().get("en").getAsString().length() / 5.0));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
