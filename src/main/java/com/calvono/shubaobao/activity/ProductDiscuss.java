/*
 * Shows a product's comments in tabbed pages, one tab per DiscussType, picked from the tab
 * position by DiscussType.getType. A single ProductDiscussEntry holds the query: item id, comment
 * type, page number and busy flag, shared by all tabs. loadData sends it on a background task and
 * passes the response to the page adapter for that tab. Picking a tab clears the entry and reloads
 * with clear=true. Reaching a list footer asks for the next page unless a load is running or the
 * last response was the last page.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.PagerSlidingTabStrip;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.ProductDiscussAdapter;
import com.calvono.shubaobao.adapter.ProductDiscussPageAdapter;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.enumdomain.DiscussType;
import com.calvono.shubaobao.domain.no.CommentsResponse;
import com.calvono.shubaobao.entry.ProductDiscussEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;

public class ProductDiscuss extends Base {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    private ProductDiscussPageAdapter mAdapter;
    private AutoLoadListView discussListView;
    private ProductDiscussAdapter mDiscussAdapter;
    /**
     * Shared by every tab, so its paging state belongs to whichever tab loaded last;
     * onPageSelected clears it before switching.
     */
    private ProductDiscussEntry entry;
    private boolean mIsLastPage;
    private int mItem_id;

    private ProductItem mProductExtra;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the newly selected tab's text.
            mTabs.setItemTextColor(R.color.color_pink, position);
            // The entry is reset before the reload, and clear=true both shows the loading dialog
            // and is passed on to updateListItem.
            entry.clear();
            loadData(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_discuss);
        initGlobal();
        initView();
        // The first tab loads once the pager and adapter exist.
        loadData(0, true);
    }

    private void initGlobal() {
        // The item id defaults to 0 when the intent has no "id".
        mItem_id = getIntent().getIntExtra("id", 0);
        mProductExtra = (ProductItem) getIntent().getSerializableExtra("product");
        if (entry == null) {
            entry = new ProductDiscussEntry();
        }
        entry.setItem_id(mItem_id);
        // ALL is only a starting value; loadData sets the state again from the tab index before
        // each request.
        entry.setState(DiscussType.ALL.getType());
    }

    private void initView() {
        setTopTitle(R.string.discuss_1);
        setTopBack(clickListener);

        mPager = (ViewPager) findViewById(R.id.pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mAdapter = new ProductDiscussPageAdapter(this, getPicasso());
        if (mProductExtra != null) {
            mAdapter.setProductExtra(mProductExtra);
        }
        mPager.setAdapter(mAdapter);

        mTabs.setViewPager(mPager);
        mTabs.setOnPageChangeListener(mPagerChangeListener);
        mTabs.setItemTextColor(R.color.color_pink, 0);

        mAdapter.setFooterListener(new AutoLoadListView.OnFooterListener() {
            @Override
            public void onFootRefresh(ListView view) {
                if (!entry.isBusy()) {
                    // The list's tag is read as its tab index, and that index selects both the
                    // adapter item and the DiscussType.
                    int page = (Integer) view.getTag();
                    CommentsResponse commentResponse = mAdapter.getItem(page);
                    // A footer pull stops, showing the no-more text, when the tab's last response
                    // marked its page as last. Otherwise the entry's page number is raised and the
                    // tab loads with clear=false, which skips the loading dialog.
                    if (commentResponse.getPage() != null && commentResponse.getPage()
                                                                            .isIs_last_page()) {
                        ((AutoLoadListView) view).setFootText(R.string.no_more);
                    } else {
                        DiscussType type = DiscussType.getType(page);
                        entry.setState(type.getType());
                        entry.addPage_no();
                        loadData(page, false);
                    }
                }
            }
        });
    }

    /**
     * page is the tab index, not a page number; the page number lives in entry. clear=true shows
     * the loading dialog and is forwarded to the adapter.
     */
    private void loadData(final int page, final boolean clear) {
        if (clear) {
            showLoadingDialog();
        }
        final DiscussType type = DiscussType.getType(page);
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                // The busy flag is set on the worker thread and cleared in onPostExecute; the
                // footer listener checks it so pulls during a load are ignored.
                entry.setBusy(true);
                entry.setState(type.getType());
                return NetAccess.getProductDiscuss(entry.toBasicNameValueList());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                hideLoadingDialog();
                if (result.isSuccessReturnData()) {
                    CommentsResponse resp = (CommentsResponse) result.getData();
                    // A successful response with a null comment list shows the no-comments toast
                    // and returns before updating the adapter.
                    if (resp.getComments() == null) {
                        showToast(R.string.no_comments);
                        return;
                    }
                    mAdapter.updateListItem(page, resp, clear);
                } else {
                    // On timeout a dialog offers a retry with the same tab and clear flag. The
                    // no-comments toast is still shown on every failure, timeout or not.
                    if (result.isTimeout()) {
                        showTimeOutDialog(new Callback() {
                            @Override
                            public void call(Object[] params) {
                                loadData(page, clear);
                            }
                        });
                    }
                    showToast(R.string.no_comments);
                }
                entry.setBusy(false);
            }
        });
    }


}
