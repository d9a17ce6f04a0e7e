/*
 * Runs one workout course action by action: it plays each action's video, shows an elapsed-time
 * clock, loops background music and writes one database record per action. MainApplication holds
 * the workout, the day and currentActionIndex, which is shared with the rest screen. When the
 * video view reports that an action is done, finishAction closes its record and advances the
 * index. It then either opens the rest screen, whose return leads back into onResume for the next
 * action, or marks the course complete and opens the finish screen. isTrainPause and
 * isStartingRest tell onResume whether to resume a paused action or start a fresh one.
 */
package cn.bratania.callme.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.action.media.ActionAudioHelper;
import cn.bratania.callme.action.view.ActionVideoView;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.adapter.ActionAdapter;
import cn.bratania.callme.cache.ContentCache;
import cn.bratania.callme.constant.Constant;
import cn.bratania.callme.db.RecordsDB;
import cn.bratania.callme.events.TrainActivityEvent;
import cn.bratania.callme.helper.MediaHelper;
import cn.bratania.callme.helper.MobClickAgentHelper;
import cn.bratania.callme.listener.OnCustomDialogListener;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.service.RecordService;
import cn.bratania.callme.utils.CountDownTimerWithPause;
import cn.bratania.callme.utils.CustomDialog;
import cn.bratania.callme.utils.FontManager;
import cn.bratania.callme.utils.Pop;
import cn.bratania.callme.utils.PreferencesUtils;

import de.greenrobot.event.EventBus;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_train_ex)
public class TrainActivity extends BaseTitleActivity implements ActionVideoView.ActionProgressListener {
    private static final String TAG = "TrainActivity";

    /**
     * Set on every pause path (start button, left title button, onPause outside a rest) and
     * cleared on resume or Continue; onResume reads it to resume the current action instead of
     * starting a new one.
     */
    public boolean isTrainPause = false;
    /**
     * True from finishAction opening the rest screen until the next onResume, so the onPause
     * caused by leaving for the rest screen neither marks the course paused nor pauses the music.
     */
    private boolean isStartingRest = false;

    @ViewById(R.id.actionEscapeTextView)
    TextView actionEscapeTextView;
    @ViewById(R.id.courseProgressBar)
    ProgressBar courseProgressBar;


    @ViewById(R.id.startImageView)
    ImageView startImageView;
    @ViewById(R.id.actionVideoView)
    ActionVideoView actionVideoView;
    @ViewById(R.id.actionProgressTextView)
    TextView actionProgressTextView;

    /**
     * Created by the first onResume that starts an action and reused for later actions; stopped
     * and released in onDestroy.
     */
    private MediaPlayer bgMusicMediaPlayer;
    /**
     * Number after the slash in the progress text: the repetition count or the duration of the
     * current action, set in onResume.
     */
    private int actionMaxProgress;
    /**
     * Number of course actions summed over all categories; finishAction compares the advanced
     * index with it to choose between rest and finish.
     */
    private int actionCount;
    private long actionStartAt;
    private long actionEndAt;

    private CountDownTimerWithPause actionDurationCountDownTimerWithPause;
    private MainApplication application;
    private WorkoutInfo workoutInfo;
    private MediaHelper mediaHelper;
    /**
     * Mirrors the "isVoiced" preference and decides the right title icon and the music volume.
     */
    private boolean isVoiced;
    CustomDialog dialog;


