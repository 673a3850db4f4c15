package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK's factory. There is no WeChat client here: sendReq of a SendAuth.Req
 * plays the client's part for the one test identity, which always grants. It starts the app's
 * <package>.wxapi.WXEntryActivity, as WeChat does, with the response in the intent, and
 * handleIntent hands that response to the handler: a SendAuth.Resp with ERR_OK and the auth code
 * TEST_CODE, which the app then exchanges at WeChat's OAuth host (a stand-in answers there).
 */
public class WXAPIFactory {
	/** The auth code WeChat hands the app for the test identity. */
	public static final String TEST_CODE = "wxtestcode0001";
	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static final int COMMAND_SENDAUTH = 1;

	/**
	 * appId and checkSignature are ignored and registerApp accepts any id, where WeChat's API
	 * keeps the app id and, when checkSignature is true, checks the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		final Context appContext = context.getApplicationContext();
		return new IWXAPI() {
			private boolean mRegistered;

			@Override
			public boolean registerApp(String id) {
				mRegistered = true;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Any request but a SendAuth.Req returns false, where WeChat's client also takes
				// sharing and other requests.
				if (!mRegistered || !(req instanceof SendAuth.Req)) {
					return false;
				}
				SendAuth.Req auth = (SendAuth.Req) req;
				Intent intent = new Intent();
				intent.setClassName(appContext, appContext.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_COMMAND, COMMAND_SENDAUTH);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_CODE, TEST_CODE);
				intent.putExtra(EXTRA_STATE, auth.state);
				intent.putExtra(EXTRA_TRANSACTION, auth.transaction);
				appContext.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_SENDAUTH) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.code = intent.getStringExtra(EXTRA_CODE);
				resp.state = intent.getStringExtra(EXTRA_STATE);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
