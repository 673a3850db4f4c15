/*
 * Shows the items of one order, each with an evaluate button, for the order id passed as the
 * "orderId" extra. The order details are fetched again on every onResume, so the list refreshes
 * after the user comes back from EvaluateProduct. Clicking an item's evaluate button opens
 * EvaluateProduct with the loaded order and that item.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dortetor.mainsupport.core.Callback;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.EvaluateListAdapter;
import com.calvono.shubaobao.domain.Orders;
import com.calvono.shubaobao.domain.OrdersItem;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.SBBResult;

public class EvaluateProductList extends Base {
	//订单id
	private int mOrderId;
	//订单对象
	private Orders mOrder;
	//适配器
	private EvaluateListAdapter mAdapter;
	
	/**
	 * The evaluate case expects the clicked view's tag to be the OrdersItem of its row.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.evaluate_item_evaluate:
				OrdersItem item = (OrdersItem)view.getTag();
				evaluate(item);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evluate_list);
		
		initGlobal();
		initView();
	}
	
	/**
	 * onResume always follows onCreate, so mAdapter already exists here. The list is cleared at
	 * once so stale rows don't show while the reload runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.clear();
		loadOrderDetail();
	}
	
	/**
	 * The callback gets the SBBResult as values[0]. mOrder and the rows are replaced only on
	 * success, and rows only when items is non-null. The dialog is hidden on every path.
	 */
	private void loadOrderDetail(){
		showLoadingDialog();
		CommonNetAccess.getOrderDetail(mOrderId, new Callback() {
			
			@Override
			public void call(Object[] values) {
				SBBResult result = (SBBResult) values[0];
				if (result.isSuccessReturnData()) {
					mOrder = (Orders) result.getData();
					if (mOrder.getItems()!=null) {
						mAdapter.clear();
						mAdapter.setList(mOrder.getItems().getItem());
					}
				}else {
					showToast(R.string.error_get_order_detail);
				}
				hideLoadingDialog();
			}
		});
	}
	
	private void initGlobal() {
		// Defaults to 0 when the extra is absent.
		mOrderId = getIntent().getIntExtra("orderId", 0);
	}

	private void initView() {
		setTopTitle(R.string.evaluate_list);
		setTopBack(clickListener);
		ListView list = (ListView)findViewById(R.id.evaluate_list);
		mAdapter = new EvaluateListAdapter(this, getPicasso());
		list.setAdapter(mAdapter);
		mAdapter.setOnClickListener(clickListener);
	}
	
	/**
	 * Passes whatever mOrder the last successful load stored. It is null if no load has succeeded
	 * yet.
	 */
	private void evaluate(OrdersItem item){
		Bundle extras = new Bundle();
		extras.putSerializable("order", mOrder);
		extras.putSerializable("item", item);
		toActivity(EvaluateProduct.class, extras);
	}
}
