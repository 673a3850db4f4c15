/*
 * Lists stores near the device. It gets one location fix through the Baidu location SDK, sends it
 * with the page number in a CloserStoreEntry, and adds each page of stores to an auto-loading
 * list. Each store is stamped with its distance from the fix. Reaching the footer fetches the next
 * page until the server reports the last one. When started with the pick_merchant extra set,
 * tapping a store returns it to the caller; otherwise the tap opens that store's main screen.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.utils.locate.LocationUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.CloserStoreListAdapter;
import com.calvono.shubaobao.domain.CloserStoreDomain;
import com.calvono.shubaobao.domain.StoreItem;
import com.calvono.shubaobao.domain.no.Stores;
import com.calvono.shubaobao.entry.CloserStoreEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;

import java.io.Serializable;
import java.util.List;

public class CloserStore extends Base {
    /**
     * Intent extra key used both for the boolean that enables pick mode and for the chosen store
     * sent back in the result.
     */
    public static final String PICK_MERCHANT="pick_merchant";

    private CloserStoreEntry entry;


    private AutoLoadListView storeList;
    private CloserStoreListAdapter mAdapter;

    /*经纬度*/
    private double mLatitude, mLongitude;
    /**
     * Updated from each successful response's page info; once it is true, the footer handler stops
     * fetching.
     */
    private boolean mIsLastPage;
    private boolean mPickMerchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closer_store);
        initGlobal();
        locate();
        initView();
    }

    private void initGlobal() {
        if (entry == null)
            entry = new CloserStoreEntry();
        this.mPickMerchant=getIntent().getBooleanExtra(PICK_MERCHANT,false);
    }


    private void initView() {
        setTopTitle(R.string.store_closer);
        setTopBack(clickListener);
        storeList = (AutoLoadListView) findViewById(R.id.closer_store_list);
        storeList.setOnFootListener(new AutoLoadListView.OnFooterListener() {
            @Override
            public void onFootRefresh(ListView l) {
                // On the last page the footer only shows the no-more text; otherwise it asks for
                // the next page.
                if (!mIsLastPage)
                    addData();
                else
                    storeList.setFootText(getString(R.string.no_more));
            }
        });
        this.mAdapter = new CloserStoreListAdapter(this, getPicasso());
        storeList.setAdapter(mAdapter);
        storeList.setOnItemClickListener(itemClickListener);
    }


    /*加载请求下一页的附近店铺*/
    private void addData() {
        // The busy flag blocks a second request while one is in flight, so the page number
        // advances only once per load.
        if (!entry.isBusy()) {
            entry.addPage_no();
            loadCloserStore();
        }
    }


    private void locate() {
        // This dialog stays up until the first page's task completes and hides it.
        showLoadingDialog();
        LocationUtils.locate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The fix is kept in fields as well as in the entry, because the distance
                // calculation after each page measures from these fields.
                mLatitude = bdLocation.getLatitude();
                mLongitude = bdLocation.getLongitude();
                entry.setLongitude(mLongitude);
                entry.setLatitude(mLatitude);
                loadCloserStore();
                // The client is stopped after the first fix, so every later page is measured from
                // the same coordinates.
                LocationUtils.getLocationClient().stop();
            }
        });
    }

    private void loadCloserStore() {
        // busy stays true until onPostExecute clears it, whatever the result.
        entry.setBusy(true);
        startTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.getCloserStore(entry.toBasicNameValueList());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                hideLoadingDialog();
                storeList.onLoadComplete();
                if (result.isSuccessReturnData()) {
                    CloserStoreDomain domain = (CloserStoreDomain) result.getData();
                    Stores s = domain.getStores();
                    if (s != null) {
                        List<StoreItem> list = s.getStore();

                        for (StoreItem item : list) {
                            // The distance runs from the fix to the store, with item Y taken as
                            // latitude and X as longitude, and is truncated to an int.
                            item.setDistance((int) (DistanceUtil.getDistance(new LatLng(mLatitude, mLongitude), new LatLng(item.getY(), item.getX()))));
                        }

                        mAdapter.addList(list);
                    }
                    if (domain.getPage() != null && domain.getPage().isIs_last_page()) {
                        mIsLastPage = true;
                    } else
                        mIsLastPage = false;
                } else {
                    // The page asked for did not come, so the next footer refresh asks for it again.
                    entry.setPage_no(entry.getPage_no() - 1);
                    showToast(result.getMessage());
                }
                entry.setBusy(false);
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.closer_store_list:
                    // Positions at or past the adapter count, such as the footer row, are ignored.
                    if (position >= mAdapter.getCount()) return;
                    if(mPickMerchant){
                        Intent data=new Intent();
                        // Pick mode sends the whole store item back under PICK_MERCHANT and closes
                        // the screen.
                        data.putExtra(PICK_MERCHANT,(Serializable)mAdapter.getItem(position));
                        setResult(RESULT_OK,data);
                        finishActivity();
                    }else {
                        Bundle extras = new Bundle();
                        extras.putInt("store_id", ((StoreItem) mAdapter.getItem(position)).getId());
                        toActivity(StoreMain.class, extras);
                    }
                    break;
            }


        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
            }
        }
    };


}
