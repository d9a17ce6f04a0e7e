/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push service that cannot run
 * here): the intent constants the receiver reads, and an init that only records the call.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
