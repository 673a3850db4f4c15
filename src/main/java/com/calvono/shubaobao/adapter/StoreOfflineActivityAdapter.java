/*
 * Feeds a list view of a store's offline activities, each row showing an activity's name, its
 * first image, its start date and its end date. The rows come from mList: setList replaces it,
 * addList extends it and clear empties it, and each of these calls notifyDataSetChanged so the
 * view redraws. getView builds a row or reuses one through a ViewHolder kept in the row's tag, and
 * loads the image with the Picasso instance passed to the constructor.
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
import com.calvono.shubaobao.domain.StoreOfflineActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺首页 线下活动适配器
 */
public class StoreOfflineActivityAdapter extends BaseAdapter {

    /**
     * Image loader supplied by the caller and used for every row's picture.
     */
    private final Picasso mPicasso;
    private List<StoreOfflineActivity> mList;
    private Context mContext;

    public StoreOfflineActivityAdapter(Context context,
                                       Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
        // Starts empty, so getCount returns 0 until data is set or added.
        mList = new ArrayList<StoreOfflineActivity>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated once and
        // its child views are cached in a ViewHolder stored as the tag; a reused row skips the
        // findViewById lookups.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.list_store_main_activity, null);
            mHolder.image = (ImageView) convertView
                    .findViewById(R.id.list_store_activity_image);
            mHolder.name = (TextView) convertView
                    .findViewById(R.id.list_store_activity_name);
            mHolder.time = (TextView) convertView
                    .findViewById(R.id.list_store_activity_time);
            mHolder.endtime = (TextView) convertView
                    .findViewById(R.id.list_store_activity_end_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        StoreOfflineActivity item = mList.get(position);
        mHolder.name.setText(item.getName());

        // The images value holds one or more URLs separated by commas, and only the first is
        // shown: "a.jpg,b.jpg" loads a.jpg, and a lone "a.jpg" loads itself.
        if (!StringUtils.isEmpty(item.getImages())) {
            String[] images;
            if (item.getImages().contains(","))
                images = item.getImages().split(",");
            else {
                images = new String[]{item.getImages()};
            }
            mPicasso.load(images[0])
                    .placeholder(R.drawable.default_medium).into(mHolder.image);
        } else {
            // A recycled row may still have a load pending from its previous item; cancelling it
            // stops that image from replacing the default drawable set next.
            mPicasso.cancelRequest(mHolder.image);
            mHolder.image.setImageResource(R.drawable.default_medium);
        }
        mHolder.time.setText(item.getStart_date());
        mHolder.endtime.setText(item.getEnd_date());

        return convertView;
    }

    public void setList(List<StoreOfflineActivity> list) {
        // Keeps the caller's list itself, not a copy, so later addList and clear calls change that
        // same list.
        mList = list;

        notifyDataSetChanged();
    }

    public void addList(List<StoreOfflineActivity> store) {
        mList.addAll(store);

        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<StoreOfflineActivity> getList() {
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
