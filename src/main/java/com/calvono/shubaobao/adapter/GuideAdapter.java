/*
 * Feeds a ViewPager with one page per drawable id. Each page is an ImageView created in
 * instantiateItem and removed in destroyItem. Every page carries its position as a tag and
 * forwards clicks to whatever listener setClickListener set.
 */
package com.calvono.shubaobao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pager: one full-size ImageView per drawable id.
 */
public class GuideAdapter extends PagerAdapter {

	private final Context mContext;
	private List<Integer> mList;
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

	public GuideAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ScaleType.FIT_XY);
		image.setImageResource(mList.get(position));
		image.setOnClickListener(mPageClickListener);
		// The Integer tag lets the click listener tell which page was tapped.
		image.setTag(Integer.valueOf(position));
		container.addView(image);
		return image;
	}

	/**
	 * The adapter keeps the caller's list, not a copy. PagerAdapter's default getItemPosition is
	 * not overridden, so pages that are already built keep their image after a new list arrives.
	 */
	public void setList(List<Integer> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setClickListener(OnClickListener listener) {
		mClickListener = listener;
	}
}
