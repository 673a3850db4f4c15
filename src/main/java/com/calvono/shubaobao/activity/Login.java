/*
 * Signs the user in, either by phone and password or through a Weibo, WeChat or QQ account, and
 * then hands RESULT_OK back to the caller. Password login checks the two fields and sends the
 * phone and the MD5 of the password on a background task. On success it saves the user info, the
 * phone and the hashed password to shared preferences. Third-party login first gets the account's
 * user info from the chosen SDK and asks the server whether that uid is bound. It then either logs
 * in with the uid at once or opens BindThirdAccount for a result, and onActivityResult resumes the
 * login with the uid and type that screen returns. Every path that succeeds ends in loginSuccess.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.support.ssoauth.AuthManager;
import com.dortetor.support.ssoauth.auth.AuthBase;
import com.dortetor.support.ssoauth.auth.AuthBase.AuthType;
import com.dortetor.support.ssoauth.auth.AuthBase.OnGetUserInfoListener;
import com.dortetor.support.ssoauth.auth.WeboAuth;
import com.dortetor.support.ssoauth.domain.AuthUserInfo;
import com.dortetor.support.ssoauth.domain.WechatUserInfo;
import com.dortetor.support.ssoauth.domain.WeiboUserInfo;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.SimpleReturn;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 
 * @ClassName: Login
 * @Description: Login Activity
 */
public class Login extends Base {

	/**
	 * Request code for BindThirdAccount. onActivityResult treats any other request code as a Weibo
	 * SSO callback.
	 */
	private final static int REQUEST_CODE_BIND_THIRD = 100;

	/**
	 * One listener serves the title bar and every button on this screen, choosing the action by
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_back:
				finishUI();
				break;
			case R.id.login:
				login();
				break;
			case R.id.passwrod_forget:
				toActivity(FindPassword1.class, null);
				// Finishing here means that backing out of the password recovery flow does not
				// return to this screen.
				finish();
				break;
			case R.id.login_weibo:
				authLogin(AuthType.WEBO_AUTH);
				break;
			case R.id.login_wechat:
				authLogin(AuthType.WECHAT_AUTH);
				break;
			case R.id.login_qq:
				authLogin(AuthType.TENCENT_AUTH);
				break;
			case R.id.top_right_text_layout:
				register();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Set only when Weibo auth starts. onActivityResult forwards every non-bind result to it, so
	 * it must stay set until the Weibo SSO activity returns.
	 */
	private SsoHandler mSSOHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		setTopTitle(R.string.login);
		setTopBack(clickListener);
		setTopRightText(R.string.register);
		setTopRightTextListener(clickListener);

		findViewById(R.id.login_weibo).setOnClickListener(clickListener);
		findViewById(R.id.login_wechat).setOnClickListener(clickListener);
		findViewById(R.id.login_qq).setOnClickListener(clickListener);
		findViewById(R.id.login).setOnClickListener(clickListener);
		findViewById(R.id.passwrod_forget).setOnClickListener(clickListener);

		// Both fields are assigned here and later read by checkInput and login, so initView must
		// run before any click is handled.
		phoneInput = (EditText) findViewById(R.id.user_name);
		passInput = (EditText) findViewById(R.id.user_pass);

		phoneInput.requestFocus();

