/*
 * Fetches the current workout plan status over HTTPS and hands it to a listener as a
 * PlanStatusInfo. fetchPlanStatus sends a GET and reads the integer code from the body. It then
 * either builds a bare object holding only that code or lets Gson map the whole body onto
 * PlanStatusInfo and its nested DataEntity. Network and parsing failures both end in a callback
 * with null, so the listener must handle null as well as a negative code with no data.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

public class PlanStatusInfo implements Serializable{
    private String msg;
    private DataEntity data;
    private int code;

    /**
     * These negative codes take the code < 0 branch of fetchPlanStatus, so an object carrying them
     * has null data and null msg.
     */
    public static final int CODE_NO_PLAN = -242;// 无计划
    public static final int CODE_TODAY_NO_PLAN = -243;// 今日无训练计划
    
    public static final int WORKOUT_TYPE_NORMAL = 0; //常规训练
    public static final int WORKOUT_TYPE_REST = 1; //休息日
    public static final int WORKOUT_TYPE_HOLIDAY = 2; //节假日
    
    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Field names match the JSON keys, since Gson maps by field name. Renaming workout_type or
     * action_count would leave them at 0 after parsing.
     */
    public static class DataEntity implements Serializable{
        private String planName;
        private int duration;//计划天数
        private int remainDay;//剩余天数
        private int workout_type;//0-常规训练；1-休息日；2-节假日
        private int currDay;
        private int action_count;//今天训练动作数

        public void setPlanName(String planName) {
            this.planName = planName;
        }
        
        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setRemainDay(int remainDay) {
            this.remainDay = remainDay;
        }
        
        public void setWorkout_type(int workout_type) {
            this.workout_type = workout_type;
        }

        public void setCurrDay(int currDay) {
            this.currDay = currDay;
        }

        public void setAction_count(int action_count) {
            this.action_count = action_count;
        }

        public String getPlanName() {
            return planName;
        }
        
        public int getDuration() {
            return duration;
        }
        
        public int getRemainDay() {
            return remainDay;
        }
        
        public int getWorkout_type() {
            return workout_type;
        }

        public int getCurrDay() {
            return currDay;
        }
        
        public int getAction_count() {
            return action_count;
        }
    }
    
    public interface OnFetchPlanStatusInfoListener {
        public void onPlanStatusInfo(PlanStatusInfo statusInfo);
    }
    
    public static void fetchPlanStatus(Context context, 
            final OnFetchPlanStatusInfoListener listener) {
        AsyncHttpClient httpClient = HttpUtil.getHttpsClient();

        httpClient.get(context, "https://api.trainer.example/workout/plan/index",
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (listener != null) {
                            listener.onPlanStatusInfo(null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // With a null listener the request is still sent, but the response is
                        // neither parsed nor reported.
                        if (listener != null) {
                            try {
                                JSONObject jo = new JSONObject(responseString);
                                // getInt throws if the body is not JSON or has no code key, and
                                // the catch below turns that into a null callback.
                                int code = jo.getInt("code");
                                PlanStatusInfo info = null;
                                // negative codes carry no data, only the status code
                                if (code < 0) {
                                    info = new PlanStatusInfo();
                                    // Example: a body of {"code":-242} yields an object whose code
                                    // is -242 and whose getData() and getMsg() both return null,
                                    // even if the body carried a msg.
                                    info.setCode(code);
                                } else {
                                    // The same string is parsed a second time, now by Gson. A body
                                    // with a valid code but a data value of the wrong type still
                                    // ends in the catch.
                                    info = new Gson().fromJson(responseString,
                                            PlanStatusInfo.class);
                                }
                                listener.onPlanStatusInfo(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onPlanStatusInfo(null);
                            }
                        }
                    }
                });
    }
}
