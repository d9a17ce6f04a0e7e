package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static backend.ServerClient.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class QuestionnaireApiTest {

    private BackendServer server;
    private ServerClient client;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.store.reset();
        client = new ServerClient(server);
        client.logIn("13800000001");
    }

    /**
     * Sends the answers of the six pages: sex, height, weight, target, job_type, week_times and the
     * three levels (push-ups, bridges, squats).
     */
    private JsonObject answer(int... values) throws Exception {
        String[] names = {"sex", "height", "weight", "target", "job_type", "week_times", "fwc_level", "qiao_level", "shendun_level"};
        String[] form = new String[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            form[2 * i] = names[i];
            form[2 * i + 1] = String.valueOf(values[i]);
        }
        return client.call("POST", "/wenjuan/dingzhiv1", form);
    }

    private static double[] column(JsonArray report, String field) {
        double[] column = new double[report.size()];
        for (int i = 0; i < column.length; i++) {
            column[i] = report.get(i).getAsJsonObject().get(field).getAsDouble();
        }
        return column;
    }

    @Test
    public void reportComesFromTheAnswersAndComparesWithTheOthersKept() throws Exception {
        assertEquals(-1, code(answer(1, 160, 50, 1, 2, 0, 2, 3)));
        assertEquals(-1, code(answer(1, 160, 50, 1, 2, 0, 2, 3, 7)));
        assertNull(server.store.find("questionnaires", "uid", "1"));

        JsonObject data = answer(1, 160, 50, 1, 2, 0, 2, 3, 1).getAsJsonObject("data");
        JsonArray report = data.getAsJsonArray("report");
        assertArrayEquals(new double[] {3000, 1500, 4500, 500, 5000, 3000, 8000}, column(report, "value"), 0);
        assertEquals(30, report.get(0).getAsJsonObject().get("percent").getAsDouble(), 0);
        assertArrayEquals(new double[] {25, 0, 50, 0, 25, 0, 25}, column(report, "level_percent"), 0);
        JsonArray tips = data.getAsJsonArray("tips");
        assertEquals("身高160cm，体重50kg，BMI 19.5，正常", tips.get(0).getAsString());
        assertEquals("目标马甲线，重点练习平板支撑、开合跳", tips.get(1).getAsString());
        assertEquals("你几乎不运动，计划每周练3天", tips.get(2).getAsString());
        assertEquals("最需要加强的是心肺耐力", tips.get(3).getAsString());

        // Sent again: the new answers replace his old ones, which are no longer compared with.
        data = answer(2, 180, 100, 8, 4, 7, 4, 4, 4).getAsJsonObject("data");
        report = data.getAsJsonArray("report");
        assertArrayEquals(new double[] {6000, 6000, 6000, 9500, 6000, 6000, 2000}, column(report, "value"), 0);
        assertEquals(75, report.get(3).getAsJsonObject().get("level_percent").getAsDouble(), 0);
        assertEquals("身高180cm，体重100kg，BMI 30.9，肥胖", data.getAsJsonArray("tips").get(0).getAsString());
        assertEquals("你每周运动7次，计划每周练6天", data.getAsJsonArray("tips").get(2).getAsString());
        assertEquals(5, server.store.list("questionnaires").size());
        assertEquals(100, server.store.find("questionnaires", "uid", "1").get("weight").getAsInt());
    }

    private static boolean[] restDays(JsonObject plan) {
        JsonArray days = plan.getAsJsonArray("days");
        boolean[] rest = new boolean[days.size()];
        for (int i = 0; i < rest.length; i++) {
            rest[i] = days.get(i).getAsJsonObject().has("rest");
        }
        return rest;
    }

    @Test
    public void sevenDayPlanIsBuiltFromTheAnswersAndBecomesOnlyHisPlan() throws Exception {
        assertEquals(-1, code(client.call("GET", "/autoplan/plan7day")));
        answer(1, 165, 55, 2, 1, 3, 2, 2, 2);
        int id = client.call("GET", "/autoplan/plan7day").getAsJsonObject("data").get("star_plan_id").getAsInt();
        JsonObject plan = server.store.find("star_plans", "id", String.valueOf(id));
        assertEquals("1", plan.get("owner").getAsString());
        assertArrayEquals(new boolean[] {false, true, false, true, false, true, true}, restDays(plan));
        JsonObject goal = plan.getAsJsonArray("days").get(0).getAsJsonObject().getAsJsonArray("courses").get(1).getAsJsonObject();
        assertEquals("翘臀", goal.get("name").getAsString());

        JsonObject status = client.call("GET", "/workout/plan/index").getAsJsonObject("data");
        assertEquals("7日定制·翘臀", status.get("planName").getAsString());
        assertEquals(3, status.get("action_count").getAsInt());
        assertEquals(2, client.call("GET", "/starplan/listv1").getAsJsonObject("data").getAsJsonArray("list").size());

        answer(1, 165, 55, 2, 1, 6, 2, 2, 2);
        assertEquals(id, client.call("GET", "/autoplan/plan7day").getAsJsonObject("data").get("star_plan_id").getAsInt());
        assertArrayEquals(new boolean[] {false, false, false, false, false, false, true}, restDays(plan));
        assertEquals(5, server.store.list("star_plans").size());
    }
}
