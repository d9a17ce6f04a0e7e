/*
 * Base event holding a result code and an event type, both public and mutable.
 */
package cn.bratania.callme.events;

public class BaseEvent {

    public int code;
    public int type;

    public BaseEvent(int code,int type){
        this.code = code;
        this.type = type;
    }
}
