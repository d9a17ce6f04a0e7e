/*
 * Fetches training feedback over HTTPS and passes it to a listener as a TrainFeedbackInfo. Gson
 * maps the whole body onto the envelope and its DataEntity. Any network, HTTP or parsing failure
 * reaches the listener as null.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class TrainFeedbackInfo {
    private DataEntity data;
    private int code;
    private String msg;

    /**
     * The levels are distinct powers of two, so they can be combined with | and tested with &. For
     * example, LEVEL_1 | LEVEL_3 is 0x05.
     */
    public static final int INTENSITY_LEVEL_1 = 0x01; // 非常轻松；训练时间少
    public static final int INTENSITY_LEVEL_2 = 0x02; // 正好；训练时间适宜
    public static final int INTENSITY_LEVEL_3 = 0x04; // 操蛋了；训练时间长

    public interface OnFetchTrainFeedbackInfoListener {
        public void onFetchTrainFeedbackInfo(TrainFeedbackInfo info);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static void fetchTrainFeedbackInfo(Context context,
            final OnFetchTrainFeedbackInfoListener listener) {
        // Unlike fetchPlanStatus, a null listener here means no request is sent at all.
        if (listener == null) {
            return;
        }

        AsyncHttpClient httpClient = HttpUtil.getHttpsClient();

        httpClient.get(context,
                "https://api.trainer.example/workoutresult/info",
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        listener.onFetchTrainFeedbackInfo(null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // No code check comes before mapping, so a failing code arrives as an
                            // object with its code set. Gson also returns null for an empty body.
                            TrainFeedbackInfo info = new Gson().fromJson(responseString,
                                    TrainFeedbackInfo.class);
                            listener.onFetchTrainFeedbackInfo(info);
                        } catch (Exception e) {
                            listener.onFetchTrainFeedbackInfo(null);
                            e.printStackTrace();
                        }
                    }
                });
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
        /**
         * Field names match the JSON keys that Gson maps by, so renaming one leaves it at its
         * default after parsing.
         */
        private int training_intensity;
        private int finished_heart;
        private int warm_heart;
        private String workout_tweet;
        /**
         * img has a getter but no setter, so it holds only what parsing put there.
         */
        private String img;

        public void setTraining_intensity(int training_intensity) {
            this.training_intensity = training_intensity;
        }

        public void setFinished_heart(int finished_heart) {
            this.finished_heart = finished_heart;
        }

        public void setWarm_heart(int warm_heart) {
            this.warm_heart = warm_heart;
        }

        public void setWorkout_tweet(String workout_tweet) {
            this.workout_tweet = workout_tweet;
        }

        public int getTraining_intensity() {
            return training_intensity;
        }

        public int getFinished_heart() {
            return finished_heart;
        }

        public int getWarm_heart() {
            return warm_heart;
        }

        public String getWorkout_tweet() {
            return workout_tweet;
        }

        public String getImg() {
            return img;
        }
    }
}
