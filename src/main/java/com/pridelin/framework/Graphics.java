/*
 * Lets screens draw without touching a Canvas. Every call lands on one shared frame buffer, which
 * the render loop then scales onto the display.
 */
package com.pridelin.framework;

import android.graphics.Paint;

/**
 * Draws on the game's frame buffer; positions and sizes are in frame buffer pixels.
 */
public interface Graphics {
	public Image newImage(String fileName);

	public void drawRect(int x, int y, int width, int height, int color);

	public void drawLine(int x, int y, int x2, int y2, int color);

	public void drawString(String text, int x, int y, Paint paint);

	public void drawImage(Image image, int x, int y);

	public int getWidth();

	public int getHeight();
}
