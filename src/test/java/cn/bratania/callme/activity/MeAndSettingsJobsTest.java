/*
 * Robolectric tests for the "me" page and the settings screen, each run against the server
 * returned by Backend.start in setUp. Each test logs a seeded user in, builds an activity, clicks
 * its views, and then checks two things: the screen text and the rows in server.store. That way
 * the assertions cover the full round trip. Backend.settle runs after every step that reaches the
 * server and before the checks that depend on it. Helpers for reading text, following the next
 * started screen, typing, and phone or WeChat login come from the sibling test classes.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.PointAndWithdrawActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.model.PointInfo;
import cn.bratania.callme.utils.PreferencesUtils;

import com.google.gson.JsonObject;
import com.loopj.android.http.PersistentCookieStore;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.bratania.callme.activity.AccountJobsTest.NEW_PHONE;
import static cn.bratania.callme.activity.AccountJobsTest.logIn;
import static cn.bratania.callme.activity.AccountJobsTest.type;
import static cn.bratania.callme.activity.ProfileJobsTest.weChatLogIn;
import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static cn.bratania.callme.activity.TrainTabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeAndSettingsJobsTest {

    /**
     * Kept from Backend.start so tests can seed and read rows through server.store.
     */
    private BackendServer server;
    /**
     * The application, used as the Context for preferences, files, cookies and string lookups.
     */
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets its own server handle from Backend.start.
        server = Backend.start();
        app = MainApplication.getInstance();
    }

    /**
     * setup() drives the activity through its whole start-up. The settle afterwards lets whatever
     * the screen asked the server for on creation be answered before callers read switches or the
     * bind row. Calling it again builds a new instance, which is how the tests check what a
     * reopened screen shows.
     */
    private static SettingActivity_ openSettings() throws Exception {
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        Backend.settle();
        return settings;
    }

    /**
     * Works for any switch id because it casts to CompoundButton. A view of another type throws
     * ClassCastException, and an id missing from the layout throws NullPointerException.
     */
    private static boolean checked(SettingActivity_ settings, int id) {
        return ((CompoundButton) settings.findViewById(id)).isChecked();
    }

    @Test
    public void mePageShowsTheStoredUserAndOpensEachRow() throws Exception {
        Backend.loginAs("13800000002");
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        assertEquals("小红", text(me.getWindow().getDecorView(), R.id.nameTextView));
        // The name changes only after the "name" preference is rewritten and an UpdateUserIcon
        // event is posted (here with an empty icon), so the page re-reads the stored name when
        // that event arrives.
        PreferencesUtils.putString(app, "name", "大红");
        EventBus.getDefault().post(new MessageEvent.UpdateUserIcon(""));
        assertEquals("大红", text(me.getWindow().getDecorView(), R.id.nameTextView));

        me.findViewById(R.id.profileLayout).performClick();
        assertEquals(UpdateActivityCoachT.class.getName(), nextScreen(me));
        me.findViewById(R.id.myFeedItem).performClick();
        // Reads the intent directly instead of using nextScreen because the "uid" extra is also
        // checked; it must be "2" for the user logged in as 13800000002.
        Intent feed = shadowOf(me).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("2", feed.getStringExtra("uid"));
        me.findViewById(R.id.myDietItem).performClick();
        assertEquals(DietFeedActivity.class.getName(), nextScreen(me));

        me.findViewById(R.id.myWalletItem).performClick();
        // The wallet row needs a server answer before it starts its screen, hence the settle
        // before reading the intent. The PointInfo under "point" then carries 300, 1200 and 1500
        // as the server returns them for user 2.
        Backend.settle();
        Intent wallet = shadowOf(me).getNextStartedActivity();
        assertEquals(PointAndWithdrawActivity.class.getName(), wallet.getComponent().getClassName());
        PointInfo.DataEntity points = ((PointInfo) wallet.getSerializableExtra("point")).getData();
        assertEquals(300, points.getUser_a_jifen());
        assertEquals(1200, points.getWithdrawals_jifen());
        assertEquals(1500, points.getUser_jifen());
    }

    @Test
    public void pushSwitchReachesTheServerAndComesBackOnReopening() throws Exception {
        Backend.loginAs("13800000001");
        SettingActivity_ settings = openSettings();
        assertEquals("1.0.3", text(settings.getWindow().getDecorView(), R.id.versionTextView));
        assertTrue(checked(settings, R.id.commentSwitchButton));

        ((CompoundButton) settings.findViewById(R.id.commentSwitchButton)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.yingjiSwitchButton)).setChecked(true);
        // After comment is turned off and yingji on, user 1's stored push_config must read
        // comment_remind "0" and like_remind "1", and the local "loopMode" preference must be 1.
        Backend.settle();
        JsonObject config = server.store.find("users", "uid", "1").getAsJsonObject("push_config");
        assertEquals("0", config.get("comment_remind").getAsString());
        assertEquals("1", config.get("like_remind").getAsString());
        assertEquals(1, PreferencesUtils.getInt(app, "loopMode", 0));

        // The screen shows the server's switches, not what this device last stored.
        PreferencesUtils.putInt(app, "push_setting_comment_switch", 1);
        // The local comment preference was just set to 1, yet the reopened screen shows comment
        // off and star and yingji on.
        settings = openSettings();
        assertFalse(checked(settings, R.id.commentSwitchButton));
        assertTrue(checked(settings, R.id.starSwitchButton));
        assertTrue(checked(settings, R.id.yingjiSwitchButton));
    }

    @Test
    public void phoneAccountBindsWeChat() throws Exception {
        Backend.loginAs("13800000001");
        // loginType "4" is written before opening, and with it the bind row offers to bind WeChat.
        PreferencesUtils.putString(app, "loginType", "4");
        SettingActivity_ settings = openSettings();
        assertEquals(settings.getString(R.string.callme_bind_wx), text(settings.getWindow().getDecorView(), R.id.bindTextView));
        settings.findViewById(R.id.bindRelativeLayout).performClick();
        // Clicking the row and settling binds the WeChat account named "测试用户". The row then shows
        // that name, and user 1's server row gains unionid "test_unionid".
        Backend.settle();
        assertEquals(settings.getString(R.string.callme_binded_wx, "测试用户"),
                text(settings.getWindow().getDecorView(), R.id.bindTextView));
        assertEquals("test_unionid", server.store.find("users", "uid", "1").get("unionid").getAsString());
    }

    @Test
    public void bindingRowShowsTheLoggedInAccountAndAPhoneJustBound() throws Exception {
        // User 1 is given a WeChat name and bind 1 before a password login through logIn, so the
        // bind row must show that WeChat name.
        JsonObject phoneUser = server.store.find("users", "uid", "1");
        phoneUser.addProperty("wx_name", "明的微信");
        phoneUser.addProperty("bind", 1);
        logIn("13800000001", "123456");
        assertEquals(app.getString(R.string.callme_binded_wx, "明的微信"),
                text(openSettings().getWindow().getDecorView(), R.id.bindTextView));

        app.logout();
        weChatLogIn();
        SettingActivity_ settings = openSettings();
        assertEquals(settings.getString(R.string.callme_bind_phone), text(settings.getWindow().getDecorView(), R.id.bindTextView));
        settings.findViewById(R.id.bindRelativeLayout).performClick();
        // After a WeChat login the row offers to bind a phone, and clicking it starts
        // RegisterActivityCoachT, which is built from that same intent so it opens with the
        // bind_phone title.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        RegisterActivityCoachT bind = Robolectric.buildActivity(RegisterActivityCoachT.class, intent).setup().get();
        assertEquals(bind.getString(R.string.bind_phone), bind.getTitle());
        type(bind, R.id.phoneEditText, NEW_PHONE);
        bind.findViewById(R.id.codeButton).performClick();
        Backend.settle();
        // Types the exact code the server issued for "register" to NEW_PHONE, read back through
        // server.store.lastCode.
        type(bind, R.id.codeEditText, server.store.lastCode("register", NEW_PHONE));
        type(bind, R.id.passwordEditText, "abc123");
        type(bind, R.id.verifyEditText, "abc123");
        bind.findViewById(R.id.registerButton).performClick();
        Backend.settle();
        // Robolectric does not pass a result between separately built activities. Here the bind
        // screen's result code is handed to settings against the same intent, and the row then
        // shows the bound phone.
        shadowOf(settings).receiveResult(intent, shadowOf(bind).getResultCode(), null);
        String boundPhone = settings.getString(R.string.callme_binded_phone, NEW_PHONE);
        assertEquals(boundPhone, text(settings.getWindow().getDecorView(), R.id.bindTextView));

        app.logout();
        weChatLogIn();
        // After another logout and WeChat login, a new settings screen still shows the bound
        // phone, so the binding outlives both screen instances.
        assertEquals(boundPhone, text(openSettings().getWindow().getDecorView(), R.id.bindTextView));
    }

    @Test
    public void weChatOfAnotherAccountIsNotShownAsBound() throws Exception {
        // User 2 already holds "test_unionid", so binding user 1 to it must fail. The row keeps
        // offering WeChat and "bindStatus" stays at 0.
        server.store.find("users", "uid", "2").addProperty("unionid", "test_unionid");
        Backend.loginAs("13800000001");
        PreferencesUtils.putString(app, "loginType", "4");
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.bindRelativeLayout).performClick();
        Backend.settle();
        assertEquals(settings.getString(R.string.callme_bind_wx), text(settings.getWindow().getDecorView(), R.id.bindTextView));
        assertEquals(0, PreferencesUtils.getInt(app, "bindStatus", 0));
    }

    @Test
    public void clearCacheThenLogoutAndTheLauncherShowsTheLoginGuide() throws Exception {
        Backend.loginAs("13800000001");
        // Puts one file in videos_cache and one in feed_cache, both of which the clean-cache row
        // must delete.
        File video = new File(app.getFilesDir(), "videos_cache/a.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        File feed = new File(app.getFilesDir(), "feed_cache/all");
        feed.createNewFile();
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.cleanCacheTextView).performClick();
        assertFalse(video.exists());
        assertFalse(feed.exists());

        settings.findViewById(R.id.logoutTextView).performClick();
        // Moves the main looper's clock two seconds ahead so anything logout posts with a delay up
        // to that has run before the next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivityCallMe.class.getName(), nextScreen(settings));
        assertFalse(MainApplication.isLogin());
        // Logout must also empty the persisted HTTP cookies, checked through a new
        // PersistentCookieStore over the same app.
        assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());

        // Once logged out, the splash screen's next screen is LoginGuideActivity_.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginGuideActivity_.class.getName(), nextScreen(splash));
    }
}
