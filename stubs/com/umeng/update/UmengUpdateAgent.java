/*
 * Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (update service that
 * cannot run here): there is never an update, so no dialog is shown and the listener is kept
 * but never called.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static UmengDialogButtonListener dialogListener;

    public static void update(Context context) {
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }
}
