/*
 * Dialog showing one layout in a given theme. The custom listener hears when the dialog is
 * dismissed (onFinish) and when the back key is pressed in it (onKeyDown).
 */
package cn.bratania.callme.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import cn.bratania.callme.listener.OnCustomDialogListener;

public class CustomDialog extends Dialog {

    private OnCustomDialogListener onCustomDialogListener;

    public CustomDialog(Context context, int layoutResId, int themeResId) {
        super(context, themeResId);
        setContentView(layoutResId);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onCustomDialogListener != null) {
                    onCustomDialogListener.onFinish();
                }
            }
        });
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void setOnCustomDialogListener(OnCustomDialogListener listener) {
        this.onCustomDialogListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onCustomDialogListener != null) {
            onCustomDialogListener.onKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }
}
