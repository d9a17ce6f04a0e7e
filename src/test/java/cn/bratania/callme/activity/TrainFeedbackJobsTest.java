/*
 * Tests the training feedback screen, reached from the training finish screen or from the main
 * screen's title menu. The helpers open it with a given intent, pick a sign photo through a faked
 * picker result, and set the heart-rate bars and note. Each test then sends the feedback and
 * checks the workout_results and signs records on the server, whether the screens close, and the
 * message count in the RongIM private conversation with "100". A saved feedback is shown again
 * when the screen reopens, and its photo can be deleted there. The last test checks that the
 * heart-rate help screen loads its bundled page.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.HongBaoActivity;
import cn.bratania.callme.activity.h5.HowToCountHeartRateActivity;

import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.coding.program.maopao.common.photopick.PhotoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainFeedbackJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    /**
     * Settles after setup so data the screen asks for while opening, such as a saved feedback, is
     * there before any check.
     */
    private static TrainFeedbackActivity_ open(Intent intent) throws Exception {
        TrainFeedbackActivity_ feedback = Robolectric.buildActivity(TrainFeedbackActivity_.class, intent).setup().get();
        Backend.settle();
        return feedback;
    }

    private static void pickPhoto(TrainFeedbackActivity_ feedback) throws Exception {
        // A real 40×40 PNG in the screen's cache dir, handed back as the picker result under
        // "data".
        File photo = new File(feedback.getCacheDir(), "sweat.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        feedback.findViewById(R.id.signImageView).performClick();
        ArrayList<PhotoPickActivity.ImageInfo> picked = new ArrayList<>();
        picked.add(new PhotoPickActivity.ImageInfo(Uri.fromFile(photo).toString()));
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", picked));
    }

    /**
     * The bars count from 50: progress is rate − 50, so rates 70 and 120 become progress 20 and
     * 70.
     */
    private static void fill(TrainFeedbackActivity_ feedback, int before, int after, String text) {
        ((SeekBar) feedback.findViewById(R.id.beforeHeartRateSeekBar)).setProgress(before - 50);
        ((SeekBar) feedback.findViewById(R.id.afterHeartRateSeekBar)).setProgress(after - 50);
        ((EditText) feedback.findViewById(R.id.feedbackEditText)).setText(text);
    }

    /**
     * Messages in the private conversation with "100"; 0 while that conversation does not exist
     * yet.
     */
    private static int messagesToCoach() {
        Conversation conversation = RongIM.getInstance().getRongIMClient()
                .getConversation(Conversation.ConversationType.PRIVATE, "100");
        return conversation == null ? 0 : conversation.getMessages().size();
    }

    @Test
    public void feedbackAfterTrainingIsStoredSentToTheCoachAndShownAgain() throws Exception {
        // User 2 has a plan, so finishing a training leads to the feedback screen.
        TrainTabJobsTest.launch("13800000002");
        TrainFinishActivity finish = Robolectric.buildActivity(TrainFinishActivity.class).setup().get();
        finish.findViewById(R.id.startUploadPhotoButton).performClick();
        TrainFeedbackActivity_ feedback = open(shadowOf(finish).getNextStartedActivity());

        feedback.findViewById(R.id.intensityLevel_1_RadioButton).performClick();
        fill(feedback, 70, 120, "有点累");
        // Adds a sign photo, so a signs record is expected after sending.
        pickPhoto(feedback);
        feedback.findViewById(R.id.btnTitleRight).performClick();
        Backend.settle();
        // Sending closes both the feedback screen and the finish screen behind it.
        assertTrue(feedback.isFinishing());
        assertTrue(finish.isFinishing());
        JsonObject result = server.store.find("workout_results", "uid", "2");
        // The first intensity button is stored as 2; the second is stored as 4 in the next test.
        assertEquals(2, result.get("training_intensity").getAsInt());
        assertEquals(70, result.get("warm_heart").getAsInt());
        assertEquals(120, result.get("finished_heart").getAsInt());
        assertEquals("有点累", result.get("workout_tweet").getAsString());
        // The uploaded photo's URL was recorded as a sign for user 2.
        String image = server.store.find("signs", "uid", "2").get("image_url").getAsString();
        assertTrue(image.startsWith("http://images.trainer.example/"));
        Conversation toCoach = RongIM.getInstance().getRongIMClient()
                .getConversation(Conversation.ConversationType.PRIVATE, "100");
        // The coach gets the text built from train_feedback_msg with the level word, both rates
        // and the note.
        assertEquals(feedback.getString(R.string.train_feedback_msg, "中", 70, 120, "有点累"),
                toCoach.getLatestMessage().getContent().toString());

        // Reopened without extras, the screen loads the saved feedback and refills every field.
        feedback = open(new Intent(MainApplication.getInstance(), TrainFeedbackActivity_.class));
        assertEquals(R.id.intensityLevel_1_RadioButton,
                ((RadioGroup) feedback.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertEquals("70", TrainTabJobsTest.text(feedback.getWindow().getDecorView(), R.id.beforeHeartRateValueTextView));
        assertEquals("120", TrainTabJobsTest.text(feedback.getWindow().getDecorView(), R.id.afterHeartRateValueTextView));
        assertEquals("有点累", TrainTabJobsTest.text(feedback.getWindow().getDecorView(), R.id.feedbackEditText));
        // The delete button shows because a sign photo is stored; tapping it removes the signs
        // record on the server.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.deleteImageView).getVisibility());
        feedback.findViewById(R.id.deleteImageView).performClick();
        Backend.settle();
        assertEquals(0, server.store.list("signs").size());
    }

    @Test
    public void intensityIsNeededADeletedPhotoIsNotSignedAndNoCoachGetsNoMessage() throws Exception {
        MainActivityCallMe main = TrainTabJobsTest.launch("13800000001");
        // Without the service the main screen does not make him VIP: finishing leads to the red packet.
        TrainFinishActivity finish = Robolectric.buildActivity(TrainFinishActivity.class).setup().get();
        finish.findViewById(R.id.startUploadPhotoButton).performClick();
        assertEquals(HongBaoActivity.class.getName(), TrainTabJobsTest.nextScreen(finish));
        // The title menu's first item is the other way into the feedback screen.
        main.findViewById(R.id.rightTextView).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item_0).performClick();
        TrainFeedbackActivity_ feedback = open(shadowOf(main).getNextStartedActivity());
        // Baseline, so the final check sees only messages sent by this test.
        int messages = messagesToCoach();

        pickPhoto(feedback);
        feedback.findViewById(R.id.btnTitleRight).performClick();
        Backend.settle();
        // Sending without an intensity only shows a toast: the screen stays open and nothing is
        // stored.
        assertEquals(feedback.getString(R.string.select_intensity), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(0, server.store.list("workout_results").size());

        // Deletes the picked photo before the intensity is chosen, so the second send has no photo
        // to sign.
        feedback.findViewById(R.id.deleteImageView).performClick();
        feedback.findViewById(R.id.intensityLevel_2_RadioButton).performClick();
        feedback.findViewById(R.id.btnTitleRight).performClick();
        Backend.settle();
        assertTrue(feedback.isFinishing());
        JsonObject result = server.store.find("workout_results", "uid", "1");
        assertEquals(4, result.get("training_intensity").getAsInt());
        // The bars were never moved: both rates are the 50 they show.
        assertEquals(50, result.get("warm_heart").getAsInt());
        assertEquals(50, result.get("finished_heart").getAsInt());
        assertEquals(0, server.store.list("signs").size());
        // No message was added to the conversation with "100".
        assertEquals(messages, messagesToCoach());
    }

    @Test
    public void heartRateHelpShowsItsPage() throws Exception {
        HowToCountHeartRateActivity help = Robolectric.buildActivity(HowToCountHeartRateActivity.class).setup().get();
        // The help screen loads its page from the app's assets.
        assertEquals("file:///android_asset/howToGetHeartRate.html", shadowOf(help.webView).getLastLoadedUrl());
    }
}
