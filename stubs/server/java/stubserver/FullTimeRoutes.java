/*
 * Part of the server stand-in (see StubServer): the shop home's full-time line (全日制课程, the app's
 * FullTimeProductServiceContract): the courses of each kind (online, face-to-face), the practice
 * modules that a course needs and their unlock products, the order amount with its discount, the
 * course and module orders (kept per user, unpaid unless a test's own call pays one: orderPaid),
 * their list and detail, the cancel of an unpaid order, the pay check and the refund of a paid
 * course order (once an order).
 * Content comes from stubs/server/data/shop/full_time.json. A course needs the module of its
 * category (none when no module has it); the module is unlocked once its unlock order is paid.
 */
package stubserver;

import static stubserver.BaofenRoutes.fail;
import static stubserver.BaofenRoutes.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FullTimeRoutes {

    /** Product type of the module-unlock products and their orders. */
    static final int UNLOCK_MODULE = 26;

    private static FullTimeRoutes instance;
    private JsonObject data;
    /** The user -> full-time orders (OrderResult maps), oldest first. */
    private final Map<String, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();
    private int nextOrderId = 5000;

    /** Marks an order paid, as Alipay or WeChat would (their stand-ins never do): a test's own call. */
    public static void orderPaid(String orderNum) {
        for (List<Map<String, Object>> mine : instance.orders.values()) {
            for (Map<String, Object> o : mine) {
                if (orderNum.equals(info(o).get("orderNum"))) {
                    info(o).put("orderStatus", 1);
                    info(o).put("orderStatusName", "已支付");
                    info(o).put("paymentDate", String.valueOf(System.currentTimeMillis()));
                }
            }
        }
    }

    void register(StubServer server) {
        instance = this;
        data = new JsonParser().parse(server.store.data("shop/full_time.json")).getAsJsonObject();

        // the courses of a kind (typeId 1 online, 2 face-to-face), each unlocked ("1") when the
        // module that it needs is unlocked or it needs none
        server.route("POST", "/android/ftProdList.action", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("courses")) {
                if (e.getAsJsonObject().get("typeId").getAsInt() == BaofenRoutes.intParam(r, "typeId")) {
                    JsonObject course = e.getAsJsonObject().deepCopy();
                    JsonObject module = module(course.get("category").getAsInt());
                    course.addProperty("unlockStatus", module == null || unlocked(r, module) ? "1" : "0");
                    list.add(course);
                }
            }
            return ok(list);
        });
        server.route("POST", "/android/ftDeblockProdList.action", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("modules")) {
                JsonObject module = e.getAsJsonObject().deepCopy();
                module.addProperty("productTypeId", UNLOCK_MODULE);
                module.addProperty("unlockStatus", unlocked(r, module) ? "1" : "0");
                list.add(module);
            }
            return ok(list);
        });
        // the amount to pay for a total ("1980" or "7660.5"): the data's discount from its threshold on
        server.route("POST", "/android/getAmount.action", r -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.param("amount").trim());
            } catch (RuntimeException e) {
                return fail(1, "订单金额有误");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("privilege", privilege(amount));
            result.put("actualAmount", amount.subtract(privilege(amount)));
            return ok(result);
        });
        server.route("POST", "/android/addOrderFt.action", r -> {
            List<JsonObject> products = new ArrayList<>();
            for (String id : ids(r)) {
                JsonObject course = product("courses", id);
                if (course == null) {
                    return fail(1, "课程不存在: " + id);
                }
                JsonObject module = module(course.get("category").getAsInt());
                if (module != null && !unlocked(r, module)) {
                    return fail(1, "请先解锁" + module.get("name").getAsString());
                }
                products.add(course);
            }
            return place(r, products, products.isEmpty() ? 0 : products.get(0).get("productTypeId").getAsInt());
        });
        server.route("POST", "/android/addOrderDeblockFt.action", r -> {
            List<JsonObject> products = new ArrayList<>();
            for (String id : ids(r)) {
                JsonObject module = product("modules", id);
                if (module == null) {
                    return fail(1, "练习模块不存在: " + id);
                }
                if (unlocked(r, module)) {
                    return fail(1, module.get("name").getAsString() + "已解锁");
                }
                products.add(module);
            }
            return place(r, products, UNLOCK_MODULE);
        });
        server.route("POST", "/android/ftOrderList.action", r -> {
            List<Map<String, Object>> list = new ArrayList<>(ordersOf(r));
            java.util.Collections.reverse(list);
            return ok(list);
        });
        StubServer.Handler detail = r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            return o == null ? fail(1, "订单不存在") : ok(o);
        };
        server.route("POST", "/android/getOrderInfoFt.action", detail);
        // the order detail screen reloads every kind of order here (BaofenRoutes answers its own)
        server.route("POST", "/android/getOrderDeblockByOrderNum.action", detail);
        // 取消订单: an unpaid order is cancelled (3); another part's order is left to that part
        server.route("POST", "/order/delOrder.action", r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            if (o == null) {
                return null;
            }
            if (status(o) != 2) {
                return fail(1, "只能取消待支付的订单");
            }
            info(o).put("orderStatus", 3);
            info(o).put("orderStatusName", "已取消");
            return fail(0, "订单已取消");
        });
        // a module order may be paid while it is unpaid
        server.route("POST", "/android/checkPayFt.action", r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            if (o == null) {
                return fail(1, "订单不存在");
            }
            return status(o) == 2 ? fail(0, "") : fail(1, status(o) == 1 ? "订单已支付" : "订单已取消");
        });
        // the refund of a paid order's line, once an order: the line's share of what was paid
        server.route("POST", "/android/refundOrderFt.action", r -> {
            Map<String, Object> o = order(r, r.param("orderNum"));
            if (o == null) {
                return fail(1, "订单不存在");
            }
            if (status(o) != 1) {
                return fail(1, "订单未支付，不能申请退款");
            }
            Map<String, Object> line = null;
            for (Map<String, Object> l : lines(o)) {
                if (Integer.valueOf(1).equals(l.get("refundStatus"))) {
                    return fail(1, "该订单已退款，不能再次申请");
                }
                if (l.get("orderDetailNum").equals(r.param("orderDetailNum"))) {
                    line = l;
                }
            }
            if (line == null) {
                return fail(1, "订单明细不存在");
            }
            line.put("refundStatus", 1);
            line.put("refundStatusName", "已退款");
            line.put("refund", BigDecimal.valueOf((Double) line.get("actualPrice")).setScale(2, RoundingMode.HALF_UP));
            return fail(0, "退款成功");
        });
    }

    /** Keeps an unpaid order of the products, each line priced its share of the discounted amount. */
    private Map<String, Object> place(StubServer.Request r, List<JsonObject> products, int productTypeId) {
        if (StartRoutes.userOf(r) == null) {
            return fail(1, "请先登录");
        }
        if (products.isEmpty()) {
            return fail(1, "未选择产品");
        }
        int orderId;
        synchronized (this) {
            orderId = ++nextOrderId;
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject p : products) {
            amount = amount.add(p.get("price").getAsBigDecimal());
        }
        BigDecimal actual = amount.subtract(privilege(amount));
        List<Map<String, Object>> lines = new ArrayList<>();
        String names = "";
        for (JsonObject p : products) {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", orderId * 10 + lines.size() + 1);
            line.put("orderDetailNum", "FT" + orderId + "-" + (lines.size() + 1));
            line.put("orderId", orderId);
            line.put("productId", p.get("id").getAsInt());
            line.put("productName", p.get("name").getAsString());
            line.put("category", p.get("category").getAsInt());
            line.put("price", p.get("price").getAsBigDecimal());
            line.put("actualPrice", p.get("price").getAsBigDecimal().multiply(actual)
                    .divide(amount, 2, RoundingMode.HALF_UP).doubleValue());
            line.put("buyCount", 1);
            line.put("refundStatus", 0);
            line.put("refund", BigDecimal.ZERO);
            lines.add(line);
            names += (names.isEmpty() ? "" : ",") + p.get("name").getAsString();
        }
        Map<String, Object> info = BaofenRoutes.orderInfo(orderId, "FT" + orderId, names, false, amount, actual,
                String.valueOf(System.currentTimeMillis()), productTypeId, StartRoutes.userIdOf(r));
        info.put("privilege", privilege(amount).intValue());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderInfo", info);
        order.put("list", lines);
        order.put("moduleId", 0);
        order.put("couponList", new ArrayList<>());
        ordersOf(r).add(order);
        return ok(order);
    }

    private BigDecimal privilege(BigDecimal amount) {
        JsonObject discount = data.getAsJsonObject("discount");
        return amount.compareTo(discount.get("from").getAsBigDecimal()) >= 0
                ? discount.get("privilege").getAsBigDecimal() : BigDecimal.ZERO;
    }

    /** Whether a paid module order of the user holds the module. */
    private boolean unlocked(StubServer.Request r, JsonObject module) {
        for (Map<String, Object> o : ordersOf(r)) {
            if (status(o) == 1 && Integer.valueOf(UNLOCK_MODULE).equals(info(o).get("productTypeId"))) {
                for (Map<String, Object> line : lines(o)) {
                    if (line.get("productId").equals(module.get("id").getAsInt())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private JsonObject module(int category) {
        for (JsonElement e : data.getAsJsonArray("modules")) {
            if (e.getAsJsonObject().get("category").getAsInt() == category) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject product(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product ids of an order form: "2801,2803". */
    private static List<String> ids(StubServer.Request r) {
        List<String> ids = new ArrayList<>();
        for (String id : (r.param("productId") == null ? "" : r.param("productId")).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private List<Map<String, Object>> ordersOf(StubServer.Request r) {
        return orders.computeIfAbsent(BaofenRoutes.who(r), k -> new CopyOnWriteArrayList<>());
    }

    private Map<String, Object> order(StubServer.Request r, String orderNum) {
        for (Map<String, Object> o : ordersOf(r)) {
            if (info(o).get("orderNum").equals(orderNum)) {
                return o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> info(Map<String, Object> o) {
        return (Map<String, Object>) o.get("orderInfo");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("list");
    }

    private static int status(Map<String, Object> o) {
        return (Integer) info(o).get("orderStatus");
    }
}
