/*
 * Hosts the game as a single activity. onCreate connects one bitmap to both the drawing side
 * (AndroidGraphics) and the display side (AndroidFastRenderView), scales touches through
 * AndroidInput, and then asks the subclass for the first screen. Lifecycle calls are passed on to
 * the current screen and to the render thread in a fixed order, and setScreen replaces one screen
 * with the next. The registration result and the stored account flags go through FileManager.
 */
package com.pridelin.framework.implementation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pridelin.framework.Game;
import com.pridelin.framework.Graphics;
import com.pridelin.framework.Input;
import com.pridelin.framework.Screen;

/**
 * The activity that shows one screen at a time on an 800x1280 portrait frame buffer, scaled to the
 * view.
 */
public abstract class AndroidGame extends Activity implements Game {
	/**
	 * RegisterActivity's result code and request code.
	 */
	private static final int REGISTER_ACTIVITY_REQUEST_CODE = 100;

	AndroidFastRenderView renderView;
	Graphics graphics;
	Input input;
	Screen screen;
	public FileManager fileManager;
	public boolean hasInternetConnection = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bitmap is shared by reference: graphics draws into it and renderView shows it, so
		// nothing is copied between them.
		Bitmap frameBuffer = Bitmap.createBitmap(800, 1280, Bitmap.Config.ARGB_8888);
		renderView = new AndroidFastRenderView(this, frameBuffer);
		graphics = new AndroidGraphics(getAssets(), frameBuffer);
		// Input listens on the render view and is given the buffer size, so touches arrive in
		// buffer pixels.
		input = new AndroidInput(renderView, frameBuffer.getWidth(), frameBuffer.getHeight());
		fileManager = new FileManager(this);
		// getInitScreen runs after graphics, input and fileManager exist; NoughtsAndCrossesGame's
		// version already loads images through getGraphics.
		screen = getInitScreen();
		setContentView(renderView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen resumes before the render thread can start, so the first update sees a
		// resumed screen.
		screen.resume();
		renderView.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The render thread is stopped and joined first, so the screen's pause and dispose never
		// run in the middle of one of its passes.
		renderView.pause();
		screen.pause();

		// Dispose runs only when the activity is really ending, not on every trip to the
		// background.
		if(isFinishing())
			screen.dispose();
	}

	@Override
	public void onBackPressed() {
		// Back is left entirely to the current screen. super is not called, so the activity closes
		// only if the screen finishes it.
		getCurrentScreen().backButton();
	}

	/**
	 * Keeps the account that RegisterActivity hands back after a registration was sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result whose code is 100 and which carries an intent is stored; any other code,
		// or a missing intent, leaves the stored account unchanged.
		if(resultCode == REGISTER_ACTIVITY_REQUEST_CODE && data != null) {
			fileManager.setUsername(data.getStringExtra("Username"));
			fileManager.setEmailAddress(data.getStringExtra("Email"));
		}
	}

	public boolean isAccountSet() {
		// An account exists once an email address is stored; until then FileManager returns null.
		return fileManager.getEmailAddress() != null;
	}

	public boolean isUserRegistered() {
		// Registered means the stored flag is exactly 1; a flag that was never set reads as 0.
		return fileManager.getRegistered() == 1;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public void setScreen(Screen screen, boolean flag) {
		// The old screen is paused and disposed before the new one is resumed and given a
		// zero-time update. Only after that does the new screen become current, so the render loop
		// keeps reaching the old screen until the new one is ready.
		this.screen.pause();
		this.screen.dispose();
		screen.resume();
		screen.update(0);
		this.screen = screen;
	}

	public Screen getCurrentScreen() {
		return screen;
	}

	public abstract Screen getInitScreen();
}
