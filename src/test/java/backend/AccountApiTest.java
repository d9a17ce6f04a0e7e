package backend;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertEquals;

public class AccountApiTest {

    private static final String SHA1_123456 = "7c4a8d09ca3762af61e59520943dc26494f8941b";

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
    }

    @Test
    public void registerNeedsTheCodeIssuedForThatPhoneOnce() throws Exception {
        client.call("GET", "/user/code", "tel", "13900000002");
        client.call("GET", "/user/code", "tel", "13900000003");
        String otherPhonesCode = server.store.lastCode("register", "13900000003");
        assertEquals(-202, code(client.call("POST", "/user/register",
                "tel", "13900000002", "password", SHA1_123456, "identify_code", otherPhonesCode)));

        String code = server.store.lastCode("register", "13900000002");
        assertEquals(0, code(client.call("POST", "/user/register",
                "tel", "13900000002", "password", SHA1_123456, "identify_code", code)));
        assertEquals(-201, code(client.call("POST", "/user/register",
                "tel", "13900000002", "password", SHA1_123456, "identify_code", code)));
        assertEquals(-1, code(client.call("GET", "/user/code", "tel", "2390000000")));
    }

    @Test
    public void loginChecksTheHashOfARegisteredUser() throws Exception {
        assertEquals(0, code(client.call("POST", "/user/login", "tel", "13800000001", "password", SHA1_123456, "type", "4")));
        assertEquals(-1, code(client.call("POST", "/user/login", "tel", "13800000001", "password", "123456", "type", "4")));
        assertEquals(-1, code(client.call("POST", "/user/login", "tel", "13900000009", "password", SHA1_123456, "type", "4")));
    }

    @Test
    public void resetNeedsItsOwnCodeAndARegisteredPhone() throws Exception {
        assertEquals(-203, code(client.call("GET", "/user/resetCode", "tel", "13900000009")));
        client.call("GET", "/user/code", "tel", "13800000001");
        String registerCode = server.store.lastCode("register", "13800000001");
        assertEquals(-202, code(client.call("POST", "/user/resetPassword",
                "tel", "13800000001", "password", "x", "identify_code", registerCode)));

        client.call("GET", "/user/resetCode", "tel", "13800000001");
        assertEquals(0, code(client.call("POST", "/user/resetPassword",
                "tel", "13800000001", "password", "x", "identify_code", server.store.lastCode("reset", "13800000001"))));
        assertEquals(0, code(client.call("POST", "/user/login", "tel", "13800000001", "password", "x")));
    }

    @Test
    public void profileAndBindingNeedALogin() throws Exception {
        assertEquals(-1001, code(client.call("POST", "/user/update", "name", "a", "head_url", "")));
        client.call("POST", "/user/login", "tel", "13800000001", "password", SHA1_123456);
        assertEquals(0, code(client.call("POST", "/user/update", "name", "a", "head_url", "")));
        assertEquals("a", server.store.find("users", "uid", "1").get("name").getAsString());
    }
}
