/*
 * Shows one store's coupons in a paged list that loads more as the footer is reached, and lets a
 * logged-in user claim a coupon. onCreate reads the store id into a shared query entry and loads
 * the first page; each footer refresh advances the page until a response reports the last page.
 * After each non-empty page, wrapCoupons gets the ids the user already holds, from the server once
 * and then from the mCouponIds cache, and flags every loaded item. A successful claim clears that
 * cache so the flags are fetched again.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.StoreCouponListAdapter;
import com.calvono.shubaobao.domain.SimpleReturnT;
import com.calvono.shubaobao.domain.StoreCoupon;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.StoreCouponState;
import com.calvono.shubaobao.domain.no.StoreCouponsNo;
import com.calvono.shubaobao.domain.no.StoreCouponsResp;
import com.calvono.shubaobao.entry.GetStoreCouponsEntry;
import com.calvono.shubaobao.entry.UserGetStoreCouponEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.NetAccessCode;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.DataDao;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class GetStoreCoupons extends Base {
	/**
	 * Taken from each successful response's page info; while true, footer refreshes show the
	 * no-more text instead of loading.
	 */
	private boolean mIsLastPage;
	private StoreCouponListAdapter mAdapter;
	/**
	 * Query state shared by every page load: store id, type, page number and a busy flag that
	 * stops footer refreshes from starting overlapping loads.
	 */
	private GetStoreCouponsEntry mGetCouponEntry;
	private int mStoreId;
	/**
	 * Comma-separated ids of coupons the user already holds; null or empty means the ids must be
	 * fetched before items can be flagged.
	 */
	private String mCouponIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_get_store_coupon);
		initGlobal();
		initView();
		
		// Only the first page shows a blocking progress dialog; footer-driven pages load without
		// one.
		loadCoupons(true);
	}

	private void initGlobal(){
		// Falls back to store id 0 when the intent carries no store_id extra.
		mStoreId = getIntent().getIntExtra("store_id", 0);
		mGetCouponEntry = new GetStoreCouponsEntry();
		mGetCouponEntry.setStore_id(mStoreId);
		//表示查询全部的优惠券
		mGetCouponEntry.setType(StoreCouponState.COUPONS_ALL.getState());
	}
	
	private void initView(){
		this.setTopTitle(R.string.coupon);
		this.setTopBack(clickListener);
		
		AutoLoadListView couponListView = (AutoLoadListView) findViewById(R.id.coupon_list);
		couponListView.setOnFootListener(new AutoLoadListView.OnFooterListener() {
		    @Override
		    public void onFootRefresh(ListView view) {
		    	if(!mIsLastPage)
		    	addData();
		    	else
		    	couponListView.setFootText(getString(R.string.no_more));
		    }
		});
		
		mAdapter = new StoreCouponListAdapter(this);
		couponListView.setAdapter(mAdapter);
		// One listener serves the top back button and each item's get button, which carries its
		// StoreCoupon as the view tag.
		mAdapter.setClickListener(clickListener);
	}
	
	/**
	 * The busy check keeps one footer pull from advancing the page twice; the page number goes up
	 * before the request so it asks for the next page.
	 */
	private void addData(){
		if(!mGetCouponEntry.isBusy()){
			mGetCouponEntry.addPage();
			loadCoupons(false);
		}
	}
	
	/**
	 * Calls back only when the request returns data; on failure the callback is never called. A
	 * missing stored user is sent as member id 0.
	 */
	private void loadUserGetCouponsId(final Callback callback){
		showProgressDialog(R.string.loading, true, null);
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				UserInfo userInfo = DataDao.getInstance(getApplicationContext()).getUserInfo();
				return NetAccess.getUserGetCouponsId(mStoreId,userInfo == null ? 0 : userInfo.getId());
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				
				if(result.isSuccessReturnData()){
					SimpleReturnT couponReturn = (SimpleReturnT) result.getData();
					callback.call(couponReturn);
				}
			}
		});
	}
	
	private void loadCoupons(boolean showDialog){
		if(showDialog)
			showProgressDialog(R.string.loading, true, null);
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			
			@Override
			protected SBBResult doInBackground(Object... params) {
				// Busy is set when the background work starts and cleared in onPostExecute, so
				// addData skips for the whole request.
				mGetCouponEntry.setBusy(true);
				return NetAccess.loadCoupons(mGetCouponEntry.toBasicNameValueList());
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				mGetCouponEntry.setBusy(false);
				
				if(result.isSuccessReturnData()){
					StoreCouponsResp couponsResp = (StoreCouponsResp) result.getData();
					StoreCouponsNo coupons = couponsResp.getStore_coupons();
					
					if(coupons!=null){
						List<StoreCoupon> couponList = coupons.getStore_coupon();
						// New items are appended before flagging so updateByCouponIds covers every
						// page loaded so far, not just this one.
						mAdapter.addList(couponList);
						
						if(couponList.size()==0)
							showToast(R.string.have_no_coupons_store);
						else
							wrapCoupons();
						
					}else{
						showToast(R.string.have_no_coupons_store);
					}
					
					// A response without page info counts as having more pages.
					if(couponsResp.getPage()!=null && couponsResp.getPage().isIs_last_page())
					{
						mIsLastPage = true;
					}
					else{
						mIsLastPage = false;
					}
				}else{
					// The page asked for did not come, so the next footer refresh asks for it again.
					mGetCouponEntry.setPage_no(mGetCouponEntry.getPage_no() - 1);
					showToast(result.getMessage());
				}
				mGetCouponEntry.setBusy(false);
				hideProgressDialog();
			}
		});
	}
	
	private void wrapCoupons() {
		if(StringUtils.isEmpty(mCouponIds)){
			loadUserGetCouponsId(new Callback() {
				
				@Override
				public void call(Object[] objs) {
					SimpleReturnT couponReturn = (SimpleReturnT) objs[0];
					
					if(couponReturn.getResult()!=null){
						mCouponIds = (String) couponReturn.getResult();
						updateByCouponIds();
					}
				}
			});
		}else{
			updateByCouponIds();
		}
	}
	
	/**
	 * Rewrites the flag of every loaded item, so a coupon that is no longer in the id string goes
	 * back to unclaimed, then redraws the list.
	 */
	private void updateByCouponIds(){
		List<StoreCoupon> list = mAdapter.getList();
		for (StoreCoupon item : list) {
			// whole ids of the comma-separated list, so taking coupon 14 does not mark coupon 4
			if((","+mCouponIds+",").contains(","+item.getId()+",")){
				item.setHaveGet(true);
			}else{
				item.setHaveGet(false);
			}
		}
		mAdapter.update();
	}
	
	/**
	 * The dialog here cannot be cancelled; the claim is built from the stored user's token and id
	 * plus the item's store id and coupon id.
	 */
	private void getCoupon(final StoreCoupon item){
		showProgressDialog(R.string.loading, false, null);
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			
			@Override
			protected SBBResult doInBackground(Object... params) {
				
				UserGetStoreCouponEntry entry = new UserGetStoreCouponEntry();
				UserInfo userInfo = DataDao.getInstance(getApplicationContext()).getUserInfo();
				entry.setToken(userInfo.getToken());
				entry.setStore_id(item.getStore_id());
				entry.setMember_id(userInfo.getId());
				entry.setPmt_id(item.getId());
				
				return NetAccess.getStoreCoupon(entry.toBasicNameValueList());
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				
				if(result.isSuccess()){
					mCouponIds = null;//清空已领取券集，重新从接口获取
					wrapCoupons();
					showToast(R.string.get_coupon_success);
				}else if(NetAccessCode.ACCEPTED.getCode() == result.getCode()){
					showToast(R.string.you_have_accepted);
				}else{
					showToast(R.string.get_failed);
				}
				hideProgressDialog();
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id_ = v.getId();
			switch (id_) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.store_coupon_item_get:
				// Only a logged-in user reaches the claim request.
				if(checkLogin()){
					StoreCoupon item = (StoreCoupon) v.getTag();
					getCoupon(item);
				}
				break;
			default:
				break;
			}
		}
	};
	
}
