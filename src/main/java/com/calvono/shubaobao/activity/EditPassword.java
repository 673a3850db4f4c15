/*
 * Lets a logged-in user change their password. The old password is checked locally: its MD5 must
 * equal the hash stored in preferences. The new password and its confirmation must match before
 * the stored token and mobile number are sent in a background request. If the server answers
 * unauthorized, the task logs in again, saves the refreshed login and retries once with the new
 * token. On success the stored hash is replaced and the user is sent back to Login.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

public class EditPassword extends Base {
	private EditText password;
	private EditText newPassword;
	private EditText newPasswordConfirm;
	
	/**
	 * Shared by the back button and the submit button; submit goes on to the request only when
	 * checkInput returns true.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.edit_password:
				if (checkInput()) {
					editPassword();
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
		setContentView(R.layout.edit_password);
		initView();
	}

	private void initView() {
		setTopTitle(R.string.edit_password);
		setTopBack(clickListener);
		password = (EditText) findViewById(R.id.password);
		newPassword = (EditText) findViewById(R.id.new_password);
		newPasswordConfirm = (EditText) findViewById(R.id.new_password_confirm);
		findViewById(R.id.edit_password).setOnClickListener(clickListener);
	}

	/**
	 * The loading dialog opened here is hidden at the end of onPostExecute in both the success and
	 * failure branches.
	 */
	private void editPassword() {
		showLoadingDialog();
		startTask(new AsyncTask<Object,Object,SBBResult>(){

			@Override
			protected SBBResult doInBackground(Object... params) {
				UserInfo user = DataDao.getInstance(EditPassword.this).getUserInfo();
				SBBResult myResult = NetAccess.editPassword(user.getToken(), Global.getSpString(Constants.UserInfo.MOBILE, ""), newPassword.getText().toString());
				// Retries at most once. If relogin itself fails, the original unauthorized result
				// is returned and shown as a failure toast.
				if (myResult.isUnauthorized()) {
					//更新用户信息
					SBBResult result = CommonUtils.relogin(user);
					if (result.isSuccessReturnData()) {
						UserInfo user_reg = (UserInfo) result.getData();
						CommonUtils.saveLoginInfo(EditPassword.this, user_reg);
						myResult = NetAccess.editPassword(user_reg.getToken(), Global.getSpString(Constants.UserInfo.MOBILE, ""), newPassword.getText().toString());
					}
				}
				return myResult;
			}
			
			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccess()) {
					showToast(R.string.edit_password_success);
					// Replacing the stored hash keeps checkInput correct for the next change,
					// which compares the typed old password against this value.
					Global.setSpString(Constants.UserInfo.PASSWORD, StringUtils.md5(newPassword.getText().toString()));
					// After a change the user must log in again, so this screen opens Login and
					// closes itself.
					toActivity(Login.class, null);
					finish();
				}else {
					showToast(R.string.edit_password_failed);
				}
				hideLoadingDialog();
			}
			
		});
	}
	
	/**
	 * Rules are tried in order and only the first failing one shows a toast. For example, an empty
	 * old password gives error_null_password and nothing else is checked. It returns true only
	 * when every rule passes.
	 */
	private boolean checkInput(){
		if (StringUtils.isEmpty(password.getText().toString())) {
			showToast(R.string.error_null_password);
		}else if(!StringUtils.md5(password.getText().toString()).equals(Global.getSpString(Constants.UserInfo.PASSWORD, ""))){
			showToast(R.string.password_error);
		}else if(StringUtils.isEmpty(newPassword.getText().toString())){
			showToast(R.string.error_null_new_password);
		}else if(StringUtils.isEmpty(newPasswordConfirm.getText().toString())){
			showToast(R.string.new_password_please);
		}else {
			String pw = newPassword.getText().toString();
			String rePasssword = newPasswordConfirm.getText().toString();
			if (!pw.equals(rePasssword)) {
				// 两次密码不一致
				showToast(R.string.error_password_not_same);
			} else {
				return true;
			}
		}
		
		return false;
	}
}
