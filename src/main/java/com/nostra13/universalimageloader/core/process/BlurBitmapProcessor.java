/*
 * Blurs each bitmap it processes with ImageUtil, using the radius fixed at construction, and
 * returns whatever bitmap ImageUtil gives back.
 */
package com.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

import com.dortetor.mainsupport.core.utils.ImageUtil;

public class BlurBitmapProcessor implements BitmapProcessor{

    private int radius;
    public BlurBitmapProcessor(int radius) {
        this.radius = radius;
    }
    @Override
    public Bitmap process(Bitmap bitmap) {
        return ImageUtil.blur(bitmap,radius);
    }
}
