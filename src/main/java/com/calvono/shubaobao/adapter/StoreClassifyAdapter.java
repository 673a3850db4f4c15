/*
 * Reuses the category grid adapter with the grid_store_classify layout, whose description view
 * getView fills.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;

import com.calvono.shubaobao.R;

/**
 * Store category grid: the home grid's cells with the description the screen set.
 */
public class StoreClassifyAdapter extends IndexThemeClassifyAdapter {

	public StoreClassifyAdapter(Context context) {
		super(context, R.layout.grid_store_classify);
	}
}
