/*
 * Drives a two-page pager of coupons, one page per coupon state (not used, used), each page an
 * auto-loading list. resetList seeds every page with an empty CouponResp, so later code reaches
 * the record list without null checks. updateListItem appends a fetched batch to one page and
 * remembers the batch size. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager rebuild its pages through instantiateItem, which is where
 * new data reaches the lists.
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
import com.calvono.shubaobao.domain.Coupon;
import com.calvono.shubaobao.domain.PageInfo;
import com.calvono.shubaobao.domain.enumdomain.CouponState;
import com.calvono.shubaobao.domain.no.CouponNo;
import com.calvono.shubaobao.domain.no.CouponResp;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends PagerAdapter {

    private final Context mContext;

    /**
     * Field initializers run before the constructor body, so titles is already filled when the
     * constructor's resetList asks getCount for the page count.
     */
    private String[] titles = new String[]{
            Global.getContext().getString(CouponState.NOTUSED.getText()),
            Global.getContext().getString(CouponState.USED.getText())};

    private AutoLoadListView.OnFooterListener mFooterListener;

    private List<CouponResp> mList;

    private View.OnClickListener mClickListener;
    /**
     * Size of the latest batch passed to updateListItem. It is a single value for all pages, and
     * instantiateItem uses it to pick the row to scroll to.
     */
    private int mNewDataSize;
    private AdapterView.OnItemClickListener mItemClickListener;

    public MyCouponAdapter(Context context) {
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

        // Builds one holder per page, each with a fresh PageInfo and an empty Coupon list.
        for (int i = 0; i < getCount(); i++) {
            CouponResp resp = new CouponResp();
            CouponNo couponNo = new CouponNo();
            couponNo.setStore_coupon_record(new ArrayList<Coupon>());
            resp.setStore_coupon_records(couponNo);
            resp.setPage(new PageInfo());

            mList.add(resp);
        }
    }

    public void updateListItem(int position, CouponResp resp, boolean newList) {
        // A new list resets every page, not only the one at position, before the batch is added.
        if (newList) {
            resetList();
        }

        CouponNo couponNo = resp.getStore_coupon_records();
        // A response without a record holder counts as an empty batch, so mNewDataSize becomes 0
        // and nothing is appended.
        if (couponNo == null) {
            couponNo = new CouponNo();
            couponNo.setStore_coupon_record(new ArrayList<Coupon>());
        }

        List<Coupon> list = couponNo.getStore_coupon_record();
        mNewDataSize = list.size();
        // Appends rather than replaces. Adding a batch of 10 to 10 loaded rows leaves 20 rows,
        // with mNewDataSize at 10.
        mList.get(position).getStore_coupon_records().getStore_coupon_record().addAll(list);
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
        CouponsListAdapter adapter = new CouponsListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setDivider(mContext.getResources().getDrawable(R.color.fill_color));
        CouponResp resp = mList.get(position);
        List<Coupon> list = resp.getStore_coupon_records().getStore_coupon_record();
        adapter.setList(list);
        // Scrolls to the first row of the latest batch. With 20 rows and a last batch of 10 it
        // selects index 10; after a fresh load of 10 it selects 0.
        listView.setSelection(list.size() - mNewDataSize);
        listView.setOnFootListener(mFooterListener);
        // The page index tag lets code that holds only the list view, such as a footer callback,
        // tell which page it is.
        listView.setTag(position);
        container.addView(page);
        return page;
    }


    public CouponResp getItem(int i){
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
        // Reseeds the empty holders instead of emptying mList, so getItem and instantiateItem
        // still find one holder per page.
        resetList();
        notifyDataSetChanged();
    }
}
