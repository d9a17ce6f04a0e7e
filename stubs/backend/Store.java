/*
 * Part of the stand-in backend (see BackendServer): the in-memory data, seeded from
 * stubs/backend/seed.json (users, plans, coaches, feeds, products ...), with the login sessions
 * and the SMS codes issued. reset() brings back the seed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    public static final String SESSION_COOKIE = "session";

    private static final Path SEED = Paths.get("stubs", "backend", "seed.json");

    private JsonObject data;
    private final Map<String, String> sessions = new HashMap<>();
    /**
     * SMS codes issued, by purpose ("register", "reset") and phone.
     */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    Store() {
        reset();
    }

    public synchronized void reset() {
        try (Reader reader = new InputStreamReader(Files.newInputStream(SEED), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED.toAbsolutePath(), e);
        }
        sessions.clear();
        codes.clear();
    }

    /**
     * A list of the data, e.g. "users"; made empty when the seed has none.
     */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * One more than the largest numeric "id" of the list.
     */
    public synchronized int nextId(String list) {
        int max = 0;
        for (JsonElement element : list(list)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    public synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("uid").getAsString());
        return token;
    }

    public synchronized JsonObject sessionUser(String token) {
        String uid = token == null ? null : sessions.get(token);
        return uid == null ? null : find("users", "uid", uid);
    }

    /**
     * Issues a six-digit code; there is no SMS gateway, so it goes to the log.
     */
    public synchronized String issueCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        System.out.println("[backend] SMS " + purpose + " code for " + phone + ": " + code);
        return code;
    }

    /**
     * True once for the code last issued for that phone; the code is then used up.
     */
    public synchronized boolean useCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code != null && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    public synchronized String lastCode(String purpose, String phone) {
        return codes.get(purpose + ":" + phone);
    }
}
