/*
 * Shortcuts for the material-dialogs dialogs the screens show: a message with one button, a
 * confirm dialog with two buttons, and a progress dialog that closes itself.
 */
package cn.bratania.callme.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialDialogUtil {

    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    public static void showAlertDialog(Context context, String content) {
        new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(OK)
                .show();
    }

    public static void showAlertDialog(Context context, String title, String content) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(OK)
                .show();
    }

    /**
     * Confirm and cancel buttons; the callback gets onPositive/onNegative and onAny for both. The
     * title is left out when null.
     */
    public static void showDialog(Context context, String title, String content, MaterialDialog.ButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (title != null) {
            builder.title(title);
        }
        builder.content(content)
                .positiveText(OK)
                .negativeText(CANCEL)
                .callback(callback)
                .show();
    }

    /**
     * Indeterminate progress tinted with color, dismissed after millis; the dismiss listener, if
     * any, runs then.
     */
    public static void showAutoDismissProgressDialog(Context context, long millis, String content, int color,
                                                     DialogInterface.OnDismissListener onDismissListener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .widgetColor(color)
                .cancelable(false);
        if (onDismissListener != null) {
            builder.dismissListener(onDismissListener);
        }
        final MaterialDialog dialog = builder.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, millis);
    }
}
