/*
 * Runs a two-player noughts and crosses game on a 3×3 grid as a state machine: update routes touch
 * input and paint routes drawing by the current GameState. Each round starts in Ready, where a
 * random first player is chosen and announced for a fixed number of paint calls. It then moves to
 * Running, where taps on the board place pieces and checkForWin and checkForDraw decide the
 * outcome. A finished round moves to Winner, which shows the result and winning line before
 * resetBoard returns to Ready; scores and draws carry across rounds. Hit testing and drawing share
 * the board geometry through COLUMNSIZE and a fixed 50-pixel offset, so both must change together.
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

public class GameScreen extends Screen {

	enum GameState {
        Ready, Running, Paused, GameOver, Winner
    }
	
	/**
	 * Current phase, read by both update and paint; a handler that changes it also changes which
	 * later branches run in the same call.
	 */
	GameState state = GameState.Ready;
	
	private int livesLeft = 3;
	/**
	 * Cell owner indexed [column][row], that is [x][y] on screen: 0 empty, 1 player 1 (drawn as a
	 * nought), 2 player 2 (drawn as a cross).
	 */
	private int[][] board;
	/**
	 * True when the next tap places a 1; set at random in updateReady, and forced true after each
	 * player 2 move and after a player 1 win or draw.
	 */
	boolean player1go;
	/**
	 * Guards updateReady so the first player is drawn only once per round; resetBoard clears it.
	 */
	private boolean chosenplayer;
	/**
	 * Set when the board filled without a win; drawWinnerUI tests it before the win flags.
	 */
	boolean itsadraw;
	boolean player1wins, player2wins;	
	/**
	 * Running totals kept across rounds; resetBoard does not clear them.
	 */
	private int player1score, player2score, draws;
	private int player1goamount;
	private Random playerchooser;
	/**
	 * Counts drawReadyUI calls; past 200 the round moves to Running.
	 */
	private int playerchosencounter;
	/**
	 * Line found by checkForWin: 1–3 are the columns x = 0..2, 4–6 the rows y = 0..2, 7 the
	 * diagonal from (0,0), 8 the diagonal from (0,2); -1 until the first win. DrawWinningLine
	 * reads it.
	 */
	int winnumber;
	/**
	 * Counts drawWinnerUI calls; past 200 the result screen ends and a new round begins.
	 */
	private int playerwinnercounter;
	
	//Paint for the text that is drawn to the screen
    Paint paint;
    /**
     * Width in pixels of one square cell, shared by hit testing and every drawing method.
     */
    private int COLUMNSIZE;
	
    public GameScreen(Game game) {
        super(game);
        
        board = new int[3][3];
        player1go = true;
        chosenplayer = false;
        itsadraw = false;
        player1wins = false;
        player2wins = false;
        player1score = 0;
        player2score = 0;
        draws = 0;
        player1goamount = 0;
        playerchooser = new Random();
        playerchosencounter = 0;
        winnumber = -1;
        playerwinnercounter = 0;
        
        
        //Setup the paint for when you have to draw text to the screen
        paint = new Paint();
        paint.setTextSize(50);
        Typeface currentTypeFace = paint.getTypeface();
        Typeface bold = Typeface.create(currentTypeFace, Typeface.BOLD);
        paint.setTypeface(bold);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        
        // Leaves a 50-pixel margin on each side of the board; e.g. an 800-wide screen gives (800 -
        // 100) / 3 = 233, so the board spans x 50 to 749, with integer division dropping any
        // remainder.
        COLUMNSIZE = (game.getGraphics().getWidth() - 100) / 3;
        
        // Puts the first round into Ready with an empty board.
        resetBoard();        
    }
    
    /**
     * Starts a new round: clears the board, the outcome flags and the first-player choice, but
     * keeps the scores and winnumber.
     */
    public void resetBoard() {
    	chosenplayer = false;
    	state = GameState.Ready;
    	player1wins = false;
    	player2wins = false;
    	itsadraw = false;
    	playerchosencounter = 0;
    	
    	for(int j = 0; j < 3; j++) {
    		for(int i = 0; i < 3; i++) {
    			board[i][j] = 0;
    		}
    	}
    }
	
    /**
     * Tests all eight lines for three cells equal to player. Every test runs, so if one move
     * completes two lines, winnumber keeps the later one in this order.
     */
    public boolean checkForWin(int player) {
    	boolean win = false;
    	//Check for columns and rows and special diagonals
    	
    	if(((board[0][0] == player) && (board[0][1] == player) && (board[0][2] == player))) {
    		win = true;
    		winnumber = 1;
    	}
    	if(((board[1][0] == player) && (board[1][1] == player) && (board[1][2] == player))){
    		win = true;
    		winnumber = 2;
    	}
    	if(((board[2][0] == player) && (board[2][1] == player) && (board[2][2] == player))){
    		win = true;
    		winnumber = 3;
    	}
    	// Cells sharing the second index form a horizontal row.
    	if(((board[0][0] == player) && (board[1][0] == player) && (board[2][0] == player))){
    		win = true;
    		winnumber = 4;
    	}
    	if(((board[0][1] == player) && (board[1][1] == player) && (board[2][1] == player))){
    		win = true;
    		winnumber = 5;
    	}
    	if(((board[0][2] == player) && (board[1][2] == player) && (board[2][2] == player))){
    		win = true;
    		winnumber = 6;
    	}
    	if(((board[0][0] == player) && (board[1][1] == player) && (board[2][2] == player))){
    		win = true;
    		winnumber = 7;
    	}
    	if(((board[0][2] == player) && (board[1][1] == player) && (board[2][0] == player))){
    		win = true;
    		winnumber = 8;
    	}
    	
    	return win;
    	
    }
    
    /**
     * Reports a full board: true only when no cell is 0. It does not look for a win, so callers
     * test checkForWin first.
     */
    public boolean checkForDraw() {
    	boolean draw = true;
    	for( int i = 0; i < 3; i++) {
    		for( int j = 0; j < 3; j++) {
    			if(board[i][j] == 0) {
    				draw = false; //draw will be false IF it finds a block on the board that doesn't have an X or an O on it
    			}
    		}
    	}
    	
    	return draw;
    }
    
    //The input events...
    @Override
    public void update(float deltaTime) {
        // Each call fetches the pending touches and hands them to the handler for the current
        // state.
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        
        
        // These are separate ifs, not else-if, so a handler that changes state lets the next
        // matching handler run in the same call, e.g. Running to Winner and then updateWinner.
        if(state == GameState.Ready)
            updateReady(touchEvents);
        if(state == GameState.Running)
            updateRunning(touchEvents, deltaTime);
        if(state == GameState.Paused)
            updatePaused(touchEvents);
        if(state == GameState.GameOver)
            updateGameOver(touchEvents); 
        if(state == GameState.Winner)
        	updateWinner(touchEvents); 
        
      
        
    }
    
    /**
     * Ignores touches and picks the first player once per round: nextInt(2) returns 0 or 1, and 1
     * gives player 1. The switch to Running happens in drawReadyUI, not here.
     */
    private void updateReady(List<TouchEvent> touchEvents) {
    	if(!chosenplayer) {
    		int playernumber = playerchooser.nextInt(2);
    		if(playernumber == 1) {
    			player1go = true;
    		} else {
    			player1go = false;
    		}
    		
    		chosenplayer = true;
    	}
    	
    }

    /**
     * Touches are ignored while the result shows; drawWinnerUI's counter alone returns play to
     * Ready.
     */
    private void updateWinner(List<TouchEvent> touchEvents) {
    }
    
    /**
     * Turns each TOUCH_DOWN inside the board into a move for the player whose turn it is, then
     * checks for a win or a draw.
     */
    private void updateRunning(List<TouchEvent> touchEvents, float deltaTime) {
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            
            if( event.type == TouchEvent.TOUCH_DRAGGED) {

            }
            
            // The state test makes any later taps in the same batch do nothing once a move has
            // ended the round.
            if(event.type == TouchEvent.TOUCH_DOWN && state == GameState.Running) {            	
                    // Only taps strictly inside the board area count; the upper bounds keep both
                    // computed indices at most 2.
                    if(event.x > 50 && event.x < ((COLUMNSIZE * 3) + 50) && event.y > 50 && event.y < ((COLUMNSIZE * 3) + 50)) {
                    	//Touched Column/Row. Check which column
                    	int boardx = (event.x - 50) / COLUMNSIZE;
                    	// Integer division maps pixels to cells; e.g. with COLUMNSIZE 233, x = 300
                    	// gives (300 - 50) / 233 = 1, the middle column.
                    	int boardy = (event.y - 50) / COLUMNSIZE;
                    	// A tap on an occupied cell is ignored and the turn does not pass.
                    	if(board[boardx][boardy] == 0) {
                    		//Check going turn
                    		if(player1go) {
                    			//It's player 1s go
                    			board[boardx][boardy] = 1;
                    			// The turn passes to player 2 before the checks; a win or a draw
                    			// sets it back to true.
                    			player1go = false;
                    			if(checkForWin(1)) {
                    				player1score++;
                    				player1go = true;
                    				player1wins = true;
                    				player1goamount = 0;
                    				state = GameState.Winner;
                    				
                    			} else {
                    				// A draw is checked only when the move did not win, so a last
                    				// move that completes a line counts as a win.
                    				if (checkForDraw()) {
                    					draws++;
                    					itsadraw = true;
                    					player1go = true;
                    					player1goamount = 0;
                    					state = GameState.Winner;
                    				} 
                    			}
                    			
                    		
                    		} else {
                    			//It's player 2s go
                    			board[boardx][boardy] = 2;
                    			
                    			// A player 2 win leaves player1go to the assignment after this
                    			// block.
                    			if(checkForWin(2)) {
                    				player2score++;
                    				player2wins = true;
                    				player1goamount = 0;
                    				state = GameState.Winner;
                    				
                    			} else {
                    				if (checkForDraw()) {
                    					draws++;
                    					itsadraw = true;
                    					player1go = true;
                    					player1goamount = 0;
                    					state = GameState.Winner;
                    				} 
                    			}  
                    			
                    			// After any player 2 move, including a winning one, the turn goes
                    			// back to player 1.
                    			player1go = true;
                    		}             		
                    	}
                    
                    }
            	}
        }
        
        //Check the number of lives
        if(livesLeft == 0)
            state = GameState.GameOver;
    }
    
    /**
     * Touches have no effect while paused; only pause() and resume() leave this state.
     */
    private void updatePaused(List<TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for(int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if(event.type == TouchEvent.TOUCH_UP) {
               
            }
        }
    }
    
    /**
     * The first TOUCH_UP returns to the menu; break stops the loop so no further events are
     * handled by the replaced screen.
     */
    private void updateGameOver(List<TouchEvent> touchEvents) {
        int len = touchEvents.size();
        for(int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            if(event.type == TouchEvent.TOUCH_UP) {
            	
            	nullify();
            	game.setScreen(new MainMenuScreen(game), false);
                break;
            }            
        }
    }
    
    @Override
    public void paint(float deltaTime) {
		// Separate ifs as in update, so a state changed by one draw method lets the next one draw
		// in the same call, e.g. Ready to Running.
		if(state == GameState.Ready) {
			drawReadyUI();
		}
		if(state == GameState.Running) {
			drawRunningUI();
		}
		if(state == GameState.Paused) {
			drawPausedUI();
		}
		if(state == GameState.GameOver) {
			drawGameOverUI();
		}
		if(state == GameState.Winner) {
			drawWinnerUI();
		}
    
    }
    
    /**
     * Releases paint; after this the draw methods must not run, so each caller switches screens
     * straight away.
     */
    private void nullify() {
        paint = null;

    }
    
    
    /**
     * Announces the first player on a white screen and counts calls; the 201st call moves the
     * round to Running.
     */
    private void drawReadyUI() {
        Graphics g = game.getGraphics();
        playerchosencounter++;
        //Firstly need to check for who goes first...
        int player = 0;
        if(player1go) {
        	player = 1;
        } else {
        	player = 2;
        }
        
        //Now draw to the screen to show who goes first...
        g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game.getGraphics().getHeight() + 10, Color.WHITE);
        g.drawString("Player " + player + " goes first!", game.getGraphics().getWidth() / 2, game.getGraphics().getHeight() / 2, paint);
        
        // resetBoard also zeroes this counter, so each new round waits the full count again.
        if(playerchosencounter > 200) {
        	state = GameState.Running;
        	playerchosencounter = 0;
        	chosenplayer = true;
        }
        
    }
    
    /**
     * Shows the final board with either a draw message or the winner's line and message, counting
     * calls until a new round starts.
     */
    private void drawWinnerUI() {
    	Graphics g = game.getGraphics();
    	playerwinnercounter++;
    	
    	// Defaults to 1; the later test gives player2wins priority if both flags were set.
    	int player = 1;
    	
    	g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game.getGraphics().getHeight() + 10, Color.WHITE);
    	DrawGrid(g);
        DrawPieces(g);
        
        //Centre the text in the space below the board...
        int y = (game.getGraphics().getHeight() - ((COLUMNSIZE * 3) + 50)) / 2;
        if(itsadraw) {
        	g.drawString("It's a Draw!", game.getGraphics().getWidth() / 2, ((COLUMNSIZE * 3) + 50) + y, paint);
        } else {
        	//Check for who wins...
        	if(player1wins) {
        		player = 1;
        	}
        	
        	if(player2wins) {
        		player = 2;
        	}
        	
        	DrawWinningLine(g, player);
			g.drawString("Player " + player + " Wins!", game.getGraphics().getWidth() / 2, ((COLUMNSIZE * 3) + 50) + y, paint);
        }
        //Show the result for a while, then start a new round
        if(playerwinnercounter > 200) {
			state = GameState.Ready;
			playerwinnercounter = 0;
			// Besides clearing the board, resetBoard clears chosenplayer, so updateReady picks a
			// fresh first player for the next round.
			resetBoard();
		}
    }
    
    /**
     * Draws the line for winnumber as a black band with a narrower green (player 1) or red (player
     * 2) band over it, leaving a black outline. A column's centre x is 50 + COLUMNSIZE / 2 + k *
     * COLUMNSIZE; the black band is 20 wide starting 10 left of the centre, the coloured one 10
     * wide starting 5 left. Any other winnumber, such as -1, draws nothing.
     */
    public void DrawWinningLine(Graphics g, int player) {
		//Draw the line through the winning combination...    	
		if(winnumber == 1) {
    		
    		//left column
    		
    		g.drawRect(((COLUMNSIZE / 2) + 50) - 5 - 5, 45, 20, (COLUMNSIZE * 3) + 10, Color.BLACK);
        	
    		
    		if(player == 1){
    			g.drawRect(((COLUMNSIZE / 2) + 50) - 5, 50, 10, COLUMNSIZE * 3, Color.GREEN);
    		} else {
    			g.drawRect(((COLUMNSIZE / 2) + 50) - 5, 50, 10, COLUMNSIZE * 3, Color.RED);
    		}
    		}
    		else if(winnumber == 2) {
    		
    			//middle column
    			
    			g.drawRect(((COLUMNSIZE / 2) + 50 + COLUMNSIZE) - 5 - 5, 45, 20, (COLUMNSIZE * 3) + 10, Color.BLACK);
            	
    			if(player == 1){
    				g.drawRect(((COLUMNSIZE / 2) + 50 + COLUMNSIZE) - 5, 50, 10, COLUMNSIZE * 3, Color.GREEN);
    			} else {
    				g.drawRect(((COLUMNSIZE / 2) + 50 + COLUMNSIZE) - 5, 50, 10, COLUMNSIZE * 3, Color.RED);
    			}
    			
    		}
    		else if(winnumber == 3) {
    		
    			//right column
    			
    			g.drawRect(((COLUMNSIZE / 2) + 50 + COLUMNSIZE * 2) - 5 - 5, 45, 20, (COLUMNSIZE * 3) + 10, Color.BLACK);
            	
    			if(player == 1){
    				g.drawRect(((COLUMNSIZE / 2) + 50 + COLUMNSIZE * 2) - 5, 50, 10, COLUMNSIZE * 3, Color.GREEN);
    			} else {
    				g.drawRect(((COLUMNSIZE / 2) + 50 + COLUMNSIZE * 2) - 5, 50, 10, COLUMNSIZE * 3, Color.RED);
    			}
    			
    		}
    		else if(winnumber == 4) {
    		
    			//top row
    			
    			g.drawRect(45, ((COLUMNSIZE / 2) + 50 - 5) - 5, (COLUMNSIZE * 3) + 10, 20, Color.BLACK);
            	
    			// Rows mirror the column case with x and y swapped, centred at y = 50 + COLUMNSIZE
    			// / 2 + k * COLUMNSIZE.
    			if(player == 1){
    				g.drawRect(50, ((COLUMNSIZE / 2) + 50) - 5, (COLUMNSIZE * 3), 10, Color.GREEN);
    			} else {
    				g.drawRect(50, ((COLUMNSIZE / 2) + 50) - 5, (COLUMNSIZE * 3), 10, Color.RED);
    			}
    			
    			
    			
    		}
    		else if(winnumber == 5) {
    		
    			//middle row
    			
    			g.drawRect(45, ((COLUMNSIZE / 2) + 50 + COLUMNSIZE) - 5 - 5, (COLUMNSIZE * 3) + 10, 20, Color.BLACK);
    			
    			if(player == 1){
    				g.drawRect(50, ((COLUMNSIZE / 2) + 50 + COLUMNSIZE) - 5, (COLUMNSIZE * 3), 10, Color.GREEN);
    			} else {
    				g.drawRect(50, ((COLUMNSIZE / 2) + 50 + COLUMNSIZE) - 5, (COLUMNSIZE * 3), 10, Color.RED);
    			}
    			
    			
    		}
    		else if(winnumber == 6) {
    		
    			//bottom row
     
    			g.drawRect(45, ((COLUMNSIZE / 2) + 50 + COLUMNSIZE * 2) - 5 - 5, (COLUMNSIZE * 3) + 10, 20, Color.BLACK);
    			
    			if(player == 1){
    				g.drawRect(50, ((COLUMNSIZE / 2) + 50 + COLUMNSIZE * 2) - 5, (COLUMNSIZE * 3), 10, Color.GREEN);
    			} else {
    				g.drawRect(50, ((COLUMNSIZE / 2) + 50 + COLUMNSIZE * 2) - 5, (COLUMNSIZE * 3), 10, Color.RED);
    			}
    			
    		}
    		else if(winnumber == 7) {
    		
    			//diagonal top left - bottom right
    			int bottomx = (COLUMNSIZE * 3) + 50;
    			// Both coordinates of the far end sit at the board's bottom-right corner,
    			// (COLUMNSIZE * 3) + 50, plus small offsets.
    			int bottomy = (COLUMNSIZE * 3) + 50;
    			// A thick diagonal is built from single-pixel lines fanned from shifted end
    			// points: ten lines vary the start y and end x, then nine vary the start x and end
    			// y, filling a strip several pixels wide.
    			g.drawLine(45 - 5, 45 - 5, bottomx + 10, bottomy + 10, Color.BLACK); //main line
    			g.drawLine(45 - 5, 45 - 4, bottomx + 9, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 - 3, bottomx + 8, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 - 2, bottomx + 7, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 - 1, bottomx + 6, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 - 0, bottomx + 5, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 + 1, bottomx + 4, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 + 2, bottomx + 3, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 + 3, bottomx + 2, bottomy + 10, Color.BLACK);
    			g.drawLine(45 - 5, 45 + 4, bottomx + 1, bottomy + 10, Color.BLACK);
    			
    			g.drawLine(45 - 4, 45 - 5, bottomx + 10, bottomy + 9, Color.BLACK);
    			g.drawLine(45 - 3, 45 - 5, bottomx + 10, bottomy + 8, Color.BLACK);
    			g.drawLine(45 - 2, 45 - 5, bottomx + 10, bottomy + 7, Color.BLACK);
    			g.drawLine(45 - 1, 45 - 5, bottomx + 10, bottomy + 6, Color.BLACK);
    			g.drawLine(45 - 0, 45 - 5, bottomx + 10, bottomy + 5, Color.BLACK);		
    			g.drawLine(45 + 1, 45 - 5, bottomx + 10, bottomy + 4, Color.BLACK);
    			g.drawLine(45 + 2, 45 - 5, bottomx + 10, bottomy + 3, Color.BLACK);
    			g.drawLine(45 + 3, 45 - 5, bottomx + 10, bottomy + 2, Color.BLACK);
    			g.drawLine(45 + 4, 45 - 5, bottomx + 10, bottomy + 1, Color.BLACK);
    			
    			
    			// The coloured fan uses smaller offsets (0 to 5), so it sits inside the black one,
    			// giving the same outline as the straight bands.
    			if(player == 1){
    				g.drawLine(45, 45, bottomx + 5, bottomy + 5, Color.GREEN); //line	
    				g.drawLine(45, 46, bottomx + 4, bottomy + 5, Color.GREEN);
    				g.drawLine(45, 47, bottomx + 3, bottomy + 5, Color.GREEN);
    				g.drawLine(45, 48, bottomx + 2, bottomy + 5, Color.GREEN);
    				g.drawLine(45, 49, bottomx + 1, bottomy + 5, Color.GREEN);

    				g.drawLine(46, 45, bottomx + 5, bottomy + 4, Color.GREEN);
    				g.drawLine(47, 45, bottomx + 5, bottomy + 3, Color.GREEN);
    				g.drawLine(48, 45, bottomx + 5, bottomy + 2, Color.GREEN);
    				g.drawLine(49, 45, bottomx + 5, bottomy + 1, Color.GREEN);
    			} else {
    				g.drawLine(45, 45, bottomx + 5, bottomy + 5, Color.RED); //line	
    				g.drawLine(45, 46, bottomx + 4, bottomy + 5, Color.RED);
    				g.drawLine(45, 47, bottomx + 3, bottomy + 5, Color.RED);
    				g.drawLine(45, 48, bottomx + 2, bottomy + 5, Color.RED);
    				g.drawLine(45, 49, bottomx + 1, bottomy + 5, Color.RED);

    				g.drawLine(46, 45, bottomx + 5, bottomy + 4, Color.RED);
    				g.drawLine(47, 45, bottomx + 5, bottomy + 3, Color.RED);
    				g.drawLine(48, 45, bottomx + 5, bottomy + 2, Color.RED);
    				g.drawLine(49, 45, bottomx + 5, bottomy + 1, Color.RED);
    			}
    		}
    		else if(winnumber == 8) {
    		
    			//diagonal top right - bottom left
    			int topy = (COLUMNSIZE * 3) + 50;
    			// topy and bottomx are equal; this line runs from the bottom-left corner near (45,
    			// topy) up to the top-right near (bottomx, 45), through cells (0,2), (1,1) and
    			// (2,0).
    			int bottomx = (COLUMNSIZE * 3) + 50;
    			
    			// The same fan of single-pixel lines as the other diagonal, mirrored vertically:
    			// black first, then the player's colour over it.
    			g.drawLine(45 - 5, topy + 10, bottomx + 10, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 9, bottomx + 9, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 8, bottomx + 8, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 7, bottomx + 7, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 6, bottomx + 6, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 5, bottomx + 5, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 4, bottomx + 4, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 3, bottomx + 3, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 2, bottomx + 2, 45 - 5, Color.BLACK);
    			g.drawLine(45 - 5, topy + 1, bottomx + 1, 45 - 5, Color.BLACK);
    			
    			g.drawLine(45 - 4, topy + 10, bottomx + 10, 45 - 4, Color.BLACK);
    			g.drawLine(45 - 3, topy + 10, bottomx + 10, 45 - 3, Color.BLACK);
    			g.drawLine(45 - 2, topy + 10, bottomx + 10, 45 - 2, Color.BLACK);
    			g.drawLine(45 - 1, topy + 10, bottomx + 10, 45 - 1, Color.BLACK);
    			g.drawLine(45, topy + 10, bottomx + 10, 45, Color.BLACK);
    			g.drawLine(45 + 1, topy + 10, bottomx + 10, 45 + 1, Color.BLACK);
    			g.drawLine(45 + 2, topy + 10, bottomx + 10, 45 + 2, Color.BLACK);
    			g.drawLine(45 + 3, topy + 10, bottomx + 10, 45 + 3, Color.BLACK);
    			g.drawLine(45 + 4, topy + 10, bottomx + 10, 45 + 4, Color.BLACK);
    			
    			if(player == 1){
    				g.drawLine(45, topy + 5, bottomx + 5, 45, Color.GREEN);
    				g.drawLine(45, topy + 4, bottomx + 4, 45, Color.GREEN);
    				g.drawLine(45, topy + 3, bottomx + 3, 45, Color.GREEN);
    				g.drawLine(45, topy + 2, bottomx + 2, 45, Color.GREEN);
    				g.drawLine(45, topy + 1, bottomx + 1, 45, Color.GREEN);

    				g.drawLine(46, topy + 5, bottomx + 5, 46, Color.GREEN);
    				g.drawLine(47, topy + 5, bottomx + 5, 47, Color.GREEN);
    				g.drawLine(48, topy + 5, bottomx + 5, 48, Color.GREEN);
    				g.drawLine(49, topy + 5, bottomx + 5, 49, Color.GREEN);	
    			} else {
    				g.drawLine(45, topy + 5, bottomx + 5, 45, Color.RED);
    				g.drawLine(45, topy + 4, bottomx + 4, 45, Color.RED);
    				g.drawLine(45, topy + 3, bottomx + 3, 45, Color.RED);
    				g.drawLine(45, topy + 2, bottomx + 2, 45, Color.RED);
    				g.drawLine(45, topy + 1, bottomx + 1, 45, Color.RED);

    				g.drawLine(46, topy + 5, bottomx + 5, 46, Color.RED);
    				g.drawLine(47, topy + 5, bottomx + 5, 47, Color.RED);
    				g.drawLine(48, topy + 5, bottomx + 5, 48, Color.RED);
    				g.drawLine(49, topy + 5, bottomx + 5, 49, Color.RED);
    			}
    		}
    	
    	
	}
    
    /**
     * Draws the board, the pieces and the scoreboard; the three score lines sit 100, 170 and 240
     * pixels below the board's bottom edge.
     */
    private void drawRunningUI() {
        Graphics g = game.getGraphics();
        g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game.getGraphics().getHeight() + 10, Color.WHITE);
        
        DrawGrid(g);
        DrawPieces(g);
        
		g.drawString("Player 1: " + player1score, game.getGraphics().getWidth() / 2, ((COLUMNSIZE * 3) + 50) + 100, paint);
		g.drawString("Player 2: " + player2score, game.getGraphics().getWidth() / 2, ((COLUMNSIZE * 3) + 50) + 170, paint);
		g.drawString("Draws: " + draws, game.getGraphics().getWidth() / 2, ((COLUMNSIZE * 3) + 50) + 240, paint);
    }
    
    /**
     * Value 1 draws Assets.nought and 2 draws Assets.cross. Each image is offset into its cell
     * using the nought's width for both axes and both pieces; e.g. COLUMNSIZE 233 and a width of
     * 200 put cell (0,0) at 50 + (116 - 100) = 66.
     */
    private void DrawPieces(Graphics g) {
    	//Draw the X and O's
        for(int i = 0; i < 3; i++) {
        	for(int j = 0; j < 3; j++) {
        		//Draw the O
        		if(board[i][j] == 1) {
        			g.drawImage(Assets.nought,(i * (COLUMNSIZE)) + 50 + ((COLUMNSIZE / 2) - (Assets.nought.getWidth() / 2)), j * (COLUMNSIZE) + 50 + ((COLUMNSIZE / 2) - (Assets.nought.getWidth() / 2)));
        		} else if (board[i][j] == 2) {
        			//Draw the X
        			g.drawImage(Assets.cross,(i * (COLUMNSIZE)) + 50 + ((COLUMNSIZE / 2) - (Assets.nought.getWidth() / 2)), j * (COLUMNSIZE) + 50 + ((COLUMNSIZE / 2) - (Assets.nought.getWidth() / 2)));	
        		}
        		
        	}
        }
        
        
    }
    
    /**
     * Draws four 10-pixel bars centred on the cell boundaries at 50 + COLUMNSIZE and 50 + 2 *
     * COLUMNSIZE, each spanning the board's full length.
     */
    private void DrawGrid(Graphics g) {
    	//Draw the grid
        //First vertical line
        g.drawRect(COLUMNSIZE + 50 - 5, 50, 10, COLUMNSIZE * 3, Color.BLACK);
        //Second vertical line
        g.drawRect((COLUMNSIZE*2) + 50 - 5, 50, 10, COLUMNSIZE * 3, Color.BLACK);
        //First horizontal line
        g.drawRect(50, (COLUMNSIZE) + 50 - 5, COLUMNSIZE * 3, 10, Color.BLACK);
        //Second horizontal line
        g.drawRect(50, (COLUMNSIZE*2) + 50 - 5, COLUMNSIZE * 3, 10, Color.BLACK);      
        
    }
    
    
    private void drawPausedUI() {
    }
    
    /**
     * Fills a fixed area in black; the state is left by the first TOUCH_UP in updateGameOver.
     */
    private void drawGameOverUI() {
        Graphics g = game.getGraphics();
        g.drawRect(0, 0, 801, 1281, Color.BLACK);
    }
    
    /**
     * Toggles between Running and Paused; other states are unchanged, so pausing during Ready or
     * Winner does nothing.
     */
    @Override
    public void pause() {
        if(state == GameState.Running)
            state = GameState.Paused;
        else if (state == GameState.Paused) {
            state = GameState.Running;

        }
    }
    
    /**
     * Sets GameOver, releases paint and switches to the main menu at once, without waiting for a
     * touch.
     */
    @Override
    public void backButton() {
        state = GameState.GameOver;
    	nullify();
    	game.setScreen(new MainMenuScreen(game), false);
    }
    
  

    /**
     * Unlike pause(), this never moves Running to Paused; other states are left as they are.
     */
    @Override
    public void resume() {
        // Back in the foreground, a round that pause() stopped goes on.
        if (state == GameState.Paused)
            state = GameState.Running;
    }

    @Override
    public void dispose() {

    }

}
