/*
 * Declares the services a Screen uses from its host, plus one shared encryptor that every caller
 * reaches through this interface.
 */
package com.pridelin.framework;

/**
 * What a screen reaches of the game that shows it.
 */
public interface Game {
	/**
	 * Encrypts what the game sends its server.
	 */
	public static final StringEncryptor STRING_ENCRYPTOR = new StringEncryptor();

	public Graphics getGraphics();

	public Input getInput();

	/**
	 * The same swap whichever flag is given.
	 */
	public void setScreen(Screen screen, boolean flag);
}
