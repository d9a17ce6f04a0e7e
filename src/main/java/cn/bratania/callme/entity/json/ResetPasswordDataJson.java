package cn.bratania.callme.entity.json;

/**
 * data of the reset-password reply; field names are the JSON keys.
 */
public class ResetPasswordDataJson {
    public int id;
    public String name;
    public String head_url;
    public String tel;
    public String password;
    public String created_at;
    public String updated_at;
    public int status;
}
