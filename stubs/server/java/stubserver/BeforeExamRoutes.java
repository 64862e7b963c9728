/*
 * Part of the server stand-in (see StubServer): the 托福考前班 line of the shop home (product line 1)
 * — its price and exam dates, the check of a chosen date, the phone step's code, the order placed
 * for a date, its offline-pay reservation, its cancel while unpaid, the 考前班 orders of "my
 * courses" with their detail, and the refund of a paid order (asked once, cancelled once).
 * Content comes from stubs/server/data/shop/before_exam.json (the line's product with its gifts, the
 * exam dates as days from today with their seats); the orders are kept here per user, unpaid unless
 * a test's own call pays one (orderPaid).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeforeExamRoutes {

    /** The product type of the line's orders (the app's BeforeExamOrderHandler). */
    private static final int TYPE = 1;
    /** PayActivity offers offline pay (and its reservation) above this amount. */
    private static final BigDecimal OFFLINE_PAY_ABOVE = new BigDecimal("5000.00");

    /** The user -> the 考前班 orders placed, oldest first. */
    private static final Map<Integer, List<Map<String, Object>>> orders = new ConcurrentHashMap<>();
    /** The phone -> the time its last code was sent. */
    private final Map<String, Long> codesSent = new ConcurrentHashMap<>();
    private static int nextOrder = 7000;
    private JsonObject data;

    /** Marks a 考前班 order paid, as Alipay or WeChat would (their stand-ins never do): a test's own call. */
    @SuppressWarnings("unchecked")
    public static void orderPaid(String orderNum) {
        Map<String, Object> order = find(orderNum);
        Map<String, Object> info = (Map<String, Object>) order.get("orderInfo");
        info.put("orderStatus", 1);
        info.put("orderStatusName", "已支付");
        info.put("paymentDate", String.valueOf(System.currentTimeMillis()));
    }

    /** Whether an order number is one of the 考前班 orders kept here (the save-score part leaves them to this part). */
    static boolean knows(String orderNum) {
        return find(orderNum) != null;
    }

    void register(StubServer server) {
        // the line's product, its price and its exam dates (id 1; the other lines are other parts')
        server.route("POST", "/android/v2/prodList.action", r -> {
            if (intParam(r, "id") != TYPE) {
                return null;
            }
            JsonObject product = data(server).getAsJsonObject("product").deepCopy();
            List<Map<String, Object>> exams = new ArrayList<>();
            for (JsonElement e : data(server).getAsJsonArray("exams")) {
                JsonObject exam = e.getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", exam.get("id").getAsInt());
                item.put("examDate", day(inDays(exam, "examInDays")));
                item.put("startDate", day(inDays(exam, "startInDays")));
                item.put("endDate", day(inDays(exam, "endInDays")));
                exams.add(item);
            }
            product.add("examList", StubServer.GSON.toJsonTree(exams));
            return ok(product);
        });
        // a date may be chosen unless it is full or the user already holds an order for it (not cancelled)
        server.route("POST", "/order/checkOrderTf.action", r -> {
            int userId = StartRoutes.userIdOf(r);
            if (userId == 0) {
                return fail(1, "请先登录");
            }
            String refused = refusal(server, userId, intParam(r, "examId"));
            return refused != null ? fail(1, refused) : fail(0, "该考期可以报名");
        });
        // the phone step's code: a signed-in user, a mobile number, once a minute
        server.route("POST", "/order/sendMessage.action", r -> {
            if (StartRoutes.userIdOf(r) == 0) {
                return fail(1, "请先登录");
            }
            String phone = r.param("phone") == null ? "" : r.param("phone").trim();
            if (!phone.matches("1[3-9][0-9]{9}")) {
                return fail(1, "手机号格式不正确");
            }
            Long last = codesSent.get(phone);
            long now = System.currentTimeMillis();
            if (last != null && now - last < 60000L) {
                return fail(1, "验证码已发送，请" + ((60000L - (now - last)) / 1000 + 1) + "秒后再试");
            }
            codesSent.put(phone, now);
            return fail(0, "验证码已发送");
        });
        // id: the line's product, couponId: its gift, examId: the chosen date; kept unpaid
        server.route("POST", "/android/addOrderTf.action", r -> {
            int userId = StartRoutes.userIdOf(r);
            if (userId == 0) {
                return fail(1, "请先登录");
            }
            JsonObject product = data(server).getAsJsonObject("product");
            if (!product.get("id").getAsString().equals(r.param("id"))) {
                return fail(1, "产品不存在");
            }
            JsonObject gift = null;
            for (JsonElement c : product.getAsJsonArray("couponList")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(r.param("couponId"))) {
                    gift = c.getAsJsonObject();
                }
            }
            if (gift == null) {
                return fail(1, "请选择赠送服务");
            }
            JsonObject exam = exam(server, intParam(r, "examId"));
            String refused = refusal(server, userId, intParam(r, "examId"));
            if (refused != null) {
                return fail(1, refused);
            }
            return ok(place(server, userId, product, gift, exam));
        });
        // offline pay: an unpaid order above the online limit is reserved (status 4), once
        server.route("POST", "/order/reserveOrder.action", r -> {
            Map<String, Object> order = mine(r, r.param("orderNum"));
            if (order == null) {
                return null;
            }
            Map<String, Object> info = info(order);
            if ((Integer) info.get("orderStatus") != 2) {
                return fail(1, (Integer) info.get("orderStatus") == 4 ? "该订单已预定" : "只能预定待支付的订单");
            }
            if (((BigDecimal) info.get("actualAmount")).compareTo(OFFLINE_PAY_ABOVE) <= 0) {
                return fail(1, "该订单请在线支付");
            }
            info.put("orderStatus", 4);
            info.put("orderStatusName", "已预定");
            return fail(0, "预定成功");
        });
        // 取消订单: an unpaid order is cancelled (3); its date may then be chosen again
        server.route("POST", "/order/delOrder.action", r -> {
            Map<String, Object> order = mine(r, r.param("orderNum"));
            if (order == null) {
                return null;
            }
            Map<String, Object> info = info(order);
            if ((Integer) info.get("orderStatus") != 2) {
                return fail(1, "只能取消待支付的订单");
            }
            info.put("orderStatus", 3);
            info.put("orderStatusName", "已取消");
            return fail(0, "订单已取消");
        });
        // the 考前班 orders of "my courses", newest first (typeId 1; other types are other parts')
        server.route("POST", "/order/v2/orderList.action", r -> {
            if (intParam(r, "typeId") != TYPE) {
                return null;
            }
            int userId = StartRoutes.userIdOf(r);
            if (userId == 0) {
                return fail(1, "请先登录");
            }
            List<Map<String, Object>> list = new ArrayList<>(ordersOf(userId));
            Collections.reverse(list);
            return ok(list);
        });
        // id: the order number
        server.route("POST", "/order/v2/orderDetail.action", r -> {
            Map<String, Object> order = mine(r, r.param("id"));
            return order == null ? null : ok(order);
        });
        // the 考前班 order list asks whether the payments are settled: the stand-in settles each at once
        server.route("POST", "/order/payStatus.action", r -> fail(0, "支付状态已同步"));
        // refund: a paid order's course, asked once (2 退款中); the check answers the sum to confirm
        server.route("POST", "/order/checkRefund.action", r -> {
            Map<String, Object> order = mine(r, r.param("orderNum"));
            if (order == null) {
                return null;
            }
            Map<String, Object> line = line(order, intParam(r, "detailId"));
            String refused = refundRefusal(order, line);
            return refused != null ? fail(1, refused)
                    : fail(0, "确定申请退款吗？退款金额" + ((BigDecimal) line.get("price")).setScale(2) + "元，审核后原路退回");
        });
        server.route("POST", "/order/refundApply.action", r -> {
            Map<String, Object> order = mine(r, r.param("orderNum"));
            if (order == null) {
                return null;
            }
            Map<String, Object> line = line(order, intParam(r, "detailId"));
            String refused = refundRefusal(order, line);
            if (refused != null) {
                return fail(1, refused);
            }
            line.put("refundStatus", 2);
            line.put("refundStatusName", "退款中");
            line.put("refundNum", "TK" + line.get("orderDetailNum"));
            info(order).put("refundStatus", 2);
            info(order).put("refundStatusName", "退款中");
            return fail(0, "退款申请已提交，请等待审核");
        });
        // 取消退款: a refund asked for and not yet done; the course can't be refunded again (4)
        server.route("POST", "/order/delRefund.action", r -> {
            Map<String, Object> order = mine(r, r.param("orderNum"));
            if (order == null) {
                return null;
            }
            Map<String, Object> line = line(order, intParam(r, "detailId"));
            if (line == null || !(Integer.valueOf(2).equals(line.get("refundStatus")) || Integer.valueOf(3).equals(line.get("refundStatus")))) {
                return fail(1, "没有可取消的退款申请");
            }
            line.put("refundStatus", 4);
            line.put("refundStatusName", "退款申请已取消，不可再次申请");
            info(order).put("refundStatus", 4);
            info(order).put("refundStatusName", "退款申请已取消");
            return fail(0, "退款申请已取消");
        });
        server.page("/web/agreementBefore.action", "shop/agreement_before.html");
        server.page("/web/agreementOrder.action", "shop/agreement_order.html");
    }

    // ---- dates, seats and orders ----

    private synchronized JsonObject data(StubServer server) {
        if (data == null) {
            data = new JsonParser().parse(server.store.data("shop/before_exam.json")).getAsJsonObject();
        }
        return data;
    }

    private JsonObject exam(StubServer server, int examId) {
        for (JsonElement e : data(server).getAsJsonArray("exams")) {
            if (e.getAsJsonObject().get("id").getAsInt() == examId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Why a user may not take an exam date (no such date, full, already held and not cancelled), or null. */
    private String refusal(StubServer server, int userId, int examId) {
        JsonObject exam = exam(server, examId);
        if (exam == null) {
            return "没有该考期";
        }
        for (Map<String, Object> o : ordersOf(userId)) {
            if (examId == (Integer) line(o).get("examId") && (Integer) info(o).get("orderStatus") != 3) {
                return (Integer) info(o).get("orderStatus") == 1 ? "您已购买该考期的考前班"
                        : "您已有该考期的待付款订单，请到我的课程中付款";
            }
        }
        // the seats taken: the data's, and those of the paid orders kept here
        int taken = exam.get("taken").getAsInt();
        for (List<Map<String, Object>> user : orders.values()) {
            for (Map<String, Object> o : user) {
                if (examId == (Integer) line(o).get("examId") && (Integer) info(o).get("orderStatus") == 1) {
                    taken++;
                }
            }
        }
        return taken >= exam.get("seats").getAsInt() ? "该考期名额已满，请选择其他考期" : null;
    }

    private synchronized Map<String, Object> place(StubServer server, int userId, JsonObject product, JsonObject gift, JsonObject exam) {
        int orderId = ++nextOrder;
        BigDecimal price = product.get("price").getAsBigDecimal();
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id", orderId * 10 + 1);
        line.put("orderDetailNum", "KQ" + orderId + "-1");
        line.put("orderId", orderId);
        line.put("productId", product.get("id").getAsInt());
        line.put("productName", product.get("name").getAsString());
        line.put("category", product.get("category").getAsInt());
        line.put("actualPrice", price.doubleValue());
        line.put("price", price);
        line.put("startDate", inDays(exam, "startInDays"));
        line.put("endDate", inDays(exam, "endInDays"));
        line.put("examId", exam.get("id").getAsInt());
        line.put("examDate", inDays(exam, "examInDays"));
        line.put("buyCount", 1);
        line.put("description", product.get("description").getAsString());
        line.put("refundStatus", 0);
        line.put("refundStatusName", "");
        line.put("refund", BigDecimal.ZERO);
        Map<String, Object> info = BaofenRoutes.orderInfo(orderId, "KQ" + orderId, product.get("name").getAsString(), false,
                price, price, String.valueOf(System.currentTimeMillis()), TYPE, userId);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderInfo", info);
        order.put("list", new ArrayList<>(Collections.singletonList(line)));
        order.put("moduleId", 0);
        order.put("couponList", Collections.singletonList(gift));
        order.put("weixin", data(server).get("weixin").getAsString());
        ordersOf(userId).add(order);
        return order;
    }

    /** Why a course of an order may not be refunded (unpaid, no such course, asked before), or null. */
    private static String refundRefusal(Map<String, Object> order, Map<String, Object> line) {
        if ((Integer) info(order).get("orderStatus") != 1) {
            return "订单未支付，不能申请退款";
        }
        if (line == null) {
            return "订单中没有该课程";
        }
        return Integer.valueOf(0).equals(line.get("refundStatus")) ? null : "该课程已申请过退款，不能再次申请";
    }

    private static List<Map<String, Object>> ordersOf(int userId) {
        return orders.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> find(String orderNum) {
        for (List<Map<String, Object>> user : orders.values()) {
            for (Map<String, Object> o : user) {
                if (info(o).get("orderNum").equals(orderNum)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The request's user's order of that number, or null (another part's order, or none). */
    private static Map<String, Object> mine(StubServer.Request r, String orderNum) {
        for (Map<String, Object> o : ordersOf(StartRoutes.userIdOf(r))) {
            if (info(o).get("orderNum").equals(orderNum)) {
                return o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> info(Map<String, Object> order) {
        return (Map<String, Object>) order.get("orderInfo");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> line(Map<String, Object> order) {
        return ((List<Map<String, Object>>) order.get("list")).get(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> line(Map<String, Object> order, int detailId) {
        for (Map<String, Object> line : (List<Map<String, Object>>) order.get("list")) {
            if ((Integer) line.get("id") == detailId) {
                return line;
            }
        }
        return null;
    }

    /** Midnight of today plus the exam's days under that name. */
    private static long inDays(JsonObject exam, String name) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, exam.get(name).getAsInt());
        return c.getTimeInMillis();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static int intParam(StubServer.Request r, String name) {
        try {
            return r.param(name) == null ? 0 : Integer.parseInt(r.param(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> out = fail(0, "");
        out.put("result", result);
        return out;
    }

    private static Map<String, Object> fail(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        return out;
    }
}
