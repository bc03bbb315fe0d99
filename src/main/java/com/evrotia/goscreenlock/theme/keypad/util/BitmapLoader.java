/*
 * Decodes a drawable resource reduced by a power of two, through one shared instance. It reads the
 * bounds first, lets ThemeUtils.setSampleSize choose the factor from them, then decodes with the
 * same options.
 */
package com.evrotia.goscreenlock.theme.keypad.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap Loader
 * 
 */
public final class BitmapLoader {
	/**
	 * Instance
	 */
	private static final BitmapLoader instance = new BitmapLoader();

	/**
	 * Get Instance
	 * 
	 * @return Bitmap Loader
	 */
	public static BitmapLoader getInstance() {
		return instance;
	}

	/**
	 * Decode Resource
	 * 
	 * @param res
	 *            Resources
	 * @param id
	 *            Resource ID
	 * @param width
	 *            Wanted Width
	 * @param height
	 *            Wanted Height
	 * @return Bitmap
	 */
	public final Bitmap decodeResource(Resources res, int id, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Fills only outWidth and outHeight; no pixels are allocated on this pass.
		BitmapFactory.decodeResource(res, id, options);
		ThemeUtils.setSampleSize(options, width, height);
		return BitmapFactory.decodeResource(res, id, options);
	}
}
