/*
 * Shows one store's products in a pull-to-refresh grid, filtered by the store and category passed
 * in the starting intent. The user can search by name and re-sort by praise, sales or price. A
 * single StoreSearchEntry holds the query: initGlobal seeds it, and the sort tabs, the search box
 * and the pull listener all change it. Each query change ends in a call to search, which runs
 * NetAccess.searchStoreProduct on a background task and then replaces or appends the adapter's
 * list. Paging uses the entry's page number together with mIsLastPage, which successful responses
 * update.
 */
package com.calvono.shubaobao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshBase;
import com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshGridView;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.StoreProductGridAdapter;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.StoreProductItem;
import com.calvono.shubaobao.domain.StoreSearchProduct;
import com.calvono.shubaobao.domain.no.StoreProductItems;
import com.calvono.shubaobao.entry.StoreSearchEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;

public class ClassifyProductGridStore extends Base {
    private StoreInfo mFromStore;
    private ImageView indicator;
    private EditText mSearchEdit;


    /**
     * Handles the back button, the search button and the three sort tabs. Each tab hides every
     * arrow, shows its own, and picks the next order from the entry's current order_by. It then
     * hands that order to simpleFilter, which resets the page and reloads.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_back://返回
                    finishActivity();
                    return;
                case R.id.top_search_search:
                    // The button path refuses an empty query with a toast; the keyboard's search
                    // action in initView calls topSearch without this check.
                    if (checkSearchInput(mSearchEdit.getText().toString())) {
                        topSearch(mSearchEdit.getText().toString());
                    }
                    break;
                case R.id.product_title_zonghe:
                    setArrowVisibility(false);
                    ImageView arrw = (ImageView) findViewById(R.id.arrow_image_zonghe);
                    arrw.setVisibility(View.VISIBLE);
                    // Praise toggles between desc and asc, and any other current order starts at
                    // desc. Since initGlobal seeds praise:desc, the first tap on this tab switches
                    // to praise:asc with the up arrow.
                    String orderBy = "praise:desc";
                    if ("praise:desc".equals(mStoreSearchEntry.getOrder_by())) {
                        orderBy = "praise:asc";
                        arrw.setImageResource(R.drawable.arrow_up_pink);
                    } else if ("praise:asc".equals(mStoreSearchEntry.getOrder_by())) {
                        orderBy = "praise:desc";
                        arrw.setImageResource(R.drawable.arrow_down_pink);
                    } else {
                        orderBy = "praise:desc";
                        arrw.setImageResource(R.drawable.arrow_down_pink);
                    }

                    simpleFilter(orderBy);
                    break;
                case R.id.product_title_sale://销量
                    setArrowVisibility(false);
                    ImageView saleArrow = (ImageView) findViewById(R.id.arrow_image_sale);
                    saleArrow.setVisibility(View.VISIBLE);
                    // Sales uses the same toggle: saleNum:desc becomes asc with the up arrow,
                    // saleNum:asc becomes desc with the down arrow, and coming from another tab
                    // starts at desc.
                    String saleOrderBy = "saleNum:desc";
                    if ("saleNum:desc".equals(mStoreSearchEntry.getOrder_by())) {
                        saleArrow.setImageResource(R.drawable.arrow_up_pink);
                        saleOrderBy = "saleNum:asc";
                    } else if ("saleNum:asc".equals(mStoreSearchEntry.getOrder_by())) {
                        saleArrow.setImageResource(R.drawable.arrow_down_pink);
                        saleOrderBy = "saleNum:desc";
                    } else {
                        saleOrderBy = "saleNum:desc";
                        saleArrow.setImageResource(R.drawable.arrow_down_pink);
                    }

                    simpleFilter(saleOrderBy);
                    break;
                case R.id.product_title_price://价格
                    setArrowVisibility(false);
                    ImageView priceArrow = (ImageView) findViewById(R.id.arrow_image_price);
                    priceArrow.setVisibility(View.VISIBLE);
                    // Price starts the other way round: coming from another tab gives price:asc
                    // with the up arrow, and later taps alternate between asc and desc.
                    String priceOrderBy = "price:asc";
                    if ("price:desc".equals(mStoreSearchEntry.getOrder_by())) {
                        priceArrow.setImageResource(R.drawable.arrow_up_pink);
                        priceOrderBy = "price:asc";
                    } else if ("price:asc".equals(mStoreSearchEntry.getOrder_by())) {
                        priceArrow.setImageResource(R.drawable.arrow_down_pink);
                        priceOrderBy = "price:desc";
                    } else {
                        priceOrderBy = "price:asc";
                        priceArrow.setImageResource(R.drawable.arrow_up_pink);
                    }

                    simpleFilter(priceOrderBy);
                    break;
                default:
                    break;
            }
        }
    };


    private static final int REQUEST_CODE_FILTER = 101;


    private PullToRefreshGridView mSearchGrid;
    private StoreProductGridAdapter mProductGridAdapter;

    /*进入当前界面的时候传递的store_ids*/
    private String mStoreIds;
    /**
     * Item category id from the intent's classify extra; getInt yields 0 when the key is absent.
     * resetSearch puts it back after clearing the entry in search mode.
     */
    private int mClassifyId;
    /**
     * The one query object shared by every search. Sorting, paging, keyword and filters are all
     * set on it in place, and search sends it as it stands.
     */
    private StoreSearchEntry mStoreSearchEntry;
    /**
     * True when the screen was opened for typing a search, so onCreate skips the initial load and
     * raises the keyboard instead.
     */
    private boolean mIsSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        initGlobal();
        // initView has to run before any search, since the task's callback uses mSearchGrid and
        // mProductGridAdapter, which initView creates.
        initView();
        if (!mIsSearch) {
            search(mStoreSearchEntry, false);
        } else {
            PhoneUtil.toggleInputMethod(this, true);
        }
    }

    private void initGlobal() {
        mStoreSearchEntry = new StoreSearchEntry();
        // The extras bundle and its store extra must both be present, since both are dereferenced
        // without a null check; the store's id becomes the entry's store_id.
        Bundle extras = getIntent().getExtras();
        this.mClassifyId = extras.getInt("classify");

        this.mStoreIds = extras.getString("store_ids");
        this.mIsSearch = extras.getBoolean("search");
        this.mFromStore = (StoreInfo) extras.getSerializable("store");

        mStoreSearchEntry.setStore_id(mFromStore.getId());
        mStoreSearchEntry.setItemcat_id(mClassifyId);
        mStoreSearchEntry.setStatus(1);
        // This default order matches initView marking the praise tab as selected at start.
        mStoreSearchEntry.setOrder_by("praise:desc");
    }


    /**
     * Set from the last response that carried a product object; the pull-up listener reads it to
     * decide between fetching another page and showing the last-page toast.
     */
    private boolean mIsLastPage;

    /**
     * With add false the result replaces the grid and a loading dialog is shown. With add true, as
     * for pull-up paging, it is appended without the dialog. The dialog is hidden and the pull
     * spinner stopped on every completion, success or not.
     */
    private void search(final StoreSearchEntry entry, final boolean add) {
        if (!add)
            showLoadingDialog();
        startTask(new AsyncTask<Object, Object, SBBResult>() {

            @Override
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.searchStoreProduct(entry);
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                hideLoadingDialog();
                mSearchGrid.onRefreshComplete();
                if (result.isSuccess()) {
                    StoreSearchProduct product = (StoreSearchProduct) result.getData();
                    if (product != null) {
                        StoreProductItems items = product.getSale_items();
                        // An empty or missing sale_items list leaves the adapter untouched and
                        // shows the empty-state layout, also when a page is being appended.
                        if (items != null && items.getSale_item().size() > 0) {
                            if (add) {
                                mProductGridAdapter.addItem(product);
                            } else {
                                mProductGridAdapter.setList(product);
                            }
                            showProductGrid(true);
                        } else {
                            showProductGrid(false);
                        }

                        // mIsLastPage changes only when a product object came back; a failed
                        // request or null data keeps the previous value.
                        if (product.getPage().isIs_last_page()) {
                            mIsLastPage = true;
                        } else {
                            mIsLastPage = false;
                        }
                    }
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /*显示暂无相关商品*/
    private void showProductGrid(boolean showProudcts) {
        LinearLayout nullLayout = (LinearLayout) findViewById(R.id.product_grid_null_layout);
        if (showProudcts) {
            nullLayout.setVisibility(View.GONE);
        } else {
            nullLayout.setVisibility(View.VISIBLE);
        }
    }

    /*添加请求的数据*/
    private void addSearchProduct() {
        // Moves the shared entry to the next page before sending it, so the appended results
        // continue after the last loaded page.
        this.mStoreSearchEntry.addPage_no();
        search(mStoreSearchEntry, true);
    }

    private void resetSearch() {
        // After clear(), only the item category is put back, and only in search mode. The grid is
        // emptied so the next non-appending search fills an empty list.
        mStoreSearchEntry.clear();
        if (mIsSearch) {
            mStoreSearchEntry.setItemcat_id(mClassifyId);
        }
        mProductGridAdapter.clear();
    }

    private void initView() {
        setTopBack(clickListener);
        mSearchEdit = (EditText) findViewById(R.id.top_search_in);
        // Focus goes to the search box at once, matching onCreate raising the keyboard in search
        // mode.
        mSearchEdit.requestFocus();
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        /*开始查询*/
                        topSearch(mSearchEdit.getText().toString());
                        break;
                    default:
                        break;
                }
                // Returning false leaves the editor action unconsumed, so the default handling of
                // the key still follows.
                return false;
            }
        });

        findViewById(R.id.top_search_search).setOnClickListener(clickListener);

        mSearchGrid = (PullToRefreshGridView) findViewById(R.id.product_grid);
        /*
		 * 商品列表的网格布局适配器设置
		 */
        mProductGridAdapter = new StoreProductGridAdapter(this);
        mSearchGrid.setAdapter(mProductGridAdapter);
        mSearchGrid.setOnRefreshListener(mPullListener);
        mSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the product detail with the originating store and the tapped item's id.
                StoreProductItem item = (StoreProductItem) mProductGridAdapter.getItem(position);
                Bundle data = new Bundle();
                data.putSerializable("store", mFromStore);
                data.putInt("id", item.getItem_id());
                toActivity(ProductDetail.class, data);
            }
        });
        mSearchGrid.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(final AbsListView absListView, int firstVisibleItem, int i2, int i3) {
                // The back-to-top button stays hidden while the first row is in view and appears
                // once the grid scrolls past it; tapping it scrolls smoothly to position 0.
                if (firstVisibleItem == 0) {
                    findViewById(R.id.to_top).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.to_top).setVisibility(View.VISIBLE);
                    findViewById(R.id.to_top).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            absListView.smoothScrollToPosition(0);
                        }
                    });
                }
            }
        });

        /* 底部布局的点击事件 */
        findViewById(R.id.product_title_zonghe).setOnClickListener(clickListener);
        // The praise tab starts selected to match the praise:desc default set in initGlobal.
        findViewById(R.id.product_title_zonghe).setSelected(true);

        findViewById(R.id.product_title_price).setOnClickListener(clickListener);
        findViewById(R.id.product_title_sale).setOnClickListener(clickListener);

        indicator = (ImageView) findViewById(R.id.product_indicator);

        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        // The indicator spans one of three tabs, so its width is a third of screenWidth (for
        // example, 1080 gives 360). Without existing layout params it also gets a height of 2 dip.
        int w = screenWidth / 3;
        if (params == null)
            params = new ViewGroup.LayoutParams(w, ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2));
        else
            params.width = w;

        indicator.setLayoutParams(params);
    }

    private void topSearch(String key) {
        // Hides the keyboard and clears the query and grid, then sets the keyword and loads
        // without appending.
        PhoneUtil.hideInputMethod(this);
        resetSearch();
        mStoreSearchEntry.setItem_name(key);
        search(mStoreSearchEntry, false);
    }

    /**
     * 检查搜索框文字输入
     */
    private boolean checkSearchInput(String key) {
        boolean res = true;
        if (StringUtils.isEmpty(key)) {
            showToast(R.string.no_input);
            res = false;
        }
        return res;
    }

    /**
     * @param sortType praise:desc 综合降序; praise:asc 综合升序 <br/>
     *                 price:desc 价格降序; price:asc 价格升序 <br/>
     *                 saleNum:desc 销量降序; saleNum:asc 销量升序 <br/>
     */
    private void simpleFilter(String sortType) {
        // Clears the grid and deselects all three tabs, then selects the tab matching sortType. It
        // shifts the indicator by its left margin: 0 for praise or an empty type, w for sales and
        // 2w for price. With w = 360, the price tab puts the indicator at 720.
        mProductGridAdapter.clear();
        findViewById(R.id.product_title_zonghe).setSelected(false);
        findViewById(R.id.product_title_price).setSelected(false);
        findViewById(R.id.product_title_sale).setSelected(false);

        mStoreSearchEntry.setOrder_by(sortType);
        int w = screenWidth / 3;
        if (StringUtils.isEmpty(sortType)) {
            ViewUtil.setViewMargin(indicator, 0, 0, 0, 0);
            findViewById(R.id.product_title_zonghe).setSelected(true);
        }

        if ("praise:asc".equals(sortType) || "praise:desc".equals(sortType)) {
            findViewById(R.id.product_title_zonghe).setSelected(true);
            ViewUtil.setViewMargin(indicator, 0, 0, 0, 0);
        }

        if ("saleNum:desc".equals(sortType) || "saleNum:asc".equals(sortType)) {
            findViewById(R.id.product_title_sale).setSelected(true);
            ViewUtil.setViewMargin(indicator, w, 0, 0, 0);
        }

        if ("price:asc".equals(sortType) || "price:desc".equals(sortType)) {
            findViewById(R.id.product_title_price).setSelected(true);
            ViewUtil.setViewMargin(indicator, w * 2, 0, 0, 0);
        }
        mStoreSearchEntry.setOrder_by(sortType);
        // The page is set back to 1, so a re-sort starts from the first page rather than wherever
        // paging had reached.
        mStoreSearchEntry.setPage_no(1);
        search(mStoreSearchEntry, false);
    }

    private void setArrowVisibility(boolean show) {
        int vis = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.arrow_image_price).setVisibility(vis);
        findViewById(R.id.arrow_image_sale).setVisibility(vis);
        findViewById(R.id.arrow_image_zonghe).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 列表加载的监听事件<br>
     * {@link PullToRefreshBase.OnRefreshListener2}
     */
    private PullToRefreshBase.OnRefreshListener2<GridView> mPullListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            /*下拉加载*/
            resetSearch();
            search(mStoreSearchEntry, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // On the last page no task runs, so onRefreshComplete must be called here or the
            // pull-up spinner would keep showing.
            if (!mIsLastPage)
                addSearchProduct();
            else {
                showToast(R.string.last_page);
                mSearchGrid.onRefreshComplete();
            }
        }
    };
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            parent.getId();
        }
    };

}
