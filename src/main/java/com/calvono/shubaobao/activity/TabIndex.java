/*
 * Builds the home tab: an ad carousel, a grid of categories, a grid of recommended products and
 * shortcut entries for stores, orders, search, QR scanning and a promotion page. `initView` first
 * fills the ad carousel and the category grid from locally cached data. `loadDataEnter` then
 * checks connectivity and `loadData` starts three independent requests whose callbacks replace the
 * adapters' lists. `loadAd` also rewrites the ad cache. The ad and category callbacks set
 * completion flags that the overridden `hideLoadingDialog` checks before closing the dialog and
 * ending pull-to-refresh. Login-gated entries go through `Login` for a result, and
 * `onActivityResult` resumes the action that asked for it.
 */
package com.calvono.shubaobao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dortetor.mainsupport.core.ui.imageindicator.AutoPlayManager;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.dortetor.mainsupport.core.utils.InternetUtil;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Constants;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.ImageAdAdapter;
import com.calvono.shubaobao.adapter.IndexRecommendAdapter;
import com.calvono.shubaobao.adapter.IndexThemeClassifyAdapter;
import com.calvono.shubaobao.domain.BindStoreInfo;
import com.calvono.shubaobao.domain.IndexAd;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.entry.IndexRecommendEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.DataDao;

import java.util.ArrayList;
import java.util.List;

