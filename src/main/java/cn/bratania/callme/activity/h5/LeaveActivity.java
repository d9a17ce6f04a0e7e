/*
 * Shows the leave request page for the uid stored in preferences. The uid is read each time getUrl
 * is called, so it follows the current stored value.
 */
package cn.bratania.callme.activity.h5;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.utils.PreferencesUtils;

/**
 * 请假
 *
 */
public class LeaveActivity extends CallMeBaseWebBrowserActivity {


    @Override
    public String getActivityTitle() {
        return getString(R.string.leave);
    }

    @Override
    public String getUrl() {
       String uid = PreferencesUtils.getString(this,"uid");
       return String.format("http://pages.trainhub.example/leave?uid=%s", uid);
    }
}
