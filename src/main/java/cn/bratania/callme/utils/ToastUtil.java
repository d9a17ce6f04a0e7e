/*
 * Short toasts through the application context, so a callback arriving after its screen has
 * closed can still show one.
 */
package cn.bratania.callme.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
