/*
 * Shows the current workout's check-in days, record count and calories, then offers a button that
 * takes VIP users to the feedback form and sends others to HongBaoActivity. The VIP flag is read
 * once in onCreate, before initViews uses it for the button text and before the click listener
 * reads it. While alive, the activity is registered on EventBus, and it closes itself when a
 * TrainFinish event is posted, which the feedback screen does after its server request succeeds.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.activity.h5.HongBaoActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.model.WorkoutInfo;

import de.greenrobot.event.EventBus;

/**
 * 训练完成页面
 */
public class TrainFinishActivity extends BaseTitleActivity {
    private TextView coacht_sign_check_days;
    private TextView coacht_sign_action_counts;
    private TextView coacht_colarie_info;
    private Button startUploadPhotoButton;
    private boolean isVipUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_finish);
        setNavBtn(R.drawable.back, 0);
        setTitle(R.string.train_finish);
        // Pairs with the unregister in onDestroy; without that, the bus would keep delivering
        // events to this screen after it is gone.
        EventBus.getDefault().register(this);

        isVipUser = MainApplication.getInstance().isVipUser;
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        coacht_sign_check_days = (TextView) findViewById(R.id.coacht_sign_check_days);
        coacht_sign_action_counts = (TextView) findViewById(R.id.coacht_sign_action_counts);
        coacht_colarie_info = (TextView) findViewById(R.id.coacht_colarie_info);
        startUploadPhotoButton = (Button) findViewById(R.id.startUploadPhotoButton);

        if (isVipUser) {
            startUploadPhotoButton.setText(R.string.fill_train_feedback);
        }
    }

    private void initListeners() {
        startUploadPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVipUser) {
                    // This screen stays open behind the feedback form, which closes it through the
                    // TrainFinish event.
                    TrainFeedbackActivity_.intent(TrainFinishActivity.this).start();
                } else {
                    Intent intent = new Intent(TrainFinishActivity.this, HongBaoActivity.class);
                    startActivity(intent);
                    // The non-VIP path closes this screen straight away.
                    finish();
                }
            }
        });
    }

    private int calculateCoke(int calorie) {
        // Adding 0.5 before truncating rounds to the nearest whole count for non-negative
        // calories: 225000 gives 2.0, so 2, and 200000 gives about 1.83, so 1.
        float float_count = (calorie / 150000f) + 0.5f;
        return (int) float_count;
    }

    private void initData() {
        WorkoutInfo workoutInfo = MainApplication.getInstance().currentWorkoutInfo;
        // Without current workout info, the three texts keep their layout defaults.
        if (workoutInfo != null) {
            coacht_sign_check_days.setText("" + workoutInfo.getData().getCheck_days());
            coacht_sign_action_counts.setText("" + workoutInfo.getData().getRecord_count());
            coacht_colarie_info.setText(getString(R.string.coacht_sign_calorie, workoutInfo.getData().getCalorie(), calculateCoke(workoutInfo.getData().getCalorie())));
        }
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // Only the left button is handled, and it closes the screen; other buttons do nothing
        // here.
        switch (buttonId) {
            case LEFT_BUTTON:
                finish();
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted TrainFinish event, as the
     * onEventMainThread name asks.
     */
    public void onEventMainThread(MessageEvent.TrainFinish event) {
        finish();
    }
}
