/*
 * Part of the server stand-in (see StubServer): the paths that the shop part of the app calls —
 * goods, coupons, orders (kept; they stay unpaid unless paid from the wallet, worth zero or paid
 * by a test's own call), the wallet (balance, recharge packages, charge history, payment password)
 * and member products.
 * Content comes from stubs/server/data/shop/goods.json; what the app submits is kept here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ShopRoutes {

    /** An order that the app placed. */
    public static final class Order {
        public String orderId;
        public String userId;
        public int goodId;
        public int couponId;
        public int planId;
        public boolean recharge;
        public BigDecimal price;
        public boolean paid;
    }

    /** One user's wallet. */
    static final class Wallet {
        BigDecimal balance;
        String password;
        final List<Map<String, Object>> history = new ArrayList<>();
    }

    private JsonObject data;
    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    /** Coupons used, as "userId/couponId". */
    final Set<String> usedCoupons = ConcurrentHashMap.newKeySet();
    private int nextOrder = 1;
    private static ShopRoutes instance;

    /** Marks an order paid, as Alipay or WeChat would (their stand-ins never do): a test's own call. */
    public static void orderPaid(String orderId) {
        instance.paid(orders.get(orderId));
    }

    void register(StubServer server) {
        instance = this;
        server.route("GET", "/mall/goods/get", r -> {
            String id = r.param("goodId") != null ? r.param("goodId") : r.param("id");
            JsonArray goods = new JsonArray();
            for (JsonElement g : data(server).getAsJsonArray("goods")) {
                if (id == null || id.equals(g.getAsJsonObject().get("id").getAsString())) {
                    goods.add(g);
                }
            }
            return result(goods);
        });
        server.route("GET", "/mall/couponRecord", r -> couponRecord(server, user(r), intParam(r, "goodId")));
        server.route("GET", "/mall/wallet", r -> walletInfo(server, user(r)));
        server.route("GET", "/mall/goods/wallet", r -> walletInfo(server, user(r)));
        server.route("GET", "/mall/wallet/details", r -> chargeHistory(server, user(r),
                Math.max(1, intParam(r, "page")), Math.max(1, intParam(r, "pageSize"))));
        server.route("POST", "/learning/app/pay", r -> {
            JsonObject body = r.json(JsonObject.class);
            Map<String, Object> resp = new LinkedHashMap<>();
            resp.put("callBack", server.baseUrl() + "/mall/pay/notify");
            resp.put("goodId", body == null || !body.has("goodId") ? 0 : body.get("goodId").getAsInt());
            resp.put("outOrderId", "OUT" + newOrderNumber());
            return resp;
        });
        server.route("POST", "/mall/pay/ali/app", r -> {
            Object placed = place(server, r);
            if (placed instanceof String) {
                return failure(1, (String) placed);
            }
            Order order = (Order) placed;
            Map<String, Object> resp = new LinkedHashMap<>();
            resp.put("status", 0);
            // the Alipay order string that PayTask.pay receives
            resp.put("message", "partner=\"stand-in\"&out_trade_no=\"" + order.orderId + "\"&total_fee=\""
                    + order.price.toPlainString() + "\"");
            resp.put("result", order.orderId);
            return resp;
        });
        server.route("POST", "/mall/pay/wx/app", r -> {
            Object placed = place(server, r);
            if (placed instanceof String) {
                return failure(1, (String) placed);
            }
            Order order = (Order) placed;
            Map<String, Object> resp = new LinkedHashMap<>();
            resp.put("status", 0);
            resp.put("message", "");
            // The appid and partnerid are fixed strings, where a real WeChat Pay APP request uses
            // the merchant's registered ids. The prepayid is built from the order number, where
            // WeChat's unified-order call would issue it.
            resp.put("appid", "stand-in-app");
            resp.put("partnerid", "stand-in-partner");
            resp.put("prepayid", "prepay-" + order.orderId);
            resp.put("noncestr", order.orderId);
            resp.put("tempstamp", String.valueOf(System.currentTimeMillis() / 1000));
            // A fixed "unsigned" stands where WeChat Pay expects a signature computed over these
            // fields. No signature is made here.
            resp.put("sign", "unsigned");
            resp.put("orderId", order.orderId);
            return resp;
        });
        server.route("POST", "/mall/pay/wallet/order/pay", r -> {
            Object placed = place(server, r);
            if (placed instanceof String) {
                return failure(2, (String) placed);
            }
            Order order = (Order) placed;
            Wallet wallet = wallet(server, order.userId);
            synchronized (wallet) {
                if (wallet.balance.compareTo(order.price) < 0) {
                    return failure(2, "余额不足，请充值");
                }
                wallet.balance = wallet.balance.subtract(order.price);
                wallet.history.add(0, historyItem(order.price.negate(), "钱包支付"));
            }
            paid(order);
            return failure(1, "支付成功");
        });
        server.route("POST", "/mall/pay/coupon/order", r -> {
            Map<String, Object> resp = new LinkedHashMap<>();
            Object placed = place(server, r);
            if (placed instanceof String) {
                resp.put("error", placed);
            } else if (((Order) placed).price.signum() != 0) {
                resp.put("error", "订单金额不为零");
            } else {
                paid((Order) placed);
                resp.put("success", "支付成功");
            }
            return resp;
        });
        server.route("GET", "/mall/pay/result", r -> {
            Order order = r.param("orderid") == null ? null : orders.get(r.param("orderid"));
            if (order == null) {
                return failure(1, "订单不存在");
            }
            return order.paid ? failure(0, "支付成功") : failure(1, "订单未支付");
        });

        registerLessons(server);
        registerLessonChoices(server);
        registerProcessorKeys(server);
        registerLegacyPay(server);

        // 会员商品
        server.route("GET", "/android/memberList.action", r -> result(data(server).get("members")));
        // 会员服务协议 (BuyMemberActivity)
        server.page("/app/agreement/2.action", "shop/member_agreement.html");

        // 旧版钱包接口: 支付密码和钱包支付
        server.route("POST", "/wallet/getMyWallet.action", r -> legacyWallet(server, user(r)));
        server.route("POST", "/wallet/openWallet.action", r -> {
            Wallet wallet = wallet(server, user(r));
            if (empty(r.param("password"))) {
                return failure(1, "请输入支付密码");
            }
            wallet.password = r.param("password");
            return legacyWallet(server, user(r));
        });
        server.route("POST", "/wallet/checkPassword.action", r -> {
            Wallet wallet = wallet(server, user(r));
            return wallet.password != null && wallet.password.equals(r.param("oldPassword"))
                    ? legacyWallet(server, user(r)) : failure(2, "支付密码错误");
        });
        // 钱包支付订单: 余额够则付清 (0), 不够则先扣光余额, 剩余的用其他方式支付 (3); 密码错 (2)
        server.route("POST", "/android/useWallet.action", r -> {
            Wallet wallet = wallet(server, user(r));
            if (wallet.password == null) {
                return failure(1, "未开通钱包");
            }
            if (!wallet.password.equals(r.param("password"))) {
                return failure(2, "支付密码错误");
            }
            Order order = r.param("orderNum") == null ? null : orders.get(r.param("orderNum"));
            if (order == null || order.paid) {
                return failure(1, "订单不存在或已支付");
            }
            synchronized (wallet) {
                if (wallet.balance.signum() <= 0) {
                    return failure(1, "钱包余额不足");
                }
                BigDecimal use = wallet.balance.min(order.price);
                wallet.balance = wallet.balance.subtract(use);
                wallet.history.add(0, historyItem(use.negate(), "钱包支付"));
                order.price = order.price.subtract(use);
            }
            if (order.price.signum() == 0) {
                paid(order);
                return failure(0, "支付成功");
            }
            return failure(3, "钱包余额不足, 剩余金额请用其他方式支付");
        });
        server.route("POST", "/wallet/updatePassword.action", r -> {
            Wallet wallet = wallet(server, user(r));
            if (wallet.password == null || !wallet.password.equals(r.param("oldPassword"))) {
                return failure(2, "原支付密码错误");
            }
            if (empty(r.param("password"))) {
                return failure(1, "请输入新的支付密码");
            }
            wallet.password = r.param("password");
            return legacyWallet(server, user(r));
        });
    }

    /** The orders that a user placed, oldest first (for the tests: what the server kept). */
    public static List<Order> ordersOf(int userId) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(String.valueOf(userId))) {
                out.add(o);
            }
        }
        out.sort((a, b) -> a.orderId.compareTo(b.orderId));
        return out;
    }

    // ---- goods, coupons, orders ----

    private synchronized JsonObject data(StubServer server) {
        if (data == null) {
            data = new JsonParser().parse(server.store.data("shop/goods.json")).getAsJsonObject();
        }
        return data;
    }

    private static Map<String, Object> result(Object list) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("status", 0);
        resp.put("message", "");
        resp.put("goods", list);
        resp.put("result", list);
        return resp;
    }

    private static Map<String, Object> failure(int status, String message) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("status", status);
        resp.put("message", message);
        return resp;
    }

    private JsonObject good(StubServer server, int goodId, String list) {
        for (JsonElement g : data(server).getAsJsonArray(list)) {
            if (g.getAsJsonObject().get("id").getAsInt() == goodId) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject coupon(StubServer server, int couponId) {
        for (JsonElement c : data(server).getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("id").getAsInt() == couponId) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** "0" usable, "1" expired, "2" used, "3" not for this good. */
    String couponStatus(String userId, JsonObject coupon, int goodId) {
        if (usedCoupons.contains(userId + "/" + coupon.get("id").getAsInt())) {
            return "2";
        }
        long now = System.currentTimeMillis();
        if (coupon.get("endTime").getAsLong() < now || coupon.get("beginTime").getAsLong() > now) {
            return "1";
        }
        if (goodId > 0) {
            boolean forGood = false;
            for (JsonElement id : coupon.getAsJsonArray("goodIds")) {
                forGood |= id.getAsInt() == goodId;
            }
            if (!forGood) {
                return "3";
            }
        }
        return "0";
    }

    private Map<String, Object> couponRecord(StubServer server, String userId, int goodId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data(server).getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.get("id").getAsInt());
            item.put("couponName", c.get("couponName").getAsString());
            item.put("facePrice", c.get("facePrice").getAsDouble());
            item.put("beginTime", c.get("beginTime").getAsLong());
            item.put("endTime", c.get("endTime").getAsLong());
            item.put("resultStatus", couponStatus(userId, c, goodId));
            list.add(item);
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("status", 0);
        resp.put("couponList", list);
        return resp;
    }

    /**
     * Checks an order form (goodId, attrId, couponId, totalPrice) against the goods and coupons and
     * keeps it unpaid; returns the Order, or the reason it is refused.
     */
    synchronized Object place(StubServer server, StubServer.Request r) {
        String userId = user(r);
        int goodId = intParam(r, "goodId");
        Order order = new Order();
        order.userId = userId;
        order.goodId = goodId;
        JsonObject good = good(server, goodId, "goods");
        BigDecimal price;
        if (good == null) {
            good = good(server, goodId, "wallet");
            if (good == null) {
                return "商品不存在";
            }
            order.recharge = true;
            price = good.get("localPrice").getAsBigDecimal();
        } else {
            price = good.get("localPrice").getAsBigDecimal();
            order.planId = good.has("planId") ? good.get("planId").getAsInt() : 0;
            if (r.param("attrId") != null) {
                JsonObject attr = null;
                for (JsonElement a : good.getAsJsonArray("goodAttrList")) {
                    if (a.getAsJsonObject().get("id").getAsInt() == intParam(r, "attrId")) {
                        attr = a.getAsJsonObject();
                    }
                }
                if (attr == null) {
                    return "商品属性不存在";
                }
                price = price.add(attr.get("price").getAsBigDecimal());
            }
            if (r.param("couponId") != null) {
                JsonObject coupon = coupon(server, intParam(r, "couponId"));
                if (coupon == null || !"0".equals(couponStatus(userId, coupon, goodId))) {
                    return "优惠券不可用";
                }
                order.couponId = coupon.get("id").getAsInt();
                price = price.subtract(coupon.get("facePrice").getAsBigDecimal()).max(BigDecimal.ZERO);
            }
        }
        price = price.setScale(2, RoundingMode.HALF_UP);
        BigDecimal asked;
        try {
            asked = new BigDecimal(r.param("totalPrice").trim());
        } catch (RuntimeException e) {
            return "订单金额有误";
        }
        if (asked.compareTo(price) != 0) {
            return "订单金额有误";
        }
        order.price = price;
        order.orderId = newOrderNumber();
        orders.put(order.orderId, order);
        return order;
    }

    private void paid(Order order) {
        order.paid = true;
        if (order.planId > 0) {
            StartRoutes.planPaid(intOf(order.userId), order.planId);
        }
        if (order.couponId > 0) {
            usedCoupons.add(order.userId + "/" + order.couponId);
        }
    }

    private synchronized String newOrderNumber() {
        return String.format("SO%06d", nextOrder++);
    }

    // ---- wallet ----

    synchronized Wallet wallet(StubServer server, String userId) {
        Wallet wallet = wallets.get(userId);
        if (wallet == null) {
            wallet = new Wallet();
            wallet.balance = data(server).get("walletBalance").getAsBigDecimal();
            for (JsonElement h : data(server).getAsJsonArray("chargeHistory")) {
                JsonObject o = h.getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("amount", o.get("amount").getAsDouble());
                item.put("createDate", o.get("createDate").getAsLong());
                item.put("paymentTypeStr", o.get("paymentTypeStr").getAsString());
                wallet.history.add(item);
            }
            wallets.put(userId, wallet);
        }
        return wallet;
    }

    private static Map<String, Object> historyItem(BigDecimal amount, String type) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("amount", amount.doubleValue());
        item.put("createDate", System.currentTimeMillis());
        item.put("paymentTypeStr", type);
        return item;
    }

    private Map<String, Object> walletInfo(StubServer server, String userId) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("status", 0);
        resp.put("message", "");
        resp.put("balance", wallet(server, userId).balance.doubleValue());
        resp.put("goods", data(server).get("wallet"));
        return resp;
    }

    private Map<String, Object> chargeHistory(StubServer server, String userId, int page, int pageSize) {
        Wallet wallet = wallet(server, userId);
        List<Map<String, Object>> items;
        boolean more;
        synchronized (wallet) {
            int from = Math.min((page - 1) * pageSize, wallet.history.size());
            int to = Math.min(from + pageSize, wallet.history.size());
            items = new ArrayList<>(wallet.history.subList(from, to));
            more = to < wallet.history.size();
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("items", items);
        resp.put("nextUrl", more ? "/mall/wallet/details?page=" + (page + 1) + "&pageSize=" + pageSize : "");
        return resp;
    }

    private Map<String, Object> legacyWallet(StubServer server, String userId) {
        Wallet wallet = wallet(server, userId);
        if (wallet.password == null) {
            return failure(3, "未开通钱包");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", intOf(userId));
        info.put("amount", wallet.balance);
        Map<String, Object> resp = failure(0, "");
        resp.put("result", info);
        return resp;
    }

    // ---- requests ----

    /** The user: the userId parameter, else the user of the request's token, else "0". */
    static String user(StubServer.Request r) {
        String id = r.param("userId");
        return empty(id) ? String.valueOf(StartRoutes.userIdOf(r)) : id;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intParam(StubServer.Request r, String name) {
        return intOf(r.param(name));
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- one-to-one lessons: orders, teachers, timetables, choices, appeals ----

    private JsonObject lessons;
    private StubServer lessonServer;
    /** A user's chosen lessons, by token: "reqId" -> teacherId and the chosen "yyyy-MM-dd:spot". */
    final Map<String, Map<Integer, Choice>> choices = new ConcurrentHashMap<>();

    static final class Choice {
        int teacherId;
        final List<String> slots = new ArrayList<>();
        /** The user's rating of each lesson, by lessonId. */
        final Map<Integer, Integer> opinions = new ConcurrentHashMap<>();
        /** Lessons cancelled, by their number in slots (1-based); their times are free again. */
        final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();
        /** The dates asked for when the order is chosen again ("start/end"). */
        String reChoose;
        /** Held lessons that the teacher missed (their number in slots), which the user may appeal. */
        final Set<Integer> missed = ConcurrentHashMap.newKeySet();
        /** Lessons appealed, by their number in slots (once each). */
        final Set<Integer> appealed = ConcurrentHashMap.newKeySet();
    }

    private synchronized JsonObject lessons(StubServer server) {
        if (lessons == null) {
            lessons = new JsonParser().parse(server.store.data("shop/lessons.json")).getAsJsonObject();
        }
        return lessons;
    }

    private Map<Integer, Choice> choicesOf(StubServer.Request r) {
        String token = r.param("token") != null ? r.param("token") : r.header("token") != null ? r.header("token") : "";
        return choices.computeIfAbsent(token, k -> held(lessons(lessonServer)));
    }

    /** The lesson orders that the user cancelled (取消订单 on an unpaid one): gone from the user's orders. */
    private final Map<Integer, Set<String>> cancelled = new ConcurrentHashMap<>();

    private Set<String> cancelledOf(StubServer.Request r) {
        return cancelled.computeIfAbsent(StartRoutes.userIdOf(r), k -> ConcurrentHashMap.newKeySet());
    }

    /** The lessons that an order already held (its "held" days before today): finished lessons. */
    private Map<Integer, Choice> held(JsonObject lessons) {
        Map<Integer, Choice> mine = new ConcurrentHashMap<>();
        for (JsonElement e : lessons.getAsJsonArray("orders")) {
            JsonObject held = e.getAsJsonObject().getAsJsonObject("held");
            if (held != null) {
                Choice c = new Choice();
                c.teacherId = held.get("teacherId").getAsInt();
                for (JsonElement l : held.getAsJsonArray("lessons")) {
                    String[] dayAndSpot = l.getAsString().split(":");
                    c.slots.add(day(System.currentTimeMillis() + Integer.parseInt(dayAndSpot[0]) * 86400000L) + ":" + dayAndSpot[1]);
                }
                if (held.has("missed")) {
                    for (JsonElement n : held.getAsJsonArray("missed")) {
                        c.missed.add(n.getAsInt());
                    }
                }
                mine.put(e.getAsJsonObject().get("reqId").getAsInt(), c);
            }
        }
        return mine;
    }

    private JsonObject lessonOrder(StubServer server, int reqId) {
        for (JsonElement e : lessons(server).getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("reqId").getAsInt() == reqId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject teacher(StubServer server, int teacherId) {
        for (JsonElement e : lessons(server).getAsJsonArray("teachers")) {
            if (e.getAsJsonObject().get("teacherId").getAsInt() == teacherId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 1 待付款, 2 待选课, 3 待上课 (a teacher and times chosen). */
    private int orderStatus(JsonObject order, Map<Integer, Choice> mine) {
        if (!order.get("paid").getAsBoolean()) {
            return 1;
        }
        return mine.containsKey(order.get("reqId").getAsInt()) ? 3 : 2;
    }

    private static final String[] ORDER_STATUS_NAMES = {"", "待付款", "待选课", "待上课"};

    private static String day(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    /** Midnight of the day after today, then one entry per day, for the teachers' free times. */
    private List<Long> nextDays(StubServer server) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < lessons(server).get("days").getAsInt(); i++) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            out.add(c.getTimeInMillis());
        }
        return out;
    }

    private boolean taken(int teacherId, String slot) {
        for (Map<Integer, Choice> user : choices.values()) {
            for (Choice c : user.values()) {
                int i = c.slots.indexOf(slot);
                if (c.teacherId == teacherId && i >= 0 && !c.cancelled.contains(i + 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h3>"
                + title + "</h3>\n" + body + "\n</body>\n</html>\n";
    }

    private void registerLessons(StubServer server) {
        lessonServer = server;
        server.route("POST", "/order/v2/getOrderList.action", r -> {
            int typeId = intParam(r, "typeId");
            Map<Integer, Choice> mine = choicesOf(r);
            JsonArray list = new JsonArray();
            int[] flags = new int[6];
            if (intParam(r, "pageId") <= 1) {
                for (JsonElement e : lessons(server).getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (cancelledOf(r).contains(o.get("orderNum").getAsString())) {
                        continue;
                    }
                    int status = orderStatus(o, mine);
                    flags[status]++;
                    // 0 全部, 1 待付款, 2 待选课; 5 重选 (none asked for here)
                    if (typeId == 0 || typeId == status) {
                        JsonObject item = o.deepCopy();
                        item.remove("paid");
                        item.remove("held");
                        // 1 已付款, 2 未付款; status: 2 选老师, 3 查看课表
                        item.addProperty("orderStatus", status == 1 ? 2 : 1);
                        item.addProperty("orderStatusName", ORDER_STATUS_NAMES[status]);
                        item.addProperty("typeId", status);
                        item.addProperty("status", status);
                        List<String> dates = new ArrayList<>();
                        if (mine.containsKey(o.get("reqId").getAsInt())) {
                            for (String slot : mine.get(o.get("reqId").getAsInt()).slots) {
                                dates.add(slot.substring(0, slot.indexOf(':')));
                            }
                        } else {
                            for (long d : nextDays(server)) {
                                dates.add(day(d));
                            }
                        }
                        java.util.Collections.sort(dates);
                        item.addProperty("start", dates.get(0));
                        item.addProperty("end", dates.get(dates.size() - 1));
                        list.add(item);
                    }
                }
            }
            Map<String, Object> resp = failure(0, "");
            if (typeId == 0) {
                Map<String, Object> result = new LinkedHashMap<>();
                for (int i = 0; i < 6; i++) {
                    result.put("flag" + i, flags[i]);
                }
                result.put("list", list);
                resp.put("result", result);
            } else {
                resp.put("result", list);
            }
            return resp;
        });
        // 付款 on an order of my lessons: the order as PayActivity takes it (OrderDetailResult);
        // other orders are left to the other handlers of this path
        server.route("POST", "/order/v2/orderDetail.action", r -> {
            JsonObject o = null;
            for (JsonElement e : lessons(server).getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("orderNum").getAsString().equals(r.param("id"))) {
                    o = e.getAsJsonObject();
                }
            }
            if (o == null) {
                return null;
            }
            boolean paid = o.get("paid").getAsBoolean();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", o.get("id").getAsInt());
            info.put("orderNum", o.get("orderNum").getAsString());
            info.put("orderName", o.get("orderName").getAsString());
            // 1 已付款, 2 未付款
            info.put("orderStatus", paid ? 1 : 2);
            info.put("orderStatusName", paid ? "已付款" : "待付款");
            info.put("amount", o.get("amount").getAsBigDecimal());
            info.put("actualAmount", o.get("actualAmount").getAsBigDecimal());
            info.put("privilege", o.get("privilege").getAsBigDecimal().intValue());
            info.put("orderDate", day(o.get("orderDate").getAsLong()));
            info.put("productTypeId", o.get("productTypeId").getAsInt());
            info.put("userId", StartRoutes.userIdOf(r));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", o.get("id").getAsInt());
            line.put("orderDetailNum", o.get("orderNum").getAsString() + "-1");
            line.put("orderId", o.get("id").getAsInt());
            line.put("productId", o.get("productId").getAsInt());
            line.put("productName", o.get("productName").getAsString());
            line.put("actualPrice", o.get("actualAmount").getAsDouble());
            line.put("price", o.get("price").getAsBigDecimal());
            line.put("buyCount", o.get("buyCount").getAsInt());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("orderInfo", info);
            result.put("list", java.util.Collections.singletonList(line));
            Map<String, Object> resp = failure(0, "");
            resp.put("result", result);
            return resp;
        });
        // 取消订单 on an unpaid lesson order; other orders are left to the other handlers of this path
        server.route("POST", "/order/delOrder.action", r -> {
            for (JsonElement e : lessons(server).getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("orderNum").getAsString().equals(r.param("orderNum"))) {
                    if (e.getAsJsonObject().get("paid").getAsBoolean()) {
                        return failure(1, "只能取消待支付的订单");
                    }
                    cancelledOf(r).add(r.param("orderNum"));
                    return failure(0, "订单已取消");
                }
            }
            return null;
        });
        // 我的课程's H5 pages, as plain pages: the token's user's lesson orders (mycourse.html, also
        // the order list that PayActivity opens for them) and the courses of the line (course.html; a live
        // class's course.html is VideoRoutes')
        server.route("*", "/html/mycourse.html", r -> {
            if (StartRoutes.userOf(r) == null) {
                return new StubServer.Page(html("我的课程", "<p>请先登录</p>"));
            }
            Map<Integer, Choice> mine = choicesOf(r);
            StringBuilder rows = new StringBuilder();
            for (JsonElement e : lessons(server).getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (cancelledOf(r).contains(o.get("orderNum").getAsString())) {
                    continue;
                }
                rows.append("<li>").append(o.get("productName").getAsString()).append(" ¥")
                        .append(o.get("actualAmount").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP)).append(" ")
                        .append(ORDER_STATUS_NAMES[orderStatus(o, mine)]).append("</li>");
            }
            return new StubServer.Page(html("我的课程", "<ul>" + rows + "</ul>"));
        });
        server.route("*", "/html/course.html", r -> {
            JsonObject choose = new JsonParser().parse(server.store.data("baofen/choose.json")).getAsJsonObject();
            JsonObject children = choose.getAsJsonObject("children");
            StringBuilder rows = new StringBuilder();
            for (JsonElement kind : children.getAsJsonArray("3")) {
                for (JsonElement e : children.getAsJsonArray(kind.getAsJsonObject().get("id").getAsString())) {
                    JsonObject c = e.getAsJsonObject();
                    rows.append("<li>").append(c.get("name").getAsString()).append(": ")
                            .append(c.get("description").getAsString()).append(" ¥")
                            .append(c.get("price").getAsInt()).append("/课时</li>");
                }
            }
            return new StubServer.Page(html("课程", "<ul>" + rows + "</ul>"));
        });
        server.route("GET", "/sws/chooseTeacher.action", r -> {
            JsonObject order = lessonOrder(server, intParam(r, "reqId"));
            if (order == null || !order.get("paid").getAsBoolean()) {
                return failure(1, "订单未支付，不能选老师");
            }
            Map<String, Object> resp = failure(0, "");
            resp.put("result", lessons(server).getAsJsonArray("teachers"));
            return resp;
        });
        server.route("GET", "/sws/getTeacInfoNoPhone.action", r -> {
            JsonObject t = teacher(server, intParam(r, "teacherId"));
            if (t == null) {
                return failure(1, "没有这位老师");
            }
            JsonObject out = t.deepCopy();
            out.remove("phone");
            Map<String, Object> resp = failure(0, "");
            resp.put("result", out);
            return resp;
        });
        server.route("GET", "/sws/getTeacSyllabus.action", r -> {
            int teacherId = intParam(r, "teacherId");
            JsonObject order = lessonOrder(server, intParam(r, "reqId"));
            if (teacher(server, teacherId) == null || order == null) {
                return failure(1, "没有可选的课程");
            }
            return syllabus(server, teacherId, order.get("lessonCount").getAsInt());
        });
        // 修改课时: the free times of the lesson's teacher, one lesson to choose
        server.route("GET", "/sws/getTeacSyllabus4Adjust.action", r -> {
            int lessonId = intParam(r, "lessonId");
            Choice choice = choicesOf(r).get(lessonId / 100);
            if (choice == null || lessonId % 100 < 1 || lessonId % 100 > choice.slots.size()
                    || choice.cancelled.contains(lessonId % 100)) {
                return failure(1, "没有这节课");
            }
            return syllabus(server, choice.teacherId, 1);
        });
        server.route("POST", "/sws/submitStudChoose4Adjust.action", r -> {
            int lessonId = intParam(r, "lessonId");
            Choice choice = choicesOf(r).get(lessonId / 100);
            if (choice == null || lessonId % 100 < 1 || lessonId % 100 > choice.slots.size()
                    || choice.cancelled.contains(lessonId % 100)) {
                return failure(1, "没有这节课");
            }
            String[] dayAndSpot = (r.param("chooseResult") == null ? "" : r.param("chooseResult")).split(":");
            List<String> days = new ArrayList<>();
            for (long d : nextDays(server)) {
                days.add(day(d));
            }
            String slot = dayAndSpot.length == 2 ? dayAndSpot[0] + ":" + dayAndSpot[1].trim() : "";
            boolean known = false;
            for (JsonElement spot : lessons(server).getAsJsonArray("timeSpots")) {
                known |= dayAndSpot.length == 2 && spot.getAsString().equals(dayAndSpot[1].trim());
            }
            if (!known || !days.contains(dayAndSpot[0]) || taken(choice.teacherId, slot)) {
                return failure(1, "所选时间不可用");
            }
            choice.slots.set(lessonId % 100 - 1, slot);
            return failure(0, "提交成功");
        });
        // 取消课程: the lesson's time is free again
        server.route("POST", "/sws/v2/cancelLesson.action", r -> {
            int lessonId = intParam(r, "lessonId");
            Choice choice = choicesOf(r).get(lessonId / 100);
            if (choice == null || lessonId % 100 < 1 || lessonId % 100 > choice.slots.size()
                    || !choice.cancelled.add(lessonId % 100)) {
                return failure(1, "没有可取消的课程");
            }
            Map<String, Object> resp = failure(0, "取消成功");
            resp.put("result", cancelComment());
            return resp;
        });
    }

    private static Map<String, Object> cancelComment() {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("comment", "课程已取消");
        comment.put("commentTwo", "课时已退回，可重新选课");
        return comment;
    }

    /** The teacher's free times for the coming days: every time spot, 2 free and 1 taken. */
    private Map<String, Object> syllabus(StubServer server, int teacherId, int lessonCount) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (long d : nextDays(server)) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(d);
            List<Map<String, Object>> detail = new ArrayList<>();
            for (JsonElement spot : lessons(server).getAsJsonArray("timeSpots")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("timeSpotId", spot.getAsInt());
                // 2 可选; 1 已被选
                item.put("status", taken(teacherId, day(d) + ":" + spot.getAsInt()) ? 1 : 2);
                detail.add(item);
            }
            Map<String, Object> dayItem = new LinkedHashMap<>();
            dayItem.put("lessonDate", d);
            dayItem.put("dayOfWeek", c.get(java.util.Calendar.DAY_OF_WEEK));
            dayItem.put("lessonCount", lessonCount);
            dayItem.put("detailList", detail);
            days.add(dayItem);
        }
        Map<String, Object> resp = failure(0, "");
        resp.put("result", days);
        return resp;
    }

    private void registerLessonChoices(StubServer server) {
        // 我的课程: the product lines (id 0 asks for the top level; a line's own id is its part's)
        server.route("POST", "/android/v2/prodList.action", r -> {
            if (intParam(r, "id") != 0) {
                return null;
            }
            Map<String, Object> resp = failure(0, "");
            resp.put("result", lessons(server).getAsJsonArray("productLines"));
            return resp;
        });
        server.route("GET", "/sws/getConsultPhone.action", r -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("one2one", lessons(server).get("consultPhone").getAsString());
            Map<String, Object> resp = failure(0, "");
            resp.put("result", result);
            return resp;
        });
        // 重选: the order's lesson dates, then a new date range asked for
        server.route("GET", "/sws/getReqDate.action", r -> {
            Choice choice = choicesOf(r).get(intParam(r, "reqId"));
            if (choice == null || choice.slots.isEmpty()) {
                return failure(1, "该订单还没有选课");
            }
            List<String> dates = new ArrayList<>();
            for (String slot : choice.slots) {
                dates.add(slot.substring(0, slot.indexOf(':')));
            }
            java.util.Collections.sort(dates);
            String[] asked = choice.reChoose == null ? null : choice.reChoose.split("/");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("reqId", intParam(r, "reqId"));
            result.put("startDate", asked != null ? asked[0] : dates.get(0));
            result.put("endDate", asked != null ? asked[1] : dates.get(dates.size() - 1));
            Map<String, Object> resp = failure(0, "");
            resp.put("result", result);
            return resp;
        });
        server.route("POST", "/sws/reqAgain.action", r -> {
            Choice choice = choicesOf(r).get(intParam(r, "reqId"));
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            java.util.Date start;
            java.util.Date end;
            try {
                start = f.parse(r.param("startDate"));
                end = f.parse(r.param("endDate"));
            } catch (Exception e) {
                return failure(1, "请选择日期");
            }
            if (choice == null) {
                return failure(1, "该订单还没有选课");
            }
            if (end.before(start)) {
                return failure(1, "结束日期不能早于开始日期");
            }
            choice.reChoose = r.param("startDate") + "/" + r.param("endDate");
            return failure(0, "提交成功");
        });
        // chooseResult: "yyyy-MM-dd:spot@spot,yyyy-MM-dd:spot"
        server.route("POST", "/sws/submitStudChoose.action", r -> {
            int teacherId = intParam(r, "teacherId");
            int reqId = intParam(r, "reqId");
            JsonObject order = lessonOrder(server, reqId);
            if (order == null || !order.get("paid").getAsBoolean() || teacher(server, teacherId) == null) {
                return failure(1, "订单不能选课");
            }
            Map<Integer, Choice> mine = choicesOf(r);
            if (mine.containsKey(reqId)) {
                return failure(1, "该订单已选过课");
            }
            List<String> days = new ArrayList<>();
            for (long d : nextDays(server)) {
                days.add(day(d));
            }
            Choice choice = new Choice();
            choice.teacherId = teacherId;
            String chosen = r.param("chooseResult") == null ? "" : r.param("chooseResult");
            for (String part : chosen.split(",")) {
                String[] dayAndSpots = part.split(":");
                if (dayAndSpots.length != 2 || !days.contains(dayAndSpots[0])) {
                    return failure(1, "所选时间不可用");
                }
                for (String spot : dayAndSpots[1].split("@")) {
                    String slot = dayAndSpots[0] + ":" + spot.trim();
                    boolean known = false;
                    for (JsonElement s : lessons(server).getAsJsonArray("timeSpots")) {
                        known |= s.getAsString().equals(spot.trim());
                    }
                    if (!known || taken(teacherId, slot) || choice.slots.contains(slot)) {
                        return failure(1, "所选时间已被占用");
                    }
                    choice.slots.add(slot);
                }
            }
            if (choice.slots.size() != order.get("lessonCount").getAsInt()) {
                return failure(1, "应选课程" + order.get("lessonCount").getAsInt() + "节");
            }
            mine.put(reqId, choice);
            return failure(0, "提交成功");
        });
        server.route("GET", "/sws/v2/getLessonList.action", r -> {
            Map<String, Object> resp = failure(0, "");
            List<Map<String, Object>> classes = new ArrayList<>();
            // type 1 待上课; 2 已完成 (the lessons whose day has passed)
            int type = intParam(r, "type");
            String today = day(System.currentTimeMillis());
            for (Map.Entry<Integer, Choice> e : type == 1 || type == 2 ? choicesOf(r).entrySet()
                    : new java.util.HashSet<Map.Entry<Integer, Choice>>()) {
                JsonObject order = lessonOrder(server, e.getKey());
                JsonObject t = teacher(server, e.getValue().teacherId);
                List<Map<String, Object>> detail = new ArrayList<>();
                int done = 0;
                for (int n = 1; n <= e.getValue().slots.size(); n++) {
                    String slot = e.getValue().slots.get(n - 1);
                    boolean cancelled = e.getValue().cancelled.contains(n);
                    boolean past = !cancelled && slot.substring(0, slot.indexOf(':')).compareTo(today) < 0;
                    done += past ? 1 : 0;
                    if (past != (type == 2)) {
                        continue;
                    }
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("lessonDate", slot.substring(0, slot.indexOf(':')));
                    d.put("timeSpotId", Integer.parseInt(slot.substring(slot.indexOf(':') + 1)));
                    d.put("lessonId", e.getKey() * 100 + n);
                    // 2 待上课 (可取消、修改); 1 已取消; 0 已上完 (isFeedback: 1 once rated);
                    // 5 已上完 but the teacher missed it (可申诉); 6 申诉中
                    int missed = !past || !e.getValue().missed.contains(n) ? 0 : e.getValue().appealed.contains(n) ? 6 : 5;
                    d.put("status", missed > 0 ? missed : past ? 0 : cancelled ? 1 : 2);
                    d.put("isFeedback", e.getValue().opinions.containsKey(e.getKey() * 100 + n) ? 1 : 0);
                    if (cancelled) {
                        d.putAll(cancelComment());
                    }
                    d.put("classType", 1);
                    d.put("schoolId", t.get("schoolId").getAsInt());
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(slot.substring(0, slot.indexOf(':'))));
                    d.put("dayOfWeek", c.get(java.util.Calendar.DAY_OF_WEEK));
                    detail.add(d);
                }
                if (detail.isEmpty()) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("teacherId", t.get("teacherId").getAsInt());
                item.put("nickName", t.get("nickName").getAsString());
                item.put("phone", t.get("phone").getAsString());
                item.put("classType", 1);
                item.put("subject", order.get("subject").getAsInt());
                item.put("productName", order.get("productName").getAsString());
                item.put("lessonCount", order.get("lessonCount").getAsInt());
                item.put("alreadyCount", done);
                item.put("notCount", order.get("lessonCount").getAsInt() - done);
                item.put("startDate", detail.get(0).get("lessonDate"));
                item.put("endDate", detail.get(detail.size() - 1).get("lessonDate"));
                item.put("detailList", detail);
                classes.add(item);
            }
            resp.put("result", classes);
            return resp;
        });
        // 课后评价: lessonId = reqId * 100 + 课次
        server.route("GET", "/sws/getFeedbackDetail.action", r -> {
            int lessonId = intParam(r, "lessonId");
            Choice choice = choicesOf(r).get(lessonId / 100);
            if (choice == null || lessonId % 100 < 1 || lessonId % 100 > choice.slots.size()) {
                return failure(1, "没有这节课");
            }
            JsonObject t = teacher(server, choice.teacherId).deepCopy();
            t.remove("phone");
            Integer opinion = choice.opinions.get(lessonId);
            t.addProperty("myOpinion", opinion == null ? 0 : opinion);
            Map<String, Object> resp = failure(0, "");
            resp.put("result", t);
            return resp;
        });
        server.route("POST", "/sws/submitFeedback.action", r -> {
            int lessonId = intParam(r, "lessonId");
            Choice choice = choicesOf(r).get(lessonId / 100);
            int opinion = intParam(r, "myOpinion");
            if (choice == null || lessonId % 100 < 1 || lessonId % 100 > choice.slots.size()) {
                return failure(1, "没有这节课");
            }
            if (opinion != 1 && opinion != 3 && opinion != 5) {
                return failure(1, "请选择评价");
            }
            choice.opinions.put(lessonId, opinion);
            return failure(0, "评价成功");
        });
        // 申诉: a lesson of the user's that the teacher missed, once, and not after rating the teacher
        server.route("POST", "/sws/submitAppeal.action", r -> {
            int lessonId = intParam(r, "lessonId");
            Choice choice = choicesOf(r).get(lessonId / 100);
            if (choice == null || lessonId % 100 < 1 || lessonId % 100 > choice.slots.size()) {
                return failure(1, "没有这节课");
            }
            if (!choice.missed.contains(lessonId % 100)) {
                return failure(1, "这节课不能申诉");
            }
            if (choice.opinions.containsKey(lessonId)) {
                return failure(1, "评价老师后，无法申诉老师缺席");
            }
            if (!choice.appealed.add(lessonId % 100)) {
                return failure(1, "这节课已申诉，请等待老师确认");
            }
            return failure(0, "申诉成功");
        });
        server.route("GET", "/sws/getMySyllabus.action", r -> {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(f.parse(r.param("startDate")));
            List<Map<String, Object>> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                String d = f.format(c.getTime());
                // one entry per time spot; classType 0 is a free cell
                List<Map<String, Object>> detail = new ArrayList<>();
                for (JsonElement spot : lessons(server).getAsJsonArray("timeSpots")) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("timeSpotId", spot.getAsInt());
                    item.put("classType", 0);
                    for (Map.Entry<Integer, Choice> e : choicesOf(r).entrySet()) {
                        int n = e.getValue().slots.indexOf(d + ":" + spot.getAsInt()) + 1;
                        if (n > 0 && !e.getValue().cancelled.contains(n)) {
                            JsonObject order = lessonOrder(server, e.getKey());
                            JsonObject t = teacher(server, e.getValue().teacherId);
                            item.put("status", 0);
                            item.put("subject", order.get("subject").getAsInt());
                            item.put("productName", order.get("productName").getAsString());
                            item.put("classType", 1);
                            item.put("nickName", t.get("nickName").getAsString());
                            item.put("phone", t.get("phone").getAsString());
                        }
                    }
                    detail.add(item);
                }
                Map<String, Object> dayItem = new LinkedHashMap<>();
                dayItem.put("lessonDate", d);
                dayItem.put("dayOfWeek", c.get(java.util.Calendar.DAY_OF_WEEK));
                dayItem.put("detailList", detail);
                week.add(dayItem);
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            Map<String, Object> resp = failure(0, "");
            resp.put("result", week);
            return resp;
        });
    }

    // ---- the shop library's payment processors: merchant settings and WeChat prepay ----

    /** The key that the shop library's SecurityHelper decrypts the merchant settings with. */
    private static final byte[] SETTINGS_KEY = "jalrodexPay2016!".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    private String merchantKey;

    private static String encrypt(String plain) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(SETTINGS_KEY, "AES"));
        return java.util.Base64.getEncoder().encodeToString(
                cipher.doFinal(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** Alipay merchant settings, encrypted; the private key is made once per server. */
    private synchronized Map<String, Object> alipaySettings(StubServer server) throws Exception {
        // The RSA private key is generated here at 1024 bits on the first call, not taken from a
        // merchant key pair registered with Alipay, so anything signed with it would not verify at
        // Alipay. Each server run makes a new key, and every later call reuses it.
        if (merchantKey == null) {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            merchantKey = java.util.Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        }
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("partnerId", encrypt("2088000000000001"));
        settings.put("seller", encrypt("stand-in-seller"));
        settings.put("rsaPrivateKey", encrypt(merchantKey));
        settings.put("notifyUrl", encrypt(server.baseUrl() + "/alipay/notify"));
        return settings;
    }

    /**
     * The same fixed ids and "unsigned" signature as the WeChat reply of /mall/pay/wx/app. The
     * prepayid comes from the order number rather than from WeChat, and the nonce is the order
     * number itself rather than a random string.
     */
    private static Map<String, Object> wechatPrepay(String orderNum) {
        Map<String, Object> prepay = new LinkedHashMap<>();
        prepay.put("appid", "stand-in-app");
        prepay.put("partnerid", "stand-in-partner");
        prepay.put("prepayid", "prepay-" + orderNum);
        prepay.put("noncestr", orderNum);
        prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        prepay.put("sign", "unsigned");
        return prepay;
    }

    private void registerProcessorKeys(StubServer server) {
        server.route("POST", "/alipay/getAliPayInfo.action", r -> {
            Map<String, Object> resp = failure(0, "");
            resp.putAll(alipaySettings(server));
            return resp;
        });
        server.route("POST", "/m_pay/aliPay.action", r -> {
            if (empty(r.param("orderNum"))) {
                return failure(1, "订单号为空");
            }
            Map<String, Object> result = alipaySettings(server);
            result.put("status", 0);
            Map<String, Object> resp = failure(0, "");
            resp.put("result", result);
            return resp;
        });
        StubServer.Handler wx = r -> {
            if (empty(r.param("orderNum"))) {
                return failure(1, "订单号为空");
            }
            Map<String, Object> resp = failure(0, "");
            resp.put("result", wechatPrepay(r.param("orderNum")));
            return resp;
        };
        server.route("POST", "/wxpay/getWxPayInfo.action", wx);
        server.route("POST", "/m_pay/wxPay.action", wx);
    }

    // ---- the older purchase screen (ChooseBuyActivity through RequestPayment) ----

    private void registerLegacyPay(StubServer server) {
        // form: goodid, attrid, totalPrice (元), type ali|wx, userid, planId, ...
        server.route("POST", "/new/app/pay.action", r -> {
            int goodId = intParam(r, "goodid");
            boolean known = good(server, goodId, "goods") != null || good(server, goodId, "wallet") != null;
            for (JsonElement m : data(server).getAsJsonArray("members")) {
                known |= m.getAsJsonObject().get("productId").getAsInt() == goodId;
            }
            BigDecimal price;
            try {
                price = new BigDecimal(r.param("totalPrice").trim());
            } catch (RuntimeException e) {
                price = null;
            }
            if (!known || price == null || price.signum() <= 0) {
                Map<String, Object> resp = failure(1, "下单失败");
                resp.put("result", known ? "订单金额有误" : "商品不存在");
                return resp;
            }
            Order order = new Order();
            order.userId = empty(r.param("userid")) ? String.valueOf(StartRoutes.userIdOf(r)) : r.param("userid");
            order.goodId = goodId;
            order.planId = intParam(r, "planId");     // the plan to open once paid (开通计划)
            order.price = price;
            order.orderId = newOrderNumber();
            orders.put(order.orderId, order);
            if ("wx".equals(r.param("type"))) {
                Map<String, Object> resp = new LinkedHashMap<>(wechatPrepay(order.orderId));
                resp.put("tempstamp", resp.remove("timestamp"));
                resp.put("orderId", order.orderId);
                return resp;
            }
            Map<String, Object> resp = failure(0, "partner=\"stand-in\"&out_trade_no=\"" + order.orderId
                    + "\"&total_fee=\"" + price.toPlainString() + "\"");
            resp.put("result", order.orderId);
            return resp;
        });
        server.route("GET", "/new/app/succesOrNot.action", r -> {
            Order order = r.param("localOrderSn") == null ? null : orders.get(r.param("localOrderSn"));
            return order != null && order.paid ? failure(0, "支付成功") : failure(1, "订单未支付");
        });
        server.route("GET", "/new/app/validate.action", r -> failure(0, ""));
    }
}
