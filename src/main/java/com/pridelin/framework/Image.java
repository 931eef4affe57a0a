/*
 * Wraps a loaded picture; the only thing screens ask of it is its width.
 */
package com.pridelin.framework;

public interface Image {
	public int getWidth();
}
