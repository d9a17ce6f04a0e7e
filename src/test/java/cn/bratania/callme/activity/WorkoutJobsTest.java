/*
 * Robolectric tests that take user 2's plan day from the plan screen through rest, training and
 * finish screens, against an in-process backend started in setUp. Robolectric launches no activity
 * or service by itself, so each test builds the next screen from the intent the last one started.
 * Time moves only when `idle` advances the main looper. `Backend.settle` is called after steps
 * that talk to the server. The checks read the app's `RecordsDB` rows, the intents it started and
 * the server's store.
 */
package cn.bratania.callme.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import cn.bratania.callme.Backend;
import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.h5.HongBaoActivity;
import cn.bratania.callme.db.RecordsDB;
import cn.bratania.callme.model.CoachtActionDetailRecordInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.service.RecordService;
import cn.bratania.callme.view.DonutProgress;
import cn.bratania.callme.view.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static cn.bratania.callme.activity.TrainTabJobsTest.nextScreen;
import static cn.bratania.callme.activity.TrainTabJobsTest.planBegan;
import static cn.bratania.callme.activity.TrainTabJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkoutJobsTest {

    /**
     * In-process backend; tests read its `store` to see what the app sent.
     */
    private BackendServer server;

    /**
     * User 2 on day 2 of his plan: 开合跳 (20 times, rest 15 s), then 深蹲 (bpm, 30 s). The action
     * videos last one second; the looping tracks (music, beat) ten minutes, as the shadow player
     * queues one event more at each loop.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // The provider is asked for each data source as the player is set up. The caller's stack
        // picks the duration, and the second `MediaInfo` argument of 0 means no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                openedByVideoView() ? 1000 : 600_000, 0));
        planBegan(server, 1);
        // The assertions below look up uid "2" in the server store, so this login must match that
        // user.
        Backend.loginAs("13800000002");
    }

    /**
     * Walks the current call stack and is true as soon as a frame's class name equals `VideoView`
     * exactly. Frames from inner or anonymous classes of `VideoView` have other names and do not
     * count.
     */
    private static boolean openedByVideoView() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().equals(VideoView.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the main looper's clock forward and runs every task due by then, including delayed
     * posts from countdowns and players.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Today's page of the plan screen, its data loaded.
     */
    private static View today(PlanActivity_ plan) throws Exception {
        // Settling before and after the half-second idle lets requests that the idled main-thread
        // work starts also complete before the page is read.
        Backend.settle();
        idle(500);
        Backend.settle();
        // The page shown is the fragment at the pager's current index.
        return plan.fragments.get(plan.viewPager.getCurrentItem()).getView();
    }

    private static PlanActivity_ openPlan() {
        return Robolectric.buildActivity(PlanActivity_.class,
                new Intent(MainApplication.getInstance(), PlanActivity_.class)).setup().get();
    }

    /**
     * Downloads today's media and starts training; returns the rest screen that opens.
     */
    private static ActivityController<TrainRestActivity_> startToday() throws Exception {
        PlanActivity_ plan = openPlan();
        View today = today(plan);
        // Two clicks with a settle between: per the Javadoc the first downloads today's media and
        // the second, once that is done, starts training.
        today.findViewById(R.id.startTrainTextView).performClick();
        Backend.settle();
        today.findViewById(R.id.startTrainTextView).performClick();
        return Robolectric.buildActivity(TrainRestActivity_.class, shadowOf(plan).getNextStartedActivity()).setup();
    }

    private static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.titleTextView);
    }

    @Test
    public void aTwoActionDayRunsFromRestToFinishWithItsRecords() throws Exception {
        TrainRestActivity_ rest = startToday().get();
        assertEquals("第一组 开合跳", title(rest));
        DonutProgress donut = (DonutProgress) rest.findViewById(R.id.donut_progress);
        // The donut's maximum is the 15-second rest of 开合跳 from setUp.
        assertEquals(15, donut.getMax());
        // Idling exactly the rest length is enough to end the rest screen.
        idle(15_000);
        assertTrue(rest.isFinishing());
        ActivityController<TrainActivity_> controller = Robolectric.buildActivity(TrainActivity_.class,
                shadowOf(rest).getNextStartedActivity()).setup();
        TrainActivity_ train = controller.get();
        assertEquals("开合跳", title(train));

        // Three loops, a pause of five seconds in the dialog, then the other seventeen loops.
        idle(3_000);
        // Pausing opens a dialog; the five seconds spent in it must not advance the count.
        train.findViewById(R.id.startImageView).performClick();
        idle(5_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_continue).performClick();
        // 8 s have passed but only 3 of play, and the counter reads 4/20.
        assertEquals("4/20", text(train.getWindow().getDecorView(), R.id.actionProgressTextView));
        // 3 + 17 = 20 one-second loops complete 开合跳.
        idle(17_000);
        // The train screen is stopped while the rest screen it started is in front. The same
        // controller brings it back at the second action instead of building a new instance.
        controller.pause().stop();

        rest = Robolectric.buildActivity(TrainRestActivity_.class, shadowOf(train).getNextStartedActivity()).setup().get();
        assertEquals("最后一组 深蹲", title(rest));
        idle(15_000);
        assertTrue(rest.isFinishing());
        controller.restart().resume();
        assertEquals("深蹲", title(train));
        // 30 s is the length of the bpm action 深蹲.
        idle(30_000);
        Backend.settle();

        assertTrue(train.isFinishing());
        String day = LocalDate.now().toString();
        // `LocalDate.toString` gives yyyy-MM-dd, the form the server stores in the plan's "done"
        // array.
        assertTrue(server.store.find("user_plans", "uid", "2").getAsJsonArray("done").contains(new JsonPrimitive(day)));
        List<CoachtActionDetailRecordInfo> records = RecordsDB.getInstance(train).getUnsentCoachtActionDetailRecords();
        CoachtActionDetailRecordInfo last = records.get(records.size() - 1);
        // The two newest unsent rows are one per action, in order: opId 1, then opId 2.
        assertEquals(1, records.get(records.size() - 2).getOpId());
        assertEquals(2, last.getOpId());
        assertEquals(day, last.getDay());
        // Finishing the day also queued `RecordService` on the application.
        assertEquals(RecordService.class.getName(),
                shadowOf(train.getApplication()).getNextStartedService().getComponent().getClassName());

        TrainFinishActivity finish = Robolectric.buildActivity(TrainFinishActivity.class,
                shadowOf(train).getNextStartedActivity()).setup().get();
        // The count shown matches the two actions of the day.
        assertEquals("2", text(finish.getWindow().getDecorView(), R.id.coacht_sign_action_counts));
        finish.findViewById(R.id.startUploadPhotoButton).performClick();
        assertEquals(HongBaoActivity.class.getName(), nextScreen(finish));
    }

    @Test
    public void aWorkoutLeftDuringItsFirstActionContinuesFromTheNext() throws Exception {
        // No time passes, so the workout is left in the rest before its first action.
        startToday();

        // The process is gone; the plan page asks whether to go on.
        PlanActivity_ plan = openPlan();
        today(plan).findViewById(R.id.startTrainTextView).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TrainRestActivity_ rest = Robolectric.buildActivity(TrainRestActivity_.class,
                shadowOf(plan).getNextStartedActivity()).setup().get();
        assertEquals("最后一组 深蹲", title(rest));
        // The resumed rest keeps the 15-second length.
        assertEquals(15, ((DonutProgress) rest.findViewById(R.id.donut_progress)).getMax());
    }

    @Test
    public void aRestLeftMidwayGoesOnWhenTheUserComesBack() throws Exception {
        ActivityController<TrainRestActivity_> rest = startToday();
        idle(5_000);
        // 5 s in, the rest is stopped for 15 s; it must not finish while stopped.
        rest.pause().stop();
        idle(15_000);
        assertFalse(rest.get().isFinishing());
        rest.restart().resume();
        // 5 s before plus 10 s after reaches the 15 s rest only if stopped time did not count.
        idle(10_000);
        assertTrue(rest.get().isFinishing());
    }

    @Test
    public void theMusicPlaysWithoutItsCachedFile() throws Exception {
        TrainRestActivity_ rest = startToday().get();
        // `delete` returns true only for an existing file, so this also proves the download put
        // the music there.
        assertTrue(new File(rest.getFilesDir(), "videos_cache/music_1.mp3").delete());
        idle(15_000);
        TrainActivity_ train = Robolectric.buildActivity(TrainActivity_.class, shadowOf(rest).getNextStartedActivity()).setup().get();
        // The player is a private field, read by reflection.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(train, "bgMusicMediaPlayer")).isPlaying());
    }

    private static void runRecordService() throws Exception {
        Intent started = shadowOf(MainApplication.getInstance()).getNextStartedService();
        // Runs `onCreate`, then `onStartCommand` with flags 0 and start id 1, for the last service
        // intent the application queued.
        Robolectric.buildService(RecordService.class, started).create().startCommand(0, 1);
        Backend.settle();
    }

    @Test
    public void finishedRecordsAreUploadedAndMarkedSent() throws Exception {
        RecordsDB db = RecordsDB.getInstance(MainApplication.getInstance());
        long start = System.currentTimeMillis();
        int finished = db.insertCoachtActionDetailRecord("2", LocalDate.now().toString(), start, 0, 1, 20);
        // Only the first record gets an end time; the second stays unfinished.
        db.updateCoachtActionDetailRecordEndTime(finished);
        db.insertCoachtActionDetailRecord("2", LocalDate.now().toString(), start, 0, 2, 15);

        // Refused without a login: the record waits for the next start.
        HttpUtil.deleteCookie();
        RecordService.startRecordService();
        runRecordService();
        List<CoachtActionDetailRecordInfo> unsent = db.getUnsentCoachtActionDetailRecords();
        // The unfinished record was inserted later, yet the finished one is the last unsent row.
        assertEquals(finished, unsent.get(unsent.size() - 1).getRowId());

        Backend.loginAs("13800000002");
        RecordService.startRecordService();
        runRecordService();
        assertEquals(0, db.getUnsentCoachtActionDetailRecords().size());
        // The server keeps the record under the app's local row id.
        JsonObject stored = server.store.find("workout_records", "id", String.valueOf(finished));
        assertEquals("2", stored.get("uid").getAsString());
        assertEquals(1, stored.get("opId").getAsInt());
        assertEquals(start, stored.get("startAt").getAsLong());
    }
}