		// Fills in the phone that the last successful password login saved under MOBILE. With the
		// empty default the field stays blank.
		String mobile = Global.getSpString(Constants.UserInfo.MOBILE, "");
		if (!StringUtils.isEmpty(mobile)) {
			phoneInput.setText(mobile);
		}
	}

	private EditText phoneInput;
	private EditText passInput;

	/**
	 * 验证输入
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// The checks stop at the first failure and show a single toast, in this order: empty
		// phone, empty password, then the phone format through checkPhoneNo. The method returns
		// true only when all three pass.
		boolean valid = false;
		if (phoneInput.getText() == null
				|| StringUtils.isEmpty(phoneInput.getText().toString())) {
			showToast(R.string.error_null_phone);
		} else if (passInput.getText() == null
				|| StringUtils.isEmpty(passInput.getText().toString())) {
			showToast(R.string.error_null_password);
		} else {
			String phone = phoneInput.getText().toString();
			boolean isPhone = StringUtils.checkPhoneNo(phone);
			if (!isPhone) {
				// 手机号码格式不正确
				showToast(R.string.error_phone_number);
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 发起登录请求
	 */
	private void login() {
		if (checkInput()) {
			// The dialog cannot be cancelled, so the user cannot start a second request while one
			// is running. onPostExecute hides it on both branches.
			showProgressDialog(R.string.logining, false, null);
			startTask(new AsyncTask<Object, Object, SBBResult>() {
				@Override
				protected SBBResult doInBackground(Object... params) {
					// Runs off the UI thread. It sends the MD5 of the typed password, never the
					// plain text.
					SBBResult result = NetAccess.login(phoneInput.getText()
							.toString(), StringUtils.md5(passInput.getText()
							.toString()));
					return result;
				}

				@Override
				protected void onPostExecute(SBBResult result) {
					super.onPostExecute(result);
					if (result.isSuccessReturnData()) {
						UserInfo uInfo = (UserInfo) result.getData();
						// Saving MOBILE here is what lets initView fill in the phone on the next
						// visit.
						CommonUtils.saveLoginInfo(Login.this, uInfo);
						Global.setSpString(Constants.UserInfo.MOBILE, phoneInput.getText()
								.toString());
						Global.setSpString(Constants.UserInfo.PASSWORD, StringUtils.md5(passInput
								.getText().toString()));
						loginSuccess(LoginType.LOGIN_DEFAULT);
					} else {
						showToast(result.getMessage());
					}
					hideProgressDialog();
				}
			});
		}
	}

	/**
	 * 第三方登录
	 * 
	 * @param type
	 */
	private void authLogin(final AuthType type) {
		// Shown before any SDK call. Each provider's listener hides it on both completion and
		// error.
		showProgressDialog(R.string.waiting_auth, false, null);
		AuthBase auth = AuthManager.getAuth(this, type);
		switch (type) {
		case WEBO_AUTH:
			// The Weibo handler is kept so that the SSO result delivered to onActivityResult can
			// reach it.
			mSSOHandler = ((WeboAuth) auth).getSSOHandler();
			auth.getUserInfo(new OnGetUserInfoListener() {
				@Override
				public void onGetComplete(AuthUserInfo userInfo) {
					WeiboUserInfo wInfo = (WeiboUserInfo) userInfo;
					checkBind(wInfo, type);
					hideProgressDialog();
				}

				@Override
				public void onGetError(String error) {
					hideProgressDialog();
					showToast("onGetError:" + error);
				}
			});
			break;
		case WECHAT_AUTH:
			auth = AuthManager.getAuth(this, AuthType.WECHAT_AUTH);
			// WeChat is started with no listener. The listener for its user info is registered on
			// WXEntryActivity instead.
			auth.getUserInfo(null);
			WXEntryActivity.getUserInfo(new OnGetUserInfoListener() {

				@Override
				public void onGetComplete(AuthUserInfo userInfo) {
					hideProgressDialog();
					WechatUserInfo wiInfo = (WechatUserInfo) userInfo;
					checkBind(wiInfo, type);
				}

				@Override
				public void onGetError(String error) {
					showToast("Get Wechat User Info Fialed:" + error);
					hideProgressDialog();
				}
			});
			break;
		// QQ user info goes to checkBind uncast, unlike the Weibo and WeChat branches.
		case TENCENT_AUTH:
			auth = AuthManager.getAuth(this, AuthType.TENCENT_AUTH);
			auth.getUserInfo(new OnGetUserInfoListener() {

				@Override
				public void onGetError(String error) {
					showToast("qq get error");
					hideProgressDialog();
				}

				@Override
				public void onGetComplete(AuthUserInfo userInfo) {
					hideProgressDialog();
					checkBind(userInfo, type);

				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 校验第三方账号是否绑定
	 * 
	 * @param userInfo
	 * @param type
	 */
	private void checkBind(final AuthUserInfo userInfo, final AuthType type) {
		// Asks the server whether this uid is bound for the provider. If it is bound, login goes
		// ahead with the type's int code. If not, the user info and AuthType go as "auth" and
		// "auth_type" extras to BindThirdAccount, and its answer is awaited under
		// REQUEST_CODE_BIND_THIRD. A server failure shows the server's message.
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.checkBind(userInfo.getUid(), type);
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccessReturnData()) {
					boolean bind = ((SimpleReturn) result.getData()).isResult();
					if (bind) {
						// 已经绑定 直接根据uid 进行第三方登陆
						thirdAuthLogin(userInfo.getUid(), type.getType());
					} else {
						// 进行绑定页面
						Bundle b = new Bundle();
						b.putSerializable("auth", userInfo);
						b.putSerializable("auth_type", type);
						toActivityForResult(BindThirdAccount.class, b,
								REQUEST_CODE_BIND_THIRD);
					}

				} else {
					showToast(result.getMessage());
				}
			}
		});
	}

	/**
	 * 第三方登录
	 * 
	 * @param uid
	 * @param type
	 */
	private void thirdAuthLogin(final String uid, final int type) {
		// Same shape as password login. Here the uid and int type are stored under LOGIN_THIRD_UID
		// and LOGIN_THIRD_TYPE rather than phone and password.
		showProgressDialog(R.string.logining, false, null);
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.thirdAuthLogin(uid, type);
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccessReturnData()) {
					UserInfo info = (UserInfo) result.getData();
					CommonUtils.saveLoginInfo(Login.this, info);
					Global.setSpString(Constants.Login.LOGIN_THIRD_UID, uid);
					Global.setSpInteger(Constants.Login.LOGIN_THIRD_TYPE, type);
					loginSuccess(LoginType.LOGIN_THIRD);
				} else {
					showToast(result.getMessage());
				}
				hideProgressDialog();
			}
		});
	}

	private void loginSuccess(LoginType loginType) {
		// Records which path succeeded as its int code. The result is set before finishing so the
		// caller sees RESULT_OK.
		Global.setSpInteger(Constants.Login.LOGIN_TYPE, loginType.getType());
		setResult(RESULT_OK);
		finishActivity();
	}

	/**
	 * 发起注册
	 */
	private void register() {
		toActivity(Register.class, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_BIND_THIRD == requestCode) {
			// On success, BindThirdAccount is expected to return "uid" and "type" extras. A
			// missing type becomes 0. Otherwise its "error" extra is shown as a toast when data is
			// present.
			if (RESULT_OK == resultCode) {
				thirdAuthLogin(data.getStringExtra("uid"),
						data.getIntExtra("type", 0));
			} else if (data != null) {
				showToast(data.getStringExtra("error"));
			}
		} else {
			// SSO 授权回调
			// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
			if (mSSOHandler != null) {
				// Only happens after a Weibo login has set mSSOHandler. Other request codes are
				// ignored before then.
				mSSOHandler.authorizeCallBack(requestCode, resultCode, data);
				Log.d("SSOAuth", "onActivityResult");
			}
		}
	}

	/**
	 * 退出当前Activity
	 */
	private void finishUI() {

		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back hides any dialog before finishing. Returning true stops the base class from also
		// handling the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideProgressDialog();
			finishUI();

			handled = true;
		} else {

			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
