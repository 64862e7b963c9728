/*
 * Part of the server stand-in (see StubServer): the paths that the shop part of the app calls —
 * goods, coupons, orders (kept; they stay unpaid unless paid from the wallet or worth zero), the
 * wallet (balance, recharge packages, charge history, payment password) and member products.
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

    void register(StubServer server) {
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
            resp.put("appid", "stand-in-app");
            resp.put("partnerid", "stand-in-partner");
            resp.put("prepayid", "prepay-" + order.orderId);
            resp.put("noncestr", order.orderId);
            resp.put("tempstamp", String.valueOf(System.currentTimeMillis() / 1000));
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

        // 会员商品
        server.route("GET", "/android/memberList.action", r -> result(data(server).get("members")));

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
}
