/*
 * Holds a parsed comment-list reply: a status code, a message and the list of comments. Each
 * comment carries the author's name and avatar, the text, the time and an optional coach badge.
 * The class has only getters and setters and computes nothing.
 */
package cn.bratania.callme.model;

import java.util.List;

/**
 * Comments of one feed (FeedDetailActivity parses it from .../comment?feedId=&lastAt=).
 */
public class CommentInfo {
    private int code;
    private String msg;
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
        private String content;
        /**
         * The time is in seconds, so an API that takes milliseconds needs it multiplied by 1000;
         * for example, 1500000000 becomes 1500000000000.
         */
        private long created_at;// 秒
        /**
         * Check this for empty before loading it as an image; a non-empty value marks the
         * commenter as a coach.
         */
        private String coachFlag;// 教练标识图片地址，非教练为空

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setCoachFlag(String coachFlag) {
            this.coachFlag = coachFlag;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public long getCreated_at() {
            return created_at;
        }

        public String getCoachFlag() {
            return coachFlag;
        }
    }
}
