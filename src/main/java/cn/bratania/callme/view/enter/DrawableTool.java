/*
 * Gives a drawable square bounds from the origin, sized by one of two MainApplication values
 * chosen by isMonkey. The drawable must be non-null.
 */
package cn.bratania.callme.view.enter;

import android.graphics.drawable.Drawable;

import cn.bratania.callme.MainApplication;

public class DrawableTool {

    public static void zoomDrwable(Drawable drawable, boolean isMonkey) {
        int size = 0;
        if (isMonkey) {
            size = MainApplication.sEmojiMonkey;
        } else {
            size = MainApplication.sEmojiNormal;
        }
        drawable.setBounds(0, 0, size, size);
    }
}
