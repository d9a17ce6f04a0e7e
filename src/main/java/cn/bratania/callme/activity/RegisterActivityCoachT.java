/*
 * Handles either new-user registration or binding a phone number to the current account, chosen by
 * the "bindPhone" boolean extra. Both flows share one form. The code button checks the phone
 * number, asks for a verification code, then starts a countdown. The submit button checks the
 * phone, code and password fields, then calls either bindPhone or register. A WeChat login entry
 * goes through LoginHelper, with this activity as the listener.
 */
package cn.bratania.callme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.activity.h5.CallMeProtocolActivity;
import cn.bratania.callme.entity.json.RegisterJson;
import cn.bratania.callme.helper.LoginHelper;
import cn.bratania.callme.helper.api.UCApiHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.CountDownButtonTimer;
import cn.bratania.callme.utils.DateUtil;
import cn.bratania.callme.utils.PreferencesUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityCoachT extends BaseTitleActivity implements View.OnClickListener,LoginHelper.LoginResultListener{

    /**
     * matches() must cover the whole string: eleven digits starting with 1. For example,
     * 13800000000 passes, while 23800000000 and 1380000000 fail.
     */
    private final Pattern phonePattern = Pattern.compile("^1\\d{10}$");
    /**
     * Used with matches(), so the whole password must be 6 to 20 characters with no whitespace.
     * For example, "abc12" fails (5 characters) and so does "abc 123" (it contains a space).
     */
    private final Pattern passwordPattern = Pattern.compile("[^\\s]{6,20}");
    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText codeEditText;
    private EditText verifyEditText;
    private Button registerButton;
    private Button codeButton;
    private ProgressBar registerProgressBar;
    private CountDownButtonTimer countDownButtonTimer;

    /**
     * Chooses the title and which API the submit button calls. It is false when the intent lacks
     * the extra.
     */
    private boolean isBindPhone;

    /**
     * Title-bar button presses have no effect on this screen.
     */
    @Override
    protected void HandleTitleBarEvent(int buttonId, View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_coacht);

        isBindPhone = getIntent().getBooleanExtra("bindPhone", false);
        if (isBindPhone) {
            setTitle(R.string.bind_phone);
        } else {
            setTitle(R.string.register);
        }

        initView();
        setListener();
    }

    private void initView(){
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        codeEditText = (EditText) findViewById(R.id.codeEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        verifyEditText = (EditText) findViewById(R.id.verifyEditText);

        registerButton = (Button) findViewById(R.id.registerButton);
        codeButton = (Button) findViewById(R.id.codeButton);

        registerProgressBar = (ProgressBar) findViewById(R.id.registerProgressBar);
    }

    private void setListener(){
        registerButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
    }


    /**
     * Null unless a code request has succeeded. Cancelling stops the countdown started in the code
     * callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownButtonTimer != null) {
            countDownButtonTimer.cancel();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.codeButton:
                // Clicks are blocked at once so repeated taps cannot send several requests. Each
                // early return below makes the button clickable again.
                codeButton.setClickable(false);
                String phoneNumber = phoneEditText.getText().toString();
                if(phoneNumber==null || TextUtils.isEmpty(phoneNumber)){
                    codeButton.setClickable(true);
                    Toast.makeText(RegisterActivityCoachT.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                Matcher phoneMatcher = phonePattern.matcher(phoneNumber);
                // An invalid number also clears the field, so the user must type it again.
                if(!phoneMatcher.matches()){
                    phoneEditText.setText("");
                    codeButton.setClickable(true);
                    Toast.makeText(getApplicationContext(),"请输入正确手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }



                UCApiHelper.acquireCode(phoneNumber, new OnResonseListener() {
                    @Override
                    public void success(Object obj) {
                        String result = (String) obj;
                        if (TextUtils.isEmpty(result)) {
                            result = getString(R.string.auth_code_send_success);
                        }
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();

                        // Counts down one minute in 1000 ms ticks on codeButton. The button stays
                        // unclickable here, and is made clickable again only in the error
                        // callback.
                        countDownButtonTimer = new CountDownButtonTimer(DateUtil.ONE_MINUTE, 1000);
                        countDownButtonTimer.init(RegisterActivityCoachT.this, codeButton);
                        countDownButtonTimer.start();
                    }

                    @Override
                    public void error(Object obj) {
                        String result = (String) obj;
                        codeButton.setClickable(true);
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.registerButton:
                // The phone here is only trimmed and checked for emptiness. The phonePattern check
                // runs only on the code-button path.
                String phone = phoneEditText.getText().toString().trim();
                String identify_code = codeEditText.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(identify_code)){
                    Toast.makeText(getApplicationContext(),"验证码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The password is not trimmed. A leading or trailing space therefore fails
                // passwordPattern rather than being stripped.
                final String password = passwordEditText.getText().toString();
                String passwordAgain = verifyEditText.getText().toString();
                if(password==null || TextUtils.isEmpty(password)){
                    Toast.makeText(RegisterActivityCoachT.this,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                Matcher passwordMatcher = passwordPattern.matcher(password);
                if(!passwordMatcher.matches()){
                    Toast.makeText(getApplicationContext(),"密码格式不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!password.equals(passwordAgain)){
                    Toast.makeText(getApplicationContext(),"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stays disabled, with the progress bar showing, until a bindPhone or register
                // callback resets both.
                registerButton.setEnabled(false);
                registerProgressBar.setVisibility(View.VISIBLE);
                if(isBindPhone){
                    bindPhone(phone, password, identify_code);
                }else{
                    register(phone, password, identify_code);
                }

                break;
        }
    }

    /**
     * On code 0 it saves bindStatus 1 and the phone in preferences, then returns RESULT_OK to the
     * caller.
     */
    private void bindPhone(final String phone, String password, String identify_code) {
        UCApiHelper.bindTel(phone, password, identify_code, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, JSONObject response) {
                super.onSuccess(statusCode, responseHeaders, response);
                // The UI is reset before the body is parsed, so a JSONException leaves the form
                // usable but shows no message.
                registerButton.setEnabled(true);
                registerProgressBar.setVisibility(View.GONE);
                try {
                    int code = response.getInt("code");
                    switch (code) {
                        case 0:
                            PreferencesUtils.putInt(RegisterActivityCoachT.this, "bindStatus", 1);
                            PreferencesUtils.putString(RegisterActivityCoachT.this, "phone", phone);
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case -208:
                            Toast.makeText(RegisterActivityCoachT.this, getString(R.string.can_not_bind_phone), Toast.LENGTH_LONG).show();
                            break;
                        // -209 falls through to default, so it shows the same internal-error
                        // message as any other unknown code.
                        case -209:
                        default:
                            Toast.makeText(RegisterActivityCoachT.this, getString(R.string.inner_error), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                registerButton.setEnabled(true);
                registerProgressBar.setVisibility(View.GONE);
                // The server's response text is appended to the internal-error message.
                Toast.makeText(RegisterActivityCoachT.this, getString(R.string.inner_error) + responseString, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A reply with code 0 logs the new user in through MainApplication, opens UpdateActivityCoachT
     * and closes this screen. Any other code shows the server's msg.
     */
    private void register(String phone, String password, String identify_code) {
        UCApiHelper.registerUser(phone, password, identify_code, new OnResonseListener() {
            @Override
            public void success(Object obj) {
                RegisterJson registerResult = (RegisterJson) obj;
                if (registerResult.code == 0) {
                    // Clears the shared HttpUtil.httpsClient field before logging the new user in.
                    HttpUtil.httpsClient = null;
                    registerButton.setEnabled(true);
                    registerProgressBar.setVisibility(View.GONE);
                    MainApplication.userLogin(registerResult.formatData2User());
                    Intent intent = new Intent(RegisterActivityCoachT.this, UpdateActivityCoachT.class);
                    startActivity(intent);
                    finish();
                } else {
                    registerButton.setEnabled(true);
                    registerProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), registerResult.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Object failResult) {
                registerButton.setEnabled(true);
                registerProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public void onUserProtocolTextViewClick(View view) {
        Intent intent = new Intent(this, CallMeProtocolActivity.class);
        startActivity(intent);
    }

    /**
     * This activity serves as both the context and the listener that receives the result.
     */
    public void onWeiXinLoginImageViewClick(View view) {
        new LoginHelper().loginByWeixin(this, this);
    }

    /**
     * A first WeChat login opens UpdateActivityCoachT. Any other success code opens the main
     * screen. Both paths close this activity.
     */
    @Override
    public void onLoginSuccess(int code) {
        Intent intent;
        if (code == LoginHelper.CODE_WEIXIN_FIRST_LOGIN) {
            intent = new Intent(this, UpdateActivityCoachT.class);
        } else {
            intent = new Intent(this, MainActivityCallMe.class);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Failure and cancel leave the screen as it is.
     */
    @Override
    public void onLoginFail() {

    }

    @Override
    public void onLoginCancel() {

    }
}
