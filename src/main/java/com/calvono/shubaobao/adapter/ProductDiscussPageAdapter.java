/*
 * Pages product reviews into four tabs titled from DiscussType.ALL, GOOD, ZP and CP, and each page
 * is a fresh auto-loading list backed by a ProductDiscussAdapter. Per-tab data lives in mList, one
 * CommentsResponse per tab, which holds the accumulated comments and the latest page info.
 * updateListItem appends a fetched page to one tab and then forces every page to be rebuilt,
 * because getItemPosition always answers POSITION_NONE. instantiateItem hands that tab's comment
 * list to a new row adapter and scrolls to the first newly added row.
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
import com.calvono.shubaobao.domain.Comment;
import com.calvono.shubaobao.domain.PageInfo;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.enumdomain.DiscussType;
import com.calvono.shubaobao.domain.no.CommentsDomain;
import com.calvono.shubaobao.domain.no.CommentsResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductDiscussPageAdapter extends PagerAdapter {
    private final Picasso mPicasso;
    private final Context mContext;
    /**
     * One title per page. getCount is the length of this array, so the array also fixes how many
     * per-tab entries resetList creates.
     */
    private String[] titles = {
            Global.getContext().getString(DiscussType.ALL.getText()),
            Global.getContext().getString(DiscussType.GOOD.getText()),
            Global.getContext().getString(DiscussType.ZP.getText()),
            Global.getContext().getString(DiscussType.CP.getText())
    };

    private List<CommentsResponse> mList;
    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    private int mNewDataSize;
    private AutoLoadListView.OnFooterListener mFooterListener;
    private ProductItem mProductItem;

    public ProductDiscussPageAdapter(Context context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<>();
        resetList();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Rebuilds mList with one empty response per tab, each holding an empty comment list and a new
     * PageInfo. Later code can then append to getComments().getComment() without null checks.
     */
    private void resetList() {
        mList.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CommentsResponse resp = new CommentsResponse();
            CommentsDomain no = new CommentsDomain();
            no.setComment(new ArrayList<Comment>());
            resp.setComments(no);
            resp.setPage(new PageInfo());

            mList.add(resp);
        }
    }

    /**
     * With clear true, the data of every tab is dropped before appending, not only the tab at
     * position. A response without comments counts as an empty page, so mNewDataSize becomes 0.
     * The tab's page info is replaced by the response's own.
     */
    public void updateListItem(int position, CommentsResponse resp, boolean clear) {
        if (clear) {
            resetList();
        }

        CommentsDomain commentResp = resp.getComments();
        if (commentResp == null) {
            commentResp = new CommentsDomain();
            commentResp.setComment(new ArrayList<Comment>());
        }
        List<Comment> newData = commentResp.getComment();
        // Kept for instantiateItem, which uses it to place the list at the first row of the latest
        // page.
        mNewDataSize = newData.size();
        mList.get(position).getComments().getComment().addAll(newData);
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
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, which is
        // how new comments reach the screen.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.layout_auto_list, null);
        AutoLoadListView listView = (AutoLoadListView) view.findViewById(R.id.orders_list);
        listView.setDivider(mContext.getResources().getDrawable(R.color.font_color_light_gray));
        ProductDiscussAdapter adapter = new ProductDiscussAdapter(mContext,mPicasso);

        listView.setAdapter(adapter);
        listView.setDivider(mContext.getResources().getDrawable(R.color.fill_color));

        CommentsResponse resp = mList.get(position);

        // The row adapter receives the same list object held in mList, so comments appended later
        // by updateListItem appear when the pages are rebuilt.
        List<Comment> list = resp.getComments().getComment();

        adapter.setList(list);
        // Scrolls to the first row of the last appended page; with 25 comments after adding 5, the
        // selection is row 20. mNewDataSize is a single value, so every tab uses the same offset.
        listView.setSelection(list.size() - mNewDataSize);
        listView.setOnFootListener(mFooterListener);
        // The tag carries the tab index, so code that receives this list view can tell which tab
        // it belongs to.
        listView.setTag(position);

        container.addView(view);
        return view;
    }

    public CommentsResponse getItem(int position) {
        return mList.get(position);
    }

    public void update() {
        resetList();
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }


    public void clear() {
        resetList();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the titles with counts, and the first title adds up the three counts shown on the
     * other tabs, so counts 8, 2 and 1 give a first title ending in (11). Nothing is redrawn here,
     * so the new titles appear on the next notifyDataSetChanged.
     */
    public void setProductExtra(ProductItem mProductExtra) {
        this.mProductItem=mProductExtra;
        titles = new String[]{
                Global.getContext().getString(DiscussType.ALL.getText())+"("+(mProductItem.getHaoping()+mProductExtra.getZhongping()+mProductExtra.getChaping())+")",
                Global.getContext().getString(DiscussType.GOOD.getText())+"("+mProductItem.getHaoping()+")",
                Global.getContext().getString(DiscussType.ZP.getText())+"("+mProductItem.getZhongping()+")",
                Global.getContext().getString(DiscussType.CP.getText())+"("+mProductItem.getChaping()+")"
        };
    }
}
