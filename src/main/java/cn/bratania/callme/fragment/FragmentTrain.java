/*
 * Shows the current plan's status: plan name, day progress, and either today's duration and action
 * count or a rest or holiday notice. init draws the PlanStatusInfo argument. After that,
 * ChoosePlanSuccess and CustomFinish events, a start click with no valid status, and null results
 * all call PlanStatusInfo.fetchPlanStatus. Its onPlanStatusInfo callback stores the result and
 * then redraws or redirects. EventBus registration spans onCreate to onDestroy.
 */
package cn.bratania.callme.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.PlanActivity_;
import cn.bratania.callme.activity.PlanListActivity_;
import cn.bratania.callme.activity.TrainFinishActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.helper.MobClickAgentHelper;
import cn.bratania.callme.model.PlanStatusInfo;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_train)
public class FragmentTrain extends Fragment implements PlanStatusInfo.OnFetchPlanStatusInfoListener {

    /**
     * May be null; each fetch result replaces it, including null or a non-zero code.
     */
    @FragmentArg public PlanStatusInfo planStatusInfo;
    @ViewById(R.id.startTrainButton) Button startTrainButton;
    @ViewById(R.id.detailTextView) TextView detailTextView;
    @ViewById(R.id.progressTextView) TextView progressTextView;
    @ViewById(R.id.descTextView) TextView descTextView;
    @ViewById(R.id.durationTextView) TextView durationTextView;
    @ViewById(R.id.actionCountTextView) TextView actionCountTextView;
    @ViewById(R.id.restTextview) TextView restTextView;
    @ViewById(R.id.trainDetailLinearLayout) LinearLayout trainDetailLinearLayout;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @AfterViews void init() {
        // ORs the underline flag into the existing paint flags, so the other flags are kept.
        detailTextView.getPaint().setFlags(detailTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        updateTrainInfo(planStatusInfo);
    }

    @Override public void onResume() { super.onResume(); }
    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both events trigger a reload of the plan status, whose callback redraws the card.
     */
    public void onEvent(MessageEvent.ChoosePlanSuccess choosePlanSuccess) {
        PlanStatusInfo.fetchPlanStatus(getActivity(), this);
    }

    public void onEvent(MessageEvent.CustomFinish customFinish) {
        PlanStatusInfo.fetchPlanStatus(getActivity(), this);
    }

    /**
     * Without a status of code 0, a click only reloads the status and returns. Otherwise a holiday
     * or rest workout type is passed to PlanActivity as a flag.
     */
    @Click(R.id.startTrainButton) void onStartButtonClick() {
        MobClickAgentHelper.onEvent("coachT", "coachT", "开始训练");
        if (planStatusInfo == null || planStatusInfo.getCode() != 0) {
            PlanStatusInfo.fetchPlanStatus(getActivity(), this);
            return;
        }
        boolean isTodayRestOrHoliday = false; // 计划是否是休息日或者是节假日
        if (planStatusInfo.getData().getWorkout_type() == PlanStatusInfo.WORKOUT_TYPE_HOLIDAY
                || planStatusInfo.getData().getWorkout_type() == PlanStatusInfo.WORKOUT_TYPE_REST) {
            isTodayRestOrHoliday = true;
        }
        PlanActivity_.intent(getActivity()).isTodayRestOrHoliday(isTodayRestOrHoliday).start();
    }

    @Click(R.id.detailTextView) void onDetailTextViewClick() {
        MobClickAgentHelper.onEvent("coachT", "coachT", "更多训练计划");
        // hasPlan is true only for a loaded status with code 0.
        boolean hasPlan = planStatusInfo != null && planStatusInfo.getCode() == 0;
        PlanListActivity_.intent(getActivity()).hasPlan(hasPlan).start();
    }

    @Click(R.id.leftImageButton) void onLeftImageButtonClick() {
        Intent intent = new Intent(getActivity(), TrainFinishActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * A null status returns early and keeps the old text. remainDay greater than 0 selects the
     * reminder string, and otherwise the current day is shown.
     */
    private void updateTrainInfo(PlanStatusInfo planStatusInfo) {
        if (planStatusInfo == null) return;
        int number = planStatusInfo.getData().getCurrDay();
        int remainDay = planStatusInfo.getData().getRemainDay();
        String numberString = "";
        if (remainDay > 0) {
            numberString = getString(R.string.train_progress_remind, remainDay);
        } else {
            numberString = getString(R.string.train_progress, number);
        }
        descTextView.setText(planStatusInfo.getData().getPlanName());
        SpannableString spannableString = new SpannableString(numberString);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources()
                .getDimensionPixelSize(R.dimen.train_progress_day_size), false);
        // Enlarges every character except the first and the last, e.g. for a 5-character string,
        // indices 1 to 3.
        spannableString.setSpan(sizeSpan, 1, numberString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        progressTextView.setText(spannableString);

        if (planStatusInfo.getData().getWorkout_type() == PlanStatusInfo.WORKOUT_TYPE_REST) {//休息日
            trainDetailLinearLayout.setVisibility(View.GONE);
            restTextView.setVisibility(View.VISIBLE);
            restTextView.setText(R.string.today_rest);
            startTrainButton.setText(R.string.check_plan_detail);
        } else if (planStatusInfo.getData().getWorkout_type() == PlanStatusInfo.WORKOUT_TYPE_HOLIDAY) {//节假日
            trainDetailLinearLayout.setVisibility(View.GONE);
            restTextView.setVisibility(View.VISIBLE);
            restTextView.setText(R.string.today_no_plan);
            startTrainButton.setText(R.string.check_plan_detail);
        } else { // 正常的锻炼日
            startTrainButton.setText(R.string.start_train);
            restTextView.setVisibility(View.GONE);
            trainDetailLinearLayout.setVisibility(View.VISIBLE);
            // Integer division drops the remainder, e.g. 1530 becomes 25.
            number = planStatusInfo.getData().getDuration() / 60;
            String textString = getString(R.string.today_train_duration, number);
            SpannableString ss = new SpannableString(textString);
            AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(getResources()
                    .getDimensionPixelSize(R.dimen.train_duraion_text_size), false);
            // The first six characters keep their default style, and the size span and the white
            // span both cover the rest.
            ss.setSpan(absSpan, 6, textString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.white));
            ss.setSpan(fcs, 6, textString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            durationTextView.setText(ss);
            // number is reused here for the action count, and the same span layout is applied.
            number = planStatusInfo.getData().getAction_count();
            textString = getString(R.string.today_train_action_count, number);
            ss = new SpannableString(textString);
            absSpan = new AbsoluteSizeSpan(getResources()
                    .getDimensionPixelSize(R.dimen.train_duraion_text_size), false);
            ss.setSpan(absSpan, 6, textString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            fcs = new ForegroundColorSpan(getResources().getColor(R.color.white));
            ss.setSpan(fcs, 6, textString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            actionCountTextView.setText(ss);
        }
    }

    /**
     * Results that arrive after the fragment has left its activity are ignored. A null result is
     * stored and starts another fetch with a toast, so each null reply triggers one more request.
     */
    @Override public void onPlanStatusInfo(PlanStatusInfo planStatusInfo) {
        if (getActivity() != null) {
            this.planStatusInfo = planStatusInfo;
            if (planStatusInfo == null) {
                PlanStatusInfo.fetchPlanStatus(getActivity(), this); // 如果返回的空那么重刷
                Toast.makeText(getActivity(), getString(R.string.reload_data),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // No plan sends the user to the plan list with no back button; any other non-zero
            // code leaves the old display unchanged.
            switch (planStatusInfo.getCode()) {
                case PlanStatusInfo.CODE_NO_PLAN:
                    PlanListActivity_.intent(getActivity()).showBackButton(false).start();//没有计划跳转到计划列表
                    break;
                case 0:
                    updateTrainInfo(planStatusInfo);
                    break;
                default:
                    break;
            }
        }
    }
}
