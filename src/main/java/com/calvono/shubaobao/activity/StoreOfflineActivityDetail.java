/*
 * Shows one offline store event, passed as "activity", together with the store passed as "store".
 * It fills in the event's name, content, start and end dates and the store name. It turns the
 * event's comma-separated image URLs into a list for an image adapter, and the back button
 * finishes the activity.
 */
package com.calvono.shubaobao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.ImageListViewAdapter;
import com.calvono.shubaobao.domain.StoreInfo;
import com.calvono.shubaobao.domain.StoreOfflineActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreOfflineActivityDetail extends Base{
	private StoreOfflineActivity mStoreOfflineActivity;
	private StoreInfo mStoreExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_activity_detail);
		initGlobal();
		initView();
	}

	private void initGlobal(){
		this.mStoreOfflineActivity = (StoreOfflineActivity) getIntent().getSerializableExtra("activity");
		this.mStoreExtra = (StoreInfo) getIntent().getSerializableExtra("store");
	}

	private void initView(){
		setTopTitle(R.string.activity_detail);
		setTopBack(clickListener);

		TextView activityNameTv = (TextView) findViewById(R.id.store_activity_name);
		TextView activityContentTv = (TextView) findViewById(R.id.store_activity_content);
		TextView activityStartTime = (TextView) findViewById(R.id.store_activity_time_start);
		TextView activityEndTime = (TextView) findViewById(R.id.store_activity_time_end);
		TextView activityStore = (TextView) findViewById(R.id.store_activity_store_name);

		// The name and the store label are each prefixed with a localized title string.
		activityNameTv.setText( getString(R.string.activity_titile) + mStoreOfflineActivity.getName());
		activityContentTv.setText(mStoreOfflineActivity.getContent());
		activityStartTime.setText(mStoreOfflineActivity.getStart_date());
		activityEndTime.setText(mStoreOfflineActivity.getEnd_date());
		activityStore.setText(getString(R.string.activity_store) + mStoreExtra.getName());

		ListView imageList = (ListView)findViewById(R.id.store_activity_image_list);
		ImageListViewAdapter adapter = new ImageListViewAdapter(this, getPicasso());
		imageList.setAdapter(adapter);
		String picturesUrlString = mStoreOfflineActivity.getImages();
		// Stays empty when the event has no images, so the adapter gets an empty list.
		List<String> imagesList = new ArrayList<String>();
		String[] pictureUrls = null;
		if(StringUtils.isEmpty(picturesUrlString)){
		}else if(picturesUrlString.contains(",")){
			// For example, "a.jpg,b.jpg" gives two entries; "a.jpg," gives one, because split
			// drops trailing empty strings. Spaces around entries are kept.
			pictureUrls = picturesUrlString.split(",");
			// Arrays.asList returns a fixed-size list, so the adapter must not add to it or remove
			// from it.
			imagesList = Arrays.asList(pictureUrls);
		}else{
			// A string without commas becomes a list with that single URL.
			imagesList = Arrays.asList(picturesUrlString);
		}
		adapter.setList(imagesList);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
				// 返回
				case R.id.top_back:
					finishActivity();
					break;

				default:
					break;
			}
		}
	};
}
