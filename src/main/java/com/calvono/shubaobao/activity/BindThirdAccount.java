/*
 * Screen that links a third-party login (Weibo, WeChat or QQ, passed in by the launching intent)
 * to a phone number. Asking for an SMS code starts a countdown on the get-code button and a
 * background request; pressing bind first checks the code with the server and, only if it is
 * accepted, fills a BindEntry from the auth info and the phone and sends the bind request. The
 * outcome goes back to the caller through setResult: RESULT_OK with uid and type on success,
 * RESULT_CANCELED with the error message otherwise, and the screen closes in both cases.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.DialogUtils;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.support.ssoauth.auth.AuthBase;
import com.dortetor.support.ssoauth.domain.AuthUserInfo;
import com.dortetor.support.ssoauth.domain.QQUserInfo;
import com.dortetor.support.ssoauth.domain.WechatUserInfo;
import com.dortetor.support.ssoauth.domain.WeiboUserInfo;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.SimpleReturnNum;
import com.calvono.shubaobao.entry.BindEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.TimeCounter;

/**
 * 第三方登陆账号与手机号绑定
 */
public class BindThirdAccount extends Base {

    /**
     * what-code for countdown updates to the get-code button.
     */
    private static final int MSG_UPDATE_TV = 1;

    /**
     * 注册用户名输入框;电话号码
     */
    private EditText registerPhone;
    /**
     * 验证码输入框
     */
    private EditText code;
    /**
     * 需要绑定的实体类model
     */
    private BindEntry mBindEntry;
    /**
     * 三方登陆
     */
    private AuthUserInfo mAuthUserInfo;
    /**
     * Picks which concrete AuthUserInfo subclass mAuthUserInfo is cast to when the nickname is
     * read.
     */
    private AuthBase.AuthType mAuthType;


