/*
 * Shows the products of an order being created, grouped by store, from the serialized list passed
 * in the products extra. It also shows the amount due computed by CommonUtils.getOrderPrice. The
 * list is only displayed; nothing here changes it.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.CreateOrderStoreAdapter;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.utils.CommonUtils;

import java.util.ArrayList;

/*创建订单时显示店铺商品列表*/
public class CreateOrderProductList extends Base {
	
	private ArrayList<WrapStoreProduct> mStoreProducts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_cart_products);;
		initGlobal();
		initView();
	}
	
	private void initView() {
		//头部
		setTopTitle(R.string.product_list);
		setTopBack(clickListener);
		//主体部分
		ListView productList = (ListView)findViewById(R.id.cart_product_list);
		CreateOrderStoreAdapter mAdapter = new CreateOrderStoreAdapter(this, getPicasso());
		productList.setAdapter(mAdapter);
		mAdapter.setList(mStoreProducts);
		ViewUtil.fixListViewHeight(productList);
		//底部
		TextView price = (TextView)findViewById(R.id.total_price);
		TextView integral = (TextView)findViewById(R.id.total_integral);
		// The amount-due label is the should_pay text followed by the formatted total of all
		// wrapped store products.
		price.setText(getString(R.string.should_pay)+StringUtils.priceText(CommonUtils.getOrderPrice(mStoreProducts)));
	}
	
	private void initGlobal() {
		// The products extra must hold an ArrayList of WrapStoreProduct; the unchecked cast, the
		// adapter and the price total all depend on it.
		mStoreProducts = (ArrayList<WrapStoreProduct>) getIntent().getSerializableExtra("products");
	}
	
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
}
