/*
 * Static helpers shared by the theme: dp-to-pixel conversion, and bounded decoding of a bitmap
 * from a file path or from the device's system wallpaper. Both loaders decode in two passes. The
 * first pass reads only the bounds, setSampleSize then picks the largest power-of-two reduction
 * that stays at least the wanted size, and the second pass decodes the pixels with the same
 * options. Failures come back as null rather than as exceptions.
 */
package com.evrotia.goscreenlock.theme.keypad.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

/**
 * Theme Utilities
 * 
 */
public final class ThemeUtils {
	/**
	 * Cache Version
	 */
	public static int cacheVersion;

	/**
	 * Density Independent Pixels to Pixels
	 * 
	 * @param dp
	 *            Size in dp
	 * @return Size in Whole Pixels
	 */
	public static int dp(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 16dp at density 2.625 gives
		// 42.0 + 0.5, which truncates to 42.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Set a Power-of-Two Sample Size that Keeps the Bitmap at least width x height
	 * 
	 * @param options
	 *            Options Holding the Decoded Bounds
	 * @param width
	 *            Wanted Width
	 * @param height
	 *            Wanted Height
	 */
	static void setSampleSize(BitmapFactory.Options options, int width,
			int height) {
		int sampleSize = 1;
		// Doubles only while both halved sides still meet the target. For a 2160x3840 image and
		// 1080x1920, a factor of 2 gives exactly 1080x1920, and 4 would fall short, so 2 is kept.
		while (options.outWidth / (sampleSize << 1) >= width
				&& options.outHeight / (sampleSize << 1) >= height)
			sampleSize <<= 1;
		options.inSampleSize = sampleSize;
		// Cleared so the next decode with these options returns pixels instead of bounds only.
		options.inJustDecodeBounds = false;
	}

	/**
	 * Load Bitmap File
	 * 
	 * @param path
	 *            File Path
	 * @param width
	 *            Wanted Width
	 * @param height
	 *            Wanted Height
	 * @return Bitmap, or null when Missing or Unreadable
	 */
	public static Bitmap loadBitmapFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		setSampleSize(options, width, height);
		// A file that is missing or can't be decoded makes this return null, which the caller
		// receives unchanged.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Load the Device's Wallpaper
	 * 
	 * @param context
	 *            Context
	 * @return Bitmap, or null when there is None or it can't be Read
	 */
	public static Bitmap loadDefaultWallpaper(Context context) {
		try {
			ParcelFileDescriptor file = WallpaperManager.getInstance(context)
					.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
			if (file == null)
				return null;
			try {
				DisplayMetrics metrics = context.getResources()
						.getDisplayMetrics();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(file.getFileDescriptor(),
						null, options);
				setSampleSize(options, metrics.widthPixels,
						metrics.heightPixels);
				return BitmapFactory.decodeFileDescriptor(
						file.getFileDescriptor(), null, options);
			} finally {
				// In finally, so the descriptor is closed even when decoding throws.
				file.close();
			}
		} catch (Exception ex) {
			// Every failure, including a SecurityException from getWallpaperFile, becomes null.
			return null;
		}
	}
}
