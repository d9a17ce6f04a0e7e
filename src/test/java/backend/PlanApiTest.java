package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertEquals;

public class PlanApiTest {

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
    }

    private void logIn(String tel) throws Exception {
        client.call("POST", "/user/login", "tel", tel, "password", "7c4a8d09ca3762af61e59520943dc26494f8941b");
    }

    /**
     * User 2's plan (燃脂入门: three actions, two actions, rest, two, three) begun that many days ago.
     */
    private JsonObject planBegan(int daysAgo) {
        JsonObject plan = server.store.find("user_plans", "uid", "2");
        plan.addProperty("start_date", LocalDate.now().minusDays(daysAgo).toString());
        return plan;
    }

    private JsonObject status() throws Exception {
        return client.call("GET", "/workout/plan/index");
    }

    @Test
    public void planStatusFollowsTheDayOfTheChosenPlan() throws Exception {
        assertEquals(-1001, code(status()));
        logIn("13800000001");
        assertEquals(-242, code(status()));

        logIn("13800000002");
        assertEquals(-243, code(status()));
        planBegan(-1);
        assertEquals(-243, code(status()));

        planBegan(0);
        JsonObject data = status().getAsJsonObject("data");
        assertEquals("燃脂入门", data.get("planName").getAsString());
        assertEquals(1, data.get("currDay").getAsInt());
        assertEquals(4, data.get("remainDay").getAsInt());
        assertEquals(0, data.get("workout_type").getAsInt());
        assertEquals(3, data.get("action_count").getAsInt());
        assertEquals(40 + 15 + 30 + 20 + 30 + 15, data.get("duration").getAsInt());

        planBegan(2);
        assertEquals(1, status().getAsJsonObject("data").get("workout_type").getAsInt());
        planBegan(3).getAsJsonArray("holidays").add(LocalDate.now().toString());
        data = status().getAsJsonObject("data");
        assertEquals(2, data.get("workout_type").getAsInt());
        assertEquals(0, data.get("action_count").getAsInt());
    }

    @Test
    public void planListKeepsTheRecommendedPlanApartAndTheOthersByCategory() throws Exception {
        JsonObject data = client.call("GET", "/starplan/listv1").getAsJsonObject("data");
        assertEquals(4, data.getAsJsonObject("tuijian").get("star_plan_id").getAsInt());
        JsonArray list = data.getAsJsonArray("list");
        assertEquals(2, list.size());
        assertEquals("减脂", list.get(0).getAsJsonObject().get("category").getAsString());
        assertEquals(2, list.get(0).getAsJsonObject().getAsJsonArray("list").size());
        assertEquals("塑形", list.get(1).getAsJsonObject().get("category").getAsString());
    }

    @Test
    public void coachGuideShowsTheChatOnceTheServiceIsBought() throws Exception {
        logIn("13800000001");
        assertEquals(0, client.call("GET", "/coach/guide").getAsJsonObject("data").get("show").getAsInt());
        server.store.find("users", "uid", "1").addProperty("coach_service", 1);
        assertEquals(1, client.call("GET", "/coach/guide").getAsJsonObject("data").get("show").getAsInt());
    }
}
