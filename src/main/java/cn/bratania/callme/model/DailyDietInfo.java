/*
 * Holds the parsed daily diet response for one day: a code, a message, and data made of a title, a
 * description and a list of InfosEntity entries. fetchDailyDietInfo puts the day string into the
 * query and sends an HTTPS GET through the shared HttpUtil client. It tags the request with that
 * day, parses the body with Gson and hands the result to the listener together with the same day.
 * A successful parse passes the object, while an HTTP failure or a parse exception passes null.
 * cancelRequest uses the same tag, so a caller can drop pending requests for a day, for example
 * when the user switches days.
 */
package cn.bratania.callme.model;

import android.content.Context;
import android.text.TextUtils;

import cn.bratania.callme.network.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.Serializable;
import java.util.List;

public class DailyDietInfo implements Serializable {

    public static final int STATUS_PASS  = 2;
    public static final int STATUS_SIGNED  = 0;
    public static final int STATUS_UNSIGNED  = -1;


    /**
     * Gson fills these from the JSON keys of the same names through reflection, so renaming a
     * field breaks parsing. The code is not checked here, so a response that carries an error code
     * still reaches the listener as a non-null object.
     */
    private int code;
    private DataEntity data;
    private String msg;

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

    public static class DataEntity implements Serializable {

        private String title;
        private String desc;

        /**
         * Gson leaves this null when the response has no infos key, so callers must guard against
         * null as well as an empty list.
         */
        private List<InfosEntity> infos;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setInfos(List<InfosEntity> infos) {
            this.infos = infos;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public List<InfosEntity> getInfos() {
            return infos;
        }

        /**
         * Gson matches fields by their exact names, which is why image_url keeps the underscore
         * form of its JSON key.
         */
        public static class InfosEntity implements Serializable {
            private String eatTime;
            private String reliang;
            private String recommendFoodName;
            /**
             * Gson leaves missing int fields at 0. A response without status therefore reads as 0,
             * the same value as STATUS_SIGNED.
             */
            private int status;
            private String recommendFoodUrl;
            private int recommendFoodId;
            private int type;
            private String image_url;

            public String getEatTime() {
                return eatTime;
            }

            public void setEatTime(String eatTime) {
                this.eatTime = eatTime;
            }

            public String getReliang() {
                return reliang;
            }

            public void setReliang(String reliang) {
                this.reliang = reliang;
            }

            public String getRecommendFoodName() {
                return recommendFoodName;
            }

            public void setRecommendFoodName(String recommendFoodName) {
                this.recommendFoodName = recommendFoodName;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setRecommendFoodUrl(String recommendFoodUrl) {
                this.recommendFoodUrl = recommendFoodUrl;
            }

            public void setRecommendFoodId(int recommendFoodId) {
                this.recommendFoodId = recommendFoodId;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public int getStatus() {
                return status;
            }

            public String getRecommendFoodUrl() {
                return recommendFoodUrl;
            }

            public int getRecommendFoodId() {
                return recommendFoodId;
            }

            public int getType() {
                return type;
            }

            public String getImage_url() {
                return image_url;
            }
        }
    }


    /**
     * Cancels every request whose tag equals day; passing true also lets a request that is already
     * running be interrupted.
     */
    public static void cancelRequest(String day) {
        HttpUtil.getHttpsClient().cancelRequestsByTAG(day, true);
    }

    public static void fetchDailyDietInfo(Context ctx, final String day, final OnFetchDailyDietInfoListener listener) {
        // Returns without calling the listener, so in these cases the caller gets no callback at
        // all.
        if (ctx == null || listener == null || TextUtils.isEmpty(day)) return;
        // The day is inserted into the query as given; for example, a day of "3" produces a query
        // ending in day=3.
        String url = String.format("https://api1.service.example/planimage/foodv3?day=%s", day);
        HttpUtil.getHttpsClient().get(ctx, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onFetchDailyInfo(day, null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    final Gson gson = new Gson();
                    // Malformed JSON throws a JsonSyntaxException here, and the catch below turns
                    // it into a null result for the same day.
                    DailyDietInfo dailyDietInfo = gson.fromJson(responseString, DailyDietInfo.class);
                    listener.onFetchDailyInfo(day, dailyDietInfo);
                } catch (Exception e) {
                    listener.onFetchDailyInfo(day, null);
                    e.printStackTrace();
                }


            }
        }).setTag(day);
    }

    /**
     * 获取日常饮食的网络响应完成回调
     */
    public interface OnFetchDailyDietInfoListener {
        void onFetchDailyInfo(String day, DailyDietInfo info);
    }
}
