package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The user's free/paid status reply. The caller (MainActivityCallMe) reads nothing from it.
 */
public class FreeStatusInfo {
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public interface OnFetchFreeStatusInfo {
        public void onFetchFreeStatusInfo(FreeStatusInfo freeStatusInfo);
    }

    /**
     * The listener gets the parsed object, or null on a network or parse failure.
     */
    public static void fetchFreeStatusInfo(Context context, final OnFetchFreeStatusInfo listener) {
        if (listener == null) {
            return;
        }
        HttpUtil.getHttpsClient().get(context, "https://api.trainer.example/user/free", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchFreeStatusInfo(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    FreeStatusInfo info = new Gson().fromJson(responseString, FreeStatusInfo.class);
                    listener.onFetchFreeStatusInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFetchFreeStatusInfo(null);
                }
            }
        });
    }
}
