/*
 * Lists store activities, with each row showing an image, the name and the start and end dates.
 * Rows reuse a holder stored in the view tag, and images load through the Picasso instance passed
 * in. The backing list can be swapped with setList, extended with addList or emptied with clear,
 * and each is followed by a redraw. getList exposes the same list object.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店活动
 */
public class StoreActivityAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty. After setList it is the caller's list, which addList and clear then change.
     */
    private List<StoreActivity> mList;
    private final Picasso mPicasso;

    public StoreActivityAdapter(Context context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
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
        ViewHolder mHolder;
        // Inflation and child lookups happen only when no recycled view is offered; recycled rows
        // get their holder back from the tag.
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_store_main_activity, null);

            mHolder.image = (ImageView) view.findViewById(R.id.list_store_activity_image);
            mHolder.name = (TextView) view.findViewById(R.id.list_store_activity_name);
            mHolder.time = (TextView) view.findViewById(R.id.list_store_activity_time);
            mHolder.endtime=(TextView)view.findViewById(R.id.list_store_activity_end_time);

            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        StoreActivity item = mList.get(i);
        mHolder.name.setText(item.getName());

        // An image is requested only for a non-empty path, with the placeholder shown while it
        // loads; without one, a recycled row drops its pending load and shows the placeholder.
        if (!StringUtils.isEmpty(item.getImage())) {
            mPicasso.load(item.getImage()).placeholder(R.drawable.default_medium).into(mHolder.image);
        } else {
            mPicasso.cancelRequest(mHolder.image);
            mHolder.image.setImageResource(R.drawable.default_medium);
        }


        // Start and end dates are shown exactly as the strings the item holds.
        mHolder.time.setText(item.getStart_date());
        mHolder.endtime.setText(item.getEnd_date());
        return view;
    }

    public void setList(List<StoreActivity> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Adds in place, so the current list must accept additions.
     */
    public void addList(List<StoreActivity> store) {
        this.mList.addAll(store);
        notifyDataSetChanged();
    }

    public List<StoreActivity> getList() {
        return mList;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView time;
        public TextView endtime;
    }

}
