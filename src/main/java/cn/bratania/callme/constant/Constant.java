/*
 * String keys and numeric flags kept in one place so that code writing a value and code reading it
 * use the same spelling. The class holds only constants and no state. Most entries are plain
 * names, and a few are value pairs or defaults.
 */
package cn.bratania.callme.constant;

public class Constant {
    public static final String MSG = "msg";
    public static final String CODE = "code";
    public static final String DATA = "data";


    public static final String IS_VIP_USER = "isVipUser";
    public static final String BIND_STATUS = "bindStatus";
    public static final String LOOP_MODE = "loopMode";

    public static final String AUDIO_SOURCE_ONLINE = "online";
    public static final String AUDIO_SOURCE_LOCAL = "local";
    public static final String AUDIO_SOURCE = "audioSource";
    public static final String AUDIO_NAME = "audioName";

    public static final String IS_START_FROM_GUIDE = "isStartFromGuide";

    /**
     * This is a String, not an int, so it must be compared with equals against string codes.
     */
    public static final String CODE_OK = "0";

    public static final String QINIU_TOKEN = "qiniuToken";
    public static final String RONG_CLOUD_TOKEN = "rongCloudToken";
    public static final String QINIU_BASE_URL = "qiniuBaseUrl";


    public static final String UID = "uid";

    public static final String PRICE = "price";
    public static final String IS_MONEY_MALL_PRODUCT = "isMoneyMallProduct";

    /**
     * These keys use snake_case while most others use camelCase; keep the exact spelling, because
     * a lookup only finds a value under the same string.
     */
    public static final String PUSH_SETTING_FOLLOW_SWITCH = "push_setting_follow_switch";
    public static final String PUSH_SETTING_COMMENT_SWITCH = "push_setting_comment_switch";
    public static final String PUSH_SETTING_STAR_SWITCH = "push_setting_star_switch";
    public static final String PUSH_SETTING_TRAIN_SWITCH = "push_setting_train_switch";

    public static final String TRAIN_STATUS = "trainStatus";
    /**
     * Numeric pair declared next to TRAIN_STATUS: 0 for not complete and 1 for complete.
     */
    public static final int TRAIN_UNCOMPLETE = 0;
    public static final int TRAIN_COMPLETE = 1;

    public static final String TRAIN_CURRENT_ACTION_INDEX = "trainCurrentActionIndex";



    /**
     * CallMeFragment puts its intent extras under the literals "productName" and "productPrice",
     * which equal these values. Editing these constants does not change the fragment.
     */
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_PRICE = "productPrice";


    public static final String ACTIVATE_STATUS = "activate_status";

    /**
     * Both constants hold "coachT". CallMeFragment passes them to MobClickAgentHelper.onEvent as
     * the event id and the parameter name, so one string fills both roles.
     */
    public static final String UMENG_EVENT_COACHT = "coachT";
    public static final String UMENT_EVENT_PARA_NAME = "coachT";


    //本地存储红包提示弹框时间
    public static final String HONGBAO_TIP_TIME_STAMP = "hongBaoTipTimeStamp";

    public static final String DEFAULT_COACH_AUDIO_NAME = "luna";

    public static final String ACTION_UPDATE_CURRENT_TRAIN_PLAN_STATUS = "update_current_train_plan_status";

    public static final String LABELE_IAMGE_PATH = "labeledImagePath";

    public static final String TITLE = "title";


}
