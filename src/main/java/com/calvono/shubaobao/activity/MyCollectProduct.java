/*
 * Shows the user's collected items as a paged list, with a popup on each row that cancels that
 * collection. onCreate fixes the query's collect type to ITEM and loads the first page. The footer
 * listener pages forward through addData, and loadData's callback sets mIsLastPage, which the
 * footer reads to stop paging. A row's menu click goes to cancelCollect, whose popup button sends
 * the cancel request and, on success, reloads the list from the first page.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortetor.mainsupport.core.ui.AutoLoadListView;
import com.dortetor.mainsupport.core.ui.popupview.PopupView;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.AttentionStoreAdapter;
import com.calvono.shubaobao.domain.CollectDomain;
import com.calvono.shubaobao.domain.PageInfo;
import com.calvono.shubaobao.domain.enumdomain.CollectType;
import com.calvono.shubaobao.domain.no.CollectionsResp;
import com.calvono.shubaobao.entry.CollectEntry;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.SBBResult;

import java.util.ArrayList;

/**
 * 我的关注
 */
@Deprecated
public class MyCollectProduct extends Base {

	private AutoLoadListView mAttentionList;
	private AttentionStoreAdapter mAdapter;
	private PopupView mPopupView;
	private View mPopupCancelView;
	/**
	 * Query state shared by every request: the collect type is set once in initGlobal, the page
	 * number is advanced by addData and reset after a successful cancel.
	 */
	private CollectEntry mCollectEntry;
	/**
	 * Written only by a successful loadData callback; it stays false before the first response and
	 * whenever the response has no page info, so the footer keeps requesting in those cases.
	 */
	private boolean mIsLastPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_store);
		initGlobal();
		initView();
		loadData();
	}

	private void initGlobal() {
		mCollectEntry = new CollectEntry();
		mCollectEntry.setCollect_type(CollectType.ITEM.getType());
	}

	private void initView() {
		setTopTitle(R.string.attention_store);
		setTopBack(clickListener);
		mAttentionList = (AutoLoadListView) findViewById(R.id.attention_store_list);
		mAdapter = new AttentionStoreAdapter(this, getPicasso());
		mAttentionList.setAdapter(mAdapter);
		mAdapter.setOnClickListener(clickListener);
		mAttentionList.setOnItemClickListener(itemClickListener);
		mAttentionList.setOnFootListener(new AutoLoadListView.OnFooterListener() {

			@Override
			public void onFootRefresh(ListView listView) {

				if (!mIsLastPage)
					addData();
				else {
					mAttentionList.setFootText(R.string.no_more);
				}

			}
		});

		mPopupView = new PopupView(this);
		// The popup layout is inflated once and reused; its cancel view is looked up here so
		// cancelCollect can rebind its click listener on each use.
		View view = View.inflate(this, R.layout.popup_attatention_view, null);
		mPopupView.initView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupCancelView = view.findViewById(R.id.popup_attention_view_cancel);
	}

	/**
	 * Advances the page number kept in the entry, then loads that page, which loadData appends.
	 */
	private void addData() {
		// 页面加一页
		mCollectEntry.addPage_no();
		loadData();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_back:
				finishActivity();
				break;

			// Row menu clicks reach this listener because initView also hands it to the adapter.
			case R.id.list_attention_store_menu:
				cancelCollect(v);
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.attention_store_list:
				// Positions past the adapter's items are ignored, so only real rows open a store.
				if (position < mAdapter.getCount()) {
					Bundle extra = new Bundle();
					// The store is opened by the entry's collect id, while cancelCollect cancels
					// by the entry's own id.
					extra.putInt("store_id", ((CollectDomain) mAdapter.getItem(position))
							.getCollectId());
					toActivity(StoreMain.class, extra);
				}
				break;
			}

		}
	};

	/**
	 * The adapter is cleared before the request for the first page; later pages are appended. The
	 * loading dialog shown here is hidden at the end of the callback on both success and failure.
	 */
	private void loadData() {
		showLoadingDialog();
		if (mCollectEntry.getPage_no() == 1)
			mAdapter.clear();
		CommonNetAccess
				.getCollections(mCollectEntry, new com.dortetor.mainsupport.core.Callback() {

					@Override
					public void call(Object[] result) {
						// The first element of the callback array holds the SBBResult; on failure
						// its message is shown as a toast.
						SBBResult sbbResult = (SBBResult) result[0];
						if (sbbResult.isSuccessReturnData()) {
							CollectionsResp resp = (CollectionsResp) sbbResult
									.getData();
							// No favorites are sent when nothing is collected.
							if (resp.getFavorites() != null) {
								ArrayList<CollectDomain> list = (ArrayList<CollectDomain>) resp
										.getFavorites().getFavorite();
								mAdapter.addList(list);
							}
							// 判断是否已经最后一页
							PageInfo page_info = resp.getPage();
							if (page_info != null && page_info.isIs_last_page()) {
								mIsLastPage = true;
							} else {
								mIsLastPage = false;
							}
						} else {
							showToast(sbbResult.getMessage());
						}
						hideLoadingDialog();
					}
				});
	}

	private void cancelCollect(View v) {
		// Each row's menu view carries its CollectDomain under TAG_ITEM and the view to anchor the
		// popup on under TAG_VIEW; both casts rely on those tags being present.
		final CollectDomain collectDomain = (CollectDomain) v
				.getTag(R.id.TAG_ITEM);

		int[] scr = new int[2];
		v.getLocationOnScreen(scr);

		View popInnerView = mPopupView.getView();
		// The popup content is measured before it is shown so its height is known; needReverse
		// compares that height and the row's top y on screen with screenHeight to pick which
		// background to use.
		popInnerView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int viewHeight = popInnerView.getMeasuredHeight();
		if (mPopupView.needReverse(screenHeight, scr[1], viewHeight)) {
			mPopupView.getView().setBackgroundResource(R.drawable.pop_down_bg);

		} else {
			mPopupView.getView().setBackgroundResource(
					R.drawable.pop_top_background);
		}

		View parent = (View) v.getTag(R.id.TAG_VIEW);
		mPopupView.showView(parent);
		// The cancel listener is replaced on every menu click, so the popup's button always acts
		// on the row whose menu was opened last.
		mPopupCancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupView.hideView();

				showLoadingDialog();
				// The cancel request is keyed by the entry's id converted to a string.
				CommonNetAccess.collectCancel(
						String.valueOf(collectDomain.getId()), new com.dortetor.mainsupport.core.Callback() {

							@Override
							public void call(Object[] result) {
								SBBResult sbbResult = (SBBResult) result[0];
								// Only isSuccess is checked here, not isSuccessReturnData as in
								// loadData; the result's data is never read.
								if (sbbResult.isSuccess()) {
									showToast(R.string.cancel_collect_success);
									// After a successful cancel, the list is reloaded from the
									// first page.
									mCollectEntry.clear();
									loadData();
								} else {
									showToast(R.string.cancel_collect_failed);
								}

								hideLoadingDialog();
							}

						});

			}
		});
	}

}
