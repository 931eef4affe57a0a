/*
 * Runs the game loop on its own thread. Each pass measures the time since the previous pass, has
 * the current screen update and then paint into the shared bitmap, and copies that bitmap onto the
 * surface. startRenderThread and stopRenderThread are the only places the thread is made or ended,
 * so at most one thread runs. Both the activity's resume and pause and the surface callbacks pass
 * through them.
 */
package com.pridelin.framework.implementation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The render thread: each frame updates, then paints the current screen, then shows the frame
 * buffer scaled to the view. It runs while the activity is resumed and the surface exists.
 */
public class AndroidFastRenderView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	AndroidGame game;
	Bitmap framebuffer;
	Thread renderThread = null;
	/**
	 * Volatile because the main thread clears it in stopRenderThread while the render thread reads
	 * it in its loop condition.
	 */
	volatile boolean running = false;
	/**
	 * These two flags are written only by resume, pause and the surface callbacks; a thread may
	 * start only when both are true.
	 */
	boolean resumed = false;
	boolean surfaceExists = false;

	public AndroidFastRenderView(AndroidGame game, Bitmap framebuffer) {
		super(game);
		this.game = game;
		this.framebuffer = framebuffer;
		getHolder().addCallback(this);
	}

	public void resume() {
		resumed = true;
		startRenderThread();
	}

	public void pause() {
		resumed = false;
		stopRenderThread();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceExists = true;
		startRenderThread();
	}

	/**
	 * A size change needs nothing here, because run reads the canvas clip bounds afresh on every
	 * pass.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceExists = false;
		stopRenderThread();
	}

	private void startRenderThread() {
		// Both resume and surfaceCreated call this method. The null check stops the second caller
		// from starting another thread while one already runs.
		if(resumed && surfaceExists && renderThread == null) {
			running = true;
			renderThread = new Thread(this);
			renderThread.start();
		}
	}

	private void stopRenderThread() {
		// Clearing running first lets the loop finish its current pass and exit; join then waits
		// for it, so once this returns no update or paint is in progress. An interrupted join is
		// only printed, and the thread reference is cleared anyway.
		running = false;
		if(renderThread != null) {
			try {
				renderThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			renderThread = null;
		}
	}

	@Override
	public void run() {
		Rect dstRect = new Rect();
		long startTime = System.nanoTime();
		while(running) {
			// Seconds since the previous pass; for example, 16,000,000 ns gives 0.016. The first
			// pass measures only from just before the loop, so its value is close to zero.
			float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
			startTime = System.nanoTime();

			// Update always runs before paint in a pass, so paint draws the state that update has
			// just computed.
			game.getCurrentScreen().update(deltaTime);
			game.getCurrentScreen().paint(deltaTime);

			// lockCanvas can return null, for example while the surface is going away. That frame
			// is still drawn into the buffer but is not shown.
			Canvas canvas = getHolder().lockCanvas();
			if(canvas != null) {
				// The clip bounds give the surface size, and drawBitmap with a null source rect
				// stretches the whole buffer into it; on a 400x640 surface, each buffer pixel
				// becomes half a pixel.
				canvas.getClipBounds(dstRect);
				canvas.drawBitmap(framebuffer, null, dstRect, null);
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
}
