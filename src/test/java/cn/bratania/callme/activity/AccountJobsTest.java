/*
 * Drives the account screens under Robolectric against the backend that Backend.start resets
 * before each test. The tests cover SMS-code registration, login with good, wrong and malformed
 * credentials, password reset, re-login from another screen, and the user agreement page. Each
 * test types into EditTexts, clicks a button, and lets Backend.settle run the requests and their
 * callbacks. It then checks the screen started next through nextScreen, the latest toast, the
 * stored preferences or the server's store.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.CallMeProtocolActivity;
import cn.bratania.callme.utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The number the registration test signs up; afterwards the store can find it under "tel".
     */
    static final String NEW_PHONE = "13912345678";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    /**
     * Casts the view with that id, so an id that is not an EditText throws ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each call builds a fresh login screen. It returns the class name of the screen that login
     * started, or null when none started, as the failing logins expect.
     */
    static String logIn(String phone, String password) throws Exception {
        LoginActivityCallMe login = Robolectric.buildActivity(LoginActivityCallMe.class).setup().get();
        type(login, R.id.loginPhoneEditText, phone);
        type(login, R.id.loginPasswordText, password);
        login.findViewById(R.id.loginButton).performClick();
        Backend.settle();
        return nextScreen(login);
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        RegisterActivityCoachT register = Robolectric.buildActivity(RegisterActivityCoachT.class).setup().get();
        type(register, R.id.phoneEditText, NEW_PHONE);
        Button codeButton = (Button) register.findViewById(R.id.codeButton);
        codeButton.performClick();
        Backend.settle();
        // Once the code request has gone out, the button stops taking clicks until its countdown
        // ends.
        assertFalse(codeButton.isClickable());

        // The test reads the code from the server's store, where the code the SMS would carry was
        // recorded.
        type(register, R.id.codeEditText, server.store.lastCode("register", NEW_PHONE));
        type(register, R.id.passwordEditText, "abc123");
        type(register, R.id.verifyEditText, "abc123");
        register.findViewById(R.id.registerButton).performClick();
        Backend.settle();
        assertEquals(UpdateActivityCoachT.class.getName(), nextScreen(register));
        // On success, the uid saved in preferences equals the uid of the new user record on the
        // server.
        assertEquals(server.store.find("users", "tel", NEW_PHONE).get("uid").getAsString(),
                PreferencesUtils.getString(register, "uid"));

        // Advances the main looper clock by 61 seconds, which ends the code countdown, so the
        // countdown must be shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isClickable());

        // Logs out so the next login starts with no session.
        MainApplication.getInstance().logout();
        assertEquals(MainActivityCallMe.class.getName(), logIn(NEW_PHONE, "abc123"));
        // A successful login also stores the phone number under "phone".
        assertEquals(NEW_PHONE, PreferencesUtils.getString(register, "phone"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // No screen starts, the server's error text is toasted and the app does not count as
        // logged in.
        assertNull(logIn("13800000001", "wrong1"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MainApplication.isLogin());
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyRequest() throws Exception {
        // The ten-digit number is refused locally, with its own toast and no request.
        assertNull(logIn("2380000000", "123456"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        ResetPasswordActivityCoachT reset = Robolectric.buildActivity(ResetPasswordActivityCoachT.class).setup().get();
        type(reset, R.id.resetPhoneEditText, "13800000001");
        reset.findViewById(R.id.resetCodeButton).performClick();
        Backend.settle();
        type(reset, R.id.resetCodeEditText, server.store.lastCode("reset", "13800000001"));
        type(reset, R.id.resetPasswordEditText, "newpass1");
        type(reset, R.id.resetVerifyEditText, "newpass1");
        reset.findViewById(R.id.resetButton).performClick();
        Backend.settle();
        assertEquals(LoginActivityCallMe.class.getName(), nextScreen(reset));

        // After the reset, the seeded password 123456 no longer logs in, while the new one does.
        assertNull(logIn("13800000001", "123456"));
        assertEquals(MainActivityCallMe.class.getName(), logIn("13800000001", "newpass1"));
    }

    @Test
    public void reLoginReturnsToTheCallingScreen() throws Exception {
        Activity caller = Robolectric.buildActivity(MeActivity.class).setup().get();
        // reLogin starts the login screen from the caller; a login through that intent finishes
        // instead of opening another screen, so the caller is shown again.
        LoginActivityCallMe.reLogin(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LoginActivityCallMe login = Robolectric.buildActivity(LoginActivityCallMe.class, intent).setup().get();
        type(login, R.id.loginPhoneEditText, "13800000001");
        type(login, R.id.loginPasswordText, "123456");
        login.findViewById(R.id.loginButton).performClick();
        Backend.settle();
        assertNull(nextScreen(login));
        assertTrue(login.isFinishing());
        assertTrue(MainApplication.isLogin());
    }

    @Test
    public void userAgreementShowsItsPage() {
        CallMeProtocolActivity protocol = Robolectric.buildActivity(CallMeProtocolActivity.class).setup().get();
        // The agreement comes from the bundled asset file, not from the network.
        assertEquals("file:///android_asset/user_protocol.html", shadowOf(protocol.webView).getLastLoadedUrl());
    }
}
