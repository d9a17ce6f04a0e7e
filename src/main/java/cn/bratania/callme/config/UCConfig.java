package cn.bratania.callme.config;

/**
 * 用户中心（UC）接口地址
 */
public class UCConfig {

    /**
     * 用户中心
     */
    private static final String UC_HOST = "https://uc.trainer.example";

    // 注册验证码，%s 为手机号
    public static final String UC_CODE = UC_HOST + "/user/code?tel=%s";
    // 重置密码验证码，%s 为手机号
    public static final String UC_RESET_CODE = UC_HOST + "/user/resetCode?tel=%s";
    // 注册
    public static final String UC_REGISTER = UC_HOST + "/user/register";
    // 重置密码
    public static final String UC_RESET_PASSWORD = UC_HOST + "/user/resetPassword";
    // 登录，参数 type 区分登录方式（4：手机）
    public static final String UC_PHONE_LOGIN = UC_HOST + "/user/login";
    // 更新资料
    public static final String UC_UPDATE = UC_HOST + "/user/update";
    // 绑定手机号
    public static final String UC_BIND_TEL = UC_HOST + "/user/bindTel";
    // 绑定微信号
    public static final String UC_BIND_WX = UC_HOST + "/user/bindWx";

    /**
     * 上传到七牛的图片的访问地址前缀，图片地址 = QINIU_UPLOAD + key
     */
    public static final String QINIU_UPLOAD = "http://images.trainer.example/";
}
