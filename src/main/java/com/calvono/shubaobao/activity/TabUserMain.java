/*
 * Shows the signed-in user's profile page and routes its entries to settings, profile editing,
 * orders, favourites, the bound store, addresses and coupons. The profile fields are filled from
 * the locally stored user by `updateUserInfo`. If no stored user exists or the login flag is
 * false, `updateUserInfo` closes the page. On every resume, `relogin` re-authenticates the stored
 * user in the background. On success it saves the returned user and refreshes the fields, and on
 * failure it leaves them unchanged.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.BindStoreInfo;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

public class TabUserMain extends Base {
    /**
     * Kept in step with the local store: `initGlobal`, `relogin` and `updateUserInfo` all
     * overwrite it.
     */
    private UserInfo mUserInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
        initGlobal();
        initView();
    }

    private void initGlobal() {
        mUserInfo = DataDao.getInstance(this).getUserInfo();
    }

    /**
     * Unlike the home tab, the order entry here opens `MyOrders` without checking the login flag;
     * this page is only kept open while that flag is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	int viewId = v.getId();
            switch (viewId){
                case R.id.top_right:
                    //跳转设置;
                    toActivity(AppSetting.class,null);
                    break;
                case R.id.user_main_edit://用户信息编辑;
                	toActivity(UserInfoEdit.class, null);
                	break;
                case R.id.user_main_my_order: //我的订单；
                	
                	toActivity(MyOrders.class, null);
                	
                	break;
                case R.id.user_main_collection: //我的收藏；
                	Bundle bundle = new Bundle();
                    // The collection list opens with type `ITEM`.
                    bundle.putSerializable("type",CollectType.ITEM);
                    toActivity(MyCollection.class,bundle);
                	break;
                case R.id.user_main_store: //绑定门店；
                	toBindStore();
                	break;
                case R.id.user_main_address: //地址管理；
                	toActivity(AddressManage.class, null);
                	break;
                case R.id.user_main_my_coupon://我的优惠券
                	toActivity(MyCouponsMoney.class, null);
                	break;
                case R.id.user_main_my_coupon_y://我的优惠券y
                	toActivity(MyCoupon.class, null);
                	break;
                
            }
        }
    };

    @Override
    protected void onResume() {
        // Re-logging in on every resume refreshes the profile after edits made on other screens.
        super.onResume();
        //重新登录;
        relogin();
    }

    //重新登录;
    private void relogin(){
        startTask(new AsyncTask<Object,Object,SBBResult>(){

            @Override
            protected SBBResult doInBackground(Object... params) {
                // The stored user is read on the background thread just before the relogin
                // request.
                UserInfo userInfo = DataDao.getInstance(Global.getContext()).getUserInfo();
                return CommonUtils.relogin(userInfo);
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                // A failed relogin is ignored, and the fields keep what was shown last.
                if(sbbResult.isSuccessReturnData()){
                    UserInfo userInfo = (UserInfo) sbbResult.getData();
                    mUserInfo = userInfo;
                    CommonUtils.saveLoginInfo(Global.getContext(),userInfo);
                    // `updateUserInfo` re-reads the stored user and the login flag instead of
                    // using `userInfo` directly, so the stored state decides what is shown.
                    updateUserInfo();
                }
            }
        });
    }

    //首次进入页面;
    private void initView(){
        setTopTitle(R.string.mine);
        setTopRightRes(R.drawable.setting);
        setTopRight(clickListener);
        findViewById(R.id.user_main_edit).setOnClickListener(clickListener);//个人中心;
        findViewById(R.id.user_main_address).setOnClickListener(clickListener);//地址管理;
        findViewById(R.id.user_main_collection).setOnClickListener(clickListener);//我的收藏;
        findViewById(R.id.user_main_store).setOnClickListener(clickListener);//绑定门店;
        findViewById(R.id.user_main_my_order).setOnClickListener(clickListener);//我的订单;
        findViewById(R.id.user_main_my_coupon).setOnClickListener(clickListener);//我的优惠券
        findViewById(R.id.user_main_my_coupon_y).setOnClickListener(clickListener);//我的优惠券
        findViewById(R.id.user_main_my_invite).setVisibility(View.GONE);//我的邀请
        // The red dot is shown only when the `hasUpdate` preference is true; this class never
        // hides it again.
        if(Global.getSpBoolean(Constants.Sp.hasUpdate, false))
        	findViewById(R.id.red_point).setVisibility(View.VISIBLE);
        updateUserInfo();
    }

    private void updateUserInfo(){
        mUserInfo = DataDao.getInstance(this).getUserInfo();
        // Both a stored user and a true login flag are required to show the profile.
        boolean isLogin = Global.getSpBoolean(Constants.UserInfo.LOGIN,false);
        if(mUserInfo!=null && isLogin){
            if(!StringUtils.isEmpty(mUserInfo.getAvatar())){
                getPicasso().load(mUserInfo.getAvatar())
                .placeholder(R.drawable.default_medium)
                .into((ImageView) findViewById(R.id.user_main_avatar));
            }
            ((TextView) findViewById(R.id.user_main_nick_name)).setText(mUserInfo.getNickname());
            ((TextView) findViewById(R.id.user_main_level)).setText("LV" + mUserInfo.getLevel());
            // With no `lama` object the type label keeps its layout text. A sex value of 0 selects
            // the `babi` string, and any other value selects `lama`.
            if(mUserInfo.getLama()!=null) {
                ((TextView) findViewById(R.id.user_main_type)).setText(
                 mUserInfo.getLama().getSex()==0?getString(R.string.babi):getString(R.string.lama)
                );
            }
            ((TextView) findViewById(R.id.user_main_integral)).setText(String.valueOf(mUserInfo.getCredit()));
        }else{
            // Without both a stored user and the login flag, the page closes itself; this also
            // applies when `relogin` succeeds but the stored state says logged out.
            finishActivity();
        }
    }
    private void toBindStore(){
    	// This class does not override `hideLoadingDialog`, so the dialog closes as soon as the
    	// bound-store callback runs. A missing store and a failed request both give the "no bound
    	// store" toast.
    	showLoadingDialog();
		CommonNetAccess.loadBindStore(new com.dortetor.mainsupport.core.Callback() {
			@Override
			public void call(Object[] values) {
				SBBResult result = (SBBResult) values[0];
				if (result.isSuccessReturnData()) // valid
				{
					BindStoreInfo mBindStoreInfo = (BindStoreInfo) result.getData();
					if(mBindStoreInfo.getStore()!=null){
						Bundle bundle = new Bundle();
						bundle.putInt("store_id", mBindStoreInfo.getStore().getId());
						toActivity(StoreMain.class, bundle);
					}else{
						showToast(R.string.have_no_bind_store);
					}
				} else { // invalid
					showToast(R.string.have_no_bind_store);
				}
				hideLoadingDialog();
			}
		});
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super keeps every key event from this activity's views
        // and key callbacks, and reports each event as unhandled.
        return false;
    }
}
