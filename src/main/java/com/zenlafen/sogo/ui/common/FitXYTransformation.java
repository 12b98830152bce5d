/*
 * A Glide bitmap transformation that scales the source to exactly the requested width and height
 * with filtering, ignoring aspect ratio; for example, a 100x50 source with a 200x200 target comes
 * out 200x200.
 */
package com.zenlafen.sogo.ui.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitXYTransformation extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // Fit X and Y could result in image warping
        return Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // These constant bytes are this transformation's part of Glide's disk cache key.
        messageDigest.update("com.example.FitXYTransformation".getBytes());
    }
}
