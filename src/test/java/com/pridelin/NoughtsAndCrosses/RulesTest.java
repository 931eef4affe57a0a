/*
 * Tests the win, draw and device-move rules of the game screens by writing marks straight into the
 * array from board(screen) and calling the screens' methods, mostly by reflection. Marks are 1 and
 * 2, 0 is empty, cells are board[x][y], and every case clears the board first.
 */
package com.pridelin.NoughtsAndCrosses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class RulesTest extends GameTestCase {
	/** The eight lines as cells {x, y}, in the order of winnumber 1 to 8. */
	static final int[][][] LINES = {
		{{0, 0}, {0, 1}, {0, 2}}, {{1, 0}, {1, 1}, {1, 2}}, {{2, 0}, {2, 1}, {2, 2}},
		{{0, 0}, {1, 0}, {2, 0}}, {{0, 1}, {1, 1}, {2, 1}}, {{0, 2}, {1, 2}, {2, 2}},
		{{0, 0}, {1, 1}, {2, 2}}, {{0, 2}, {1, 1}, {2, 0}}};

	@Test
	public void everyScreenFindsEachLineAndOnlyAFullBoardDraws() throws Exception {
		launch();
		for (Object screen : new Object[] {new OnePlayerGameScreen(game), new GameScreen(game), new MultiPlayerGameScreen(game)}) {
			int[][] board = board(screen);
			Field winnumber = screen.getClass().getDeclaredField("winnumber");
			for (int line = 0; line < 8; line++) {
				clear(board);
				for (int[] cell : LINES[line])
					board[cell[0]][cell[1]] = 2;
				assertTrue(screen + " line " + (line + 1), (Boolean) call(screen, "checkForWin", 2));
				assertEquals(line + 1, winnumber.getInt(screen));
				// No cell holds 1, so the other mark must not win.
				assertFalse((Boolean) call(screen, "checkForWin", 1));
			}

			// x o x / x o o / o x x holds no line
			int[][] full = {{1, 1, 2}, {2, 2, 1}, {1, 2, 1}};
			// Rows are cloned so that emptying a cell below leaves full unchanged.
			for (int x = 0; x < 3; x++)
				board[x] = full[x].clone();
			assertTrue((Boolean) call(screen, "checkForDraw"));
			assertFalse((Boolean) call(screen, "checkForWin", 1));
			assertFalse((Boolean) call(screen, "checkForWin", 2));
			board[1][1] = 0;
			assertFalse((Boolean) call(screen, "checkForDraw"));
		}
	}

	@Test
	public void deviceTakesAWinningCellElseBlocksElsePlaysAnEmptyOne() throws Exception {
		launch();
		OnePlayerGameScreen screen = new OnePlayerGameScreen(game);
		int[][] board = board(screen);
		for (int[][] line : LINES) {
			for (int open = 0; open < 3; open++) {
				// Two marks on a line with the third cell open, 48 cases in all: mark 2 is the
				// device's own win and mark 1 a block, and both must end with 2 in the open cell.
				for (int mark = 1; mark <= 2; mark++) {
					clear(board);
					for (int i = 0; i < 3; i++)
						if (i != open)
							board[line[i][0]][line[i][1]] = mark;
					screen.doPhoneGo();
					assertEquals(2, board[line[open][0]][line[open][1]]);
				}
			}
		}

		// Its own line comes before blocking the player's.
		clear(board);
		board[0][0] = board[0][1] = 1;
		board[2][0] = board[2][1] = 2;
		screen.doPhoneGo();
		assertEquals(2, board[2][2]);
		assertEquals(0, board[0][2]);

		// A pair that is blocked already doesn't keep it from blocking an open one.
		for (int i = 0; i < 20; i++) {
			clear(board);
			// Column x=1 is already blocked at {1,2}, while the 1s at {1,1} and {2,1} leave {0,1}
			// open.
			board[1][0] = board[1][1] = board[2][1] = 1;
			board[1][2] = 2;
			screen.doPhoneGo();
			assertEquals(2, board[0][1]);
		}

		clear(board);
		board[1][1] = 1;
		screen.doPhoneGo();
		assertEquals(1, board[1][1]);
		assertEquals(1, count(board, 2));
	}

	/**
	 * getMethod finds public methods only, and a call with arguments looks for a single int
	 * parameter.
	 */
	private static Object call(Object screen, String method, Object... args) throws Exception {
		return args.length == 0 ? screen.getClass().getMethod(method).invoke(screen) : screen.getClass().getMethod(method, int.class).invoke(screen, args);
	}

	private static void clear(int[][] board) {
		for (int[] column : board)
			java.util.Arrays.fill(column, 0);
	}

	private static int count(int[][] board, int mark) {
		int n = 0;
		for (int[] column : board)
			for (int cell : column)
				if (cell == mark)
					n++;
		return n;
	}
}
