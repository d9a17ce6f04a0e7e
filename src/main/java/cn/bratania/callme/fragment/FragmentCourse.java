/*
 * Shows one day's workout as a list of actions and drives the single button that downloads the
 * workout's media, starts training or chooses the plan. init uses showType to pick between a rest
 * panel and the workout list. The workout comes either from WorkoutInfo.fetchWorkoutInfo, which
 * calls back onFetchWorkoutInfo, or directly from application.currentWorkoutInfo. checkAndUpdateUI
 * sets the button label and the needDown flag from whether the workout's media is on disk.
 * onStartTrainButtonClick reads that flag: it either starts a download, whose onFinish and
 * onFailed callbacks update the button again, or it puts the workout, day and action index into
 * MainApplication before opening the training screen.
 */
package cn.bratania.callme.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.ItemPreviewActivity_;
import cn.bratania.callme.activity.TrainRestActivity_;
import cn.bratania.callme.adapter.ActionAdapter;
import cn.bratania.callme.constant.Constant;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.model.PlanNavInfo;
import cn.bratania.callme.model.WorkoutInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.CourseResourceDownloadUtil;
import cn.bratania.callme.utils.MaterialDialogUtil;
import cn.bratania.callme.utils.MediaFileUtil;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.utils.ToastUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment(R.layout.fragment_course)
public class FragmentCourse extends Fragment implements AdapterView.OnItemClickListener,
                                                        WorkoutInfo.OnFetchWorkoutInfoListener,
                                                        CourseResourceDownloadUtil.CourseResourceDownloadEventListener {

    @FragmentArg
    boolean isTodayRestOrHoliday; // 今天是否是休息日或者节假日
    /**
     * Used only in checkAndUpdateUI: once the media is downloaded, the start button is shown only
     * when this is true and isTodayRestOrHoliday is false.
     */
    @FragmentArg
    boolean isToday;
    /**
     * Compared with the PlanNavInfo show types in init; holiday, no-plan and rest all select the
     * rest panel.
     */
    @FragmentArg
    int showType;
    /**
     * Passed to the workout fetch and copied into application.day when training starts.
     */
    @FragmentArg
    String day;
    /**
     * Sent to the workout fetch as a decimal string.
     */
    @FragmentArg
    int uid;
    /**
     * When true, checkAndUpdateUI labels the button as choosing this plan, and a click confirms
     * before calling choosePlan(planId).
     */
    @FragmentArg
    boolean isChoosingPlan;
    @FragmentArg
    int planId;
    /**
     * false: shows the workout handed in MainApplication.currentWorkoutInfo, with no start button.
     */
    @FragmentArg
    boolean allowStartTrain = true;
    @ViewById(R.id.contentLinearLayout)
    LinearLayout contentLinearLayout;
    @ViewById(R.id.listView)
    StickyListHeadersListView listView;
    @ViewById(R.id.startTrainFrameLayout)
    FrameLayout startTrainFrameLayout;
    @ViewById(R.id.progressLinearLayout)
    LinearLayout progressLinearLayout;
    @ViewById(R.id.restLinearLayout)
    LinearLayout restLinearLayout;
    @ViewById(R.id.progressBar)
    ProgressBar progressBar;
    @ViewById(R.id.startTrainTextView)
    TextView startTrainButton;
    /**
     * Starts true and is set to false only by checkAndUpdateUI when the media is downloaded for a
     * non-rest today; a click reads it to decide between downloading and starting.
     */
    private boolean needDown = true;
    private MainApplication application;
    /**
     * Set only by onFetchWorkoutInfo on a result with code 0, so it stays null after a failed
     * fetch, and the click handler refuses to continue while it is null.
     */
    private WorkoutInfo workoutInfo;
    /**
     * Created in init with no actions and filled by onFetchWorkoutInfo.
     */
    private ActionAdapter actionAdapter;
    /**
     * Runs after views are bound. A holiday, no-plan or rest show type shows only the rest panel
     * and sets no adapter or click listener, so the list stays empty and no workout is fetched.
     */
    @AfterViews
    void init() {
        application = MainApplication.getInstance();
        if (showType == PlanNavInfo.SHOW_TYPE_HOLIDAY || showType == PlanNavInfo.SHOW_TYPE_NO_PLAN
                || showType == PlanNavInfo.SHOW_TYPE_REST) { // 显示休息日
            contentLinearLayout.setVisibility(View.GONE);
            progressLinearLayout.setVisibility(View.GONE);
            restLinearLayout.setVisibility(View.VISIBLE);
        } else {
            // workoutInfo is already set only if a fetch succeeded earlier in this instance, so
            // the adapter made then is reused and nothing is fetched again.
            if (workoutInfo == null) {
                restLinearLayout.setVisibility(View.GONE);
                contentLinearLayout.setVisibility(View.VISIBLE);
                progressLinearLayout.setVisibility(View.GONE);
                // The adapter must exist before either branch below, because onFetchWorkoutInfo
                // calls setActions on it, and in the else branch that call runs right away.
                actionAdapter = new ActionAdapter(getActivity(), null);
                if (allowStartTrain) {
                    // uid+"" turns the int into a string, e.g. 42 becomes "42".
                    WorkoutInfo.fetchWorkoutInfo(getActivity(), uid+"" ,day, this);
                } else {
                    onFetchWorkoutInfo(application.currentWorkoutInfo);
                }
            } else {
                contentLinearLayout.setVisibility(View.VISIBLE);
                progressLinearLayout.setVisibility(View.GONE);
                restLinearLayout.setVisibility(View.GONE);
            }
            listView.setAdapter(actionAdapter);
            listView.setOnItemClickListener(this);
            // Runs now with whatever workoutInfo holds, null on a first fetch, and runs again when
            // the fetch calls back.
            checkAndUpdateUI();
        }
    }

    /**
     * The branches are checked in order: plan choosing, workout not loaded (null, non-zero code,
     * no data or no actions), media still to download, and finally starting training.
     */
    @Click(R.id.startTrainTextView) void onStartTrainButtonClick() {
        if (isChoosingPlan) { // 如果是选择计划
            MaterialDialogUtil.showDialog(getActivity(), getString(R.string.choose_plan),
                    getString(R.string.choose_plan_prompt), new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    choosePlan(planId);
                }
            });
        } else if (workoutInfo == null || workoutInfo.getCode() != 0 || workoutInfo.getData() == null
                || workoutInfo.getData().getActions() == null) {
            Toast.makeText(getActivity(), getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
            return; // 只要数据没请求好就不允许后续操作
        } else if (needDown) {
            Toast.makeText(getActivity(), getString(R.string.down_tip), Toast.LENGTH_SHORT).show();
            // The button is hidden while downloading so it cannot be pressed twice; onFinish,
            // through checkAndUpdateUI, or onFailed sets it again.
            startTrainButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            WorkoutInfo.downloadWorkoutMedia(getActivity(), workoutInfo, this);
        } else { // 点击 -> 是点击训练的入口 , 除此之外开始下载也是从这里入手, 下载完成之后的开始也在这里
            ToastUtil.showToast(getActivity(), "如有视频卡顿，请到个人中心页面切换播放模式");
            // The training screen reads the workout, day and action index from MainApplication, so
            // all three are set before it is started.
            application.currentWorkoutInfo = workoutInfo; // a. 设置当前计划
            application.day = day;
            // A stored TRAIN_UNCOMPLETE means the last session did not end normally; a missing
            // value defaults to TRAIN_COMPLETE, a fresh start.
            int trainStatus = PreferencesUtils.getInt(getActivity(), "trainStatus", Constant.TRAIN_COMPLETE);
            if (trainStatus == Constant.TRAIN_UNCOMPLETE) { // 上次意外停止, 不是正常退出
                startFromLastAction(); // 先弹框是不是接着练
            } else { // 否则直接开始
                application.currentActionIndex = 0; // b. 设置当前动作 index
                TrainRestActivity_.intent(this).startTrain(true).start();
            }
        }
    }

    /**
     * Asks whether to resume or restart. The dialog cannot be dismissed without choosing, so one
     * of the two callbacks always starts training.
     */
    private void startFromLastAction() {
        new MaterialDialog.Builder(getActivity()).content(getString(R.string.start_from_last_end))
                .negativeText(getString(R.string.restart_train))
                .positiveText(R.string.continue_train)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        int prevIndex = PreferencesUtils.getInt(getActivity(), "trainCurrentActionIndex", 0);
                        // Resumes after the saved index, e.g. a stored 3 starts at action 4; with
                        // nothing stored it starts at 1.
                        application.currentActionIndex = prevIndex + 1;
                        TrainRestActivity_.intent(getActivity()).startTrain(true).start();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        application.currentActionIndex = 0; // b. 设置当前动作 index
                        TrainRestActivity_.intent(getActivity()).startTrain(true).start();
                    }
                }).show();
    }

    /**
     * Sends a GET request with planId formatted into the query string. The response is parsed as
     * JSON: code 0 confirms, posts ChoosePlanSuccess on EventBus and closes the host activity, and
     * any other code shows the server's msg. Parse errors are only printed.
     */
    private void choosePlan(final int planId) {
        String url = String.format("https://api.fitness-app.example/starplan/use?starplanid=%d", planId);
        HttpUtil.getHttpsClient().get(getActivity(), url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The application context, as in onSuccess: the fragment may have left its activity.
                Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.choose_plan_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getInt("code") == 0) {
                        Toast.makeText(MainApplication.getInstance(),
                                MainApplication.getInstance().getString(R.string.choose_plan_success), Toast.LENGTH_SHORT).show();
                        // FragmentTrain listens for this event and reloads the plan status.
                        EventBus.getDefault().post(new MessageEvent.ChoosePlanSuccess());
                        getActivity().finish();
                    } else {
                        Toast.makeText(MainApplication.getInstance(),
                                jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the tapped position as the action index and hands the workout to MainApplication. The
     * preview opens only if that action's video file already exists locally; otherwise a toast
     * asks the user to download first.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity actionsEntity
                = (WorkoutInfo.DataEntity.ActionsEntity.CourseActionsEntity) actionAdapter.getItem(position);

        application.currentActionIndex = position;
        application.currentWorkoutInfo = workoutInfo;
        if (MediaFileUtil.exists(getActivity(), actionsEntity.getVideo_url())) {
            ItemPreviewActivity_.intent(getActivity()).start();
        } else {
            Toast.makeText(MainApplication.getInstance(), getString(R.string.need_load), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a non-null result with code 0 replaces workoutInfo and the adapter's actions. A failed
     * result keeps the earlier state but still refreshes the button.
     */
    @Override public void onFetchWorkoutInfo(WorkoutInfo workoutInfo) {
        if (workoutInfo != null && workoutInfo.getCode() == 0) {
            this.workoutInfo = workoutInfo;
            contentLinearLayout.setVisibility(View.VISIBLE);
            progressLinearLayout.setVisibility(View.GONE);
            actionAdapter.setActions(workoutInfo.getData().getActions());
        }

        // The callback can arrive after the fragment has left its activity; view updates are
        // skipped then.
        if (getActivity() != null) {
            checkAndUpdateUI();
            actionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The branches are checked in order: no-start mode hides the button area, plan choosing shows
     * the choose label, downloaded media shows Start only for a non-rest today and otherwise hides
     * the area, and anything else shows the download label with needDown set.
     */
    private void checkAndUpdateUI() {
        if (getActivity() != null) {
            if (!allowStartTrain) {
                startTrainFrameLayout.setVisibility(View.GONE);
            } else if (isChoosingPlan) {
                startTrainFrameLayout.setVisibility(View.VISIBLE);
                startTrainButton.setText("选择本计划");
            } else if (WorkoutInfo.isWorkoutMediaDownloadFinished(getActivity(), workoutInfo)) {
                if (isToday && !isTodayRestOrHoliday) {
                    progressBar.setVisibility(View.GONE);
                    startTrainButton.setVisibility(View.VISIBLE);
                    startTrainButton.setText(getString(R.string.start_train));
                    needDown = false;
                } else {
                    startTrainFrameLayout.setVisibility(View.GONE);
                }
            } else {
                startTrainFrameLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                startTrainButton.setVisibility(View.VISIBLE);
                startTrainButton.setText(R.string.click_to_download);
                needDown = true;
            }
        }
    }

    /**
     * Per-step progress is ignored; the bar shown on click is not updated with a percentage.
     */
    @Override public void onProgress(int progress) {}
    /**
     * Once the download ends, the button state is worked out again from what is now on disk.
     */
    @Override public void onFinish(int finishProgress) { checkAndUpdateUI(); }
    @Override public void onFailed() {
        // The application context lets the toast show even after the fragment has left its
        // activity; the views are touched only while it is attached.
        Toast.makeText(MainApplication.getInstance(), "下载失败，请重试", Toast.LENGTH_SHORT).show();
        if (getActivity() != null) {
            progressBar.setVisibility(View.GONE);
            startTrainButton.setVisibility(View.VISIBLE);
            startTrainButton.setText(R.string.start_load);
        }
    }

}
