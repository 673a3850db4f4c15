/*
 * Second step of password recovery, for the phone number passed from FindPassword1. The user asks
 * for an SMS code, which starts a countdown that disables the button until it runs out. Resetting
 * first checks the code with the server. Only when that check returns 0 is the new password
 * submitted, as a second chained task that shares the same progress dialog. On success the stored
 * user info is cleared and Login is opened.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.SimpleReturnNum;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.TimeCounter;

public class FindPassword2 extends Base {

	//电话号码
	private String mPhoneNumber;

	private EditText mPasswordInput;
	private EditText mCodeInput;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
				
			case R.id.get_code:
				getCode();
				break;
				
			case R.id.reset_password:
				resetPassword();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The only message kind. It carries the button text and an enable flag in its data bundle.
	 */
	private static final int MSG_UPDATE_TV =1;
	/**
	 * Created with no looper argument while the activity is built on the UI thread, so the
	 * countdown callbacks reach the button through this handler on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MSG_UPDATE_TV:
				((TextView)findViewById(R.id.get_code)).setText(bundle.getString("text"));
				// Only ever re-enables the button; getCode disables it directly when the countdown
				// starts.
				if (bundle.getBoolean("enable")) {
					findViewById(R.id.get_code).setEnabled(true);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_2);
		
		initGlobal();
		initView();
	}
	
	/**
	 * mPhoneNumber stays null when the activity is started without extras.
	 */
	private void initGlobal(){
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			mPhoneNumber = bundle.getString("phone");
		}
	}

	private void initView() {
		setTopTitle(R.string.find_password);
		setTopBack(clickListener);
		findViewById(R.id.get_code).setOnClickListener(clickListener);
		findViewById(R.id.reset_password).setOnClickListener(clickListener);
		
		mCodeInput = (EditText) findViewById(R.id.code);
		mPasswordInput = (EditText) findViewById(R.id.passwrod);
	}
	
	/**
	 * The password is checked before the code, and each empty field shows its own toast. No
	 * request is sent until both are filled.
	 */
	private void resetPassword(){
		if (mPasswordInput.getText()!=null
				&& !StringUtils.isEmpty(mPasswordInput.getText().toString())) {
			if (mCodeInput.getText() != null
					&& !StringUtils.isEmpty(mCodeInput.getText().toString())) {
				showProgressDialog(R.string.reseting_password, false, null);
				//验证验证码
				startTask(new AsyncTask<Object, Object, SBBResult>() {
					@Override
					protected SBBResult doInBackground(Object... params) {
						// 向服务器发送请求
						return NetAccess.checkVerify(mPhoneNumber, mCodeInput.getText().toString());
					}
					
					@Override
					protected void onPostExecute(SBBResult result) {
						super.onPostExecute(result);
						// A result number of 0 means the code was accepted. The progress dialog is
						// left open here for resetPasswordRequest to close.
						if (result.isSuccessReturnData()) {
							int num = ((SimpleReturnNum)result.getData()).getResult();
							if (num == 0) {
								//验证成功,则提交修改密码请求
								resetPasswordRequest();
							}else{
								hideProgressDialog();
								showToast(R.string.verify_error);
							}
						}else{
							//失败
							hideProgressDialog();
							showToast(result.getMessage());
						}
					}
				});
			}else{
				showToast(R.string.error_null_code);
			}
		}else{
			showToast(R.string.error_null_password);
		}
	}
	
	/**
	 * Reached only after a successful code check. It hides the dialog that resetPassword opened.
	 */
	private void resetPasswordRequest(){
		startTask(new AsyncTask<Object,Object,SBBResult>(){

			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.resetPassword(mPhoneNumber, mPasswordInput.getText().toString());
			}
			
			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				hideProgressDialog();
				if (result.isSuccess()) {
					//密码找回成功,请重新登录
					showToast(R.string.reset_password_success);
					// Clears the saved login so the old credentials are not reused; the user logs
					// in again on the Login screen.
					CommonUtils.clearUserInfo(FindPassword2.this);
					
					//跳转到登录页面
					toActivity(Login.class, null);
					finish();
				}else{
					showToast(result.getMessage());
				}
			}
			
		});
	}

	/**
	 * The button is disabled and the countdown starts before the request is sent. The button comes
	 * back only through onTimesUp, whatever the request returns.
	 */
	private void getCode(){
		showProgressDialog(R.string.loading, true, null);
		findViewById(R.id.get_code).setEnabled(false);
		TimeCounter timeCounter = new TimeCounter();
		timeCounter.setOnTimeListener(new TimeCounter.OnTimeListener() {

			@Override
			public void onTimesUp() {
				Bundle bundle = new Bundle();
				bundle.putString("text", getString(R.string.get_code));
				bundle.putBoolean("enable", true);
				Message msg = new Message();
				msg.what = MSG_UPDATE_TV;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onTimeChange(int times) {
				Bundle bundle = new Bundle();
				// For example, times = 42 shows the remain_time text followed by "42s".
				bundle.putString("text", getString(R.string.remain_time) + times + "s");
				bundle.putBoolean("enable", false);
				Message msg = new Message();
				msg.what = MSG_UPDATE_TV;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		timeCounter.start();

		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... params) {
				// 向服务器发送请求
				return NetAccess.getVerify(mPhoneNumber);
			}

			@Override
			protected void onPostExecute(SBBResult myResult) {
				super.onPostExecute(myResult);
				hideProgressDialog();
				// Unlike the code check, this reads getData after isSuccess alone. A result number
				// of 0 means the SMS was sent.
				if (myResult.isSuccess()) {
					int num = ((SimpleReturnNum) myResult.getData()).getResult();
					if (num == 0) {
						showToast(R.string.verify_send_success);
					} else {
						showToast(R.string.verify_send_failed);
					}
				} else {
					showToast(myResult.getMessage());
				}
			}
		});
	}
}
