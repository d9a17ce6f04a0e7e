/*
 * Shows the red-packet page for the stored user, with a share button on the title bar. The button
 * and the page's "share" link open the same option dialog, which leads either to MoneyMallActivity
 * or to a share of a link built from the uid. The page's "moneyMall" link opens MoneyMallActivity
 * directly. Opening MoneyMallActivity from either place also closes this screen.
 */
package cn.bratania.callme.activity.h5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.helper.ShareHelper;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.utils.PreferencesUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class HongBaoActivity extends CallMeBaseWebBrowserActivity {



    @Override
    public String getActivityTitle() {
        return getString(R.string.hongbao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Puts the back icon on the left and the share text on the right; HandleTitleBarEvent
        // picks up the right button.
        setNavBtn(R.drawable.back, "", 0, getString(R.string.share));
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {

        switch (buttonId) {
            case RIGHT_BUTTON:     //分享
                  showShareOptions();
                break;
            default:
                // Other buttons, such as back, keep the base behaviour.
                super.HandleTitleBarEvent(buttonId, v);
        }
    }

    @Override
    public String getUrl() {
        String uid = PreferencesUtils.getString(this, "uid");
        // The share=1 parameter appears only on the page URL; the shared link uses a different
        // path with the uid alone.
        return String.format("http://pages.trainhub.example/hongbao?uid=%s&share=1", uid);
    }


    private void showShareOptions() {
        // The positions handled below must match the order of the share_options array: 0 opens the
        // money mall, 1 and 2 call the two ShareHelper targets, and any other index does nothing.
        new MaterialDialog.Builder(this)
                .items(R.array.share_options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {

                        // The uid is read again when an option is picked, so the shared link uses
                        // the value stored at that moment.
                        String uid = PreferencesUtils.getString(HongBaoActivity.this, "uid");
                        String url = String.format("http://pages.trainhub.example/hongbaoShare?uid=%s", uid);
                        String title = getString(R.string.share_title);
                        String content = getString(R.string.share_content);

                        switch (which) {
                            case 0:     //充值中心
                                Intent intent = new Intent(HongBaoActivity.this,MoneyMallActivity.class);
                                startActivity(intent);
                                // Finishing after starting the money mall takes this screen off
                                // the back stack.
                                HongBaoActivity.this.finish();
                                break;
                            case 1:     //分享给朋友
                                // Both share targets receive the same launcher icon, link, title
                                // and content.
                                ShareHelper.getInstance().setShareContent(HongBaoActivity.this, R.drawable.callme_ic_launcher, url, title, content).shareToWeiXin();
                                break;
                            case 2:     //分享至朋友圈
                                ShareHelper.getInstance().setShareContent(HongBaoActivity.this, R.drawable.callme_ic_launcher, url, title, content).shareToWxCircle();
                        }

                    }
                })
                .cancelable(true)
                .show();
    }



    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {

        // Only the two handled types return true; every other type runs the base handler and still
        // returns false, whatever the base returns.
        boolean result = false;
        String type = brataniaProtocolInfo.getType();
        switch (type) {
            case "moneyMall":           //充值中心
                result = true;
                Intent intent = new Intent(this,MoneyMallActivity.class);
                startActivity(intent);
                finish();
                break;
            case "share":               //分享
                result = true;
                showShareOptions();
                break;
            default:
                super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        }


        return result;
    }
}
