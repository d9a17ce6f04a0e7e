/*
 * Hosts the plan list fragment and passes hasPlan through to it. It closes itself when a
 * ChoosePlanSuccess or CustomFinish event is posted while it is registered. With showBackButton
 * false there is no title-bar back button and the system back key is ignored, so one of those
 * events is what closes it here.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.fragment.PlanListFragment_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_plan_list)
public class PlanListActivity extends BaseTitleActivity {

    @Extra
    boolean hasPlan;

    @Extra
    boolean showBackButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(MessageEvent.ChoosePlanSuccess event) {
        finish();
    }

    public void onEvent(MessageEvent.CustomFinish event) {
        finish();
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        switch (buttonId) {
            case LEFT_BUTTON:
                // Sending the title-bar back through onBackPressed keeps the showBackButton check
                // in one place.
                onBackPressed();
                break;
        }
    }

    @AfterViews
    void init() {
        setTitle(getString(R.string.plan_list));
        if (showBackButton) {
            setNavBtn(R.drawable.back, 0);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PlanListFragment_.builder()
                        .hasPlan(hasPlan).build())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // When showBackButton is false the back press is swallowed and the screen stays open.
        if (showBackButton) {
            super.onBackPressed();
        }
    }
}
