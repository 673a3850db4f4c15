/*
 * ImageView that clips its drawing to the largest circle centred in the view.
 */
package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片, 如头像
 * 图片(包括占位图)被裁成控件内的最大圆
 */
public class CircleImageView extends ImageView {

	private Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClipPath.reset();
		// Example: a 100×60 view gets centre (50, 30) and radius 30. The same path object is reset
		// and reused on each draw.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting drawing done after this view's content.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
