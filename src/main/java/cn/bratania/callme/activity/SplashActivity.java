package cn.bratania.callme.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.activity.base.BaseActivity;

/**
 * Launcher: a stored user goes to the main screen, anyone else to the login guide.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainApplication.isLogin()) {
            startActivity(new Intent(this, MainActivityCallMe.class));
        } else {
            LoginGuideActivity_.intent(this).start();
        }
        finish();
    }
}
