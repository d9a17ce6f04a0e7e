package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: calls the stand-in backend directly (no app), as one session.
 */
public class ServerClient {

    private final BackendServer server;
    private String cookie;

    public ServerClient(BackendServer server) {
        this.server = server;
    }

    /**
     * method "GET"/"POST"/"DELETE"; form as name, value, name, value ...
     */
    public JsonObject call(String method, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        String url = "http://127.0.0.1:" + server.port() + path;
        if (!method.equals("POST") && body.length() > 0) {
            url += (path.contains("?") ? "&" : "?") + body;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            cookie = setCookie.split(";")[0];
        }
        return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Logs this session in as the seed user with that phone (password 123456).
     */
    public ServerClient logIn(String tel) throws Exception {
        call("POST", "/user/login", "tel", tel, "password", "7c4a8d09ca3762af61e59520943dc26494f8941b");
        return this;
    }

    public static int code(JsonObject reply) {
        return reply.get("code").getAsInt();
    }
}
