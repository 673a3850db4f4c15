/*
 * Scans a QR code with the camera and returns its text as the activity result. onResume builds the
 * camera manager and a background decode thread, then opens the camera once the preview surface
 * exists. Only one frame is in flight at a time. The camera hands a frame to the decode handler,
 * and the decode thread reports success or failure to the main handler. A failure asks for the
 * next frame; a success finishes the screen. onPause tears all of this down, so each resume starts
 * a fresh camera and thread.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.DecodeActivity;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.calvono.shubaobao.R;

import java.io.IOException;

/**
 * QR scanner. Preview frames are decoded on a decode thread; the first text read goes back to the
 * caller under "content".
 */
public class ScanActivity extends DecodeActivity implements SurfaceHolder.Callback {

	/**
	 * Message codes. DECODE carries a frame to the decode thread; the other two come back to the
	 * main thread.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private CameraManager mCameraManager;
	private ViewfinderView mViewfinderView;
	private Handler mHandler;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	/**
	 * True while the preview surface exists. Only surfaceDestroyed clears it, so it survives a
	 * pause and lets onResume start the camera at once.
	 */
	private boolean mHasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		((TextView) findViewById(R.id.top_title)).setText(R.string.scan);
		findViewById(R.id.top_back_view).setVisibility(View.VISIBLE);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewfinderView = (ViewfinderView) findViewById(R.id.scan_viewfinder);
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case DECODE_SUCCEEDED:
					handleDecode((Result) msg.obj, null);
					break;
				case DECODE_FAILED:
					restartPreviewAfterDelay(0);
					break;
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCameraManager = new CameraManager(getApplication());
		mViewfinderView.setCameraManager(mCameraManager);
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper(), new Handler.Callback() {
			// Each decode thread gets its own reader, and that reader is used only on that thread.
			private final QRCodeReader reader = new QRCodeReader();

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2, reader);
				}
				return true;
			}
		});
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
		// Without a surface the camera cannot open yet, so surfaceCreated starts it later.
		if (mHasSurface) {
			startCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Drops queued frame requests and decode results first, so no posted Runnable asks the
		// camera for a frame after it is closed below.
		mHandler.removeCallbacksAndMessages(null);
		mDecodeThread.quit();
		mCameraManager.stopPreview();
		mCameraManager.closeDriver();
		if (!mHasSurface) {
			((SurfaceView) findViewById(R.id.scan_preview)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void startCamera(SurfaceHolder holder) {
		try {
			mCameraManager.openDriver(holder);
			mCameraManager.startPreview();
			// Asks for the first frame. After this, frames are requested only after a failed
			// decode.
			restartPreviewAfterDelay(0);
		} catch (IOException e) {
			// If the camera cannot open, the screen closes without calling setResult, so the
			// caller sees RESULT_CANCELED.
			finish();
		}
	}

	/**
	 * Runs on the decode thread and reports to the screen's handler.
	 */
	private void decode(byte[] data, int width, int height, QRCodeReader reader) {
		LuminanceSource source = mCameraManager.buildLuminanceSource(data, width, height);
		// Null once the camera has been closed.
		if (source == null) {
			return;
		}
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Both outcomes send a message back, and that reply is what keeps the one-frame loop
			// going.
			Message.obtain(mHandler, DECODE_SUCCEEDED, result).sendToTarget();
		} catch (ReaderException e) {
			Message.obtain(mHandler, DECODE_FAILED).sendToTarget();
		} finally {
			// Clears the reader's state so the next frame is decoded from scratch.
			reader.reset();
		}
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		Intent data = new Intent();
		// The bitmap argument is ignored; this class's own handler always passes null for it.
		data.putExtra("content", rawResult.getText());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void restartPreviewAfterDelay(long delayMS) {
		// The request runs on the main thread after the delay. requestPreviewFrame has the camera
		// deliver its next frame to the decode handler as a DECODE message, with the data, width
		// and height that decode reads.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mCameraManager.requestPreviewFrame(mDecodeHandler, DECODE);
			}
		}, delayMS);
	}

	@Override
	public void drawViewfinder() {
		mViewfinderView.drawViewfinder();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!mHasSurface) {
			mHasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}
}
