/*
 * Runs the settings screen: a version label, a loop-mode switch, four push-notification switches,
 * account binding, cache clearing and logout. Switches are first drawn from stored preferences,
 * and then the server's push config is requested. When that config arrives, onFetchConfig writes
 * it to the same preference keys and redraws the switches with applyingServerConfig set, so the
 * redraw is not sent back. When the user flips a switch, onCheckedChanged submits the change and
 * stores it. Binding depends on the stored loginType: WeChat authorization followed by bindWx, or
 * the phone-binding screen, whose result refreshes the label.
 */
package cn.bratania.callme.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratania.callme.MainApplication;
import cn.bratania.callme.R;
import cn.bratania.callme.activity.base.BaseTitleActivity;
import cn.bratania.callme.helper.api.UCApiHelper;
import cn.bratania.callme.listener.OnResonseListener;
import cn.bratania.callme.model.PushConfigInfo;
import cn.bratania.callme.utils.LogUtil;
import cn.bratania.callme.utils.MaterialDialogUtil;
import cn.bratania.callme.utils.PackageManagerUtil;
import cn.bratania.callme.utils.PreferencesUtils;
import cn.bratania.callme.utils.ToastUtil;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.setting_layout)
public class SettingActivity extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener, PushConfigInfo.PushConfigListener {

	@ViewById(R.id.versionTextView)
	TextView versionTextView;

	@ViewById(R.id.yingjiSwitchButton)
	SwitchButton yingjiSwitchButton;

	@ViewById(R.id.starSwitchButton)
	SwitchButton starSwitchButon;

	@ViewById(R.id.commentSwitchButton)
	SwitchButton commentSwitchButton;

	@ViewById(R.id.followSwitchButton)
	SwitchButton followSwitchButton;

	@ViewById(R.id.trainSwitchButton)
	SwitchButton trainSwitchButton;

	@ViewById(R.id.bindTextView)
	TextView bindTextView;
	/**
	 * Nickname from the latest WeChat profile fetch, also saved under the "wx_name" preference
	 * that updateUserInfo reads.
	 */
	String wx_name;
	/** True while the server's config is put on the switches, which is not sent back. */
	boolean applyingServerConfig;

	@AfterViews
	void init() {
		setTitle(R.string.setting);
		setNavBtn(R.drawable.back, 0);
		// 拿到版本号
		String currentVersion = PackageManagerUtil.getVersion(this);
		versionTextView.setText(currentVersion);

		// Runs before the listeners are attached below, so restoring saved states with setChecked
		// here does not reach onCheckedChanged and submits nothing.
		updateSwitchButtons();
		// 请求设置开关数据
		PushConfigInfo.fetchPushConfig(this);

		yingjiSwitchButton.setOnCheckedChangeListener(this);
		commentSwitchButton.setOnCheckedChangeListener(this);
		starSwitchButon.setOnCheckedChangeListener(this);
		trainSwitchButton.setOnCheckedChangeListener(this);
		followSwitchButton.setOnCheckedChangeListener(this);
		// Sets the loop-mode switch again from preferences and fills in the bind label, but only
		// when logged in.
		updateUserInfo();
	}

