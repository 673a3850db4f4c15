/*
 * Shared base activity that the app's screens extend: it fixes portrait orientation, sets up the
 * image loaders and screen size in onCreate, reports resume and pause to the analytics agent, and
 * dismisses its dialogs on pause and destroy. Subclasses use its helpers to fill the shared title
 * bar (views such as top_title, top_back and top_right), show toasts, loading and progress
 * dialogs, and open other screens with fixed slide animations. Payment results from the Alipay SDK
 * arrive as messages on mPayHandler, which maps the result status to the paySuccess, payCancel or
 * payFailed hooks that subclasses may override. Navigation by Container is sent as a broadcast,
 * not started directly.
 */
package com.calvono.shubaobao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.Result;
import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.GlobalActivityUtil;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.system.Container;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

public class Base extends Activity {

    /**
     * Message what-code that mPayHandler acts on; a message with any other what value is ignored.
     */
    protected static final int RQF_PAY = 1;
    /**
     * Request code checkLogin uses when it opens the login screen, so a subclass's
     * onActivityResult can tell that return apart.
     */
    protected static final int REQUEST_CODE_LOGIN = 104;

    /**
     * Singleton loader, initialised again with a default configuration in every onCreate.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Picasso mPicasso;

    protected Toast toast;
    /**
     * Kept so hideProgressDialog can dismiss it; at most one is held, because showProgressDialog
     * hides the previous one first.
     */
    protected ProgressDialog progressDialog;
    /**
     * Built by showLoadingDialog and kept after dismissal, which is why hideLoadingDialog also
     * checks isShowing.
     */
    private Dialog mDialog;

    /**
     * Filled once in onCreate through getScreenSize.
     */
    protected int screenWidth;
    protected int screenHeight;

