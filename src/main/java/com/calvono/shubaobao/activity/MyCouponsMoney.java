/*
 * Shows the user's cash coupons in a tabbed ViewPager, one list per coupon state, each paging in
 * more rows from its footer. A single GetCouponMoneyEntry serves every tab: selecting a tab clears
 * it and reloads that tab with its list replaced, while a footer refresh sets the tab's state,
 * advances the page and appends. loadCoupons fills in the member id and state on a background
 * task, calls the cash-coupon list request, and on the main thread passes the response to the
 * adapter at the tab's index. The entry's busy flag spans each request, and the footer is ignored
 * while it is raised.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.PagerSlidingTabStrip;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.MyCouponsMoneyAdapter;
import com.calvono.shubaobao.domain.UserInfo;
import com.calvono.shubaobao.domain.enumdomain.CouponState;
import com.calvono.shubaobao.domain.no.CouponMoneyResp;
import com.calvono.shubaobao.entry.GetCouponMoneyEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.DataDao;

/**
 * 我的现金券
 */
public class MyCouponsMoney extends Base {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    /**
     * Shared request state for every tab: the state and page number always belong to whichever tab
     * loaded last.
     */
    private GetCouponMoneyEntry  mGetEntry;
    /**
     * Keeps one CouponMoneyResp per tab index; the footer reads it to decide whether that tab has
     * more pages.
     */
    private MyCouponsMoneyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_money);
        initGlobal();
        initView();
        // The first load runs with clear set, so the progress dialog shows and existing list
        // content is replaced.
        loadCoupons(CouponState.NOTUSED.getState(), true);
    }

    private void initGlobal() {
        mGetEntry = new GetCouponMoneyEntry();
    }

    private void initView() {
        setTopTitle(R.string.my_coupon_money);
        setTopBack(clickListener);
        mPager = (ViewPager) findViewById(R.id.pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mAdapter = new MyCouponsMoneyAdapter(this);
        mPager.setAdapter(mAdapter);
        mTabs.setViewPager(mPager);
        mTabs.setOnPageChangeListener(mPagerChangeListener);
        // Marks the first tab as selected before any page change.
        mTabs.setItemTextColor(R.color.color_pink, 0);

        mAdapter.setFooterListener(new AutoLoadListView.OnFooterListener() {

            @Override
            public void onFootRefresh(ListView mListView) {
                // Ignored while the shared entry is marked busy, which keeps footer events from
                // starting a second request for the same state.
                if (!mGetEntry.isBusy()) {
                    // The list's tag holds its tab index; the same number picks the stored
                    // response and, through getCouponState, the state to request.
                    int currentPage = (Integer) mListView.getTag();
                    CouponMoneyResp resp = mAdapter.getItem(currentPage);

                    // A tab whose response has no page object is treated as having more pages.
                    if (resp.getPage() == null || !resp.getPage().isIs_last_page()) {
                        CouponState couponState = CouponState.getCouponState(currentPage);
                        // 获取对应页的指定类型列表
                        mGetEntry.setState(couponState.getState());
                        // 当前页加一页
                        mGetEntry.addPage_no();
                        // 获取对应页的指定类型列表
                        loadCoupons(currentPage, false);
                    } else {
                        ((AutoLoadListView) mListView).setFootText(R.string.no_more);
                    }
                }
            }
        });

    }

    /**
     * @param clear
     *            是否清空原有数据
     */
    private void loadCoupons(final int index, final boolean clear) {

        // The tab index decides the state that doInBackground writes into the entry before
        // sending.
        final CouponState state = CouponState.getCouponState(index);
        if (clear) {
            // Only a full reload shows the progress dialog; the append path relies on the list
            // footer, yet hideProgressDialog still runs in every case.
            showProgressDialog(R.string.loading, true, null);
        }

        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                // busy is raised on the worker thread and lowered on the main thread at each exit
                // from onPostExecute, including the early return.
                mGetEntry.setBusy(true);
                UserInfo userInfo = DataDao.getInstance(getApplicationContext()).getUserInfo();
                // The member id comes from the stored user info, narrowed to int.
                mGetEntry.setMember_id(userInfo.getId().intValue());
                mGetEntry.setState(state.getState());
                return NetAccess.getCouponMoneyList(mGetEntry.toBasicNameValueList());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                hideProgressDialog();

                if (result.isSuccessReturnData()) {
                    // load list
                    CouponMoneyResp resp = (CouponMoneyResp) result.getData();

                    // With no cash coupons the adapter is not updated, so the tab keeps its
                    // earlier content and only a toast is shown.
                    if (resp.getStore_cash_coupons() == null) {
                        showToast(R.string.have_no_coupons);
                        mGetEntry.setBusy(false);
                        return;
                    }

                    // 设置到列表数据
                    mAdapter.updateListItem(index, resp, clear);

                } else {
                    // A timeout offers a retry dialog whose callback repeats the same index and
                    // clear flag; the failure toast appears whether or not it timed out.
                    if (result.isTimeout()) {
                        showTimeOutDialog(new com.dortetor.mainsupport.core.Callback() {

                            @Override
                            public void call(Object[] objects) {
                                loadCoupons(index, clear);
                            }
                        });

                    }
                    showToast(R.string.get_coupon_failed);
                }

                mGetEntry.setBusy(false);

            }
        });
    }

    private View.OnClickListener clickListener  = new View.OnClickListener() {

                                               @Override
                                               public void onClick(View v) {
                                                   switch (v.getId()) {
                                                       case R.id.top_back:
                                                           finishActivity();
                                                           break;

                                                   }
                                               }
                                           };
    private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

                                                           @Override
                                                           public void onPageSelected(int arg0) {
                                                               // 设置指定列表选中颜色
                                                               mTabs.setItemTextColor(
                                                                           R.color.color_pink, arg0);
                                                               // The entry is cleared because its page and state
                                                               // were last set for the tab being left.
                                                               mGetEntry.clear();

                                                               // A tab change always reloads with clear set, so
                                                               // returning to a tab fetches it again rather than
                                                               // reusing its stored response.
                                                               loadCoupons(arg0, true);

                                                           }

                                                           @Override
                                                           public void onPageScrolled(int arg0, float arg1, int arg2) {
                                                           }

                                                           @Override
                                                           public void onPageScrollStateChanged(int state) {

                                                           }
                                                       };

}
