/*
 * Lists store coupons, each with an expandable description and a claim button. A coupon whose
 * state equals COUPONS_GOING gets a pink header, shows the button while claims remain and reads as
 * already claimed once the member holds one; any other state greys the header and hides the
 * button. Tapping the dropdown flips the coupon's expanded flag and redraws, and getView sets the
 * description's visibility from that flag. That state therefore lives in the StoreCoupon objects
 * and survives row recycling. Button clicks go to the listener from setClickListener, with the
 * coupon in the button's tag.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreCoupon;
import com.calvono.shubaobao.domain.enumdomain.StoreCouponState;

import java.util.ArrayList;
import java.util.List;

public class StoreCouponListAdapter extends BaseAdapter {
    private List<StoreCoupon> mList;
    private Context mContext;
    /**
     * Holds the most recently bound row and is shared by all getView calls.
     */
    private ViewHolder mHolder;
    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mItemClickListener;

    public StoreCouponListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_store_coupon_item, null);
            mHolder.title = (TextView) view.findViewById(R.id.store_coupon_item_title);
            mHolder.dropdown = (LinearLayout) view.findViewById(R.id.store_coupon_item_dropdown);
            mHolder.top = (LinearLayout) view.findViewById(R.id.store_coupon_item_top);
            mHolder.content = (TextView) view.findViewById(R.id.store_coupon_item_content);
            mHolder.start = (TextView) view.findViewById(R.id.store_coupon_item_start);
            mHolder.end = (TextView) view.findViewById(R.id.store_coupon_item_end);
            mHolder.getCoupon = (TextView) view.findViewById(R.id.store_coupon_item_get);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        final StoreCoupon item = mList.get(i);
        mHolder.title.setText(item.getTitle());
        mHolder.content.setText(item.getRemark());
        mHolder.start.setText(item.getStart_date());
        mHolder.end.setText(item.getEnd_date());
        // Only COUPONS_GOING coupons can be claimed. With a total of 100 and 100 already taken the
        // button is hidden; with 100 and 40 taken it is shown.
        if (item.getState() == StoreCouponState.COUPONS_GOING.getState()) {
            mHolder.top.setBackgroundResource(R.color.color_pink);
            if (item.getTotal() > item.getGet_total()) {
                mHolder.getCoupon.setEnabled(true);
                mHolder.getCoupon.setVisibility(View.VISIBLE);
            } else {
                mHolder.getCoupon.setEnabled(false);
                mHolder.getCoupon.setVisibility(View.GONE);
            }

            // Visibility was decided by the stock check above, so enabling the button here does
            // not show one hidden for lack of stock. A coupon already held shows the claimed text
            // with the button disabled.
            if (item.isHaveGet()) {
                mHolder.getCoupon.setText(R.string.have_get_coupons);
                mHolder.getCoupon.setEnabled(false);
            } else {
                mHolder.getCoupon.setEnabled(true);
                mHolder.getCoupon.setText(R.string.get_coupon);
                mHolder.getCoupon.setOnClickListener(mClickListener);
                // The tag carries the coupon, so the shared click listener can tell which coupon
                // was tapped.
                mHolder.getCoupon.setTag(item);
            }
        } else {
            mHolder.top.setBackgroundResource(R.color.gray);
            mHolder.getCoupon.setEnabled(false);
            mHolder.getCoupon.setVisibility(View.GONE);
        }
        // Visibility comes from the coupon's flag on every bind, so a recycled row shows the state
        // of the coupon it now holds.
        mHolder.content.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);

        // A new listener on every bind captures this row's coupon, flips its expanded flag and
        // redraws. The redraw then sets each description's visibility from its flag.
        mHolder.dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isExpanded()) {
                    mHolder.content.setVisibility(View.GONE);
                } else {
                    mHolder.content.setVisibility(View.VISIBLE);
                }
                item.setExpanded(!item.isExpanded());
                notifyDataSetChanged();
            }
        });

        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setList(List<StoreCoupon> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<StoreCoupon> getList() {
        return mList;
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addList(List<StoreCoupon> orderses) {
        mList.addAll(orderses);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private class ViewHolder {
        public TextView title;
        public LinearLayout orderToDetail;
        public TextView start;
        public TextView end;
        public LinearLayout storeLayout;
        public TextView content;
        public LinearLayout dropdown;
        public LinearLayout top;
        public TextView getCoupon;
    }

}
