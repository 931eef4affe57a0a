/*
 * Runs a one-player noughts-and-crosses screen on a 3x3 grid, where the touch player places
 * noughts (1) and the device places crosses (2). Each frame, update runs the input and turn logic
 * for the current GameState and paint draws that state; a round goes Ready, then Running, then
 * Winner, then back to Ready, while the back button or zero lives leads to GameOver and the main
 * menu. The board, the turn flag, the round-outcome flags and the running scores are shared by
 * both paths. Timed pauses are counted in calls rather than seconds: 200 update calls before the
 * device moves, and just over 200 paint calls for the first-player banner and for the result
 * screen.
 */
package com.pridelin.NoughtsAndCrosses;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.pridelin.framework.Game;
import com.pridelin.framework.Graphics;
import com.pridelin.framework.Input.TouchEvent;
import com.pridelin.framework.Screen;

import java.util.List;
import java.util.Random;

/**
 * The game field used throughout for graphics, input and screen switching comes from the
 * framework's Screen, set by the super(game) call.
 */
public class OnePlayerGameScreen extends Screen {
    /**
     * The current value decides which update handler and which draw handler run on each frame.
     */
    enum GameState {
        Ready, Running, Paused, GameOver, Winner
    }

    GameState state = GameState.Ready;

    private int livesLeft = 3;
    /**
     * Cells hold 0 for empty, 1 for the player's nought and 2 for the device's cross. The first
     * index is the column (x) and the second is the row (y), matching how touches are mapped and
     * pieces are drawn.
     */
    private int[][] board = new int[3][3];
    /**
     * Turn flag: true lets touches place a nought; false makes updateRunning count towards the
     * device's move. It is set back to true whenever a round ends, which stops the device from
     * moving on a finished board.
     */
    boolean player1go = true;
    /**
     * Outcome flags for the round just ended, read by drawWinnerUI and cleared by resetBoard.
     */
    boolean itsadraw = false;
    boolean player1wins = false;
    boolean player2wins = false;
    /**
     * These totals carry across rounds because resetBoard leaves them alone; drawRunningUI shows
     * them under the grid.
     */
    private int player1score = 0;
    private int player2score = 0;
    private int draws = 0;
    private int player1goamount = 0;

    /**
     * Makes sure the random choice of who starts happens once per Ready phase instead of on every
     * update while the banner shows.
     */
    private boolean chosenplayer = false;
    private static int EASY = 1;
    private static int HARD = 2;
    /**
     * With HARD, doPhoneGo first looks for a winning cross before it blocks or moves at random;
     * any other value skips only that first step.
     */
    private int GAMETYPE = HARD;

    /**
     * nextInt(2) yields 0 or 1, and only 1 gives the player the first move.
     */
    private Random playerchooser = new Random();
    /**
     * Counts paint calls spent on the Ready banner.
     */
    private int playerchosencounter = 0;
    /**
     * Counts update calls while the device is due to move; at 200 it resets to 0 and the device
     * plays.
     */
    private int devicegocounter = 0;
    int winnumber = -1; // Which win is it?   -1 = no win   1,2,3 are vertical lines; 4,5,6 are horizontal lines; 7 is diagonal \; 8 is diagonal /
    /**
     * Counts paint calls spent on the result screen.
     */
    private int playerwinnercounter = 0;

    Paint paint;
    /**
     * Side length of one square cell in pixels, chosen so the grid fills the screen width minus a
     * 50-pixel margin on each side.
     */
    private int COLUMNSIZE;

    public OnePlayerGameScreen(Game game) {
        super(game);
        paint = new Paint();
        // Text is 50 px, bold, black and anti-aliased. Centre alignment means every drawString x
        // below is the horizontal centre of the text.
        paint.setTextSize(50);
        Typeface currentTypeFace = paint.getTypeface();
        Typeface bold = Typeface.create(currentTypeFace, Typeface.BOLD);
        paint.setTypeface(bold);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        // Example: on an 800-pixel-wide screen, (800 - 100) / 3 = 233 after integer division, so
        // the grid spans x from 50 to 749.
        COLUMNSIZE = (game.getGraphics().getWidth()-100) / 3;
        resetBoard();
    }

    /**
     * Clears the per-round state and returns to Ready, so updateReady picks a new first player.
     * Scores and the draw count are kept across rounds.
     */
    public void resetBoard()
    {
        chosenplayer = false;
        state = GameState.Ready;
        player1wins = false;
        player2wins = false;
        itsadraw = false;
        playerchosencounter = 0;
        winnumber = -1;

        for (int i=0; i<3; i++)
        {
            for (int j=0; j<3; j++)
            {
                board[i][j] = 0;
            }
        }
    }

