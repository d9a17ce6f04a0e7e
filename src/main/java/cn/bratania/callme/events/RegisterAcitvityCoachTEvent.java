/*
 * Events for the registration screen. type takes one of the codes 92061 to 92064, and code carries
 * the result. All three success codes are 0. codeType and msg are set after construction.
 */
package cn.bratania.callme.events;

public class RegisterAcitvityCoachTEvent extends BaseEvent {

    //注册界面事件取值 [92061,92064]
    public static final int ACQUIRE_TYPE            = 92061;
    public static final int ACQUIRE_CODE_TYPE       = 92062;
    public static final int REGISTER                = 92063;
    public static final int ACQUIRE_CODE_TIME_OUT   = 92064;

    public static final int REGISTER_SUCCESS        = 0;
    public static final int ACQUIRE_CODE_SUCCESS    = 0;
    public static final int ACQUIRE_CODE_FAILURE    = -10001;

    public int codeType;
    public String  msg;

    public RegisterAcitvityCoachTEvent(int code,int type){
        super(code,type);
    }

    public RegisterAcitvityCoachTEvent(int type){
        // ACQUIRE_CODE_TYPE_SUCCESS is declared further down, but as a compile-time constant it is
        // already 0 here, so code becomes 0.
        super(ACQUIRE_CODE_TYPE_SUCCESS,type);
    }

    public static final int ACQUIRE_CODE_TYPE_SUCCESS    = 0;
}
