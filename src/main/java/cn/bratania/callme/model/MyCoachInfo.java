/*
 * Fetches a coach summary with the shared HttpUtil client, parses the JSON text with Gson and
 * hands the result, or null on any failure, to an OnFetchMyCoachInfoListener. By default Gson
 * matches JSON keys against the snake_case field names of the nested DataEntity.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class MyCoachInfo {

    private int code;
    private DataEntity data;
    private String msg;

    /**
     * No request is made when listener is null. The context is handed to the client along with the
     * request, so requests made under that context can be cancelled together through the client.
     */
    public static void fetchMyCoachInfo(Context context, final OnFetchMyCoachInfoListener listener) {
        if (listener != null) {
            HttpUtil.getHttpsClient().get(context, "https://api.trainer-app.example/coach/simple", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    listener.onFetchMyCoachInfo(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The listener call sits inside the try, so if the listener itself throws, the
                    // exception is logged and the listener is called a second time with null.
                    try {
                        MyCoachInfo myCoachInfo = new Gson().fromJson(responseString, MyCoachInfo.class);
                        listener.onFetchMyCoachInfo(myCoachInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFetchMyCoachInfo(null);
                    }
                }
            });
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataEntity {

        private String coach_uid;
        private String head_url;
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public void setHead_url(String head_url) {
            this.head_url = head_url;
        }

        public void setCoach_uid(String coach_uid) {
            this.coach_uid = coach_uid;
        }

        public String getName() {
            return name;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getCoach_uid() {
            return coach_uid;
        }
    }

    public interface OnFetchMyCoachInfoListener {
        void onFetchMyCoachInfo(MyCoachInfo myCoachInfo);
    }
}
