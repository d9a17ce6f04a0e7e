/*
 * Part of the stand-in backend (see BackendServer): orders for the coach service and for the money
 * mall, paying mall orders with points, and withdrawing points.
 *
 * Data (seed.json):
 *   pay_products  [{id, name, desc, price (yuan)}]
 *   mall_orders   [{id, order_no, uid, name, money (cents), jifen (points it costs), status (0
 *                   unpaid, 1 paid)}]: orders the money mall page made; the app pays them.
 *   pay_orders    [{id, order_no, uid, channel (wxpay, alipay), product_id | mall_order_id,
 *                   total_fee (yuan), status (0 unpaid, 1 paid)}]: orders sent to a billing service.
 *   withdrawals   [{id, uid, type, amount, created_at}]
 *   users[].points {user_a_jifen (points for the mall), withdrawals_jifen (points that can be
 *                   withdrawn), user_jifen (all points: the other two together)}.
 *
 * Endpoints: wxpay/createorder (product_id) and product/wxbuy (order_id, order_no): a WeChat prepay
 * order {appid, noncestr, package, partnerid, timestamp, prepayid, sign}; alipay/createorder
 * (product_id) and product/alibuy (order_id, order_no): the signed Alipay order string as data;
 * product/jifenbuy (order_id, order_no): pays a mall order with user_a_jifen; withdrawals/withdrawals
 * (type, amount): takes amount from withdrawals_jifen and user_jifen, refused beyond
 * withdrawals_jifen. Nothing pays an order here: the billing stand-ins never pay.
 * Prices come from the store, not from the request. A mall order must be the user's (id and number)
 * and unpaid.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PayApi {

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/wxpay/createorder", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                JsonObject product = store.find("pay_products", "id", request.param("product_id"));
                if (product == null) {
                    return Reply.fail(-1, "商品不存在");
                }
                JsonObject order = newOrder(store, request.user, "wxpay", product.get("price").getAsFloat());
                order.add("product_id", product.get("id"));
                return Reply.ok(prepay(order));
            }
        });

        server.routeForUser("/product/wxbuy", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                JsonObject mallOrder = mallOrder(store, request);
                Reply refused = refused(mallOrder);
                if (refused != null) {
                    return refused;
                }
                JsonObject order = newOrder(store, request.user, "wxpay", mallOrder.get("money").getAsInt() / 100f);
                order.add("mall_order_id", mallOrder.get("id"));
                return Reply.ok(prepay(order));
            }
        });

        server.routeForUser("/alipay/createorder", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                JsonObject product = store.find("pay_products", "id", request.param("product_id"));
                if (product == null) {
                    return Reply.fail(-1, "商品不存在");
                }
                JsonObject order = newOrder(store, request.user, "alipay", product.get("price").getAsFloat());
                order.add("product_id", product.get("id"));
                return Reply.ok(aliOrderInfo(order, product.get("name").getAsString(), product.get("desc").getAsString()));
            }
        });

        server.routeForUser("/product/alibuy", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                JsonObject mallOrder = mallOrder(store, request);
                Reply refused = refused(mallOrder);
                if (refused != null) {
                    return refused;
                }
                JsonObject order = newOrder(store, request.user, "alipay", mallOrder.get("money").getAsInt() / 100f);
                order.add("mall_order_id", mallOrder.get("id"));
                String name = mallOrder.get("name").getAsString();
                return Reply.ok(aliOrderInfo(order, name, name));
            }
        });

        server.routeForUser("/product/jifenbuy", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                JsonObject mallOrder = mallOrder(store, request);
                Reply refused = refused(mallOrder);
                if (refused != null) {
                    return refused;
                }
                JsonObject points = request.user.getAsJsonObject("points");
                int cost = mallOrder.get("jifen").getAsInt();
                if (points.get("user_a_jifen").getAsInt() < cost) {
                    return Reply.fail(-4, "积分不足");
                }
                take(points, "user_a_jifen", cost);
                mallOrder.addProperty("status", 1);
                return Reply.ok(points);
            }
        });

        server.routeForUser("/withdrawals/withdrawals", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                int amount = request.intParam("amount", 0);
                JsonObject points = request.user.getAsJsonObject("points");
                if (amount <= 0) {
                    return Reply.fail(-1, "提现积分有误");
                }
                if (points.get("withdrawals_jifen").getAsInt() < amount) {
                    return Reply.fail(-2, "可提现积分不足");
                }
                take(points, "withdrawals_jifen", amount);
                JsonObject withdrawal = new JsonObject();
                withdrawal.addProperty("id", store.nextId("withdrawals"));
                withdrawal.add("uid", request.user.get("uid"));
                withdrawal.addProperty("type", request.intParam("type", 1));
                withdrawal.addProperty("amount", amount);
                withdrawal.addProperty("created_at", AccountApi.now());
                store.list("withdrawals").add(withdrawal);
                return Reply.ok(points);
            }
        });
    }

    /**
     * The user's mall order of that id and number, or null.
     */
    private static JsonObject mallOrder(Store store, Request request) {
        JsonObject mallOrder = store.find("mall_orders", "id", request.param("order_id"));
        if (mallOrder == null || !mallOrder.get("order_no").getAsString().equals(request.param("order_no"))
                || !mallOrder.get("uid").getAsString().equals(request.user.get("uid").getAsString())) {
            return null;
        }
        return mallOrder;
    }

    /**
     * Why that mall order cannot be paid: none found, or paid already; null when it can.
     */
    private static Reply refused(JsonObject mallOrder) {
        if (mallOrder == null) {
            return Reply.fail(-1, "订单不存在");
        }
        if (mallOrder.get("status").getAsInt() != 0) {
            return Reply.fail(-3, "订单已支付");
        }
        return null;
    }

    private static JsonObject newOrder(Store store, JsonObject user, String channel, float totalFee) {
        JsonObject order = new JsonObject();
        int id = store.nextId("pay_orders");
        order.addProperty("id", id);
        order.addProperty("order_no", String.format("P%08d", id));
        order.add("uid", user.get("uid"));
        order.addProperty("channel", channel);
        order.addProperty("total_fee", totalFee);
        order.addProperty("status", 0);
        store.list("pay_orders").add(order);
        return order;
    }

    /**
     * What WeChat's app pay needs, signed as WeChat does (md5 of the sorted fields and the key).
     */
    private static JsonObject prepay(JsonObject order) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", "wx00000000standin");
        fields.put("partnerid", "1000000000");
        fields.put("prepayid", "wx" + order.get("order_no").getAsString());
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        signed.append("key=standin");
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            data.addProperty(field.getKey(), field.getValue());
        }
        data.addProperty("sign", hex("MD5", signed.toString()).toUpperCase());
        return data;
    }

    /**
     * The order string Alipay's PayTask takes, with a stand-in signature (sha1 of the rest).
     */
    private static String aliOrderInfo(JsonObject order, String subject, String body) throws Exception {
        String info = "partner=\"2088000000000000\"&seller_id=\"pay@service.example\""
                + "&out_trade_no=\"" + order.get("order_no").getAsString() + "\""
                + "&subject=\"" + subject + "\"&body=\"" + body + "\""
                + "&total_fee=\"" + String.format("%.2f", order.get("total_fee").getAsFloat()) + "\""
                + "&notify_url=\"https://pay.service.example/pay/notify\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return info + "&sign=\"" + hex("SHA-1", info) + "\"&sign_type=\"RSA\"";
    }

    private static void take(JsonObject points, String field, int amount) {
        points.addProperty(field, points.get(field).getAsInt() - amount);
        points.addProperty("user_jifen", points.get("user_jifen").getAsInt() - amount);
    }

    static String hex(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }
}
