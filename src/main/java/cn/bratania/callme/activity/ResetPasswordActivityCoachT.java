/*
 * Resets the account password by phone number in two steps: request a verification code, then
 * submit that code with a new password. The code button checks the phone number, blocks further
 * taps and calls UCApiHelper.acquireResetCode. On success, a CountDownButtonTimer is given the
 * button; on error, the button becomes clickable again. The reset button validates its fields in
 * order and calls UCApiHelper.resetPassword, staying disabled with the progress bar visible until
 * the callback. A zero result code clears HttpUtil's static HTTPS client and opens the login
 * screen.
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

import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.entity.json.ResetPasswordJson;
import cn.bratania.callme.helper.api.UCApiHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.network.HttpUtil;
import cn.bratania.callme.utils.CountDownButtonTimer;
import cn.bratania.callme.utils.DateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordActivityCoachT extends BaseTitleActivity implements View.OnClickListener {
	private EditText resetPhoneEditText, resetCodeEditText, resetPasswordEditText, resetVerifyEditText;
	private Button resetCodeButton, resetButton;
	/**
	 * Whole-string match of 1 followed by exactly ten digits, so 13800000000 passes while
	 * 23800000000 or a ten-digit number fails.
	 */
	private final Pattern phonePattern = Pattern.compile("^1\\d{10}$");
	/**
	 * Used with matches(), so the entire password must be 6 to 20 non-whitespace characters:
	 * abc123 passes, abc12 and "abc 123" do not.
	 */
	private final Pattern passwordPattern = Pattern.compile("[^\\s]{6,20}");
	private ProgressBar resetProgressBar;
	/**
	 * Created only after a code has been sent, and stays null until then; onDestroy relies on
	 * that.
	 */
	private CountDownButtonTimer timer;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_coacht);
        setTitle(R.string.reset);
        initView();
        setListener();
    }
    
    private void initView() {
    	resetPhoneEditText = (EditText) findViewById(R.id.resetPhoneEditText);
    	resetCodeEditText = (EditText) findViewById(R.id.resetCodeEditText);
    	resetCodeButton = (Button) findViewById(R.id.resetCodeButton);
    	resetPasswordEditText = (EditText) findViewById(R.id.resetPasswordEditText);
    	resetVerifyEditText = (EditText) findViewById(R.id.resetVerifyEditText);
    	resetButton = (Button) findViewById(R.id.resetButton);
    	resetProgressBar = (ProgressBar) findViewById(R.id.resetProgressBar);
    }
    
    private void setListener() {
    	resetButton.setOnClickListener(this);
    	resetCodeButton.setOnClickListener(this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown when the screen is destroyed; null means no code was ever
		// sent.
		if (timer != null) {
			timer.cancel();
		}
	}
    
	@Override
	protected void HandleTitleBarEvent(int buttonId, View v) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.resetCodeButton:
				// Made unclickable before validation to block repeated taps; each early exit below
				// makes it clickable again.
				resetCodeButton.setClickable(false);
				String phoneNumber = resetPhoneEditText.getText().toString();
				if(phoneNumber==null || TextUtils.isEmpty(phoneNumber)){
					resetCodeButton.setClickable(true);
		            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		            break;
		        }
		        
		        // The number is matched untrimmed, so a trailing space fails the pattern.
		        Matcher phoneMatcher = phonePattern.matcher(phoneNumber);
		        if(!phoneMatcher.matches()) {
		        	resetCodeButton.setClickable(true);
		            // An invalid number is cleared from the field before the hint is shown.
		            resetPhoneEditText.setText("");
		            Toast.makeText(getApplicationContext(), "请输入正确手机号码", Toast.LENGTH_SHORT).show();
		            break;
		        }
		
				UCApiHelper.acquireResetCode(phoneNumber, new OnResonseListener() {
					
					@Override
					public void success(Object data) {
						// Both callbacks cast their argument to a String message and show it as a
						// toast.
						String str = (String) data;
		                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
		                // The button is left unclickable here; the timer receives it and counts in
		                // one-second steps over DateUtil.ONE_MINUTE.
		                timer = new CountDownButtonTimer(DateUtil.ONE_MINUTE, 1000);
		                timer.init(ResetPasswordActivityCoachT.this, resetCodeButton);
		                timer.start();
					}
					
					@Override
					public void error(Object e) {
						String str = (String) e;
						resetCodeButton.setClickable(true);
		                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case R.id.resetButton:
				// Phone and code are trimmed and must be non-empty; the two password fields are
				// read and compared untrimmed.
				String phone = resetPhoneEditText.getText().toString().trim();
		        String identify_code = resetCodeEditText.getText().toString().trim();
		        if(TextUtils.isEmpty(phone)){
		            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
		            break;
		        }
		
		        if(TextUtils.isEmpty(identify_code)){
		            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		            break;
		        }
		
		    	String password = resetPasswordEditText.getText().toString();
		    	String passwordAgain = resetVerifyEditText.getText().toString();
		    	if(password==null || TextUtils.isEmpty(password)) {
		    	    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		     	   break;
		    	}
		    	// The format is checked before the comparison, so a short password reports a
		    	// format error even when the two entries differ.
		    	Matcher passwordMatcher = passwordPattern.matcher(password);
		        if(!passwordMatcher.matches()) {
		            Toast.makeText(getApplicationContext(), "密码格式不正确", Toast.LENGTH_SHORT).show();
		            break;
		        }
		        if(!password.equals(passwordAgain)){
		            Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		            break;
		        }
		        
		        // Disabled during the request so it cannot be sent twice; every callback path
		        // enables it again.
		        resetButton.setEnabled(false);
		        resetProgressBar.setVisibility(View.VISIBLE);
		        
		        UCApiHelper.resetPassword(phone, password, identify_code, new OnResonseListener() {
					
					@Override
					public void success(Object data) {
						ResetPasswordJson resetPasswordJson = (ResetPasswordJson) data;
						// Code 0 is success; any other code shows the server's msg and keeps the
						// user on this screen.
						if(resetPasswordJson.code == 0) {
							// Drops the static HTTPS client held by HttpUtil before the login
							// screen opens.
							HttpUtil.httpsClient = null;
							resetButton.setEnabled(true);
							resetProgressBar.setVisibility(View.GONE);
			                Intent intent = new Intent(ResetPasswordActivityCoachT.this, LoginActivityCallMe.class);
			                Toast.makeText(getApplicationContext(), "重置成功", Toast.LENGTH_SHORT).show();
			                startActivity(intent);
			                finish();
						} else {
							resetButton.setEnabled(true);
							resetProgressBar.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), resetPasswordJson.msg, Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void error(Object e) {
						// Request errors restore the controls without showing a message.
						resetButton.setEnabled(true);
						resetProgressBar.setVisibility(View.GONE);
					}
				});
		        break;
			}
	}
}
