package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ZXing Android client's CameraManager. There is no camera on the host: the
 * "camera" sees the picture file named by the system property "shubaobao.scan_image", read when
 * the driver opens. Preview frames are that picture as an NV21 frame (grey luminance, neutral
 * chroma), handed out as the real manager does: requestPreviewFrame sends the handler a message
 * with arg1 = width, arg2 = height and obj = the frame bytes.
 */
public final class CameraManager {
	public static final String IMAGE_PROPERTY = "shubaobao.scan_image";

	private byte[] mFrame;
	private int mWidth;
	private int mHeight;
	private boolean mPreviewing;

	public CameraManager(Context context) {
	}

	/**
	 * The holder is ignored here; ZXing's manager opens the device camera and previews onto it.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty(IMAGE_PROPERTY);
		if (path == null) {
			throw new IOException("no camera: " + IMAGE_PROPERTY + " is not set");
		}
		BufferedImage image = ImageIO.read(new File(path));
		if (image == null) {
			throw new IOException("not a picture: " + path);
		}
		mWidth = image.getWidth();
		mHeight = image.getHeight();
		int lumaSize = mWidth * mHeight;
		mFrame = new byte[lumaSize + 2 * ((mWidth + 1) / 2) * ((mHeight + 1) / 2)];
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < mWidth; x++) {
				int rgb = image.getRGB(x, y);
				int luma = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
				mFrame[y * mWidth + x] = (byte) luma;
			}
		}
		for (int i = lumaSize; i < mFrame.length; i++) {
			mFrame[i] = (byte) 128;
		}
	}

	public synchronized boolean isOpen() {
		return mFrame != null;
	}

	public synchronized void closeDriver() {
		mPreviewing = false;
		mFrame = null;
	}

	public synchronized void startPreview() {
		mPreviewing = mFrame != null;
	}

	public synchronized void stopPreview() {
		mPreviewing = false;
	}

	/**
	 * Hands the next frame to the handler, if previewing.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (mPreviewing && handler != null) {
			// Sent at once here; ZXing's manager sends the frame later, from a one-shot preview
			// callback.
			handler.obtainMessage(message, mWidth, mHeight, mFrame.clone()).sendToTarget();
		}
	}

	/**
	 * The part of the frame the viewfinder marks and the decoder reads: here the whole frame.
	 */
	public synchronized Rect getFramingRect() {
		// ZXing's manager instead sizes a centred rectangle from the screen resolution.
		return mFrame == null ? null : new Rect(0, 0, mWidth, mHeight);
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
				rect.height(), false);
	}
}
