/*
 * Models the JSON reply of the upload-token request as a status code, a message and a data object
 * holding the token and base URL, which Gson fills through the fields. fetchQiniuInfo sends one
 * GET through the shared HTTPS client and calls the listener once per request, whether it failed,
 * failed to parse or parsed. A parsed object is passed on whatever its code, so callers check
 * getCode and getData themselves.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Qiniu upload token and the base URL uploaded images are served from.
 */
public class QiniuInfo {
    private int code;
    private String msg;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String token;// 上传凭证
        /**
         * The field name is the JSON key Gson matches, so renaming it breaks parsing unless a
         * serialized-name annotation is added.
         */
        private String base_url;

        public void setToken(String token) {
            this.token = token;
        }

        public void setBase_url(String base_url) {
            this.base_url = base_url;
        }

        public String getToken() {
            return token;
        }

        public String getBase_url() {
            return base_url;
        }
    }

    public interface OnQiniuInfoListener {
        public void onFetchQiniuInfo(QiniuInfo qiniuInfo);
    }

    /**
     * The listener gets the parsed object, or null on a network or parse failure.
     */
    public static void fetchQiniuInfo(Context context, final OnQiniuInfoListener listener) {
        // With no listener the request is not sent at all, since nothing would receive its result.
        if (listener == null) {
            return;
        }
        HttpUtil.getHttpsClient().get(context, "https://api.trainer.example/qiniu/token", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchQiniuInfo(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Gson returns null for an empty body instead of throwing, so null can also
                    // reach the listener from here; a malformed body throws and goes to the catch.
                    QiniuInfo info = new Gson().fromJson(responseString, QiniuInfo.class);
                    listener.onFetchQiniuInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFetchQiniuInfo(null);
                }
            }
        });
    }
}
