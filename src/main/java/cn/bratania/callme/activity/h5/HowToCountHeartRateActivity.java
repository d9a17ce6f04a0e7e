/*
 * Shows a bundled HTML asset explaining how to take a heart rate, titled from the
 * how_to_heart_rate string.
 */
package cn.bratania.callme.activity.h5;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;

public class HowToCountHeartRateActivity extends CallMeBaseWebBrowserActivity{


    @Override
    public String getActivityTitle() {
        return getString(R.string.how_to_heart_rate);
    }

    @Override
    public String getUrl() {
        return "file:///android_asset/howToGetHeartRate.html";
    }
}
