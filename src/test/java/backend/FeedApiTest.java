package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertEquals;

public class FeedApiTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
    }

    private ServerClient logIn(String tel) throws Exception {
        return new ServerClient(server).logIn(tel);
    }

    private static String ids(JsonObject reply) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement feed : reply.getAsJsonArray("data")) {
            ids.append(ids.length() == 0 ? "" : ",").append(feed.getAsJsonObject().get("feedId").getAsInt());
        }
        return ids.toString();
    }

    @Test
    public void feedPagesGoOnBelowTheCursorNewestFirst() throws Exception {
        assertEquals(-1001, code(new ServerClient(server).call("GET", "/feed/v2?lastAt=9999999999")));
        ServerClient client = logIn("13800000002");
        JsonObject first = client.call("GET", "/feed/v2?lastAt=9999999999");
        assertEquals("7,6,5,4,3", ids(first));
        JsonArray data = first.getAsJsonArray("data");
        long lastAt = data.get(data.size() - 1).getAsJsonObject().get("updatedAt").getAsLong();
        assertEquals("2,1", ids(client.call("GET", "/feed/v2?lastAt=" + lastAt)));
        assertEquals("", ids(client.call("GET", "/feed/v2?lastAt=1457000000")));
        assertEquals("7,3", ids(client.call("GET", "/feed/diet?lastAt=9999999999")));
    }

    @Test
    public void aUserLikesAFeedOnceAndUnlikesOnlyHisOwnLike() throws Exception {
        ServerClient xiaohong = logIn("13800000002");
        ServerClient xiaoming = logIn("13800000001");
        assertEquals(0, code(xiaohong.call("POST", "/like/5")));
        assertEquals(-1, code(xiaohong.call("POST", "/like/5")));
        JsonObject feed = xiaohong.call("GET", "/feed/5").getAsJsonObject("data");
        assertEquals(1, feed.get("likeCount").getAsInt());
        assertEquals(1, feed.get("isLiked").getAsInt());
        assertEquals(0, xiaoming.call("GET", "/feed/5").getAsJsonObject("data").get("isLiked").getAsInt());
        assertEquals("小红", xiaoming.call("GET", "/like?feedId=5&lastAt=9999999999").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("name").getAsString());

        assertEquals(-1, code(xiaoming.call("DELETE", "/like/5")));
        assertEquals(0, code(xiaohong.call("DELETE", "/like/5")));
        assertEquals(0, xiaohong.call("GET", "/feed/5").getAsJsonObject("data").get("likeCount").getAsInt());
        assertEquals(-1, code(xiaohong.call("POST", "/like/99")));
    }
}
