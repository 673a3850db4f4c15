/*
 * Shows a grid of products found by category, store or typed text, with sort tabs, a filter
 * screen, paging and pull-to-refresh. onCreate reads the intent extras into one shared
 * SearchEntry. It then builds the views and, when a category was passed, runs the first search.
 * Tab clicks, typed searches, pulls and filter results all change that same entry in place and
 * call search, which runs NetAccess.searchProduct in the background. On the UI thread, search then
 * replaces or extends the adapter's list and records whether the last page was reached.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.calvono.shubaobao.adapter.ProductGridAdapter;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.ProductItem;
import com.calvono.shubaobao.domain.SearchProduct;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.no.ProductItems;
import com.calvono.shubaobao.entry.ProductEntry;
import com.calvono.shubaobao.entry.SearchEntry;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;

public class ClassifyProductGrid extends Base {
	/**
	 * Passed to toActivityForResult in showFilterDialog and matched in onActivityResult, so that
	 * only the filter screen's result changes the query.
	 */
	private final static int REQUEST_CODE_FILTER = 101;
	/**
	 * The single query object behind every request. The background task captures this same
	 * instance, so later changes (page number, sort, filters) carry into the next search rather
	 * than being rebuilt each time.
	 */
	private SearchEntry mSearchEntry;
	private IndexThemeClassify mClassify;
	private String mStoreIds;
	/**
	 * Set from the page info of each successful response that has data; onPullUpToRefresh reads it
	 * to decide whether another page may be fetched.
	 */
	private boolean mIsLastPage;
	private ProductGridAdapter mProductGridAdapter;
	private EditText mSearchEdit;
	private PullToRefreshGridView mSearchGrid;
	private ImageView indicator;
	/**
	 * Not used for searching; it is only forwarded to ProductDetail with each item click.
	 */
	private StoreInfo mFromStore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);
		initGlobal();
		initView();
		// initView has already created mSearchGrid and the adapter, which the search callback
		// uses. Without a category the keyboard is opened instead, so the user can type a query.
		if(mClassify!=null){
			search(mSearchEntry,false);
		}else{
			PhoneUtil.toggleInputMethod(this, true);
		}
	}
	
	/**
	 * With no extras, only the default order is set. "haoping:desc" matches the zonghe tab, which
	 * initView marks as selected, so the first result and the highlighted tab agree.
	 */
	private void initGlobal(){
		mSearchEntry = new SearchEntry();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			mClassify = (IndexThemeClassify) bundle.getSerializable("classify");
			mStoreIds = bundle.getString("store_ids");
			mFromStore = (StoreInfo) bundle.getSerializable("store");
		}
		if(mClassify!=null){
			mSearchEntry.setItemcat_id(mClassify.getId());
		}
		if(!StringUtils.isEmpty(mStoreIds)){
			mSearchEntry.setStore_ids(mStoreIds);
		}
		mSearchEntry.setOrder_by("haoping:desc");
	}
	
	/**
	 * add=false replaces the list and shows the loading dialog; add=true appends a page and relies
	 * on the pull-up indicator instead. onPostExecute runs on the UI thread, so it may touch the
	 * adapter and views directly.
	 */
	private void search(final SearchEntry entry,final boolean add) {
		if(!add){
			showLoadingDialog();
		}
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.searchProduct(entry);
			}
			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				hideLoadingDialog();
				// Called for success and failure alike, so the pull indicator never stays spinning
				// after a request ends.
				mSearchGrid.onRefreshComplete();
				
				if(result.isSuccess()){
					SearchProduct search = (SearchProduct) result.getData();
					if(search!=null){
						ProductItems items = search.getItems();
						// A response with no items shows the empty placeholder instead of the
						// grid's content; the adapter is left untouched in that case.
						if(items!=null&&items.getItem().size()>0){
							if(add){
								mProductGridAdapter.addItem(search);
							}
							else
								mProductGridAdapter.setList(search);
							showProductGrid(true);
						}else{
							showProductGrid(false);
						}
						// Only reached when the response carried data; a failed request keeps the
						// previous last-page state.
						if(search.getPage().isIs_last_page()){
							mIsLastPage = true;
						}else
							mIsLastPage = false;
					}
				}else{
					showToast(result.getMessage());
				}
			}
		});
	}
	
	/**
	 * true hides the "no products" layout, false shows it over the grid.
	 */
	private void showProductGrid(boolean show){
		LinearLayout nullp = (LinearLayout) findViewById(R.id.product_grid_null_layout);
		if(show){
			nullp.setVisibility(View.GONE);
		}else
			nullp.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The page number is advanced before the request, so the call fetches the next page and
	 * appends it.
	 */
	private void addSearchProduct() {
		mSearchEntry.addPage_no();
		search(mSearchEntry,true);
	}
	
	/**
	 * Restores the category after the clear, so resets from typing, pulling or filtering stay
	 * inside the category this screen was opened with. Clearing the adapter empties the grid
	 * before new results arrive.
	 */
	private void resetSearch(){
		mSearchEntry.clear();
		if(mClassify!=null)
			mSearchEntry.setItemcat_id(mClassify.getId());;
		mProductGridAdapter.clear();
	}
	
	/**
	 * 顶部栏及排序标题点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_back:
				finishActivity();
				break;
			// 推入二级分类
			case R.id.top_right_layout:
				showFilterDialog();
				break;
			// 顶部搜索条点击搜索
			case R.id.top_search_search:
				boolean able = checkSearchInput(mSearchEdit.getText().toString());
				if(able){
					topSearch(mSearchEdit.getText().toString());
				}
				break;
			// Each tab toggles its own direction. If the current order is "haoping:desc", a click
			// sends "haoping:asc" with an up arrow. Coming from another tab's order, it starts at
			// "haoping:desc".
			case R.id.product_title_zonghe:
				{
					setArrowVisibility(false);
					ImageView arrow = (ImageView) findViewById(R.id.arrow_image_zonghe);
					arrow.setVisibility(View.VISIBLE);
					String order = "";
					if("haoping:desc".equals(mSearchEntry.getOrder_by())){
						order = "haoping:asc";
						arrow.setImageResource(R.drawable.arrow_up_pink);
					}else if("haoping:asc".equals(mSearchEntry.getOrder_by())){
						order = "haoping:desc";
						arrow.setImageResource(R.drawable.arrow_down_pink);
					}else{
						order = "haoping:desc";
						arrow.setImageResource(R.drawable.arrow_down_pink);
					}
					simpleFilter(order);
				}
				break;
			// Same toggle as zonghe, but on sale count; coming from another tab, it starts
			// descending.
			case R.id.product_title_sale:
				{
					setArrowVisibility(false);
					ImageView arrow = (ImageView) findViewById(R.id.arrow_image_sale);
					arrow.setVisibility(View.VISIBLE);
					String order = "";
					if("saleNum:desc".equals(mSearchEntry.getOrder_by())){
						order = "saleNum:asc";
						arrow.setImageResource(R.drawable.arrow_up_pink);
					}else if("saleNum:asc".equals(mSearchEntry.getOrder_by())){
						order = "saleNum:desc";
						arrow.setImageResource(R.drawable.arrow_down_pink);
					}else{
						order = "saleNum:desc";
						arrow.setImageResource(R.drawable.arrow_down_pink);
					}
					simpleFilter(order);
				}
				break;
			// Unlike the other two tabs, price starts ascending when it is chosen from another
			// tab.
			case R.id.product_title_price:
				{
					setArrowVisibility(false);
					ImageView arrow = (ImageView) findViewById(R.id.arrow_image_price);
					arrow.setVisibility(View.VISIBLE);
					String order = "";
					if("price:desc".equals(mSearchEntry.getOrder_by())){
						arrow.setImageResource(R.drawable.arrow_up_pink);
						order = "price:asc";
					}else if("price:asc".equals(mSearchEntry.getOrder_by())){
						arrow.setImageResource(R.drawable.arrow_down_pink);
						order = "price:desc";
					}else{
						order = "price:asc";
						arrow.setImageResource(R.drawable.arrow_up_pink);
					}
					simpleFilter(order);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			parent.getId();
		}
	};
	
	private void initView(){
		setTopBack(clickListener);

		// The top-right "filter" text opens the filter screen through the shared click listener.
		findViewById(R.id.top_right_layout).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.top_right_text)).setText(R.string.filter);
		findViewById(R.id.top_right_text).setVisibility(View.VISIBLE);
		
		// 搜索输入框事件
		mSearchEdit = (EditText)findViewById(R.id.top_search_in);
		mSearchEdit.requestFocus();
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				// The keyboard's search key goes straight to topSearch; only the search button
				// runs checkSearchInput first.
				case EditorInfo.IME_ACTION_SEARCH:
					topSearch(mSearchEdit.getText().toString());
					break;

				default:
					break;
				}
				return false;
			}
		});
		findViewById(R.id.top_search_search).setOnClickListener(clickListener);
		
		// 产品列表
		mSearchGrid = (PullToRefreshGridView) findViewById(R.id.product_grid);
		// 设置下拉刷新监听
		mProductGridAdapter = new ProductGridAdapter(this);
		mSearchGrid.setAdapter(mProductGridAdapter);
		mSearchGrid.setOnRefreshListener(mPullListener);
		mSearchGrid.setScrollingWhileRefreshingEnabled(true);
		// position indexes the adapter's list, so the clicked product's id is passed on together
		// with mFromStore.
		mSearchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 商品点击进入商品详细信息
				ProductItem product = (ProductItem) mProductGridAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("store", mFromStore);
				bundle.putInt("id", product.getId());
				toActivity(ProductDetail.class, bundle);
			}
		});
		
		mSearchGrid.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				// The back-to-top button appears only once the first row has scrolled out of view.
				if (firstVisibleItem == 0) {
					findViewById(R.id.to_top).setVisibility(View.GONE);
				} else {
					findViewById(R.id.to_top).setVisibility(View.VISIBLE);
					findViewById(R.id.to_top).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							view.smoothScrollToPosition(0);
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
		// The indicator is one third of the screen wide, one slot under each of the three sort
		// tabs. It is 2dp tall when the layout gave it no params.
		int w = screenWidth/3;
		if(params==null){
			params = new ViewGroup.LayoutParams(w,ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2));
		}else{
			params.width = w;
		}
		indicator.setLayoutParams(params);
	}
	
	/**
	 * 顶部搜索
	 */
	private void topSearch(String content){
		// Hides the keyboard and resets the entry, which drops earlier filters and paging but
		// keeps the category. The typed text then becomes the only name criterion.
		PhoneUtil.hideInputMethod(this);
		resetSearch();
		mSearchEntry.setItem_name(content);
		search(mSearchEntry,false);
	}
	
	/**
	 * An empty string shows a toast and blocks the search; any non-empty text passes, including
	 * spaces only if StringUtils.isEmpty treats them as content.
	 */
	private boolean checkSearchInput(String text){
		boolean ok = true;
		if(StringUtils.isEmpty(text)){
			showToast(R.string.no_input);
			ok = false;
		}
		return ok;
	}

	/**
	 * Changes only the order and page, keeping name and filter criteria. The indicator's left
	 * margin moves it under the chosen tab. With screenWidth 1080, w is 360, so sale sits at 360
	 * and price at 720.
	 */
	private void simpleFilter(String order){
		mProductGridAdapter.clear();
		findViewById(R.id.product_title_zonghe).setSelected(false);
		findViewById(R.id.product_title_price).setSelected(false);
		findViewById(R.id.product_title_sale).setSelected(false);
		mSearchEntry.setOrder_by(order);
		int w = screenWidth / 3;
		// An empty order falls back to the zonghe tab and position.
		if(StringUtils.isEmpty(order)){
			ViewUtil.setViewMargin(indicator, 0, 0, 0, 0);
			findViewById(R.id.product_title_zonghe).setSelected(true);
		}
		if("haoping:asc".equals(order)||"haoping:desc".equals(order)){
			findViewById(R.id.product_title_zonghe).setSelected(true);
			ViewUtil.setViewMargin(indicator, 0, 0, 0, 0);
		}
		if("saleNum:desc".equals(order)||"saleNum:asc".equals(order)){
			findViewById(R.id.product_title_sale).setSelected(true);
			ViewUtil.setViewMargin(indicator, w, 0, 0, 0);
		}
		if("price:asc".equals(order)||"price:desc".equals(order)){
			findViewById(R.id.product_title_price).setSelected(true);
			ViewUtil.setViewMargin(indicator, 2*w, 0, 0, 0);
		}
		mSearchEntry.setOrder_by(order);
		// Sorting restarts from page 1, so results fetched under the old order are not mixed with
		// the new ones; the adapter was already cleared above.
		mSearchEntry.setPage_no(1);
		search(mSearchEntry,false);
	}
	
	/**
	 * 下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<GridView> mPullListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// A pull-down starts over from the first page with the category kept.
			resetSearch();
			search(mSearchEntry,false);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			if(!mIsLastPage){
				addSearchProduct();
			}else{
				showToast(R.string.last_page);
				mSearchGrid.onRefreshComplete();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled filter screen returns another result code and leaves the current query as it
		// was.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			case REQUEST_CODE_FILTER:
				// A missing extra reads as 0, which the search entry takes as "not chosen".
				int chooseClassifyId = data.getIntExtra(DialogProductFilter.DATA_CHOOSED_SECONDARY_CLASSIFY_ID, 0);
				int brandId = data.getIntExtra(DialogProductFilter.DATA_BRAND_ID, 0);
				int min = data.getIntExtra(DialogProductFilter.DATA_MIN_PRICE, 0);
				int max = data.getIntExtra(DialogProductFilter.DATA_MAX_PRICE, 0);
				String prop = data.getStringExtra(DialogProductFilter.DATA_PROP);
				// Returns without searching when the filter screen chose nothing new: the same
				// classify, brand, prices and props as the filter already applied.
				if(brandId==mSearchEntry.getBrand_id()&&min==mSearchEntry.getMin_price()&&max==mSearchEntry.getMax_price()&&TextUtils.equals(prop,mSearchEntry.getProps())&&chooseClassifyId==mSearchEntry.getItemcat_id()){
					return;
				}
				// The reset runs first so the chosen filter values below overwrite it, not the
				// other way round. With no classify chosen, a classify screen keeps its own.
				resetSearch();
				if(chooseClassifyId!=0||mClassify==null)
					mSearchEntry.setItemcat_id(chooseClassifyId);
				mSearchEntry.setBrand_id(brandId);
				mSearchEntry.setMin_price(min);
				mSearchEntry.setMax_price(max);
				mSearchEntry.setProps(prop);
				search(mSearchEntry,false);
				break;

			default:
				break;
			}
		}
	}
	
	private void showFilterDialog(){
		// Filtering needs something to narrow: either results already shown or a known category.
		// The current search text is passed along to the filter screen.
		if(mProductGridAdapter.getCount()==0&&mClassify==null){
			showToast(R.string.can_not_filter);
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable(DialogProductFilter.KEY_CLASSIFY, mClassify);
			bundle.putString(DialogProductFilter.TOP_SEARCH_CONTENT, mSearchEdit.getText().toString());
			toActivityForResult(DialogProductFilter.class, bundle,REQUEST_CODE_FILTER);
		}
	}
	/**
	 * All three arrows are hidden first, so only the tab just clicked shows its arrow afterwards.
	 */
	private void setArrowVisibility(boolean show){
		findViewById(R.id.arrow_image_price).setVisibility(show?View.VISIBLE:View.GONE);
		findViewById(R.id.arrow_image_sale).setVisibility(show?View.VISIBLE:View.GONE);
		findViewById(R.id.arrow_image_zonghe).setVisibility(show?View.VISIBLE:View.GONE);
	}
	/**
	 * 加载产品
	 */
	private void loadProduct(final ProductEntry entry,final boolean addData){
		startTask(new AsyncTask<Object, Object, SBBResult>() {
			@Override
			protected SBBResult doInBackground(Object... params) {
				return NetAccess.getProductByClassifyId(entry.toBasicNameValueList());
			}
			@Override
			protected void onPostExecute(SBBResult result) {
				super.onPostExecute(result);
				hideProgressDialog();
				mSearchGrid.onRefreshComplete();
				if(result.isSuccess()){
					SearchProduct datas = (SearchProduct) result.getData();
					if(datas!=null){
						ProductItems items = datas.getItems();
						if(items!=null&&items.getItem().size()>0){
							if(addData){
								mProductGridAdapter.addItem(datas);
							}
							else
								mProductGridAdapter.setList(datas);
						}else{
							showToast(R.string.no_content);
						}
						// Same last-page bookkeeping as search, so pull-up paging follows
						// whichever request ran last.
						if(datas.getPage().isIs_last_page()){
							mIsLastPage = true;
						}else
							mIsLastPage = false;
					}
				}
			}
		});
	}
}