    /**
     * Tests all eight lines for player p in a fixed order and sets winnumber for each match, so if
     * several lines match, the last one checked is kept. A miss leaves winnumber unchanged.
     * Example: board[0][0], board[0][1] and board[0][2] all equal to 1 makes checkForWin(1) return
     * true with winnumber 1, which is the first column.
     */
    public boolean checkForWin(int p)
    {
        boolean win = false;

        if (board[0][0] == p && board[0][1] == p && board[0][2] == p) {win = true; winnumber = 1;}
        if (board[1][0] == p && board[1][1] == p && board[1][2] == p) {win = true; winnumber = 2;}
        if (board[2][0] == p && board[2][1] == p && board[2][2] == p) {win = true; winnumber = 3;}

        if (board[0][0] == p && board[1][0] == p && board[2][0] == p) {win = true; winnumber = 4;}
        if (board[0][1] == p && board[1][1] == p && board[2][1] == p) {win = true; winnumber = 5;}
        if (board[0][2] == p && board[1][2] == p && board[2][2] == p) {win = true; winnumber = 6;}

        if (board[0][0] == p && board[1][1] == p && board[2][2] == p) {win = true; winnumber = 7;}
        if (board[0][2] == p && board[1][1] == p && board[2][0] == p) {win = true; winnumber = 8;}

        return win;
    }

