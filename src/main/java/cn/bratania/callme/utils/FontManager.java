/*
 * Applies the app font (assets/fonts/callme.ttf, a copy of DejaVu Sans Condensed Bold) to every
 * TextView under a root view, buttons and edit texts included. Without that asset the views keep
 * the system font.
 */
package cn.bratania.callme.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManager {

    private static final String FONT_PATH = "fonts/callme.ttf";

    private static Typeface typeface;
    private static boolean loaded;

    public static void changeFonts(ViewGroup root) {
        if (root == null) {
            return;
        }
        Typeface tf = getTypeface(root.getContext());
        if (tf != null) {
            applyFont(root, tf);
        }
    }

    private static void applyFont(ViewGroup root, Typeface tf) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(tf);
            } else if (child instanceof ViewGroup) {
                applyFont((ViewGroup) child, tf);
            }
        }
    }

    /**
     * Loaded once; null when the asset is missing.
     */
    private static Typeface getTypeface(Context context) {
        if (!loaded) {
            loaded = true;
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        return typeface;
    }
}
