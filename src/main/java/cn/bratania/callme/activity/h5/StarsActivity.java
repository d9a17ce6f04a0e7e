/*
 * Shows a fixed page, with back handling that walks the web view's history before closing. Both
 * the left title button and the system back key call back(). back() steps back one page when it
 * can, and otherwise finishes with a slide-out-bottom exit animation.
 */
package cn.bratania.callme.activity.h5;

import android.os.Bundle;
import android.view.View;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;

public class StarsActivity extends CallMeBaseWebBrowserActivity {
    private boolean isStartFromGuide = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStartFromGuide = getIntent().getBooleanExtra("isStartFromGuide", false);
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // Only the left button is handled; other title bar buttons do nothing here.
        if (buttonId == LEFT_BUTTON) {
            back();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            // 0 gives no enter animation for the screen that returns to the front, while this one
            // slides out downward.
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.stars);
    }

    @Override
    public void setNavBtn() {
        setNavBtn(R.drawable.back, 0);
    }

    @Override
    public String getUrl() {
        // A fixed address with no uid, unlike the other pages in this package.
        return "http://www.wellness.example/trainer_road/";
    }
}
