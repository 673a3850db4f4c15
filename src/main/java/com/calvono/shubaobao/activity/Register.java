/*
 * Registration runs only once checkInput passes, checking fields one at a time in order and
 * stopping at the first failure with a toast. getCode disables the code button and starts a
 * TimeCounter. Its callbacks post MSG_UPDATE_TV messages to mHandler, which sets the button text
 * and re-enables the button when time runs out. The code request runs alongside the countdown. A
 * successful registration closes the screen; a failure shows the server's message.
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
import com.calvono.shubaobao.entry.RegisterEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.TimeCounter;

/**
 * Registration screen. It requests an SMS code with a countdown on the button, then posts the user
 * name, phone, password and code.
 */
public class Register extends Base {

    /**
     * The only message type mHandler handles; each one carries the button text under "text" and a
     * re-enable flag under "enable".
     */
    private static final int MSG_UPDATE_TV = 1;

    private EditText registerPhone;
    private EditText registerUserName;
    private EditText password;
    private EditText passwordConfirm;
    private EditText code;

    private RegisterEntry mEntry;

    /**
     * The countdown callbacks reach the button only through this Handler, created with the
     * activity, so the view changes run on the thread that built it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_UPDATE_TV:
                    ((TextView) findViewById(R.id.get_code)).setText(data.getString("text"));
                    // This branch only re-enables the button. Disabling happens directly in
                    // getCode, so countdown ticks change the text alone.
                    if (data.getBoolean("enable")) {
                        findViewById(R.id.get_code).setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_code:
                    getCode();
                    break;
                case R.id.register:
                    register();
                    break;
                case R.id.top_back:
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        initView();
    }

    private void initView() {
        setTopTitle(R.string.register);
        setBackVisibility(true);
        setTopBack(clickListener);
        registerPhone = (EditText) findViewById(R.id.register_phone);
        registerUserName = (EditText) findViewById(R.id.register_user_name);
        password = (EditText) findViewById(R.id.register_password);
        passwordConfirm = (EditText) findViewById(R.id.register_password_confirm);
        code = (EditText) findViewById(R.id.code);
        TextView getCode = (TextView) findViewById(R.id.get_code);
        TextView register = (TextView) findViewById(R.id.register);

        getCode.setOnClickListener(clickListener);
        register.setOnClickListener(clickListener);
    }

    private void register() {
        boolean check = checkInput();
        if (check) {
            //to register
            showProgressDialog(R.string.loading, true, null);
            startTask(new AsyncTask<Object, Object, SBBResult>() {
                @Override
                protected SBBResult doInBackground(Object... params) {
                    // The entry is rebuilt on each attempt from the current fields. The
                    // confirm-password field is not sent; it is only compared in checkInput.
                    initEntry();
                    return NetAccess.register(mEntry.toBasicNameValueList());
                }

                @Override
                protected void onPostExecute(SBBResult result) {
                    super.onPostExecute(result);
                    hideProgressDialog();
                    if (result.isSuccess()) {
                        showToast(R.string.register_success);
                        // On success the screen closes; on failure the server's message is shown
                        // and the fields stay filled.
                        finish();
                    } else {
                        showToast(result.getMessage());
                    }
                }
            });
        }
    }

    private void initEntry() {
        mEntry = new RegisterEntry();
        mEntry.setUsername(registerUserName.getText().toString());
        mEntry.setMobile(registerPhone.getText().toString());
        mEntry.setPwd(password.getText().toString());
        mEntry.setCode(code.getText().toString());
    }

    /**
     * Checks in a fixed order: user name, phone, both passwords, code, phone format, then password
     * match. Only the first failure's toast appears. For example, an empty user name together with
     * a malformed phone shows only the user-name error. Returns true only when every check passes.
     */
    private boolean checkInput() {
        boolean valid = false;
        if (registerUserName.getText() == null ||
                StringUtils.isEmpty(registerUserName.getText().toString())) {
            showToast(R.string.error_null_user_name);
        } else if (registerPhone.getText() == null ||
                StringUtils.isEmpty(registerPhone.getText().toString())) {
            showToast(R.string.error_null_phone);
        } else if (password.getText() == null ||
                passwordConfirm.getText() == null ||
                StringUtils.isEmpty(password.getText().toString()) ||
                StringUtils.isEmpty(passwordConfirm.getText().toString())) {
            showToast(R.string.error_null_password);
        } else if (code.getText() == null || StringUtils.isEmpty(code.getText().toString())) {
            showToast(R.string.error_null_code);
        } else {
            String phone = registerPhone.getText().toString();
            // Phone format is checked only after all four required fields are non-empty.
            boolean isPhone = StringUtils.checkPhoneNo(phone);
            if (!isPhone) {
                showToast(R.string.error_phone_number);
            } else {
                String pw = password.getText().toString();
                String rePasssword = passwordConfirm.getText().toString();
                if (!pw.equals(rePasssword)) {
                    showToast(R.string.error_password_not_same);
                } else {
                    valid = true;
                }
            }
        }

        return valid;
    }

    private void getCode() {
        // Only checks that the phone is non-empty; its format is not checked before the code is
        // requested.
        if (registerPhone.getText() == null || StringUtils.isEmpty(registerPhone.getText().toString())) {
            showToast(R.string.error_null_phone);
        } else {
            showProgressDialog(R.string.loading, true, null);
            // The button stays disabled until the countdown's onTimesUp message, whatever the
            // request's result.
            findViewById(R.id.get_code).setEnabled(false);
            TimeCounter timeCounter = new TimeCounter();
            timeCounter.setOnTimeListener(new TimeCounter.OnTimeListener() {
                @Override
                public void onTimesUp() {
                    Bundle data = new Bundle();
                    data.putString("text", getString(R.string.get_code));
                    data.putBoolean("enable", true);
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_TV;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onTimeChange(int seconds) {
                    Bundle data = new Bundle();
                    // The button reads the remain_time label, then the seconds value, then "s";
                    // with seconds 42 it ends in "42s".
                    data.putString("text", getString(R.string.remain_time) + seconds + "s");
                    data.putBoolean("enable", false);
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_TV;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            });
            timeCounter.start();
            startTask(new AsyncTask<Object, Object, SBBResult>() {
                @Override
                protected SBBResult doInBackground(Object... params) {
                    String phone = registerPhone.getText().toString();
                    return NetAccess.getVerify(phone);
                }

                @Override
                protected void onPostExecute(SBBResult result) {
                    super.onPostExecute(result);
                    hideProgressDialog();
                    if (result.isSuccess()) {
                        // The request's success alone is not enough. The returned SimpleReturnNum
                        // result must be 0 for the sent toast, and any other value shows the
                        // failed toast.
                        if (((SimpleReturnNum) result.getData()).getResult() == 0) {
                            showToast(R.string.verify_send_success);
                        } else {
                            showToast(R.string.verify_send_failed);
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                }
            });
        }
    }
}
