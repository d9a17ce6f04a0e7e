/*
 * Responds when the user opens a push notification by picking a screen from the notification's
 * extra JSON. FOOD_REMARK opens the coach screen, while COMMENT and LIKE open the feed detail for
 * the payload's feedId. Missing extras, JSON without an opcode, unparseable JSON and any other
 * opcode all lead to the splash screen.
 */
package cn.bratania.callme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.bratania.callme.activity.FeedDetailActivity_;
import cn.bratania.callme.activity.SplashActivity;
import cn.bratania.callme.activity.h5.CallMeCoachActivity;
import cn.bratania.callme.model.JPushInfo;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other broadcast this receiver gets is ignored.
        if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String jsonString = null;
            if (bundle != null) {
                jsonString = bundle.getString(JPushInterface.EXTRA_EXTRA);
            }
            handleNotificationOpened(context, jsonString);
        }
    }

    private void handleNotificationOpened(Context context, String jsonString) {
        if (jsonString == null) {
            startApp(context);
        } else {
            try {
                String opcode = (new JSONObject(jsonString)).getString("opcode");
                if ("FOOD_REMARK".equals(opcode)) {
                    Intent intent = new Intent(context, CallMeCoachActivity.class);
                    // A receiver's context is not an activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it; the same holds for the
                    // other two launches below.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // The payload is parsed a second time, now into JPushInfo, only after the
                    // opcode is known not to be FOOD_REMARK.
                    JPushInfo jPushInfo = null;
                    try {
                        jPushInfo = (new Gson()).fromJson(jsonString, JPushInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jPushInfo != null) {
                        if ("COMMENT".equals(jPushInfo.getOpcode()) || "LIKE".equals(jPushInfo.getOpcode())) {
                            FeedDetailActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).feedId(jPushInfo.getData().getFeedId()).start();
                        } else {
                            startApp(context);
                        }
                    } else {
                        startApp(context);
                    }
                }

            } catch (JSONException e) {
                // Raised when the extra is not a JSON object or has no opcode; the user still
                // lands in the app.
                e.printStackTrace();
                startApp(context);
            }
        }
    }

    private void startApp(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
