/*
 * Models the reply that picks what the coach tab shows: a status code, a message and a data object
 * holding one integer flag, filled by Gson. fetchShowCoachGuideInfo sends one GET through the
 * shared HTTPS client and calls the listener once per request, with null on failure and the parsed
 * object otherwise. Callers must check that the object, its code and its data are present before
 * reading the flag.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Whether the coach tab shows the chat (show 1) or the coach guide pages.
 */
public class ShowCoachGuideInfo {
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
         * A reply without this key leaves the int at its default 0, which counts as the guide
         * case; only exactly 1 selects the chat.
         */
        private int show;// 1：显示教练聊天；其他：显示教练引导

        public void setShow(int show) {
            this.show = show;
        }

        public int getShow() {
            return show;
        }
    }

    public interface OnFetchShowCoachGuideInfoListener {
        public void onFetchShowCoachGuideInfo(ShowCoachGuideInfo showCoachGuideInfo);
    }

    /**
     * The listener gets the parsed object, or null on a network or parse failure.
     */
    public static void fetchShowCoachGuideInfo(Context context, final OnFetchShowCoachGuideInfoListener listener) {
        // The request is skipped when there is no listener to deliver the result to.
        if (listener == null) {
            return;
        }
        HttpUtil.getHttpsClient().get(context, "https://api.trainer.example/coach/guide", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchShowCoachGuideInfo(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // An empty body makes Gson return null rather than throw, so null can arrive
                    // here too.
                    ShowCoachGuideInfo info = new Gson().fromJson(responseString, ShowCoachGuideInfo.class);
                    listener.onFetchShowCoachGuideInfo(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFetchShowCoachGuideInfo(null);
                }
            }
        });
    }
}
