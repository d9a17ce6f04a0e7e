package cn.bratania.callme.entity.json;

/**
 * data of the login reply; field names are the JSON keys.
 */
public class LoginDataJson {
    public String uid;
    public String token;
    public String head_url;
    public String name;
    public int bind;
    public String tel;
    public String wx_name;
}
