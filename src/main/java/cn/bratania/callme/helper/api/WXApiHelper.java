/*
 * Creates payment orders by posting parameters to one of two fixed endpoints, then turns the reply
 * into a CreateOrderJson for the listener. Both public methods only build their parameters and
 * pass them to createOrder. createOrder checks "code", reads "msg" and seven fields from the
 * "data" object, and builds the result by hand.
 */
package cn.bratania.callme.helper.api;

import android.content.Context;

import cn.bratania.callme.entity.json.CreateOrderDataJson;
import cn.bratania.callme.entity.json.CreateOrderJson;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.LogUtil;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :
 * <p/>
 * 订单生成帮助类
 */
public class WXApiHelper {

    public static final String TAG = "DevTag - WXAPIHelper";


    /**
     * 创建活动订单
     *
     * @param productId
     */
    public static void createActivityOrder(Context context, int productId, final OnResonseListener listener) {

        RequestParams params = new RequestParams();
        // The product id is the only parameter sent.
        params.put("product_id", productId);

        createOrder(context, "https://pay.service.example/wxpay/createorder", params, listener);

    }


    /**
     * 创建 订单
     *
     * @param context
     * @param orderId
     * @param orderNo
     * @param listener
     */
    public static void createMoneyMallOrder(Context context, String orderId, String orderNo, final OnResonseListener listener) {

        RequestParams params = new RequestParams();
        // Both the order id and the order number are sent. Neither is checked for null or empty.
        params.put("order_id", orderId);
        params.put("order_no", orderNo);

        createOrder(context, "https://pay.service.example/product/wxbuy", params, listener);

    }


    /**
     * 创建 订单
     *
     * @param context
     * @param url
     * @param params
     * @param listener
     */
    private static void createOrder(final Context context, String url, RequestParams params, final OnResonseListener listener) {
        HttpUtil.getHttpsClient().post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.e(TAG, "createOrder >>>>>> onSuccess：" + response.toString());

                try {
                    int code = response.getInt("code");
                    // A negative code passes the whole response JSONObject to error. Every other
                    // failure path in this class passes null.
                    if (code < 0) {
                        listener.error(response);
                    } else {
                        // Every data field is required. If any of the seven is missing, or "data"
                        // or "msg" is absent, a JSONException is thrown and the listener gets
                        // error(null).
                        JSONObject dataJSONObject =response.getJSONObject("data");
                        String msg = response.getString("msg");
                        String appid = dataJSONObject.getString("appid");
                        String noncestr = dataJSONObject.getString("noncestr");
                        // "package" is read into a local named packageString and stored through
                        // setPackageValue, because package is a reserved word in Java.
                        String packageString = dataJSONObject.getString("package");
                        String partnerid = dataJSONObject.getString("partnerid");
                        String timestamp = dataJSONObject.getString("timestamp");
                        String prepayid = dataJSONObject.getString("prepayid");
                        String sign = dataJSONObject.getString("sign");

                        CreateOrderDataJson createOrderDataJson = new CreateOrderDataJson();
                        createOrderDataJson.setAppid(appid);
                        createOrderDataJson.setNoncestr(noncestr);
                        createOrderDataJson.setPackageValue(packageString);
                        createOrderDataJson.setPartnerid(partnerid);
                        createOrderDataJson.setTimestamp(timestamp);
                        createOrderDataJson.setPrepayid(prepayid);
                        createOrderDataJson.setSign(sign);

                        // Zero and positive codes both reach this point and are copied into the
                        // result unchanged.
                        CreateOrderJson createOrderJson = new CreateOrderJson();
                        createOrderJson.setCode(code);
                        createOrderJson.setMsg(msg);
                        createOrderJson.setData(createOrderDataJson);
                        listener.success(createOrderJson);
                    }
                } catch (JSONException e) {
                    listener.error(null);
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.e(TAG, "createOrder >>>>>> onFailure：" + errorResponse.toString());
                } else {
                    LogUtil.e(TAG, "createOrder >>>>>> onFailure：" + "null errorResponse");
                }
                // For transport or HTTP failures, the error body is only logged, and the listener
                // always receives null.
                listener.error(null);
            }

        });
    }


}
