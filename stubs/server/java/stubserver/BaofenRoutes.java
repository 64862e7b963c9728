/*
 * Part of the server stand-in (see StubServer): the paths that the baofen part of the app calls.
 * Save-score plans (all, mine, open, days, details, reminders), the unlock orders of the save-score
 * shop (placed and listed, never paid; cancel, refund check), and the plan modules: listening and
 * reading brush, dictation, grammar, memory writing, writing completion and the teacher-corrected
 * tasks. Content comes from stubs/server/data/baofen; the user's plans, orders, answers and the
 * result of each unit are kept in memory here, and a unit's result moves its plan on.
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

class BaofenRoutes {

    private static final long DAY = 24L * 3600 * 1000;

    /**
     * An order's head as the shop library's OrderInfo reads it, unpaid (2, 待支付) or paid (1, 已支付),
     * not refunded. The shop lines' stand-ins (here, BeforeExamRoutes, FullTimeRoutes) build theirs with it.
     */
    static Map<String, Object> orderInfo(int id, String orderNum, String name, boolean paid, Object amount,
                                         Object actualAmount, String orderDate, int productTypeId, Object userId) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", id);
        info.put("orderNum", orderNum);
        info.put("orderName", name);
        info.put("orderStatus", paid ? 1 : 2);
        info.put("orderStatusName", paid ? "已支付" : "待支付");
        info.put("amount", amount);
        info.put("actualAmount", actualAmount);
        info.put("privilege", 0);
        info.put("orderDate", orderDate);
        info.put("productTypeId", productTypeId);
        info.put("userId", userId);
        info.put("refundStatus", 0);
        return info;
    }

    /** One plan that a user opened. */
    static final class UserPlan {
        int userPlanId;
        int planId;
        long startDate;
        int dateSeq = 1;
        int isAlert = 1;
        Long finishTime;
        /** unitId -> level reached (0..3) of the units done in this run of the plan. */
        final Map<Integer, Integer> levels = new ConcurrentHashMap<>();
    }

    /** The user (by id, or by the token that a request carries) -> plans opened. */
    private final Map<String, Map<Integer, UserPlan>> users = new ConcurrentHashMap<>();
    private int nextUserPlanId = 600;
    private JsonArray plans;
    private StubServer server;

    /** The one instance that the shared server registers (a test's own call reaches it through TpoRoutes.orderPaid). */
    private static BaofenRoutes registered;

    void register(StubServer server) {
        registered = this;
        registerSpeaking(server);
        this.server = server;
        plans = new JsonParser().parse(server.store.data("baofen/plans.json")).getAsJsonArray();

        server.route("GET", "/baofen/v2/getAllBfList.action", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : plans) {
                JsonObject p = e.getAsJsonObject();
                UserPlan up = planOf(r, p.get("planId").getAsInt());
                Map<String, Object> item = summary(p, up);
                item.put("percent", up == null ? "0" : String.valueOf(percent(p, up)));
                list.add(item);
            }
            return ok(list);
        });
        server.route("GET", "/baofen/v2/getMyBfList.action", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (UserPlan up : mine(r).values()) {
                Map<String, Object> item = summary(plan(up.planId), up);
                item.put("isAllLock", 0);
                list.add(item);
            }
            return ok(list);
        });
        server.route("POST", "/baofen/v2/open.action", r -> {
            JsonObject p = plan(intParam(r, "planId"));
            if (p == null) {
                return fail(1, "计划不存在");
            }
            if (p.get("amount").getAsInt() > 0) {
                return fail(1, "请先购买解锁该计划");
            }
            UserPlan up = planOf(r, p.get("planId").getAsInt());
            if (up != null && up.finishTime == null) {
                return fail(1, "该计划正在进行中");
            }
            if (up == null) {
                up = new UserPlan();
                synchronized (this) {
                    up.userPlanId = ++nextUserPlanId;
                }
                up.planId = p.get("planId").getAsInt();
                mine(r).put(up.userPlanId, up);
            }
            // openType 2 再次挑战: the plan starts again from day 1
            up.startDate = System.currentTimeMillis();
            up.dateSeq = 1;
            up.finishTime = null;
            up.levels.clear();
            return ok(day(p, up, 1));
        });
        server.route("GET", "/baofen/v2/getUserPlanDay.action", r -> {
            UserPlan up = mine(r).get(intParam(r, "userPlanId"));
            if (up == null) {
                return fail(1, "计划不存在");
            }
            int seq = intParam(r, "dateSeq");
            if (seq < 1 || seq > days(plan(up.planId)).size()) {
                return fail(1, "没有这一天的任务");
            }
            return ok(day(plan(up.planId), up, seq));
        });
        server.route("GET", "/baofen/v2/getUserPlanDetail.action", r -> {
            UserPlan up = mine(r).get(intParam(r, "userPlanId"));
            return up == null ? fail(1, "计划不存在") : ok(history(plan(up.planId), up));
        });
        server.route("GET", "/baofen/getPlanDetail.action", r -> {
            JsonObject p = plan(intParam(r, "planId"));
            return p == null ? fail(1, "计划不存在") : ok(history(p, null));
        });
        server.route("GET", "/baofen/getRemind.action", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (UserPlan up : mine(r).values()) {
                if (up.isAlert == 1 && up.finishTime == null) {
                    JsonObject p = plan(up.planId);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("userPlanId", up.userPlanId);
                    item.put("planId", up.planId);
                    item.put("planName", p.get("planName").getAsString());
                    item.put("planTypeId", p.get("planTypeId").getAsInt());
                    item.put("openDate", openDays(up));
                    item.put("currentDateSeq", up.dateSeq);
                    item.put("currentModuleType", days(p).get(up.dateSeq - 1).getAsJsonObject().get("moduleType").getAsInt());
                    item.put("progressStatus", progress(up));
                    item.put("percent", percent(p, up));
                    list.add(item);
                }
            }
            return ok(list);
        });
        server.route("POST", "/baofen/changeRemind.action", r -> {
            UserPlan up = mine(r).get(intParam(r, "userPlanIds"));
            if (up == null) {
                return fail(1, "计划不存在");
            }
            up.isAlert = up.isAlert == 1 ? 0 : 1;
            // the last character is the plan's new reminder state (1 on, 0 off)
            return ok(up.userPlanId + ":" + up.isAlert);
        });
        server.route("GET", "/bfResult/getLevleRule.action", r -> fail(0, "完成前一个单元后才能解锁本单元"));
        registerShop(server);
        registerBrush(server);
        registerCorrection(server);
        registerMemory(server);
        registerDictation(server);
        registerGrammar(server);
        registerCompletion(server);
        registerVocabulary(server);
        registerSoundMeaning(server);
        registerChoose(server);
    }

    // ------------------------------------------------------------------ course choice and sign-up (shop home, 1对1)

    /** The sign-up details (name, phone) that a user gave, by user. */
    private final Map<String, Map<String, Object>> signUps = new ConcurrentHashMap<>();

    private void registerChoose(StubServer server) {
        JsonObject choose = new JsonParser().parse(server.store.data("baofen/choose.json")).getAsJsonObject();
        // the shop home's product lines (id 0 asks for the top level)
        server.route("POST", "/android/v3/prodList.action", r -> intParam(r, "id") != 0 ? fail(1, "没有该产品线") : ok(choose.get("lines")));
        // the children of a product line: its kinds, then their priced products
        server.route("POST", "/prod/list.action", r -> {
            JsonArray items = choose.getAsJsonObject("children").getAsJsonArray(String.valueOf(intParam(r, "id")));
            return items == null ? fail(1, "数据为空") : ok(items);
        });
        server.route("POST", "/order/v2/addUserInfo.action", r -> {
            if (StartRoutes.userOf(r) == null) {
                return fail(1, "请先登录");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("name", r.param("userName"));
            user.put("phone", r.param("phone"));
            signUps.put(who(r), user);
            return fail(0, "保存成功");
        });
        // the H5 shop's payment bridge (PayImp) asks for an order by its number before paying it
        server.route("POST", "/m_pay/getPayOrder.action", r -> {
            for (List<Map<String, Object>> mine : orders.values()) {
                for (Map<String, Object> o : mine) {
                    if (orderNum(o).equals(r.param("orderNum"))) {
                        return ok(o.get("orderInfo"));
                    }
                }
            }
            return fail(1, "订单不存在");
        });
        // a 1对1 order: the product's price times the hours; it stays unpaid
        server.route("POST", "/android/addOrder.action", r -> {
            if (StartRoutes.userOf(r) == null) {
                return fail(1, "请先登录");
            }
            JsonObject product = null;
            for (Map.Entry<String, JsonElement> e : choose.getAsJsonObject("children").entrySet()) {
                for (JsonElement p : e.getValue().getAsJsonArray()) {
                    if (p.getAsJsonObject().has("price") && p.getAsJsonObject().get("id").getAsInt() == intParam(r, "id")) {
                        product = p.getAsJsonObject();
                    }
                }
            }
            int count = intParam(r, "count");
            if (product == null || count < 1) {
                return fail(1, product == null ? "产品不存在" : "请选择课时");
            }
            int orderId;
            synchronized (this) {
                orderId = ++nextOrderId;
            }
            java.math.BigDecimal amount = product.get("price").getAsBigDecimal().multiply(java.math.BigDecimal.valueOf(count));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", orderId * 10 + 1);
            line.put("orderDetailNum", "YD" + orderId + "-1");
            line.put("orderId", orderId);
            line.put("productId", product.get("id").getAsInt());
            line.put("productName", product.get("name").getAsString());
            line.put("category", product.get("category").getAsInt());
            line.put("price", product.get("price").getAsBigDecimal());
            line.put("actualPrice", amount.doubleValue());
            line.put("buyCount", count);
            line.put("refundStatus", 0);
            line.put("refund", 0);
            Map<String, Object> info = orderInfo(orderId, "YD" + orderId, product.get("name").getAsString(), false, amount, amount,
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), 3, StartRoutes.userIdOf(r));
            info.put("startDate", r.param("start"));
            info.put("endDate", r.param("end"));
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderInfo", info);
            order.put("list", java.util.Collections.singletonList(line));
            order.put("couponList", new ArrayList<>());
            ordersOf(r).add(order);
            Map<String, Object> out = fail(0, "订单已提交");
            out.put("result", order);
            return out;
        });
    }

    // ------------------------------------------------------------------ sound and meaning (modules 2-5)

    /**
     * A unit is a zip of N.xml items (the parser of its module reads them) and the recordings
     * that they name; the app posts the ids of the items answered wrong ("id:position,").
     */
    private void registerSoundMeaning(StubServer server) {
        JsonObject yyhb = new JsonParser().parse(server.store.data("baofen/yyhb.json")).getAsJsonObject();
        server.route("GET", "/baofen/files/yyhb/{name}", r -> {
            JsonArray items = yyhb.getAsJsonArray(r.param("name").replace("yyhb", "").replace(".zip", ""));
            if (items == null) {
                return new StubServer.Status(404, fail(1, "没有这个单元"));
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (int i = 0; i < items.size(); i++) {
                    String xml = items.get(i).getAsJsonObject().get("xml").getAsString();
                    zip.putNextEntry(new java.util.zip.ZipEntry((i + 1) + ".xml"));
                    zip.write(xml.getBytes("UTF-8"));
                    zip.closeEntry();
                    java.util.regex.Matcher audio = java.util.regex.Pattern.compile("\\w+\\.wav").matcher(xml);
                    while (audio.find()) {
                        zip.putNextEntry(new java.util.zip.ZipEntry(audio.group()));
                        zip.write(wav(4000 + audio.start()));
                        zip.closeEntry();
                    }
                }
            }
            return bytes.toByteArray();
        });
        for (String kind : new String[]{"Word", "Sentence"}) {
            server.route("POST", "/bfResult/addListenVocabulary" + kind + "Result.action", r -> {
                JsonObject in = body(r);
                int unitId = intOf(in, "groupId");
                JsonArray items = yyhb.getAsJsonArray(String.valueOf(unitId));
                if (items == null) {
                    return fail(1, "题组不存在");
                }
                List<String> wrongIds = new ArrayList<>();
                for (String item : (in.has("questionResult") ? in.get("questionResult").getAsString() : "").split(",")) {
                    wrongIds.add(item.split(":")[0].trim());
                }
                List<Map<String, Object>> messages = new ArrayList<>();
                int right = 0;
                for (int i = 0; i < items.size(); i++) {
                    JsonObject q = items.get(i).getAsJsonObject();
                    boolean wrong = wrongIds.contains(q.get("id").getAsString());
                    right += wrong ? 0 : 1;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("questionId", q.get("id").getAsInt());
                    m.put("questionNumber", String.valueOf(i + 1));
                    m.put("content", q.get("xml").getAsString());
                    // 1 right, 2 wrong
                    m.put("isCorrect", wrong ? 2 : 1);
                    messages.add(m);
                }
                int userPlanId = intOf(in, "userPlanId");
                int dateSeq = intOf(in, "dateSeq");
                int spendTime = intOf(in, "spendTime");
                double rate = right * 100.0 / items.size();
                Map<String, Object> extra = new LinkedHashMap<>();
                extra.put("groupLevel", rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0);
                extra.put("avgSpeed", String.format("%.1fs", spendTime / (double) items.size()));
                extra.put("rightNumber", right + "/" + items.size());
                extra.put("resultMessages", messages);
                Map<String, Object> out = unitResult(r, "yyhb", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, unitId), rate, spendTime, extra);
                return out == null ? fail(1, "计划不存在") : ok(yyhbResult(out));
            });
            server.route("GET", "/bfResult/getListenVocabulary" + kind + "Result.action", r -> {
                int userPlanId = intParam(r, "userPlanId");
                int dateSeq = intParam(r, "dateSeq");
                Map<String, Object> out = keptResult(r, "yyhb", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "groupId")));
                return out == null ? fail(1, "还没有做过这一组") : ok(yyhbResult(out));
            });
        }
    }

    /** A kept sound-and-meaning result as the app reads it: its rate is "right/total". */
    private static Map<String, Object> yyhbResult(Map<String, Object> kept) {
        Map<String, Object> out = new LinkedHashMap<>(kept);
        out.put("rate", out.remove("rightNumber"));
        return out;
    }

    // ------------------------------------------------------------------ reading vocabulary (module 41)

    /**
     * A save-score vocabulary unit (100 words, stubs/server/data/baofen/vocabulary.json) in the
     * shape of /api/v1/vocabulary_groups, whose path ExerciseRoutes serves; null for another
     * sequence number. Each word is an assessment item whose key is the letter of its meaning;
     * a word's row is [word, key, A, B, C, D, symbols, part of speech, explanation].
     */
    static JsonObject vocabularyUnit(StubServer server, String seq) {
        JsonObject unit = new JsonParser().parse(server.store.data("baofen/vocabulary.json")).getAsJsonObject().getAsJsonObject(seq);
        if (unit == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.add("group_id", unit.get("group_id"));
        out.add("sequence_number", unit.get("sequence_number"));
        JsonArray questions = new JsonArray();
        JsonArray words = unit.getAsJsonArray("words");
        for (int i = 0; i < words.size(); i++) {
            JsonArray w = words.get(i).getAsJsonArray();
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><assessmentItem title=\"")
                    .append(w.get(0).getAsString()).append("\"><responseDeclaration><correctResponse><value>")
                    .append(w.get(1).getAsString()).append("</value></correctResponse></responseDeclaration><itemBody><prompt>")
                    .append(w.get(0).getAsString()).append("</prompt><choiceInteraction>");
            for (int k = 2; k < 6; k++) {
                xml.append("<simpleChoice>").append(w.get(k).getAsString()).append("</simpleChoice>");
            }
            xml.append("</choiceInteraction></itemBody><symbols>").append(w.get(6).getAsString())
                    .append("</symbols><partOfSpeech>").append(w.get(7).getAsString())
                    .append("</partOfSpeech><explanation>").append(w.get(8).getAsString())
                    .append("</explanation><url>").append(w.get(0).getAsString()).append(".wav</url></assessmentItem>");
            JsonObject q = new JsonObject();
            q.addProperty("id", unit.get("group_id").getAsInt() * 1000 + i + 1);
            q.addProperty("content", xml.toString());
            questions.add(q);
        }
        out.add("questions", questions);
        return out;
    }

    private void registerVocabulary(StubServer server) {
        server.route("POST", "/bfResult/addVocabularyResult.action", r -> {
            JsonObject in = body(r);
            int userPlanId = intOf(in, "userPlanId");
            int dateSeq = intOf(in, "dateSeq");
            int unitSeq = unitSeqOf(r, userPlanId, dateSeq, intOf(in, "groupId"));
            JsonObject unit = unitSeq == 0 ? null : vocabularyUnit(server, String.valueOf(days(plan(mine(r).get(userPlanId).planId))
                    .get(dateSeq - 1).getAsJsonObject().getAsJsonArray("units").get(unitSeq - 1).getAsJsonObject().get("unitSeq")));
            if (unit == null) {
                return fail(1, "题组不存在");
            }
            // questionResult: the ids of the words answered wrong, "12,40,"; each word of the unit counts once
            List<JsonObject> wrong = new ArrayList<>();
            List<String> ids = java.util.Arrays.asList(in.has("questionResult") ? in.get("questionResult").getAsString().split(",") : new String[0]);
            JsonArray questions = unit.getAsJsonArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JsonObject q = questions.get(i).getAsJsonObject();
                if (ids.contains(q.get("id").getAsString())) {
                    JsonObject m = new JsonObject();
                    m.add("questionId", q.get("id"));
                    m.addProperty("questionNumber", String.valueOf(i + 1));
                    m.add("content", q.get("content"));
                    wrong.add(m);
                }
            }
            double rate = (questions.size() - wrong.size()) * 100.0 / questions.size();
            int spendTime = intOf(in, "spendTime");
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("groupLevel", rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0);
            extra.put("avgSpeed", String.format("%.1fs", spendTime / (double) questions.size()));
            extra.put("resultMessages", wrong);
            Map<String, Object> out = unitResult(r, "vocabulary", userPlanId, dateSeq, unitSeq, rate, spendTime, extra);
            return out == null ? fail(1, "计划不存在") : ok(out);
        });
        server.route("GET", "/bfResult/getVocabularyResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            Map<String, Object> out = keptResult(r, "vocabulary", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "groupId")));
            return out == null ? fail(1, "还没有做过这一组") : ok(out);
        });
    }

    // ------------------------------------------------------------------ writing completion (module 64)

    private void registerCompletion(StubServer server) {
        JsonObject completion = new JsonParser().parse(server.store.data("baofen/completion.json")).getAsJsonObject();
        server.route("GET", "/baofen/files/completion/{unitId}/{name}", r -> {
            JsonObject q = completion.getAsJsonObject(r.param("unitId"));
            if (q == null) {
                return new StubServer.Status(404, fail(1, "no completion " + r.param("unitId")));
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><assessmentItem><itemBody>");
            xml.append("<questionId>").append(r.param("unitId")).append("</questionId><audioUrl>1.wav</audioUrl><questionType>1</questionType>");
            xml.append("<blockquoteMaterial>");
            for (JsonElement p : q.getAsJsonArray("material")) {
                xml.append("<p_en>").append(p.getAsString()).append("</p_en>");
            }
            xml.append("</blockquoteMaterial><blockquoteSample>");
            for (JsonElement p : q.getAsJsonArray("sample")) {
                xml.append("<p_en>").append(p.getAsString()).append("</p_en>");
            }
            xml.append("</blockquoteSample></itemBody></assessmentItem>");
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("1.xml"));
                zip.write(xml.toString().getBytes("UTF-8"));
                zip.closeEntry();
                zip.putNextEntry(new java.util.zip.ZipEntry("1.wav"));
                zip.write(wav(6400));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        });
        server.route("POST", "/bfResult/addTpoWritingResult.action", r -> {
            JsonObject in = body(r);
            int questionId = intOf(in, "questionId");
            JsonObject q = completion.getAsJsonObject(String.valueOf(questionId));
            if (q == null) {
                return fail(1, "题目不存在");
            }
            // the keys are the {words} of the sample, in order; each answer is checked against its own
            List<String> keys = new ArrayList<>();
            for (JsonElement p : q.getAsJsonArray("sample")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]*)\\}").matcher(p.getAsString());
                while (m.find()) {
                    keys.add(m.group(1).trim());
                }
            }
            List<Map<String, Object>> messages = new ArrayList<>();
            int right = 0;
            JsonArray answers = in.has("questionResults") ? in.getAsJsonArray("questionResults") : new JsonArray();
            for (int i = 0; i < keys.size(); i++) {
                String answer = "";
                for (JsonElement a : answers) {
                    if (intOf(a.getAsJsonObject(), "sectionNumber") == i && a.getAsJsonObject().has("answer")) {
                        answer = a.getAsJsonObject().get("answer").getAsString().trim();
                    }
                }
                boolean ok = answer.equalsIgnoreCase(keys.get(i));
                right += ok ? 1 : 0;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("questionNumber", i);
                m.put("isCorrect", ok ? 1 : 2);
                m.put("content", answer);
                messages.add(m);
            }
            double rate = keys.isEmpty() ? 0 : right * 100.0 / keys.size();
            int userPlanId = intOf(in, "userPlanId");
            int dateSeq = intOf(in, "dateSeq");
            int unitSeq = unitSeqOf(r, userPlanId, dateSeq, questionId);
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("resultMessages", messages);
            extra.put("groupLevel", rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0);
            extra.put("avgSpeed", String.valueOf(Math.round(intOf(in, "wordAmount") * 60.0 / Math.max(1, intOf(in, "spendTime")))));
            extra.put("currentUlr", server.baseUrl() + "/baofen/files/completion/" + questionId + "/" + unitSeq + ".zip");
            Map<String, Object> out = unitResult(r, "completion", userPlanId, dateSeq, unitSeq, rate, intOf(in, "spendTime"), extra);
            return out == null ? fail(1, "计划不存在") : ok(out);
        });
        server.route("GET", "/bfResult/getTpoWritingResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            Map<String, Object> out = keptResult(r, "completion", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "questionId")));
            return out == null ? fail(1, "还没有做过这道题") : ok(out);
        });
    }

    // ------------------------------------------------------------------ grammar (module 42)

    private void registerGrammar(StubServer server) {
        JsonObject grammar = new JsonParser().parse(server.store.data("baofen/grammar.json")).getAsJsonObject();
        server.route("GET", "/api/v2/grammar_groups/{id}", r -> {
            JsonObject group = grammar.getAsJsonObject(r.param("id"));
            if (group == null) {
                return new StubServer.Status(404, fail(1, "没有这一组语法题"));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("grammar_group", group);
            return out;
        });
        server.route("POST", "/bfResult/addGrammarResult.action", r -> {
            JsonObject in = body(r);
            int unitId = intOf(in, "groupId");
            JsonObject group = grammar.getAsJsonObject(String.valueOf(unitId));
            if (group == null) {
                return fail(1, "题组不存在");
            }
            // questionResult: "questionId:1" right, "questionId:2" wrong, one for each question of the group
            List<Integer> all = new ArrayList<>();
            for (JsonElement q : group.getAsJsonArray("grammar_questions")) {
                all.add(q.getAsJsonObject().get("id").getAsInt());
            }
            List<Integer> right = new ArrayList<>();
            List<Integer> wrong = new ArrayList<>(all);
            String qr = in.has("questionResult") ? in.get("questionResult").getAsString() : "";
            for (String item : qr.split(",")) {
                String[] idState = item.trim().split(":");
                if (idState.length == 2 && idState[1].equals("1") && all.contains(Integer.valueOf(idState[0]))
                        && !right.contains(Integer.valueOf(idState[0]))) {
                    right.add(Integer.valueOf(idState[0]));
                    wrong.remove(Integer.valueOf(idState[0]));
                }
            }
            int userPlanId = intOf(in, "userPlanId");
            int dateSeq = intOf(in, "dateSeq");
            int unitSeq = unitSeqOf(r, userPlanId, dateSeq, unitId);
            double rate = right.size() * 100.0 / all.size();
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("rightQuestionIds", right);
            extra.put("errorQuestionIds", wrong);
            extra.put("questionIds", all);
            extra.put("groupLevel", rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0);
            extra.put("avgSpeed", "0");
            Map<String, Object> out = unitResult(r, "grammar", userPlanId, dateSeq, unitSeq, rate, intOf(in, "spendTime"), extra);
            return out == null ? fail(1, "计划不存在") : ok(out);
        });
        server.route("GET", "/bfResult/getGrammarResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            Map<String, Object> out = keptResult(r, "grammar", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "groupId")));
            return out == null ? fail(1, "还没有做过这一组") : ok(out);
        });
    }

    // ------------------------------------------------------------------ dictation (module 1)

    private void registerDictation(StubServer server) {
        JsonObject dictation = new JsonParser().parse(server.store.data("baofen/dictation.json")).getAsJsonObject();
        server.route("GET", "/baofen/files/dictation/{name}", r -> {
            String name = r.param("name").replace("bfdt", "").replace(".zip", "");
            JsonArray sentences = dictation.getAsJsonArray(name);
            if (sentences == null) {
                return new StubServer.Status(404, fail(1, "no dictation " + name));
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (int i = 0; i < sentences.size(); i++) {
                    zip.putNextEntry(new java.util.zip.ZipEntry((i + 1) + ".txt"));
                    zip.write(sentences.get(i).getAsString().getBytes("UTF-8"));
                    zip.closeEntry();
                    zip.putNextEntry(new java.util.zip.ZipEntry((i + 1) + ".wav"));
                    zip.write(wav(8000 + i * 800));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        });
        server.route("POST", "/bfResult/addDictationResult.action", r -> {
            JsonObject in = body(r);
            int userPlanId = intOf(in, "userPlanId");
            int dateSeq = intOf(in, "dateSeq");
            int unitId = intOf(in, "groupId");
            JsonArray sentences = dictation.getAsJsonArray(String.valueOf(unitId));
            if (sentences == null) {
                return fail(1, "题组不存在");
            }
            // questionResult: "number:state" per sentence, 1 right, 2 wrong, 3 half right
            List<Map<String, Object>> messages = new ArrayList<>();
            String qr = in.has("questionResult") ? in.get("questionResult").getAsString() : "";
            for (String item : qr.split(",")) {
                String[] ns = item.trim().split(":");
                if (ns.length == 2) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("questionId", unitId * 100 + Integer.parseInt(ns[0]));
                    m.put("questionNumber", Integer.parseInt(ns[0]));
                    m.put("content", sentences.size() >= Integer.parseInt(ns[0]) ? sentences.get(Integer.parseInt(ns[0]) - 1).getAsString() : "");
                    m.put("isCorrect", Integer.parseInt(ns[1]));
                    messages.add(m);
                }
            }
            double rate;
            try {
                rate = Math.max(0, Math.min(100, Double.parseDouble(in.get("rate").getAsString())));
            } catch (RuntimeException e) {
                return fail(1, "正确率格式不对");
            }
            int unitSeq = unitSeqOf(r, userPlanId, dateSeq, unitId);
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("resultMessages", messages);
            extra.put("groupLevel", rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0);
            extra.put("avgSpeed", "0");
            extra.put("currentUlr", server.baseUrl() + "/baofen/files/dictation/bfdt" + unitId + ".zip");
            Map<String, Object> out = unitResult(r, "dictation", userPlanId, dateSeq, unitSeq, rate, intOf(in, "spendTime"), extra);
            return out == null ? fail(1, "计划不存在") : ok(out);
        });
        server.route("GET", "/bfResult/getDictationResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            Map<String, Object> out = keptResult(r, "dictation", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "groupId")));
            return out == null ? fail(1, "还没有做过这一组") : ok(out);
        });
    }

    /** A short 16-bit mono WAV tone (a quarter second at 8 kHz) for a sentence's recording. */
    static byte[] wav(int seed) {
        int samples = 2000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (3000 * Math.sin(2 * Math.PI * (200 + seed % 400) * i / 8000.0)));
        }
        return b.array();
    }

    // ------------------------------------------------------------------ memory writing (module 61)

    private void registerMemory(StubServer server) {
        JsonObject memory = new JsonParser().parse(server.store.data("baofen/memory.json")).getAsJsonObject();
        server.route("GET", "/question/getReproduction.action", r -> {
            JsonObject q = memory.getAsJsonObject(String.valueOf(intParam(r, "questionId")));
            if (q == null) {
                return fail(1, "题目不存在");
            }
            JsonObject out = q.deepCopy();
            out.addProperty("questionId", intParam(r, "questionId"));
            return ok(out);
        });
        server.route("POST", "/bfResult/addReproductionResult.action", r -> {
            JsonObject in = body(r);
            int questionId = intOf(in, "questionId");
            JsonObject q = memory.getAsJsonObject(String.valueOf(questionId));
            if (q == null) {
                return fail(1, "题目不存在");
            }
            // the answer is compared with the sample word by word (longest common subsequence)
            List<String> original = new ArrayList<>();
            for (JsonElement p : q.getAsJsonArray("sampleList")) {
                original.addAll(words(p.getAsJsonObject().get("en").getAsString()));
            }
            String answer = in.has("answer") ? in.get("answer").getAsString() : "";
            List<String> written = words(answer);
            double rate = original.isEmpty() ? 0 : common(original, written) * 100.0 / original.size();
            int spend = Math.max(1, intOf(in, "spendTime"));
            boolean looked = intOf(in, "isLookAnswer") == 1;
            int userPlanId = intOf(in, "userPlanId");
            int dateSeq = intOf(in, "dateSeq");
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("avgSpeed", String.valueOf(Math.round(written.size() * 60.0 / spend)));
            extra.put("groupLevel", looked ? 0 : rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0);
            extra.put("answer", answer);
            extra.put("isLookAnswer", looked ? 1 : 2);
            extra.put("questionCount", 1);
            extra.put("content", q.get("content").getAsString());
            extra.put("contentCh", q.get("contentCh").getAsString());
            List<Map<String, Object>> passages = new ArrayList<>();
            for (JsonElement p : q.getAsJsonArray("sampleList")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("content", p.getAsJsonObject().get("en").getAsString());
                m.put("contentCh", p.getAsJsonObject().get("ch").getAsString());
                m.put("questionId", questionId);
                passages.add(m);
            }
            extra.put("resultMessages", passages);
            int unitSeq = unitSeqOf(r, userPlanId, dateSeq, questionId);
            Map<String, Object> out = unitResult(r, "memory", userPlanId, dateSeq, unitSeq, looked ? 0 : rate, spend, extra);
            if (out == null) {
                return fail(1, "计划不存在");
            }
            out.put("isRewardCoupon", 2);
            return ok(out);
        });
        server.route("GET", "/bfResult/getReproductionResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            Map<String, Object> out = keptResult(r, "memory", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "questionId")));
            return out == null ? fail(1, "还没有做过这道题") : ok(out);
        });
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase().split("[^a-z0-9']+")) {
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    /** The length of the longest common subsequence of two word lists. */
    private static int common(List<String> a, List<String> b) {
        int[][] lcs = new int[a.size() + 1][b.size() + 1];
        for (int i = a.size() - 1; i >= 0; i--) {
            for (int j = b.size() - 1; j >= 0; j--) {
                lcs[i][j] = a.get(i).equals(b.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        return lcs[0][0];
    }

    // ------------------------------------------------------------------ teacher-corrected speaking and writing (21-25, 65, 66)

    /**
     * user -> "userPlanId/questionId" -> the answers handed in for a teacher to correct: records
     * kept by CorrectRoutes, where a teacher takes and marks them (CorrectRoutes.teacherTakes,
     * teacherMarks).
     */
    private final Map<String, Map<String, List<Map<String, Object>>>> answers = new ConcurrentHashMap<>();

    private void registerCorrection(StubServer server) {
        server.route("GET", "/baofen/getUserPlanDayPG.action", r -> {
            UserPlan up = mine(r).get(intParam(r, "userPlanId"));
            int seq = intParam(r, "dateSeq");
            if (up == null || seq < 1 || seq > days(plan(up.planId)).size()) {
                return fail(1, "计划不存在");
            }
            JsonObject p = plan(up.planId);
            JsonObject d = days(p).get(seq - 1).getAsJsonObject();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("userPlanId", up.userPlanId);
            out.put("dateSeq", seq);
            out.put("planName", p.get("planName").getAsString());
            out.put("moduleType", d.get("moduleType").getAsInt());
            out.put("moduleName", d.get("moduleName").getAsString());
            List<Map<String, Object>> list = new ArrayList<>();
            int i = 0;
            for (JsonElement e : d.getAsJsonArray("units")) {
                JsonObject u = e.getAsJsonObject();
                List<Map<String, Object>> handedIn = answersOf(r, up.userPlanId, u.get("unitId").getAsInt());
                Map<String, Object> last = handedIn.isEmpty() ? null : planAnswer(handedIn.get(handedIn.size() - 1));
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("questionId", u.get("unitId").getAsInt());
                q.put("questionSeq", ++i);
                // -1 未完成, else the latest answer's status (0 等待老师抢作业, 3 老师抢了, 6 待批改, 1 已批改)
                q.put("status", last == null ? -1 : last.get("status"));
                q.put("category", u.has("category") ? u.get("category").getAsInt() : 0);
                q.put("score", last == null ? 0 : last.get("score"));
                q.put("grabCount", last == null ? 0 : last.get("grabCount"));
                q.put("material", u.has("material") ? u.get("material").getAsString() : "");
                q.put("content", u.has("content") ? u.get("content").getAsString() : "");
                q.put("questionName", u.get("unitName").getAsString());
                q.put("audioUrl", "");
                q.put("filePath", "");
                list.add(q);
            }
            out.put("detailList", list);
            return ok(out);
        });
        StubServer.Handler handIn = r -> {
            JsonObject in = body(r);
            int userPlanId = intOf(in, "userPlanId");
            int questionId = intOf(in, "questionId");
            UserPlan up = mine(r).get(userPlanId);
            if (up == null) {
                return fail(1, "计划不存在");
            }
            String text = in.has("content") ? in.get("content").getAsString() : in.has("answer") ? in.get("answer").getAsString() : "";
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("user", StartRoutes.userIdOf(r));
            a.put("kind", "baofen");
            a.put("question_id", String.valueOf(questionId));
            a.put("question_content", unitText(plan(up.planId), questionId));
            a.put("content", text);
            a.put("created_at", String.valueOf(System.currentTimeMillis()));
            a.put("spend_time", in.has("spend_time") ? in.get("spend_time").getAsInt() : 0);
            a.put("status", 1);
            CorrectRoutes.keep(a);
            answersOf(r, userPlanId, questionId).add(a);
            unitDone(r, userPlanId, questionId, 0);
            return fail(0, "提交成功，等待老师批改");
        };
        server.route("POST", "/bfResult/addWritingResult.action", handIn);
        server.route("POST", "/bfResult/addSpeakingResult.action", handIn);
        // a speaking correction day's recording is handed in on the jijing answer path (DoingHomeWork,
        // TITLE_TYPE 6) with the plan unit as its question: kept for the user's plan that has that unit
        server.route("POST", "/api/v2/jijing_answers/jijing_answer_mark", r -> {
            JsonObject in = body(r);
            int questionId = intOf(in, "question_id");
            String audio = in.has("content") ? in.get("content").getAsString().trim() : "";
            for (UserPlan up : mine(r).values()) {
                JsonObject u = speakingUnit(plan(up.planId), questionId);
                if (u != null && !audio.isEmpty()) {
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("user", StartRoutes.userIdOf(r));
                    a.put("kind", "baofen");
                    a.put("question_id", String.valueOf(questionId));
                    a.put("question_content", u.get("content").getAsString());
                    a.put("content", audio);
                    a.put("audio_length", in.has("audio_length") ? in.get("audio_length").getAsString() : "0");
                    a.put("created_at", String.valueOf(System.currentTimeMillis()));
                    a.put("spend_time", 0);
                    a.put("status", 1);
                    Map<String, Object> out = fail(0, "提交成功");
                    out.put("answer_id", CorrectRoutes.keep(a));
                    answersOf(r, up.userPlanId, questionId).add(a);
                    unitDone(r, up.userPlanId, questionId, 0);
                    return out;
                }
            }
            return new StubServer.Status(400, fail(1, "提交失败"));
        });
        // the sample answer and the analysis (a CC video id) of a plan's speaking or writing question
        server.route("GET", "/question/getJijing.action", r -> {
            for (UserPlan up : mine(r).values()) {
                JsonObject u = correctedUnit(plan(up.planId), intParam(r, "questionId"));
                if (u != null) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("questionId", u.get("unitId").getAsString());
                    out.put("questionName", u.get("unitName").getAsString());
                    out.put("content", u.get("content").getAsString());
                    out.put("category", u.has("category") ? u.get("category").getAsInt() : 0);
                    out.put("analysis", u.has("analysis") ? u.get("analysis").getAsString() : "");
                    out.put("sample", u.get("sample"));
                    return ok(out);
                }
            }
            return fail(1, "题目不存在");
        });
        StubServer.Handler question = r -> {
            UserPlan up = mine(r).get(intParam(r, "userPlanId"));
            if (up == null) {
                return fail(1, "计划不存在");
            }
            JsonObject p = plan(up.planId);
            int seq = intParam(r, "dateSeq");
            if (seq < 1 || seq > days(p).size()) {
                return fail(1, "没有这一天的任务");
            }
            int i = 0;
            for (JsonElement e : days(p).get(seq - 1).getAsJsonObject().getAsJsonArray("units")) {
                JsonObject u = e.getAsJsonObject();
                i++;
                if (u.get("unitId").getAsInt() == intParam(r, "questionId")) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("questionId", u.get("unitId").getAsInt());
                    out.put("questionSeq", i);
                    out.put("questionType", intParam(r, "moduleType"));
                    out.put("content", u.has("content") ? u.get("content").getAsString() : "");
                    out.put("material", u.has("material") ? u.get("material").getAsString() : "");
                    out.put("questionName", u.get("unitName").getAsString());
                    out.put("questionTitle", u.get("unitName").getAsString());
                    out.put("audioUrl", "");
                    out.put("analysis", "");
                    // what 下一步 does after this unit (CorrectedSpeakInfosBfActivity, CompositionInfosBfActivity)
                    Map<String, Object> next = nextDay(r, up.userPlanId);
                    next.put("planTitle", p.get("planName").getAsString());
                    next.put("startDate", openDays(up));
                    next.putAll(nextStep(r, up, seq, i));
                    out.put("nextMessage", next);
                    List<Map<String, Object>> detail = new ArrayList<>();
                    for (Map<String, Object> a : answersOf(r, up.userPlanId, u.get("unitId").getAsInt())) {
                        detail.add(planAnswer(a));
                    }
                    out.put("detailList", detail);
                    return ok(out);
                }
            }
            return fail(1, "题目不存在");
        };
        server.route("GET", "/bfpg/getWritingQuestion.action", question);
        server.route("GET", "/bfpg/getOralQuestion.action", question);
        // one answer handed in, with its question (QuestionsBean)
        StubServer.Handler answer = r -> {
            for (Map.Entry<String, List<Map<String, Object>>> e : answers.getOrDefault(who(r), new ConcurrentHashMap<>()).entrySet()) {
                for (Map<String, Object> a : e.getValue()) {
                    UserPlan up = mine(r).get(Integer.parseInt(e.getKey().split("/")[0]));
                    if (a.get("answer_id").equals(r.param("answerId")) && up != null) {
                        Map<String, Object> out = planAnswer(a);
                        for (JsonElement d : days(plan(up.planId))) {
                            int i = 0;
                            for (JsonElement u : d.getAsJsonObject().getAsJsonArray("units")) {
                                i++;
                                if (u.getAsJsonObject().get("unitId").getAsString().equals(a.get("question_id"))) {
                                    out.put("questionName", u.getAsJsonObject().get("unitName").getAsString());
                                    out.put("questionTitle", u.getAsJsonObject().get("unitName").getAsString());
                                    out.put("questionSeq", i);
                                }
                            }
                        }
                        out.put("questionId", Integer.parseInt((String) a.get("question_id")));
                        out.put("questionType", intParam(r, "moduleType"));
                        out.put("content", a.get("question_content"));
                        out.put("spendTime", a.get("spend_time"));
                        return ok(out);
                    }
                }
            }
            return fail(1, "答卷不存在");
        };
        server.route("GET", "/bfpg/getWritingAnswerDetail.action", answer);
        server.route("GET", "/bfpg/getOralAnswerDetail.action", answer);
    }

    /**
     * A kept answer as the plan's correction screens read it. The correction record's status 1
     * (handed in), 3 (teachers took it), 4 (a teacher chosen), 5 (marked) reads here as 0 等待老师抢作业,
     * 3 已有老师抢作业, 6 待批改, 1 已批改.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> planAnswer(Map<String, Object> a) {
        int status = (Integer) a.get("status");
        String text = ((String) a.get("content")).trim();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("answerId", Integer.parseInt((String) a.get("answer_id")));
        out.put("status", status == 5 ? 1 : status == 4 ? 6 : status == 3 ? 3 : 0);
        out.put("score", status == 5 ? Integer.parseInt((String) a.get("score")) : 0);
        out.put("answer", a.get("content"));
        // a recording's seconds, an essay's words
        out.put("answerLength", a.containsKey("audio_length") ? Integer.parseInt((String) a.get("audio_length"))
                : text.isEmpty() ? 0 : text.split("\\s+").length);
        out.put("grabCount", a.get("takers") == null ? 0 : ((List<Object>) a.get("takers")).size());
        out.put("teacherName", a.get("teacher"));
        out.put("updateTime", Long.parseLong((String) a.get("created_at")));
        return out;
    }

    /** The question text of a plan's unit ("" if it has none). */
    private static String unitText(JsonObject plan, int unitId) {
        for (JsonElement d : days(plan)) {
            for (JsonElement e : d.getAsJsonObject().getAsJsonArray("units")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("unitId").getAsInt() == unitId && u.has("content")) {
                    return u.get("content").getAsString();
                }
            }
        }
        return "";
    }

    /** A plan's unit on a teacher-corrected speaking day (moduleType 21, 22, 24, 25), or null. */
    private static JsonObject speakingUnit(JsonObject plan, int unitId) {
        for (JsonElement d : days(plan)) {
            int type = d.getAsJsonObject().get("moduleType").getAsInt();
            for (JsonElement e : d.getAsJsonObject().getAsJsonArray("units")) {
                if (type >= 21 && type <= 25 && type != 23 && e.getAsJsonObject().get("unitId").getAsInt() == unitId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A plan's unit on a teacher-corrected speaking or writing day (moduleType 65, 66), or null. */
    private static JsonObject correctedUnit(JsonObject plan, int unitId) {
        JsonObject found = speakingUnit(plan, unitId);
        for (JsonElement d : days(plan)) {
            int type = d.getAsJsonObject().get("moduleType").getAsInt();
            for (JsonElement e : d.getAsJsonObject().getAsJsonArray("units")) {
                if (found == null && (type == 65 || type == 66) && e.getAsJsonObject().get("unitId").getAsInt() == unitId) {
                    found = e.getAsJsonObject();
                }
            }
        }
        return found;
    }

    private List<Map<String, Object>> answersOf(StubServer.Request r, int userPlanId, int questionId) {
        return answers.computeIfAbsent(who(r), k -> new ConcurrentHashMap<>())
                .computeIfAbsent(userPlanId + "/" + questionId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    // ------------------------------------------------------------------ module results

    /** user -> "userPlanId/dateSeq/kind/unitSeq" -> best result of that unit. */
    private final Map<String, Map<String, Map<String, Object>>> results = new ConcurrentHashMap<>();

    /**
     * Records a unit's result and answers what comes next (the ResultEntity shape of every
     * bfResult module): completeStatus 0 next unit to do, 1 next unit already done, 2 the day is
     * done (next day), 3 the plan is finished, -1 the next unit is still locked.
     */
    Map<String, Object> unitResult(StubServer.Request r, String kind, int userPlanId, int dateSeq, int unitSeq,
                                   double rate, int spendTime, Map<String, Object> extra) {
        UserPlan up = mine(r).get(userPlanId);
        if (up == null || dateSeq < 1 || dateSeq > days(plan(up.planId)).size()) {
            return null;
        }
        JsonObject p = plan(up.planId);
        JsonArray units = days(p).get(dateSeq - 1).getAsJsonObject().getAsJsonArray("units");
        if (unitSeq < 1 || unitSeq > units.size()) {
            return null;
        }
        int unitId = units.get(unitSeq - 1).getAsJsonObject().get("unitId").getAsInt();
        int level = rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0;
        unitDone(r, userPlanId, unitId, level);

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userPlanId", userPlanId);
        out.put("unitId", unitId);
        out.put("unitNumber", unitSeq);
        out.put("planTitle", p.get("planName").getAsString());
        out.put("rate", rateText(rate));
        out.put("spendTime", spendTime);
        out.put("startDate", openDays(up));
        out.put("isRewardCoupon", 0);
        out.putAll(nextStep(r, up, dateSeq, unitSeq));
        out.putAll(extra);
        Map<String, Map<String, Object>> mineResults = results.computeIfAbsent(who(r), k -> new ConcurrentHashMap<>());
        String key = userPlanId + "/" + dateSeq + "/" + kind + "/" + unitSeq;
        Map<String, Object> best = mineResults.get(key);
        if (best == null || rate >= Double.parseDouble((String) best.get("rate"))) {
            mineResults.put(key, out);
        }
        return out;
    }

    /**
     * What follows the unitSeq-th unit of a day: completeStatus 0 next unit to do, 1 next unit
     * already done, 2 the day is done (next day), 3 the plan is finished, -1 the next unit is still locked.
     */
    private Map<String, Object> nextStep(StubServer.Request r, UserPlan up, int dateSeq, int unitSeq) {
        JsonObject p = plan(up.planId);
        JsonArray units = days(p).get(dateSeq - 1).getAsJsonObject().getAsJsonArray("units");
        Map<String, Object> out = new LinkedHashMap<>();
        if (unitSeq < units.size()) {
            JsonObject next = units.get(unitSeq).getAsJsonObject();
            out.put("nextDateSeq", dateSeq);
            out.put("nextUnitSeq", unitSeq + 1);
            out.put("nextUnitId", next.get("unitId").getAsInt());
            out.put("nextModuleType", days(p).get(dateSeq - 1).getAsJsonObject().get("moduleType").getAsInt());
            out.put("completeStatus", up.levels.containsKey(next.get("unitId").getAsInt()) ? 1 : 0);
        } else {
            Map<String, Object> next = nextDay(r, up.userPlanId);
            out.put("nextDateSeq", up.finishTime != null ? dateSeq : up.dateSeq);
            out.put("nextUnitSeq", 1);
            out.put("nextUnitId", 0);
            out.put("nextModuleType", next.get("nextModuleType"));
            out.put("completeStatus", up.finishTime != null ? 3 : up.dateSeq > dateSeq ? 2 : -1);
        }
        return out;
    }

    /** The place (from 1) of a unit in a day of a user's plan, or 0. */
    int unitSeqOf(StubServer.Request r, int userPlanId, int dateSeq, int unitId) {
        UserPlan up = mine(r).get(userPlanId);
        if (up != null && dateSeq >= 1 && dateSeq <= days(plan(up.planId)).size()) {
            JsonArray units = days(plan(up.planId)).get(dateSeq - 1).getAsJsonObject().getAsJsonArray("units");
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).getAsJsonObject().get("unitId").getAsInt() == unitId) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /** The best result kept for a unit, or null. */
    Map<String, Object> keptResult(StubServer.Request r, String kind, int userPlanId, int dateSeq, int unitSeq) {
        return results.computeIfAbsent(who(r), k -> new ConcurrentHashMap<>()).get(userPlanId + "/" + dateSeq + "/" + kind + "/" + unitSeq);
    }

    /** 75.0 -> "75", 62.5 -> "62.5" (as the app prints its rates). */
    static String rateText(double rate) {
        double r = Math.round(rate * 100) / 100.0;
        return r == Math.floor(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    /** A JSON body (Volley's JsonObjectRequest) or form fields, read as one object. */
    static JsonObject body(StubServer.Request r) {
        String text = r.text();
        JsonObject o = text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!o.has(e.getKey())) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    static int intOf(JsonObject o, String name) {
        try {
            return o.has(name) && !o.get(name).isJsonNull() ? Integer.parseInt(o.get(name).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ listening and reading brush (modules 8, 45)

    private void registerBrush(StubServer server) {
        JsonObject brush = new JsonParser().parse(server.store.data("baofen/brush.json")).getAsJsonObject();
        for (String kind : new String[]{"listen", "read"}) {
            server.route("GET", "/api/v2/tpo_" + kind + "_brush_questions", r -> {
                JsonObject group = brush.getAsJsonObject(kind).getAsJsonObject(String.valueOf(intParam(r, "group_number")));
                if (group == null) {
                    return fail(1, "没有这一组题目");
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("group_title", group.get("group_title").getAsString());
                out.put("tpo_" + kind + "_questions", group.get("questions"));
                return out;
            });
            String name = kind.equals("listen") ? "Listen" : "Read";
            server.route("POST", "/bfResult/add" + name + "BrushResult.action", r -> {
                JsonObject in = body(r);
                int groupNumber = intOf(in, "groupNumber");
                JsonObject group = brush.getAsJsonObject(kind).getAsJsonObject(String.valueOf(groupNumber));
                if (group == null) {
                    return fail(1, "没有这一组题目");
                }
                // questionResult lists the questions answered wrong: "questionId:questionNumber,..."
                int total = group.getAsJsonArray("questions").size();
                List<String> wrong = new ArrayList<>();
                String qr = in.has("questionResult") ? in.get("questionResult").getAsString() : "";
                for (String item : qr.split(",")) {
                    String[] idNum = item.trim().split(":");
                    for (JsonElement q : group.getAsJsonArray("questions")) {
                        if (idNum.length == 2 && q.getAsJsonObject().get("question_id").getAsString().equals(idNum[0])
                                && q.getAsJsonObject().get("question_number").getAsString().equals(idNum[1])
                                && !wrong.contains(idNum[1])) {
                            wrong.add(idNum[1]);
                        }
                    }
                }
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("groupNumber", groupNumber);
                message.put("errorSequenceNumbers", String.join(",", wrong));
                List<Object> messages = new ArrayList<>();
                messages.add(message);
                Map<String, Object> extra = new LinkedHashMap<>();
                extra.put("groupAmount", total);
                extra.put("resultMessages", messages);
                Map<String, Object> out = unitResult(r, kind, intOf(in, "userPlanId"), intOf(in, "dateSeq"), groupNumber,
                        (total - wrong.size()) * 100.0 / total, intOf(in, "spendTime"), extra);
                return out == null ? fail(1, "计划不存在") : ok(out);
            });
            server.route("GET", "/bfResult/get" + name + "BrushResult.action", r -> {
                Map<String, Object> out = keptResult(r, kind, intParam(r, "userPlanId"), intParam(r, "dateSeq"), intParam(r, "groupNumber"));
                return out == null ? fail(1, "还没有做过这一单元") : ok(out);
            });
        }
    }

    // ------------------------------------------------------------------ unlocking a plan: orders

    /** The user -> orders placed, newest last; they stay unpaid (orderStatus 2 待支付, 3 once cancelled). */
    private final Map<String, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();
    private int nextOrderId = 9000;

    private void registerShop(StubServer server) {
        JsonArray products = new JsonParser().parse(server.store.data("baofen/products.json")).getAsJsonArray();
        server.route("POST", "/android/getProductById.action", r -> {
            for (JsonElement e : products) {
                if (e.getAsJsonObject().get("id").getAsInt() == intParam(r, "productId")) {
                    return ok(e);
                }
            }
            return fail(1, "产品不存在");
        });
        server.route("POST", "/order/getUserInfo.action", r -> {
            StartRoutes.Account a = StartRoutes.userOf(r);
            if (a == null) {
                return fail(1, "请先登录");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", a.id);
            user.put("userid", a.id);
            user.put("name", a.nickname);
            user.put("phone", a.phone);
            if (signUps.containsKey(who(r))) {
                user.putAll(signUps.get(who(r)));
            }
            return ok(user);
        });
        // 高分计划: the products of a type, each unlocked (1) when its plan needs no unlock order (0:
        // unlock orders stay unpaid); the plan-unlocking products name the locked plans
        server.route("POST", "/android/bfProductList.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : products) {
                if (e.getAsJsonObject().get("productTypeId").getAsInt() == intParam(r, "typeId")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("unlockStatus", plan(p.get("planId").getAsInt()).get("productId").getAsInt() == 0 ? "1" : "0");
                    list.add(p);
                }
            }
            return ok(list);
        });
        server.route("POST", "/android/prodList.action", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : products) {
                if (e.getAsJsonObject().get("productTypeId").getAsInt() == 21) {
                    list.add(e);
                }
            }
            return ok(list);
        });
        // productId: "501_31,502" — each product with the coupon chosen as its gift (高分计划: "511,512")
        StubServer.Handler addOrder = r -> {
            String ids = r.param("productId");
            if (ids == null || ids.trim().isEmpty()) {
                return fail(1, "未选择解锁高分计划产品");
            }
            List<Map<String, Object>> lines = new ArrayList<>();
            List<JsonElement> gifts = new ArrayList<>();
            java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
            String names = "";
            int typeId = 21;
            int orderId;
            synchronized (this) {
                orderId = ++nextOrderId;
            }
            for (String pair : ids.split(",")) {
                String[] pc = pair.trim().split("_");
                JsonObject product = null;
                for (JsonElement e : products) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(pc[0])) {
                        product = e.getAsJsonObject();
                    }
                }
                if (product == null) {
                    return fail(1, "产品不存在: " + pc[0]);
                }
                typeId = product.get("productTypeId").getAsInt();
                if (pc.length > 1) {
                    for (JsonElement c : product.getAsJsonArray("couponList")) {
                        if (c.getAsJsonObject().get("id").getAsString().equals(pc[1])) {
                            gifts.add(c);
                        }
                    }
                }
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("id", orderId * 10 + lines.size() + 1);
                line.put("orderDetailNum", "BF" + orderId + "-" + (lines.size() + 1));
                line.put("orderId", orderId);
                line.put("productId", product.get("id").getAsInt());
                line.put("productName", product.get("name").getAsString());
                line.put("category", product.get("category").getAsInt());
                line.put("price", product.get("price").getAsBigDecimal());
                line.put("actualPrice", product.get("price").getAsDouble());
                line.put("buyCount", 1);
                line.put("refundStatus", 0);
                line.put("refund", 0);
                lines.add(line);
                amount = amount.add(product.get("price").getAsBigDecimal());
                names += (names.isEmpty() ? "" : ",") + product.get("name").getAsString();
            }
            Map<String, Object> info = orderInfo(orderId, "BF" + orderId, names, false, amount, amount,
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), typeId, StartRoutes.userIdOf(r));
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderInfo", info);
            order.put("list", lines);
            order.put("moduleId", 0);
            order.put("couponList", gifts);
            orders.computeIfAbsent(who(r), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(order);
            return ok(order);
        };
        server.route("POST", "/android/addOrderDeblock.action", addOrder);
        server.route("POST", "/android/addOrderBfService.action", addOrder);
        server.route("POST", "/android/bfOrderList.action", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : ordersOf(r)) {
                String num = r.param("orderNum");
                if (num == null || num.isEmpty() || num.equals(orderNum(o))) {
                    list.add(0, o);
                }
            }
            return ok(list);
        });
        // an order of another part (the full-time orders of FullTimeRoutes) is left to that part
        server.route("POST", "/android/getOrderDeblockByOrderNum.action", r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            return o == null ? null : ok(o);
        });
        server.route("POST", "/android/canPaymentDeblockOrder.action", r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            if (o == null) {
                return fail(1, "订单不存在");
            }
            Map<String, Object> out = ok(status(o) == 2);
            if (status(o) != 2) {
                out.put("message", status(o) == 3 ? "订单已取消" : "订单已支付");
            }
            return out;
        });
        // an order of another part (考前班, 全日制) is left to that part
        server.route("POST", "/order/delOrder.action", r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            if (o == null) {
                return null;
            }
            if (status(o) != 2) {
                return fail(1, "只能取消待支付的订单");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) o.get("orderInfo");
            info.put("orderStatus", 3);
            info.put("orderStatusName", "已取消");
            return fail(0, "订单已取消");
        });
        server.route("POST", "/order/getBank.action", r -> {
            Map<String, Object> bank = new LinkedHashMap<>();
            bank.put("bankName", "示例银行北京分行");
            bank.put("bankCode", "6222 0000 0000 0000");
            bank.put("companyName", "示例教育科技有限公司");
            bank.put("phone", "010-00000000");
            return ok(bank);
        });
        // 退款: only a paid order may be refunded; the orders here stay unpaid
        StubServer.Handler refund = r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            if (o == null && BeforeExamRoutes.knows(r.param("orderNum"))) {
                return null;        // a 考前班 order: BeforeExamRoutes answers
            }
            if (o == null) {
                return fail(1, "订单不存在");
            }
            if (status(o) == 1 && refunded(o)) {
                return fail(1, "该订单已退款");
            }
            return status(o) == 1 ? fail(0, "退款申请已提交") : fail(1, "订单未支付，不能申请退款");
        };
        server.route("POST", "/order/checkRefund.action", refund);
        server.route("POST", "/order/refundApply.action", refund);
    }

    private List<Map<String, Object>> ordersOf(StubServer.Request r) {
        return orders.computeIfAbsent(who(r), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private Map<String, Object> order(StubServer.Request r, String orderNum) {
        for (Map<String, Object> o : ordersOf(r)) {
            if (orderNum(o).equals(orderNum)) {
                return o;
            }
        }
        return null;
    }

    /**
     * A placement-test order (save-score teaching, product type 22) of one test type, bought and
     * paid by a test's own call (the payment stand-ins never pay); answers its line's number.
     */
    static String placementOrderPaid(int userId, int cpType, String name) {
        int orderId;
        synchronized (registered) {
            orderId = ++registered.nextOrderId;
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id", orderId * 10 + 1);
        line.put("orderDetailNum", "BF" + orderId + "-1");
        line.put("orderId", orderId);
        line.put("productName", name);
        line.put("category", cpType);
        line.put("price", new java.math.BigDecimal(199));
        line.put("buyCount", 1);
        line.put("refundStatus", 0);
        line.put("refund", 0);
        Map<String, Object> info = orderInfo(orderId, "BF" + orderId, name, true, line.get("price"), line.get("price"),
                String.valueOf(System.currentTimeMillis()), 22, userId);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderInfo", info);
        order.put("list", java.util.Collections.singletonList(line));
        order.put("couponList", new ArrayList<>());
        registered.orders.computeIfAbsent("u" + userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(order);
        return (String) line.get("orderDetailNum");
    }

    /** The refund of a placement test takes its line back: refunded, for its whole price. */
    @SuppressWarnings("unchecked")
    static void placementRefunded(int userId, String orderDetailNum) {
        for (Map<String, Object> o : registered.orders.getOrDefault("u" + userId, new ArrayList<>())) {
            for (Map<String, Object> line : (List<Map<String, Object>>) o.get("list")) {
                if (orderDetailNum.equals(line.get("orderDetailNum"))) {
                    line.put("refundStatus", 1);
                    line.put("refund", line.get("price"));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean refunded(Map<String, Object> o) {
        for (Map<String, Object> line : (List<Map<String, Object>>) o.get("list")) {
            if (Integer.valueOf(1).equals(line.get("refundStatus"))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static String orderNum(Map<String, Object> o) {
        return (String) ((Map<String, Object>) o.get("orderInfo")).get("orderNum");
    }

    @SuppressWarnings("unchecked")
    private static int status(Map<String, Object> o) {
        return (Integer) ((Map<String, Object>) o.get("orderInfo")).get("orderStatus");
    }

    // ------------------------------------------------------------------ plans and progress

    /**
     * Records a unit's result (level 0..3) for a user's plan; when every unit of the plan's
     * current day is done the plan moves on to the next day, or is finished after its last day.
     */
    void unitDone(StubServer.Request r, int userPlanId, int unitId, int level) {
        UserPlan up = mine(r).get(userPlanId);
        if (up == null) {
            return;
        }
        Integer old = up.levels.get(unitId);
        up.levels.put(unitId, old == null ? level : Math.max(old, level));
        JsonArray days = days(plan(up.planId));
        while (up.finishTime == null && dayDone(days.get(up.dateSeq - 1).getAsJsonObject(), up)) {
            if (up.dateSeq == days.size()) {
                up.finishTime = System.currentTimeMillis();
            } else {
                up.dateSeq++;
            }
        }
    }

    /** The day after a unit's day for the "go next" answers: -1 when the plan is finished. */
    Map<String, Object> nextDay(StubServer.Request r, int userPlanId) {
        UserPlan up = mine(r).get(userPlanId);
        Map<String, Object> out = new LinkedHashMap<>();
        if (up == null) {
            return out;
        }
        JsonObject p = plan(up.planId);
        out.put("planName", p.get("planName").getAsString());
        out.put("openDate", openDays(up));
        out.put("userPlanId", up.userPlanId);
        out.put("nextDateSeq", up.finishTime != null ? -1 : up.dateSeq);
        out.put("nextModuleType", days(p).get(up.dateSeq - 1).getAsJsonObject().get("moduleType").getAsInt());
        return out;
    }

    private static boolean dayDone(JsonObject day, UserPlan up) {
        for (JsonElement u : day.getAsJsonArray("units")) {
            if (!up.levels.containsKey(u.getAsJsonObject().get("unitId").getAsInt())) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> summary(JsonObject p, UserPlan up) {
        Map<String, Object> item = new LinkedHashMap<>();
        int total = days(p).size();
        item.put("planId", p.get("planId").getAsInt());
        item.put("userPlanId", up == null ? 0 : up.userPlanId);
        item.put("planTypeId", p.get("planTypeId").getAsInt());
        // 0 未开启, 1 进行中, 3 已完成, -1 未解锁
        item.put("planStatus", up == null ? (p.get("amount").getAsInt() > 0 ? -1 : 0) : up.finishTime == null ? 1 : 3);
        item.put("planName", p.get("planName").getAsString());
        item.put("planComment", p.get("planComment").getAsString());
        item.put("bfType", p.get("bfType").getAsInt());
        item.put("startDate", up == null ? 0 : up.startDate);
        item.put("endDate", up == null ? 0 : up.startDate + total * DAY);
        item.put("openDate", up == null ? 0 : openDays(up));
        item.put("currentDateSeq", up == null ? 1 : up.dateSeq);
        item.put("progressStatus", up == null ? 1 : progress(up));
        item.put("currentModuleType", days(p).get(up == null ? 0 : up.dateSeq - 1).getAsJsonObject().get("moduleType").getAsInt());
        item.put("finishTime", up == null ? null : up.finishTime);
        item.put("isAlert", up == null ? 0 : up.isAlert);
        item.put("amount", p.get("amount").getAsInt());
        item.put("productId", p.get("productId").getAsInt());
        item.put("surDate", up == null ? total : total - openDays(up));
        return item;
    }

    /** One day of a plan with its units: done ones show their level, the first undone one is open (-2), the rest locked (-1). */
    private Map<String, Object> day(JsonObject p, UserPlan up, int seq) {
        JsonObject d = days(p).get(seq - 1).getAsJsonObject();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("planName", p.get("planName").getAsString());
        out.put("moduleType", d.get("moduleType").getAsInt());
        out.put("moduleName", d.get("moduleName").getAsString());
        out.put("dateSeq", seq);
        out.put("userPlanId", up.userPlanId);
        List<Map<String, Object>> units = new ArrayList<>();
        boolean open = seq <= up.dateSeq;
        int i = 0;
        for (JsonElement e : d.getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject();
            Integer level = up.levels.get(u.get("unitId").getAsInt());
            Map<String, Object> unit = new LinkedHashMap<>();
            unit.put("unitId", u.get("unitId").getAsInt());
            // a vocabulary unit's unitSeq is its group in the vocabulary bank (/api/v1/vocabulary_groups)
            ++i;
            unit.put("unitSeq", u.has("unitSeq") ? u.get("unitSeq").getAsInt() : i);
            unit.put("unitName", u.get("unitName").getAsString());
            unit.put("needAmount", u.get("needAmount").getAsInt());
            unit.put("exerciseAmount", level == null ? 0 : u.get("needAmount").getAsInt());
            unit.put("pointLevel", level != null ? level : open ? -2 : -1);
            // 听写 units are downloaded as a zip of N.txt sentences and N.wav recordings
            // 写作填空 units are a zip of 1.xml and its recording, named after the unit's place in the day
            // 音义互辨 units (modules 2-5) are a zip of N.xml items and their recordings
            int module = d.get("moduleType").getAsInt();
            unit.put("url", module >= 2 && module <= 5
                    ? server.baseUrl() + "/baofen/files/yyhb/yyhb" + u.get("unitId").getAsInt() + ".zip"
                    : d.get("moduleType").getAsInt() == 1
                    ? server.baseUrl() + "/baofen/files/dictation/bfdt" + u.get("unitId").getAsInt() + ".zip"
                    : d.get("moduleType").getAsInt() == 64
                    ? server.baseUrl() + "/baofen/files/completion/" + u.get("unitId").getAsInt() + "/" + i + ".zip" : "");
            if (u.has("url")) {
                // 朗读、背诵 units: the passage's recording, downloaded before the unit opens
                unit.put("url", server.baseUrl() + u.get("url").getAsString());
            }
            unit.put("content", u.has("content") ? u.get("content").getAsString() : "");
            if (level == null) {
                open = false;
            }
            units.add(unit);
        }
        out.put("detailList", units);
        return out;
    }

    private List<Map<String, Object>> history(JsonObject p, UserPlan up) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonArray days = days(p);
        for (int seq = 1; seq <= days.size(); seq++) {
            JsonObject d = days.get(seq - 1).getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userPlanId", up == null ? 0 : up.userPlanId);
            item.put("moduleType", d.get("moduleType").getAsInt());
            // 1 进行中, 3 已完成, -1 未解锁
            int status = up == null ? -1 : up.finishTime != null || seq < up.dateSeq ? 3 : seq == up.dateSeq ? 1 : -1;
            item.put("status", status);
            item.put("dateSeq", seq);
            item.put("moduleName", d.get("moduleName").getAsString());
            item.put("moduleRange", d.get("moduleRange").getAsString());
            item.put("finishTime", 0);
            list.add(item);
        }
        return list;
    }

    /** The day of the plan that the calendar has reached since it was opened (1 on the first day). */
    private static int openDays(UserPlan up) {
        return (int) ((System.currentTimeMillis() - up.startDate) / DAY) + 1;
    }

    /** 1 进度正常, 2 进度超前, 3 进度落后: the day reached against the calendar day. */
    private static int progress(UserPlan up) {
        int open = openDays(up);
        return up.dateSeq == open ? 1 : up.dateSeq > open ? 2 : 3;
    }

    /** The share of the plan's days done, as a fraction. */
    private float percent(JsonObject p, UserPlan up) {
        int total = days(p).size();
        int done = up.finishTime != null ? total : up.dateSeq - 1;
        return Math.round(done * 100f / total) / 100f;
    }

    private JsonObject plan(int planId) {
        for (JsonElement e : plans) {
            if (e.getAsJsonObject().get("planId").getAsInt() == planId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray days(JsonObject p) {
        return p.getAsJsonArray("days");
    }

    private UserPlan planOf(StubServer.Request r, int planId) {
        for (UserPlan up : mine(r).values()) {
            if (up.planId == planId) {
                return up;
            }
        }
        return null;
    }

    private Map<Integer, UserPlan> mine(StubServer.Request r) {
        return users.computeIfAbsent(who(r), k -> new ConcurrentHashMap<>());
    }

    /** The user a request comes from: the signed-in account, else the token that it carries. */
    static String who(StubServer.Request r) {
        int id = StartRoutes.userIdOf(r);
        if (id > 0) {
            return "u" + id;
        }
        String token = r.param("token");
        return "t" + (token != null ? token : r.header("token"));
    }

    static int intParam(StubServer.Request r, String name) {
        try {
            String v = r.param(name);
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> out = fail(0, "");
        out.put("result", result);
        return out;
    }

    static Map<String, Object> fail(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        return out;
    }

    // ------------------------------------------------------------------ read aloud (module 23) and recitation (module 26)

    /** user/userPlanId/questionId -> the read-aloud passes of a unit. */
    private final Map<String, Integer> readingPasses = new ConcurrentHashMap<>();

    private void registerSpeaking(StubServer server) {
        JsonObject speak = new JsonParser().parse(server.store.data("baofen/speak.json")).getAsJsonObject();
        // the recitation passages are the speaking part's (data/speaking/speaking.json)
        JsonArray passages = new JsonParser().parse(server.store.data("speaking/speaking.json")).getAsJsonObject().getAsJsonArray("passages");
        server.route("GET", "/baofen/files/speak/{name}", r -> {
            String id = r.param("name").replaceAll("\\D", "");
            return speak.has(id) ? (Object) wav(Integer.parseInt(id)) : new StubServer.Status(404, fail(1, "no passage " + id));
        });
        server.route("GET", "/bfResult/getReading.action", r -> {
            int id = intParam(r, "questionId");
            JsonObject q = speak.getAsJsonObject(String.valueOf(id));
            if (q == null) {
                return fail(1, "题目不存在");
            }
            List<String> sections = new ArrayList<>();
            for (JsonElement e : q.getAsJsonArray("sections")) {
                sections.add(e.getAsString());
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id);
            d.put("sequenceNumber", q.get("questionNumber").getAsInt());
            d.put("content", String.join(" ", sections));
            d.put("sectionList", sections);
            d.put("audioUrl", server.baseUrl() + "/baofen/files/speak/bfreading" + id + ".wav");
            d.put("exerciseAmount", readingPasses.getOrDefault(who(r) + "/" + intParam(r, "userPlanId") + "/" + id, 0));
            d.put("publishStatus", 1);
            return ok(d);
        });
        server.route("POST", "/bfResult/addReadingResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            int questionId = intParam(r, "questionId");
            int unitSeq = unitSeqOf(r, userPlanId, dateSeq, questionId);
            JsonObject q = speak.getAsJsonObject(String.valueOf(questionId));
            if (q == null || unitSeq == 0) {
                return fail(1, "题目不存在");
            }
            // the app sends a reading only when the scorer passed it: one more pass of the unit,
            // which is done when its passes reach the unit's needAmount
            int passes = readingPasses.merge(who(r) + "/" + userPlanId + "/" + questionId, 1, Integer::sum);
            int need = days(plan(mine(r).get(userPlanId).planId)).get(dateSeq - 1).getAsJsonObject()
                    .getAsJsonArray("units").get(unitSeq - 1).getAsJsonObject().get("needAmount").getAsInt();
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("exerciseAmount", passes);
            extra.put("questionId", questionId);
            extra.put("questionNumber", q.get("questionNumber").getAsInt());
            if (passes < need) {
                extra.put("userPlanId", userPlanId);
                extra.put("isRewardCoupon", 0);
                return ok(extra);
            }
            double rate = Math.min(100, passes * 100.0 / need);
            extra.put("groupLevel", rate >= 95 ? 3 : rate >= 80 ? 2 : rate >= 50 ? 1 : 0);
            extra.put("url", server.baseUrl() + "/baofen/files/speak/bfreading" + questionId + ".wav");
            return ok(unitResult(r, "reading", userPlanId, dateSeq, unitSeq, rate, 0, extra));
        });
        server.route("GET", "/bfResult/getReadingResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            Map<String, Object> out = keptResult(r, "reading", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "questionId")));
            return out == null ? fail(1, "还没有做过这道题") : ok(out);
        });
        server.route("POST", "/bfResult/addRecitationResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            int questionId = intParam(r, "questionId");
            int unitSeq = unitSeqOf(r, userPlanId, dateSeq, questionId);
            JsonObject p = null;
            for (JsonElement e : passages) {
                if (e.getAsJsonObject().get("recitationId").getAsInt() == questionId) {
                    p = e.getAsJsonObject();
                }
            }
            if (p == null || unitSeq == 0) {
                return fail(1, "题目不存在");
            }
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("questionId", questionId);
            extra.put("questionNumber", p.get("sequenceNumber").getAsInt());
            // isPass: the scorer's verdict on the recitation; one that failed leaves the unit undone
            if (intParam(r, "isPass") != 1) {
                extra.put("userPlanId", userPlanId);
                extra.put("groupLevel", 0);
                extra.put("isRewardCoupon", 0);
                return ok(extra);
            }
            extra.put("groupLevel", 3);
            extra.put("url", server.baseUrl() + "/resources/speaking/recitation/recitation" + questionId + ".wav");
            return ok(unitResult(r, "recitation", userPlanId, dateSeq, unitSeq, 100, 0, extra));
        });
        server.route("GET", "/bfResult/getRecitationResult.action", r -> {
            int userPlanId = intParam(r, "userPlanId");
            int dateSeq = intParam(r, "dateSeq");
            Map<String, Object> out = keptResult(r, "recitation", userPlanId, dateSeq, unitSeqOf(r, userPlanId, dateSeq, intParam(r, "questionId")));
            return out == null ? fail(1, "还没有成绩") : ok(out);
        });
    }
}
