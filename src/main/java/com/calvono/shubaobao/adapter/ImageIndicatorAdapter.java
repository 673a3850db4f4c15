/*
 * Feeds a ViewPager with one full-size ImageView per image URL. instantiateItem builds a new
 * ImageView for each page and loads its URL with a placeholder, or shows the default image when
 * the URL is empty. It adds the view to the container and returns the view itself as the page key.
 * isViewFromObject compares that key by identity, and destroyItem removes it. Each image carries
 * its position as a tag and shares one click listener.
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
import com.calvono.shubaobao.domain.ItemImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorAdapter extends PagerAdapter {

	private final Context mContext;
	private ArrayList<View> mViews;
	private List<String> mImgUrls;
	private OnClickListener mClickListener;

	public ImageIndicatorAdapter(Context context) {
		super();
		mContext = context;
		mImgUrls = new ArrayList<String>();
		
	}

	@Override
	public int getCount() {
		return mImgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns the PagerAdapter default, POSITION_UNCHANGED, so pages already built are not
		// recreated when the data changes.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ScaleType.FIT_XY);
        if (!StringUtils.isEmpty(mImgUrls.get(position))) {
            Picasso.with(mContext).load(mImgUrls.get(position))
                    .placeholder(R.drawable.default_big).into(image);
        } else {
            image.setImageResource(R.drawable.default_big);
        }
		container.addView(image);
		image.setOnClickListener(mClickListener);
		image.setTag(Integer.valueOf(position));
		return image;
	}

	public void setImageUrls(List<String> imgUrls) {
		// Takes the caller's list itself, so setImageList and clear then modify that list in
		// place.
		this.mImgUrls = imgUrls;
		this.notifyDataSetChanged();
	}

	public void setImageList(List<ItemImage> imags) {
		// Clears and refills the current list with each ItemImage's URL in order, so page i shows
		// the URL of imags[i].
		mImgUrls.clear();
		for (ItemImage item : imags)
			mImgUrls.add(item.getUrl());
		
		notifyDataSetChanged();
	}

	public void setOnClickListener(OnClickListener listener) {
		mClickListener = listener;
	}

	public List<String> getList() {
		return mImgUrls;
	}

	public void clear() {
		mImgUrls.clear();
		notifyDataSetChanged();
	}

}
