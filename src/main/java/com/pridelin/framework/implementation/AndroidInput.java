/*
 * Turns Android MotionEvents on one view into TouchEvents kept in a list. onTouch runs on the UI
 * thread and appends to the list; getTouchEvents hands over the whole list at once. Both sides
 * lock this object, so no event is lost or returned twice.
 */
package com.pridelin.framework.implementation;

import android.view.MotionEvent;
import android.view.View;

import com.pridelin.framework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the view's touches, scaled from the view to the frame buffer, until the screen asks for
 * them.
 */
public class AndroidInput implements Input, View.OnTouchListener {
	private final int frameBufferWidth, frameBufferHeight;
	private List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();

	public AndroidInput(View view, int frameBufferWidth, int frameBufferHeight) {
		this.frameBufferWidth = frameBufferWidth;
		this.frameBufferHeight = frameBufferHeight;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TouchEvent touchEvent = new TouchEvent();
		// Second and later fingers use the same down and up codes as the first, and a cancelled
		// gesture counts as an up.
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				touchEvent.type = TouchEvent.TOUCH_DOWN;
				break;
			case MotionEvent.ACTION_MOVE:
				touchEvent.type = TouchEvent.TOUCH_DRAGGED;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				touchEvent.type = TouchEvent.TOUCH_UP;
				break;
			default:
				// Other actions are left unconsumed and add nothing to the list.
				return false;
		}
		// Scales view pixels to buffer pixels: on a 400-pixel-wide view, x 100 becomes 100 * 800 /
		// 400 = 200. The float from getX keeps the division fractional until the cast truncates
		// it.
		touchEvent.x = (int)(event.getX() * frameBufferWidth / v.getWidth());
		touchEvent.y = (int)(event.getY() * frameBufferHeight / v.getHeight());
		synchronized(this) {
			touchEvents.add(touchEvent);
		}
		return true;
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		// Swapping in a new list, rather than copying and clearing, means the caller owns the
		// returned list and later touches go into the fresh one.
		List<TouchEvent> events = touchEvents;
		touchEvents = new ArrayList<TouchEvent>();
		return events;
	}
}
