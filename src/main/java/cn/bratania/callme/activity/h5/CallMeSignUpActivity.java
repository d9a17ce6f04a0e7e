/*
 * Shows the purchase page for the stored user and turns its "pay" links into a
 * PayTypeSelectActivity_ launch with the product id, name and price. The screen sends a logged-out
 * user to log in. It listens on the default EventBus so that a PaySuccess event closes it, and the
 * registration in onCreate is paired with the unregistration in onDestroy.
 */
package cn.bratania.callme.activity.h5;

import android.os.Bundle;
import android.webkit.WebView;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.LoginActivityCallMe;
import cn.bratania.callme.activity.PayTypeSelectActivity_;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.utils.PreferencesUtils;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;

/**
 * 立即报名
 */
public class CallMeSignUpActivity extends CallMeBaseWebBrowserActivity{


    /**
     * Built once in onCreate, so if the uid changes later, reloads of this screen keep the old
     * value.
     */
    private String activityUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String uid = PreferencesUtils.getString(this,"uid");
        // Set before super.onCreate so the URL is ready if the base class reads getUrl during
        // creation.
        activityUrl = String.format("http://pages.trainhub.example/customPurchase?uid=%s", uid);
        super.onCreate(savedInstanceState);

        if (!MainApplication.isLogin()) {
            LoginActivityCallMe.reLogin(this);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.callme_sign_up);
    }

    @Override
    public void setNavBtn() {
        setNavBtn(R.drawable.back, 0);
    }

    @Override
    public String getUrl() {
        return activityUrl;
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        super.onShouldOverrideUrlLoading(view,brataniaProtocolInfo);

        if (brataniaProtocolInfo != null) {
            if ("pay".equals(brataniaProtocolInfo.getType())) {

                /*
                 参数说明：productId 为该套课程的code值
                 productName为该套课程的名字
                 productPrice为该套课程的价格
                 */

                try {
                    String productId = brataniaProtocolInfo.getProductId();
                    // The price and id must be numeric strings; for example "99.5" gives 99.5f and
                    // "12" gives 12. A null or non-numeric value throws, is caught below, and
                    // nothing is launched.
                    float price = Float.valueOf(brataniaProtocolInfo.getProductPrice());
                    // The name arrives URL-encoded in the link; the one-argument decode uses the
                    // platform default charset and turns "+" into a space.
                    String productName = URLDecoder.decode(brataniaProtocolInfo.getProductName());
                    PayTypeSelectActivity_.intent(this).productId(Integer.parseInt(productId)).productName(productName).price(price).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        return true;
    }

    /**
     * EventBus calls this on a PaySuccess post while the screen is registered, which closes the
     * screen after payment.
     */
    public void onEvent(MessageEvent.PaySuccess event) {
       finish();
    }
}
