/*
 * Shows the travel page for a given user, taken from the "uid" extra or, when that is missing or
 * empty, from the uid stored in preferences.
 */
package cn.bratania.callme.activity.h5;

import android.os.Bundle;
import android.text.TextUtils;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.utils.PreferencesUtils;

public class CallMeTravelActivity extends CallMeBaseWebBrowserActivity {

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resolved before super.onCreate so getUrl already has the value if it is called during
        // creation.
        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = PreferencesUtils.getString(CallMeTravelActivity.this, "uid");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.call_me_travel);
    }

    @Override
    public String getUrl() {
        return String.format("http://pages.trainhub.example/travel?uid=%s",uid);
    }
}
