/*
 * Hosts the app's pages as tabs, one per Container value, with three bottom layouts (first, cart,
 * mine) working as the tab switches. onCreate registers the update and cart observers, builds the
 * tabs, listens for ACTIVITY_JUMP broadcasts and selects INDEX. Every tab change goes through
 * toActivityView, which switches the TabHost by container name and highlights the matching bottom
 * layout. While the LOGIN preference is false, the cart and mine buttons open Login instead. A
 * target tab can also arrive as the "container" extra of the launch or new intent, or as the
 * "name" extra of a broadcast.
 */
package com.calvono.shubaobao.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dortetor.mainsupport.core.utils.GlobalActivityUtil;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.observer.ObserverBase;
import com.calvono.shubaobao.system.Container;
import com.calvono.shubaobao.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Main extends TabActivity {
    /**
     * 跳转设置密钥
     */
    public static final String CONTAINER_KEY = "container";

    private View layoutFirst;
    private View layoutCart;
    private View layoutMine;

    /**
     * Set by onNewIntent so that the next onResume does not re-read getIntent(). getIntent() still
     * returns the original intent, and reading it would switch back to the original intent's tab.
     */
    private boolean mIsNewIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initGlobal();
        // initViews must run before initTab, because selecting the first tab highlights the
        // layouts that initViews looks up.
        initViews();
        initTab();
        // Only senders holding the app's signature-level permission, that is this app, reach it.
        registerReceiver(jumpReceiver, new IntentFilter(Constants.Action.ACTIVITY_JUMP),
                "com.calvono.shubaobao.permission.ACTIVITY_JUMP", null);
        initUmeng();
        setIndex();
    }

    private void initGlobal() {
        Global.getUpdateObserver().addObserver(mUpdateObserver);
        Global.getCartChangeObserver().addObserver(mCartChangeObserver);

        checkUpdate();
    }

    /**
     * When the check reports an update, the hasUpdate preference is set and the update observers
     * are told, which includes mUpdateObserver showing the red point. Otherwise the flag is
     * cleared.
     */
    private void checkUpdate() {
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int i, UpdateResponse updateResponse) {
                if (updateResponse != null && updateResponse.hasUpdate) {
                    Global.setSpBoolean(Constants.Sp.hasUpdate, true);
                    Global.getUpdateObserver().updateAll();
                } else {
                    Global.setSpBoolean(Constants.Sp.hasUpdate, false);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content = data.getStringExtra("content");
        System.out.println(content);
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (mIsNewIntent) {
            mIsNewIntent = false;
        } else {
            // Only the first resume, or a resume after a plain return, reads the starting intent's
            // target tab.
            getPos(getIntent());
        }
    }

    private void getPos(Intent intent) {
        // A missing or null container extra leaves the current tab as it is.
        Container container = (Container) intent
                .getSerializableExtra(CONTAINER_KEY);
        if (container != null) {
            toActivityView(container);
        }
    }

    private TabHost tabHost;

    private void initTab() {

        tabHost = getTabHost();
        Intent intent;
        // Each tab's tag is the container's name, and toActivityView switches by that tag.
        // Containers flagged isNeedLife get CLEAR_TOP added to their intent.
        for (Container container : Container.values()) {
            intent = container.getIntent().setClass(this,
                    container.getActivity());
            if (container.isNeedLife()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            tabHost.addTab(tabHost.newTabSpec(container.getName())
                    .setIndicator("").setContent(intent));
        }
        setCurrentTabByTag(Container.INDEX);
    }

    private void initUmeng() {
        MobclickAgent.updateOnlineConfig(this);
        UmengUpdateAgent.update(this);
        // With auto popup on, the update agent shows its own prompt.
        UmengUpdateAgent.setUpdateAutoPopup(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getPos(intent);
        mIsNewIntent = true;
    }

    private void setCurrentTabByTag(Container contanier) {
        toActivityView(contanier);
    }

    /**
     * All three layouts are cleared first, so exactly one stays highlighted for INDEX, CART or
     * USER_MAIN. Any other container leaves none highlighted.
     */
    private void toActivityView(Container container) {
        tabHost.setCurrentTabByTag(container.getName());
        ViewUtil.viewHighlighted(layoutFirst, false, false);
        ViewUtil.viewHighlighted(layoutCart, false, false);
        ViewUtil.viewHighlighted(layoutMine, false, false);
        switch (container) {
            case INDEX:
                ViewUtil.viewHighlighted(layoutFirst, false, true);
                break;
            case CART:
                ViewUtil.viewHighlighted(layoutCart, false, true);
                break;
            case USER_MAIN:
                ViewUtil.viewHighlighted(layoutMine, false, true);
                break;

            default:
                break;
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectBotton(v);
        }
    };

    private void initViews() {
        layoutFirst = findViewById(R.id.linearlayout1);
        layoutCart = findViewById(R.id.linearlayout2);
        layoutMine = findViewById(R.id.linearlayout4);

        layoutFirst.setOnClickListener(listener);
        layoutCart.setOnClickListener(listener);
        layoutCart.setOnClickListener(listener);
        layoutMine.setOnClickListener(listener);

        // At start the cart badge is filled in only for a logged-in user. Later changes come
        // through mCartChangeObserver.
        boolean isLogin = Global.getSpBoolean(Constants.UserInfo.LOGIN, false);
        if (isLogin) {
            // 查询购物车
            updateCartCount();
        }
    }

    /**
     * 更新购物车数量
     */
    private void updateCartCount() {
        // Reads the count cached in preferences. For example, 3 shows the badge with the text "3",
        // while 0 or less hides it.
        int count = Global.getSpInteger(Constants.Sp.CART_NUM, 0);
        TextView countText = (TextView) findViewById(R.id.product_detail_cart_num);
        if (count > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(count + "");
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    private void setIndex() {
        setCurrentTabByTag(Container.INDEX);
    }

    /**
     * The first layout always returns to INDEX. Cart and mine require the LOGIN preference;
     * without it Login slides in and the current tab does not change.
     */
    private void selectBotton(View v) {
        switch (v.getId()) {
            case R.id.linearlayout1:
                setIndex();
                break;
            case R.id.linearlayout2:// 购物车
            {
                boolean isLogin = Global.getSpBoolean(Constants.UserInfo.LOGIN, false);
                if (!isLogin) {
                    Intent intent = new Intent(this, Login.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.side_in, R.anim.stay);
                } else {
                    toActivityView(Container.CART);
                }
                break;
            }
            case R.id.linearlayout4: {
                boolean isLogin = Global.getSpBoolean(Constants.UserInfo.LOGIN, false);
                if (!isLogin) {
                    Intent intent = new Intent(this, Login.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.side_in, R.anim.stay);
                } else {
                    toActivityView(Container.USER_MAIN);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Clears the highlight on all three bottom layouts and then highlights only v.
     */
    private void highlighted(View v) {
        ViewUtil.viewHighlighted(layoutFirst, false, false);
        ViewUtil.viewHighlighted(layoutCart, false, false);
        ViewUtil.viewHighlighted(layoutMine, false, false);
        ViewUtil.viewHighlighted(v, false, true);
    }

    private BroadcastReceiver jumpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcastInfo(intent);
        }
    };

    private void handleBroadcastInfo(Intent intent) {

        // A broadcast without a Container under "name" is ignored.
        Container container = (Container) intent.getSerializableExtra("name");
        if (container == null)
            return;
        // Copies every extra of the broadcast into the Intent that the container returns before
        // switching to its tab.
        container.getIntent().putExtras(intent.getExtras());
        setCurrentTabByTag(container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiverOnFinish();

    }

    /**
     * Nulling the field makes a second call skip unregistering. Any exception from
     * unregisterReceiver is swallowed.
     */
    private void receiverOnFinish() {
        try {
            if (jumpReceiver != null) {
                unregisterReceiver(jumpReceiver);
                jumpReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    // 返回键先交给当前页面处理，未处理时提示退出应用
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|"
                + event.getAction());
        // Only the down event of BACK is taken over. Returning true keeps TabActivity from
        // handling it, and all other events go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Activity currentActivity = getLocalActivityManager()
                            .getCurrentActivity();
                    // The exit prompt appears only when the current tab's activity reports the key
                    // as unhandled.
                    if (!currentActivity.dispatchKeyEvent(event)) {
                        CommonUtils.outAppAlert(this);
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private UmengUpdateListener updateListener = new UmengUpdateListener() {

        @Override
        public void onUpdateReturned(int updateStatus, final UpdateResponse response) {
            switch (updateStatus) {
                // Status 0 with hasUpdate shows a dialog holding the update log. Confirming
                // downloads the APK from response.path, and cancelling finishes Main.
                case 0: // has update
                    if (response.hasUpdate) {// 有更新则弹出提示更新
                        GlobalActivityUtil
                                .alert(Main.this,
                                        getString(R.string.app_name),
                                        getString(R.string.found_update_tips)
                                                + "\n\n" + response.updateLog,
                                        false, R.string.sure, R.string.cancel,
                                        new GlobalActivityUtil.AlertCallback() {

                                            @Override
                                            public void do_something() {
                                                GlobalActivityUtil
                                                        .downLoadNextVersionAPK(
                                                                response.path,
                                                                Main.this);
                                            }

                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }

                                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Notified through the global update observer after checkUpdate finds an update. It shows the
     * red point.
     */
    private ObserverBase mUpdateObserver = new ObserverBase() {

        @Override
        public void update(Object... arg0) {
            findViewById(R.id.red_point).setVisibility(View.VISIBLE);
        }
    };
    /**
     * Notified when the cart changes, and rebuilds the badge from the cached CART_NUM.
     */
    private ObserverBase mCartChangeObserver = new ObserverBase() {

        @Override
        public void update(Object... arg0) {
            updateCartCount();
        }
    };
}
