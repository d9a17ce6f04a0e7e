/*
 * Part of the stand-in backend (see BackendServer): the user centre. SMS codes for register and
 * reset, register, phone and WeChat login (sha1 password / unionid), reset password, profile update,
 * phone and WeChat binding. users[].bind is 1 once the account's other sign-in is bound: WeChat for
 * a phone account, a phone for a WeChat account.
 */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountApi {

    /**
     * The avatar of a user who has not picked one: a plain placeholder in course-media.
     */
    static final String AVATAR = "http://media.trainer.example/course-media/avatar.png";

    static void register(final BackendServer server) {
        final Store store = server.store;

        server.route("/user/code", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String tel = request.param("tel");
                if (!isPhone(tel)) {
                    return Reply.fail(-1, "手机号格式不正确");
                }
                store.issueCode("register", tel);
                return Reply.fail(0, "验证码已发送");
            }
        });

        server.route("/user/resetCode", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String tel = request.param("tel");
                if (store.find("users", "tel", tel) == null) {
                    return Reply.fail(-203, "该手机号未注册");
                }
                store.issueCode("reset", tel);
                return Reply.fail(0, "验证码已发送");
            }
        });

        server.route("/user/register", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String tel = request.param("tel");
                if (store.find("users", "tel", tel) != null) {
                    return Reply.fail(-201, "该手机号已注册");
                }
                if (!store.useCode("register", tel, request.param("identify_code"))) {
                    return Reply.fail(-202, "验证码错误");
                }
                JsonObject user = newUser(store);
                user.addProperty("tel", tel);
                user.addProperty("password", request.param("password"));
                user.addProperty("name", "用户" + tel.substring(tel.length() - 4));
                store.list("users").add(user);
                return Reply.ok(user).withSession(store.login(user));
            }
        });

        server.route("/user/login", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                if ("1".equals(request.param("type"))) {
                    return wxLogin(store, request);
                }
                JsonObject user = store.find("users", "tel", request.param("tel"));
                if (user == null || !user.get("password").getAsString().equals(request.param("password"))) {
                    return Reply.fail(-1, "手机号或密码错误");
                }
                String token = store.login(user);
                return Reply.ok(loginData(user, token)).withSession(token);
            }
        });

        server.route("/user/resetPassword", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String tel = request.param("tel");
                JsonObject user = store.find("users", "tel", tel);
                if (user == null) {
                    return Reply.fail(-203, "该手机号未注册");
                }
                if (!store.useCode("reset", tel, request.param("identify_code"))) {
                    return Reply.fail(-202, "验证码错误");
                }
                user.addProperty("password", request.param("password"));
                user.addProperty("updated_at", now());
                return Reply.ok(user);
            }
        });

        server.routeForUser("/user/update", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                request.user.addProperty("name", request.param("name"));
                request.user.addProperty("head_url", request.param("head_url"));
                request.user.addProperty("updated_at", now());
                return Reply.ok(request.user);
            }
        });

        server.routeForUser("/user/bindTel", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String tel = request.param("tel");
                if (!store.useCode("register", tel, request.param("identify_code"))) {
                    return Reply.fail(-202, "验证码错误");
                }
                JsonObject owner = store.find("users", "tel", tel);
                if (owner != null && owner != request.user) {
                    return Reply.fail(-208, "该手机号已绑定其他账号");
                }
                request.user.addProperty("tel", tel);
                request.user.addProperty("password", request.param("password"));
                request.user.addProperty("bind", 1);
                return Reply.ok(null);
            }
        });

        server.routeForUser("/user/bindWx", new BackendServer.Route() {
            @Override
            public Reply handle(Request request) {
                String unionid = request.param("unionid");
                if (unionid == null || unionid.isEmpty()) {
                    return Reply.fail(-1, "微信授权信息不完整");
                }
                JsonObject owner = store.find("users", "unionid", unionid);
                if (owner != null && owner != request.user) {
                    return Reply.fail(-209, "该微信已绑定其他账号");
                }
                request.user.addProperty("unionid", unionid);
                request.user.addProperty("openid", request.param("openid"));
                request.user.addProperty("wx_name", request.param("wx_name"));
                request.user.addProperty("bind", 1);
                return Reply.ok(null);
            }
        });
    }

    /**
     * WeChat sign-in (type 1): the user of that unionid, made on the first sign-in (code 1001:
     * the app then asks for a profile).
     */
    static Reply wxLogin(Store store, Request request) {
        String unionid = request.param("unionid");
        if (unionid == null || unionid.isEmpty()) {
            return Reply.fail(-1, "微信授权信息不完整");
        }
        int code = 0;
        JsonObject user = store.find("users", "unionid", unionid);
        if (user == null) {
            user = newUser(store);
            user.addProperty("unionid", unionid);
            user.addProperty("openid", request.param("openid"));
            user.addProperty("wx_name", request.param("wx_name"));
            user.addProperty("name", request.param("wx_name"));
            store.list("users").add(user);
            code = 1001;
        }
        String token = store.login(user);
        return Reply.envelope(code, "ok", loginData(user, token)).withSession(token);
    }

    static boolean isPhone(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    /**
     * A user with the next uid, the placeholder avatar and no phone yet.
     */
    static JsonObject newUser(Store store) {
        int id = store.nextId("users");
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("uid", String.valueOf(id));
        user.addProperty("head_url", AVATAR);
        user.addProperty("bind", 0);
        user.addProperty("status", 1);
        user.addProperty("create_at", now());
        user.addProperty("created_at", now());
        user.addProperty("updated_at", now());
        return user;
    }

    static JsonObject loginData(JsonObject user, String token) {
        JsonObject data = new JsonObject();
        data.add("uid", user.get("uid"));
        data.addProperty("token", token);
        data.add("head_url", user.get("head_url"));
        data.add("name", user.get("name"));
        data.add("bind", user.get("bind"));
        data.add("tel", user.get("tel"));
        data.add("wx_name", user.get("wx_name"));
        return data;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
