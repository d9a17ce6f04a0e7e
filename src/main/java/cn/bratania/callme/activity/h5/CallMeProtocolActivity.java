/*
 * Shows the user agreement from a bundled HTML asset under the user_protocol title, with no link
 * handling of its own.
 */
package cn.bratania.callme.activity.h5;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;

/**
 *
 * 用户协议
 */
public class CallMeProtocolActivity extends CallMeBaseWebBrowserActivity {


    @Override
    public String getActivityTitle() {
        return getString(R.string.user_protocol);
    }

    @Override
    public String getUrl() {
        return "file:///android_asset/user_protocol.html";
    }
}
