/*
 * Holds the parsed response for today's training plan. The data part carries the plan name,
 * period, day count, status, duration, coach name, id and avatar URL, a maximum profile value and
 * a list of named counts. fetchTodayTrainInfo sends an HTTPS GET to a fixed endpoint through the
 * shared HttpUtil client and parses the whole body into this class with Gson. It hands the result
 * to the listener, which gets null when the request fails. Because Gson fills the private fields
 * by reflection, the field names must match the JSON keys; the setters are not needed for parsing.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.List;

public class TodayTrainInfo {

    public static void fetchTodayTrainInfo(Context ctx, final OnFetchTodayTrainInfoListener listener) {

        // When either argument is null the method returns without calling the listener, so the
        // caller sees no result.
        if (ctx == null || listener == null) return;

        HttpUtil.getHttpsClient().get(ctx, "https://api1.service.example/workout/plan/indexv1", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The status code, body and exception are dropped, so a listener cannot tell a
                // network failure from a parse failure.
                listener.onFetchTodayTrainInfo(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    final Gson gson = new Gson();
                    // The response code is not checked, so an error reply that parses still
                    // arrives as a non-null object whose data may be null.
                    TodayTrainInfo trainInfo = gson.fromJson(responseString, TodayTrainInfo.class);
                    listener.onFetchTodayTrainInfo(trainInfo);
                } catch (Exception e) {
                    // A body that does not parse reaches the listener as null too.
                    listener.onFetchTodayTrainInfo(null);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Declaring these fields below the static method does not affect Gson, which reads fields by
     * name and not by their position.
     */
    private int code;
    private String msg;

    private DataEntity data;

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

    /**
     * Every int field here stays 0 when its key is missing from the JSON, so 0 cannot be told
     * apart from an absent value.
     */
    public static class DataEntity {
        private int period;
        private String planName;
        private String coachName;
        private int coachId;
        private int days;
        private int status;
        private int duration;
        private String coachHeadUrl;
        private int maxProfileValue;

        /**
         * Null when the response has no stat key; callers iterating it need a null check.
         */
        private List<StatEntity> stat;

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public void setCoachName(String coachName) {
            this.coachName = coachName;
        }

        public void setCoachId(int coachId) {
            this.coachId = coachId;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setCoachHeadUrl(String coachHeadUrl) {
            this.coachHeadUrl = coachHeadUrl;
        }

        public void setMaxProfileValue(int maxProfileValue) {
            this.maxProfileValue = maxProfileValue;
        }

        public void setStat(List<StatEntity> stat) {
            this.stat = stat;
        }

        public int getPeriod() {
            return period;
        }

        public String getPlanName() {
            return planName;
        }

        public String getCoachName() {
            return coachName;
        }

        public int getCoachId() {
            return coachId;
        }

        public int getDays() {
            return days;
        }

        public int getStatus() {
            return status;
        }

        public int getDuration() {
            return duration;
        }

        public String getCoachHeadUrl() {
            return coachHeadUrl;
        }

        public int getMaxProfileValue() {
            return maxProfileValue;
        }

        public List<StatEntity> getStat() {
            return stat;
        }

        /**
         * One entry of the stat list, pairing a name with its count.
         */
        public static class StatEntity {
            private int count;
            private String name;

            public void setCount(int count) {
                this.count = count;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCount() {
                return count;
            }

            public String getName() {
                return name;
            }
        }
    }

    /**
     * 获取今日训练的网络响应完成回调
     */
    public interface OnFetchTodayTrainInfoListener {
        /**
         * Receives null both when the request fails and when the body cannot be parsed.
         */
        void onFetchTodayTrainInfo(TodayTrainInfo info);
    }
}
