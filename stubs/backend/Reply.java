/*
 * Part of the stand-in backend (see BackendServer): one answer, mostly the JSON envelope
 * {"code", "msg", "data"} the app's models read.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Reply {

    private static final Gson GSON = new Gson();

    public final int status;
    public final String contentType;
    public final byte[] body;
    final Map<String, List<String>> headers = new HashMap<>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply status(int status) {
        return new Reply(status, "text/plain", new byte[0]);
    }

    public static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /**
     * Code 0 with the data (a JsonElement, or any object Gson can write; null leaves data out).
     */
    public static Reply ok(Object data) {
        return envelope(0, "ok", data);
    }

    public static Reply fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply envelope(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return json(json);
    }

    /**
     * The session cookie goes to every host of the app (all under .example).
     */
    public Reply withSession(String token) {
        List<String> cookies = new ArrayList<>();
        cookies.add(Store.SESSION_COOKIE + "=" + token + "; Domain=.example; Path=/");
        headers.put("Set-Cookie", cookies);
        return this;
    }
}
