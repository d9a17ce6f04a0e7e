/*
 * Shows a rest countdown before the next exercise of a workout, with a preview of the upcoming
 * action. The workout comes from the MainApplication singleton, or from the saved state after the
 * activity is recreated. The application's current action index decides which action is previewed,
 * how long the rest lasts and what the title says. startRest starts playback in ActionVideoView,
 * the view reports progress back through ActionProgressListener, and the donut ring mirrors it.
 * When the view reports completion, the screen closes and, if startTrain was passed, opens
 * TrainActivity.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.action.view.ActionVideoView;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.adapter.ActionAdapter;
import cn.bratania.callme.constant.Constant;
import cn.bratania.callme.events.TrainActivityEvent;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.view.DonutProgress;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rest)
public class TrainRestActivity extends BaseTitleActivity implements ActionVideoView.ActionProgressListener {
    @ViewById(R.id.actionVideoView)
    ActionVideoView actionVideoView;
    @ViewById(R.id.donut_progress)
    DonutProgress donutProgress;

    @Extra
    boolean startTrain;
    @Extra
    boolean isPlanCourse;
    /**
     * Mirrors the "isVoiced" preference; it is read in init and flipped by the right title-bar
     * button.
     */
    private boolean isVoiced;

    private WorkoutInfo workoutInfo;
    /**
     * Set in onStop so that onResume knows the playback was paused and must be resumed.
     */
    private boolean isPaused = false;
    /**
     * Becomes true once the countdown has ended, so that onStop does not pause a view that has
     * already been stopped.
     */
    private boolean isFinished = false;
    /**
     * Total number of course actions across all categories, summed in init from 0. The valid flat
     * indices are 0 to actionCount - 1.
     */
    private int actionCount = 0;
    private MainApplication application;
    private List<WorkoutInfo.DataEntity.ActionsEntity> actionInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = MainApplication.getInstance();
        // Keeps the screen awake while the countdown runs without touch input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Turns off swipe-back; onKeyDown also swallows Back, so the rest can only end through
        // onActionFinished.
        setSwipeBackEnable(false);

        // On recreation the application fields may no longer hold this workout, so they are
        // restored from the keys written in onSaveInstanceState.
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
        setSwipeBackEnable(false);
        actionInfos = workoutInfo.getData().getActions();
        isVoiced = PreferencesUtils.getBoolean(MainApplication.getInstance(), "isVoiced");
        setVoice();

        // For example, categories with 3 and 2 actions give actionCount 5, so flat indices 0 to 4
        // are valid.
        for (WorkoutInfo.DataEntity.ActionsEntity actionsEntity : workoutInfo.getData().getActions()) {
            actionCount += actionsEntity.getCourseActions().size();
        }

        // An index at or past the total means no action is left to rest before, so the screen
        // closes at once.
        if (application.currentActionIndex >= actionCount) {
            finish();
        } else {
            startRest();
        }
    }

    private void setVoice() {
        if (isVoiced) {
            setNavBtn(0, "", R.drawable.coacht_train_voiced, "");
        } else {
            setNavBtn(0, "", R.drawable.coacht_train_silence, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPaused) {
            actionVideoView.resumeAction();
            isPaused = false;
        }
    }

    private void startRest() {
        // ActionAdapter maps the flat application index to a category and a position inside it;
        // all lookups below use this pair.
        final int categoryIndex = ActionAdapter.positionToCategoryIndex(actionInfos, application.currentActionIndex);
        int positionInCategory = ActionAdapter.positionToPositionInCategory(actionInfos, application.currentActionIndex);
        String title;
        final int maxProgress;

        // First action: marks the training as unfinished, stores index 0, and uses a fixed rest of
        // 15. The title reads the first action of the first category directly.
        if (application.currentActionIndex == 0) {
            PreferencesUtils.putInt(this, "trainStatus", Constant.TRAIN_UNCOMPLETE);
            PreferencesUtils.putInt(this, "trainCurrentActionIndex", 0);
            title = "第一组 " + actionInfos.get(0).getCourseActions().get(0).getAction_name();
            maxProgress = 15;
            actionVideoView.playAction(actionInfos.get(categoryIndex).getCourseActions().get(positionInCategory), false,
                    this, true, maxProgress, true, false);
            actionVideoView.setZOrderOnTop(true);
        } else if (application.currentActionIndex < actionCount - 1) {
            PreferencesUtils.putInt(this, "trainCurrentActionIndex", application.currentActionIndex);
            title = "下一组 " + actionInfos.get(categoryIndex).getCourseActions().get(positionInCategory).getAction_name();
            // rest time comes from the action played before this one
            if (positionInCategory == 0) {
                // The first action of a category takes its rest from the last action of the
                // previous category.
                maxProgress = actionInfos.get(categoryIndex - 1).getCourseActions()
                        .get(actionInfos.get(categoryIndex - 1).getCourseActions().size() - 1).getRest();
            } else {
                maxProgress = actionInfos.get(categoryIndex).getCourseActions().get(positionInCategory - 1).getRest();
            }
            actionVideoView.playAction(actionInfos.get(categoryIndex).getCourseActions().get(positionInCategory), false,
                    this, true, maxProgress, false, false);
        } else {
            // The last action is the only case that passes true as the final playAction argument.
            title = "最后一组 " + actionInfos.get(categoryIndex).getCourseActions().get(positionInCategory).getAction_name();
            if (positionInCategory == 0) {
                maxProgress = actionInfos.get(categoryIndex - 1).getCourseActions()
                        .get(actionInfos.get(categoryIndex - 1).getCourseActions().size() - 1).getRest();
            } else {
                maxProgress = actionInfos.get(categoryIndex).getCourseActions().get(positionInCategory - 1).getRest();
            }
            actionVideoView.playAction(actionInfos.get(categoryIndex).getCourseActions().get(positionInCategory), false,
                    this, true, maxProgress, false, true);
        }
        setTitle(title);
        // The ring's maximum equals the countdown length, so the progress reported by the view
        // fills it exactly at the end.
        donutProgress.setMax(maxProgress);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinished) {
            isPaused = true;
            actionVideoView.pauseAction();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes Back so the rest cannot be skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActionProgressUpdate(int progress) {
        donutProgress.setProgress(progress);
    }

    @Override
    public void onActionFinished(int finishProgress) {
        // Shows the final progress, stops playback, and marks the screen finished before closing
        // it. The next TrainActivity is opened only when startTrain was passed, and it receives
        // isPlanCourse.
        donutProgress.setProgress(finishProgress);
        actionVideoView.stopAction();
        isFinished = true;
        finish();
        if (startTrain) {
            TrainActivity_.intent(this).isPlanCourse(isPlanCourse).start();
        }
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // The right title-bar button toggles voice. The new state is posted on EventBus, saved to
        // preferences so later screens read it in init, and the icon is refreshed.
        if (buttonId == RIGHT_BUTTON) {
            // The new voice state is posted on EventBus, saved to preferences and shown in the
            // title-bar icon.
            if (isVoiced) {
                isVoiced = false;
                EventBus.getDefault().post(new TrainActivityEvent(TrainActivityEvent.CLOSE_VOICE));
            } else {
                isVoiced = true;
                EventBus.getDefault().post(new TrainActivityEvent(TrainActivityEvent.OPEN_VOICE));
            }
            PreferencesUtils.putBoolean(MainApplication.getInstance(), "isVoiced", isVoiced);
            setVoice();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putSerializable("workout", workoutInfo);
        outState.putInt("currentActionIndex", application.currentActionIndex);
        outState.putString("day", application.day);
    }
}
