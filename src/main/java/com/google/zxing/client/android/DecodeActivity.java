/*
 * Abstract base for QR code scanning activities: subclasses supply the viewfinder view, handler
 * and camera manager, and handle decode results, preview restarts and viewfinder redraws.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

/**
 * 用于二维码解码识别
 *
 *
 */
public abstract class DecodeActivity extends Activity {

	public abstract ViewfinderView getViewfinderView();

	public abstract Handler getHandler();

	public abstract void handleDecode(Result rawResult, Bitmap barcode);

	public abstract CameraManager getCameraManager();

	public abstract void restartPreviewAfterDelay(long delayMS);
	
	public abstract void drawViewfinder();
}
