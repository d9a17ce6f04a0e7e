/*
 * Shows the money mall web page for the stored uid and turns its "pay" protocol messages into
 * native payment screens. onShouldOverrideUrlLoading divides the message's money by 100 to get
 * price. A zero amount goes straight to PayResponseActivity and closes the mall. Any other amount
 * opens PayTypeSelectActivity_ with the decoded product name, the price and the order ids. Other
 * message types are left to the base class. The price field is shared with the callbacks of
 * payByJiFen, which posts an order to the server and also opens PayResponseActivity.
 */
package cn.bratania.callme.activity.h5;

import android.content.Intent;
import android.webkit.WebView;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.PayResponseActivity;
import cn.bratania.callme.activity.PayTypeSelectActivity_;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.model.BrataniaProtocolInfo;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.utils.ToastUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class MoneyMallActivity extends CallMeBaseWebBrowserActivity {
    /**
     * Price from the latest "pay" message; it is 0 until one arrives and keeps its value until the
     * next one.
     */
    private float price;

    @Override
    public String getActivityTitle() {
        return getString(R.string.money_mall);
    }

    @Override
    public String getUrl() {
        String uid = PreferencesUtils.getString(this, "uid");
        return String.format("http://web.wellness.example/moneyMall?uid=%s", uid);
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, BrataniaProtocolInfo brataniaProtocolInfo) {
        boolean shouldOverrideResponse = true;

        // Only "pay" is handled here; every other type, and its return value, comes from the base
        // class.
        if ("pay".equals(brataniaProtocolInfo.getType())) {
            try {
                // money arrives in cents
                price = Float.valueOf(brataniaProtocolInfo.getMoney()) / 100;
                // Parsed again as an int to test for zero. "250" gives price 2.5 and money 250, so
                // the pay-type screen opens; "0" gives 0.0 and the direct result screen. A string
                // such as "2.5" parses as a float but makes parseInt throw, so price becomes 0.025
                // and no screen opens.
                int money = Integer.parseInt(brataniaProtocolInfo.getMoney());
                // Zero-price items skip payment selection, and finish() takes the mall off the
                // back stack.
                if (money == 0) {
                    Intent intent = new Intent(MoneyMallActivity.this, PayResponseActivity.class);
                    intent.putExtra("isMoneyMallProduct", true);
                    intent.putExtra("price",price);
                    startActivity(intent);
                    finish();
                } else {
                    String productName = brataniaProtocolInfo.getName();
                    // The name arrives URL-encoded in the message; for example "a%20b" or "a+b"
                    // becomes "a b".
                    productName = URLDecoder.decode(productName);
                    PayTypeSelectActivity_.intent(this)
                            .isMoneyMallProduct(true)
                            .productName(productName)
                            .price(price)
                            .order_id(brataniaProtocolInfo.getOrder_id())
                            .order_no(brataniaProtocolInfo.getOrder_no())
                            .start();
                }
            } catch (Exception e) {
                // Any parse or launch failure is only logged, and the method still returns true
                // for this message.
                e.printStackTrace();
            }
        } else {
            shouldOverrideResponse = super.onShouldOverrideUrlLoading(view, brataniaProtocolInfo);
        }
        return shouldOverrideResponse;
    }

    private void payByJiFen(String orderId, String orderNo) {
        // The dialog cannot be cancelled, so it blocks input until one of the callbacks dismisses
        // it.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.paying)
                .progress(true, 0)
                .cancelable(false)
                .show();
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("order_no", orderNo);

        // Posts order_id and order_no as form parameters; onSuccess does not read the response
        // body.
        HttpUtil.getHttpsClient().post("https://pay.trainer.wellness.example/product/jifenbuy", new RequestParams(params) ,
                new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                materialDialog.dismiss();
                // The dialog is dismissed before the toast, so the user can retry from the page.
                ToastUtil.showToast(MoneyMallActivity.this, getString(R.string.pay_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                materialDialog.dismiss();

                Intent intent = new Intent(MoneyMallActivity.this, PayResponseActivity.class);
                // Sends the price from the latest "pay" message; unlike the zero-price path, the
                // mall stays open underneath.
                intent.putExtra("price", price);
                intent.putExtra("isMoneyMallProduct", true);
                startActivity(intent);
            }
        });
    }
}
