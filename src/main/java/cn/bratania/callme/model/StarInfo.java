/*
 * Holds one page of likes for a feed as Gson parses it: a status code, a message and a list of
 * entries, each with the liker's avatar URL, name and like time. Gson matches the field names to
 * the JSON keys, so they cannot be renamed freely.
 */
package cn.bratania.callme.model;

import java.util.List;

/**
 * Likes of one feed (FeedDetailActivity parses it from .../like?feedId=&lastAt=).
 */
public class StarInfo {
    private int code;
    private String msg;
    /**
     * Null when the reply has no data key, so callers check it before iterating.
     */
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String headUrl;
        private String name;
        /**
         * Java time APIs count milliseconds, so this value is multiplied by 1000 before use, e.g.
         * 90 becomes 90000.
         */
        private long createdAt;// 秒

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getName() {
            return name;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
