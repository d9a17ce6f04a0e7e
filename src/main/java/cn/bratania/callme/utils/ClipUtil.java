/*
 * Copies text to the system clipboard, choosing the clipboard API by SDK level.
 */
package cn.bratania.callme.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ClipUtil {
    @SuppressWarnings("deprecation")
    public static void clip(Context context, String lable, String data) {
        // Does nothing for a null context or null or empty data.
        if (context != null && data != null && !TextUtils.isEmpty(data)) {
            // API 11 and above use the ClipData clipboard; older devices use the text-only
            // clipboard, which has no label.
            if (Build.VERSION.SDK_INT >= 11) {
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // A null or empty label falls back to the data itself.
                ClipData clipData = ClipData.newPlainText(
                        lable == null || TextUtils.isEmpty(lable) ? data : lable, data);
                cmb.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(data);
            }
        }
    }
}
