/*
 * Part of the stand-in backend (see BackendServer): the Qiniu-style image upload. A logged-in user
 * gets an upload token (one per user, kept until the store is reset); the upload (POST "/" of the
 * upload host, fields token, key, file) needs a token issued here and stores the file under its
 * key; GET /<key> (the image host, base_url + key) gives the bytes back.
 */
package backend;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class UploadApi {

    /**
     * Where uploaded images are served from (the app's UCConfig.QINIU_UPLOAD).
     */
    static final String BASE_URL = "http://images.trainer.example/";

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.routeForUser("/qiniu/token", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String uid = request.user.get("uid").getAsString();
                JsonObject token = store.find("qiniu_tokens", "uid", uid);
                if (token == null) {
                    token = new JsonObject();
                    token.addProperty("uid", uid);
                    token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                    store.list("qiniu_tokens").add(token);
                }
                JsonObject data = new JsonObject();
                data.add("token", token.get("token"));
                data.addProperty("base_url", BASE_URL);
                return Reply.ok(data);
            }
        });

        // "/" matches every path no other route takes: the upload itself, and the stored images.
        server.route("/", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                if (request.method.equals("POST") && request.path.equals("/")) {
                    return upload(store, request);
                }
                JsonObject file = store.find("qiniu_files", "key", request.path.substring(1));
                if (!request.method.equals("GET") || file == null) {
                    return Reply.status(404);
                }
                String type = URLConnection.guessContentTypeFromName(file.get("key").getAsString());
                return Reply.bytes(type == null ? "application/octet-stream" : type,
                        Base64.getDecoder().decode(file.get("bytes").getAsString()));
            }
        });
    }

    static Reply upload(Store store, Request request) {
        String token = request.param("token");
        String key = request.param("key");
        byte[] bytes = request.files.get("file");
        if (token == null || token.isEmpty() || store.find("qiniu_tokens", "token", token) == null) {
            return error(401, "bad token");
        }
        if (key == null || key.isEmpty() || bytes == null) {
            return error(400, "key and file needed");
        }
        JsonObject file = new JsonObject();
        file.addProperty("key", key);
        file.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
        store.list("qiniu_files").add(file);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        return Reply.json(reply);
    }

    /**
     * Qiniu's error answer: the status with {"error": msg}.
     */
    static Reply error(int status, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("error", msg);
        return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
