/*
 * Models a push message: an opcode string that can be compared with the three OP_CODE constants,
 * and a data object carrying the id of the feed it concerns.
 */
package cn.bratania.callme.model;

public class JPushInfo {
    public static final String OP_CODE_COMMENT = "COMMENT";
    public static final String OP_CODE_LIKE = "LIKE";
    public static final String OP_CODE_FOOD_REMARK = "FOOD_REMARK";

    private DataEntity data;
    private String opcode;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public DataEntity getData() {
        return data;
    }

    public String getOpcode() {
        return opcode;
    }

    public static class DataEntity {
        /**
         * Held as a long, unlike the int ids in the other models here.
         */
        private long feedId;

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getFeedId() {
            return feedId;
        }
    }
}
