/*
 * Shows the questionnaire page and sends its completion messages to native screens.
 * "pay-activation" replaces this screen with ModifyStartTimeActivity, "go" replaces it with
 * PaymentRecordActivity, and "off" just closes it. The method returns false for every message.
 */
package cn.bratania.callme.activity.h5;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.utils.PreferencesUtils;

public class QuestionnaireAndActivateActivity extends CallMeBaseWebBrowserActivity {
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";
    private static final String WX_LAUNCHER_ACTIVITY_CLASS = "com.tencent.mm.ui.LauncherUI";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.callme_fill_questionnaire_title);
    }

    @Override
    public String getUrl() {
        // Has no app parameter, unlike QuestionnaireActivity.
        return String.format("http://web.wellness.example/payAnswer?uid=%s",
                PreferencesUtils.getString(this, "uid"));
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        if (brataniaProtocolInfo != null) {
            if ("pay-activation".equals(brataniaProtocolInfo.getType())) {
                // Starting first and then finishing lets the new screen take this one's place in
                // the back stack.
                Intent intent = new Intent(this, ModifyStartTimeActivity.class);
                startActivity(intent);
                finish();

            } else if ("off".equals(brataniaProtocolInfo.getType())) {
                finish();
            } else if ("go".equals(brataniaProtocolInfo.getType())) {
                // finish only marks the activity to close, so the startActivity call below still
                // runs from it and the result is the same replacement.
                finish();
                Intent intent = new Intent(this, PaymentRecordActivity.class);
                startActivity(intent);
            }
        }
        return false;
    }
}
