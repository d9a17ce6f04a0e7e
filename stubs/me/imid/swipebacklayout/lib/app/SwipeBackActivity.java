/*
 * Stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity (library not
 * served). An AppCompatActivity that keeps the swipe-back flag; there is no swipe gesture here.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
