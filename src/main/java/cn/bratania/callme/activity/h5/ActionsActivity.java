/*
 * Shows a fixed remote page in the shared web browser screen, titled from the actions string
 * resource, with no link handling of its own.
 */
package cn.bratania.callme.activity.h5;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;

public class ActionsActivity extends CallMeBaseWebBrowserActivity {



    @Override
    public String getActivityTitle() {
        return getString(R.string.actions);
    }

    @Override
    public String getUrl() {
        return "http://site.trainhub.example/coacht_part/";
    }
}
