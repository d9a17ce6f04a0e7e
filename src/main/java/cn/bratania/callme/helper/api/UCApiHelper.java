/*
 * Static wrappers for user-account HTTP calls: requesting codes, registering, resetting a
 * password, phone login, profile update and account binding. Each method builds a URL or form
 * parameters, sends them through HttpUtil's HTTPS client, and turns the JSON reply into a success
 * or error call on the listener. The exception is bindTel, which passes the caller's own handler
 * straight to the client. Replies carry a numeric "code" and a "msg", but the methods differ on
 * which codes count as success. Some parse the reply into a typed object, and others return a map
 * or a plain message.
 */
package cn.bratania.callme.helper.api;

import android.util.Log;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.config.UCConfig;
import cn.bratania.callme.entity.json.LoginJson;
import cn.bratania.callme.entity.json.RegisterJson;
import cn.bratania.callme.entity.json.ResetPasswordJson;
import cn.bratania.callme.helper.DecriptHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.LogUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : UC http 请求帮助类
 * <p/>
 */
public class UCApiHelper {

    public static final String TAG = "DevTag - UCApiHelper";
    /**
     * The fixed "type" value sent with phone login.
     */
    public static final int PHONET_LOGIN_TYPE = 4;

    /**
     * 获取验证码
     *
     * @param phoneNumber
     * @param responseListener
     */
    public static void acquireCode(final String phoneNumber, final OnResonseListener responseListener) {
        // The phone number is substituted into the UC_CODE format string to build a GET URL.
        String requestUrl = String.format(UCConfig.UC_CODE, phoneNumber);
        HttpUtil.getHttpsClient().get(requestUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "acquireCode >>>>>> onSuccess：" + response.toString());
                String msg = "";
                // code starts at 0, so a reply whose "code" cannot be read counts as success. For
                // example, a reply without "code" leads to success("").
                int code = 0;
                try {
                    code = response.getInt("code");
                    msg = response.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-zero code is the server refusing to send a code.
                if (code == 0) {
                    responseListener.success(msg);
                } else {
                    responseListener.error(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e(TAG, "acquireCode >>>>>> onFailure: " + errorResponse.toString());
                }
                // Any transport or HTTP failure gives the caller this fixed message, not the
                // server's text.
                responseListener.error("网络异常，请重试");
            }
        });
    }

    /**
     * 获取重置密码的验证码
     *
     * @param phoneNumber
     * @param responseListener
     */
    public static void acquireResetCode(final String phoneNumber, final OnResonseListener responseListener) {
        // Same flow as acquireCode, but with the UC_RESET_CODE format string.
        String requestUrl = String.format(UCConfig.UC_RESET_CODE, phoneNumber);
        HttpUtil.getHttpsClient().get(requestUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "acquireResetCode >>>>>> onSuccess：" + response.toString());
                String msg = "";
                int code = 0;
                try {
                    code = response.getInt("code");
                    msg = response.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-zero code is the server refusing to send a code.
                if (code == 0) {
                    responseListener.success(msg);
                } else {
                    responseListener.error(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e(TAG, "acquireResetCode >>>>>> onFailure: " + errorResponse.toString());
                }
                responseListener.error("网络异常，请重试");
            }
        });
    }

    /**
     * 注册
     *
     * @param tel
     * @param password
     * @param identifyCode
     * @param responseListener
     */
    public static void registerUser(String tel, String password, String identifyCode, final OnResonseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        // The password goes through DecriptHelper.sha1 before sending. resetPassword, phoneLogin
        // and bindTel do the same.
        params.put("password", DecriptHelper.sha1(password));
        params.put("identify_code", identifyCode);

        HttpUtil.getHttpsClient().post(UCConfig.UC_REGISTER, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.e(TAG, "registerUser >>>>>> onFailure：" + errorResponse.toString());
                    responseListener.error(errorResponse.toString());
                } else {
                    LogUtil.e(TAG, "registerUser >>>>>> onFailure：");
                    responseListener.error(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String responseString = response.toString();
                LogUtil.e(TAG, "registerUser >>>>>> onSuccess：" + responseString);

                // The whole reply is mapped to RegisterJson without checking "code", so the caller
                // has to inspect the parsed object to know whether registration was accepted.
                try {
                    Gson gson = new Gson();
                    RegisterJson registerJson = gson.fromJson(responseString, RegisterJson.class);
                    responseListener.success(registerJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseListener.error(null);
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param tel
     * @param password
     * @param identifyCode
     * @param responseListener
     */
    public static void resetPassword(String tel, String password, String identifyCode, final OnResonseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        params.put("password", DecriptHelper.sha1(password));
        params.put("identify_code", identifyCode);

        HttpUtil.getHttpsClient().post(UCConfig.UC_RESET_PASSWORD, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Like registerUser, this maps the reply without checking "code" and leaves that
                // check to the caller.
                try {
                    Gson gson = new Gson();
                    ResetPasswordJson resetPasswordJson = gson.fromJson(response.toString(), ResetPasswordJson.class);
                    responseListener.success(resetPasswordJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseListener.error(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.e(TAG, "resetPassword >>>>>> onFailure：" + errorResponse.toString());
                    responseListener.error(errorResponse.toString());
                } else {
                    LogUtil.e(TAG, "resetPassword >>>>>> onFailure：");
                    responseListener.error(null);
                }
            }
        });

    }

    /**
     * 手机登录
     *
     * @param account
     * @param password
     * @param responseListener
     */
    public static void phoneLogin(String account, String password, final OnResonseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("tel", account);
        params.put("password", DecriptHelper.sha1(password));
        params.put("type", PHONET_LOGIN_TYPE);

        HttpUtil.getHttpsClient().post(UCConfig.UC_PHONE_LOGIN, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.e(TAG, "phoneLogin >>>>>> onFailure：errorResponse = " + errorResponse.toString());
                    responseListener.error(errorResponse.toString());
                } else {
                    LogUtil.e(TAG, "phoneLogin >>>>>> onFailure：errorResponse = null");
                    responseListener.error(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Zero and positive codes both count as success. A negative code shows the
                    // server's "msg" in a toast and ends with error(null).
                    if (code >= 0) {
                        Gson gson = new Gson();
                        LoginJson loginJson = gson.fromJson(response.toString(), LoginJson.class);
                        responseListener.success(loginJson);
                    } else {
                        Toast.makeText(MainApplication.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        responseListener.error(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.error(null);
                }
            }
        });
    }


    /**
     * 更新资料
     *
     * @param headUrl
     * @param userName
     * @param responseListener
     */
    public static void updateUser(final String headUrl, final String userName, final OnResonseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("head_url", headUrl);
        params.put("name", userName);
        // uid is read from preferences each time a request is made. There is no check that it
        // exists.
        params.put("uid", PreferencesUtils.getString(MainApplication.getInstance(), "uid"));
        LogUtil.e(TAG, "updateUser >>>>>> head_url：" + headUrl);
        LogUtil.e(TAG, "updateUser >>>>>> name：" + userName);
        HttpUtil.getHttpsClient().post(UCConfig.UC_UPDATE, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.e(TAG, "updateUser >>>>>> onFailure：" + errorResponse.toString());
                } else {
                    LogUtil.e(TAG, "updateUser >>>>>> onFailure：" + "null errorResponse");
                }
                responseListener.error(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.e(TAG, "updateUser >>>>>> onSuccess：" + response.toString());
                try {
                    int code = response.getInt("code");
                    // Only code 0 counts as success. The success map echoes the values that were
                    // sent, plus a uid read again from preferences, rather than anything from the
                    // server reply.
                    if (code == 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("name", userName);
                        map.put("head_url", headUrl);
                        map.put("uid", PreferencesUtils.getString(MainApplication.getInstance(), "uid"));
                        responseListener.success(map);
                    } else {
                        responseListener.error(null);
                    }
                } catch (JSONException e) {
                    responseListener.error(null);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param account
     * @param password
     * @param identifyCode
     * @param responseListener
     */
    public static void bindTel(String account, String password, String identifyCode, final JsonHttpResponseHandler responseListener) {
        RequestParams params = new RequestParams();
        params.put("tel", account);
        params.put("password", DecriptHelper.sha1(password));
        params.put("identify_code", identifyCode);
        // The caller's handler receives the raw response, so parsing and error handling are left
        // to the caller.
        HttpUtil.getHttpsClient().post(UCConfig.UC_BIND_TEL, params, responseListener);
    }


    /**
     * 绑定微信号
     *
     * @param wx_name
     * @param unionid
     * @param openid
     * @param responseListener
     */
    public static void bindWx(String wx_name, String unionid, String openid, final OnResonseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("wx_name", wx_name);
        params.put("unionid", unionid);
        params.put("openid", openid);

        HttpUtil.getHttpsClient().post(UCConfig.UC_BIND_WX, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.e(TAG, "bindWx >>>>>> onFailure：" + errorResponse.toString());
                } else {
                    LogUtil.e(TAG, "bindWx >>>>>> onFailure：null errorResponse");
                }
                // A transport failure is the only path that reaches error, and it always passes
                // null.
                responseListener.error(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.e(TAG, "bindWx >>>>>> onSuccess：" + response.toString());
                // code defaults to -1, so a reply without a readable "code" still produces a
                // failure code in the map.
                int code = -1;
                String msg = "";
                try {
                    code = response.getInt("code");
                    msg = response.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // success is called for every parsed reply, so the caller must check the map's
                // "code". Code 0 gets the fixed message "绑定成功". Any other code gets the server's
                // msg, for example {code: -1, msg: ""} when neither field can be read.
                Map<String, Object> map = new HashMap<>();
                if (code == 0) {
                    map.put("code", code);
                    map.put("msg", "绑定成功");
                } else {
                    map.put("code", code);
                    map.put("msg", msg);
                }
                responseListener.success(map);
            }
        });
    }
}
