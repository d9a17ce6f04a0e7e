/*
 * Loads the custom-plan page and adds two action types on top of the base ones. "customization" or
 * "customization1" opens the questionnaire activity, and "purchase" posts a Purchase event on the
 * default EventBus.
 */
package cn.bratania.callme.fragment.h5;

import android.os.Bundle;
import android.webkit.WebView;

import cn.bratania.callme.activity.QuestionnaireActivityNew_;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.model.BrataniaProtocolInfo;

import de.greenrobot.event.EventBus;

public class CallMeCustomPlanFragment extends CallMeBaseWebBrowserFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {
        return "http://web.fitness-app.example/tabCustom";
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        // The base handling runs first for every message, so "alert", "ok" and "copy" still work.
        // Its result is discarded, and this method returns true for any non-null info and false
        // for null.
        super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        boolean result = false;
        if (brataniaProtocolInfo == null) {
            result = false;
        } else {
            if ("customization".equals(brataniaProtocolInfo.getType()) || "customization1".equals(brataniaProtocolInfo.getType())) {
                QuestionnaireActivityNew_.intent(getActivity()).start();
            } else if ("purchase".equals(brataniaProtocolInfo.getType())) {
                EventBus.getDefault().post(new MessageEvent.Purchase());
            }
            result = true;
        }
        return result;
    }
}
