/*
 * Lets the user pick a payment channel for a product passed in through intent extras, then starts
 * the payment. The Weixin choice asks the server to create an order; its listener forwards the
 * order data to PayHelper.sendPayReq and also posts a sticky WXPayEvent carrying the product kind
 * and price. The Ali choice hands mHandler to PayHelper, and mHandler reacts to message codes 1 to
 * 4. Code 1 with status "9000" broadcasts PaySuccess and opens PayResponseActivity. The activity
 * is registered on the EventBus from onCreate to onDestroy and closes itself on any PaySuccess
 * event.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.entity.json.CreateOrderJson;
import cn.bratania.callme.helper.PayHelper;
import cn.bratania.callme.helper.api.WXApiHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.utils.MaterialDialogUtil;

import com.alipay.sdk.pay.demo.PayResult;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付类型的界面。
 * 要求传进来的对象必须带有以下的属性：
 * 商品名称，商品描述，商品Id，单价
 */
@EActivity(R.layout.activity_pay_type)
public class PayTypeSelectActivity extends BaseTitleActivity {

    @ViewById(R.id.priceTextView)
    TextView priceTextView;
    @ViewById(R.id.productNameTextView)
    TextView productNameTextView;
    @ViewById(R.id.radioGroup)
    RadioGroup radioGroup;

    @Extra
    String productName;
    @Extra
    String productDesc;
    @Extra
    float price;
    @Extra
    int productId;

    /**
     * When true, order_id and order_no identify an existing order and productId is not used. When
     * false, productId is sent instead.
     */
    @Extra
    boolean isMoneyMallProduct;
    @Extra
    String order_id;
    @Extra
    String order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the destroyed activity no longer receives
        // PaySuccess.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(new MessageEvent.WXPayEvent());
    }

    @AfterViews
    void init() {
        setTitle(getString(R.string.select_pay_type));
        setNavBtn(R.drawable.back, 0);

        productNameTextView.setText(productName);
        // price + "" gives Float.toString with no currency formatting, e.g. 12.5f shows "12.5" and
        // 12f shows "12.0".
        priceTextView.setText(price + "");
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {
        switch (buttonId) {
            case LEFT_BUTTON:
                finish();
                break;
        }
    }

    @Click(R.id.payButton)
    void onPayButtonClick() {
        // With no radio button checked this returns -1, which matches neither case, so the click
        // does nothing.
        int id = radioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.payByWeixin:
                payByWeixin();
                break;
            case R.id.payByAli:
                if (isMoneyMallProduct) {
                    PayHelper.payByAliForMoneyMall(this, mHandler, order_id, order_no,
                            productName, productDesc, price);
                } else {
                    // productId goes out as its decimal string, e.g. 42 becomes "42".
                    PayHelper.payByAli(this, mHandler, productId + "", productName, productDesc, price);
                }
                break;
        }
    }

    /**
     * The order request and the sticky event are issued together; the event does not wait for the
     * order response.
     */
    void payByWeixin() {

        if (isMoneyMallProduct) {
            WXApiHelper.createMoneyMallOrder(this,
                    order_id, order_no, wxCreateOrderListener);
            EventBus.getDefault().postSticky(new MessageEvent.WXPayEvent());
        } else {
            WXApiHelper.createActivityOrder(this,
                    productId, wxCreateOrderListener);
        }
        // EventBus keeps one sticky event per event class, so this populated event replaces the
        // bare one posted in the money-mall branch.
        MessageEvent.WXPayEvent event = new MessageEvent.WXPayEvent();
        event.isMoneyMallProduct = isMoneyMallProduct;
        event.price = price;
        EventBus.getDefault().postSticky(event);
    }

    private OnResonseListener wxCreateOrderListener = new OnResonseListener() {
        @Override
        public void success(Object result) {
            // Success is expected to deliver a CreateOrderJson; any other type throws
            // ClassCastException here.
            CreateOrderJson json = (CreateOrderJson) result;
            PayHelper.sendPayReq(json.getData());
        }

        @Override
        public void error(Object errorResponse) {
            // A non-null response is read as a JSONObject and its "msg" is shown in a dialog. A
            // missing "msg" key throws JSONException, which is only logged. The generic toast
            // below follows in every case, including a null response.
            if (errorResponse != null) {
                try {
                    String title = getString(R.string.create_order_failed);
                    String msg = ((JSONObject) errorResponse).getString("msg");
                    MaterialDialogUtil.showAlertDialog(PayTypeSelectActivity.this,
                            title, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(PayTypeSelectActivity.this, getString(R.string.create_order_error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, here the
     * main thread while the activity is built, so every case below runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 carries the raw payment result string in msg.obj, which PayResult parses
                // into a status.
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayTypeSelectActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent.PaySuccess());

                        // The extra names "isMoneyMallProduct" and "price" match the keys
                        // PayResponseActivity reads.
                        Intent intent = new Intent(PayTypeSelectActivity.this, PayResponseActivity.class);
                        intent.putExtra("isMoneyMallProduct", isMoneyMallProduct);
                        intent.putExtra("price", price);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayTypeSelectActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayTypeSelectActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(PayTypeSelectActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Codes 3 and 4 are handled the same way: a dialog titled with the order-creation
                // error text and msg.obj as its body, plus a toast of that text. msg.obj + ""
                // turns a null into "null".
                case 3: {
                    String msg1 = getString(R.string.create_order_error);
                    MaterialDialogUtil.showAlertDialog(PayTypeSelectActivity.this,
                            msg1, msg.obj + "");
                    Toast.makeText(PayTypeSelectActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 4: {
                    String msg1 = getString(R.string.create_order_error);
                    MaterialDialogUtil.showAlertDialog(PayTypeSelectActivity.this,
                            msg1, msg.obj + "");
                    Toast.makeText(PayTypeSelectActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The MainThread suffix makes EventBus deliver this on the UI thread. The screen closes on any
     * PaySuccess, whether it came from the Ali path here or was posted elsewhere.
     */
    public void onEventMainThread(MessageEvent.PaySuccess event) {
        finish();
    }
}
