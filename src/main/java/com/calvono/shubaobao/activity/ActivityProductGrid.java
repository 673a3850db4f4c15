/*
 * Shows the products of one store activity in a pull-to-refresh grid with three sort tabs:
 * default, sales and price. The "activity" extra seeds an ActivityProductEntry with the store id,
 * activity code and activity id. That entry also carries the sort order and page number, and it is
 * the only query state. loadProduct sends the entry through NetAccess.getActivityProducts on a
 * background task, then either replaces or appends the adapter contents and records whether the
 * last page was reached. Pull-down clears the entry and reloads. Pull-up asks for the next page,
 * and a tab click resets the order and page before reloading.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshGridView;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.ProductGridAdapter;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.SearchProduct;
import com.calvono.shubaobao.domain.StoreActivity;
import com.calvono.shubaobao.domain.no.ProductItems;
import com.calvono.shubaobao.entry.ActivityProductEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;

public class ActivityProductGrid extends Base {

    private PullToRefreshGridView mProductGrid;
    private ProductGridAdapter mProductGridAdapter;

    private StoreActivity mActivity;
    private ActivityProductEntry mEntry;

    private ImageView indicator;
    /**
     * Set from the page info of every non-null response. It starts false, so the first pull-up
     * always sends a request.
     */
    private boolean mIsLastPage;

    private PullToRefreshBase.OnRefreshListener2<GridView> mPullListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            resetSearch();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // 判断是不是最后一页

            if (mIsLastPage) {
                // No task runs on this branch, so the refresh state has to be ended here or the
                // footer would keep showing as loading.
                showToast(R.string.last_page);
                mProductGrid.onRefreshComplete();
            } else {
                addProduct();
            }
        }

    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            switch (parent.getId()) {
            case R.id.product_grid:
                ProductItem item = (ProductItem) mProductGridAdapter.getItem(pos);
                Bundle bundle = new Bundle();
                // The "store" extra is passed on from this screen's own intent. Together with the
                // clicked item's id, it is what ProductDetail receives.
                bundle.putSerializable("store", getIntent().getExtras().getSerializable("store"));
                bundle.putInt("id", item.getId());
                toActivity(ProductDetail.class, bundle);
                break;
            default:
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
            case R.id.product_title_zonghe:
                // Both arrows are hidden first, and then only the arrow of the clicked tab is
                // shown again.
                setArrowVisibility(false);
                simpleFilter("");
                break;
            case R.id.product_title_sale:
                String sort = "";
                setArrowVisibility(false);
                ImageView imageView = (ImageView) findViewById(R.id.arrow_image_sale);
                imageView.setVisibility(View.VISIBLE);
                // The sales tab cycles like this: desc becomes asc, asc becomes desc, and any
                // other order, such as the default "", starts at desc. So from the default tab,
                // the first click sorts by saleNum:desc with a down arrow and the second by
                // saleNum:asc with an up arrow.
                if ("saleNum:desc".equals(mEntry.getOrderby())) {
                    sort = "saleNum:asc";
                    imageView.setImageResource(R.drawable.arrow_up_pink);
                } else if ("saleNum:asc".equals(mEntry.getOrderby())) {
                    sort = "saleNum:desc";
                    imageView.setImageResource(R.drawable.arrow_down_pink);
                } else {
                    sort = "saleNum:desc";
                    imageView.setImageResource(R.drawable.arrow_down_pink);
                }
                simpleFilter(sort);
                break;
            case R.id.product_title_price:
                String priceSort = "";
                setArrowVisibility(false);
                ImageView priceArrow = (ImageView) findViewById(R.id.arrow_image_price);
                priceArrow.setVisibility(View.VISIBLE);
                // The price tab cycles the same way, except that its first click starts at
                // price:asc with an up arrow.
                if ("price:desc".equals(mEntry.getOrderby())) {
                    priceSort = "price:asc";
                    priceArrow.setImageResource(R.drawable.arrow_up_pink);
                } else if ("price:asc".equals(mEntry.getOrderby())) {
                    priceSort = "price:desc";
                    priceArrow.setImageResource(R.drawable.arrow_down_pink);
                } else {
                    priceSort = "price:asc";
                    priceArrow.setImageResource(R.drawable.arrow_up_pink);
                }
                simpleFilter(priceSort);
                break;

            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_activity_grid);
        // The order matters: initGlobal sets mActivity and mEntry, which initView needs for the
        // title and loadProduct needs for the query.
        initGlobal();
        initView();
        loadProduct(false);
    }

    private void initGlobal() {
        // The starting intent must carry a StoreActivity under "activity". Its store id becomes
        // the comma-free store_ids string, and its code and id select the activity.
        mActivity = (StoreActivity) getIntent().getSerializableExtra("activity");
        mEntry = new ActivityProductEntry();
        mEntry.setStore_ids(String.valueOf(mActivity.getStoreId()));
        mEntry.setActivity_type_code(mActivity.getActivity_code());
        mEntry.setActivity_id(mActivity.getId());
    }

    private void initView() {
        setTopTitle(mActivity.getName());
        setTopBack(clickListener);
        mProductGrid = (PullToRefreshGridView) findViewById(R.id.product_grid);
        mProductGridAdapter = new ProductGridAdapter(this);
        mProductGrid.setAdapter(mProductGridAdapter);
        mProductGrid.setOnRefreshListener(mPullListener);
        mProductGrid.setOnItemClickListener(mItemClickListener);
        // The grid can still be scrolled while a refresh or load-more is in progress.
        mProductGrid.setScrollingWhileRefreshingEnabled(true);

        // Tapping a cell opens ProductDetail for the adapter item at that position, using the same
        // "store" extra and item id as above.
        mProductGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                ProductItem item = (ProductItem) mProductGridAdapter.getItem(pos);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", getIntent().getExtras().getSerializable("store"));
                bundle.putInt("id", item.getId());
                toActivity(ProductDetail.class, bundle);
            }
        });

        mProductGrid.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(final AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows only after the first row has scrolled out of view.
                // Its click listener is set again on each scroll event and smooth-scrolls back to
                // position 0.
                if (firstVisibleItem == 0) {
                    findViewById(R.id.to_top).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.to_top).setVisibility(View.VISIBLE);
                    findViewById(R.id.to_top).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            absListView.smoothScrollToPosition(0);
                        }
                    });
                }
            }

        });

        findViewById(R.id.product_title_zonghe).setOnClickListener(clickListener);
        findViewById(R.id.product_title_zonghe).setSelected(true);
        findViewById(R.id.product_title_price).setOnClickListener(clickListener);

        findViewById(R.id.product_title_sale).setOnClickListener(clickListener);
        indicator = (ImageView) findViewById(R.id.product_indicator);
        ViewGroup.LayoutParams params = indicator.getLayoutParams();

        // Each of the three tabs gets a third of the screen width. On a 1080 px wide screen the
        // indicator is 360 px wide, and simpleFilter moves it by multiples of that width.
        int w = screenWidth / 3;

        // When the indicator has no layout params yet, new ones are made 2 dp high. Otherwise only
        // the width is changed.
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2));
        } else {
            params.width = w;
        }
        indicator.setLayoutParams(params);
    }

    private void loadProduct(final boolean add) {
        if (!add) {
            // The blocking dialog is shown only for a fresh load. Appended pages rely on the
            // grid's own load-more footer.
            showLoadingDialog();
        }
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.getActivityProducts(mEntry.toBasicNameValueList());
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                // The refresh state is ended for every result, success or failure, so both pull
                // directions stop their spinners here.
                mProductGrid.onRefreshComplete();
                if (result.isSuccess()) {
                    SearchProduct searchProduct = (SearchProduct) result.getData();
                    if (searchProduct != null) {
                        ProductItems items = searchProduct.getItems();
                        // A non-empty page fills the grid and hides the empty-state layout. An
                        // empty item list shows that layout instead.
                        if (items != null && items.getItem().size() > 0) {
                            if (add) {
                                mProductGridAdapter.addItem(searchProduct);
                            } else {
                                mProductGridAdapter.setList(searchProduct);
                            }
                            showProductGrid(true);
                        } else {
                            showProductGrid(false);
                        }

                        // The last-page flag changes only when a SearchProduct came back. After a
                        // failed request it keeps its previous value.
                        if (searchProduct.getPage().isIs_last_page()) {
                            mIsLastPage = true;
                        } else {
                            mIsLastPage = false;
                        }
                    }

                } else {
                    showToast(R.string.get_product_failed);
                }
                // This runs for appends too, where no dialog was shown.
                hideLoadingDialog();
            }
        });
    }

    private void showProductGrid(boolean showProudcts) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.product_grid_null_layout);
        if (showProudcts) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addProduct() {
        // The page number advances and the next page is appended only while the entry's isBusy()
        // returns false.
        if (!mEntry.isBusy()) {
            mEntry.addPage_no();
            loadProduct(true);
        }
    }

    private void resetSearch() {
        mEntry.clear();
        loadProduct(false);
    }

    private void simpleFilter(String sort) {
        // The old rows are removed at once, so the previous order is not shown while the re-sorted
        // first page loads.
        mProductGridAdapter.clear();
        findViewById(R.id.product_title_zonghe).setSelected(false);
        findViewById(R.id.product_title_price).setSelected(false);
        findViewById(R.id.product_title_sale).setSelected(false);
        mEntry.setOrderby(sort);

        int w = screenWidth / 3;

        // The indicator margin follows the sort: 0 for the default, one tab width for saleNum:desc
        // and two for either price order. With a 360 px tab that is 0, 360 or 720. Only these
        // listed values select a tab and move the indicator.
        if (StringUtils.isEmpty(sort)) {
            ViewUtil.setViewMargin(indicator, 0, 0, 0, 0);
            findViewById(R.id.product_title_zonghe).setSelected(true);
        }
        if ("saleNum:desc".equals(sort)) {
            findViewById(R.id.product_title_sale).setSelected(true);
            ViewUtil.setViewMargin(indicator, w, 0, 0, 0);
        } else if ("price:asc".equals(sort) || "price:desc".equals(sort)) {
            findViewById(R.id.product_title_price).setSelected(true);
            ViewUtil.setViewMargin(indicator, w * 2, 0, 0, 0);
        }
        mEntry.setOrderby(sort);
        // A new order always starts again from page 1, so pages loaded under the old order are not
        // continued.
        mEntry.setPage_no(1);
        loadProduct(false);
    }

    private void setArrowVisibility(boolean visibility) {
        // Both arrows are set to the same state, shown for true and hidden for false. Every caller
        // here passes false to hide them before a new sort.
        findViewById(R.id.arrow_image_price).setVisibility(visibility == true ? View.VISIBLE : View.GONE);
        findViewById(R.id.arrow_image_sale).setVisibility(!visibility == true ? View.GONE : View.VISIBLE);
    }

}
