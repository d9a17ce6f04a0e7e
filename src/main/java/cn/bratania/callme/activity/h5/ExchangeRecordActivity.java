/*
 * Shows the money record page for the uid stored in preferences.
 */
package cn.bratania.callme.activity.h5;

import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.utils.PreferencesUtils;

public class ExchangeRecordActivity extends CallMeBaseWebBrowserActivity {


    @Override
    public String getActivityTitle() {
        // No title is supplied, so the base class receives null here.
        return null;
    }

    @Override
    public String getUrl() {
        String uid = PreferencesUtils.getString(this,"uid");
        return String.format("http://pages.trainhub.example/moneyRecord?uid=%s",uid);
    }
}
