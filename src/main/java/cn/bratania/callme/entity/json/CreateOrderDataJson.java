/*
 * Holds one WeChat prepay order as plain get and set properties: the app id, nonce string, package
 * value, partner id, timestamp, prepay id and signature. Each value is kept as the string
 * received. Nothing here parses, checks or derives a field, so any format the pay request needs
 * must already be in the reply.
 */
package cn.bratania.callme.entity.json;

/**
 * A WeChat prepay order as the pay server returns it; PayHelper builds the PayReq from it.
 */
public class CreateOrderDataJson {
    private String appid;
    private String noncestr;
    /**
     * JSON key "package" (a Java keyword).
     */
    private String packageValue;
    private String partnerid;
    /**
     * Kept as a string, as received, and never converted to a number.
     */
    private String timestamp;
    private String prepayid;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
