/*
 * Supplies ad banner pages to a ViewPager. Each page is an ImageView whose picture Picasso loads
 * from the ad's image URL. Clicks on every page go through one shared listener to whatever
 * setOnClickListener last set. The Integer tag on the clicked view gives the position to pass to
 * getItem.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dortetor.mainsupport.core.utils.StringUtils;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.IndexAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner pager: one ImageView per ad, tagged with its position for the click listener.
 */
public class ImageAdAdapter extends PagerAdapter {

	private final Context mContext;
	private final Picasso mPicasso;
	private List<IndexAd> mList;
	private OnClickListener mClickListener;
	/**
	 * Pages call the listener set last, also when they were built before it was set.
	 */
	private final OnClickListener mPageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mClickListener != null)
				mClickListener.onClick(v);
		}
	};

	public ImageAdAdapter(Context context, Picasso picasso) {
		mContext = context;
		mPicasso = picasso;
		mList = new ArrayList<IndexAd>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public IndexAd getItem(int position) {
		return mList.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key.
		return view == object;
	}

	/**
	 * With POSITION_NONE, after setList the page at position 0 is torn down and rebuilt from the
	 * new list's ad 0, even when the URL is unchanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		// A new ad list rebuilds every page.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ScaleType.FIT_XY);
		String url = mList.get(position).getImage();
		// An empty or missing URL skips Picasso and shows default_big directly. With a URL, the
		// same drawable shows until the download finishes.
		if (!StringUtils.isEmpty(url)) {
			mPicasso.load(url).placeholder(R.drawable.default_big).into(image);
		} else {
			image.setImageResource(R.drawable.default_big);
		}
		image.setOnClickListener(mPageClickListener);
		image.setTag(Integer.valueOf(position));
		container.addView(image);
		return image;
	}

	/**
	 * The adapter holds the caller's list itself, not a copy.
	 */
	public void setList(List<IndexAd> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setOnClickListener(OnClickListener listener) {
		mClickListener = listener;
	}
}
