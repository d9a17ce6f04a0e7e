package cn.bratania.callme.entity.json;

/**
 * Shared fields of the user-centre replies; Gson fills them by name.
 */
public class UCJson {

    /**
     * 0 = success
     */
    public int code;
    public String msg;
}
