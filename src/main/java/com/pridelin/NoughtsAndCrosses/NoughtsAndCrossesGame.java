/*
 * Builds the game's first screen: the four shared images are decoded from assets into the Assets
 * fields through the game's Graphics, and then the main menu is returned for AndroidGame to show.
 */
package com.pridelin.NoughtsAndCrosses;

import com.pridelin.framework.Graphics;
import com.pridelin.framework.Screen;
import com.pridelin.framework.implementation.AndroidGame;

/**
 * The launcher: loads the images, then shows the main menu.
 */
public class NoughtsAndCrossesGame extends AndroidGame {

	@Override
	public Screen getInitScreen() {
		Graphics g = getGraphics();
		Assets.menu = g.newImage("menu.png");
		Assets.tick = g.newImage("tick.png");
		Assets.cross = g.newImage("cross.png");
		Assets.nought = g.newImage("nought.png");
		return new MainMenuScreen(this);
	}
}
