/*
 * Signs a user in with WeChat in two remote steps. First the social SDK authorizes the app and
 * fetches the user's profile. Then the nickname, unionid and openid are posted to the user center
 * login endpoint with type 1. Each path ends in a listener call: onLoginSuccess with the server
 * code, onLoginFail, or onLoginCancel. On success the HTTP clients are rebuilt, the user is stored
 * through MainApplication.userLogin and a LoginComplete event is posted before the listener is
 * told.
 */
package cn.bratania.callme.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.config.UCConfig;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.entity.UCUser;
import cn.bratania.callme.entity.json.LoginJson;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.LogUtil;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description : 微信登录帮助类：微信授权，取得用户信息后到用户中心登录
 */
public class LoginHelper {

    public static final String TAG = "DevTag - LoginHelper";

    /**
     * 用户中心的微信登录方式（手机登录为 UCApiHelper.PHONET_LOGIN_TYPE = 4）
     */
    public static final int WEIXIN_LOGIN_TYPE = 1;

    /**
     * 微信首次登录，需完善资料
     */
    public static final int CODE_WEIXIN_FIRST_LOGIN = 1001;

    /**
     * onLoginSuccess receives the server's non-negative code, so a caller can tell 0 apart from
     * CODE_WEIXIN_FIRST_LOGIN.
     */
    public interface LoginResultListener {
        void onLoginSuccess(int code);

        void onLoginFail();

        void onLoginCancel();
    }

    /**
     * 授权。授权成功则获取用户信息，再到用户中心登录
     */
    public void loginByWeixin(final Activity activity, final LoginResultListener listener) {
        // The authorization callback captures this controller and reuses it to fetch the profile.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        UMWXHandler wxHandler = new UMWXHandler(activity, "WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER");
        // The WeChat handler is registered with the SDK before doOauthVerify asks for WEIXIN
        // authorization.
        wxHandler.addToSocialSDK();

        mController.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(MainApplication.getInstance(), "授权错误" + platform.toString() + e.toString(), Toast.LENGTH_SHORT).show();
                listener.onLoginFail();
            }

            @Override
            public void onComplete(final Bundle value, SHARE_MEDIA platform) {
                // Authorization counts only when the bundle has a non-empty uid. The openid is
                // read later from this same bundle.
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    mController.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {
                            // The profile must report status 200 and include a unionid. A missing
                            // nickname is sent as an empty string rather than failing the login.
                            if (status == 200 && info != null && info.get("unionid") != null) {
                                String openid = value.getString("openid");
                                String unionid = info.get("unionid").toString();// 微信唯一标识
                                Object nickname = info.get("nickname");
                                loginToUC(nickname == null ? "" : nickname.toString(), unionid, openid, listener);
                            } else {
                                LogUtil.e(TAG, "getPlatformInfo >>>>>> status = " + status);
                                Toast.makeText(MainApplication.getInstance(), "友盟错误: status = " + status, Toast.LENGTH_SHORT).show();
                                listener.onLoginFail();
                            }
                        }
                    });
                } else {
                    Toast.makeText(MainApplication.getInstance(), "授权失败", Toast.LENGTH_SHORT).show();
                    listener.onLoginFail();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(MainApplication.getInstance(), "登录取消", Toast.LENGTH_SHORT).show();
                listener.onLoginCancel();
            }
        });
    }

    /**
     * 用户中心登录（与手机登录同一接口，type 区分）。code 0：登录成功；1001：微信首次登录
     */
    private void loginToUC(String wxName, String unionid, String openid, final LoginResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("type", WEIXIN_LOGIN_TYPE);
        params.put("wx_name", wxName);
        params.put("unionid", unionid);
        params.put("openid", openid);

        // The request goes through the shared HTTPS client, and that client is replaced below once
        // the login succeeds.
        HttpUtil.getHttpsClient().post(UCConfig.UC_PHONE_LOGIN, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both onFailure forms end in onLoginFail. This one covers an error body that
                // arrived as JSON, which may be null.
                LogUtil.e(TAG, "loginToUC >>>>>> onFailure：" + (errorResponse == null ? "null errorResponse" : errorResponse.toString()));
                listener.onLoginFail();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG, "loginToUC >>>>>> onFailure：" + responseString);
                listener.onLoginFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Every non-negative code counts as success, so both 0 and
                    // CODE_WEIXIN_FIRST_LOGIN reach onLoginSuccess and the caller decides whether
                    // the profile needs completing. A negative code shows the server's msg
                    // instead.
                    if (code >= 0) {
                        LoginJson loginJson = new Gson().fromJson(response.toString(), LoginJson.class);
                        // 重新创建http客户端
                        HttpUtil.httpsClient = null;
                        HttpUtil.client = null;
                        // Both fields are cleared before either getter is called, and the getters'
                        // results are stored back, so later requests use clients obtained after
                        // the login.
                        HttpUtil.httpsClient = HttpUtil.getHttpsClient();
                        HttpUtil.client = HttpUtil.getClient();
                        // 用户登录数据处理
                        UCUser ucUser = loginJson.formatData2User();
                        // loginType is stored as the string "1", the value of WEIXIN_LOGIN_TYPE.
                        ucUser.loginType = String.valueOf(WEIXIN_LOGIN_TYPE);
                        MainApplication.userLogin(ucUser);
                        // The event is posted before the listener is called, so subscribers
                        // already see the stored user.
                        EventBus.getDefault().post(new MessageEvent.LoginComplete());
                        listener.onLoginSuccess(code);
                    } else {
                        // A reply without msg throws here and falls into the catch, which still
                        // reports a failure.
                        Toast.makeText(MainApplication.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        listener.onLoginFail();
                    }
                } catch (Exception e) {
                    // a reply without code, or data Gson cannot read
                    e.printStackTrace();
                    listener.onLoginFail();
                }
            }
        });
    }
}
