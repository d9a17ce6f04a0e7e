/*
 * Carries the status code and message found in every pay-server reply, through plain getters and
 * setters with no validation.
 */
package cn.bratania.callme.entity.json;

/**
 * Shared fields of the pay server's replies.
 */
public class WxJson {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
