/*
 * Blurs a bitmap by averaging each pixel with its neighbours, first along rows and then along
 * columns, and returns a new ARGB_8888 bitmap.
 */
package com.dortetor.mainsupport.core.utils;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 返回模糊后的副本（横向、纵向各一次盒式模糊）
	 */
	public static Bitmap blur(Bitmap src, int radius) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		if (radius > 0) {
			int[] temp = new int[w * h];
			// The first pass runs along rows (pixel step 1, line step w); the second reads its
			// output and runs along columns (pixel step w, line step 1), writing back into pixels.
			boxBlur(pixels, temp, w, h, radius, 1, w);
			boxBlur(temp, pixels, h, w, radius, w, 1);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * 沿一个方向的平均：每条线length个像素，像素间距step，线间距lineStep
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so with radius 1 an edge pixel averages 2
				// values and an inner pixel averages 3.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = in[base + k * step];
					// The unsigned shift keeps alpha in 0..255; a signed shift would make it
					// negative for alpha of 128 and above.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Each channel average is truncated by integer division.
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
