package cn.bratania.callme.activity.base;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Common base of the app's screens: a swipe-back activity with the support fragment manager.
 */
public class BaseActivity extends SwipeBackActivity {

}
