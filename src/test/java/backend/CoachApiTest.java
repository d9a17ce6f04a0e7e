package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertEquals;

public class CoachApiTest {

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
    }

    @Test
    public void aUserWithoutTheServiceHasNoCoachAndUsersAreLookedUpInOrder() throws Exception {
        client.logIn("13800000001");
        assertEquals(0, client.call("GET", "/coach/my").getAsJsonArray("data").size());

        JsonArray users = client.call("GET", "/coach/user/2,999,100").getAsJsonArray("data");
        assertEquals(2, users.size());
        assertEquals("小红", users.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("李教练", users.get(1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void onlyATokenTheServerIssuedConnects() throws Exception {
        assertEquals(-1001, code(client.call("GET", "/rongCloud/token")));
        client.logIn("13800000002");
        String token = client.call("GET", "/rongCloud/token").getAsJsonObject("data").get("ryToken").getAsString();

        JsonObject connect = client.call("GET", "/rongCloud/connect", "token", token);
        assertEquals("2", connect.getAsJsonObject("data").get("userId").getAsString());
        assertEquals(-1, code(client.call("GET", "/rongCloud/connect", "token", "1" + token.substring(1))));
    }
}
