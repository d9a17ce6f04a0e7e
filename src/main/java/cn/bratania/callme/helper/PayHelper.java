/*
 * Starts payments through the Alipay and WeChat SDKs. The two Alipay entry points differ only in
 * their form fields and endpoint. Both post to the server, which creates and signs the order, and
 * a usable reply's order string then goes to the Alipay SDK on a worker thread. Every Alipay
 * outcome reaches the caller only as a Message on the given Handler, keyed by the flags below.
 * WeChat payment has no server step here: sendPayReq forwards an order the caller already holds.
 */
package cn.bratania.callme.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.entity.json.CreateOrderDataJson;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.LogUtil;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description : 支付帮助类（支付宝、微信）
 * <p/>
 * 支付宝结果发给 handler：what 1 = 支付结果原文（PayResult 解析）；what 3 = 服务器创建订单失败（obj 为 msg）；
 * what 4 = 创建订单时网络异常。
 */
public class PayHelper {

    public static final String TAG = "DevTag - PayHelper";

    /**
     * These are the Message.what values the caller's Handler switches on. For SDK_PAY_FLAG, obj
     * holds the SDK's raw result string; for the two order flags, it holds a message string for
     * the user.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int CREATE_ORDER_FAILED_FLAG = 3;
    public static final int CREATE_ORDER_ERROR_FLAG = 4;

    /**
     * 支付宝购买商品（活动/服务）
     */
    public static void payByAli(Activity activity, Handler handler, String productId, String productName,
                                String productDesc, float price) {
        RequestParams params = new RequestParams();
        params.put("product_id", productId);
        params.put("subject", productName);
        params.put("body", productDesc);
        // The float goes out in its Java string form, so 19.9f is sent as "19.9" and 1f as "1.0".
        params.put("total_fee", price + "");
        createAliOrderAndPay(activity, handler, "https://pay.service.example/alipay/createorder", params);
    }

    /**
     * 支付宝支付充值中心订单
     */
    public static void payByAliForMoneyMall(Activity activity, Handler handler, String orderId, String orderNo,
                                            String productName, String productDesc, float price) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        params.put("order_no", orderNo);
        params.put("subject", productName);
        params.put("body", productDesc);
        params.put("total_fee", price + "");
        createAliOrderAndPay(activity, handler, "https://pay.service.example/product/alibuy", params);
    }

    /**
     * 服务器创建并签名订单（data 为订单信息串），再调起支付宝
     */
    private static void createAliOrderAndPay(final Activity activity, final Handler handler, String url, RequestParams params) {
        HttpUtil.getHttpsClient().post(activity, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.e(TAG, "createAliOrder >>>>>> onSuccess：" + response.toString());
                // A missing code defaults to -1 and missing data to empty, so a reply lacking
                // either field takes the failure branch instead of reaching the SDK.
                int code = response.optInt("code", -1);
                String orderInfo = response.optString("data", "");
                // Any code of zero or above with a non-empty order string counts as success. For
                // example, code 0 with data goes to pay, while code -1 sends
                // CREATE_ORDER_FAILED_FLAG carrying the server's msg, or empty text if msg is
                // absent.
                if (code < 0 || orderInfo.length() == 0) {
                    Message msg = handler.obtainMessage(CREATE_ORDER_FAILED_FLAG, response.optString("msg"));
                    handler.sendMessage(msg);
                } else {
                    pay(activity, handler, orderInfo);
                }
            }

            // Both failure overloads send the same fixed text, so the Handler cannot tell a JSON
            // error body from a plain-text one.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogUtil.e(TAG, "createAliOrder >>>>>> onFailure：" + (errorResponse == null ? "null errorResponse" : errorResponse.toString()));
                handler.sendMessage(handler.obtainMessage(CREATE_ORDER_ERROR_FLAG, "网络异常，请重试"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "createAliOrder >>>>>> onFailure：" + responseString);
                handler.sendMessage(handler.obtainMessage(CREATE_ORDER_ERROR_FLAG, "网络异常，请重试"));
            }
        });
    }

    /**
     * 调用支付宝（耗时操作，在子线程），结果原文发给 handler
     */
    private static void pay(final Activity activity, final Handler handler, final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // reaches the UI only through the Handler, which delivers it on that handler's own looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 调起微信支付
     */
    public static void sendPayReq(CreateOrderDataJson data) {
        // The server-supplied app id is used to create the API, to register it and to fill the
        // request, so all three steps use the same id.
        IWXAPI api = WXAPIFactory.createWXAPI(MainApplication.getInstance(), data.getAppid());
        api.registerApp(data.getAppid());

        // Every field, the signature included, is copied unchanged from the server's prepay data;
        // none of them is computed here.
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.packageValue = data.getPackageValue();
        req.sign = data.getSign();
        api.sendReq(req);
    }
}
