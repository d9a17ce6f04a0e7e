/*
 * Models the JSON reply carrying the user's chat token as a status code, a message and a data
 * object, filled by Gson through the fields. fetchRongCloudToken sends one GET through the shared
 * HTTPS client and reports to the listener once per request: null on a failed request or
 * unparsable body, otherwise the parsed object. A non-success code still arrives as a parsed
 * object, so the caller must check it before reading the token.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The user's RongCloud (IM) token.
 */
public class RongCloudTokenInfo {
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
        /**
         * Gson matches this exact field name to the JSON key; a reply without it leaves the token
         * null.
         */
        private String ryToken;

        public void setRyToken(String ryToken) {
            this.ryToken = ryToken;
        }

        public String getRyToken() {
            return ryToken;
        }
    }

    public interface OnFetchRongCloudTokenListener {
        public void onFetchRongCloudToken(RongCloudTokenInfo rongCloudTokenInfo);
    }

    /**
     * The listener gets the parsed object, or null on a network or parse failure.
     */
    public static void fetchRongCloudToken(Context context, final OnFetchRongCloudTokenListener listener) {
        // No listener means no request is made.
        if (listener == null) {
            return;
        }
        HttpUtil.getHttpsClient().get(context, "https://api.trainer.example/rongCloud/token", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchRongCloudToken(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // An empty body yields null from Gson without an exception, so the listener
                    // may receive null on this path as well.
                    RongCloudTokenInfo info = new Gson().fromJson(responseString, RongCloudTokenInfo.class);
                    listener.onFetchRongCloudToken(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFetchRongCloudToken(null);
                }
            }
        });
    }
}
