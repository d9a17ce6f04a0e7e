/*
 * Builds and shows dialogs.
 */
package cn.bratania.callme.utils;

import android.content.Context;

public class Pop {

    /**
     * The dialog is already showing when returned.
     */
    public static CustomDialog popDialog(Context context, int layoutResId, int themeResId) {
        CustomDialog dialog = new CustomDialog(context, layoutResId, themeResId);
        dialog.show();
        return dialog;
    }
}
