package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertEquals;

public class WorkoutApiTest {

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
        client.call("POST", "/user/login", "tel", "13800000002", "password", "7c4a8d09ca3762af61e59520943dc26494f8941b");
    }

    /**
     * User 2's plan begun yesterday: today is day 2, tomorrow the rest day.
     */
    @Test
    public void onlyATrainingDayOfThePlanIsDoneAndOnce() throws Exception {
        server.store.find("user_plans", "uid", "2").addProperty("start_date", LocalDate.now().minusDays(1).toString());
        assertEquals(-243, code(client.call("POST", "/workout/done", "day", LocalDate.now().plusDays(1).toString())));
        client.call("POST", "/workout/done", "day", LocalDate.now().toString());
        JsonObject done = client.call("POST", "/workout/done", "day", LocalDate.now().toString());
        assertEquals(2, done.getAsJsonObject("data").get("check_days").getAsInt());
    }

    @Test
    public void aRecordSentTwiceIsStoredOnce() throws Exception {
        String records = "[{\"id\":7,\"uid\":2,\"times\":20,\"opId\":1,\"startAt\":1000,\"endAt\":41000,\"day\":\"2016-03-02\"}]";
        client.call("POST", "/workout/record", "records", records);
        JsonObject reply = client.call("POST", "/workout/record", "records", records);
        assertEquals(1, reply.getAsJsonObject("data").get("count").getAsInt());
        assertEquals(-1, code(client.call("POST", "/workout/record", "records", "{}")));
    }
}
