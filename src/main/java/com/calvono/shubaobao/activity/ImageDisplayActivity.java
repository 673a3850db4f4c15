/*
 * Shows a swipeable full-screen set of images whose URLs come in the imgs extra, starting at the
 * position extra. The inner pager adapter builds one zoomable PhotoView per page, loads it through
 * Picasso with a placeholder and keeps each loaded bitmap by position. A tap anywhere closes the
 * screen; a long press opens a dialog whose OK button writes that page's kept bitmap into the save
 * folder under a name taken from its URL.
 */
package com.calvono.shubaobao.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortetor.mainsupport.core.ui.SlidingUpPanelLayout;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;
import com.dortetor.mainsupport.core.ui.photoview.PhotoView;
import com.dortetor.mainsupport.core.ui.photoview.PhotoViewAttacher;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.Config;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.ItemImage;
import com.calvono.shubaobao.utils.FileUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageDisplayActivity extends Base{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iamge_display);
		initView();
	}
	
	private void initView() {
		// The adapter keeps this list itself instead of copying it.
		ArrayList<String> urls = getIntent().getExtras().getStringArrayList("imgs");
		
		ImageIndicatorView imageIndicatorView = (ImageIndicatorView) this
				.findViewById(R.id.image_view_pager);
		ImageDisplayAdapter mImageAdapter = new ImageDisplayAdapter(this);
		imageIndicatorView.setAdapter(mImageAdapter);
		mImageAdapter.setImageUrls(urls);
		imageIndicatorView.show();
		
		// Without a position extra the viewer opens on the first image.
		final int position = getIntent().getIntExtra("position", 0);
		imageIndicatorView.setCurrentIndex(position);
		
		mImageAdapter.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
	

	public class ImageDisplayAdapter extends PagerAdapter  {
		private final Context mContext;
		private View.OnClickListener mClickListener;
		private List<String> mImgUrls;
		private String tag = ImageDisplayAdapter.class.getSimpleName();
		
		/**
		 * Filled only when Picasso finishes loading a page; entries stay after a page is destroyed
		 * and are replaced when it loads again.
		 */
		private HashMap<Integer,Bitmap> mBitmaps;
		public ImageDisplayAdapter(Context context) {
			this.mContext = context;
			
			mImgUrls = new ArrayList<String>();
			mBitmaps =  new HashMap<Integer,Bitmap>();
		}
		
		@Override
		public int getCount() {
			return mImgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the view is its own key object.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LinearLayout view = (LinearLayout) View.inflate(mContext, R.layout.image_view_pager_item, null);
			final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			
			// The image area is made as tall as the screen is wide; when the view has no layout
			// params a new MATCH_PARENT-width set is created with that height.
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (params==null) {
				params = new SlidingUpPanelLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
			} else {
				params.height = screenWidth;
			}
			imageView.setLayoutParams(params);
	        
			RequestCreator requestCreator = getPicasso().load(mImgUrls.get(position)).placeholder(R.drawable.default_big);
			requestCreator.into(imageView, new Callback() {
				
				@Override
				public void onSuccess() {
					// The bitmap is taken from the finished drawable so saving can reuse it
					// without another download.
					mBitmaps.put(position, ((BitmapDrawable)imageView.getDrawable()).getBitmap());
				}
				
				@Override
				public void onError() {}
			});
			container.addView(view);
			// Taps on the photo come through PhotoView's own tap listener and are forwarded to the
			// same click listener the page layout uses.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					mClickListener.onClick(view);
				}
			});
			view.setOnClickListener(mClickListener);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					savePicture(position);
					// Returning true consumes the long press so it is not also treated as a click.
					return true;
				}
			});
			view.setTag(position);
			return view;
		}
		
		/**
		 * On IOException the error is logged, a failure toast is shown and the dialog stays open
		 * so the user can retry.
		 */
		private void savePicture(final int position){
			final Dialog dialog = new Dialog(ImageDisplayActivity.this);
			ViewUtil.showCustomDialog(dialog, R.layout.dialog_save_picture, true);
			View ok = dialog.findViewById(R.id.dialog_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						String filePath = FileUtil.saveFile(mBitmaps.get(position), Config.File.savePath, FileUtil.getFileName(mImgUrls.get(position)));
						showToast(getString(R.string.save_picture_success)+filePath);
						dialog.dismiss();
					} catch (IOException e) {
						Log.e(tag, e.toString());
						showToast(R.string.save_picture_failed);
					}
				}
			});
		}
		
		/**
		 * Swaps in the caller's list and redraws the pager.
		 */
		public void setImageUrls(List<String> imgUrls){
			this.mImgUrls = imgUrls;
			notifyDataSetChanged();
		}
		
		/**
		 * Clears and refills whichever list is current, which after setImageUrls is the caller's
		 * own list.
		 */
		public void setImageList(List<ItemImage> imags) {
			mImgUrls.clear();
			for (ItemImage item : imags) {
				mImgUrls.add(item.getUrl());
			}
			notifyDataSetChanged();
		}
		
		public void setClickListener(View.OnClickListener clickListener) {
			this.mClickListener = clickListener;
		}

	}
	
}
