/*
 * Shows the page for changing the follow-along start date of the stored user. A "toCoach" link
 * posts SwitchToConversationFragment on the default EventBus and closes this screen. Every link,
 * including that one, then goes to the base handler, whose result is returned.
 */
package cn.bratania.callme.activity.h5;

import android.webkit.WebView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.utils.PreferencesUtils;

import de.greenrobot.event.EventBus;

/**
 * 修改跟练开始时间
 */
public class ModifyStartTimeActivity extends CallMeBaseWebBrowserActivity {


    @Override
    public String getActivityTitle() {
        return getString(R.string.modify_start_time);
    }

    @Override
    public String getUrl() {
       String uid = PreferencesUtils.getString(this,"uid");
       return String.format("http://pages.trainhub.example/startDateHtml?uid=%s", uid);
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        if (brataniaProtocolInfo != null) {
            if ("toCoach".equals(brataniaProtocolInfo.getType())) {
                // The event is posted before finish, and this screen does not subscribe to it
                // itself.
                EventBus.getDefault().post(new MessageEvent.SwitchToConversationFragment());
                finish();
            }
        }
        return super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
    }
}
