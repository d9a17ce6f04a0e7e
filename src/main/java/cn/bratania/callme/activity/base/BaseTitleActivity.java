/*
 * Wraps each subclass layout in a title-bar frame and routes the two bar buttons to one
 * overridable handler. The title view and the button fields are looked up only in setContentView,
 * so setNavBtn needs setContentView to have run first. The title shown is copied from getTitle()
 * when the layout is set, and onTitleChanged keeps it current afterwards.
 */
package cn.bratania.callme.activity.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratania.callme.R;

/**
 * A screen under the shared title bar: a centred title, a left button (id 1) and a right button
 * (id 2), whose clicks reach HandleTitleBarEvent.
 */
public class BaseTitleActivity extends BaseActivity {

    /**
     * Values passed as buttonId to HandleTitleBarEvent.
     */
    public static final int LEFT_BUTTON = 1;
    public static final int RIGHT_BUTTON = 2;

    private TextView titleTextView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Puts the layout under the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The frame becomes the content view and the subclass layout is inflated into its
        // baseContentLayout, so findViewById finds views from both.
        super.setContentView(R.layout.activity_base_title);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.baseContentLayout), true);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        // Copies any title set before the layout existed, since onTitleChanged skipped the view
        // while it was null.
        titleTextView.setText(getTitle());
        leftButton = (TextView) findViewById(R.id.btnTitleLeft);
        rightButton = (TextView) findViewById(R.id.btnTitleRight);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleTitleBarEvent(LEFT_BUTTON, v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleTitleBarEvent(RIGHT_BUTTON, v);
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // setTitle may run before setContentView, while the view is still null; that title is
        // picked up later in setContentView.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * The left button goes back; subclasses handle the right one.
     */
    protected void HandleTitleBarEvent(int buttonId, View v) {
        // RIGHT_BUTTON does nothing here, so a subclass that shows the right button overrides this
        // method.
        if (buttonId == LEFT_BUTTON) {
            onBackPressed();
        }
    }

    public void setNavBtn(int leftDrawable, int rightDrawable) {
        // Example: setNavBtn(R.drawable.back, 0) shows the left button with the back icon and no
        // text, and hides the right one.
        setNavBtn(leftDrawable, "", rightDrawable, "");
    }

    /**
     * A button with neither drawable (0) nor text is hidden.
     */
    public void setNavBtn(int leftDrawable, String leftText, int rightDrawable, String rightText) {
        setButton(leftButton, leftDrawable, leftText);
        setButton(rightButton, rightDrawable, rightText);
    }

    private void setButton(TextView button, int drawable, String text) {
        // Hidden only when both are empty: drawable 0 with text "" or null gives GONE, while
        // either one alone gives VISIBLE.
        button.setVisibility(drawable == 0 && TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Drawable 0 clears any left icon, so a later call can turn an icon button into a
        // text-only one.
        button.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        button.setText(text);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public Context getContext() {
        return this;
    }
}
