/*
 * Shows one store's home screen. It reads the store id and a scan flag from the intent, then shows
 * a loading dialog and requests the store details and the classify grid. When the store details
 * arrive, it fills the header and requests the online activities, the product and member counts,
 * and, for a logged-in user, the store binding state. Three flags must all be set before the
 * dialog hides. One list view switches between an online adapter and a paged offline adapter.
 * Offline paging shares a request entry that holds the page number and a busy flag. Binding can
 * start from a scan or a tap. A successful login or unbind result reloads everything.
 */
package com.calvono.shubaobao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.StoreActivityAdapter;
import com.calvono.shubaobao.adapter.StoreClassifyAdapter;
import com.calvono.shubaobao.adapter.StoreOfflineActivityAdapter;
import com.calvono.shubaobao.domain.BindStoreInfo;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.StoreActivity;
import com.calvono.shubaobao.domain.StoreCountInfo;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.StoreOfflineActivity;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.no.StoreOfflineActivityNo;
import com.calvono.shubaobao.domain.no.StoreOfflineActivityResp;
import com.calvono.shubaobao.entry.GetOfflineActivityEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.system.Container;
import com.calvono.shubaobao.utils.CommonUtils;
import com.calvono.shubaobao.utils.DataDao;

import java.util.ArrayList;
import java.util.List;

public class StoreMain extends Base {

	/**
	 * Comes from the "store_id" extra, or 0 when it is absent. Only the first store info request
	 * uses it; every later request uses the id of the loaded store.
	 */
	private int mStoreId;
	/**
	 * When true, loading waits on checkLogin. A bind-state result can also start binding or
	 * unbinding without the user tapping the bind button.
	 */
	private boolean mFromScan;
	public static final String KEY_FROM_SCAN = "fromScan";
	private AutoLoadListView activityListView;
	private StoreActivityAdapter mActivityAdapter;
	private GridView mClassifyGrid;
	private StoreClassifyAdapter mClassifyAdapter;
	private ImageView mIndicator;
	/**
	 * Number of activity tabs. The indicator is screenWidth/2 wide, and the offline tab shifts it
	 * by the same amount; on a 1080 px screen it is 540 px wide and moves 540 px.
	 */
	private int mIndicatorCount = 2;
	/**
	 * The three load flags below are only ever set to true. Once all three are set, any later
	 * hideLoadingDialogCheck hides the dialog at once.
	 */
	private boolean activityLoad;
	private boolean storeInfoLoaded;
	private View layoutFirst;
	private View layoutCart;
	private View layoutMine;
	private StoreOfflineActivityAdapter mOfflineActivityAdapter;
	private boolean mClassifyLoaded;
	/**
	 * Set from the page info of each offline response. The footer asks for another page only while
	 * this is false.
	 */
	private boolean mIsLastPage;
	/**
	 * Holds the store id, page number and busy flag for offline requests. The offline tab and
	 * footer paging share it.
	 */
	private GetOfflineActivityEntry mOfflineEntry;

