/*
 * Hands screens touches in batches, as plain event objects that each carry one of three type
 * codes.
 */
package com.pridelin.framework;

import java.util.List;

public interface Input {
	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
	}

	/**
	 * The touches since the last call, in frame buffer pixels.
	 */
	public List<TouchEvent> getTouchEvents();
}
