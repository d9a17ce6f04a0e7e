/*
 * Shows the coach record page for the uid kept in preferences and reloads it when the activity
 * receives a new intent.
 */
package cn.bratania.callme.activity.h5;

import android.content.Intent;

import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.utils.PreferencesUtils;

public class CallMeCoachActivity extends CallMeBaseWebBrowserActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not stored with setIntent; that does not matter here because the URL
        // comes from preferences, not from the intent.
        refesh();
    }

    @Override
    public String getActivityTitle() {
        return "教练详情";
    }

    @Override
    public String getUrl() {
        String uid = PreferencesUtils.getString(this, "uid");
        return String.format("http://pages.trainhub.example/record?uid=%s", uid);
    }

}
