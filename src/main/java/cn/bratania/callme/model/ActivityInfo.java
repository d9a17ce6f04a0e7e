/*
 * Holds a response made of a status code, a message and a list of categories, each naming itself
 * and listing its activities. Every type here is plain storage with getters and setters and no
 * logic. The getters hand back the stored references, so a caller that changes a returned list
 * changes this object.
 */
package cn.bratania.callme.model;

import java.util.List;

public class ActivityInfo {


    /**
     * Null until set; a fresh instance reports code 0 and a null message.
     */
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
     * Non-static inner class: each instance belongs to an enclosing ActivityInfo, so code outside
     * must create it as outer.new DataEntity().
     */
    public class DataEntity {
        private String category;
        private List<ListEntity> list;

        public void setCategory(String category) {
            this.category = category;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public String getCategory() {
            return category;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Also non-static, so each activity is bound to an enclosing DataEntity and, through it,
         * to an ActivityInfo.
         */
        public class ListEntity {
            private int activityId;      //本活动唯一的标识id
            private String activityImg;  //本活动用于显示的图片地址
            private String activityName; //本活动的活动名称
            private int isAttend;        //当前用户是否参加了这个活动
            private int period;          //活动时长
            private int attenderCount;   //参加此活动的用户个数
            private int remainingDays;   //活动剩余天数
            /**
             * Stored as a float, so an amount like 0.1 is held only approximately.
             */
            private float price;         //这个活动的售价
            private String desc;         //活动的简单描述
            private String desc_url;     //活动详情页地址
            private String desc_img;     //活动详情页图片

            /**
             * desc_url, desc_img and desc have getters but no setters, so only direct field
             * assignment, such as reflection-based mapping, can fill them; otherwise they stay
             * null.
             */
            public String getDesc_url() {
                return desc_url;
            }

            public String getDesc_img() {
                return desc_img;
            }

            public String getDesc() {
                return desc;
            }

            public int getActivityId() {
                return activityId;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

            public void setRemainingDays(int remainingDays) {
                this.remainingDays = remainingDays;
            }

            public void setAttenderCount(int attenderCount) {
                this.attenderCount = attenderCount;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setIsAttend(int isAttend) {
                this.isAttend = isAttend;
            }

            public void setActivityImg(String activityImg) {
                this.activityImg = activityImg;
            }

            public void setPeriod(int period) {
                this.period = period;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public int getRemainingDays() {
                return remainingDays;
            }

            public int getAttenderCount() {
                return attenderCount;
            }

            public float getPrice() {
                return price;
            }

            public int getIsAttend() {
                return isAttend;
            }

            public String getActivityImg() {
                return activityImg;
            }

            public int getPeriod() {
                return period;
            }

            public String getActivityName() {
                return activityName;
            }
        }
    }
}
