/*
 * A horizontal bar with a progress spinner, followed by white, shadowed text, on a background
 * image loaded by name. Callers can change only the text, through setMessage.
 */
package com.galrovel.android.sdk.zplayad.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrovel.android.sdk.zplayad.utils.resource.ResourceLoader;

public class ProgressView extends LinearLayout {
    private TextView messageView;

    private ProgressBar progressBar;

    public ProgressView(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // ResourceLoader resolves the background image by name each time a view is built.
        Drawable drawable = ResourceLoader.load("zplayad_progress_bg.9", context);
        setBackground(drawable);
        // Padding is in raw pixels, not dp, so it shrinks on denser screens.
        setPadding(20, 5, 20, 5);

        progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(progressBar, lp);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // Size is in sp, so it follows the user's font scale.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A black shadow with radius 5 and 2-pixel offsets keeps the white text readable on light
        // backgrounds.
        messageView.setShadowLayer(5, 2, 2, 0xFF000000);
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(messageView, lp);
    }

    public final void setMessage(String msg) {
        messageView.setText(msg);
    }
}
