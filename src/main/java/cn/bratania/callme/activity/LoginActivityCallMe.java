/*
 * Signs the user in with a mobile number and password, or with Weixin through LoginHelper. It also
 * serves as the screen that reLogin opens when a session has to be restarted. The phone path
 * checks the number, disables the button and shows the progress bar, then calls
 * UCApiHelper.phoneLogin. On success it rebuilds HttpUtil's clients, saves the phone, stores the
 * user in MainApplication and posts LoginComplete; otherwise it restores the button and shows an
 * alert. The static isReLogin flag decides whether a successful login starts a new screen or just
 * closes this one. The register and reset links each open their own screen.
 */
package cn.bratania.callme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.constant.MessageEvent;
import cn.bratania.callme.entity.UCUser;
import cn.bratania.callme.entity.json.LoginJson;
import cn.bratania.callme.helper.LoginHelper;
import cn.bratania.callme.helper.api.UCApiHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.MaterialDialogUtil;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 开始和登录界面
 */
public class LoginActivityCallMe extends BaseTitleActivity implements View.OnClickListener,
        LoginHelper.LoginResultListener {

    private EditText loginPhoneEditText;
    private EditText loginPasswordText;

    private Button loginButton;

    /**
     * Static so that reLogin can set it before this activity exists. Only a successful login
     * clears it; errors, failures and cancels leave it as it is, so a retry still counts as a
     * relogin.
     */
    private static boolean isReLogin = false;

    /**
     * Accepts exactly eleven digits starting with 1: "13812345678" matches, while "23812345678" or
     * the ten-digit "1381234567" does not.
     */
    private final Pattern phonePattern = Pattern.compile("^1\\d{10}$");
    private ProgressBar loginProgressBar;

    private TextView registerText;

    private TextView resetText;

    /**
     * Drops the stored cookie and sets isReLogin before opening the login screen. A successful
     * login then finishes without starting the main screen, which returns the user to whatever was
     * open before.
     */
    public static void reLogin(Context activity) {
        isReLogin = true;
        HttpUtil.deleteCookie();
        Intent intent = new Intent(activity, LoginActivityCallMe.class);
        activity.startActivity(intent);
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {

    }

    /**
     * Back is swallowed without calling super, and swipe-back is turned off in onCreate. Together
     * these stop the screen from being dismissed except by logging in or opening another screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_callme);
        setTitle(R.string.login);
        initView();
        initListener();
        setSwipeBackEnable(false);
    }

    private void initView() {
        loginPhoneEditText = (EditText) findViewById(R.id.loginPhoneEditText);
        loginPasswordText = (EditText) findViewById(R.id.loginPasswordText);

        loginButton = (Button) findViewById(R.id.loginButton);

        loginProgressBar = (ProgressBar) findViewById(R.id.loginProgressBar);

        registerText = (TextView) findViewById(R.id.registerText);
        resetText = (TextView) findViewById(R.id.resetText);
        // 下划线
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText.getPaint().setAntiAlias(true);

        resetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resetText.getPaint().setAntiAlias(true);

    }

    private void initListener() {

        loginButton.setOnClickListener(this);

        registerText.setOnClickListener(this);
        resetText.setOnClickListener(this);

    }

    /**
     * Only the phone number is checked locally. The number is trimmed first, so blank input gets
     * the "empty" message. The password may be empty and is sent untrimmed.
     */
    public void onLoginButtonClick(View view) {
        final String tel = loginPhoneEditText.getText().toString().trim();
        final String password = loginPasswordText.getText().toString();

        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Matcher phoneMatcher = phonePattern.matcher(tel);
        if (!phoneMatcher.matches()) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled and the spinner visible until a callback runs. Every branch of
        // both success and error re-enables the button and hides the spinner.
        loginPhoneEditText.clearFocus();
        loginPasswordText.clearFocus();
        loginButton.setEnabled(false);
        loginProgressBar.setVisibility(View.VISIBLE);

        UCApiHelper.phoneLogin(tel, password, new OnResonseListener() {
            @Override
            public void success(Object object) {
                LoginJson loginJson = (LoginJson) object;
                // Code 0 is success; any other code shows the server's msg in an alert, and the
                // user stays on this screen.
                if (loginJson.code == 0) {
                    // 重新创建http客户端
                    HttpUtil.httpsClient = null;
                    HttpUtil.client = null;
                    HttpUtil.httpsClient = HttpUtil.getHttpsClient();
                    HttpUtil.client = HttpUtil.getClient();

                    // Stores the trimmed number under "phone" in preferences.
                    PreferencesUtils.putString(LoginActivityCallMe.this, "phone", tel);

                    loginButton.setEnabled(true);
                    loginProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), getString(R.string.login_success),
                            Toast.LENGTH_SHORT).show();
                    // On a relogin no main screen is started, and finish below reveals the screen
                    // that was open beneath. The flag is cleared so the next normal login behaves
                    // normally.
                    if (!isReLogin) {
                        startActivity(MainActivityCallMe.class);
                    }
                    isReLogin = false;
                    // 用户登录数据处理
                    UCUser ucUser = loginJson.formatData2User();
                    // The user is tagged with login type "4" and passed to
                    // MainApplication.userLogin. LoginComplete is posted only after that call, so
                    // subscribers run after the user has been handed over.
                    ucUser.loginType = "4";
                    MainApplication.userLogin(ucUser);
                    EventBus.getDefault().post(new MessageEvent.LoginComplete());
                    finish();
                } else {
                    loginButton.setEnabled(true);
                    loginProgressBar.setVisibility(View.GONE);
                    MaterialDialogUtil.showAlertDialog(LoginActivityCallMe.this, loginJson.msg);
                }
            }

            @Override
            public void error(Object object) {
                loginButton.setEnabled(true);
                loginProgressBar.setVisibility(View.GONE);
                MaterialDialogUtil.showAlertDialog(LoginActivityCallMe.this,
                        getString(R.string.login_error));
            }
        });
    }

    public void onRegisterClick(View view) {
        Intent intent = new Intent(LoginActivityCallMe.this, RegisterActivityCoachT.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onResetClick(View v) {
        Intent intent = new Intent(LoginActivityCallMe.this, ResetPasswordActivityCoachT.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every handled click hides the soft keyboard first, then runs its handler. Clicks with
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.loginButton:
                // 登录按钮
                hideKeyBoard();
                onLoginButtonClick(v);
                break;
            case R.id.registerText:
                // 注册
                hideKeyBoard();
                onRegisterClick(v);
                break;
            case R.id.resetText:
                // 忘记密码
                hideKeyBoard();
                onResetClick(v);
                break;

            default:
                break;
        }

    }

    private void hideKeyBoard() {
        Utils.hideKeyBoard(this);
    }

    public void onWeiXinLoginImageViewClick(View view) {
        // The activity is both the context and the listener, so LoginHelper reports its outcome
        // through onLoginSuccess, onLoginFail and onLoginCancel below.
        new LoginHelper().loginByWeixin(this, this);
    }

    @Override
    public void onLoginSuccess(int code) {
        // This hides the spinner with INVISIBLE, while the phone path uses GONE, so here the bar
        // keeps its space in the layout.
        loginProgressBar.setVisibility(View.INVISIBLE);
        if (!isReLogin) {
            Intent intent;
            // A first WeChat login opens UpdateActivityCoachT, and any other code opens the main
            // screen. Neither screen is opened on a relogin.
            if (code == LoginHelper.CODE_WEIXIN_FIRST_LOGIN) {
                intent = new Intent(this, UpdateActivityCoachT.class);
            } else {
                intent = new Intent(this, MainActivityCallMe.class);
            }
            startActivity(intent);
        }
        // Cleared after the branch, as on the phone path, so only one successful login is treated
        // as a relogin.
        isReLogin = false;
        finish();
    }

    @Override
    public void onLoginFail() {
        // Failure and cancel only hide the spinner; the user stays here and isReLogin keeps its
        // value.
        loginProgressBar.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onLoginCancel() {
        loginProgressBar.setVisibility(View.INVISIBLE);
    }
}
