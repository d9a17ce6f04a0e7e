/*
 * Records analytics events by writing each one to the Android info log under a single tag. Nothing
 * is sent to any service, so every call results in exactly one log line.
 */
package cn.bratania.callme.helper;

import android.util.Log;

/**
 * Description : 统计事件帮助类。没有统计服务，事件只写到日志。
 */
public class MobClickAgentHelper {

    public static final String TAG = "DevTag - MobClickAgent";

    public static void onEvent(String eventId) {
        Log.i(TAG, "onEvent: " + eventId);
    }

    public static void onEvent(String eventId, String key, String value) {
        Log.i(TAG, "onEvent: " + eventId + " {" + key + "=" + value + "}");
    }

    /**
     * 中途退出训练
     */
    public static void onExitEvent() {
        Log.i(TAG, "onExitEvent");
    }
}
