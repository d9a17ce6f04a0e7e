/*
 * Serializable response wrapper holding a status code, a message and one coach's profile: head
 * image URL, level, name, and day, remark and group counts. There is no logic beyond getters and
 * setters.
 */
package cn.bratania.callme.model;

import java.io.Serializable;

public class CoachInfo implements Serializable {

    private int code;
    /**
     * Null until it is set.
     */
    private DataEntity data;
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
     * Non-static inner class, so each instance keeps a hidden reference to its CoachInfo.
     * Serializing a DataEntity also writes that enclosing object, which works because CoachInfo is
     * Serializable too. Code outside must create it as outer.new DataEntity().
     */
    public class DataEntity implements Serializable {

        private String coachHeadUrl;
        private int coachLevel;
        private String coachName;
        private int dayCount;
        private int remarkCount;
        private int groupCount;

        public void setGroupCount(int groupCount) {
            this.groupCount = groupCount;
        }

        public void setCoachHeadUrl(String coachHeadUrl) {
            this.coachHeadUrl = coachHeadUrl;
        }

        public void setCoachLevel(int coachLevel) {
            this.coachLevel = coachLevel;
        }

        public void setCoachName(String coachName) {
            this.coachName = coachName;
        }

        public void setDayCount(int dayCount) {
            this.dayCount = dayCount;
        }

        public void setRemarkCount(int remarkCount) {
            this.remarkCount = remarkCount;
        }

        public int getGroupCount() {
            return groupCount;
        }

        public String getCoachHeadUrl() {
            return coachHeadUrl;
        }

        public int getCoachLevel() {
            return coachLevel;
        }

        public String getCoachName() {
            return coachName;
        }

        public int getDayCount() {
            return dayCount;
        }

        public int getRemarkCount() {
            return remarkCount;
        }
    }
}