public class TabIndex extends Base{
    private String tag = TabIndex.class.getSimpleName();
    /**
     * Number of categories that get a dedicated icon in `wrapClassifyList`; it equals the length
     * of that method's `imgReses` array, so raising it without adding icons would index past the
     * array.
     */
    public static final int CLASSIFY_COUNT = 8;
    private GridView mClassifyGrid;
    private IndexThemeClassifyAdapter mClassifyAdapter;
    private ImageAdAdapter mImageAdapter;
    private GridView mRecommendGrid;
    private IndexRecommendAdapter mRecommendAdapter;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Request parameters for the recommendation grid, created in `initGlobal` with a limit of 4
     * and reused by every `loadRecommendData` call; `resetRecommend` clears it before reloading.
     */
    private IndexRecommendEntry mRecommendEntry;
    /**
     * `loadData` resets these three flags and each request's callback sets its own flag, success
     * or failure; `hideLoadingDialog` reads only `mAdLoaded` and `mClassifyLoaded`.
     */
    private boolean mAdLoaded;
    private boolean mClassifyLoaded;
    private boolean mRecommendLoaded;
    private ImageIndicatorView imageIndicatorView;
    /**
     * Index into the freshly loaded ad list read in `loadAd`.
     */
    private int newActivityPosition = 0;
    /**
     * Image shown in the promotion banner, loaded both in `initView` and again after each
     * successful ad load.
     */
    private String indexImageUrl = "http://images.example/mobile/images/new_act.jpg";
    /**
     * Passed as the "url" extra to `Web` when the promotion banner is tapped.
     */
    private String indexActivityUrl = "http://www.shop.example/weixin/act/template/1YzhiY2UxNmM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: `initGlobal` must create `mRecommendEntry` before `loadRecommendData`
        // reads it, and `initView` must create the adapters and the pull-to-refresh view before
        // any request callback uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initGlobal();
        initView();
        loadDataEnter();
    }

    private void initGlobal() {
        mRecommendEntry = new IndexRecommendEntry();
        mRecommendEntry.setLimit(4);
    }
    /**
     * 请求回调
     *
     */
    private static final int QRCODE_REQUEST_CODE = 103;
    /**
     * Request codes let `onActivityResult` tell the scanner, image and login results apart; the
     * two login codes record which entry to open once login succeeds.
     */
    private static final int REQUEST_CODE_PIC_IMAGE = 102;
    private static final int REQUEST_LOGIN_CODE = 104;
    private static final int REQUEST_LOGIN_ORDER_CODE = 105;

    /**
     * 详细主题 点击事件
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every clickable entry on the page, and the view id picks the
            // action.
            int viewId=v.getId();
            switch (viewId){

                case R.id.index_closer_store_layout:
                    toActivity(CloserStore.class,null);
                    break;
                case R.id.index_attention_store_layout:
                    // The login flag is read from shared preferences and defaults to false.
                    // Without it, `Login` is started for a result so that `onActivityResult` can
                    // continue to `toBindStore` after a successful login.
                    if(Global.getSpBoolean(Constants.UserInfo.LOGIN, false)){
                    	toBindStore();
                    }else {
                    	toActivityForResult(Login.class,null,REQUEST_LOGIN_CODE);
					}

                    break;
                case R.id.index_my_order_layout:
                    if(Global.getSpBoolean(Constants.UserInfo.LOGIN, false)){
                    	toActivity(MyOrders.class, null);
                    }else {
                    	// Same pattern as the store entry, but its own request code makes the
                    	// post-login step open `MyOrders` instead.
                    	toActivityForResult(Login.class,null,REQUEST_LOGIN_ORDER_CODE);
					}

                    break;
                case R.id.index_activity_layout:
                    //跳转新活动页面
                    if(mImageAdapter.getCount()>=0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url",indexActivityUrl);
                        toActivity(Web.class,bundle);
                    }
                    break;
                case R.id.top_search:
                    //跳转到搜索页面
                	toActivity(ClassifyProductGrid.class,null);
                    break;
                case R.id.top_right_layout:
                    // The scanner's answer comes back in `onActivityResult` as the "content"
                    // extra.
                    startActivityForResult(new Intent(TabIndex.this,ScanActivity.class),QRCODE_REQUEST_CODE);
                    break;
                case R.id.recommend_change_layout:
                    resetRecommend();
                    break;
            }
        }
    };
    private GridView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both grids share this listener, so the parent's id decides whether the position
            // refers to a category or a product.
            int parentId = parent.getId();
            switch (parentId) {
                case R.id.index_classify:
                    IndexThemeClassify classify = (IndexThemeClassify) mClassifyAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("classify",classify);
                    toActivity(ClassifyProductGrid.class,bundle);
                    break;
                case R.id.index_recommend:
                    ProductItem recommend = (ProductItem) mRecommendAdapter.getItem(position);
                    Bundle recommendBundle = new Bundle();
                    // Only the product id is handed to the detail page, under the "id" key.
                    recommendBundle.putInt("id",recommend.getId());
                    toActivity(ProductDetail.class,recommendBundle);
                    break;

            }
        }
    };
    private void wrapClassifyList(List<IndexThemeClassify> classifyList) {
        // The icons are assigned by list position, not by category identity: the first eight items
        // get these icons in order.
        int[] imgReses = new int[]{R.drawable.icon_nf,R.drawable.icon_fs,R.drawable.icon_nk,R.drawable.icon_xh,
                R.drawable.icon_tz,R.drawable.icon_toy,R.drawable.icon_child_car,R.drawable.icon_yc};

        int i=0;
        // `i` only advances while it is below 8. With 10 categories, items 0 to 7 get `icon_nf`
        // through `icon_yc`, and items 8 and 9 get `default_small`.
        for (IndexThemeClassify item : classifyList) {
            if(i<CLASSIFY_COUNT){
                item.setImageResId(imgReses[i++]);
            }else{
                item.setImageResId(R.drawable.default_small);
            }
        }
    }
    private void loadDataFinished() {
        // The mode is reset to pull-from-start on every finish, so only pull-down refresh is
        // offered; `onPullUpToRefresh` does nothing.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.onRefreshComplete();
    }


    /**
     * `firstTime` only decides whether the loading dialog appears; both callers in this class pass
     * false.
     */
    private void loadData(boolean firstTime) {
        mAdLoaded = false;
        mClassifyLoaded = false;
        mRecommendLoaded = false;
        if(firstTime)showLoadingDialog();
        // The three requests run without waiting for one another, so their callbacks can arrive in
        // any order.
        loadAd();
        loadClassify();
        loadRecommendData();
    }

    @Override
    protected void hideLoadingDialog() {
        // The dialog closes and the refresh ends only once both the ad and category callbacks have
        // run. After a full load, both flags stay true until the next `loadData`, so dialogs
        // opened later by `toBindStore` or `resetRecommend` close on their own callback. Before
        // that point, such a dialog stays open until both loads finish.
        if(mAdLoaded && mClassifyLoaded){
            super.hideLoadingDialog();
            loadDataFinished();
        }
    }

    private void loadDataEnter() {
        // With no connection, the refresh indicator is ended first so it does not keep spinning
        // behind the network dialog.
        if(!InternetUtil.hasInternet()){
            loadDataFinished();
            showNetworkSetDialog(new com.dortetor.mainsupport.core.Callback() {
                @Override
                public void call(Object[] values) {
                    // `values[0]` carries the dialog's boolean answer. True re-runs the whole
                    // check, so the user can retry as often as needed. False leaves the page
                    // showing only what `initView` loaded from the cache.
                    boolean result = (boolean) values[0];
                    if(result){
                        loadDataEnter();
                    }
                }
            });
        }else{
            loadData(false);
        }
    }

    private void loadAd() {
        startTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... params) {
                String adId = "c71b3d1a12742196a927e71caa4d70c4";
                return NetAccess.getIndexAd(adId);
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                if (sbbResult.isSuccessReturnData()) {
                    List<IndexAd> ads = (List<IndexAd>) sbbResult.getData();
                    // The cached ads are cleared before the new ones are inserted, so the cache
                    // holds only this response; `initView` shows it on the next start.
                    DataDao.getInstance(getApplicationContext()).clear(IndexAd.class);
                    updateImageIndicator(ads);
                    for (IndexAd item : ads) {
                        DataDao.getInstance(getApplicationContext()).insert(item);
                    }

                    IndexAd data = ads.get(newActivityPosition);
                    getPicasso().load(indexImageUrl)
                    .placeholder(R.drawable.default_medium)
                    .into((ImageView) findViewById(R.id.index_chou));
                    // The banner's click listener is attached only after a successful ad load, so
                    // before that, tapping the banner does nothing.
                    findViewById(R.id.index_activity_layout).setOnClickListener(clickListener);
                } else {
                    showToast(sbbResult.getMessage());
                }
                // The flag is set on failure too; otherwise `hideLoadingDialog` could never close
                // the dialog after a failed ad request.
                mAdLoaded = true;
                hideLoadingDialog();
            }
        });
    }

    private void updateImageIndicator(List<IndexAd> ads) {
        mImageAdapter.setList(ads);
        // The change notice goes to the view pager's wrapping adapter rather than to
        // `mImageAdapter`.
        imageIndicatorView.getViewPager().getWrapPagerAdapter().notifyDataSetChanged();
    }
    //首页分类列表
    private void loadClassify() {
        CommonNetAccess.getClassify(new com.dortetor.mainsupport.core.Callback() {
            @Override
            public void call(Object[] values) {
                // `values[0]` holds the `SBBResult` of the category request.
                SBBResult sbbResult = (SBBResult) values[0];
                if (sbbResult.isSuccessReturnData()) {
                    List<IndexThemeClassify> classifys = (List<IndexThemeClassify>) sbbResult.getData();
                    // Icons are assigned before the list reaches the adapter, so the grid's first
                    // draw already has them.
                    wrapClassifyList(classifys);
                    mClassifyAdapter.setList(classifys);
                    DataDao.updateClassify(classifys);
                    // The grid's height is recomputed after the list changes, just as `initView`
                    // does for the cached list.
                    ViewUtil.fixGridViewHeight(mClassifyGrid, 4f, 1);
                } else {
                    showToast(sbbResult.getMessage());
                }
                mClassifyLoaded = true;
                hideLoadingDialog();
            }
        });
    }

    //加载主推商品
    private void loadRecommendData() {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                // The entry is turned into parameters on the background thread when the task runs,
                // so it reflects any `clear()` done just before.
                return NetAccess.getRecommendData(mRecommendEntry.toBasicNameValueList());
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                hideLoadingDialog();
                if (sbbResult.isSuccessReturnData()) {
                    List<ProductItem> recommends = (List<ProductItem>) sbbResult.getData();
                    mRecommendAdapter.setList(recommends);
                    ViewUtil.fixGridViewHeight(mRecommendGrid, 2f, 10);
                } else {
                    showToast(sbbResult.getMessage());
                }
                mRecommendLoaded = true;
                hideLoadingDialog();
            }
        });
    }


    // 每次获取4个
    private void resetRecommend() {
        // Clears the entry and reloads the four-item recommendation grid behind a loading dialog.
        mRecommendEntry.clear();
        showLoadingDialog();
        loadRecommendData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.top_right).setVisibility(View.VISIBLE);
      //扫描二维码
        findViewById(R.id.top_right_layout).setOnClickListener(clickListener);
        //搜索框
        findViewById(R.id.top_search).setOnClickListener(clickListener);
        findViewById(R.id.index_closer_store_layout).setOnClickListener(clickListener);
        findViewById(R.id.index_attention_store_layout).setOnClickListener(clickListener);
        findViewById(R.id.index_my_order_layout).setOnClickListener(clickListener);
        //轮播
        imageIndicatorView = (ImageIndicatorView) findViewById(R.id.index_ad);
        // The auto-play manager drives the carousel; `loop()` starts it, with the two timing
        // values given just above.
        AutoPlayManager autoPlayManager = new AutoPlayManager(imageIndicatorView);
        autoPlayManager.setBroadcastEnable(true);
        autoPlayManager.setBroadcastTimeIntevel(2000,4000);
        autoPlayManager.loop();
        mImageAdapter = new ImageAdAdapter(this,getPicasso());
        imageIndicatorView.getIndicator().setBackgroundResource(R.drawable.sider_background);
        // Ads saved by the last successful `loadAd` are shown at once. A null or empty cache
        // leaves the carousel empty until the network answer arrives.
        List<IndexAd> imageAdList = DataDao.getInstance(this).getAds();
        if(imageAdList!=null && imageAdList.size()>0){
            mImageAdapter.setList(imageAdList);
        }
        imageIndicatorView.setAdapter(mImageAdapter);
        imageIndicatorView.show();
        imageIndicatorView.requestFocus();
        mImageAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each ad view's tag holds its position, which is used to look up that ad's link
                // for `Web`.
                int position = (int) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("url",mImageAdapter.getItem(position).getLink());
                toActivity(Web.class,bundle);
            }
        });
        mClassifyGrid = (GridView) findViewById(R.id.index_classify);
        // Neither grid takes focus; the same is done for the recommendation grid below.
        mClassifyGrid.setFocusable(false);
        mClassifyAdapter = new IndexThemeClassifyAdapter(this);
        mClassifyGrid.setAdapter(mClassifyAdapter);
        mClassifyGrid.setOnItemClickListener(mItemClickListener);
        // Categories from the local store are shown before the network answer, with icons assigned
        // in the same way as for fresh data.
        ArrayList<IndexThemeClassify> classifys = (ArrayList<IndexThemeClassify>) DataDao.getInstance(this).getClassify();
        if (classifys.size() > 0) {
            wrapClassifyList(classifys);
            mClassifyAdapter.setList(classifys);
        }
        // The height is fixed even when the cached list is empty.
        ViewUtil.fixGridViewHeight(mClassifyGrid, 4f, 1);
        mRecommendGrid = (GridView) findViewById(R.id.index_recommend);
        mRecommendGrid.setFocusable(false);
        mRecommendAdapter = new IndexRecommendAdapter(this);
        mRecommendGrid.setAdapter(mRecommendAdapter);
        mRecommendGrid.setOnItemClickListener(mItemClickListener);
        findViewById(R.id.recommend_change_layout).setOnClickListener(clickListener);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.index_scrollview);
        pullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads all three sections without the loading dialog; the flags reset
                // in `loadData` make the refresh end once the ads and categories return.
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        //首页活动图片
        getPicasso().load(indexImageUrl)
        .placeholder(R.drawable.default_medium)
        .into((ImageView) findViewById(R.id.index_chou));

    }
    @Deprecated
    private void toCollectionActivity() {
        Bundle bundle = new Bundle();
        // Opens the collection list with type `SHOP`.
        bundle.putSerializable("type",CollectType.SHOP);
        toActivity(MyCollection.class,bundle);
    }
    private void toBindStore(){
    	// Here `hideLoadingDialog` goes through this class's override, so the dialog closes only
    	// if the ad and category loads have already finished.
    	showLoadingDialog();
		CommonNetAccess.loadBindStore(new com.dortetor.mainsupport.core.Callback() {
			@Override
			public void call(Object[] values) {
				SBBResult result = (SBBResult) values[0];
				if (result.isSuccessReturnData()) // valid
				{
					BindStoreInfo mBindStoreInfo = (BindStoreInfo) result.getData();
					// A successful answer without a bound store gets the same "no bound store"
					// toast as a failed request.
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
        // Returning false without calling super means no key event reaches this activity's views
        // or its own key callbacks, and each event is reported as unhandled.
        return false;
    }

    private void scanToStore(final String uuid){
        showProgressDialog(R.string.loading, false ,null);
        startTask(new AsyncTask<Object,Object,SBBResult>(){

            @Override
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.getStoreInfoByUUID(uuid);
            }

            @Override
            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                if(sbbResult.isSuccessReturnData()){
                    final StoreInfo storeInfo = (StoreInfo) sbbResult.getData();
                    Bundle bundle = new Bundle();
                    // The store page receives the store id and a true flag under
                    // `StoreMain.KEY_FROM_SCAN`.
                    bundle.putInt("store_id",storeInfo.getId());
                    bundle.putBoolean(StoreMain.KEY_FROM_SCAN,true);
                    toActivity(StoreMain.class,bundle);
                }else{
                    showToast(R.string.get_store_error);
                }
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only `RESULT_OK` results are handled; a cancelled scan, picker or login leaves the page
        // unchanged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == QRCODE_REQUEST_CODE){
                // 二维码返回
                // 找到URL中最后一个/, 并取/后面的一段为UUID
                String content = data.getStringExtra("content");
                // The scanned text must split on "/" into exactly seven pieces, and the seventh is
                // used as the store id. A scheme, an empty piece from the double slash, a host,
                // three path segments and the id give 7. A trailing slash is dropped by `split`,
                // so "a/b/" yields only 2 pieces.
                if(content.contains("/")){
                    String[] split = content.split("/");
                    if(split.length == 7){
                        String uuid = split[6];
                        scanToStore(uuid);
                    }else{
                        showToast(R.string.qrcode_error);
                    }
                }else{
                    showToast(R.string.qrcode_error);
                }
            }
            // The picked image's path is only logged.
            if (requestCode == REQUEST_CODE_PIC_IMAGE) {
                // 返回图片路径
                String picPath = data.getStringExtra("photo_path");
                Log.i("TabIndex","最终选择的图片=" + picPath);
            }
            // A successful login goes on to what the entry that asked for it opens.
            if (requestCode == REQUEST_LOGIN_CODE) {
				toBindStore();
			}
            if (requestCode == REQUEST_LOGIN_ORDER_CODE) {
				toActivity(MyOrders.class, null);
			}
        }
    }

}
