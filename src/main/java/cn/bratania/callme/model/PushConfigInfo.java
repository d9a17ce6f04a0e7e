/*
 * Reads and changes the user's push reminder switches on the server. fetchPushConfig sends a GET
 * for all four switches and hands the Gson-parsed reply, or null on failure, to onFetchConfig.
 * submitPushConfig posts one switch and reports only a boolean to onSubmitConfig. Both calls share
 * one listener type, so a caller that makes only one call can leave the other method empty. The
 * switch values stay strings, so compare them with "1" instead of parsing them.
 */
package cn.bratania.callme.model;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Push reminder switches kept on the server; each value is "1" (on) or "0" (off).
 */
public class PushConfigInfo {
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
         * These are strings, not booleans: test them with "1".equals(value), so a null from a
         * missing key reads as off.
         */
        private String plan_remind;// 1 训练
        private String like_remind;// 2 收藏
        private String comment_remind;// 3 评论
        private String follow_remind;// 4 关注

        public void setPlan_remind(String plan_remind) {
            this.plan_remind = plan_remind;
        }

        public void setLike_remind(String like_remind) {
            this.like_remind = like_remind;
        }

        public void setComment_remind(String comment_remind) {
            this.comment_remind = comment_remind;
        }

        public void setFollow_remind(String follow_remind) {
            this.follow_remind = follow_remind;
        }

        public String getPlan_remind() {
            return plan_remind;
        }

        public String getLike_remind() {
            return like_remind;
        }

        public String getComment_remind() {
            return comment_remind;
        }

        public String getFollow_remind() {
            return follow_remind;
        }
    }

    /**
     * One interface serves both calls, and each call triggers only its own method.
     */
    public interface PushConfigListener {
        public void onFetchConfig(PushConfigInfo pushConfigInfo);

        public void onSubmitConfig(boolean success);
    }

    /**
     * The listener gets the parsed object, or null on a network or parse failure.
     */
    public static void fetchPushConfig(final PushConfigListener listener) {
        // A null listener makes fetching do nothing, whereas submitPushConfig still sends its
        // request.
        if (listener == null) {
            return;
        }
        HttpUtil.getHttpsClient().get("https://api.trainer.example/push/config", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchConfig(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A reply with a non-zero code still arrives as a parsed object, so the caller
                    // must check getCode.
                    PushConfigInfo info = new Gson().fromJson(responseString, PushConfigInfo.class);
                    listener.onFetchConfig(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFetchConfig(null);
                }
            }
        });
    }

    /**
     * Turns one reminder on or off: type "1" train, "2" like, "3" comment, "4" follow. A null
     * listener still sends the request.
     */
    public static void submitPushConfig(String type, boolean on, final PushConfigListener listener) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        // On is sent as "1" and off as "0", matching the values that fetchPushConfig returns. For
        // example, submitPushConfig("3", false, l) turns comment reminders off.
        params.put("status", on ? "1" : "0");
        HttpUtil.getHttpsClient().post("https://api.trainer.example/push/config", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure reports false, just like a server refusal, so the caller
                // cannot tell the two apart.
                if (listener != null) {
                    listener.onSubmitConfig(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (listener != null) {
                    boolean success = false;
                    try {
                        // success becomes true only for a readable body with code 0. A body that
                        // cannot be read, or one with a missing code, leaves it false.
                        success = new JSONObject(responseString).getInt("code") == 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onSubmitConfig(success);
                }
            }
        });
    }
}
