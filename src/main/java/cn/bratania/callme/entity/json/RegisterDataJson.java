package cn.bratania.callme.entity.json;

/**
 * data of the register reply; field names are the JSON keys.
 */
public class RegisterDataJson {
    public String name;
    public int id;
    public String create_at;
    public String tel;
    public String password;
    public String head_url;
    public String uid;
}