    /**
     * 更新获取验证码按钮的倒计时文字
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_UPDATE_TV:
                    ((TextView) findViewById(R.id.get_code)).setText(data.getString("text"));
                    // Re-enables the button only when enable is true, which onTimesUp sends; ticks
                    // send false and leave it disabled.
                    if (data.getBoolean("enable")) {
                        findViewById(R.id.get_code).setEnabled(true);
                    }
                    break;

            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // top_back gets this listener through setTopBack.
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.get_code:
                    getCode();
                    break;

                case R.id.post_bind:
                    checkVerify();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third_account);
        initGlobal();
        initView();
    }

    private void initGlobal() {
        mBindEntry = new BindEntry();
        // The launching intent must carry the serializable extras "auth", holding the user info,
        // and "auth_type".
        mAuthUserInfo = (AuthUserInfo) getIntent().getExtras().getSerializable("auth");
        mAuthType = (AuthBase.AuthType) getIntent().getExtras().getSerializable("auth_type");
    }

    private void initView() {
        setTopTitle(R.string.bind_phone);
        setBackVisibility(true);
        setTopBack(clickListener);

        registerPhone = (EditText) findViewById(R.id.register_user_name);
        code = (EditText) findViewById(R.id.code);
        TextView getCode = (TextView) findViewById(R.id.get_code);
        TextView bind = (TextView) findViewById(R.id.post_bind);

        getCode.setOnClickListener(clickListener);
        bind.setOnClickListener(clickListener);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // A null Editable or empty text stops here with a toast, before any dialog, timer or
        // request starts.
        if (registerPhone.getText() == null
                || StringUtils.isEmpty(registerPhone.getText().toString())) {
            showToast(R.string.error_null_phone);
            return;
        }
        showProgressDialog(R.string.loading, true, null);
        findViewById(R.id.get_code).setEnabled(false);
        //在点击后立即变成不可用状态，防止重复点击
        //计时结束后才可以重新获取验证码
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
            public void onTimeChange(int time) {
                Bundle bundle = new Bundle();
                bundle.putString("text", getString(R.string.remain_time) + time + "s");
                bundle.putBoolean("enable", false);
                Message msg = new Message();
                msg.what = MSG_UPDATE_TV;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        // The countdown starts before the request is sent and keeps running if the request fails,
        // so the button stays disabled until the timer ends.
        timeCounter.start();
        startTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... objects) {
                String phone = registerPhone.getText().toString();
                return NetAccess.getVerify(phone);
            }


            @Override
            protected void onPostExecute(SBBResult myResult) {
                super.onPostExecute(myResult);
                hideProgressDialog();
                // A result of 0 shows the sent toast and any other number the failed toast; a
                // failed call shows the server's message.
                if (myResult.isSuccessReturnData()) {
                    if (((SimpleReturnNum) myResult.getData()).getResult() == 0) {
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

    /**
     * Called only from checkVerify after the code is accepted, while checkVerify's floating loader
     * is still shown; it is hidden here once the bind call returns.
     */
    private void bindThirdAuth(final BindEntry b) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... objects) {
                return NetAccess.bindThirdAuth(b.toBasicNameValueList());
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                DialogUtils.hideLoadingFloat(getWindowManager());
                Intent i = new Intent();
                // The screen finishes either way; the caller reads bind_result, uid and type on
                // RESULT_OK, or error on RESULT_CANCELED.
                if (sbbResult.isSuccess()) {
                    i.putExtra("bind_result", true);
                    i.putExtra("uid",mAuthUserInfo.getUid());
                    i.putExtra("type", mAuthType.getType());
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    showToast(sbbResult.getMessage());
                    i.putExtra("error", sbbResult.getMessage());
                    setResult(RESULT_CANCELED, i);
                    finish();

                }

            }
        });
    }

    /**
     * 检查验证码是否正确
     */
    private void checkVerify() {
        // The phone is checked before the code, and each empty field stops with its own toast
        // before the floating loader appears.
        final Editable phone = registerPhone.getText();
        if (phone == null || StringUtils.isEmpty(phone.toString())) {
            showToast(R.string.error_null_phone);
            return;
        }
        final Editable codeEdit = code.getText();
        if (codeEdit == null || StringUtils.isEmpty(codeEdit.toString())) {
            showToast(R.string.error_null_code);
            return;
        }

        // Every path after this must hide the loader: the failure branches below hide it, and on
        // success bindThirdAuth hides it after binding.
        DialogUtils.loadLoadingFloat(getWindowManager());

        startTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... objects) {
                return NetAccess.checkVerify(phone.toString(), codeEdit.toString());
            }


            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);

                if (sbbResult.isSuccessReturnData()) {
                    int result = ((SimpleReturnNum) sbbResult.getData()).getResult();
                    // Only result 0 goes on to binding; any other value hides the loader and shows
                    // verify_error.
                    if (result == 0) {
                        // Stays empty for an auth type that has no case in the switch.
                        String nickName = "";
                        String mobile = registerPhone.getText().toString();
                        // Each cast must match the type: WEBO_AUTH expects WeiboUserInfo,
                        // WECHAT_AUTH WechatUserInfo and TENCENT_AUTH QQUserInfo.
                        switch (mAuthType) {
                            case WEBO_AUTH:
                                nickName = ((WeiboUserInfo) mAuthUserInfo).getName();
                                break;
                            case WECHAT_AUTH:
                                nickName = ((WechatUserInfo)mAuthUserInfo).getNickname();
                                break;
                            case TENCENT_AUTH:
                                nickName = ((QQUserInfo)mAuthUserInfo).getNickname();
                                break;
                        }
                        // The one mBindEntry has its fields overwritten on each attempt before it
                        // is sent.
                        mBindEntry.setUid(mAuthUserInfo.getUid());
                        mBindEntry.setNickname(nickName);
                        mBindEntry.setMobile(mobile);
                        mBindEntry.setType(mAuthType.getType());
                        bindThirdAuth(mBindEntry);
                    } else {
                        DialogUtils.hideLoadingFloat(getWindowManager());
                        showToast(R.string.verify_error);
                    }
                } else {
                    DialogUtils.hideLoadingFloat(getWindowManager());
                    showToast(sbbResult.getMessage());
                }
            }
        });

    }
}
