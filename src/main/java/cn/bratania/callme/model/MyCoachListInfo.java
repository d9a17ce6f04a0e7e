/*
 * Fetches and holds the user's coach list. fetchMyCoachListInfo sends a GET through the shared
 * HTTPS client, maps the text body onto this class with Gson and hands the result to the listener.
 * Every failure path gives the listener null instead. A reply with a non-zero code still arrives
 * as a parsed object, so the caller must check getCode itself.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * The user's coaches (chat contacts). Each entry has the shape of a UsersInfo entry (uid, name,
 * head_url...).
 */
public class MyCoachListInfo {
    private int code;
    private String msg;
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * This class adds no fields, but Gson also fills inherited fields, so each list entry gets
     * every field of UsersInfo.DataEntity.
     */
    public static class DataEntity extends UsersInfo.DataEntity {
    }

    public interface OnFetchMyCoachListInfoListener {
        public void onFetchMyCoachList(MyCoachListInfo myCoachListInfo);
    }

    /**
     * The listener gets the parsed object, or null on a network or parse failure.
     */
    public static void fetchMyCoachListInfo(Context context, final OnFetchMyCoachListInfoListener listener) {
        // Without a listener, no request is sent, since its result would have nowhere to go.
        if (listener == null) {
            return;
        }
        HttpUtil.getHttpsClient().get(context, "https://api.trainer.example/coach/my", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchMyCoachList(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A body Gson cannot parse ends in the catch. An empty body makes fromJson
                    // return null, which also reaches the listener as null.
                    MyCoachListInfo info = new Gson().fromJson(responseString, MyCoachListInfo.class);
                    listener.onFetchMyCoachList(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFetchMyCoachList(null);
                }
            }
        });
    }
}
