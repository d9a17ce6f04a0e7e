/*
 * Fetches the coach list with the shared HttpUtil client and turns the JSON text into a
 * CoachListInfo with Gson, which matches JSON keys to field names. The caller's
 * OnFetchCoachListListener receives the parsed object on success, or null when the request fails
 * or parsing throws. Apart from that, the class holds a code, a message and the coach entries.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class CoachListInfo {

    private List<DataEntity> data;
    private int code;
    private String msg;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Nothing is requested when listener is null, so a null listener makes this call do nothing.
     */
    public static void fetchCoachListInfo(Context context, final OnFetchCoachListListener listener) {
        if (listener != null) {
            HttpUtil.getHttpsClient().get("https://api.trainer-app.example/coach/list", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    listener.onFetchCoachList(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Starts as null so that, if parsing throws, the single listener call below
                    // still happens and passes null.
                    CoachListInfo coachListInfo = null;
                    try {
                        coachListInfo = new Gson().fromJson(responseString, CoachListInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onFetchCoachList(coachListInfo);
                }
            });
        }
    }

    /**
     * Static nested, so it can be built without an enclosing CoachListInfo.
     */
    public static class DataEntity {
        private String coachHeadUrl;
        private int sex;
        private String coachId;
        private String desc;
        private String name;

        public void setCoachHeadUrl(String coachHeadUrl) {
            this.coachHeadUrl = coachHeadUrl;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setCoachId(String coachId) {
            this.coachId = coachId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoachHeadUrl() {
            return coachHeadUrl;
        }

        public int getSex() {
            return sex;
        }

        public String getCoachId() {
            return coachId;
        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Implementations must handle a null argument, which stands for any failure.
     */
    public interface OnFetchCoachListListener {
        void onFetchCoachList(CoachListInfo coachListInfo);
    }
}
