/*
 * Loads the expert page and, besides the base actions, opens CallMeExpertActivity for an "expert"
 * message, passing the message's id as the "id" extra.
 */
package cn.bratania.callme.fragment.h5;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.bratania.callme.activity.h5.CallMeExpertActivity;
import cn.bratania.callme.model.BrataniaProtocolInfo;

public class CallMeExpertPlanFragment extends CallMeBaseWebBrowserFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {
        return "http://web.fitness-app.example/expert";
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);

        // an "expert" action opens the expert details page
        if (brataniaProtocolInfo != null && "expert".equals(brataniaProtocolInfo.getType())) {
            String id = brataniaProtocolInfo.getId();
            Intent intent = new Intent(getActivity(), CallMeExpertActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }

        // Reports every message as handled, including a null one, whatever the base method
        // returned.
        return true;
    }
}
