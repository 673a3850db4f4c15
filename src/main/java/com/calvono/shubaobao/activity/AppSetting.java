/*
 * Settings screen linking to logout, Umeng update check and feedback, cache clearing, app-market
 * rating, password change, about and help. Logout is shown only when the stored LOGIN flag is
 * true, and password change is hidden for third-party logins. A Handler shows toasts that the
 * cache-clear completion callback sends as messages.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dortetor.mainsupport.core.ui.ToggleButton;
import com.dortetor.mainsupport.core.utils.DataCleanManager;
import com.dortetor.mainsupport.core.utils.DialogUtils;
import com.dortetor.mainsupport.core.utils.Log;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.enumdomain.LoginType;
import com.calvono.shubaobao.system.Container;
import com.calvono.shubaobao.utils.CommonUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 系统设置
 * 
 * 
 */
public class AppSetting extends Base {
	/**
	 * Message type for the handler, carrying the toast text under "text".
	 */
	private static final int MSG_TOAST = 1;

	/**
	 * Created during activity construction, so messages sent to it from clearCache are handled and
	 * shown on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle extra = msg.getData();
			switch (msg.what) {
			case MSG_TOAST:
				String toast = extra.getString("text");
				showToast(toast);
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initGlobal();
		initView();
	}

	private void initGlobal() {

	}

	private void initView() {
		setTopTitle(R.string.setting);
		setTopBack(clickListener);

		// Logout is visible only when the shared-preference LOGIN flag is true.
		findViewById(R.id.setting_logout).setVisibility(
				Global.getSpBoolean(Constants.UserInfo.LOGIN, false) ? View.VISIBLE : View.GONE);
		findViewById(R.id.setting_logout).setOnClickListener(clickListener);

		findViewById(R.id.setting_clear_cache).setOnClickListener(
				clickListener);
		findViewById(R.id.setting_check_update).setOnClickListener(
				clickListener);
		findViewById(R.id.setting_feedback).setOnClickListener(clickListener);
		findViewById(R.id.setting_grade).setOnClickListener(clickListener);
		findViewById(R.id.setting_edit_password).setOnClickListener(
				clickListener);
		findViewById(R.id.setting_about).setOnClickListener(clickListener);
		findViewById(R.id.setting_help).setOnClickListener(clickListener);

		// When the stored login type equals LOGIN_THIRD, the edit-password row is removed.
		if (Global.getSpInteger(Constants.Login.LOGIN_TYPE, LoginType.LOGIN_DEFAULT.getType()) == LoginType.LOGIN_THIRD
				.getType()) {
			// 第三方登录无法修改密码
			findViewById(R.id.setting_edit_password).setVisibility(View.GONE);
		}

		ToggleButton messageSilence = (ToggleButton) findViewById(R.id.setting_message_silence_toggle);
		messageSilence.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
			}
		});

		// Shows the red dot when the stored hasUpdate flag is set.
		if (Global.getSpBoolean(Constants.Sp.hasUpdate, false)) {
			findViewById(R.id.red_point_setting).setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.setting_logout:
				logout();
				break;
			case R.id.setting_check_update:
				checkUpdate();
				break;
			case R.id.setting_feedback:
				feedback();
				break;
			case R.id.setting_clear_cache:
				clearCache();
				break;
			case R.id.setting_grade:
				grade();
				break;
			case R.id.setting_edit_password:
				toActivity(EditPassword.class, null);
				break;
			case R.id.setting_about:
				toActivity(About.class, null);
				break;
			case R.id.setting_help:
				toActivity(AppHelp.class, null);
				break;
			}
		}
	};

	/**
	 * Clears stored user info, opens Main on its INDEX container, then finishes this screen so
	 * Back does not return to it.
	 */
	private void logout() {
		CommonUtils.clearUserInfo(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable(Main.CONTAINER_KEY, Container.INDEX);
		toActivity(Main.class, bundle);
		finish();
	}

	/**
	 * The listener is set before forceUpdate so the reply reaches it; the loading dialog is
	 * dropped on any reply, and a null response or one without an update shows have_no_update.
	 */
	private void checkUpdate() {
		DialogUtils.load(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				DialogUtils.unloadDialog();
				if (updateInfo != null && updateInfo.hasUpdate) {
					UmengUpdateAgent.showUpdateDialog(AppSetting.this,
							updateInfo);
				} else {
					showToast(R.string.have_no_update);
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}

	private void feedback() {
		FeedbackAgent fb = new FeedbackAgent(this);
		fb.startFeedbackActivity();
	}

	/**
	 * Deletes cache files and on completion sends a MSG_TOAST message to mHandler, which shows
	 * clear_complete.
	 */
	private void clearCache() {
		DataCleanManager.getAllCacheSize(this);
		DataCleanManager.deleteAllCacheFile(this,
				new DataCleanManager.OnClearCacheListener() {

					@Override
					public void onCacheClearSizeChange(long size) {
						Log.d("Appsetting", "===>size:" + size);
					}

					@Override
					public void onCacheClearComplete() {
						hideLoadingDialog();
						Message msg = new Message();
						msg.what = MSG_TOAST;
						Bundle extra = new Bundle();
						extra.putString("text", getString(R.string.clear_complete));
						msg.setData(extra);
						mHandler.sendMessage(msg);
					}
				});
	}

	private void grade() {
		// A market: URI built from this app's package name; the chooser lets the user pick which
		// store app opens it.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// FLAG_ACTIVITY_NEW_TASK starts the store app in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent,
				getString(R.string.choose_market)));
	}
}