	public static final String KEY_UUID = "uuid";
	public static final int REQUEST_LOGIN_CODE = 104;
	public static final int REQUEST_CODE_UNBIND = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_main);
		setTopBack(clickListener);
		initGlobal();
		initView();
		// When opened from a scan and checkLogin returns false, nothing is loaded here.
		if (mFromScan) {
			if (checkLogin()) {
				loadData();
			}
		} else {
			loadData();
		}
	}

	/**
	 * Stays null until store info loads successfully, which is why every tap handler checks it
	 * first.
	 */
	private StoreInfo mStoreExtra;

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		setTopRight(clickListener);
		setTopRightRes(R.drawable.setting_more);
		mClassifyGrid = (GridView) findViewById(R.id.store_classify);
		findViewById(R.id.top_search).setOnClickListener(clickListener);
		mClassifyGrid.setFocusable(false);
		mClassifyAdapter = new StoreClassifyAdapter(this);
		mClassifyGrid.setAdapter(mClassifyAdapter);
		mClassifyGrid.setOnItemClickListener(mItemClickListener);

		// The online and offline adapters take turns on this one list view; the list starts on the
		// online adapter.
		activityListView = (AutoLoadListView) findViewById(R.id.store_main_activity_list);
		activityListView
				.setOnFootListener(new AutoLoadListView.OnFooterListener() {

					@Override
					public void onFootRefresh(ListView view) {
						// Only the offline list pages, once its first page shows there.
						if (!mIsLastPage && mOfflineActivityAdapter.getCount() > 0) {
							addOfflineActivity();
						}
					}
				});
        mActivityAdapter = new StoreActivityAdapter(this, getPicasso());
		mOfflineActivityAdapter = new StoreOfflineActivityAdapter(this,
				getPicasso());
		activityListView.setAdapter(mActivityAdapter);

		findViewById(R.id.store_main_bind).setOnClickListener(clickListener);
		findViewById(R.id.store_coupon_layout).setOnClickListener(
				clickListener);
		initBottom();
		findViewById(R.id.store_main_activity_online).setOnClickListener(
				clickListener);
		findViewById(R.id.store_main_activity_offline).setOnClickListener(
				clickListener);
		initTabs();
	}

	private void initTabs() {
		mIndicator = (ImageView)findViewById(R.id.indicator);
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		if(mIndicator.getLayoutParams() != null) {
		   height = mIndicator.getLayoutParams().height;
		}
		// Gives the indicator one tab's width and keeps its layout height when one is set,
		// otherwise wrap_content.
		ViewUtil.resizeView(mIndicator,screenWidth/mIndicatorCount,height);
	}

	/**
	 * The count layouts get their click listener only here, so tapping them does nothing before
	 * the counts arrive.
	 */
	private void updateCountInfo(StoreCountInfo countInfo) {
	    ((TextView)findViewById(R.id.store_main_product_number)).setText(String.valueOf(countInfo.getTotal_listed_items()));
		((TextView)findViewById(R.id.store_main_member_number)).setText(String.valueOf(countInfo.getTotal_members()));
		findViewById(R.id.store_main_product_number_layout).setOnClickListener(clickListener);
		findViewById(R.id.store_main_member_number_layout).setOnClickListener(clickListener);
	}

	private void resetView() {

	}

	private void initGlobal() {
		mStoreId = getIntent().getIntExtra("store_id", 0);
		mFromScan = getIntent().getBooleanExtra(KEY_FROM_SCAN, false);
		mOfflineEntry = new GetOfflineActivityEntry();
	}

	private void changeBindStatus(boolean bind) {
		if (bind) {
			findViewById(R.id.store_main_bind).setSelected(true);
			((TextView)findViewById(R.id.store_main_bind_text)).setText(R.string.store_binded);
		} else {
			findViewById(R.id.store_main_bind).setSelected(false);
			((TextView)findViewById(R.id.store_main_bind_text)).setText(R.string.bind);
		}
	}

	/**
	 * Runs only after mStoreExtra is set. The bind check passes needBind false, so it only shows
	 * the state unless the screen came from a scan.
	 */
	private void updateByStore() {
		updateStoreInfo(mStoreExtra);
		loadStoreActivity(mStoreExtra.getId());
		loadDataCount();
		if(Global.getSpBoolean(Constants.UserInfo.LOGIN, false)) {
			loadBindInfo(false);
		}
	}

	/**
	 * Only store info and classifies start here. A successful store info response chains the
	 * activity, count and bind requests.
	 */
	private void loadData() {
		showLoadingDialog();
		loadStoreInfo(mStoreId);
		loadStoreClassify();
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.top_back: {
				finishActivity();
			}
				break;
			case R.id.top_search: {
				if (mStoreExtra != null) {
					toStoreProductGrid(0,String.valueOf(mStoreExtra.getId()), mStoreExtra, true);
				}
			}
				break;
			case R.id.top_right: {
				if (mStoreExtra != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("store", mStoreExtra);
					toActivity(StoreMainDetail.class, bundle);
				}
			}
				break;
			case R.id.store_main_product_number_layout: {
				if (mStoreExtra != null) {
					toStoreProductGrid(0,String.valueOf(mStoreExtra.getId()),mStoreExtra, false);
				}
			}
				break;
			case R.id.store_main_bind: {
				if (Global.getSpBoolean(Constants.UserInfo.LOGIN, false)) {
					// binding needs the store, so like the taps above it waits for it to load
					if (mStoreExtra != null)
						loadBindInfo(true);
				} else {
					toActivityForResult(Login.class, null,
							REQUEST_LOGIN_CODE);
				}
			}
				break;
			case R.id.store_coupon_layout: {
				if (mStoreExtra != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("store_id", mStoreExtra.getId());
					toActivity(GetStoreCoupons.class, bundle);
				}
			}
				break;
			case R.id.store_main_activity_online: {
				if (mStoreExtra != null) {
					// Clears both adapters, since the list may be showing either one, and moves
					// the indicator back under the first tab.
					clearActivityList();
					ViewUtil.setViewMargin(mIndicator, 0, 0,0 ,0);
					loadStoreActivity(mStoreExtra.getId());
				}
			}
				break;
			case R.id.store_main_activity_offline: {
				if (mStoreExtra != null) {
					clearActivityList();
					// move the tab indicator under the second tab
					ViewUtil.setViewMargin(mIndicator, screenWidth/mIndicatorCount, 0,0 ,0);
					// Resetting to page 1 makes updateByOfflineActivity replace rows instead of
					// appending them.
					mOfflineEntry.setPage_no(1);
					loadOfflineActivity(mStoreExtra.getId());
				}
			}
				
				break;

			}

		}
	};
	
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectBotton(v);
		}
	};

	  /**
	   * The badge shows only for a positive count; 0 or less hides it.
	   */
	  private void updateCartCount(){
	        int cartNum = Global.getSpInteger(Constants.Sp.CART_NUM,0);
	        TextView cartNumTxt = (TextView) findViewById(R.id.product_detail_cart_num);
	        if(cartNum > 0){
	            cartNumTxt.setVisibility(View.VISIBLE);
	            cartNumTxt.setText(String.valueOf(cartNum));
	        }else{
	        	cartNumTxt.setVisibility(View.GONE);
	        }
	    }

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.store_classify: {
				if (mStoreExtra != null) {
					IndexThemeClassify classify = (IndexThemeClassify) mClassifyAdapter
							.getItem(position);
					toStoreProductGrid(classify.getId(),String.valueOf(mStoreExtra.getId()), mStoreExtra, false);
				}
			}
				break;
			}
		}
	};

	// Hide the loading dialog only once store info, classifies and activities have all loaded
	protected void hideLoadingDialogCheck() {
		if (activityLoad && storeInfoLoaded && mClassifyLoaded) {
			super.hideLoadingDialog();
		}
	}

	/**
	 * The busy check keeps the page number from being bumped again while an offline request is
	 * still marked running.
	 */
	private void addOfflineActivity() {
		if(!mOfflineEntry.isBusy()) {
			mOfflineEntry.addPage();
		    loadOfflineActivity(mStoreExtra.getId());
		}
	}

	/**
	 * In the background it reads the stored user's token and asks for the bind state. On an
	 * unauthorized reply it logs in again, saves the fresh login and retries once with the new
	 * token. needBind is true only when the user tapped the bind button.
	 */
	private void loadBindInfo(final boolean needBind) {
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				UserInfo info = DataDao.getInstance(Global.getContext()).getUserInfo();
				SBBResult result = NetAccess.getIsBindStore(info.getToken());
				if(result.isUnauthorized()) {
					SBBResult loginResult = CommonUtils.relogin(info);
					if(loginResult.isSuccessReturnData()) {
						UserInfo freshInfo = (UserInfo) loginResult.getData();
						CommonUtils.saveLoginInfo(Global.getContext(),freshInfo);
						result = NetAccess.getIsBindStore(freshInfo.getToken());
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if(result.isSuccess()) {
					BindStoreInfo info = (BindStoreInfo) result.getData();
					// No store is bound yet, so binding happens only after a scan or a tap.
					if(info.getStore() == null) {
						if(mFromScan || needBind) {
						    bindStore();
						}
					} else {
						// Already bound to this store: the button is marked bound, and the method
						// returns before the dialog check below.
						if(mStoreExtra.getId().equals(info.getStore().getId())) {
							changeBindStatus(true);
							return;
						} else {
							// Bound to a different store: the unbind screen gets both stores. A
							// RESULT_OK from it reloads this screen through onActivityResult.
							if(mFromScan || needBind) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("oldStore", info);
								bundle.putSerializable("newStore",mStoreExtra);
								toActivityForResult(UnbindStore.class, bundle, REQUEST_CODE_UNBIND);
							}
						}
					}
				} else {
					showToast(R.string.get_bind_store_error);
				}
				hideLoadingDialogCheck();
			}
		});

	}

	/**
	 * Binds by the store's uuid. The button switches to bound only on a successful result; failure
	 * just shows a toast.
	 */
	private void bindStore() {
		CommonNetAccess.bindStore(mStoreExtra.getUuid(), new Callback() {

			@Override
			public void call(Object[] object) {
				SBBResult result = (SBBResult) object[0];
				if(result.isSuccess()) {
					showToast(R.string.bind_store_success);
					changeBindStatus(true);
				} else {
					showToast(R.string.bind_store_failed);
				}
			}
		});
	}

	/**
	 * Sends a null token when no user info is stored, and uses the same relogin-and-retry step as
	 * the bind check. On failure the counts stay as they were, and no load flag depends on this
	 * request.
	 */
	private void loadDataCount() {
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				UserInfo info = DataDao.getInstance(Global.getContext()).getUserInfo();
				SBBResult result = NetAccess.getStoreCount(info == null ? null : info.getToken(),mStoreExtra.getId());
				if(result.isUnauthorized()) {
					SBBResult loginResult = CommonUtils.relogin(info);
					if(loginResult.isSuccessReturnData()) {
						UserInfo freshInfo = (UserInfo) loginResult.getData();
						CommonUtils.saveLoginInfo(Global.getContext(),freshInfo);
						result = NetAccess.getStoreCount(freshInfo.getToken(),mStoreExtra.getId());
					}
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if(result.isSuccessReturnData()) {
					StoreCountInfo info = (StoreCountInfo)result.getData();
					updateCountInfo(info);
				}
			}
		});
	}
	
	/**
	 * On success it decorates the list, fills the grid, saves each classify through DataDao and
	 * refits the grid height. On failure it shows the message. Either way the classify flag is set
	 * so the dialog can close.
	 */
	private void loadStoreClassify() {
		CommonNetAccess.getClassify(new Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public void call(Object[] object) {
				SBBResult result = (SBBResult)object[0];
				if(result.isSuccess()) {
					List<IndexThemeClassify> list = (List<IndexThemeClassify>)result.getData();
					wrapClassifyList(list);
					mClassifyAdapter.setList(list);
					for(IndexThemeClassify classify : list) {
					    DataDao.getInstance(StoreMain.this).insert(classify);
					}
					ViewUtil.fixGridViewHeight(mClassifyGrid, 2.0F, 1);
				} else {
					showToast(result.getMessage());
				}
				mClassifyLoaded = true;
				hideLoadingDialogCheck();
			}
		});
	}

	/**
	 * Icons and descriptions are assigned by position, not by classify id. The first eight items
	 * get the matching entries of the two arrays; for example, the third item (i = 2) gets
	 * icon_store_nk and description_nk. Every item from the ninth on gets default_small and the na
	 * string.
	 */
	private void wrapClassifyList(List<IndexThemeClassify> list) {
		int[] imgReses = {
				R.drawable.icon_store_nf,
				R.drawable.icon_store_fs,
				R.drawable.icon_store_nk,
				R.drawable.icon_store_xh,
				R.drawable.icon_store_tz,
				R.drawable.icon_store_toy,
				R.drawable.icon_store_tc,
				R.drawable.icon_store_yc
		};
		int[] descriptions = {
				R.string.description_nf,
				R.string.description_fs,
				R.string.description_nk,
				R.string.description_xh,
				R.string.description_tz,
				R.string.description_toy,
				R.string.description_tc,
				R.string.description_yc
		};
		int i = 0;
		for(IndexThemeClassify item : list) {
			if(i < 8) {
				item.setDescription(getString(descriptions[i]));
				item.setImageResId(imgReses[i]);
			} else {
				item.setImageResId(R.drawable.default_small);
				item.setDescription(getString(R.string.na));
			}
			i++;
		}
	}

	/**
	 * Sets the activity flag whether or not the request succeeds, so a failed activity list does
	 * not keep the dialog open.
	 */
	private void loadStoreActivity(final int storeId) {
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.getStoreActivity(storeId);
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccessReturnData()) {
					@SuppressWarnings("unchecked")
					ArrayList<StoreActivity> list = (ArrayList<StoreActivity>) result
							.getData();
					updateStoreActivity(list);
				}
				activityLoad = true;
				hideLoadingDialogCheck();
			}
		});
	}

	private void loadOfflineActivity(final int storeId) {
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				// The store id and the busy flag are written on the background thread just before
				// the request is built from the entry.
				mOfflineEntry.setStore_id(storeId);
				mOfflineEntry.setBusy(true);
				return NetAccess.getStoreOfflineActivity(mOfflineEntry.toBasicNameValueList());
			}
			
			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if(result.isSuccessReturnData()) {
					StoreOfflineActivityResp resp = (StoreOfflineActivityResp)result.getData();
					StoreOfflineActivityNo activity = resp.getActivitys();
					// A response without an activity block leaves the rows as they are but still
					// updates the last-page state.
					if(activity != null) {
						List<StoreOfflineActivity> list = activity.getActivity();
						updateByOfflineActivity(list);
					}
					// A missing page object counts as not the last page, so the footer may keep
					// asking; for example, page 3 with is_last_page true stops paging.
					if(resp.getPage() != null && resp.getPage().isIs_last_page()) {
						mIsLastPage = true;
					} else {
						mIsLastPage = false;
					}
				} else {
					// The page asked for did not come, so the next footer refresh asks for it again.
					mOfflineEntry.setPage_no(mOfflineEntry.getPage_no() - 1);
					showToast(result.getMessage());
				}
				// Cleared after success or failure, so the footer can start the next request.
				mOfflineEntry.setBusy(false);
			}
		});
	}
	
	/**
	 * Starts the store detail request; its success is the only path that loads activities, counts
	 * and bind state.
	 */
	private void loadStoreInfo(final int storeId) {
		startTask(new AsyncTask<Object, Object, SBBResult>() {

			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.getStoreInfo(storeId);
			}

			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				if (result.isSuccessReturnData()) {
					mStoreExtra = (StoreInfo) result.getData();
					updateByStore();
				}  else {
					showToast(result.getMessage());
					// without a store no activity list is asked for
					activityLoad = true;
				}
				storeInfoLoaded = true;
				hideLoadingDialogCheck();
			}
		});
	}

	/**
	 * Each image loads only when its URL is non-empty; otherwise the image views keep whatever the
	 * layout gives them.
	 */
	private void updateStoreInfo(StoreInfo storeItem) {
		((TextView)findViewById(R.id.store_name)).setText(storeItem.getName());
		if (!StringUtils.isEmpty(storeItem.getImage())) {
			getPicasso().load(storeItem.getImage()).placeholder(
							R.drawable.default_medium)
					.into((ImageView)findViewById(R.id.store_main_image));
		}
		if (!StringUtils.isEmpty(storeItem.getBanner())) {
			getPicasso().load(storeItem.getBanner()).placeholder(
					R.drawable.shop_bg).into((ImageView)findViewById(R.id.store_main_bg));
		}
	}

	private void clearActivityList() {
		mOfflineActivityAdapter.clear();
		mActivityAdapter.clear();
	}
	
	/**
	 * Each call re-attaches the offline click listener and adapter, because the online tab may
	 * have replaced both.
	 */
	private void updateByOfflineActivity(
			List<StoreOfflineActivity> list) {
		activityListView
		.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				StoreOfflineActivity item = (StoreOfflineActivity)mOfflineActivityAdapter.getItem(position);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("activity", item);
				bundle.putSerializable("store",mStoreExtra);
				toActivity(
						StoreOfflineActivityDetail.class, bundle);
			}
		});
		activityListView.setAdapter(mOfflineActivityAdapter);
		// a later page follows the rows shown, the first replaces them
		if (mOfflineEntry.getPage_no() > 1)
			mOfflineActivityAdapter.addList(list);
		else
			mOfflineActivityAdapter.setList(list);
        // The height is fixed after the rows change so that it reflects them.
        ViewUtil.fixListViewHeight((ListView)findViewById(R.id.store_main_activity_list));
	}
	
	/**
	 * An empty list hides the whole activity section. setList replaces the rows, so online
	 * activities are never paged.
	 */
	private void updateStoreActivity(
			ArrayList<StoreActivity> list) {
		activityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StoreActivity item = (StoreActivity) mActivityAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("activity", item);
				bundle.putSerializable("store", mStoreExtra);
				toActivity(ActivityProductGrid.class, bundle);
			}
		});
		if(list.size() > 0 ) {
			findViewById(R.id.store_main_activity_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.store_main_activity_layout).setVisibility(View.GONE);
		}
		activityListView.setAdapter(mActivityAdapter);
		mActivityAdapter.setList(list);
		ViewUtil.fixListViewHeight((ListView)findViewById(R.id.store_main_activity_list));
	}

	/**
	 * Classify 0 comes from the search and product-count taps; needFocus is true only for the
	 * search tap.
	 */
	private void toStoreProductGrid(int classify,String store_ids,
			StoreInfo store, boolean needFocus) {
		Bundle bundle = new Bundle();
		bundle.putInt("classify", classify);
		bundle.putString("store_ids", store_ids);
		bundle.putSerializable("store", store);
		bundle.putBoolean("search", needFocus);
		toActivity(ClassifyProductGridStore.class, bundle);
	}

	/**
	 * Both a successful login and a successful unbind rerun loadData, which shows the dialog and
	 * fetches everything again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == REQUEST_LOGIN_CODE) {
				loadData();
			} else if(requestCode == REQUEST_CODE_UNBIND) {
				loadData();
			}
		}
	}

	   /**
	    * The cart badge is refreshed only when the login flag is set.
	    */
	   private void initBottom() {
	        layoutFirst = findViewById(R.id.linearlayout1);
	        layoutCart = findViewById(R.id.linearlayout2);
	        layoutMine = findViewById(R.id.linearlayout4);
	        layoutFirst.setOnClickListener(listener);
	        layoutCart.setOnClickListener(listener);
	        layoutCart.setOnClickListener(listener);
	        layoutMine.setOnClickListener(listener);
	        if(Global.getSpBoolean(Constants.UserInfo.LOGIN,false)) {
				updateCartCount();
	        }
	  }

	  /**
	   * The home tab returns to Main with CLEAR_TOP and finishes this screen. The cart and mine
	   * tabs do the same only for a logged-in user; otherwise they open Login with a slide-in
	   * animation and keep this screen open.
	   */
	  private void selectBotton(View v) {
	        switch (v.getId()) {
	            case R.id.linearlayout1:
	                Bundle bundle = new Bundle();
	                bundle.putSerializable(Main.CONTAINER_KEY,Container.INDEX);
	                toActivity(Main.class,bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                finish();
	                break;
	            case R.id.linearlayout2:
	                boolean  isLogin = Global.getSpBoolean(Constants.UserInfo.LOGIN,false);
	                if(!isLogin){
	                    Intent intent = new Intent(StoreMain.this,Login.class);
	                    startActivity(intent);
	                    overridePendingTransition(R.anim.side_in,R.anim.stay);

	                }else {
	                    bundle = new Bundle();
	                    bundle.putSerializable(Main.CONTAINER_KEY,Container.CART);
	                    toActivity(Main.class,bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    finish();
	                }
	                break;
	            case R.id.linearlayout4:
	            	isLogin = Global.getSpBoolean(Constants.UserInfo.LOGIN,false);
	                if(!isLogin){
	                    Intent intent = new Intent(StoreMain.this,Login.class);
	                    startActivity(intent);
	                    overridePendingTransition(R.anim.side_in,R.anim.stay);

	                }else {
	                    bundle = new Bundle();
	                    bundle.putSerializable(Main.CONTAINER_KEY,Container.USER_MAIN);
	                    toActivity(Main.class,bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    finish();
	                }
	                break;
	        }
	    }

}
