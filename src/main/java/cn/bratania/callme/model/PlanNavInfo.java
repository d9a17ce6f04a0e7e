/*
 * Models plan navigation data: a list of days, each with a plan name, duration, display day and
 * show type. The three fetchPlanNavInfo overloads all end in the URL version, which sends a GET
 * with the shared client, parses the body with Gson and gives the result, or null on failure, to
 * the listener. getShowTypeString turns a show type into its label, and isToday checks a day
 * against the current date.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.DateUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class PlanNavInfo {
    // 显示什么类型的文字
    public static final int SHOW_TYPE_NO_PLAN = -1;
    /**
     * The values do not follow their meaning in order: finish is 0, rest and holiday are positive
     * and the others negative, so match on the named constants, not on ranges.
     */
    public static final int SHOW_TYPE_REST = 1;
    public static final int SHOW_TYPE_HOLIDAY = 2;
    public static final int SHOW_TYPE_FINISH = 0;
    public static final int SHOW_TYPE_NOT_FINISH = -2;
    public static final int SHOW_TYPE_NOT_START = -3;

    private int code;
    private List<DataEntity> data;
    private String msg;

    /**
     * Returns the Chinese label for each of the six constants, such as the not-finished label for
     * -2, and null for any other value, such as 3, so callers must allow a null result.
     */
    public static String getShowTypeString(int showType) {
        String showTypeString = null;
        switch (showType) {
            case PlanNavInfo.SHOW_TYPE_REST: {
                showTypeString = "休息";
            }
            break;

            case PlanNavInfo.SHOW_TYPE_HOLIDAY: {
                showTypeString = "请假";
            }
            break;

            case PlanNavInfo.SHOW_TYPE_FINISH: {
                showTypeString = "完成";
            }
            break;

            case PlanNavInfo.SHOW_TYPE_NOT_FINISH: {
                showTypeString = "未完成";
            }
            break;

            case PlanNavInfo.SHOW_TYPE_NOT_START: {
                showTypeString = "未开始";
            }
            break;

            case PlanNavInfo.SHOW_TYPE_NO_PLAN: {
                showTypeString = "无计划";
            }
            break;
        }
        return showTypeString;
    }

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
     * Gives the same result as passing a negative planId: both use the workout plan nav URL.
     */
    public static void fetchPlanNavInfo(Context context, OnFetchPlanNavInfoListener listener) {
        fetchPlanNavInfo(context,"https://api.trainer-app.example/workout/plan/nav", listener);
    }

    public static void fetchPlanNavInfo(Context context, int planId, OnFetchPlanNavInfoListener listener) {
        String url;
        // Any negative id selects the default workout nav URL; zero and above select the star plan
        // URL with the id as starPlanId, so 7 gives starPlanId=7.
        if (planId < 0) {
            url = "https://api.trainer-app.example/workout/plan/nav";
        } else {
            url = String.format("https://api.trainer-app.example/starplan/nav?starPlanId=%d", planId);
        }
        fetchPlanNavInfo(context,url,listener);
    }

    /**
     * Unlike the coach fetchers, the request is always sent; a null listener only skips the
     * callbacks, and then the body is never parsed.
     */
    public static void fetchPlanNavInfo(Context context, String url, final OnFetchPlanNavInfoListener listener) {
        HttpUtil.getHttpsClient().get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (listener != null) {
                    listener.onFetchPlanNavInfo(null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (listener != null) {
                    // A Gson failure, or an exception thrown by the listener, lands in the catch,
                    // which calls the listener again with null.
                    try {
                        PlanNavInfo planNavInfo = new Gson().fromJson(responseString, PlanNavInfo.class);
                        listener.onFetchPlanNavInfo(planNavInfo);
                    } catch (Exception e) {
                        listener.onFetchPlanNavInfo(null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface OnFetchPlanNavInfoListener {
        void onFetchPlanNavInfo(PlanNavInfo planNavInfo);
    }

    public static class DataEntity {

        private int uid;

        private String day;
        private String planName;
        private int duration;
        private String showDay;
        /**
         * Can be passed to getShowTypeString; a value outside the six constants gives a null
         * label.
         */
        private int showType;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setShowDay(String showDay) {
            this.showDay = showDay;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getPlanName() {
            return planName;
        }

        public int getDuration() {
            return duration;
        }

        public String getShowDay() {
            return showDay;
        }

        public int getShowType() {
            return showType;
        }

        public String getDay() {
            return day;
        }

        /**
         * True only when day equals the string DateUtil returns for today in yyyy-MM-dd; a null
         * day or any other format gives false.
         */
        public boolean isToday() {
            return DateUtil.getCurrentDate("yyyy-MM-dd").equals(day);
        }
    }
}
