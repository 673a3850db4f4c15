package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * Stand-in for the ZXing Android client's ViewfinderView: a view drawn over the preview that frames
 * the part of the picture being scanned.
 */
public final class ViewfinderView extends View {
	private final Paint mPaint = new Paint();
	private CameraManager mCameraManager;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
	}

	public void setCameraManager(CameraManager cameraManager) {
		mCameraManager = cameraManager;
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Draws just the frame outline; ZXing's also shades outside it and draws a laser and
		// result points.
		Rect frame = mCameraManager == null ? null : mCameraManager.getFramingRect();
		if (frame != null) {
			canvas.drawRect(frame, mPaint);
		}
	}
}
