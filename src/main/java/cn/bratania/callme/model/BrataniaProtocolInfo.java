/*
 * Plain holder of sixteen String fields, each with a getter, next to public String constants:
 * PROTOCOL_PREFIX and a set of TYPE_ values. Only packageId has a setter, so every other field
 * keeps the value it was given when the object was filled. Nothing in the class reads the
 * constants or ties them to the fields.
 */
package cn.bratania.callme.model;

public class BrataniaProtocolInfo {
    /**
     * Every field is a String, including productPrice, money and integral. A caller that needs a
     * number must parse it and handle null or non-numeric text itself.
     */
    private String value;
    private String number;
    private String type;
    private String content;
    private String productId;
    private String id;
    private String today;
    private String uid;
    private String integral;
    private String packageId;
    private String productName;
    private String productPrice;
    private String money;
    private String name;
    private String order_no;
    private String order_id;
    /**
     * The prefix is kept apart from the TYPE_ values; nothing here joins it to them or strips it
     * from a string.
     */
    public static final String PROTOCOL_PREFIX = "bratania://";
    public static final String TYPE_GO = "go";
    public static final String TYPE_ALERT = "alert";
    /**
     *  分享
     */
    public static final String TYPE_SHARE = "share";
    /**
     *  复制
     */
    public static final String TYPE_COPY = "copy";
    public static final String TYPE_OK = "ok";
    public static final String TYPE_OFF = "off";
    /**
     *  跳转到计划
     */
    public static final String TYPE_PLAN = "plan";
    /**
     *  跳转到某体验计划
     */
    public static final String TYPE_GUIDE = "guide";
    /**
     *  去购买
     */
    public static final String TYPE_PURCHASE = "purchase";
    /**
     *  跳到达人某计划
     */
    public static final String TYPE_EXPERT = "expert";
    /**
     *  反馈调查问卷
     */
    public static final String TYPE_QUESTIONNAIRE = "questionnaire";
    
    public static final String TYPE_MONEY_MALL = "moneyMall";
    public static final String TYPE_TO_COACH = "toCoach";
    public static final String TYPE_TO_WEIXIN = "toWeixin";
    public static final String TYPE_PLAN_LIST = "planList";
    public static final String TYPE_CUSTOM = "customization";
    /**
     * customization is a prefix of customization1, so a startsWith test matches both. Only an
     * exact equals comparison tells them apart.
     */
    public static final String TYPE_CUSTOM1 = "customization1";
    public static final String TYPE_POINTS = "points";
    public static final String TYPE_PAY = "pay";
    public static final String TYPE_PAY_ACTIVATION = "pay-activation";
    public static final String TYPE_TRAVEL = "travel";
    public static final String TYPE_RETREAT = "retreat";
    public String getValue() {
        return value;
    }

    public String getNumber() {
        return number;
    }
    
    public String getType() {
        return type;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getProductId() {
        return productId;
    }
    public String getId() {
        return id;
    }
    public String getToday() {
        return today;
    }
    public String getUid() {
        return uid;
    }
    public String getIntegral() {
        return integral;
    }
    public String getPackageId() {
        return packageId;
    }
    
    /**
     * This is the only setter, so packageId is the one field that can change after the object is
     * filled.
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getProductName() {
        return productName;
    }
    
    public String getProductPrice() {
        return productPrice;
    }
    
    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }
    
    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_id() {
        return order_id;
    }
}
