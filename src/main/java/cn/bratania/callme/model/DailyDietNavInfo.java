/*
 * Holds the parsed navigation response for the daily diet screen: a code, a message and a list of
 * entries, each with day, show and show1 strings. fetchDailyDietNavInfo sends an HTTPS GET to a
 * fixed endpoint through the shared HttpUtil client and parses the body with Gson. The listener
 * gets the object on success, and null on an HTTP failure or a parse exception. No tag is set on
 * the request, so the day-based cancelRequest in DailyDietInfo cannot reach it.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.List;

public class DailyDietNavInfo {

    private int code;
    private String msg;

    /**
     * Gson leaves this null when the response has no data key.
     */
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

    public static class DataEntity {
        private String day;
        private String show;
        private String show1;

        public void setDay(String day) {
            this.day = day;
        }

        public String getDay() {
            return day;
        }

        public String getShow1() {
            return show1;
        }

        public void setShow1(String show1) {
            this.show1 = show1;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

    }


    public static void fetchDailyDietNavInfo(Context ctx, final OnFetchDailyDietNavInfoListener listener) {

        // When either argument is null the method returns without calling the listener.
        if (ctx == null || listener == null) return;

        HttpUtil.getHttpsClient().get(ctx, "https://api1.service.example/planimage/foodnav", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchDailyDietNavInfo(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    final Gson gson = new Gson();
                    // The code field is not checked, so an error response that still parses
                    // reaches the listener as a non-null object.
                    DailyDietNavInfo dailyDietNavInfo = gson.fromJson(responseString, DailyDietNavInfo.class);
                    listener.onFetchDailyDietNavInfo(dailyDietNavInfo);
                } catch (Exception e) {
                    // Unlike the other fetchers, this path discards the exception without printing
                    // it, so parse errors leave no trace in the log.
                    listener.onFetchDailyDietNavInfo(null);
                }


            }
        });


    }

    /**
     * 获取日常饮食的导航数据
     */
    public interface OnFetchDailyDietNavInfoListener {
        void onFetchDailyDietNavInfo(DailyDietNavInfo dailyDietNavInfo);
    }
}
