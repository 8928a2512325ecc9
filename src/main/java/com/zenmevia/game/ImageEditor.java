package com.zenmevia.game;

import android.graphics.Bitmap;

/**
 * image editing tools
 */
public class ImageEditor {

	/**
	 * returns the bitmap scaled to the given size
	 */
	public static Bitmap resize(Bitmap bitmap, int width, int height, boolean filter) {
		// filter smooths the scaled pixels; width and height must be above zero
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}
}
