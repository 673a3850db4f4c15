/*
 * Backs a list of product reviews, where each row shows the reviewer's name and avatar, the review
 * text, its date and a star rating built from the score. Rows are recycled through a holder stored
 * in the view's tag, so child views are looked up by id only once per inflated row. Callers
 * replace the backing list with setList, append a page with addList or empty it with clear. Each
 * of these triggers a redraw through notifyDataSetChanged.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.CircleImageView;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Comment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductDiscussAdapter extends BaseAdapter {
    private final Context mContext;
    private final Picasso mPicasso;
    private View.OnClickListener mListener;
    /**
     * Starts empty. setList then swaps in the caller's own list object, so later addList and clear
     * calls change that same list.
     */
    private List<Comment> mList;

    public ProductDiscussAdapter(Context context, Picasso picasso) {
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
        // The row position doubles as the id, so an id refers to a different review once the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // A null view means no recycled row is on offer, so the layout is inflated and its
        // children are cached in a holder kept in the tag. Otherwise the holder comes back from
        // the tag.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_product_discuss, null);
            mViewHolder.image = (CircleImageView) view.findViewById(R.id.list_product_discuss_avator);
            mViewHolder.name = (TextView) view.findViewById(R.id.list_product_discuss_user_name);
            mViewHolder.content = (TextView) view.findViewById(R.id.list_product_discuss_content);
            mViewHolder.date = (TextView) view.findViewById(R.id.list_product_discuss_date);
            mViewHolder.level = (TextView) view.findViewById(R.id.list_product_discuss_level);
            mViewHolder.ratingBar = (RatingBar) view.findViewById(R.id.list_product_discuss_ratingbar);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        Comment item = mList.get(i);
        mViewHolder.name.setText(item.getMember_name());

        // An image is requested only for a non-empty path. The placeholder shows while loading, if
        // loading fails, and without a path, once a recycled row's pending load is cancelled.
        if (!StringUtils.isEmpty(item.getMember_image())) {
            mPicasso.load(item.getMember_image()).placeholder(R.drawable.default_medium)
                    .error(R.drawable.default_medium).into(mViewHolder.image);
        } else {
            mPicasso.cancelRequest(mViewHolder.image);
            mViewHolder.image.setImageResource(R.drawable.default_medium);
        }


        mViewHolder.content.setText(item.getContent());
        mViewHolder.date.setText(item.getCreate_date());

        // The score becomes the star count directly; a score of 4 fills four stars.
        mViewHolder.ratingBar.setRating(item.getScore());
        return view;
    }

    public void setList(List<Comment> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Adds in place, so any list handed to setList must accept additions.
     */
    public void addList(List<Comment> store) {
        this.mList.addAll(store);
        notifyDataSetChanged();
    }

    public List<Comment> getList() {
        return mList;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private CircleImageView image;
        private TextView name;
        private TextView content;
        private TextView level;
        private TextView date;
        private RatingBar ratingBar;
    }

}
