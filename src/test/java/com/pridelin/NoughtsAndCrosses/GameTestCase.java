/*
 * Base class for the Robolectric tests. launch builds and starts the launcher activity, then
 * replaces its private Graphics with a proxy that records each call and then passes it on. Tests
 * step frames by hand instead of relying on the render thread, feed touches through the real
 * render view, and poll with until while the main looper runs queued work.
 */
package com.pridelin.NoughtsAndCrosses;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pridelin.framework.Graphics;
import com.pridelin.framework.Image;
import com.pridelin.framework.implementation.AndroidGame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher and drives it as the render thread does; the text and images that a frame
 * draws are kept in drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestCase {
	ActivityController<NoughtsAndCrossesGame> controller;
	NoughtsAndCrossesGame game;
	/**
	 * A synchronized list that is cleared at the start of each frame, so after frame it holds only
	 * what that frame drew.
	 */
	final List<String> drawn = Collections.synchronizedList(new ArrayList<String>());

	NoughtsAndCrossesGame launch() throws Exception {
		controller = Robolectric.buildActivity(NoughtsAndCrossesGame.class).setup();
		game = controller.get();
		// getDeclaredField is called on AndroidGame, because that is where graphics is declared;
		// the subclass does not declare it.
		Field field = AndroidGame.class.getDeclaredField("graphics");
		field.setAccessible(true);
		Graphics graphics = (Graphics) field.get(game);
		// A dynamic proxy can only implement interfaces, and the field's type is the Graphics
		// interface, so the proxy fits it. Each drawString adds its text and each drawImage adds
		// name@x,y, for example "menu@0,0".
		field.set(game, Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class}, (proxy, method, args) -> {
			if (method.getName().equals("drawString"))
				drawn.add((String) args[0]);
			if (method.getName().equals("drawImage"))
				drawn.add(name((Image) args[0]) + "@" + args[1] + "," + args[2]);
			// Every call is forwarded to the real Graphics, drawing or not. For a no-argument
			// method such as getWidth, args is null, which Method.invoke accepts.
			return method.invoke(graphics, args);
		}));
		return game;
	}

	/**
	 * Images are told apart by identity with the Assets fields, so only images loaded into those
	 * fields get a name; any other image shows as "?".
	 */
	private static String name(Image image) {
		return image == Assets.menu ? "menu" : image == Assets.tick ? "tick" : image == Assets.nought ? "nought" : image == Assets.cross ? "cross" : "?";
	}

	/** One frame: the current screen's update, then paint. */
	void frame() {
		drawn.clear();
		// 0.016 s per frame, about 60 frames a second: 201 frames add up to about 3.2 s of game
		// time and 402 frames to about 6.4 s.
		game.getCurrentScreen().update(0.016f);
		game.getCurrentScreen().paint(0.016f);
		// Running the main looper after the frame lets any work the frame posted to the main
		// thread run before the test checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	/** A touch down and up on the render view, at x, y of the 800x1280 frame buffer. */
	void touch(int x, int y) {
		// The render view is the only child of the content view, because AndroidGame sets it as
		// the content.
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// This is the inverse of AndroidInput's scaling: on a 400x640 view, buffer point 405,845
		// becomes view point 202.5,422.5, which scales back to 405,845.
		float viewX = x * view.getWidth() / 800f, viewY = y * view.getHeight() / 1280f;
		long now = SystemClock.uptimeMillis();
		// Down and up happen at the same instant and place; the screen sees both at its next
		// update.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	/** A touch on the middle of the board's cell at column x, row y. */
	void touchCell(int x, int y) {
		// Assumes a board whose top-left corner is at 50,50 with 233-pixel cells: cell 1,2 is
		// touched at 399,632.
		touch(50 + 233 * x + 116, 50 + 233 * y + 116);
	}

	/** Waits up to ten seconds for the condition, running the main looper. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Checks the condition first and fails once ten seconds have passed. Between tries it
		// sleeps 20 ms and runs the main looper, so results posted from background threads get
		// through.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The private board of a game screen. */
	static int[][] board(Object screen) throws Exception {
		// getDeclaredField looks only at the screen's own class, so board must be declared there.
		// The array returned is the screen's own, so writing into it changes the live game.
		Field field = screen.getClass().getDeclaredField("board");
		field.setAccessible(true);
		return (int[][]) field.get(screen);
	}
}
