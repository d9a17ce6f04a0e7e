/*
 * Loads the fixed remote coach list page under the coach_list title, using no extras or stored
 * values.
 */
package cn.bratania.callme.activity.h5;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;

/**
 *
 * 教练列表
 *
 */
public class CoachListActivity extends CallMeBaseWebBrowserActivity {



    @Override
    public String getActivityTitle() {
        return getString(R.string.coach_list);
    }

    @Override
    public String getUrl() {
        return "http://pages.trainhub.example/coachList";
    }
}
