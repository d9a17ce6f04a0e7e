/*
 * Holds a team feed response: code, msg and a list of DataEntity posts. Each post carries author
 * details, timestamps, like and comment counts and an optional coach remark. There is no fetch
 * method; the object only carries values. A few setters, such as setIsLiked and setLikeCount, let
 * a caller change a post after it is built.
 */
package cn.bratania.callme.model;

import java.io.Serializable;
import java.util.List;

public class TeamFeedInfo implements Serializable {

    public static final int TYPE_DIET = 7; // 饮食反馈
    public static final int TYPE_TWEET = 8; // 推文

    private int code;
    private String msg;
    /**
     * data is a List, so an empty feed can show up as an empty list or as null depending on the
     * body; check both before iterating.
     */
    private List<DataEntity> data;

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
     * DataEntity is a non-static inner class, so creating one with new needs an enclosing
     * TeamFeedInfo. Java serialization of a post also writes that enclosing object.
     */
    public class DataEntity implements Serializable {
        private String userName;
        /**
         * createdAt, updatedAt and remarkCreatedAt are long, so numeric timestamps beyond the int
         * range fit without overflow.
         */
        private long createdAt;
        private int uid;
        private int feedId;
        private String content;
        private int contentType;
        private int commentCount;
        private String userHeadUrl;
        private int coachId;
        private String coachHeadUrl;
        private long updatedAt;
        /**
         * remarkCreatedAt, coachRemark, coachName and workoutTweet have getters but no setters, so
         * they keep the values the object was filled with.
         */
        private long remarkCreatedAt;
        private String coachRemark;
        /**
         * isLiked is an int rather than a boolean, so a JSON true or false here fails to parse;
         * callers compare it as a number.
         */
        private int isLiked;
        private int likeCount;
        private String coachName;
        private String workoutTweet;

        public int getCoachId() {
            return coachId;
        }

        public void setCoachId(int coachId) {
            this.coachId = coachId;
        }

        public String getCoachHeadUrl() {
            return coachHeadUrl;
        }

        public void setCoachHeadUrl(String coachHeadUrl) {
            this.coachHeadUrl = coachHeadUrl;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public int getIsLiked() {
            return isLiked;
        }

        public void setIsLiked(int isLiked) {
            this.isLiked = isLiked;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setFeedId(int feedId) {
            this.feedId = feedId;
        }

        public void setUserHeadUrl(String userHeadUrl) {
            this.userHeadUrl = userHeadUrl;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getContent() {
            return content;
        }

        public int getUid() {
            return uid;
        }

        public int getFeedId() {
            return feedId;
        }

        public String getUserHeadUrl() {
            return userHeadUrl;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getUserName() {
            return userName;
        }

        public int getContentType() {
            return contentType;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public long getRemarkCreatedAt() {
            return remarkCreatedAt;
        }

        public String getCoachRemark() {
            return coachRemark;
        }

        public String getCoachName() {
            return coachName;
        }

        public String getWorkoutTweet() {
            return workoutTweet;
        }
    }
}
