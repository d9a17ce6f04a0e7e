/*
 * Shows the expert plan list, sends logged-out users to log in, and opens CallMeExpertActivity for
 * each "expert" link, passing the link's id. When the list was opened from the guide, leaving it
 * also starts MainActivityCallMe. Both the title-bar back button and the system back key go
 * through back, so the two exits behave the same way.
 */
package cn.bratania.callme.activity.h5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.LoginActivityCallMe;
import cn.bratania.callme.activity.MainActivityCallMe;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.model.BrataniaProtocolInfo;

public class ExpertPlanListActivity extends CallMeBaseWebBrowserActivity {

    private boolean isStartFromGuide = false;               //通过引导页面开启的此页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read after super.onCreate, because it matters only when the user leaves the screen.
        isStartFromGuide = getIntent().getBooleanExtra("isStartFromGuide",false);

        if (!MainApplication.isLogin()) {
            LoginActivityCallMe.reLogin(this);
        }

    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // Only the left button is handled; other title-bar buttons do nothing because the base
        // handler is not called.
        switch (buttonId) {
           case LEFT_BUTTON:        //返回
               back();
               break;
        }
    }

    private void back() {

        // finish only schedules the close, so starting the main activity afterwards from this
        // context still works.
        finish();
        if (isStartFromGuide) {
            Intent intent = new Intent(this,MainActivityCallMe.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
      back();
    }


    @Override
    public String getActivityTitle() {
        return getString(R.string.callme_expert_plan_list);
    }

    @Override
    public void setNavBtn() {
        setNavBtn(R.drawable.back, 0);
    }

    @Override
    public String getUrl() {
        return "http://pages.trainhub.example/expert";
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        super.onShouldOverrideUrlLoading(view,brataniaProtocolInfo);

        if (brataniaProtocolInfo != null) {
            if ("expert".equals(brataniaProtocolInfo.getType())) {
                String id = brataniaProtocolInfo.getId();
                Intent intent = new Intent(this, CallMeExpertActivity.class);
                // CallMeExpertActivity reads this "id" extra to build its page URL.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }
        return true;
    }
}