	@Override
	protected void HandleTitleBarEvent(int buttonId, View v) {
		// Only the left (back) button is handled, and it closes the screen.
		switch (buttonId) {
		case LEFT_BUTTON:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (applyingServerConfig) {
			return;
		}
		switch (buttonView.getId()) {
		// Each push switch submits its category code (star "2", comment "3", follow "4", train
		// "1") and stores 1 or 0 under the key updateSwitchButtons reads. The null listener means
		// the submit result is not reported here.
		case R.id.starSwitchButton:
			// 收藏
			PushConfigInfo.submitPushConfig("2", isChecked, null);
			PreferencesUtils.putInt(this, "push_setting_star_switch", isChecked ? 1 : 0);
			break;
		case R.id.commentSwitchButton:
			// 评论
			PushConfigInfo.submitPushConfig("3", isChecked, null);
			PreferencesUtils.putInt(this, "push_setting_comment_switch", isChecked ? 1 : 0);
			break;
		case R.id.followSwitchButton:
			// 关注
			PushConfigInfo.submitPushConfig("4", isChecked, null);
			PreferencesUtils.putInt(this, "push_setting_follow_switch", isChecked ? 1 : 0);
			break;
		case R.id.trainSwitchButton:
			// 训练
			PushConfigInfo.submitPushConfig("1", isChecked, null);
			PreferencesUtils.putInt(this, "push_setting_train_switch", isChecked ? 1 : 0);
			break;

		// Loop mode is only stored locally, with no server submit, under the "loopMode" key that
		// updateSwitchButtons and updateUserInfo read.
		case R.id.yingjiSwitchButton:
			if (isChecked) {
				// 硬件连接
				PreferencesUtils.putInt(MainApplication.getInstance(), "loopMode", 1);  
			} else {
				PreferencesUtils.putInt(MainApplication.getInstance(), "loopMode", 0);  
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only a stored 1 turns a switch on; a missing key defaults to 0. For example, a server value
	 * "2" is stored as 2 and shows as off.
	 */
	void updateSwitchButtons() {
		yingjiSwitchButton.setChecked(PreferencesUtils.getInt(this, "loopMode", 0) == 1);
		starSwitchButon.setChecked(PreferencesUtils.getInt(this, "push_setting_star_switch", 0) == 1);
		commentSwitchButton.setChecked(PreferencesUtils.getInt(this, "push_setting_comment_switch", 0) == 1);
		followSwitchButton.setChecked(PreferencesUtils.getInt(this, "push_setting_follow_switch", 0) == 1);
		trainSwitchButton.setChecked(PreferencesUtils.getInt(this, "push_setting_train_switch", 0) == 1);
	}

	@Click(R.id.logoutTextView)
	void onItemLogoutClick() {
		// Does nothing when no user is logged in.
		if (MainApplication.isLogin()) {
			MainApplication.getInstance().logout();
			// The dialog dismisses itself after 1000 ms, and only then is this screen finished and
			// the login screen opened.
			MaterialDialogUtil.showAutoDismissProgressDialog(SettingActivity.this, 1 * 1000, getString(R.string.logouting), getResources().getColor(R.color.dialog_progress_color), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
					startActivity(LoginActivityCallMe.class);
				}
			});
		}
	}

	@Click(R.id.cleanCacheTextView)
	void cleanCacheClick() {
		MainApplication.getInstance().clearCache();
		// No dismiss listener is given, so the screen stays open after the dialog closes.
		MaterialDialogUtil.showAutoDismissProgressDialog(SettingActivity.this, 1 * 1000, getString(R.string.cleaning), getResources().getColor(R.color.dialog_progress_color), null);
	}

	@Click(R.id.bindRelativeLayout)
	public void onItemBindClick(View view) {
		// loginType "4" is a phone account, which binds WeChat through WeChat authorization.
		// Any other login type (a WeChat account) binds a phone number instead.
		if ("4".equals(PreferencesUtils.getString(SettingActivity.this, "loginType"))) {
			login(SHARE_MEDIA.WEIXIN);
		} else {
			// 绑定界面
			bindPhone();
		}

	}

	private void bindPhone() {
		Intent bindPhoneIntent = new Intent(this, RegisterActivityCoachT.class);
		bindPhoneIntent.putExtra("bindPhone", true);
		// Request code 0 pairs with @OnActivityResult(0) below.
		startActivityForResult(bindPhoneIntent, 0);
	}

	@OnActivityResult(0)
	void onBindPhoneResult(int resultCode) {
		// Only RESULT_OK refreshes the label; a cancelled binding leaves it unchanged.
		if (resultCode == RESULT_OK) {
			updateUserInfo();
		}
	}

	/**
	 * 授权。如果授权成功，则获取用户信息
	 * 
	 * @param share_media
	 */
	private void login(final SHARE_MEDIA share_media) {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// The WeChat handler is registered with the SDK before verification so that platform can
		// be authorized.
		if (share_media == SHARE_MEDIA.WEIXIN) {
			UMWXHandler wxHandler = new UMWXHandler(this, "WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER");
			wxHandler.addToSocialSDK();

		} 
		// Binding runs in two asynchronous steps: OAuth verification, then a profile fetch inside
		// its onComplete, then bindWx with values from both.
		mController.doOauthVerify(this, share_media, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(MainApplication.getInstance(), "授权错误" + platform.toString() + e.toString(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA platform) {
				// A null bundle, or one without a non-empty uid, is treated as a failed
				// authorization.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					mController.getPlatformInfo(SettingActivity.this, share_media, new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
							Toast.makeText(MainApplication.getInstance(), "获取平台数据开始...", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(int status, Map<String, Object> info) {
							// Only status 200 with a non-null info map continues to binding;
							// anything else shows the status in a toast.
							if (status == 200 && info != null) {
								StringBuilder sb = new StringBuilder();
								Set<String> keys = info.keySet();
								for (String key : keys) {
									Object object = info.get(key);
									if (object != null) {
										sb.append(key + "=" + info.get(key).toString() + "\r\n");
									}
								}
								// The openid comes from the OAuth bundle, while the unionid and
								// nickname come from the profile map.
								String token = value.getString("access_token");
								String wx_id = value.getString("openid");
								String wx_unionid = info.get("unionid").toString();// 微信唯一标识
								wx_name = info.get("nickname").toString();
								// The nickname is saved so that updateUserInfo can show the bound
								// name later.
								PreferencesUtils.putString(MainApplication.getInstance(), "wx_name", wx_name);
								bindWx(wx_name, wx_unionid, wx_id);
							} else {
								LogUtil.d("TestData", "发生错误：" + status);
								Toast.makeText(MainApplication.getInstance(), "友盟错误: status = " + status, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					Toast.makeText(MainApplication.getInstance(), "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(MainApplication.getInstance(), "登录取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 绑定微信
	 */
	private void bindWx(final String wxName, String unionId, String openid) {
		OnResonseListener reponseListener = new OnResonseListener() {
			@Override
			public void success(Object result) {
				// 绑定成功
				String msg = (String) ((Map) result).get("msg");
				// On success (code 0) the label and bindStatus are updated here directly, so the
				// screen matches without reloading user info; any other code only shows its message.
				if ((Integer) ((Map) result).get("code") == 0) {
					// Uses the nickname passed to bindWx to build the same label that
					// updateUserInfo shows when bindStatus is 1.
					bindTextView.setText(MainApplication.getInstance().getResources().getString(R.string.callme_binded_wx, wxName));
					PreferencesUtils.putInt(MainApplication.getInstance(), "bindStatus", 1);
				}
				ToastUtil.showToast(MainApplication.getInstance(), msg);
			}

			@Override
			public void error(Object errorCode) {
				// 网络异常
				ToastUtil.showToast(MainApplication.getInstance(), "网络异常");
			}
		};
		UCApiHelper.bindWx(wxName, unionId, openid, reponseListener);
	}

	/**
	 * 更新界面上的用户信息
	 */
	private void updateUserInfo() {
		// When logged out, nothing is updated and the bind label keeps its layout text.
		if (MainApplication.isLogin()) {
			if (PreferencesUtils.getInt(MainApplication.getInstance(), "loopMode", 0) == 0) {
				yingjiSwitchButton.setChecked(false);
			} else {
				yingjiSwitchButton.setChecked(true);
			}
			// 更新绑定状态
			int isBind = PreferencesUtils.getInt(SettingActivity.this, "bindStatus", 0);
			// 账号绑定状态        0：未绑定；   1：绑定
			if ("4".equals(PreferencesUtils.getString(SettingActivity.this, "loginType"))) {
				if (isBind == 0) {
					bindTextView.setText(R.string.callme_bind_wx);
				} else {
					String wxName = PreferencesUtils.getString(SettingActivity.this, "wx_name");
					bindTextView.setText(getResources().getString(R.string.callme_binded_wx, wxName));
				}
			} else {
				if (isBind == 0) {
					bindTextView.setText(R.string.callme_bind_phone);
				} else {
					String phone = PreferencesUtils.getString(SettingActivity.this, "phone");
					bindTextView.setText(getResources().getString(R.string.callme_binded_phone, phone));
				}
			}
		}

	}

	@Override
	public void onFetchConfig(PushConfigInfo pushConfigInfo) {
		int value;
		// A null config or a nonzero code leaves both the preferences and the switches unchanged.
		if (pushConfigInfo != null && pushConfigInfo.getCode() == 0) {
			// Server fields are strings parsed to int; for example, "1" is stored as 1, and the
			// switch then shows on.
			value = Integer.parseInt(pushConfigInfo.getData().getLike_remind());
			PreferencesUtils.putInt(this, "push_setting_star_switch", value);
			value = Integer.parseInt(pushConfigInfo.getData().getComment_remind());
			PreferencesUtils.putInt(this, "push_setting_comment_switch", value);
			value = Integer.parseInt(pushConfigInfo.getData().getFollow_remind());
			PreferencesUtils.putInt(this, "push_setting_follow_switch", value);
			value = Integer.parseInt(pushConfigInfo.getData().getPlan_remind());
			PreferencesUtils.putInt(this, "push_setting_train_switch", value);
			// The preferences are written first so the redraw reads the new values, and the flag
			// is set only around the redraw so its setChecked calls are not sent back to the
			// server.
			applyingServerConfig = true;
			updateSwitchButtons();
			applyingServerConfig = false;
		}
	}

	@Override
	public void onSubmitConfig(boolean success) {
	}
}
