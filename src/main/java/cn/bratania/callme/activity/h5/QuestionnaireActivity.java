/*
 * Shows the questionnaire page for the stored uid and handles its protocol messages. The
 * FINISH_AFTER_QUESTIONNAIRE extra, read in onCreate, decides whether a "pay-activation" message
 * closes the screen or loads the activation page in the same web view. A "toWeixin" message copies
 * a number and offers to open another app, and "off" closes the screen. The method returns false
 * for every message.
 */
package cn.bratania.callme.activity.h5;

import android.os.Bundle;
import android.webkit.WebView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.utils.ClipUtil;
import cn.bratania.callme.utils.MaterialDialogUtil;
import cn.bratania.callme.utils.PackageManagerUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class QuestionnaireActivity extends CallMeBaseWebBrowserActivity {
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";
    private static final String WX_LAUNCHER_ACTIVITY_CLASS = "com.tencent.mm.ui.LauncherUI";
    /**
     * Public so that callers can set this boolean extra; when the extra is absent it defaults to
     * false.
     */
    public static final String FINISH_AFTER_QUESTIONNAIRE = "finishAfterQuestionnaire";

    private boolean finishAfterQutionnaire = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; only onShouldOverrideUrlLoading uses it.
        finishAfterQutionnaire = getIntent().getBooleanExtra(FINISH_AFTER_QUESTIONNAIRE, false);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.callme_fill_questionnaire_title);
    }

    @Override
    public String getUrl() {
        // Adds app=0, a parameter that QuestionnaireAndActivateActivity does not send.
        return String.format("http://web.wellness.example/payAnswer?uid=%s&app=0",
                PreferencesUtils.getString(this, "uid"));
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        if (brataniaProtocolInfo != null) {
            if ("pay-activation".equals(brataniaProtocolInfo.getType())) {
                // When the flag is set, the screen closes here instead of going on to activation.
                if (finishAfterQutionnaire) {
                    finish();
                } else {
                    String url = String.format("http://web.wellness.example/payActivation?uid=%s",
                            PreferencesUtils.getString(this, "uid"));
                    setTitle(R.string.callme_activate_title);
                    // The same web view shows the activation page, so the title is switched to
                    // match it.
                    webView.loadUrl(url);
                }
            } else if ("toWeixin".equals(brataniaProtocolInfo.getType())) {
                // Copied under the clip label "wx" before the dialog, so the number is available
                // even if the app is never opened.
                ClipUtil.clip(this, "wx", brataniaProtocolInfo.getNumber());
                // Unlike in PaymentRecordActivity, this dialog gets a prompt title.
                MaterialDialogUtil.showDialog(this, getString(R.string.prompt),  getString(R.string.copy_coacht_weixin_success,
                        brataniaProtocolInfo.getNumber()), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Launches the app named by the constants and then closes the
                        // questionnaire.
                        PackageManagerUtil.startApp(QuestionnaireActivity.this,
                                WX_PACKAGE_NAME, WX_LAUNCHER_ACTIVITY_CLASS);
                        finish();
                    }
                });
            } else if ("off".equals(brataniaProtocolInfo.getType())) {
                finish();
            }
        }
        return false;
    }
}
