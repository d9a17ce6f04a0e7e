/*
 * Handles the result the WeChat pay SDK returns for a payment. onCreate and onNewIntent both pass
 * the current intent to the IWXAPI, which calls back onResp. A zero error code posts PaySuccess on
 * the default EventBus, takes the sticky WXPayEvent off the bus and opens PayResponseActivity with
 * that event's price and mall flag. Any other code shows the pay error toast, and the activity
 * finishes in both cases.
 */
package cn.bratania.callme.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.PayResponseActivity;
import cn.bratania.callme.constant.Constant;
import cn.bratania.callme.constant.MessageEvent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调界面（无布局）。成功：通知 PaySuccess 并打开支付成功界面；否则提示支付失败。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just delivered.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a code of 0 is treated as success; every other code goes to the toast branch.
        if (resp.errCode == 0) {
            EventBus.getDefault().post(new MessageEvent.PaySuccess());

            // posted sticky by PayTypeSelectActivity before the WeChat order was sent
            MessageEvent.WXPayEvent event = EventBus.getDefault().removeStickyEvent(MessageEvent.WXPayEvent.class);
            Intent intent = new Intent(this, PayResponseActivity.class);
            // With no sticky event on the bus, PayResponseActivity still starts, but without the
            // price and product extras.
            if (event != null) {
                intent.putExtra(Constant.PRICE, event.price);
                intent.putExtra(Constant.IS_MONEY_MALL_PRODUCT, event.isMoneyMallProduct);
            }
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.pay_error, Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so the screen never stays open.
        finish();
    }
}
