/*
 * Shows the withdrawal result page for the stored uid and for the integral passed by
 * PointAndWithdrawActivity.
 */
package cn.bratania.callme.activity.h5;

import android.os.Bundle;

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.CallMeBaseWebBrowserActivity;
import cn.bratania.callme.utils.PreferencesUtils;

public class WithdrawSuccessActivity extends CallMeBaseWebBrowserActivity {
    int integral;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so getUrl sees it if the base class calls it there; a
        // missing extra gives 0.
        integral = getIntent().getIntExtra("integral", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.withdraw_success);
    }

    @Override
    public String getUrl() {
        // %d formats the int directly; for example, 500 gives integral=500.
        return String.format("http://web.wellness.example/money-ts?uid=%s&integral=%d",
                PreferencesUtils.getString(this, "uid"), integral);
    }
}
