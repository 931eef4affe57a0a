/*
 * Plays the local modes through the launcher: the menu on its own, one player against the device,
 * two players on one device, and a screen that records the lifecycle calls the activity passes on.
 * Moves are made with touchCell and frames are stepped by hand. Results are read back from the
 * text the frames draw, from public fields of the game screens and from their private board.
 */
package com.pridelin.NoughtsAndCrosses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridelin.framework.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LocalGamesTest extends GameTestCase {

	@Test
	public void launcherDrawsTheMenuAndBackEndsIt() throws Exception {
		launch();
		frame();
		assertEquals(800, game.getGraphics().getWidth());
		assertEquals(1280, game.getGraphics().getHeight());
		assertEquals(Arrays.asList("menu@0,0"), drawn);
		assertEquals(Assets.nought.getWidth(), Assets.cross.getWidth());

		// Back on the menu finishes the activity, because AndroidGame leaves back to the screen.
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void onePlayerAgainstTheDevice() throws Exception {
		launch();
		frame();
		// Touching 405,845 on the menu opens the one-player game.
		touch(405, 845);
		frame();
		OnePlayerGameScreen screen = (OnePlayerGameScreen) game.getCurrentScreen();
		assertTrue(drawn.get(0).matches("Player [12] goes first!"));
		// After about 3.2 s of game time, the round is expected to be running.
		frames(201);
		assertEquals(OnePlayerGameScreen.GameState.Running, screen.state);

		// Touches each cell in turn on the player's go, until the round ends.
		int cell = 0;
		// Touches cells 0 to 8 in reading order, one on each of the player's turns, and steps a
		// frame on every pass. A cell the device already took is touched anyway, and the
		// 3000-frame cap ends the loop if the round never finishes.
		for (int i = 0; i < 3000 && screen.state == OnePlayerGameScreen.GameState.Running; i++) {
			if (screen.player1go && cell < 9) {
				touchCell(cell % 3, cell / 3);
				cell++;
			}
			frame();
		}
		assertTrue(drawn.toString(), drawn.contains("Player 1 Wins!") || drawn.contains("Player 2 Wins!") || drawn.contains("It's a Draw!"));
		// 402 frames, about 6.4 s, let the result clear and the score lines appear; after one
		// round, exactly one of the three counters is 1.
		frames(402);
		assertEquals(1, score(drawn, "Player 1: ") + score(drawn, "Player 2: ") + score(drawn, "Draws: "));

		// The next round: the player's line, and a second touch in the same frame.
		int wins = score(drawn, "Player 1: ");
		// Waits up to 300 frames for the player's turn before staging the board.
		for (int i = 0; i < 300 && !screen.player1go; i++)
			frame();
		int[][] board = board(screen);
		// board is indexed [column][row] and the player's mark is 1. Column 0 already holds two of
		// the player's marks, so touching cell 0,2 completes it.
		int[][] staged = {{1, 1, 0}, {2, 2, 0}, {0, 0, 0}};
		for (int x = 0; x < 3; x++)
			board[x] = staged[x].clone();
		touchCell(0, 2);
		touchCell(2, 2);
		frame();
		// The second touch came in the same frame as the winning one, so cell 2,2 stays 0.
		assertEquals(0, board[2][2]);
		frames(402);
		assertEquals(wins + 1, score(drawn, "Player 1: "));

		game.onBackPressed();
		// Back from a game returns to the menu.
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
	}

	@Test
	public void twoPlayersToAWinThenADraw() throws Exception {
		launch();
		frame();
		// Touching 405,966 on the menu opens the two-player game.
		touch(405, 966);
		frame();
		GameScreen screen = (GameScreen) game.getCurrentScreen();
		frames(201);
		// first is the player who moves first, and the moves passed to play alternate starting
		// with that player.
		int first = screen.player1go ? 1 : 2;
		// The app goes to the background and comes back during the round.
		controller.pause().resume();
		// first plays 0,0 and 1,0, the other player plays 0,1 and 1,1, and the touch at 2,0 then
		// completes row 0 for first.
		play(new int[][] {{0, 0}, {0, 1}, {1, 0}, {1, 1}});
		// A second touch in the frame of the winning move places nothing.
		touchCell(2, 0);
		touchCell(2, 2);
		frame();
		assertEquals(0, board(screen)[2][2]);
		assertTrue(drawn.contains("Player " + first + " Wins!"));
		// For this line, row 0, winnumber is expected to be 4.
		assertEquals(4, screen.winnumber);

		frames(402);
		// Nine moves that fill the board without any line: the odd-numbered moves and the
		// even-numbered moves each form no row, column or diagonal, whoever starts the round.
		play(new int[][] {{0, 0}, {1, 0}, {2, 0}, {1, 1}, {1, 2}, {2, 1}, {0, 1}, {0, 2}, {2, 2}});
		assertTrue(drawn.contains("It's a Draw!"));
		frames(402);
		// Scores carry across rounds, so one win for first and one draw are shown.
		assertEquals(1, score(drawn, "Player " + first + ": "));
		assertEquals(1, score(drawn, "Draws: "));

		game.onBackPressed();
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
	}

	/**
	 * One touch and one frame per move, so each move is taken before the next touch.
	 */
	private void play(int[][] cells) {
		for (int[] cell : cells) {
			touchCell(cell[0], cell[1]);
			frame();
		}
	}

	/**
	 * Parses the number after the first drawn text that starts with label; for example, "Draws: 1"
	 * with label "Draws: " gives 1.
	 */
	private static int score(List<String> drawn, String label) {
		for (String text : drawn) {
			if (text.startsWith(label))
				return Integer.parseInt(text.substring(label.length()));
		}
		throw new AssertionError(label + " not drawn in " + drawn);
	}

	@Test
	public void activityLifecycleReachesTheCurrentScreen() throws Exception {
		launch();
		final List<String> calls = new ArrayList<String>();
		// The recording screen goes in through setScreen, which resumes it and calls update(0);
		// that accounts for the first two calls.
		game.setScreen(new Screen(game) {
			public void update(float deltaTime) { calls.add("update"); }
			public void paint(float deltaTime) {}
			public void pause() { calls.add("pause"); }
			public void resume() { calls.add("resume"); }
			public void dispose() { calls.add("dispose"); }
			public void backButton() { calls.add("backButton"); }
		}, true);
		// Going to the background and back gives pause and then resume.
		controller.pause().resume();
		game.onBackPressed();
		// Calling finish before pause makes isFinishing true, so onPause ends with dispose.
		game.finish();
		controller.pause();
		assertEquals(Arrays.asList("resume", "update", "pause", "resume", "backButton", "pause", "dispose"), calls);
	}
}
