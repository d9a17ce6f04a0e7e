package cn.bratania.callme.model;

/**
 * One feed (FeedDetailActivity parses it from .../feed/{feedId}); data has the shape of a
 * TeamFeedInfo entry.
 */
public class FeedInfo {
    private int code;
    private String msg;
    private TeamFeedInfo.DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(TeamFeedInfo.DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TeamFeedInfo.DataEntity getData() {
        return data;
    }
}
