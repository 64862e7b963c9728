/*
 * Part of the server stand-in (see StubServer): the paths that the exercise parts of the app call
 * (vocabulary and its word cards, grammar, sound and meaning, dictation and spelling, pre-study,
 * intensive listening, template override). Content comes from stubs/server/data/exercise; what the app submits is
 * graded here against the keys in that content, kept per user (the Authorization header), and
 * answered back from that state by the report paths.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ExerciseRoutes {

    /** Results kept per user and per "kind/group": the last graded submission. */
    private final Map<String, JsonObject> results = new ConcurrentHashMap<>();
    /** Everything submitted, in order, per user. */
    private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<>();

    private StubServer server;

    void register(StubServer server) {
        this.server = server;

        // ---- vocabulary ----
        server.route("GET", "/learning/vocabulary/group/{seq}", r -> vocabularyGroup(r, r.param("seq")));
        server.route("GET", "/api/v1/vocabulary_groups", r -> r.param("sequence_number") == null ? vocabularyGroups(r)
                : vocabularyGroup(r, r.param("sequence_number")));
        server.route("POST", "/learning/vocabulary/results", this::submitVocabulary);
        server.route("POST", "/api/v1/vocabulary_results", this::submitVocabulary);   // the older unit list's exercise
        server.route("POST", "/learning/wordsChallengeShares/h5/share", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("userUrl", server.baseUrl() + "/html/words_challenge.html?user=" + user(r).hashCode());
            return o;
        });

        // ---- word cards (plan module 29): the words of a vocabulary group ----
        server.route("GET", "/learning/word/batch", this::wordBatch);
        server.route("POST", "/learning/word/result/save", this::submitWords);

        // ---- grammar ----
        server.route("GET", "/learning/grammar/groups/{id}", this::grammarGroup);
        server.route("POST", "/learning/grammar/results", this::submitGrammar);
        server.route("GET", "/api/v1/grammar_types", this::grammarTypes);

        // ---- sound and meaning ----
        server.route("GET", "/learning/translation/group/{id}", this::translationGroup);
        server.route("POST", "/learning/translation/results", this::submitTranslation);
        server.route("GET", "/api/v2/listen_vocabulary_word_groups", r -> translationGroups(r, "word", 1));
        server.route("GET", "/api/v2/listen_vocabulary_sentence_groups", r -> translationGroups(r, "sentence", 2));

        // ---- dictation ----
        server.route("GET", "/api/v2/dictation_groups", this::dictationGroups);
        server.route("POST", "/learning/dictation/results", r -> submitDictation(r, "dictation"));
        server.route("POST", "/learning/dictates/results", r -> submitDictation(r, "dictates"));
        server.route("GET", "/learning/dictation/results/{id}", r -> dictationResult(r, "dictation"));

        // ---- pre-study ----
        server.route("GET", "/learning/preparation/{id}", this::preStudy);
        server.route("POST", "/learning/preparation/save", r -> {
            JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
            keep(r, "preparation", body);
            return ok();
        });

        // ---- intensive listening ----
        server.route("GET", "/learning/intensivelistening/questions/{id}", this::listeningQuestion);
        server.route("POST", "/learning/intensivelistening/results", this::submitListening);

        // ---- template override ----
        server.route("GET", "/learning/api/memory_questions/{id}", this::memoryQuestion);
        server.route("POST", "/learning/api/memory_sample_results", this::submitMemory);

        // ---- fill in the blanks ----
        server.route("GET", "/api/v4/tpo_writing_questions", this::completionQuestions);
        server.route("POST", "/learning/api/v4/tpo_writing_results", this::submitCompletion);
        server.route("GET", "/learning/api/v4/tpo_writing_results", r -> {
            JsonObject res = result(r, "completion/" + r.param("question_id"));
            return res != null ? res : notFound("completion result " + r.param("question_id"));
        });

        // ---- media that the exercises play or download ----
        server.route("GET", "/exercise/audio/{name}", r -> wav(r.param("name").hashCode()));
        server.route("GET", "/exercise/zip/{kind}/{name}", r -> zip(r.param("kind"), r.param("name")));

        // ---- spelling (plan module 32) and sentence dictation (plan module 33) ----
        registerSpelling(server);
        registerSentenceDictation(server);
    }

    // ------------------------------------------------------------------ common

    private JsonObject data(String file) {
        return new JsonParser().parse(server.store.data("exercise/" + file)).getAsJsonObject();
    }

    /** The logged-in user (StartRoutes' token), or the raw Authorization header of a guest. */
    static String user(StubServer.Request r) {
        int id = StartRoutes.userIdOf(r);
        if (id != 0) {
            return "user" + id;
        }
        String auth = r.header("Authorization");
        return auth == null ? "guest" : auth;
    }

    /** Keeps a submission; one made from a plan day (exerciseId) also counts as done there. */
    private void keep(StubServer.Request r, String kind, JsonObject body) {
        history.computeIfAbsent(user(r), k -> new ArrayList<>()).add(body);
        server.store.state.put("exercise/" + kind + "/last", body);
        int exerciseId = (int) number(body, "exerciseId");
        if (exerciseId > 0) {
            StartRoutes.exerciseDone(StartRoutes.userIdOf(r), exerciseId, (int) number(body, "spend_time"));
        }
    }

    private JsonObject result(StubServer.Request r, String key) {
        return results.get(user(r) + "|" + key);
    }

    private void putResult(StubServer.Request r, String key, JsonObject result) {
        results.put(user(r) + "|" + key, result);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "ok");
        return o;
    }

    /** Answers an error status (the app's failure path) for content or results it does not hold. */
    private static JsonObject notFound(String what) {
        throw new IllegalArgumentException("no " + what);
    }

    static double round2(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return 0;
        }
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Level 0 to 4 of a graded group: below 60% correct is 0; otherwise the average seconds per
     * question decide, up to 10 s is 4, up to 20 s 3, up to 30 s 2, slower 1.
     */
    static int level(double percent, double avgSpeed) {
        if (percent < 60) {
            return 0;
        }
        if (avgSpeed <= 10) {
            return 4;
        }
        if (avgSpeed <= 20) {
            return 3;
        }
        if (avgSpeed <= 30) {
            return 2;
        }
        return 1;
    }

    private static double number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Texts of every &lt;tag&gt;…&lt;/tag&gt; in an item's XML. */
    static List<String> tags(String xml, String tag) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            out.add(m.group(2).trim());
        }
        return out;
    }

    // ------------------------------------------------------------------ vocabulary

    private Object vocabularyGroup(StubServer.Request r, String seq) {
        JsonObject group = data("vocabulary.json").getAsJsonObject("groups").getAsJsonObject(seq);
        if (group == null) {
            group = BaofenRoutes.vocabularyUnit(server, seq);   // the 100-word units of the save-score plans
        }
        if (group == null) {
            return notFound("vocabulary group " + seq);
        }
        JsonObject out = group.deepCopy();
        JsonObject res = result(r, "vocabulary/" + string(group, "group_id"));
        out.add("results", res != null ? res : emptyResults());
        return out;
    }

    /**
     * The unit list of the older vocabulary screen: each group with the user's last result (rate
     * -1 before one) and the group the user has reached; the next group opens at 90 % right and
     * at most 4.4 s a word.
     */
    private Object vocabularyGroups(StubServer.Request r) {
        JsonArray list = new JsonArray();
        int current = 0;
        boolean open = true;
        for (Map.Entry<String, JsonElement> e : data("vocabulary.json").getAsJsonObject("groups").entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            JsonObject res = result(r, "vocabulary/" + string(g, "group_id"));
            current = open ? g.get("group_id").getAsInt() : current;
            JsonObject item = new JsonObject();
            item.add("id", g.get("group_id"));
            item.addProperty("sequence_number", string(g, "sequence_number"));
            item.addProperty("rate", res == null ? "-1" : string(res, "rate"));
            item.addProperty("group_level", res == null ? "0" : string(res, "group_level"));
            item.addProperty("avg_speed", res == null ? "0" : string(res, "avg_speed"));
            list.add(item);
            open = res != null && number(res, "rate") >= 0.9 && number(res, "avg_speed") <= 4.4;
        }
        JsonObject out = new JsonObject();
        out.add("vocabulary_groups", list);
        out.addProperty("current_group_id", current);
        return out;
    }

    private static JsonObject emptyResults() {
        JsonObject o = new JsonObject();
        o.addProperty("rate", 0);
        o.addProperty("avg_speed", 0);
        o.addProperty("group_level", -1);
        o.add("wrong_results", new JsonArray());
        return o;
    }

    private JsonObject groupById(String file, String groupId) {
        for (Map.Entry<String, JsonElement> e : data(file).getAsJsonObject("groups").entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            if (string(g, "group_id").equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    /**
     * The app sends only the words it judged wrong (answer = chosen option letter). Each is
     * checked again against the key of its item; words not sent count as answered right.
     */
    private Object submitVocabulary(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "vocabulary", body);
        JsonObject group = groupById("vocabulary.json", string(body, "group_id"));
        if (group == null) {
            return notFound("vocabulary group " + string(body, "group_id"));
        }
        Map<Integer, String> keys = new LinkedHashMap<>();
        for (JsonElement q : group.getAsJsonArray("questions")) {
            JsonObject qo = q.getAsJsonObject();
            List<String> values = tags(string(qo, "content"), "value");
            keys.put(qo.get("id").getAsInt(), values.isEmpty() ? "" : values.get(0));
        }
        JsonArray wrong = new JsonArray();
        Set<Integer> wrongIds = new HashSet<>();
        JsonArray sent = body.getAsJsonArray("wrong_results");
        if (sent != null) {
            for (JsonElement e : sent) {
                JsonObject w = e.getAsJsonObject();
                int id = w.get("question_id").getAsInt();
                String key = keys.get(id);
                if (key != null && !key.equalsIgnoreCase(string(w, "answer")) && wrongIds.add(id)) {
                    JsonObject g = new JsonObject();
                    g.addProperty("question_id", id);
                    g.addProperty("answer", string(w, "answer"));
                    g.addProperty("is_correct", 2);
                    wrong.add(g);
                }
            }
        }
        int total = keys.size();
        double rate = total == 0 ? 0 : round2((total - wrongIds.size()) / (double) total);
        double avg = total == 0 ? 0 : round2(number(body, "spend_time") / total);
        JsonObject res = new JsonObject();
        res.addProperty("rate", rate);
        res.addProperty("avg_speed", avg);
        res.addProperty("group_level", level(rate * 100, avg));
        res.add("wrong_results", wrong);
        putResult(r, "vocabulary/" + string(group, "group_id"), res);
        JsonObject out = new JsonObject();
        out.addProperty("avg_speed", avg);
        out.addProperty("group_level", level(rate * 100, avg));
        out.addProperty("rate", rate);
        return out;
    }

    // ------------------------------------------------------------------ word cards

    /**
     * The words of a vocabulary group as cards, in the group's order: the word, its phonetics, its
     * meaning (part of speech and the keyed choice), no picture. The N-th word's audio is N.wav in
     * the group's zip, /exercise/zip/words/{group_id}.zip.
     */
    private static List<JsonObject> words(JsonObject group) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray questions = group.getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            String xml = string(q, "content");
            List<String> choices = tags(xml, "simpleChoice");
            List<String> key = tags(xml, "value");
            int k = key.isEmpty() || key.get(0).isEmpty() ? 0 : key.get(0).charAt(0) - 'A';
            JsonObject w = new JsonObject();
            w.addProperty("id", q.get("id").getAsInt());
            w.addProperty("sequenceNumber", i + 1);
            w.addProperty("wordEn", String.join("", tags(xml, "prompt")));
            // the cards show the phonetics as they come, so they come in their brackets
            w.addProperty("wordSymbol", "[" + String.join("", tags(xml, "symbols")) + "]");
            JsonArray ch = new JsonArray();
            ch.add((String.join("", tags(xml, "partOfSpeech")) + " "
                    + (k >= 0 && k < choices.size() ? choices.get(k) : "")).trim());
            w.add("wordCh", ch);
            w.addProperty("imageUrl", "");
            out.add(w);
        }
        return out;
    }

    private Object wordBatch(StubServer.Request r) {
        String id = r.param("groupId");
        JsonObject group = groupById("vocabulary.json", String.valueOf(id));
        if (group == null) {
            return notFound("word group " + id);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject w : words(group)) {
            rows.add(w);
        }
        JsonObject out = new JsonObject();
        out.add("rows", rows);
        return out;
    }

    /**
     * The cards' result: the group's words that the user went through (the submitted ids that are
     * the group's, each once), kept per user with the times; the answer counts them.
     */
    private Object submitWords(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "words", body);
        String id = string(body, "wordGroupId");
        JsonObject group = groupById("vocabulary.json", id);
        if (group == null) {
            return notFound("word group " + id);
        }
        Set<Integer> ids = new HashSet<>();
        for (JsonObject w : words(group)) {
            ids.add(w.get("id").getAsInt());
        }
        JsonArray learned = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        JsonArray sent = body.getAsJsonArray("wordResults");
        if (sent != null) {
            for (JsonElement e : sent) {
                int q = (int) number(e.getAsJsonObject(), "questionId");
                if (ids.contains(q) && seen.add(q)) {
                    learned.add(q);
                }
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("wordGroupId", group.get("group_id").getAsInt());
        res.add("learned", learned);
        res.addProperty("total", ids.size());
        res.addProperty("startTime", string(body, "startTime"));
        res.addProperty("endTime", string(body, "endTime"));
        putResult(r, "words/" + id, res);
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("message", "已学习 " + learned.size() + "/" + ids.size() + " 个单词");
        return out;
    }

    // ------------------------------------------------------------------ grammar

    private Object grammarGroup(StubServer.Request r) {
        String id = r.param("id");
        JsonObject group = groupById("grammar.json", id);
        if (group == null) {
            return notFound("grammar group " + id);
        }
        JsonObject out = group.deepCopy();
        JsonObject res = result(r, "grammar/" + id);
        if (res != null) {
            out.add("results", res);
        }
        return out;
    }

    /** Legacy unit list: the groups of both kinds, each with the user's result if any, and the group the user has reached. */
    private Object grammarTypes(StubServer.Request r) {
        JsonObject groups = data("grammar.json").getAsJsonObject("groups");
        JsonArray types = new JsonArray();
        for (String kind : new String[]{"important", "difficult"}) {
            JsonObject type = new JsonObject();
            JsonArray list = new JsonArray();
            int current = 0;
            boolean open = true;
            for (Map.Entry<String, JsonElement> e : groups.entrySet()) {
                JsonObject g = e.getValue().getAsJsonObject();
                if (!kind.equals(string(g, "kind"))) {
                    continue;
                }
                // the user reaches the next group after one of level 1 or more
                current = open ? g.get("group_id").getAsInt() : current;
                JsonObject item = new JsonObject();
                item.addProperty("id", g.get("group_id").getAsInt());
                JsonArray qs = new JsonArray();
                for (JsonElement q : g.getAsJsonArray("questions")) {
                    qs.add(q.getAsJsonObject().get("id").getAsInt());
                }
                item.add("grammar_questions", qs);
                JsonObject res = result(r, "grammar/" + string(g, "group_id"));
                if (res != null) {
                    item.addProperty("group_level", res.get("group_level").getAsInt());
                    item.addProperty("avg_speed", string(res, "avg_speed"));
                    JsonArray right = new JsonArray();
                    JsonArray wrong = new JsonArray();
                    for (JsonElement w : res.getAsJsonArray("wrong_results")) {
                        JsonObject wo = w.getAsJsonObject();
                        (wo.get("is_correct").getAsInt() == 1 ? right : wrong).add(wo.get("question_id").getAsInt());
                    }
                    item.add("right_question_ids", right);
                    item.add("grammar_results", wrong);
                }
                open = res != null && res.get("group_level").getAsInt() >= 1;
                list.add(item);
            }
            type.addProperty("name", kind);
            type.addProperty("current_group_id", current);
            type.add("grammar_groups", list);
            types.add(type);
        }
        JsonObject out = new JsonObject();
        out.add("grammar_types", types);
        return out;
    }

    /**
     * A grammar answer is the chosen word indices joined with "|"; it is right when it holds
     * exactly the key's indices, in any order.
     */
    static boolean grammarRight(List<String> key, String answer) {
        Set<String> chosen = new HashSet<>();
        if (answer != null && !answer.trim().isEmpty()) {
            chosen.addAll(Arrays.asList(answer.trim().split("\\|")));
        }
        return chosen.size() == key.size() && chosen.containsAll(key);
    }

    private Object submitGrammar(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "grammar", body);
        String groupId = string(body, "group_id");
        JsonObject group = groupById("grammar.json", groupId);
        if (group == null) {
            return notFound("grammar group " + groupId);
        }
        Map<Integer, String> answers = new LinkedHashMap<>();
        JsonArray sent = body.getAsJsonArray("wrong_results");
        if (sent != null) {
            for (JsonElement e : sent) {
                JsonObject w = e.getAsJsonObject();
                answers.put(w.get("question_id").getAsInt(), string(w, "answer"));
            }
        }
        JsonArray graded = new JsonArray();
        int right = 0;
        int total = 0;
        for (JsonElement q : group.getAsJsonArray("questions")) {
            JsonObject qo = q.getAsJsonObject();
            int id = qo.get("id").getAsInt();
            String answer = answers.containsKey(id) ? answers.get(id) : "";
            boolean ok = grammarRight(tags(string(qo, "content"), "value"), answer);
            total++;
            if (ok) {
                right++;
            }
            JsonObject g = new JsonObject();
            g.addProperty("answer", answer);
            g.addProperty("is_correct", ok ? 1 : 2);
            g.addProperty("question_id", id);
            graded.add(g);
        }
        double rate = total == 0 ? 0 : round2(right * 100.0 / total);
        double avg = total == 0 ? 0 : round2(number(body, "spend_time") / total);
        JsonObject res = new JsonObject();
        res.addProperty("group_id", Integer.parseInt(groupId));
        res.addProperty("avg_speed", avg);
        res.addProperty("group_level", level(rate, avg));
        res.addProperty("rate", rate);
        res.add("wrong_results", graded);
        putResult(r, "grammar/" + groupId, res);
        JsonObject out = new JsonObject();
        out.addProperty("avg_speed", avg);
        out.addProperty("group_level", level(rate, avg));
        out.addProperty("rate", rate);
        return out;
    }

    // ------------------------------------------------------------------ sound and meaning

    private Object translationGroup(StubServer.Request r) {
        String id = r.param("id");
        JsonObject group = groupById("translation.json", id);
        if (group == null) {
            return notFound("translation group " + id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("group_id", group.get("group_id").getAsInt());
        out.addProperty("sequence_number", group.get("sequence_number").getAsInt());
        out.addProperty("zip_url", server.baseUrl() + "/exercise/zip/translation/" + string(group, "name") + ".zip");
        JsonObject res = result(r, "translation/" + id + "/" + r.param("type"));
        if (res != null) {
            out.add("results", res);
        }
        return out;
    }

    /**
     * The unit list of the older sound-and-meaning screen: the groups with the user's last word
     * (type 1) or sentence (2) result, no rate before one, and the group the user has reached (a
     * group opens after one of level 1 or more).
     */
    private Object translationGroups(StubServer.Request r, String kind, int type) {
        JsonArray list = new JsonArray();
        int current = 0;
        boolean open = true;
        for (Map.Entry<String, JsonElement> e : data("translation.json").getAsJsonObject("groups").entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            JsonObject res = result(r, "translation/" + string(g, "group_id") + "/" + type);
            current = open ? g.get("group_id").getAsInt() : current;
            JsonObject item = new JsonObject();
            item.add("id", g.get("group_id"));
            item.addProperty("sequence_number", string(g, "sequence_number"));
            item.addProperty("zip_url", server.baseUrl() + "/exercise/zip/translation/" + string(g, "name") + ".zip");
            item.addProperty("rate", res == null ? "" : string(res, "rate"));
            item.addProperty("avg_speed", res == null ? "" : string(res, "avg_speed"));
            item.addProperty("group_level", res == null ? "" : string(res, "point_level"));
            JsonArray wrong = new JsonArray();
            for (JsonElement w : res == null ? new JsonArray() : res.getAsJsonArray("wrong_results")) {
                wrong.add(w.getAsJsonObject().get("question_id"));
            }
            item.add("error_question_ids", wrong);
            list.add(item);
            open = res != null && number(res, "point_level") >= 1;
        }
        JsonObject out = new JsonObject();
        out.add("listen_vocabulary_" + kind + "_groups", list);
        out.addProperty("current_group_id", current);
        return out;
    }

    /**
     * The app sends the ids of every question and the wrong ones with the chosen option; each
     * sent answer is checked again against the item's key.
     */
    private Object submitTranslation(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "translation", body);
        String groupId = string(body, "group_id");
        JsonObject group = groupById("translation.json", groupId);
        if (group == null) {
            return notFound("translation group " + groupId);
        }
        Map<Integer, String> keys = new LinkedHashMap<>();
        for (JsonElement q : group.getAsJsonArray("items")) {
            JsonObject qo = q.getAsJsonObject();
            keys.put(qo.get("id").getAsInt(), string(qo, "value"));
        }
        JsonArray wrong = new JsonArray();
        Set<Integer> wrongIds = new HashSet<>();
        JsonArray sent = body.getAsJsonArray("wrong_results");
        if (sent != null) {
            for (JsonElement e : sent) {
                JsonObject w = e.getAsJsonObject();
                int id = w.get("question_id").getAsInt();
                String key = keys.get(id);
                if (key != null && !key.equalsIgnoreCase(string(w, "answer")) && wrongIds.add(id)) {
                    wrong.add(w);
                }
            }
        }
        int total = keys.size();
        double rate = total == 0 ? 0 : round2((total - wrongIds.size()) * 100.0 / total);
        double avg = total == 0 ? 0 : round2(number(body, "spend_time") / total);
        JsonArray numbers = new JsonArray();
        for (Integer id : keys.keySet()) {
            numbers.add(id);
        }
        JsonObject res = new JsonObject();
        res.addProperty("rate", rate);
        res.addProperty("avg_speed", avg);
        res.addProperty("point_level", level(rate, avg));
        res.add("question_numbers", numbers);
        res.add("wrong_results", wrong);
        putResult(r, "translation/" + groupId + "/" + string(body, "type"), res);
        JsonObject out = new JsonObject();
        out.addProperty("avg_speed", avg);
        out.addProperty("group_level", level(rate, avg));
        out.addProperty("rate", rate);
        return out;
    }

    // ------------------------------------------------------------------ dictation

    private Object dictationGroups(StubServer.Request r) {
        JsonObject groups = data("dictation.json").getAsJsonObject("groups");
        JsonArray list = new JsonArray();
        int current = 0;
        for (Map.Entry<String, JsonElement> e : groups.entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            JsonObject item = new JsonObject();
            int id = g.get("group_id").getAsInt();
            item.addProperty("group_id", id);
            item.addProperty("group_sequence_number", string(g, "sequence_number"));
            item.addProperty("zip_url", server.baseUrl() + "/exercise/zip/dictation/" + string(g, "name") + ".zip");
            JsonObject res = result(r, "dictation/" + id);
            if (res != null) {
                item.addProperty("rate", string(res, "rate"));
                item.addProperty("avg_speed", string(res, "avg_speed"));
                item.addProperty("group_level", res.get("group_level").getAsInt());
                JsonArray w = new JsonArray();
                JsonArray h = new JsonArray();
                JsonArray ok = new JsonArray();
                for (JsonElement x : res.getAsJsonArray("wrong_results")) {
                    JsonObject xo = x.getAsJsonObject();
                    int state = xo.get("is_correct").getAsInt();
                    (state == 1 ? ok : state == 3 ? h : w).add(xo.get("question_sequence_number").getAsInt());
                }
                item.add("errorNum", w);
                item.add("halfNum", h);
                item.add("rightNum", ok);
            }
            // The first group is open, and each group with a result opens the next one.
            if (current == 0 || res != null) {
                current = Math.max(current, id + (res != null ? 1 : 0));
            }
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("current_group_id", current);
        out.add("dictation_groups", list);
        return out;
    }

    /** The blanks of a dictation sentence are the words written in square brackets. */
    static List<String> blanks(String sample) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\[([^\\]]*)]").matcher(sample);
        while (m.find()) {
            out.add(m.group(1).trim());
        }
        return out;
    }

    /** Word compare as the app does it: case and punctuation ignored. */
    static String plain(String word) {
        return word.replaceAll("[\\p{Punct}\\s]", "").toLowerCase(Locale.ENGLISH);
    }

    /**
     * 1 when every blank of the sentence is typed right, 3 when some are, 2 when none are (or the
     * number of typed words does not match the blanks).
     */
    static int dictationState(String sample, String answer) {
        List<String> key = blanks(sample);
        List<String> typed = answer == null || answer.isEmpty()
                ? new ArrayList<String>() : Arrays.asList(answer.split("\\|", -1));
        if (key.isEmpty() || typed.size() != key.size()) {
            return 2;
        }
        int right = 0;
        for (int i = 0; i < key.size(); i++) {
            if (plain(key.get(i)).equals(plain(typed.get(i)))) {
                right++;
            }
        }
        return right == key.size() ? 1 : right == 0 ? 2 : 3;
    }

    private Object submitDictation(StubServer.Request r, String kind) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, kind, body);
        String groupId = string(body, "group_id");
        JsonObject group = groupById("dictation.json", groupId);
        if (group == null) {
            return notFound("dictation group " + groupId);
        }
        JsonArray items = group.getAsJsonArray("items");
        Map<Integer, String> typed = new LinkedHashMap<>();
        JsonArray sent = body.getAsJsonArray("wrong_results");
        if (sent != null) {
            for (JsonElement e : sent) {
                JsonObject w = e.getAsJsonObject();
                typed.put(w.get("question_sequence_number").getAsInt(), string(w, "answer"));
            }
        }
        JsonArray graded = new JsonArray();
        int rightWords = 0;
        int words = 0;
        for (int i = 0; i < items.size(); i++) {
            String sample = string(items.get(i).getAsJsonObject(), "sample");
            String answer = typed.containsKey(i + 1) ? typed.get(i + 1) : "";
            List<String> key = blanks(sample);
            List<String> t = Arrays.asList(answer.split("\\|", -1));
            for (int j = 0; j < key.size(); j++) {
                if (j < t.size() && t.size() == key.size() && plain(key.get(j)).equals(plain(t.get(j)))) {
                    rightWords++;
                }
            }
            words += key.size();
            JsonObject g = new JsonObject();
            g.addProperty("answer", answer);
            g.addProperty("sample", sample);
            g.addProperty("audioUrl", server.baseUrl() + "/exercise/audio/" + string(group, "name") + "-" + (i + 1) + ".wav");
            g.addProperty("is_correct", dictationState(sample, answer));
            g.addProperty("question_sequence_number", i + 1);
            graded.add(g);
        }
        double rate = words == 0 ? 0 : round2(rightWords * 100.0 / words);
        double avg = items.size() == 0 ? 0 : round2(number(body, "spend_time") / items.size());
        JsonObject res = new JsonObject();
        res.addProperty("avg_speed", avg);
        res.addProperty("group_id", Integer.parseInt(groupId));
        res.addProperty("group_level", level(rate, avg));
        res.addProperty("group_sequence_number", group.get("sequence_number").getAsInt());
        res.addProperty("rate", rate);
        res.addProperty("zip_url", server.baseUrl() + "/exercise/zip/dictation/" + string(group, "name") + ".zip");
        res.add("wrong_results", graded);
        // one result a group, whichever exercise made it: both reports read GET /learning/dictation/results/{id}
        putResult(r, "dictation/" + groupId, res);
        JsonObject out = new JsonObject();
        out.addProperty("avg_speed", avg);
        out.addProperty("group_level", level(rate, avg));
        out.addProperty("rate", rate);
        return out;
    }

    private Object dictationResult(StubServer.Request r, String kind) {
        JsonObject res = result(r, kind + "/" + r.param("id"));
        return res != null ? res : notFound(kind + " result " + r.param("id"));
    }

    // ------------------------------------------------------------------ pre-study

    private Object preStudy(StubServer.Request r) {
        JsonElement item = data("prestudy.json").getAsJsonObject("items").get(r.param("id"));
        return item != null ? item : notFound("preparation " + r.param("id"));
    }

    // ------------------------------------------------------------------ intensive listening

    private Object listeningQuestion(StubServer.Request r) {
        JsonElement item = data("intensivelistening.json").getAsJsonObject("questions").get(r.param("id"));
        if (item == null) {
            return notFound("intensive listening question " + r.param("id"));
        }
        JsonObject out = item.getAsJsonObject().deepCopy();
        out.addProperty("audioUrl", server.baseUrl() + "/exercise/audio/listening-" + r.param("id") + ".wav");
        return out;
    }

    /** Keeps which sentences were listened to; answers how many of them. */
    private Object submitListening(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "intensivelistening", body);
        int listened = 0;
        int total = 0;
        JsonArray list = body.getAsJsonArray("results");
        if (list != null) {
            for (JsonElement e : list) {
                total++;
                if (e.getAsJsonObject().get("isListened").getAsInt() == 1) {
                    listened++;
                }
            }
        }
        putResult(r, "intensivelistening/" + string(body, "questionId"), body);
        JsonObject out = ok();
        out.addProperty("listened", listened);
        out.addProperty("total", total);
        return out;
    }

    // ------------------------------------------------------------------ template override

    private Object memoryQuestion(StubServer.Request r) {
        JsonElement item = data("memory.json").getAsJsonObject("questions").get(r.param("id"));
        if (item == null) {
            return notFound("memory question " + r.param("id"));
        }
        JsonObject out = item.getAsJsonObject().deepCopy();
        JsonObject res = result(r, "memory/" + r.param("id"));
        if (res != null) {
            for (Map.Entry<String, JsonElement> e : res.entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** Words of a passage, lower case, without punctuation. */
    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.split("\\s+")) {
            String p = plain(w);
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Marks each word of the passage that the rewritten text keeps in order (their longest common
     * subsequence): those are right, the rest wrong.
     */
    static boolean[] kept(List<String> passage, List<String> answer) {
        int n = passage.size();
        int m = answer.size();
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = passage.get(i).equals(answer.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        boolean[] out = new boolean[n];
        int i = 0;
        int j = 0;
        while (i < n && j < m) {
            if (passage.get(i).equals(answer.get(j))) {
                out[i] = true;
                i++;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return out;
    }

    private Object submitMemory(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "memory", body);
        String id = string(body, "reproduction_question_id");
        JsonElement item = data("memory.json").getAsJsonObject("questions").get(id);
        if (item == null) {
            return notFound("memory question " + id);
        }
        // the user rewrites the template (the question's samples, one paragraph each) from memory
        List<String> shown = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        for (JsonElement sample : item.getAsJsonObject().getAsJsonArray("reproduction_samples")) {
            shown.addAll(Arrays.asList(string(sample.getAsJsonObject(), "en").trim().split("\\s+")));
            ends.add(shown.size());
        }
        List<String> passage = new ArrayList<>();
        for (String w : shown) {
            passage.add(plain(w));
        }
        boolean[] right = kept(passage, words(string(body, "answer_content")));
        JsonArray paragraphs = new JsonArray();
        JsonArray answers = new JsonArray();
        int ok = 0;
        for (int i = 0; i < shown.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("content", shown.get(i) + " ");
            a.addProperty("is_correct", right[i] ? 1 : 0);
            answers.add(a);
            if (right[i]) {
                ok++;
            }
            if (ends.contains(i + 1)) {
                JsonObject paragraph = new JsonObject();
                paragraph.add("answers", answers);
                paragraphs.add(paragraph);
                answers = new JsonArray();
            }
        }
        double rate = shown.isEmpty() ? 0 : round2(ok * 100.0 / shown.size());
        double avg = round2(number(body, "spend_time"));
        JsonObject out = new JsonObject();
        out.addProperty("rate", rate);
        out.addProperty("avg_speed_format", avg + "s");
        out.addProperty("group_level", level(rate, avg / Math.max(1, shown.size())));
        out.add("paragraph", paragraphs);
        JsonObject res = new JsonObject();
        res.addProperty("question_rate", rate);
        res.addProperty("avg_speed", avg + "s");
        res.addProperty("group_level", out.get("group_level").getAsInt());
        res.addProperty("answer_content", string(body, "answer_content"));
        res.add("paragraph", paragraphs);
        putResult(r, "memory/" + id, res);
        return out;
    }

    // ------------------------------------------------------------------ fill in the blanks

    /** The completion questions; one the user has done carries its level (else -2: not done, open). */
    private Object completionQuestions(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data("completion.json").getAsJsonObject("groups").entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            JsonObject q = new JsonObject();
            q.addProperty("question_id", g.get("question_id").getAsInt());
            q.addProperty("sequence_number", g.get("sequence_number").getAsInt());
            q.addProperty("question_title", string(g, "question_title"));
            q.addProperty("zip_url", server.baseUrl() + "/exercise/zip/completion/" + string(g, "name") + ".zip");
            JsonObject res = result(r, "completion/" + string(g, "question_id"));
            q.addProperty("group_level", res != null ? res.get("group_level").getAsInt() : -2);
            list.add(q);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.add("tpo_writing_questions", list);
        return out;
    }

    /**
     * The blanks of a passage as the exercise groups them: a "{…}" span of several words is one
     * group (its words in any order), and one-word blanks that follow each other are one group.
     */
    static List<List<String>> gapGroups(String passage) {
        List<List<String>> groups = new ArrayList<>();
        List<String> open = null;
        String[] tokens = passage.split(" ");
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i].trim();
            boolean starts = t.startsWith("{");
            boolean ends = t.indexOf("}") > 0;
            if (t.isEmpty() || (!starts && !ends && open == null)) {
                continue;
            }
            if (open == null) {
                open = new ArrayList<>();
            }
            String w = t.replace("{", "");
            if (ends) {
                w = w.substring(0, w.indexOf("}"));
            }
            open.add(w.replaceAll("[,\\.\\!]", "").trim());
            boolean nextSingle = i + 1 < tokens.length && tokens[i + 1].startsWith("{") && tokens[i + 1].endsWith("}");
            if (ends && !(starts && nextSingle)) {
                groups.add(open);
                open = null;
            }
        }
        return groups;
    }

    /** Checks the answers (in blank order) against the question's key and keeps the report. */
    private Object submitCompletion(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "completion", body);
        JsonObject group = null;
        JsonObject next = null;
        for (Map.Entry<String, JsonElement> e : data("completion.json").getAsJsonObject("groups").entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            if (group != null && next == null) {
                next = g;
            }
            if (string(g, "question_id").equals(string(body, "question_id"))) {
                group = g;
            }
        }
        if (group == null) {
            return notFound("completion question " + string(body, "question_id"));
        }
        JsonArray answers = body.has("question_results") ? body.getAsJsonArray("question_results") : new JsonArray();
        JsonArray checked = new JsonArray();
        int total = 0;
        int right = 0;
        for (JsonElement p : group.getAsJsonArray("sample")) {
            for (List<String> key : gapGroups(p.getAsString())) {
                List<String> left = new ArrayList<>(key);
                for (int k = 0; k < key.size(); k++, total++) {
                    String typed = total < answers.size() ? string(answers.get(total).getAsJsonObject(), "answer").trim() : "";
                    boolean ok = left.remove(typed);
                    JsonObject a = new JsonObject();
                    a.addProperty("answer", typed);
                    a.addProperty("section_number", total);
                    a.addProperty("is_correct", ok ? 1 : 2);
                    checked.add(a);
                    if (ok) {
                        right++;
                    }
                }
            }
        }
        double rate = total == 0 ? 0 : round2(right * 100.0 / total);
        double spend = number(body, "spend_time");
        int level = level(rate, spend / Math.max(1, total));
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("rate", String.valueOf(rate));
        out.addProperty("group_level", level);
        out.addProperty("avg_speed", round2(spend / Math.max(1, total)) + "s");
        if (next != null) {
            out.addProperty("next_question_id", next.get("question_id").getAsInt());
            out.addProperty("next_question_status", 1);
            out.addProperty("next_question_title", string(next, "question_title"));
            out.addProperty("next_sequence_number", next.get("sequence_number").getAsInt());
            out.addProperty("next_zip_url", server.baseUrl() + "/exercise/zip/completion/" + string(next, "name") + ".zip");
        }
        JsonObject report = out.deepCopy();
        report.addProperty("question_id", group.get("question_id").getAsInt());
        report.addProperty("sequence_number", group.get("sequence_number").getAsInt());
        report.addProperty("avg_spend", out.get("avg_speed").getAsString());
        report.add("question_results", checked);
        putResult(r, "completion/" + string(group, "question_id"), report);
        return out;
    }

    // ------------------------------------------------------------------ spelling (plan module 32)

    /**
     * 拼写: a group's sentences, each heard (its WAV from /exercise/audio) and its [blanks] filled
     * with the group's words; graded against the blanks of the group's samples.
     */
    private void registerSpelling(StubServer server) {
        server.route("GET", "/learning/spelling/group/{id}", this::spellingGroup);
        server.route("POST", "/learning/spelling/results", this::submitSpelling);
        server.route("GET", "/learning/spelling/results/{id}", r -> {
            JsonObject res = result(r, "spelling/" + r.param("id"));
            return res != null ? res : notFound("spelling result " + r.param("id"));
        });
    }

    private String spellingAudio(JsonObject group, int index) {
        return server.baseUrl() + "/exercise/audio/" + string(group, "name") + "-" + (index + 1) + ".wav";
    }

    private Object spellingGroup(StubServer.Request r) {
        String id = r.param("id");
        JsonObject group = data("spelling.json").getAsJsonObject("groups").getAsJsonObject(id);
        if (group == null) {
            return notFound("spelling group " + id);
        }
        JsonArray questions = new JsonArray();
        JsonArray items = group.getAsJsonArray("questions");
        for (int i = 0; i < items.size(); i++) {
            JsonObject q = items.get(i).getAsJsonObject().deepCopy();
            q.addProperty("sequence_number", String.valueOf(i + 1));
            q.addProperty("audioUrl", spellingAudio(group, i));
            questions.add(q);
        }
        JsonObject out = new JsonObject();
        out.add("group_id", group.get("group_id"));
        out.add("sequence_number", group.get("sequence_number"));
        out.add("questions", questions);
        JsonObject res = result(r, "spelling/" + id);
        if (res != null) {
            out.add("results", res);
        }
        return out;
    }

    /**
     * The app sends every sentence's placed words ("a|b", in blank order); each is checked again
     * against its sample's blanks, the rate counts the blanks placed right.
     */
    private Object submitSpelling(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "spelling", body);
        String groupId = string(body, "group_id");
        JsonObject group = data("spelling.json").getAsJsonObject("groups").getAsJsonObject(groupId);
        if (group == null) {
            return notFound("spelling group " + groupId);
        }
        Map<Integer, String> typed = new LinkedHashMap<>();
        JsonArray sent = body.getAsJsonArray("wrong_results");
        for (JsonElement e : sent != null ? sent : new JsonArray()) {
            typed.put((int) number(e.getAsJsonObject(), "question_sequence_number"), string(e.getAsJsonObject(), "answer"));
        }
        JsonArray items = group.getAsJsonArray("questions");
        JsonArray graded = new JsonArray();
        int right = 0;
        int blanks = 0;
        for (int i = 0; i < items.size(); i++) {
            String sample = string(items.get(i).getAsJsonObject(), "sample");
            String answer = typed.containsKey(i + 1) ? typed.get(i + 1) : "";
            List<String> key = blanks(sample);
            List<String> t = Arrays.asList(answer.split("\\|", -1));
            for (int j = 0; j < key.size() && t.size() == key.size(); j++) {
                right += plain(key.get(j)).equals(plain(t.get(j))) ? 1 : 0;
            }
            blanks += key.size();
            JsonObject g = new JsonObject();
            g.addProperty("answer", answer);
            g.addProperty("sample", sample);
            g.addProperty("audioUrl", spellingAudio(group, i));
            g.addProperty("is_correct", dictationState(sample, answer));
            g.addProperty("question_sequence_number", i + 1);
            graded.add(g);
        }
        double rate = blanks == 0 ? 0 : round2(right * 100.0 / blanks);
        double avg = items.size() == 0 ? 0 : round2(number(body, "spend_time") / items.size());
        JsonObject res = new JsonObject();
        res.addProperty("avg_speed", avg);
        res.add("group_id", group.get("group_id"));
        res.addProperty("group_level", level(rate, avg));
        res.add("group_sequence_number", group.get("sequence_number"));
        res.addProperty("rate", rate);
        res.add("wrong_results", graded);
        putResult(r, "spelling/" + groupId, res);
        JsonObject out = new JsonObject();
        out.addProperty("avg_speed", avg);
        out.addProperty("group_level", level(rate, avg));
        return out;
    }

    // ------------------------------------------------------------------ sentence dictation (plan module 33)

    /**
     * 句子听写: a group's sentences, each typed from memory and compared word by word with its
     * English; the save keeps the answers, and the list then carries them with the rate.
     */
    private void registerSentenceDictation(StubServer server) {
        server.route("GET", "/learning/new/sentence/list", this::sentenceList);
        server.route("POST", "/learning/new/sentence/compare", r -> {
            JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
            return compareSentence(string(body, "standardAnswer"), string(body, "answer"));
        });
        server.route("POST", "/learning/new/sentence/save", this::saveSentences);
    }

    private JsonObject sentenceGroup(String id) {
        return data("sentence.json").getAsJsonObject("groups").getAsJsonObject(id);
    }

    /** The group's sentences; after a save, the user's answers with their comparison and the rate. */
    private Object sentenceList(StubServer.Request r) {
        String id = r.param("groupId");
        JsonObject res = result(r, "sentence/" + id);
        if (res != null) {
            return res;
        }
        JsonObject group = sentenceGroup(id);
        if (group == null) {
            return notFound("sentence group " + id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("rate", 0);
        out.addProperty("avgSpeed", 0);
        out.add("result", group.getAsJsonArray("sentences"));
        return out;
    }

    /**
     * Word by word (case and punctuation ignored) along the longest common subsequence: the key's
     * words that the answer keeps are right (type 1), the answer's other words wrong (2), the key's
     * words it misses left out (3). The result is that list as JSON text, as the app reads it.
     */
    static JsonObject compareSentence(String key, String answer) {
        List<String> k = new ArrayList<>(Arrays.asList(key.trim().split("\\s+")));
        List<String> a = new ArrayList<>(Arrays.asList(answer.trim().split("\\s+")));
        k.removeIf(w -> plain(w).isEmpty());
        a.removeIf(w -> plain(w).isEmpty());
        int[][] lcs = new int[k.size() + 1][a.size() + 1];
        for (int i = k.size() - 1; i >= 0; i--) {
            for (int j = a.size() - 1; j >= 0; j--) {
                lcs[i][j] = plain(k.get(i)).equals(plain(a.get(j))) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        JsonArray words = new JsonArray();
        int i = 0;
        int j = 0;
        while (i < k.size() || j < a.size()) {
            JsonObject w = new JsonObject();
            if (i < k.size() && j < a.size() && plain(k.get(i)).equals(plain(a.get(j)))) {
                w.addProperty("word", k.get(i++));
                w.addProperty("type", 1);
                j++;
            } else if (j < a.size() && (i == k.size() || lcs[i][j + 1] >= lcs[i + 1][j])) {
                w.addProperty("word", a.get(j++));
                w.addProperty("type", 2);
            } else {
                w.addProperty("word", k.get(i++));
                w.addProperty("type", 3);
            }
            words.add(w);
        }
        JsonObject out = new JsonObject();
        out.addProperty("correct", lcs[0][0]);
        out.addProperty("total", k.size());
        out.addProperty("result", words.toString());
        return out;
    }

    /**
     * Keeps the answers of a group (a sentence not sent counts as not written) with the rate of the
     * key's words written right; one saved from a plan day marks that exercise done.
     */
    private Object saveSentences(StubServer.Request r) {
        JsonObject body = new JsonParser().parse(r.text()).getAsJsonObject();
        keep(r, "sentence", body);
        String id = string(body, "groupId");
        JsonObject group = sentenceGroup(id);
        if (group == null) {
            return notFound("sentence group " + id);
        }
        Map<String, String> typed = new LinkedHashMap<>();
        JsonArray sent = body.getAsJsonArray("results");
        for (JsonElement e : sent != null ? sent : new JsonArray()) {
            typed.put(string(e.getAsJsonObject(), "questionId"), string(e.getAsJsonObject(), "answer"));
        }
        JsonArray rows = new JsonArray();
        int right = 0;
        int total = 0;
        for (JsonElement e : group.getAsJsonArray("sentences")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            String answer = typed.containsKey(string(row, "questionId")) ? typed.get(string(row, "questionId")) : "";
            JsonObject compared = compareSentence(string(row, "english"), answer);
            right += compared.get("correct").getAsInt();
            total += compared.get("total").getAsInt();
            row.addProperty("userAnswer", answer);
            row.addProperty("memoryWriteVO", compared.get("result").getAsString());
            rows.add(row);
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", 0);
        res.addProperty("rate", total == 0 ? 0 : right / (double) total);
        res.addProperty("avgSpeed", number(body, "avgSpeed"));
        res.add("result", rows);
        putResult(r, "sentence/" + id, res);
        JsonObject out = ok();
        out.addProperty("status", 0);
        return out;
    }

    // ------------------------------------------------------------------ media

    /** A short valid WAV (8 kHz, 16-bit mono, 0.3 s tone), different per seed. */
    static byte[] wav(int seed) {
        int rate = 8000;
        int samples = rate * 3 / 10;
        int dataLen = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataLen);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + dataLen);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        writeAscii(out, "data");
        writeInt(out, dataLen);
        double freq = 300 + Math.abs(seed % 500);
        for (int i = 0; i < samples; i++) {
            writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /**
     * The resource zip of a group as the app unpacks it (into a folder named after the zip, so its
     * entries sit at the top): dictation groups hold N.wav and N.txt ({"sample", "stem"});
     * sound-and-meaning groups hold N.xml items and the audio they name; a word-card group holds
     * N.wav for its N-th word.
     */
    private Object zip(String kind, String name) throws IOException {
        String base = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if ("dictation".equals(kind)) {
                JsonObject group = byName("dictation.json", base);
                if (group == null) {
                    return notFound("dictation zip " + name);
                }
                JsonArray items = group.getAsJsonArray("items");
                for (int i = 0; i < items.size(); i++) {
                    JsonObject it = items.get(i).getAsJsonObject();
                    put(zip, (i + 1) + ".wav", wav((base + i).hashCode()));
                    JsonObject txt = new JsonObject();
                    txt.addProperty("sample", string(it, "sample"));
                    txt.addProperty("stem", string(it, "stem"));
                    put(zip, (i + 1) + ".txt", txt.toString().getBytes("UTF-8"));
                }
            } else if ("translation".equals(kind)) {
                JsonObject group = byName("translation.json", base);
                if (group == null) {
                    return notFound("translation zip " + name);
                }
                JsonArray items = group.getAsJsonArray("items");
                for (int i = 0; i < items.size(); i++) {
                    JsonObject it = items.get(i).getAsJsonObject();
                    put(zip, (i + 1) + ".xml", string(it, "xml").getBytes("UTF-8"));
                    for (String audio : tags(string(it, "xml"), "word_audio")) {
                        put(zip, audio, wav(audio.hashCode()));
                    }
                    for (String audio : tags(string(it, "xml"), "sentence_audio")) {
                        put(zip, audio, wav(audio.hashCode()));
                    }
                }
            } else if ("words".equals(kind)) {
                JsonObject group = groupById("vocabulary.json", base);
                if (group == null) {
                    return notFound("word zip " + name);
                }
                List<JsonObject> words = words(group);
                for (int i = 0; i < words.size(); i++) {
                    put(zip, (i + 1) + ".wav", wav(string(words.get(i), "wordEn").hashCode()));
                }
            } else if ("completion".equals(kind)) {
                JsonObject group = byName("completion.json", base);
                if (group == null) {
                    return notFound("completion zip " + name);
                }
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<assessmentItem><itemBody>");
                xml.append("<questionId>").append(string(group, "question_id")).append("</questionId>");
                xml.append("<audioUrl>").append(string(group, "audio")).append("</audioUrl><questionType>1</questionType>");
                xml.append("<blockquoteMaterial>");
                for (JsonElement p : group.getAsJsonArray("material")) {
                    xml.append("<p_en>").append(p.getAsString()).append("</p_en>");
                }
                xml.append("</blockquoteMaterial><blockquoteSample>");
                for (JsonElement p : group.getAsJsonArray("sample")) {
                    xml.append("<p_en>").append(p.getAsString()).append("</p_en>");
                }
                xml.append("</blockquoteSample></itemBody></assessmentItem>");
                put(zip, "1.xml", xml.toString().getBytes("UTF-8"));
                put(zip, string(group, "audio"), wav(base.hashCode()));
            } else {
                return notFound("zip kind " + kind);
            }
        }
        return bytes.toByteArray();
    }

    private JsonObject byName(String file, String name) {
        for (Map.Entry<String, JsonElement> e : data(file).getAsJsonObject("groups").entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            if (name.equals(string(g, "name"))) {
                return g;
            }
        }
        return null;
    }

    private static void put(ZipOutputStream zip, String path, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(path));
        zip.write(content);
        zip.closeEntry();
    }
}
