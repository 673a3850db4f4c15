/*
 * Drives the same two-page, not-used and used pager as MyCouponAdapter, but for cash coupons
 * (CouponMoney). Each page is an auto-loading list filled by a CouponMoneyListAdapter. resetList
 * gives each page an empty CouponMoneyResp so the nested list is never null. updateListItem adds a
 * fetched batch to one page and keeps its size for scrolling. With POSITION_NONE, every
 * notifyDataSetChanged makes the pager drop and rebuild all pages through instantiateItem.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.calvono.shubaobao.Global;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.CouponMoney;
import com.calvono.shubaobao.domain.PageInfo;
import com.calvono.shubaobao.domain.enumdomain.CouponState;
import com.calvono.shubaobao.domain.no.CouponMoneyNo;
import com.calvono.shubaobao.domain.no.CouponMoneyResp;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsMoneyAdapter extends PagerAdapter {

    private final Context mContext;

    /**
     * Filled before the constructor body runs, which resetList needs, since its loop bound comes
     * from getCount and therefore titles.length.
     */
    private String[] titles = new String[]{
            Global.getContext().getString(CouponState.NOTUSED.getText()),
            Global.getContext().getString(CouponState.USED.getText())};

    private AutoLoadListView.OnFooterListener mFooterListener;

    private List<CouponMoneyResp> mList;

    private View.OnClickListener mClickListener;
    /**
     * Count of cash coupons in the most recent batch, shared by all pages and read when a page is
     * rebuilt.
     */
    private int mNewDataSize;
    private AdapterView.OnItemClickListener mItemClickListener;

    public MyCouponsMoneyAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        resetList();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    private void resetList() {
        mList.clear();
        // One seed per title, each with an empty CouponMoney list and a new PageInfo.
        for (int i = 0; i < getCount(); i++) {
            CouponMoneyResp resp = new CouponMoneyResp();
            CouponMoneyNo couponMoneyNo = new CouponMoneyNo();
            couponMoneyNo.setStore_cash_coupon(new ArrayList<CouponMoney>());
            resp.setStore_cash_coupons(couponMoneyNo);
            resp.setPage(new PageInfo());

            mList.add(resp);
        }
    }


    public void updateListItem(int position, CouponMoneyResp resp, boolean newList) {
        // Starting a new list clears the data of both pages, not only the target page.
        if (newList) {
            resetList();
        }
        CouponMoneyNo couponMoneyNo = resp.getStore_cash_coupons();
        // A missing cash-coupon holder is treated as an empty batch, so nothing is appended and
        // mNewDataSize is 0.
        if (couponMoneyNo == null) {
            couponMoneyNo = new CouponMoneyNo();
            couponMoneyNo.setStore_cash_coupon(new ArrayList<CouponMoney>());
        }

        List<CouponMoney> list = couponMoneyNo.getStore_cash_coupon();
        mNewDataSize = list.size();
        // The batch is added after rows already loaded. For example, 15 rows plus 5 new gives 20
        // rows, with mNewDataSize at 5.
        mList.get(position).getStore_cash_coupons().getStore_cash_coupon().addAll(list);
        mList.get(position).setPage(resp.getPage());
        notifyDataSetChanged();
    }


    public void setFooterListener(AutoLoadListView.OnFooterListener listener) {
        mFooterListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = View.inflate(mContext, R.layout.layout_auto_list, null);
        AutoLoadListView listView = (AutoLoadListView) page.findViewById(R.id.orders_list);
        listView.setDivider(mContext.getResources().getDrawable(R.color.font_color_light_gray));
        CouponMoneyListAdapter adapter = new CouponMoneyListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setDivider(mContext.getResources().getDrawable(R.color.fill_color));
        CouponMoneyResp resp = mList.get(position);
        List<CouponMoney> list = resp.getStore_cash_coupons().getStore_cash_coupon();
        adapter.setList(list);
        // Selects the first newly added row. For 20 rows with a last batch of 5 that is index 15;
        // a first load of 5 gives index 0.
        listView.setSelection(list.size() - mNewDataSize);
        listView.setOnFootListener(mFooterListener);
        // Stores the page index on the list so code that sees only the list view can tell which
        // page asked for more.
        listView.setTag(position);
        container.addView(page);
        return page;
    }


    public CouponMoneyResp getItem(int i){
        return mList.get(i);
    }

    public void update() {

        mList.clear();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;

    }

    public void clear() {
        // Keeps one empty holder per page rather than an empty mList, so lookups by page index
        // still succeed.
        resetList();
        notifyDataSetChanged();
    }
}
