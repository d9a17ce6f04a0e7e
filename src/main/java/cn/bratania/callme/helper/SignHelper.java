/*
 * Records a photo check-in for today in two steps. sign first uploads the local image through
 * UpLoadImageHelper, then submitSign posts the returned image address with the stored uid and the
 * signType. cancelSign removes the day's check-in of one type. Results arrive only through the
 * listener interfaces. A failure passes the server's msg, or null when there is none, as after a
 * network or parse error. The class keeps no state, so each call stands alone.
 */
package cn.bratania.callme.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.LogUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description : 打卡帮助类：上传当天的照片并登记到服务器，或取消当天某类打卡
 * <p/>
 * signType 0：训练后的汗水照；其他：饮食照
 */
public class SignHelper {

    public static final String TAG = "DevTag - SignHelper";

    /**
     * onSignSuccess gets the uploaded image address, and onSignFaile gets a server message or
     * null.
     */
    public interface SignResultListener {
        void onSignSuccess(String imageUrl);

        void onSignFaile(String msg);
    }

    public interface UnSignResultListener {
        void onUnSignSuccess();

        void onUnSignFail(String msg);
    }

    /**
     * 上传图片，成功后把图片地址登记为当天 signType 类的打卡
     */
    public void sign(final Activity activity, String imagePath, final int signType, final SignResultListener listener) {
        // A null or empty path fails at once with null, before any upload starts.
        if (TextUtils.isEmpty(imagePath)) {
            listener.onSignFaile(null);
            return;
        }
        UpLoadImageHelper.getInstance(MainApplication.getInstance()).upload(imagePath, new OnResonseListener() {
            @Override
            public void success(Object responseData) {
                // The upload's responseData is cast to String and registered as the image address.
                submitSign(activity, (String) responseData, signType, listener);
            }

            @Override
            public void error(Object responseData) {
                listener.onSignFaile(null);
            }
        });
    }

    private void submitSign(Context context, final String imageUrl, int signType, final SignResultListener listener) {
        RequestParams params = new RequestParams();
        // The uid is read from preferences when the request is sent; the caller does not pass it
        // in.
        params.put("uid", PreferencesUtils.getString(MainApplication.getInstance(), "uid"));
        params.put("type", signType);
        params.put("image_url", imageUrl);
        HttpUtil.getHttpsClient().post(context, "https://api.trainer.example/sign", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "sign >>>>>> onFailure：" + responseString);
                listener.onSignFaile(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only code 0 counts as success. getInt throws when code is missing or not
                    // numeric, and the catch then reports null, just as it does for an unreadable
                    // body.
                    if (jsonObject.getInt("code") == 0) {
                        listener.onSignSuccess(imageUrl);
                    } else {
                        listener.onSignFaile(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onSignFaile(null);
                }
            }
        });
    }

    /**
     * 取消当天 signType 类的打卡
     */
    public void cancelSign(int signType, final UnSignResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("uid", PreferencesUtils.getString(MainApplication.getInstance(), "uid"));
        params.put("type", signType);
        // Unlike submitSign, this request is posted without a Context.
        HttpUtil.getHttpsClient().post("https://api.trainer.example/sign/cancel", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "cancelSign >>>>>> onFailure：" + responseString);
                listener.onUnSignFail(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The same rule applies as in submitSign: code 0 means the check-in was
                    // cancelled, any other code passes msg, and an unreadable body passes null.
                    if (jsonObject.getInt("code") == 0) {
                        listener.onUnSignSuccess();
                    } else {
                        listener.onUnSignFail(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onUnSignFail(null);
                }
            }
        });
    }
}
