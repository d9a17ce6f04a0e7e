package cn.bratania.callme;

import android.os.Looper;

import backend.BackendServer;

import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.google.gson.JsonObject;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test harness: the stand-in backend with its seed data back, no cookies, and a way to wait for
 * the app's requests and their callbacks.
 */
public final class Backend {

    private Backend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        server.store.reset();
        HttpUtil.deleteCookie();
        // The app may have made its clients before the proxy was set (its start fetches the
        // upload token).
        HttpUtil.client = null;
        HttpUtil.httpsClient = null;
        HttpUtil.getClient();
        HttpUtil.getHttpsClient();
        return server;
    }

    /**
     * Runs the main looper until the server and the main thread have both been idle for a while.
     */
    public static void settle() throws Exception {
        BackendServer server = BackendServer.start();
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            boolean idle = server.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /**
     * Stores the user as a login does, with a session cookie the server knows.
     */
    public static void loginAs(String tel) throws Exception {
        BackendServer server = BackendServer.start();
        JsonObject user = server.store.find("users", "tel", tel);
        BasicClientCookie cookie = new BasicClientCookie("session", server.store.login(user));
        cookie.setDomain(".example");
        cookie.setPath("/");
        new PersistentCookieStore(MainApplication.getInstance()).addCookie(cookie);
        HttpUtil.client = null;
        HttpUtil.httpsClient = null;
        HttpUtil.getClient();
        HttpUtil.getHttpsClient();
        PreferencesUtils.putString(MainApplication.getInstance(), "uid", user.get("uid").getAsString());
        PreferencesUtils.putString(MainApplication.getInstance(), "name", user.get("name").getAsString());
    }
}
