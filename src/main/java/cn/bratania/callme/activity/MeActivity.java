/*
 * Hosts one fragment under a title bar that has back and settings buttons. The right button logs
 * an analytics event and opens the settings screen. Every other button falls back to the base
 * class handling.
 */
package cn.bratania.callme.activity;

import android.os.Bundle;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.fragment.CallMeMeFragment_;
import cn.bratania.callme.helper.MobClickAgentHelper;

public class MeActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.me_activity);

        setTitle(R.string.me);

        setNavBtn(R.drawable.back, R.drawable.item_setting);

        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, so the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CallMeMeFragment_.builder().build())
                .commitAllowingStateLoss();
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        switch (buttonId){
            case RIGHT_BUTTON:
                MobClickAgentHelper.onEvent("coachT", "coachT", "设置");
                SettingActivity_.intent(this).start();
                break;
            default:
                super.HandleTitleBarEvent(buttonId, v);
        }
    }
}
