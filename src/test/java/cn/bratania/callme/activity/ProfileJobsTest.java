/*
 * Robolectric tests of the user profile flows against the BackendServer that Backend.start() gives
 * each test: WeChat sign-in that makes a user only the first time, saving a nickname and a picked
 * avatar on the update screen, and the older reset-avatar screen. Each test clicks views and calls
 * Backend.settle() after every step that reaches the server. It then checks both the local values
 * read through PreferencesUtils and the records in server.store. nextScreen, shared from
 * TrainTabJobsTest, gives the class of the screen started next.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

import net.coding.program.maopao.common.photopick.PhotoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Bytes written as the picked photo; the upload test reads the served file back and compares
     * it with this text, so it need not be a real image.
     */
    private static final String PHOTO = "not much of a photo";

    private BackendServer server;
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so records such as the user with uid "1" start from the same
        // state each time.
        server = Backend.start();
        app = MainApplication.getInstance();
    }

    /**
     * Opens the login screen, taps the WeChat button, lets the server answer and returns the class
     * name of the screen opened next, or null if none was started.
     */
    static String weChatLogIn() throws Exception {
        LoginActivityCallMe login = Robolectric.buildActivity(LoginActivityCallMe.class).setup().get();
        login.findViewById(R.id.weiXinLoginImageView).performClick();
        Backend.settle();
        return nextScreen(login);
    }

    @Test
    public void weChatSignInMakesTheUserOnceThenOpensTheMainScreen() throws Exception {
        // A first sign-in goes to the profile update screen rather than the main screen.
        assertEquals(UpdateActivityCoachT.class.getName(), weChatLogIn());
        // The server keyed the new user by the unionid it was given; the uid it assigned must be
        // the one saved on the device.
        String uid = server.store.find("users", "unionid", "test_unionid").get("uid").getAsString();
        assertEquals(uid, PreferencesUtils.getString(app, "uid"));
        assertEquals("1", PreferencesUtils.getString(app, "loginType"));

        // No avatar picked yet: saving only a nickname keeps the placeholder the server gave.
        UpdateActivityCoachT update = Robolectric.buildActivity(UpdateActivityCoachT.class).setup().get();
        ((EditText) update.findViewById(R.id.nicknameEditText)).setText("阿健");
        update.findViewById(R.id.updateButton).performClick();
        Backend.settle();
        assertEquals(MainActivityCallMe.class.getName(), nextScreen(update));
        assertEquals("阿健", server.store.find("users", "uid", uid).get("name").getAsString());

        // After logout the same WeChat account signs in again: it now goes straight to the main
        // screen and keeps the first uid, so no second user was made.
        app.logout();
        assertEquals(MainActivityCallMe.class.getName(), weChatLogIn());
        assertEquals(uid, PreferencesUtils.getString(app, "uid"));
    }

    @Test
    public void pickUploadAndSaveTheProfile() throws Exception {
        Backend.loginAs("13800000001");
        File photo = new File(app.getCacheDir(), "me.png");
        // Plain text bytes, not a real PNG; see PHOTO.
        Files.write(photo.toPath(), PHOTO.getBytes("UTF-8"));

        // No avatar stored or picked: the nickname is saved alone.
        server.store.find("users", "uid", "1").addProperty("head_url", "");
        UpdateActivityCoachT update = Robolectric.buildActivity(UpdateActivityCoachT.class).setup().get();
        ((EditText) update.findViewById(R.id.nicknameEditText)).setText("明明");
        update.findViewById(R.id.updateButton).performClick();
        Backend.settle();
        assertEquals(MainActivityCallMe.class.getName(), nextScreen(update));
        assertEquals("明明", server.store.find("users", "uid", "1").get("name").getAsString());

        // A new update screen, so the avatar choice starts empty again.
        update = Robolectric.buildActivity(UpdateActivityCoachT.class).setup().get();
        update.findViewById(R.id.updateImage).performClick();
        // Tapping the avatar starts the photo picker; that intent is taken from the queue and used
        // to build the picker itself.
        Intent pickIntent = shadowOf(update).getNextStartedActivity();
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, pickIntent).setup().get();
        // Answers the picker's own gallery request with the cached file, as the system gallery
        // would.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Hands the picker's result back to the update screen under the intent it started, so the
        // screen takes it as the answer to its own request.
        shadowOf(update).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        ((EditText) update.findViewById(R.id.nicknameEditText)).setText("大明");
        // The upload is refused, and so is a new upload token (the session is gone): save again.
        HttpUtil.deleteCookie();
        update.findViewById(R.id.updateButton).performClick();
        Backend.settle();
        // The failed save leaves the button enabled, so the user can send again.
        assertTrue(update.findViewById(R.id.updateButton).isEnabled());
        // A fresh session lets the retry upload the photo and save.
        Backend.loginAs("13800000001");
        update.findViewById(R.id.updateButton).performClick();
        Backend.settle();
        assertEquals(MainActivityCallMe.class.getName(), nextScreen(update));
        assertEquals("大明", PreferencesUtils.getString(app, "name"));
        String headUrl = PreferencesUtils.getString(app, "headImg");
        assertTrue(headUrl.startsWith("http://images.trainer.example/"));
        // The avatar URL saved on the device and the one in the server record agree.
        assertEquals(headUrl, server.store.find("users", "uid", "1").get("head_url").getAsString());
        // Fetches the stored avatar; the \A delimiter makes Scanner return the whole stream as one
        // token.
        try (Scanner served = new Scanner(new URL(headUrl).openStream(), "UTF-8")) {
            assertEquals(PHOTO, served.useDelimiter("\\A").next());
        }
    }

    @Test
    public void olderAvatarScreenUploadsAndKeepsTheUser() throws Exception {
        Backend.loginAs("13800000001");
        File photo = new File(app.getCacheDir(), "avatar.png");
        // Encodes a real 40×40 PNG here, unlike PHOTO.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResetAvatarActivityCoachT avatar = Robolectric.buildActivity(ResetAvatarActivityCoachT.class).setup().get();
        avatar.findViewById(R.id.resetAvatarImage).performClick();
        // No picker activity is built: the screen gets the picker's result list directly under the
        // "data" extra.
        ArrayList<PhotoPickActivity.ImageInfo> picked = new ArrayList<>();
        picked.add(new PhotoPickActivity.ImageInfo(Uri.fromFile(photo).toString()));
        shadowOf(avatar).receiveResult(shadowOf(avatar).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", picked));
        avatar.findViewById(R.id.resetAvatarButton).performClick();
        Backend.settle();
        assertEquals(MainActivityCallMe.class.getName(), nextScreen(avatar));
        // The uid is unchanged after the avatar upload.
        assertEquals("1", PreferencesUtils.getString(app, "uid"));
        assertTrue(server.store.find("users", "uid", "1").get("head_url").getAsString().startsWith("http://images."));
    }
}
