/*
 * Implements Graphics with one Canvas bound to the frame buffer bitmap given at construction.
 * Images come from the app's assets and are wrapped as AndroidImage, and drawImage unwraps them
 * again, so only images made here can be drawn. Rectangles and lines share one Paint whose colour
 * each call sets; text uses the caller's Paint.
 */
package com.pridelin.framework.implementation;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pridelin.framework.Graphics;
import com.pridelin.framework.Image;

import java.io.IOException;
import java.io.InputStream;

public class AndroidGraphics implements Graphics {
	AssetManager assets;
	Bitmap frameBuffer;
	Canvas canvas;
	/**
	 * drawRect and drawLine both reuse this Paint, so its colour and style carry over from one
	 * call to the next.
	 */
	Paint paint = new Paint();

	public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
		this.assets = assets;
		this.frameBuffer = frameBuffer;
		// The Canvas draws straight into the frame buffer, so everything drawn here is what the
		// render view copies to the screen next.
		this.canvas = new Canvas(frameBuffer);
	}

	/**
	 * Loads an image from assets/.
	 */
	@Override
	public Image newImage(String fileName) {
		// try-with-resources closes the asset stream after decoding, whether or not decoding
		// succeeds.
		try (InputStream in = assets.open(fileName)) {
			return new AndroidImage(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception that names the file, so
			// the caller stops there instead of receiving null.
			throw new RuntimeException("Couldn't load image from asset '" + fileName + "'", e);
		}
	}

	@Override
	public void drawRect(int x, int y, int width, int height, int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// Width and height become the right and bottom edges: drawRect(10, 20, 30, 40, c) fills
		// from (10,20) to (40,60).
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	@Override
	public void drawLine(int x, int y, int x2, int y2, int color) {
		paint.setColor(color);
		canvas.drawLine(x, y, x2, y2, paint);
	}

	@Override
	public void drawString(String text, int x, int y, Paint paint) {
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public void drawImage(Image image, int x, int y) {
		// The cast means only AndroidImage instances can be drawn. A null paint draws the bitmap
		// unscaled at x, y with default settings.
		canvas.drawBitmap(((AndroidImage)image).bitmap, x, y, null);
	}

	@Override
	public int getWidth() {
		return frameBuffer.getWidth();
	}

	@Override
	public int getHeight() {
		return frameBuffer.getHeight();
	}
}
