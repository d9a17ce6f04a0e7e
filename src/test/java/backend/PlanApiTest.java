package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlanApiTest {

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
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
        client.logIn("13800000001");
        assertEquals(-242, code(status()));

        client.logIn("13800000002");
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
        client.logIn("13800000001");
        assertEquals(0, client.call("GET", "/coach/guide").getAsJsonObject("data").get("show").getAsInt());
        server.store.find("users", "uid", "1").addProperty("coach_service", 1);
        assertEquals(1, client.call("GET", "/coach/guide").getAsJsonObject("data").get("show").getAsInt());
    }

    private static int[] showTypes(JsonObject nav) {
        JsonArray days = nav.getAsJsonArray("data");
        int[] types = new int[days.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = days.get(i).getAsJsonObject().get("showType").getAsInt();
        }
        return types;
    }

    @Test
    public void navMarksEachDayFromTheStartDate() throws Exception {
        client.logIn("13800000002");
        JsonObject plan = planBegan(1);
        plan.getAsJsonArray("holidays").add(LocalDate.now().plusDays(2).toString());
        assertArrayEquals(new int[] {-2, -2, 1, 2, -3}, showTypes(client.call("GET", "/workout/plan/nav")));
        plan.getAsJsonArray("done").add(LocalDate.now().minusDays(1).toString());
        JsonObject first = client.call("GET", "/workout/plan/nav").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(0, first.get("showType").getAsInt());
        assertEquals(2, first.get("uid").getAsInt());

        JsonObject star = client.call("GET", "/starplan/nav", "starPlanId", "3");
        assertArrayEquals(new int[] {-2, -3, 1}, showTypes(star));
        assertEquals(LocalDate.now().toString(), star.getAsJsonArray("data").get(0).getAsJsonObject().get("day").getAsString());
        assertEquals(9003, star.getAsJsonArray("data").get(0).getAsJsonObject().get("uid").getAsInt());
    }

    private JsonObject day(String uid, LocalDate day) throws Exception {
        return client.call("GET", "/workout/dayv2", "day", day.toString(), "uid", uid);
    }

    @Test
    public void aDayHasTheActionsOfThatUidsPlanByCourse() throws Exception {
        assertEquals(-1001, code(day("9001", LocalDate.now())));
        client.logIn("13800000001");
        JsonObject data = day("9001", LocalDate.now()).getAsJsonObject("data");
        JsonArray courses = data.getAsJsonArray("actions");
        assertEquals("热身", courses.get(0).getAsJsonObject().get("courseName").getAsString());
        JsonObject squat = courses.get(1).getAsJsonObject().getAsJsonArray("courseActions").get(0).getAsJsonObject();
        assertEquals(2, squat.get("action_id").getAsInt());
        assertTrue(squat.get("bpm").getAsString().endsWith("/course-media/beat_100.mp3"));
        assertEquals(3, data.get("action_amount").getAsInt());
        assertEquals(-243, code(day("9001", LocalDate.now().plusDays(2))));
        assertEquals(-243, code(day("9001", LocalDate.now().plusDays(5))));
        assertEquals(-1, code(client.call("GET", "/workout/dayv2", "day", "3月5日", "uid", "9001")));

        assertEquals(1, day("2", LocalDate.of(2016, 3, 2)).getAsJsonObject("data").get("check_days").getAsInt());
        assertEquals(-243, code(day("2", LocalDate.of(2016, 3, 4))));
        assertEquals(-242, code(day("1", LocalDate.now())));
    }

    @Test
    public void choosingAPlanStartsItTodayInPlaceOfTheOldOne() throws Exception {
        client.logIn("13800000002");
        assertEquals(-1, code(client.call("GET", "/starplan/use", "starplanid", "99")));
        assertEquals(0, code(client.call("GET", "/starplan/use", "starplanid", "3")));
        JsonObject data = status().getAsJsonObject("data");
        assertEquals("翘臀养成", data.get("planName").getAsString());
        assertEquals(1, data.get("currDay").getAsInt());
        assertEquals(1, server.store.list("user_plans").size());
    }
}
