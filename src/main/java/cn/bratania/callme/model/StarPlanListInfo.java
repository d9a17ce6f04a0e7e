/*
 * Fetches the star plan list over HTTPS and passes it to a listener as a StarPlanListInfo. Gson
 * maps the body onto a tree: the envelope holds a DataEntity, which holds one PlanEntity in
 * tuijian and a list of CategoryEntity. Each CategoryEntity names a category and holds its own
 * list of PlanEntity. Unlike PlanStatusInfo, the code is not checked before mapping, so a failing
 * code arrives as a normal object and the listener must inspect getCode() and any null parts
 * itself.
 */
package cn.bratania.callme.model;

import android.content.Context;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class StarPlanListInfo {

    private DataEntity data;
    private int code;
    private String msg;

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
     * Gson leaves tuijian or list null when its key is missing, and each list keeps the order of
     * its JSON array.
     */
    public static class DataEntity {
        private PlanEntity tuijian;
        private List<CategoryEntity> list;

        public void setTuijian(PlanEntity tuijian) {
            this.tuijian = tuijian;
        }

        public void setList(List<CategoryEntity> list) {
            this.list = list;
        }

        public PlanEntity getTuijian() {
            return tuijian;
        }

        public List<CategoryEntity> getList() {
            return list;
        }

        public static class CategoryEntity {
            private String category;
            private List<PlanEntity> list;

            public void setCategory(String category) {
                this.category = category;
            }

            public void setList(List<PlanEntity> list) {
                this.list = list;
            }

            public String getCategory() {
                return category;
            }

            public List<PlanEntity> getList() {
                return list;
            }
        }

        /**
         * star_plan_id is an int, so a non-numeric id in the JSON throws during parsing and the
         * listener gets null.
         */
        public static class PlanEntity {
            private int star_plan_id;
            private String desc;
            private String plan_img_url;
            private String plan_name;

            public void setStar_plan_id(int star_plan_id) {
                this.star_plan_id = star_plan_id;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setPlan_img_url(String plan_img_url) {
                this.plan_img_url = plan_img_url;
            }

            public void setPlan_name(String plan_name) {
                this.plan_name = plan_name;
            }

            public int getStar_plan_id() {
                return star_plan_id;
            }

            public String getDesc() {
                return desc;
            }

            public String getPlan_img_url() {
                return plan_img_url;
            }

            public String getPlan_name() {
                return plan_name;
            }
        }
    }

    public interface OnFetchPlanListInfoListener {
        public void onFetchPlanListInfo(StarPlanListInfo listInfo);
    }

    public static void fetchPlanListInfo(Context context,
            final OnFetchPlanListInfoListener listInfoListener) {
        AsyncHttpClient httpClient = HttpUtil.getHttpsClient();

        httpClient.get(context, "https://api.trainer.example/starplan/listv1",
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (listInfoListener != null) {
                            listInfoListener.onFetchPlanListInfo(null);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // With a null listener the request is still sent and its response is
                        // ignored.
                        if (listInfoListener != null) {
                            try {
                                // Gson returns null for an empty body, so the listener can get
                                // null here as well as from the error paths. Malformed JSON throws
                                // and lands in the catch.
                                StarPlanListInfo info = new Gson().fromJson(responseString,
                                        StarPlanListInfo.class);
                                listInfoListener.onFetchPlanListInfo(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listInfoListener.onFetchPlanListInfo(null);
                            }
                        }
                    }
                });
    }
}
