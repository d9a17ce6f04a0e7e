package backend;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayApiTest {

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
    }

    private JsonObject points(String uid) {
        return server.store.find("users", "uid", uid).getAsJsonObject("points");
    }

    @Test
    public void ordersNeedAKnownProductOrTheUsersUnpaidMallOrder() throws Exception {
        assertEquals(-1001, code(client.call("POST", "/wxpay/createorder", "product_id", "1")));
        client.logIn("13800000001");
        assertEquals(-1, code(client.call("POST", "/wxpay/createorder", "product_id", "9")));
        assertEquals("Sign=WXPay", client.call("POST", "/wxpay/createorder", "product_id", "1")
                .getAsJsonObject("data").get("package").getAsString());
        assertEquals(-1, code(client.call("POST", "/product/wxbuy", "order_id", "1", "order_no", "M201603010001")));

        client.logIn("13800000002");
        assertEquals(-1, code(client.call("POST", "/product/alibuy", "order_id", "1", "order_no", "M0")));
        String orderInfo = client.call("POST", "/product/alibuy", "order_id", "1", "order_no", "M201603010001",
                "total_fee", "0.01").get("data").getAsString();
        assertTrue(orderInfo.contains("&total_fee=\"39.00\""));
        points("2").addProperty("user_a_jifen", 199);
        assertEquals(-4, code(client.call("POST", "/product/jifenbuy", "order_id", "1", "order_no", "M201603010001")));
        points("2").addProperty("user_a_jifen", 300);
        assertEquals(0, code(client.call("POST", "/product/jifenbuy", "order_id", "1", "order_no", "M201603010001")));
        assertEquals(100, points("2").get("user_a_jifen").getAsInt());
        assertEquals(1300, points("2").get("user_jifen").getAsInt());
        assertEquals(-3, code(client.call("POST", "/product/wxbuy", "order_id", "1", "order_no", "M201603010001")));
    }

    @Test
    public void aPaidServiceOrderGivesTheCoachServiceOnce() throws Exception {
        client.logIn("13800000001");
        String orderInfo = client.call("POST", "/alipay/createorder", "product_id", "1").get("data").getAsString();
        String orderNo = orderInfo.replaceAll(".*out_trade_no=\"([^\"]*)\".*", "$1");
        assertTrue(orderInfo.contains("&total_fee=\"199.00\""));
        assertEquals(0, code(client.call("POST", "/pay/notify", "out_trade_no", orderNo)));
        assertEquals(1, server.store.find("users", "uid", "1").get("coach_service").getAsInt());
        assertEquals(-3, code(client.call("POST", "/pay/notify", "out_trade_no", orderNo)));
    }
}
