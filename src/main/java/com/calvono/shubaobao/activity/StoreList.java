/*
 * Lists the stores passed in as name-and-distance rows and returns the tapped StoreInfo to the
 * caller. The back button closes the screen with no result.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Store picker. Lists the stores passed under "stores" and returns the chosen one under
 * PICK_MERCHANT.
 */
public class StoreList extends Base {
	public static final String PICK_MERCHANT = "pick_merchant";

	private List<StoreInfo> mStores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		setTopTitle(R.string.store_list);
		setTopBack(clickListener);
		// The caller must supply the "stores" extra, because the loop below reads it without a
		// null check.
		mStores = (List<StoreInfo>) getIntent().getSerializableExtra("stores");
		List<String> names = new ArrayList<String>();
		for (StoreInfo store : mStores) {
			// Each row is the store name, two spaces, then the distance as formatted by
			// CommonUtils.formatMeter. Rows are added in list order, so a row's position is also
			// its index in mStores.
			names.add(store.getName() + "  " + CommonUtils.formatMeter(store.getDistance()));
		}
		ListView storeList = (ListView) findViewById(R.id.store_list);
		storeList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_store, names));
		storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The chosen StoreInfo goes back as a Serializable extra, the same way the list
				// arrived.
				data.putExtra(PICK_MERCHANT, mStores.get(position));
				setResult(RESULT_OK, data);
				finishActivity();
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back:
				finishActivity();
				break;
			}
		}
	};
}
