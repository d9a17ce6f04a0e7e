package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The user's free/paid status reply (data.free: 1 free, 0 paid). The caller (MainActivityCallMe)
 * reads nothing from it: it is told only of a paid user, whom it then treats as VIP.
 */
public class FreeStatusInfo {
    private int code;
    private String msg;
    private Data data;

    public static class Data {
        public int free;
    }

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
     * The listener is called only when the reply says the user has paid.
     */
    public static void fetchFreeStatusInfo(Context context, final OnFetchFreeStatusInfo listener) {
        if (listener == null) {
            return;
        }
        HttpUtil.getHttpsClient().get(context, "https://api.trainer.example/user/free", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    FreeStatusInfo info = new Gson().fromJson(responseString, FreeStatusInfo.class);
                    if (info.code == 0 && info.data != null && info.data.free == 0) {
                        listener.onFetchFreeStatusInfo(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
