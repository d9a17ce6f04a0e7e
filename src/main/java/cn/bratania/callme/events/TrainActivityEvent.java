/*
 * Event for the training screen whose code is always 0 and whose type is CLOSE_VOICE or
 * OPEN_VOICE.
 */
package cn.bratania.callme.events;

public class TrainActivityEvent  extends  BaseEvent{
    public static final int CLOSE_VOICE = 920601;
    public static final int OPEN_VOICE = 920602;

    public TrainActivityEvent(int type) {
        super(0, type);
    }

}
