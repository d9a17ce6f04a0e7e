package cn.bratania.callme.entity;

/**
 * A user-centre account, filled from the login, register and reset-password replies; handed to
 * MainApplication.userLogin.
 */
public class UCUser {

    public String uid;
    public String token;
    public String head_url;
    public String name;
    /**
     * 账号绑定状态 0：未绑定；1：绑定
     */
    public int bind;
    public int id;
    public String create_at;
    public String tel;
    public String password;
    /**
     * 已绑定的微信昵称
     */
    public String wx_name;
    public String updated_at;
    public int status;
    /**
     * 登录方式，"4"：手机登录
     */
    public String loginType;

    public UCUser() {
    }
}