    /**
     * Returns true only when no cell is 0. It ignores lines, so callers check for a win first; a
     * full board that also holds a line counts as a win.
     */
    public boolean checkForDraw()
    {
        boolean draw = true;

        for (int i=0; i<3; i++)
        {
            for (int j=0; j<3; j++)
            {
                if (board[i][j] == 0)
                {
                    draw = false;
                }
            }
        }

        return draw;
    }

    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        // These are separate ifs rather than else-ifs, so a handler that changes the state lets
        // the new state's handler run in the same call. For example, Running turning into Winner
        // also calls the empty updateWinner.
        if (state == GameState.Ready)
            updateReady(touchEvents);
        if (state == GameState.Running)
            updateRunning(touchEvents, deltaTime);
        if (state == GameState.Paused)
            updatePaused(touchEvents);
        if (state == GameState.GameOver)
            updateGameOver(touchEvents);
        if (state == GameState.Winner)
            updateWinner(touchEvents);
    }

    private void updateReady(List<TouchEvent> touchEvents) {
        if (!chosenplayer)
        {
            // Each player starts half of the time on average.
            int playernumber = playerchooser.nextInt(2);
            if (playernumber == 1) {player1go = true;}
            else {player1go = false;}
            chosenplayer = true;
        }
    }

    /**
     * Does nothing; the Winner phase ends from drawWinnerUI's frame count instead.
     */
    private void updateWinner(List<TouchEvent> touchEvents) {

    }

    /**
     * Only TOUCH_DOWN events on the grid place a piece, and only on player 1's turn while the
     * round runs, so touches during the device's wait or after the round's last move are dropped.
     */
    private void updateRunning(List<TouchEvent> touchEvents, float deltaTime) {

        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if (event.type == TouchEvent.TOUCH_DRAGGED) {
            }

            if (event.type == TouchEvent.TOUCH_DOWN && state == GameState.Running) {
                // Now first check if they have pressed a grid space
                if (event.x > 50 && event.x < (COLUMNSIZE * 3) + 50 && event.y > 50 && event.y < (COLUMNSIZE * 3) + 50) {
                    int boardx = (event.x - 50) / COLUMNSIZE;
                    int boardy = (event.y - 50) / COLUMNSIZE;
                    // A tap on an occupied cell is ignored and the turn does not pass.
                    if (board[boardx][boardy] == 0)
                    {
                        // Is player1go?
                        if (player1go)
                        {
                            board[boardx][boardy] = 1;
                            // The turn goes to the device first; if this move ends the round, the
                            // branches below set player1go back to true so the device never plays
                            // on a finished board.
                            player1go = false;
                            player1goamount++;

                            // Win is tested before draw so that a last move that fills the board
                            // and also completes a line scores as a win.
                            if (checkForWin(1))
                            {
                                player1score++;
                                player1go = true;
                                player1wins = true;
                                player1goamount = 0;
                                state = GameState.Winner;
                            }
                            else if (checkForDraw())
                            {
                                draws++;
                                itsadraw = true;
                                player1go = true;
                                player1goamount = 0;
                                state = GameState.Winner;
                            }
                        }
                    }
                }
            }
        }

        // Checked after each batch of touches; at zero the screen moves to GameOver, whose handler
        // sends a TOUCH_UP back to the main menu.
        if (livesLeft == 0) {
            state = GameState.GameOver;
        }

        if (!player1go)
        {
            // The delay counts calls and does not use deltaTime. If update runs 60 times a second,
            // 200 calls take about 3.3 seconds.
            devicegocounter++;
            if (devicegocounter == 200)
            {
                devicegocounter = 0;
                // Has been long enough, let's do the phones go
                doPhoneGo();

                // A true result also sets winnumber, which DrawWinningLine uses to draw the red
                // line.
                if (checkForWin(2))
                {
                    player2score++;
                    player2wins = true;
                    player1goamount = 0;
                    state = GameState.Winner;
                    player1go = true;
                }
                else
                {
                    // The device may have filled the last cell without making a line, which ends
                    // the round as a draw.
                    if (checkForDraw())
                    {
                        draws++;
                        itsadraw = true;
                        player1go = true;
                        player1goamount = 0;
                        state = GameState.Winner;
                    }

                    // A device move that doesn't win hands the turn back to the player.
                    player1go = true;
                }
            }
        }
    }

    /**
     * Places exactly one cross in three tiers: complete a line of two crosses (HARD only),
     * otherwise block a line of two noughts, otherwise take a random empty cell. The random tier
     * loops until it finds an empty cell, so at least one must remain when this is called.
     * updateRunning ensures that, because a full board always ends the round and sets player1go to
     * true first.
     */
    public void doPhoneGo()
    {
        boolean gotaken = false;
        // Now do a little logic; BUT if the logic doesn't produce an answer it moves randomly
        if (GAMETYPE == HARD)
        {
            // board[0][*] is column 0, so these first three patterns cover the left column.
            if (board[0][0] == 2 && board[0][1] == 2 && board[0][2] == 0)
            {
                board[0][2] = 2;
                gotaken = true;
            }
            else
            if (board[0][1] == 2 && board[0][2] == 2 && board[0][0] == 0)
            {
                board[0][0] = 2;
                gotaken = true;
            }
            else
            if (board[0][0] == 2 && board[0][2] == 2 && board[0][1] == 0)
            {
                board[0][1] = 2;
                gotaken = true;
            }
            else
            if (board[1][0] == 2 && board[1][1] == 2 && board[1][2] == 0)
            {
                board[1][2] = 2;
                gotaken = true;
            }
            else
            if (board[1][1] == 2 && board[1][2] == 2 && board[1][0] == 0)
            {
                board[1][0] = 2;
                gotaken = true;
            }
            else
            if (board[1][0] == 2 && board[1][2] == 2 && board[1][1] == 0)
            {
                board[1][1] = 2;
                gotaken = true;
            }
            else
            if (board[2][0] == 2 && board[2][1] == 2 && board[2][2] == 0)
            {
                board[2][2] = 2;
                gotaken = true;
            }
            else
            if (board[2][1] == 2 && board[2][2] == 2 && board[2][0] == 0)
            {
                board[2][0] = 2;
                gotaken = true;
            }
            else
            if (board[2][0] == 2 && board[2][2] == 2 && board[2][1] == 0)
            {
                board[2][1] = 2;
                gotaken = true;
            }
            else
            if (board[0][0] == 2 && board[2][2] == 2 && board[1][1] == 0)
            {
                board[1][1] = 2;
                gotaken = true;
            }
            else
            if (board[0][0] == 2 && board[1][1] == 2 && board[2][2] == 0)
            {
                board[2][2] = 2;
                gotaken = true;
            }
            else
            if (board[1][1] == 2 && board[2][2] == 2 && board[0][0] == 0)
            {
                board[0][0] = 2;
                gotaken = true;
            }
            else
            if (board[2][0] == 2 && board[1][1] == 2 && board[0][2] == 0)
            {
                board[0][2] = 2;
                gotaken = true;
            }
            else
            if (board[2][0] == 2 && board[0][2] == 2 && board[1][1] == 0)
            {
                board[1][1] = 2;
                gotaken = true;
            }
            else
            if (board[1][1] == 2 && board[0][2] == 2 && board[2][0] == 0)
            {
                board[2][0] = 2;
                gotaken = true;
            }
            else
            if (board[0][0] == 2 && board[2][0] == 2 && board[1][0] == 0)
            {
                board[1][0] = 2;
                gotaken = true;
            }
            else
            if (board[1][0] == 2 && board[2][0] == 2 && board[0][0] == 0)
            {
                board[0][0] = 2;
                gotaken = true;
            }
            else
            if (board[0][0] == 2 && board[1][0] == 2 && board[2][0] == 0)
            {
                board[2][0] = 2;
                gotaken = true;
            }
            else
            if (board[0][1] == 2 && board[2][1] == 2 && board[1][1] == 0)
            {
                board[1][1] = 2;
                gotaken = true;
            }
            else
            if (board[1][1] == 2 && board[2][1] == 2 && board[0][1] == 0)
            {
                board[0][1] = 2;
                gotaken = true;
            }
            else
            if (board[0][1] == 2 && board[1][1] == 2 && board[2][1] == 0)
            {
                board[2][1] = 2;
                gotaken = true;
            }
            else
            if (board[0][2] == 2 && board[2][2] == 2 && board[1][2] == 0)
            {
                board[1][2] = 2;
                gotaken = true;
            }
            else
            if (board[1][2] == 2 && board[2][2] == 2 && board[0][2] == 0)
            {
                board[0][2] = 2;
                gotaken = true;
            }
            else
            if (board[0][2] == 2 && board[1][2] == 2 && board[2][2] == 0)
            {
                board[2][2] = 2;
                gotaken = true;
            }
        }


        // Blocking uses the same patterns in the same order, but looks for two noughts. It runs
        // whatever GAMETYPE holds, so without HARD the device still blocks but never takes its own
        // winning cell first. Example: with crosses on board[1][0] and board[1][1], board[1][2]
        // empty, and noughts on board[0][0] and board[0][1], HARD plays board[1][2] and wins,
        // while any other GAMETYPE plays board[0][2] to block.
        if (!gotaken)
        {
            if (board[0][0] == 1 && board[0][1] == 1 && board[0][2] == 0)
            {
                if (board[0][2] == 0)
                {
                    board[0][2] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][1] == 1 && board[0][2] == 1 && board[0][0] == 0)
            {
                if (board[0][0] == 0)
                {
                    board[0][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][0] == 1 && board[0][2] == 1 && board[0][1] == 0)
            {
                if (board[0][1] == 0)
                {
                    board[0][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][0] == 1 && board[1][1] == 1 && board[1][2] == 0)
            {
                if (board[1][2] == 0)
                {
                    board[1][2] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][1] == 1 && board[1][2] == 1 && board[1][0] == 0)
            {
                if (board[1][0] == 0)
                {
                    board[1][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][0] == 1 && board[1][2] == 1 && board[1][1] == 0)
            {
                if (board[1][1] == 0)
                {
                    board[1][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[2][0] == 1 && board[2][1] == 1 && board[2][2] == 0)
            {
                if (board[2][2] == 0)
                {
                    board[2][2] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[2][1] == 1 && board[2][2] == 1 && board[2][0] == 0)
            {
                if (board[2][0] == 0)
                {
                    board[2][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[2][0] == 1 && board[2][2] == 1 && board[2][1] == 0)
            {
                if (board[2][1] == 0)
                {
                    board[2][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][0] == 1 && board[2][2] == 1 && board[1][1] == 0)
            {
                if (board[1][1] == 0)
                {
                    board[1][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][0] == 1 && board[1][1] == 1 && board[2][2] == 0)
            {
                if (board[2][2] == 0)
                {
                    board[2][2] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][1] == 1 && board[2][2] == 1 && board[0][0] == 0)
            {
                if (board[0][0] == 0)
                {
                    board[0][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[2][0] == 1 && board[1][1] == 1 && board[0][2] == 0)
            {
                if (board[0][2] == 0)
                {
                    board[0][2] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[2][0] == 1 && board[0][2] ==1 && board[1][1] == 0)
            {
                if (board[1][1] == 0)
                {
                    board[1][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][1] == 1 && board[0][2] ==1 && board[2][0] == 0)
            {
                if (board[2][0] == 0)
                {
                    board[2][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][0] == 1 && board[2][0] == 1 && board[1][0] == 0)
            {
                if (board[1][0] == 0)
                {
                    board[1][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][0] == 1 && board[2][0] == 1 && board[0][0] == 0)
            {
                if (board[0][0] == 0)
                {
                    board[0][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][0] == 1 && board[1][0] == 1 && board[2][0] == 0)
            {
                if (board[2][0] == 0)
                {
                    board[2][0] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][1] == 1 && board[2][1] == 1 && board[1][1] == 0)
            {
                if (board[1][1] == 0)
                {
                    board[1][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][1] == 1 && board[2][1] == 1 && board[0][1] == 0)
            {
                if (board[0][1] == 0)
                {
                    board[0][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][1] == 1 && board[1][1] == 1 && board[2][1] == 0)
            {
                if (board[2][1] == 0)
                {
                    board[2][1] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][2] == 1 && board[2][2] == 1 && board[1][2] == 0)
            {
                if (board[1][2] == 0)
                {
                    board[1][2] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[1][2] == 1 && board[2][2] == 1 && board[0][2] == 0)
            {
                if (board[0][2] == 0)
                {
                    board[0][2] = 2;
                    gotaken = true;
                }
            }
            else
            if (board[0][2] == 1 && board[1][2] == 1 && board[2][2] == 0)
            {
                if (board[2][2] == 0)
                {
                    board[2][2] = 2;
                    gotaken = true;
                }
            }
        }



        // Only reached when no line has two matching marks and an empty third cell.
        if (!gotaken)
        {
            boolean cango = true;

            while (cango)
            {
                // Each attempt picks x and y uniformly from 0..2 and keeps them only if the cell
                // is empty. With k empty cells, an attempt succeeds with chance k/9; for example,
                // with one empty cell it takes 9 attempts on average.
                Random randx = new Random();
                int x = randx.nextInt(3);

                Random randy = new Random();
                int y = randy.nextInt(3);

                if (board[x][y] == 0)
                {
                    board[x][y] = 2;
                    cango = false;
                }
            }
        }
    }

    /**
     * Reads the touches but changes nothing, so the screen stays Paused until some other call
     * changes the state.
     */
    private void updatePaused(List<TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if (event.type == TouchEvent.TOUCH_UP) {
            }
        }
    }

    /**
     * Any TOUCH_UP event leaves for the main menu. The return stops the loop because this screen
     * is no longer current.
     */
    private void updateGameOver(List<TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if (event.type == TouchEvent.TOUCH_UP) {
                nullify();
                game.setScreen(new MainMenuScreen(game), false);
                return;
            }
        }
    }

    /**
     * The same separate-if dispatch as update. drawReadyUI and drawWinnerUI also change the state,
     * so those two transitions happen during paint and depend on paint being called.
     */
    @Override
    public void paint(float deltaTime) {
        if (state == GameState.Ready)
            drawReadyUI();
        if (state == GameState.Running)
            drawRunningUI();
        if (state == GameState.Paused)
            drawPausedUI();
        if (state == GameState.GameOver)
            drawGameOverUI();
        if (state == GameState.Winner)
            drawWinnerUI();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void backButton() {
        // Set to GameOver before leaving for the main menu.
        state = GameState.GameOver;
        nullify();
        game.setScreen(new MainMenuScreen(game), false);
    }

    /**
     * Drops the Paint reference. It is called only right before the screen switches to the main
     * menu, from backButton and updateGameOver.
     */
    private void nullify() {
        paint = null;
    }

    private void drawReadyUI() {
        Graphics g = game.getGraphics();

        // The counter rises before the test, so the banner is drawn on 201 paint calls; on the
        // 201st, 201 > 200 and the state becomes Running.
        playerchosencounter++;

        int p;
        if (player1go) {p = 1;}
        else {p = 2;}

        // The white rectangle runs 10 px past the screen on both axes and clears the whole frame.
        g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game.getGraphics().getHeight() + 10, Color.WHITE);
        g.drawString("Player " + p + " goes first!", game.getGraphics().getWidth() / 2, game.getGraphics().getHeight() / 2, paint);

        if (playerchosencounter > 200)
        {
            state = GameState.Running;
            playerchosencounter = 0;
            // updateReady has already set this flag; setting it here keeps the first-player choice
            // fixed once Running begins.
            chosenplayer = true;
        }
    }

    /**
     * Draws the final board with the result and then, after enough frames, starts the next round.
     * p defaults to 1 and is overwritten by whichever win flag is set.
     */
    private void drawWinnerUI() {
        Graphics g = game.getGraphics();

        playerwinnercounter++;

        int p = 1;

        g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game.getGraphics().getHeight() + 10, Color.WHITE);

        DrawGrid(g);
        DrawPieces(g);

        // Puts the message halfway between the grid's lower edge and the bottom of the screen.
        // Example: height 1280 and COLUMNSIZE 233 give a grid bottom of 749, y = (1280 - 749) / 2
        // = 265, and the text at 1014.
        int y = (game.getGraphics().getHeight() - ((COLUMNSIZE * 3) + 50)) / 2;

        if (itsadraw)
        {
            g.drawString("It's a Draw!", game.getGraphics().getWidth() / 2, (COLUMNSIZE * 3) + 50 + y, paint);
        }
        else
        {
            if (player1wins) {p = 1;}
            if (player2wins) {p = 2;}

            DrawWinningLine(g, p);
            g.drawString("Player " + p + " Wins!", game.getGraphics().getWidth() / 2, (COLUMNSIZE * 3) + 50 + y, paint);
        }


        // Same counting as the Ready banner: 201 paint calls, then resetBoard starts a fresh
        // round, with a new random first player and the scores kept.
        if (playerwinnercounter > 200)
        {
            state = GameState.Ready;
            playerwinnercounter = 0;
            resetBoard();
        }
    }

    /**
     * Draws a 20 px black bar with a 10 px bar inside it, leaving a 5 px black rim, green when p
     * is 1 and red otherwise. Vertical bars sit on a column centre; example with COLUMNSIZE 233
     * and winnumber 2: the black bar covers x 389..408 and the coloured bar x 394..403, both
     * centred on 399 = 50 + 233 + 116.
     */
    public void DrawWinningLine(Graphics g, int p)
    {
        if  (winnumber == 1) {g.drawRect((COLUMNSIZE/2)+50-5-5, 45, 20, (COLUMNSIZE * 3)+10, Color.BLACK);
            if (p == 1)
            {
                g.drawRect((COLUMNSIZE/2)+50-5, 50, 10, (COLUMNSIZE * 3), Color.GREEN);
            }
            else
            {
                g.drawRect((COLUMNSIZE/2)+50-5, 50, 10, (COLUMNSIZE * 3), Color.RED);
            }
        }
        else
        if  (winnumber == 2) {g.drawRect((COLUMNSIZE/2)+50+COLUMNSIZE-5-5, 45, 20, (COLUMNSIZE * 3)+10, Color.BLACK);
            if (p == 1)
            {
                g.drawRect((COLUMNSIZE/2)+50+COLUMNSIZE-5, 50, 10, (COLUMNSIZE * 3), Color.GREEN);
            }
            else
            {
                g.drawRect((COLUMNSIZE/2)+50+COLUMNSIZE-5, 50, 10, (COLUMNSIZE * 3), Color.RED);
            }
        }
        else
        if  (winnumber == 3) {g.drawRect((COLUMNSIZE/2)+50+(COLUMNSIZE*2)-5-5, 45, 20, (COLUMNSIZE * 3)+10, Color.BLACK);
            if (p == 1)
            {
                g.drawRect((COLUMNSIZE/2)+50+(COLUMNSIZE*2)-5, 50, 10, (COLUMNSIZE * 3), Color.GREEN);
            }
            else
            {
                g.drawRect((COLUMNSIZE/2)+50+(COLUMNSIZE*2)-5, 50, 10, (COLUMNSIZE * 3), Color.RED);
            }
        }
        else
        if  (winnumber == 4) {g.drawRect(45, (COLUMNSIZE/2)+50-5-5, (COLUMNSIZE * 3)+10, 20, Color.BLACK);
            if (p == 1)
            {
                g.drawRect(50, (COLUMNSIZE/2)+50-5, COLUMNSIZE * 3, 10, Color.GREEN);
            }
            else
            {
                g.drawRect(50, (COLUMNSIZE/2)+50-5, COLUMNSIZE * 3, 10, Color.RED);
            }
        }
        else
        if  (winnumber == 5) {g.drawRect(45, (COLUMNSIZE/2)+50+COLUMNSIZE-5-5, (COLUMNSIZE * 3)+10, 20, Color.BLACK);
            if (p == 1)
            {
                g.drawRect(50, (COLUMNSIZE/2)+50+COLUMNSIZE-5, COLUMNSIZE * 3, 10, Color.GREEN);
            }
            else
            {
                g.drawRect(50, (COLUMNSIZE/2)+50+COLUMNSIZE-5, COLUMNSIZE * 3, 10, Color.RED);
            }
        }
        else
        if  (winnumber == 6) {g.drawRect(45, (COLUMNSIZE/2)+50+(COLUMNSIZE*2)-5-5, (COLUMNSIZE * 3)+10, 20, Color.BLACK);
            if (p == 1)
            {
                g.drawRect(50, (COLUMNSIZE/2)+50+(COLUMNSIZE*2)-5, COLUMNSIZE * 3, 10, Color.GREEN);
            }
            else
            {
                g.drawRect(50, (COLUMNSIZE/2)+50+(COLUMNSIZE*2)-5, COLUMNSIZE * 3, 10, Color.RED);
            }
        }
        else
        if  (winnumber == 7)
        {
            // Diagonal bars are built from 1 px lines: one end stays on a corner while the other
            // steps one pixel at a time, filling a band about 10 px thick from (40, 40) to 10 px
            // past the grid's lower-right corner. The coloured band is the same shape, 5 px inside
            // it.
            int bottomx = (COLUMNSIZE * 3)+50;
            int bottomy = (COLUMNSIZE * 3)+50;

            g.drawLine(40, 40, bottomx + 10, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+1, bottomx + 9, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+2, bottomx + 8, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+3, bottomx + 7, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+4, bottomx + 6, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+5, bottomx + 5, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+6, bottomx + 4, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+7, bottomx + 3, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+8, bottomx + 2, bottomy + 10, Color.BLACK);
            g.drawLine(40, 40+9, bottomx + 1, bottomy + 10, Color.BLACK);
            g.drawLine(41, 40, bottomx + 10, bottomy + 9, Color.BLACK);
            g.drawLine(42, 40, bottomx + 10, bottomy + 8, Color.BLACK);
            g.drawLine(43, 40, bottomx + 10, bottomy + 7, Color.BLACK);
            g.drawLine(44, 40, bottomx + 10, bottomy + 6, Color.BLACK);
            g.drawLine(45, 40, bottomx + 10, bottomy + 5, Color.BLACK);
            g.drawLine(46, 40, bottomx + 10, bottomy + 4, Color.BLACK);
            g.drawLine(47, 40, bottomx + 10, bottomy + 3, Color.BLACK);
            g.drawLine(48, 40, bottomx + 10, bottomy + 2, Color.BLACK);
            g.drawLine(49, 40, bottomx + 10, bottomy + 1, Color.BLACK);

            if (p == 1)
            {
                g.drawLine(45, 45, bottomx + 5, bottomy + 5, Color.GREEN);
                g.drawLine(45, 45+1, bottomx + 4, bottomy + 5, Color.GREEN);
                g.drawLine(45, 45+2, bottomx + 3, bottomy + 5, Color.GREEN);
                g.drawLine(45, 45+3, bottomx + 2, bottomy + 5, Color.GREEN);
                g.drawLine(45, 45+4, bottomx + 1, bottomy + 5, Color.GREEN);
                g.drawLine(45+1, 45, bottomx + 5, bottomy + 4, Color.GREEN);
                g.drawLine(45+2, 45, bottomx + 5, bottomy + 3, Color.GREEN);
                g.drawLine(45+3, 45, bottomx + 5, bottomy + 2, Color.GREEN);
                g.drawLine(45+4, 45, bottomx + 5, bottomy + 1, Color.GREEN);
            }
            else
            {
                g.drawLine(45, 45, bottomx + 5, bottomy + 5, Color.RED);
                g.drawLine(45, 45+1, bottomx + 4, bottomy + 5, Color.RED);
                g.drawLine(45, 45+2, bottomx + 3, bottomy + 5, Color.RED);
                g.drawLine(45, 45+3, bottomx + 2, bottomy + 5, Color.RED);
                g.drawLine(45, 45+4, bottomx + 1, bottomy + 5, Color.RED);
                g.drawLine(45+1, 45, bottomx + 5, bottomy + 4, Color.RED);
                g.drawLine(45+2, 45, bottomx + 5, bottomy + 3, Color.RED);
                g.drawLine(45+3, 45, bottomx + 5, bottomy + 2, Color.RED);
                g.drawLine(45+4, 45, bottomx + 5, bottomy + 1, Color.RED);
            }

        }
        else
        if  (winnumber == 8) {
            // topy and bottomx both equal the grid's far edge, 3 * COLUMNSIZE + 50. The band runs
            // from the lower-left corner (40, topy + 10) to the upper-right corner (bottomx + 10,
            // 40), which mirrors the other diagonal.
            int topy = (COLUMNSIZE * 3)+50;
            int bottomx = (COLUMNSIZE * 3)+50;

            g.drawLine(40, topy + 10, bottomx + 10, 40, Color.BLACK);
            g.drawLine(40, topy + 9, bottomx + 9, 40, Color.BLACK);
            g.drawLine(40, topy + 8, bottomx + 8, 40, Color.BLACK);
            g.drawLine(40, topy + 7, bottomx + 7, 40, Color.BLACK);
            g.drawLine(40, topy + 6, bottomx + 6, 40, Color.BLACK);
            g.drawLine(40, topy + 5, bottomx + 5, 40, Color.BLACK);
            g.drawLine(40, topy + 4, bottomx + 4, 40, Color.BLACK);
            g.drawLine(40, topy + 3, bottomx + 3, 40, Color.BLACK);
            g.drawLine(40, topy + 2, bottomx + 2, 40, Color.BLACK);
            g.drawLine(40, topy + 1, bottomx + 1, 40, Color.BLACK);
            g.drawLine(41, topy + 10, bottomx + 10, 41, Color.BLACK);
            g.drawLine(42, topy + 10, bottomx + 10, 42, Color.BLACK);
            g.drawLine(43, topy + 10, bottomx + 10, 43, Color.BLACK);
            g.drawLine(44, topy + 10, bottomx + 10, 44, Color.BLACK);
            g.drawLine(45, topy + 10, bottomx + 10, 45, Color.BLACK);
            g.drawLine(46, topy + 10, bottomx + 10, 46, Color.BLACK);
            g.drawLine(47, topy + 10, bottomx + 10, 47, Color.BLACK);
            g.drawLine(48, topy + 10, bottomx + 10, 48, Color.BLACK);
            g.drawLine(49, topy + 10, bottomx + 10, 49, Color.BLACK);

            if (p == 1)
            {
                g.drawLine(45, topy + 5, bottomx + 5, 45, Color.GREEN);
                g.drawLine(45, topy + 4, bottomx + 4, 45, Color.GREEN);
                g.drawLine(45, topy + 3, bottomx + 3, 45, Color.GREEN);
                g.drawLine(45, topy + 2, bottomx + 2, 45, Color.GREEN);
                g.drawLine(45, topy + 1, bottomx + 1, 45, Color.GREEN);
                g.drawLine(45 + 1, topy + 5, bottomx + 5, 45 + 1, Color.GREEN);
                g.drawLine(45 + 2, topy + 5, bottomx + 5, 45 + 2, Color.GREEN);
                g.drawLine(45 + 3, topy + 5, bottomx + 5, 45 + 3, Color.GREEN);
                g.drawLine(45 + 4, topy + 5, bottomx + 5, 45 + 4, Color.GREEN);
            }
            else
            {
                g.drawLine(45, topy + 5, bottomx + 5, 45, Color.RED);
                g.drawLine(45, topy + 4, bottomx + 4, 45, Color.RED);
                g.drawLine(45, topy + 3, bottomx + 3, 45, Color.RED);
                g.drawLine(45, topy + 2, bottomx + 2, 45, Color.RED);
                g.drawLine(45, topy + 1, bottomx + 1, 45, Color.RED);
                g.drawLine(45 + 1, topy + 5, bottomx + 5, 45 + 1, Color.RED);
                g.drawLine(45 + 2, topy + 5, bottomx + 5, 45 + 2, Color.RED);
                g.drawLine(45 + 3, topy + 5, bottomx + 5, 45 + 3, Color.RED);
                g.drawLine(45 + 4, topy + 5, bottomx + 5, 45 + 4, Color.RED);
            }

        }
    }

    private void drawRunningUI() {
        Graphics g = game.getGraphics();

        // Only draws when the framework returns a Graphics object.
        if (g!=null)
        {
            g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game.getGraphics().getHeight() + 10, Color.WHITE);

            DrawGrid(g);
            DrawPieces(g);

            // The score lines sit 100, 170 and 240 px below the grid's lower edge; with COLUMNSIZE
            // 233 that is y = 849, 919 and 989.
            g.drawString("Player 1: " + player1score, game.getGraphics().getWidth() / 2, (COLUMNSIZE * 3) + 50 + 100, paint);
            g.drawString("Player 2: " + player2score, game.getGraphics().getWidth() / 2, (COLUMNSIZE * 3) + 50 + 170, paint);
            g.drawString("Draws: " + draws, game.getGraphics().getWidth() / 2, (COLUMNSIZE * 3) + 50 + 240, paint);
        }
    }

    /**
     * board[i][j] is drawn in column i, row j. Both images are centred with the nought image's
     * width on both axes. Example: with COLUMNSIZE 233 and an image 150 wide, the offset is 116 -
     * 75 = 41, so column 1 draws at x = 233 + 50 + 41 = 324.
     */
    private void DrawPieces(Graphics g)
    {
        for (int i=0; i<3; i++)
        {
            for (int j=0; j<3; j++)
            {
                if (board[i][j] == 1)
                {
                    g.drawImage(Assets.nought, (COLUMNSIZE*i)+50+((COLUMNSIZE)/2-Assets.nought.getWidth()/2) , (COLUMNSIZE*j)+50+((COLUMNSIZE)/2-Assets.nought.getWidth()/2));
                }
                else if (board[i][j] == 2)
                {
                    g.drawImage(Assets.cross, (COLUMNSIZE*i)+50+((COLUMNSIZE)/2-Assets.nought.getWidth()/2) , (COLUMNSIZE*j)+50+((COLUMNSIZE)/2-Assets.nought.getWidth()/2));
                }
            }
        }
    }

    /**
     * Draws the four 10 px black bars centred on the inner cell borders; with COLUMNSIZE 233 the
     * first vertical bar covers x 278..287 around the border at 283. The outer edge of the grid is
     * not drawn.
     */
    private void DrawGrid(Graphics g)
    {
        g.drawRect(COLUMNSIZE+50-5, 50, 10, COLUMNSIZE*3, Color.BLACK);
        g.drawRect((COLUMNSIZE*2)+50-5, 50, 10, COLUMNSIZE*3, Color.BLACK);

        g.drawRect(50, COLUMNSIZE+50-5, COLUMNSIZE*3, 10, Color.BLACK);
        g.drawRect(50, (COLUMNSIZE*2)+50-5, COLUMNSIZE*3, 10, Color.BLACK);
    }

    private void drawPausedUI() {
    }

    private void drawGameOverUI() {
        Graphics g = game.getGraphics();
        // Covers a fixed 801 by 1281 area with black, whatever the screen's real size.
        g.drawRect(0, 0, 801, 1281, Color.BLACK);
    }
}