    @Extra
    boolean isPlanCourse = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = MainApplication.getInstance();
        // Keeps the display on for the whole course so the video and clock stay visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered so that onEventMainThread receives voice toggles; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setSwipeBackEnable(false);
        // After the process is recreated, the application may not hold the course anymore. The
        // workout, day and index are restored from the bundle written by onSaveInstanceState and
        // put back on the application, where onResume and finishAction read them.
        if (savedInstanceState != null) {
            workoutInfo = (WorkoutInfo) savedInstanceState.getSerializable("workout");
            application.currentWorkoutInfo = workoutInfo;
            application.day = savedInstanceState.getString("day");
            application.currentActionIndex = savedInstanceState.getInt("currentActionIndex");
        } else {
            workoutInfo = application.currentWorkoutInfo;
        }
    }

    @AfterViews
    void init() {
        actionCount = 0;

        // Example: categories holding 3 and 5 course actions give actionCount 8, so the bar runs
        // from 0 to 8 and counts finished actions.
        for (WorkoutInfo.DataEntity.ActionsEntity entity : workoutInfo.getData().getActions()) {
            actionCount += entity.getCourseActions().size();
        }

        courseProgressBar.setMax(actionCount);
        courseProgressBar.setProgress(application.currentActionIndex);
        mediaHelper = MediaHelper.getInstance();
        isVoiced = PreferencesUtils.getBoolean(MainApplication.getInstance(), "isVoiced");
        setVoice();
        // With Long.MAX_VALUE the timer in practice never runs out, so it works as an elapsed-time
        // clock ticking every second; onResume starts it for each action and finishAction cancels
        // it.
        actionDurationCountDownTimerWithPause = new ActionDurationCountDownTimer(Long.MAX_VALUE, 1000);
        actionDurationCountDownTimerWithPause.start();
    }

    /**
     * Applies voice toggles posted on EventBus: volume 0 when muted, 0.1 when audible. Unlike the
     * title button, this path does not save the preference.
     */
    public void onEventMainThread(TrainActivityEvent event) {
        switch (event.type) {
            case TrainActivityEvent.CLOSE_VOICE:
                bgMusicMediaPlayer.setVolume(0.0f, 0.0f);
                isVoiced = false;
                break;
            case TrainActivityEvent.OPEN_VOICE:
                bgMusicMediaPlayer.setVolume(0.1f, 0.1f);
                isVoiced = true;
                break;
        }
        setVoice();
    }

    /**
     * Only the right icon depends on the voice state; the left finish icon is the same in both
     * cases.
     */
    private void setVoice() {
        if (isVoiced) {
            setNavBtn(R.drawable.coacht_train_finish, "", R.drawable.coacht_train_voiced, "");
        } else {
            setNavBtn(R.drawable.coacht_train_finish, "", R.drawable.coacht_train_silence, "");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // ActionAdapter turns the flat currentActionIndex into a category index and a position in
        // that category; the two pick the action below.
        int categoryIndex= ActionAdapter.positionToCategoryIndex(workoutInfo.getData().getActions(),application.currentActionIndex);
    int indexInCategory= ActionAdapter.positionToPositionInCategory(workoutInfo.getData().getActions(),application.currentActionIndex);
             WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity currentActionInfo=workoutInfo.getData().getActions().get(categoryIndex).getCourseActions().get(indexInCategory);
        // A fresh action starts here, either the first one or the next one after the rest screen
        // returns.
        if (!isTrainPause) {
            // Clears the flag set by finishAction, so a later onPause again counts as a pause.
            isStartingRest = false;
            actionEscapeTextView.setText("00:00");
            actionDurationCountDownTimerWithPause.start();
            setTitle(currentActionInfo.getAction_name());

            // 0: counted by repetitions, 1 and 2: counted by duration
            switch (currentActionInfo.getPlay_type()) {
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_COUNT:
                    actionMaxProgress = currentActionInfo.getTimes();
                    break;
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_BPM:
                case WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity.AUDIO_PLAY_TYPE_SILENCE:
                    actionMaxProgress = currentActionInfo.getDuration();
                    break;
            }
            // The text starts at 1, e.g. "1/12" for twelve repetitions or "1/30" for a 30-second
            // action, and onActionProgressUpdate then replaces it.
            actionProgressTextView.setText("1/" + actionMaxProgress);
            Log.e("trainlog", "TrainActivity, prepare to playAction");
            actionVideoView.playAction(currentActionInfo, false, this, false, 0, false, false);

            String bgMusic = workoutInfo.getData().getBg_music();
            // Only the first started action creates the player; later actions keep the same one
            // looping.
            if (bgMusicMediaPlayer == null) {
                if (bgMusic != null && bgMusic.startsWith("http")) {
                    bgMusicMediaPlayer = new MediaPlayer();
                    // Keeps the name after the last slash, so a URL ending in /music/a.mp3 is
                    // looked up as videos_cache/a.mp3 under the app files directory.
                    bgMusic = bgMusic.substring(bgMusic.lastIndexOf("/") + 1);
                    String fullName = application.getFilesDir() + "/videos_cache/" + bgMusic;

                    // MediaPlayer lets the caller close the descriptor once setDataSource returns,
                    // so try-with-resources can close the stream after prepare.
                    try (FileInputStream fileInputStream = new FileInputStream(fullName)) {
                        FileDescriptor fileDescriptor = fileInputStream.getFD();
                        bgMusicMediaPlayer.setDataSource(fileDescriptor);
                        bgMusicMediaPlayer.prepare();
                    } catch (Exception e) {
                        // Without its cached file the course plays the bundled music.
                        e.printStackTrace();
                        bgMusicMediaPlayer.release();
                        bgMusicMediaPlayer = MediaPlayer.create(this, R.raw.bg_music);
                    }

                } else {
                    // create returns a prepared player.
                    bgMusicMediaPlayer = MediaPlayer.create(this, R.raw.bg_music);
                }

                // Reads the stored preference rather than the field, using the same volumes as the
                // toggles: 0.1 or 0.
                if (PreferencesUtils.getBoolean(MainApplication.getInstance(), "isVoiced")) {
                    bgMusicMediaPlayer.setVolume(0.1f, 0.1f);
                } else {
                    bgMusicMediaPlayer.setVolume(0.0f, 0.0f);
                }
                bgMusicMediaPlayer.setLooping(true);
                bgMusicMediaPlayer.start();
            }

            // A new detail record is inserted for each action as it starts. Its id is kept in
            // ContentCache.recordId, and finishAction uses that id to set the end time.
            actionStartAt = System.currentTimeMillis();
            // The uid falls back to "0" when none is stored. The returned id replaces the previous
            // action's id, so finishAction must run before the next action's insert.
            ContentCache.recordId = RecordsDB.getInstance(MainApplication.getInstance()).insertCoachtActionDetailRecord(PreferencesUtils.getString(this, "uid", "0"), application.day, actionStartAt, 0, currentActionInfo.getAction_id(), currentActionInfo.getTimes());
        } else {
            // Returning from a pause resumes only when no pause dialog is up. While the dialog
            // shows, the user must choose, and Continue does the resuming.
            isTrainPause = false;
            if (dialog == null || (dialog != null && !dialog.isShowing())) {
                actionDurationCountDownTimerWithPause.resume();
                actionVideoView.resumeAction();
                try {
                    // A player error is printed and ignored, so the video and clock still resume.
                    bgMusicMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Click(R.id.startImageView)
    public void pauseListener(View v) {
        actionVideoView.pauseAction();
        mediaHelper.playSoundInSoundPool("pause.mp3");
        isTrainPause = true;
        try {
            bgMusicMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        actionVideoView.pauseAction();
        actionDurationCountDownTimerWithPause.pause();
        if (isStartingRest) {
            isTrainPause = false;
        } else {
            isTrainPause = true;
            try {
                bgMusicMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        actionVideoView.stopAction();
        bgMusicMediaPlayer.stop();
        bgMusicMediaPlayer.release();
        bgMusicMediaPlayer = null;
        actionDurationCountDownTimerWithPause.cancel();
        actionDurationCountDownTimerWithPause = null;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("workout", workoutInfo);
        outState.putInt("currentActionIndex", application.currentActionIndex);
        outState.putString("day", application.day);
    }

    private void showDialog() {
        // The start button stays disabled while the dialog is up, so a second tap cannot stack
        // another dialog; both dialog buttons enable it again.
        startImageView.setClickable(false);
        dialog = Pop.popDialog(TrainActivity.this, R.layout.view_pause_dialog, R.style.translucentDialog);
        // Not cancelable, so the user has to pick end or continue.
        dialog.setCancelable(false);
        TextView end = (TextView) dialog.findView(R.id.dialog_end);
        TextView con = (TextView) dialog.findView(R.id.dialog_continue);

        end.setText(Html.fromHtml("<u>终止</u>"));

        // Ends the course without marking it complete: no done request and no finish screen, just
        // endTrain resetting the index and closing the activity.
        end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobClickAgentHelper.onEvent("stop_course");
                dialog.dismiss();
                dialog = null;
                actionVideoView.stopAction();
                actionDurationCountDownTimerWithPause.cancel();
                endTrain();
                startImageView.setClickable(true);
            }
        });

        // Clears the pause flag and restarts the video, clock and music before closing the dialog.
        con.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    isTrainPause = false;
                    actionVideoView.resumeAction();
                    actionDurationCountDownTimerWithPause.resume();
                    bgMusicMediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                dialog = null;
                startImageView.setClickable(true);
            }
        });

        dialog.setOnCustomDialogListener(new OnCustomDialogListener() {

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        // Applies the app font to every text in the dialog layout.
        FontManager.changeFonts((ViewGroup) dialog.findView(R.id.view_pause_dialog));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the course is left only through the dialog's end button or by
        // finishing the last action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example with actionCount 8: finishing index 6 moves it to 7, which is below 8, so the rest
     * screen opens; finishing index 7 moves it to 8, so the course completes.
     */
    private void finishAction() {
        // Sets the end time on the record that onResume inserted for this action.
        RecordsDB.getInstance(MainApplication.getInstance()).updateCoachtActionDetailRecordEndTime(ContentCache.recordId);
        RecordService.startRecordService();
        actionDurationCountDownTimerWithPause.cancel();
        application.currentActionIndex++;

        if (application.currentActionIndex < actionCount) {
            ActionAudioHelper.getInstance(this).playWithSoundPool("xiuxi.mp3");
            actionVideoView.stopAction();
            // Must be set before the rest screen starts, because starting it triggers onPause,
            // which reads this flag.
            isStartingRest = true;
            TrainRestActivity_.intent(this).isPlanCourse(isPlanCourse).start();
            courseProgressBar.setProgress(application.currentActionIndex);
        } else {
            // Stores the completed status and a stored index of 0, so a later course starts from
            // the first action.
            PreferencesUtils.putInt(this, "trainStatus", Constant.TRAIN_COMPLETE);
            PreferencesUtils.putInt(this, "trainCurrentActionIndex", 0);
            postWorkoutDone();
            trainFinish();
            Intent intent = new Intent(this, TrainFinishActivity.class);
            startActivity(intent);
            finish();
            actionVideoView.stopAction();
        }
    }

    /**
     * Sends the current day as the only form field to report the finished course.
     */
    private void postWorkoutDone() {
        Map<String, String> map = new HashMap();
        map.put("day", application.day);
        HttpUtil.httpsPost("https://api1.fitness-app.example/workout/done", map, null, null);
    }

    private void endTrain() {
        // Resets the shared index so a later start begins with the first action, then closes the
        // activity and logs the exit event.
        application.currentActionIndex = 0;
        finish();
        TrainPause(getContext());
        MobClickAgentHelper.onExitEvent();
    }

    private class ActionDurationCountDownTimer extends CountDownTimerWithPause {

        SimpleDateFormat format = new SimpleDateFormat("mm:ss");

        public ActionDurationCountDownTimer(long millisInfuture, long countDownInterval) {
            super(millisInfuture, countDownInterval);
            // The elapsed time is a duration, not a time of day in the device's zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void onTick(long millisEscaped, long millisUntilFinished) {
            actionEscapeTextView.setText(format.format(new Date(millisEscaped)));
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Resets the shared index and returns the last record id; finishAction calls it only for the
     * index reset.
     */
    public int trainFinish() {
        application.currentActionIndex = 0;
        return ContentCache.recordId;
    }

    public static void TrainPause(Context context) {
    }

    @Override
    public void onActionProgressUpdate(int progress) {
        actionProgressTextView.setText(progress + "/" + actionMaxProgress);
    }

    @Override
    public void onActionFinished(int finishProgress) {
        finishAction();
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // The right button toggles the voice and saves the choice under "isVoiced", which init
        // and the music setup read. The left button pauses in the same way as the start button.
        if (buttonId == RIGHT_BUTTON) {

            if (isVoiced) {
                isVoiced = false;
                bgMusicMediaPlayer.setVolume(0.0f, 0.0f);
            } else {
                isVoiced = true;
                bgMusicMediaPlayer.setVolume(0.1f, 0.1f);
            }
            PreferencesUtils.putBoolean(MainApplication.getInstance(), "isVoiced", isVoiced);
            setVoice();
        } else if (buttonId == LEFT_BUTTON) {

            // Same steps as pauseListener, started from the title bar instead of the start button.
            actionVideoView.pauseAction();
            mediaHelper.playSoundInSoundPool("pause.mp3");
            isTrainPause = true;
            try {
                bgMusicMediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showDialog();

        }
    }
}