    /**
     * 支付宝SDK 支付结果处理钩子
     */
    protected Handler mPayHandler = new Handler() {
        // Expects msg.obj to be the raw result string from the pay call, which Result parses into
        // memo, result message and status.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY: {
                    if (msg.obj == null) {
                        Log.d("debug", "ali pay failure");
                    }
                    String ret = (String) msg.obj;
                    Result result = new Result(ret);
                    String memo = result.getMemo();
                    String resultMessage = result.getResultMessage();
                    if (StringUtils.isEmpty(memo)) {
                    }
                    info("ali pay message:\n");
                    info(ret);
                    info("ali pay memo: " + memo);
                    info("ali pay result message: " + resultMessage);

                    // Only status 9000 calls paySuccess; 8000 shows a toast without calling any
                    // hook, 6001 calls payCancel, and every other status, including a missing one,
                    // goes to payFailed.
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The hook runs before the toast; by default it opens OrderPostResult.
                        paySuccess();
                        showToast(R.string.pay_success);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast(R.string.pay_confirm);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        payCancel();
                        showToast(R.string.pay_cancel);
                    } else {
                        // 其他值就判断为支付失败
                        payFailed();
                        showToast(R.string.pay_failed);
                    }
                }
            }
        }
    };


    /**
     * A subclass that calls super.onCreate before setContentView, as BindThirdAccount does, gets
     * orientation, loaders and screen size ready here, but no layout views exist yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        mPicasso = Picasso.with(this);
        getScreenSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on resume rather than in onCreate because it looks up top_view, which exists only
        // after the subclass has set its content view.
        handleKitKatNavigationBarHeight();
        MobclickAgent.onResume(this);
    }

    /**
     * Android 4.4 及以上将状态栏设为透明，
     * 并给标题View增加一个状态栏高度的顶部内边距
     */
    private void handleKitKatNavigationBarHeight() {
        // Below API 19 the status bar keeps its normal style and no padding is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Layouts without a top_view only get the translucent flag, with no padding change.
        int statusBarHeight = ViewUtil.getStatusBarHeight(this);
        View topView = findViewById(R.id.top_view);
        if (topView != null) {
            topView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Dismisses both the loading and the progress dialog whenever the screen leaves the
        // foreground.
        clearDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDialog();
    }

    /**
     * Both hide methods accept a null or already dismissed dialog, so running this on pause and
     * again on destroy does no harm.
     */
    private void clearDialog() {
        hideLoadingDialog();
        hideProgressDialog();
    }


    public Picasso getPicasso() {
        return mPicasso;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Sizes come from ViewUtil, not from this activity's window, and are not read again after
     * onCreate.
     */
    protected void getScreenSize() {
        this.screenWidth = ViewUtil.getScreenWidth();
        this.screenHeight = ViewUtil.getScreenHeight();
    }

    /**
     * 转换结果不为-1（即未出错）时返回true
     *
     * @param parseInt
     * @return
     */
    protected boolean errorParseInt(int parseInt) {

        // Other negatives such as -2 still give true; only exactly -1 gives false.
        return -1 != parseInt ? true : false;

    }

    /**
     * Clears both the shown text and any tag object attached to the view.
     */
    protected void setViewText(TextView textView) {
        textView.setText("");
        textView.setTag(null);
    }

    protected String textSpacing(String text) {
        // Prefixes one full-width space character to the text.
        return "　" + text;
    }

    /**
     * The current layout must contain a TextView with id top_title.
     */
    protected void setTopTitle(final int Rid) {
        ((TextView) findViewById(R.id.top_title)).setText(Rid);
    }



    /**
     * Any loading dialog still showing is dismissed first, so only one exists at a time; the new
     * one uses a transparent style, shows custom_loading_layout through ViewUtil and spins its
     * loading_img with the rotate360 animation.
     */
    protected void showLoadingDialog() {
        hideLoadingDialog();
        mDialog = new Dialog(this, R.style.CustomBackgroundTransparentDialog);
        ViewUtil.showCustomDialog(mDialog, R.layout.custom_loading_layout, false, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
        mDialog.findViewById(R.id.loading_img).startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate360));
    }

    /**
     * mDialog keeps the dismissed instance until the next showLoadingDialog replaces it.
     */
    protected void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 关闭Activity
     */
    protected void finishActivity() {
        // The transition is overridden right after finish so the stay and side_out animations
        // apply to this screen's exit.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.side_out);
    }

    /**
     * OK calls the callback with null and then dismisses; Cancel only dismisses, so the caller is
     * not told when the user declines.
     */
    protected void showTimeOutDialog(final Callback callback) {
        final android.app.Dialog dialog = new android.app.Dialog(this);
        ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(R.string.net_time_out);
        ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call(null);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Unlike showTimeOutDialog, both buttons report back: OK passes true and Cancel passes false
     * before the dialog closes.
     */
    protected void showNetworkSetDialog(final Callback callback) {
        final Dialog dialog = new android.app.Dialog(this);
        ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(R.string.network_tips);
        ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call(true);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call(false);
                dialog.dismiss();
            }
        });
    }

    protected void setTopTitle(final String title) {
        ((TextView) findViewById(R.id.top_title)).setText(title);
    }

    protected void setTopRightText(int resid) {
        ((TextView) findViewById(R.id.top_right_text)).setText(resid);
    }

    /**
     * The listener goes on the surrounding top_right_text_layout, not on the text view itself.
     */
    protected void setTopRightTextListener(View.OnClickListener listener) {
        findViewById(R.id.top_right_text_layout).setOnClickListener(listener);
    }

    /**
     * Makes top_right visible as well as clickable; its image is set separately with
     * setTopRightRes.
     */
    protected void setTopRight(View.OnClickListener onclick) {
        findViewById(R.id.top_right).setVisibility(View.VISIBLE);
        findViewById(R.id.top_right).setOnClickListener(onclick);
    }

    protected void setTopRightRes(int resId) {
        ((ImageView) findViewById(R.id.top_right)).setImageResource(resId);

    }

    protected void setBackVisibility(boolean visibility) {
        // Back container and back button are shown or hidden together; GONE also removes them from
        // the layout.
        findViewById(R.id.top_back_view).setVisibility(visibility ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_back).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    protected void setTopBackRes(int resId) {
        ((ImageView) findViewById(R.id.top_back)).setImageResource(resId);
    }

    /**
     * Always makes both back views visible, then attaches the listener to top_back only.
     */
    protected void setTopBack(View.OnClickListener onclick) {
        findViewById(R.id.top_back_view).setVisibility(View.VISIBLE);
        findViewById(R.id.top_back).setVisibility(View.VISIBLE);
        findViewById(R.id.top_back).setOnClickListener(onclick);
    }

    public void showToast(int id) {
        showToast(getString(id));
    }

    public void alert(int id) {
        alert(getString(id));
    }

    protected void alert(String text) {
        // Both alert overloads end here, with no callback.
        GlobalActivityUtil.alert(this, text, false, null);
    }

    /**
     * 将游标移到内容结尾
     */
    protected void cursorPosition(EditText e) {
        // A zero-width selection at text.length(), for example 5 for "hello", puts the cursor
        // after the last character; text that is not Spannable is left as is.
        CharSequence text = e.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public void debug(String s) {
        Log.d("debug", s);
    }

    public void info(String s) {
        // Prefixes the concrete subclass name, e.g. BindThirdAccount, on its own line, so the
        // payment logs show which screen wrote them.
        Log.i("debug", getClass().getSimpleName() + "\n" + s);
    }

    public void error(String s) {
        Log.e("debug", s);
    }

    public void debug(int id) {
        debug(getString(id));
    }

    /**
     * Any previous progress dialog is dismissed first; the dialog is indeterminate, and isCancel
     * and listener control back-key cancelling. Exceptions while creating or showing it are logged
     * and not rethrown.
     */
    public void showProgressDialog(int id, boolean isCancel, DialogInterface.OnCancelListener listener) {
        try {
            hideProgressDialog();
            progressDialog = ProgressDialog.show(this, null, getString(id), true, isCancel, listener);
            progressDialog.show();
        } catch (Exception e) {
            error("progress dialog error");
            error(e.toString());
        }
    }

    /**
     * Nulling the field after dismissal makes a second call, such as from onDestroy after onPause,
     * do nothing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * 跳转到Activity并带有结果回调,默认切换方式：右到左
     *
     * @param aClass
     * @param bundle      如果没有新参数传入则设置为：null
     * @param requestCode
     */
    protected void toActivityForResult(Class aClass, Bundle bundle, int requestCode) {

        // The new screen uses side_in while this one uses stay.
        toActivityForResult(aClass, bundle, requestCode, R.anim.side_in, R.anim.stay);

    }

    protected void toActivityForResult(Class aClass, Bundle bundle, int requestCode,
                                       int in, int out) {
        Intent intent = new Intent(this, aClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);

        // Must come right after the start call to apply to that transition.
        overridePendingTransition(in, out);

    }


    public void toActivity(Class aClass, Bundle bundle) {
        toActivity(aClass, bundle, R.anim.side_in, R.anim.stay);
    }

    public void toActivity(Class aClass, Bundle bundle, int inId, int outId) {
        // A flag of 0 means no intent flags are set.
        toActivity(aClass, bundle, 0, inId, outId);
    }


    public void toActivity(Class aClass, Bundle bundle, int flag) {
        toActivity(aClass, bundle, flag, R.anim.side_in, R.anim.stay);
    }

    public void toActivity(Class aClass, Bundle bundle, int flag, int inId, int outId) {
        Intent intent = new Intent(this, aClass);
        // setFlags replaces all flags rather than adding to them; 0 leaves the intent's defaults.
        if (flag != 0)
            intent.setFlags(flag);
        if (bundle != null)
            intent.putExtras(bundle);

        startActivity(intent);
        overridePendingTransition(inId, outId);

    }

    public void toActivity(Container container, Bundle bundle) {
        toActivity(container, bundle, 0);
    }

    public void toActivity(Container container, Bundle bundle, int flag) {
        // Container jumps are not started here. A broadcast with action
        // com.calvono.shubaobao.ACTIVITY_JUMP carries the container in "name", and the flags and
        // bundle travel on that same broadcast intent.
        Intent intent = new Intent(Constants.Action.ACTIVITY_JUMP);
        intent.putExtra("name", container);
        if (flag != 0)
            intent.setFlags(flag);
        if (bundle != null)
            intent.putExtras(bundle);

        sendBroadcast(intent);
    }

    /**
     * Reads the login flag through Global, defaulting to false when unset; when not logged in it
     * shows a toast, opens Login for a result with REQUEST_CODE_LOGIN and returns false at once
     * without waiting for the login outcome.
     */
    protected boolean checkLogin() {
        boolean isLogin = Global.getSpBoolean(Constants.UserInfo.LOGIN, false);
        if (!isLogin) {
            showToast(R.string.please_login);
            toActivityForResult(Login.class, null, REQUEST_CODE_LOGIN);
        }
        return isLogin;
    }

    /**
     * 跳转到某个页面的简便方法
     *
     * @param aClass
     * @param bundle 如果没有新参数传入则设置为：null
     */
    public void goTo(Class aClass, Bundle bundle) {

        toActivity(aClass, bundle);

    }

    public void showToast(String msg) {
        // Each call creates and shows a new short Toast.
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        t.show();
    }

    /**
     * 通过InternetUtil启动异步任务
     */
    <P, T extends AsyncTask<P, ?, ?>> void startTask(T task, P... params) {
        // P must match the parameter type of the task's doInBackground.
        InternetUtil.startMyTask(task, params);
    }

    /**
     * flag is used as the broadcast action.
     */
    public void sendCustomBroadcast(String flag, Bundle bundle) {
        Intent intent = new Intent(flag);
        if (bundle != null)
            intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Empty hook that mPayHandler calls on status 6001; subclasses override it to react.
     */
    protected void payCancel() {
    }

    /**
     * Empty hook that mPayHandler calls for any status not handled otherwise.
     */
    protected void payFailed() {
    }

    /**
     * 支付成功回调函数
     */
    protected void paySuccess() {
        // Opens OrderPostResult with "state" set to ORDER_PAYED.
        Bundle re = new Bundle();
        re.putSerializable("state", OrderState.ORDER_PAYED);
        toActivity(OrderPostResult.class, re);
    }

    public void systemSetNetwork() {

        GlobalActivityUtil.alert(this, getString(R.string.network_setting), true, new GlobalActivityUtil.AlertCallback() {
            @Override
            public void do_something() {
                // After confirmation, API levels above 10 open the general settings screen and API
                // 10 and below open the security settings screen; cancelling does nothing.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

                    startActivity(new Intent(Settings.ACTION_SETTINGS));

                } else {

                    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));

                }
            }


            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen with the slide-out animation, and every key event, back included,
        // is still passed on to super.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                finishActivity();

                break;

        }
        return super.onKeyDown(keyCode, event);
    }
}
