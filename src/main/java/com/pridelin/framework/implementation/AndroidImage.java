/*
 * Holds the decoded Bitmap behind an Image; AndroidGraphics reads the package-level field directly
 * to draw it.
 */
package com.pridelin.framework.implementation;

import android.graphics.Bitmap;

import com.pridelin.framework.Image;

public class AndroidImage implements Image {
	Bitmap bitmap;

	public AndroidImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}
}
