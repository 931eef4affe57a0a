/*
 * Runs one networked noughts-and-crosses match on a 3x3 board against a remote opponent. The frame
 * loop calls update and paint, and both branch on GameState. During loading a background thread
 * asks an HTTP endpoint for a host and port, opens a socket, learns this player's number from the
 * reply to a greeting, and then starts GameThread to read every later server message. The board,
 * the turn flag, the state and the connection flags are shared by the frame loop, that reader
 * thread and UI-thread timer callbacks. Local moves are sent from updateRunning and the opponent's
 * moves arrive through GameThread. The Winner state closes the socket after about 200 frames,
 * while back and pause send quit messages and wait briefly before closing.
 */
package com.pridelin.NoughtsAndCrosses;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.Log;

import com.pridelin.framework.Game;
import com.pridelin.framework.Graphics;
import com.pridelin.framework.Input.TouchEvent;
import com.pridelin.framework.Screen;
import com.pridelin.framework.implementation.AndroidGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Screen for one online match. Fields are written both from the frame loop and from GameThread, so
 * reads on one thread can see changes made by the other at any frame.
 */
public class MultiPlayerGameScreen extends Screen
{
	/**
	 * Loading lasts until the start countdown finishes. Ready announces who starts, Running
	 * accepts taps, and Winner shows a win or a draw and then leaves. GameOver is entered from
	 * backButton or when livesLeft reaches zero.
	 */
	enum GameState
	{
		Loading, Ready, Running, Paused, GameOver, Winner
	}

	/**
	 * Assigned by the frame handlers, by GameThread on an incoming winning or drawing move, and by
	 * the CountDownTimer callback on the UI thread.
	 */
	GameState state = GameState.Loading;

	private int livesLeft = 3;
	/**
	 * Indexed board[x][y], column first and then row. 0 is an empty cell, and 1 or 2 is the number
	 * of the player who owns it. DrawPieces draws 1 as a nought and 2 as a cross.
	 */
	private int[][] board = new int[3][3];

	/**
	 * True while this device may place a piece. updateRunning clears it after a move is sent, and
	 * GameThread sets it again when the opponent's move arrives.
	 */
	boolean thisplayersgo;
	/**
	 * Makes updateReady choose the turn order only once per Ready phase. resetBoard clears it.
	 */
	private boolean chosenplayer;
	boolean itsadraw;

	boolean thisPlayerWins;
	boolean otherPlayerWins;
	private int thisPlayerScore;
	private int otherPlayerScore;
	private int draws;
	private int player1goamount;
	private Random playerchooser;
	private int playerchosencounter;
	/**
	 * Records which line checkForWin matched so DrawWinningLine can draw it. 1 to 3 are the
	 * columns x=0..2, 4 to 6 are the rows y=0..2, 7 is the main diagonal and 8 is the
	 * anti-diagonal. -1 means no match has been recorded yet.
	 */
	int winnumber;

	private boolean setupconnection;
	/**
	 * Set by the connection thread and polled by updateLoading on the frame thread, which is why
	 * it is volatile.
	 */
	private volatile boolean finishedsettingconnection;
	/**
	 * Set by GameThread when BYEPLAYER arrives or the read loop ends. pause and backButton poll it
	 * while waiting after sending BYE.
	 */
	private volatile boolean continueclosing;
	private String serveripaddress;
	private String portnumber;
	private boolean retrievedserverip;
	private InetAddress serverAddress;
	private Socket socket;
	private PrintWriter outp;
	private BufferedReader inp;
	/**
	 * Becomes true only after the greeting has been answered and GameThread is running. When it is
	 * still false once finishedsettingconnection is set, the attempt has failed.
	 */
	private boolean connectedtoserver;
	private String otherplayerusername;
	/**
	 * Both numbers stay -1 until the server replies OK1 or OK2. An opponent's OTHERPLAYERNUMBER
	 * message can overwrite otherplayernumber later.
	 */
	private int otherplayernumber;
	private int thisplayernumber;
	private boolean otherplayerconnected;
	private boolean otherplayerusernamereceived;
	private boolean otherplayerquitgame;
	private boolean startcountdowntimer;
	private int secondstillstart;
	/**
	 * dotamount (1 to 10) is the number of dots in the waiting animation. dotcounter counts frames
	 * between steps.
	 */
	private int dotamount;
	private int dotcounter;
	/**
	 * Counts frames painted in the Winner state. The screen is left once it passes 200.
	 */
	private int playerwinnercounter;
	Paint downloadingstatspaint;
	Paint playgamepaint;
	Paint paint;
	Paint paint2;

	/**
	 * Side length of one square cell in pixels. The board is drawn at (50,50) and spans
	 * COLUMNSIZE*3 in each direction.
	 */
	private int COLUMNSIZE;
	private int screenheight;
	private int screenwidth;

	public MultiPlayerGameScreen(Game game)
	{
		super(game);

		thisplayersgo = true;
		chosenplayer = false;
		itsadraw = false;

		thisPlayerWins = false;
		otherPlayerWins = false;
		thisPlayerScore = 0;
		otherPlayerScore = 0;
		draws = 0;
		player1goamount = 0;

		playerchooser = new Random();
		playerchosencounter = 0;
		winnumber = -1;

		setupconnection = false;
		finishedsettingconnection = false;
		continueclosing = false;
		serveripaddress = null;
		portnumber = null;
		retrievedserverip = false;
		connectedtoserver = false;
		otherplayerusername = "";
		otherplayernumber = -1;
		thisplayernumber = -1;
		otherplayerconnected = false;
		otherplayerusernamereceived = false;
		otherplayerquitgame = false;
		// Starts as true so that the countdown is launched once, on the first loading frame after
		// the opponent is reported connected.
		startcountdowntimer = true;
		secondstillstart = 4;
		dotamount = 1;
		dotcounter = 0;
		playerwinnercounter = 0;

		downloadingstatspaint = new Paint();
		downloadingstatspaint.setTextSize(60);
		Typeface font = downloadingstatspaint.getTypeface();
		Typeface boldfont = Typeface.create(font, Typeface.BOLD);
		downloadingstatspaint.setTypeface(boldfont);
		downloadingstatspaint.setTextAlign(Paint.Align.CENTER);
		downloadingstatspaint.setAntiAlias(true);
		downloadingstatspaint.setColor(Color.BLACK);

		playgamepaint = new Paint();
		playgamepaint.setTextSize(100);
		boldfont = Typeface.create(playgamepaint.getTypeface(),
				Typeface.BOLD);
		playgamepaint.setTypeface(boldfont);
		playgamepaint.setTextAlign(Paint.Align.CENTER);
		playgamepaint.setAntiAlias(true);
		playgamepaint.setColor(Color.BLACK);

		paint = new Paint();
		paint.setTextSize(50);
		boldfont = Typeface.create(paint.getTypeface(), Typeface.BOLD);
		paint.setTypeface(boldfont);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		paint2 = new Paint();
		paint2.setTextSize(40);
		boldfont = Typeface.create(paint2.getTypeface(), Typeface.BOLD);
		paint2.setTypeface(boldfont);
		paint2.setTextAlign(Paint.Align.CENTER);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.BLACK);

		// Leaves a 50-pixel margin on each side. For example, a width of 800 gives (800-100)/3 =
		// 233, so the board runs from x=50 to x=749.
		COLUMNSIZE = (game.getGraphics().getWidth() - 100) / 3;
		screenheight = game.getGraphics().getHeight();
		screenwidth = game.getGraphics().getWidth();

	}

	/**
	 * Clears the cells and the per-round flags and returns to Ready, so updateReady chooses the
	 * starting player again. The scores and draws are kept.
	 */
	public void resetBoard()
	{
		chosenplayer = false;
		state = GameState.Ready;
		thisPlayerWins = false;
		otherPlayerWins = false;
		itsadraw = false;
		playerchosencounter = 0;
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				board[i][j] = 0;
			}
		}
	}

	/**
	 * These are separate ifs rather than else-ifs. A handler that changes state in a frame lets
	 * the handler for the new state run in that same frame.
	 */
	@Override
	public void update(float deltaTime)
	{
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();

		if (state == GameState.Loading)
			updateLoading(touchEvents);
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

	/**
	 * The first call starts the connection attempt, and later calls only watch for its failure. On
	 * success the screen stays in Loading, and the countdown started by drawLoadingUI moves it to
	 * Ready.
	 */
	private void updateLoading(List<TouchEvent> touchEvents)
	{
		// run setting connection in a separate thread from UI thread.
		if (!setupconnection)
		{
			// Set before the thread is started so that later frames never start a second attempt.
			setupconnection = true;

			((AndroidGame) game).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The network work runs on this new thread. runOnUiThread only creates and
					// starts the thread.
					Thread t = new Thread()
					{
						public void run()
						{

							setupClientConnection();

						}
					};
					t.start();

				}
			});
		}
		// A lookup or connection that failed ends the loading, back on the stats screen.
		else if (finishedsettingconnection && !connectedtoserver)
		{
			game.setScreen(new GlobalStatsScreen(game), false);
		}

	}

	/**
	 * Runs on the background thread started by updateLoading. Any exception ends the attempt in
	 * the catch with connectedtoserver still false, for example a failed lookup, an unparsable or
	 * missing port, a refused connection or a closed stream. finishedsettingconnection is set
	 * afterwards in every case, which lets updateLoading leave the screen.
	 */
	public void setupClientConnection()
	{
		try
		{
			// try to get the ipaddress and port number from the server.
			((AndroidGame) game).hasInternetConnection = true;
			int uid = ((AndroidGame) game).fileManager.getUserid();

			String encuid = null;
			try
			{
				// If encryption throws, encuid stays null and no HTTP request is made. portnumber
				// then stays null, so Integer.parseInt below throws and the attempt ends in the
				// catch.
				encuid = AndroidGame.STRING_ENCRYPTOR.encrypt(""
						+ uid);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (encuid != null)
			{
				// The encrypted id is URL-encoded so that any characters reserved in a query
				// string arrive unchanged.
				URL url = new URL(
						"http://game-lobby.example/getserveripaddress.php?uid="
								+ URLEncoder.encode(encuid, "UTF-8"));

				// Every line of the response is joined without separators, so a multi-line reply
				// is treated as one string.
				String output = "";
				try (InputStream in = url.openStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in)))
				{
					String line;
					while ((line = reader.readLine()) != null)
					{
						output += line;
					}
				}
				// A reply of exactly "-1" means no server details are given, and both fields stay
				// null.
				if (!output.equals("-1"))
				{
					// StringTokenizer treats each '*' as a separate delimiter and skips empty
					// tokens. A reply A**B therefore gives host A and port B, and so would A*B.
					StringTokenizer token = new StringTokenizer(output, "**");

					if (token.hasMoreTokens())
						serveripaddress = token.nextToken();
					if (token.hasMoreTokens())
						portnumber = token.nextToken();
				}
			}

			// Only drives the first tick on the loading screen. A false value does not stop the
			// code below from trying to connect.
			retrievedserverip = serveripaddress != null && portnumber != null;

			serverAddress = InetAddress.getByName(serveripaddress);

			Log.e("TCP Client", "C: Connecting...");
			socket = new Socket(serveripaddress,
					Integer.parseInt(portnumber));

			outp = new PrintWriter(socket.getOutputStream(), true);

			inp = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			// Greeting that the server answers with the player number as a single line.
			sendMessage("HELLONANDCSERVER");

			// If the server closes the stream first, readLine returns null and equals throws,
			// which ends the attempt. Any reply other than OK1 or OK2 leaves both numbers at -1
			// but still counts as connected.
			String inmessage = inp.readLine();

			if (inmessage.equals("OK1"))
			{
				thisplayernumber = 1;
				otherplayernumber = 2;
			}
			else if (inmessage.equals("OK2"))
			{
				thisplayernumber = 2;
				otherplayernumber = 1;
			}

			connectedtoserver = true;
			// GameThread is started only after the handshake reply has been read, so from here on
			// it is the only reader of inp.
			GameThread gt = new GameThread();
			gt.start();
		}
		catch (Exception e)
		{

			((AndroidGame) game).hasInternetConnection = false;
			e.printStackTrace();
		}

		finishedsettingconnection = true;

	}

	/**
	 * Sends a message to the server that is connected to the client.
	 *
	 * @param s
	 * @throws Exception
	 */
	public void sendMessage(String s) throws Exception
	{
		Log.e("SERVERMESSAGE", "Sending outgoing Message, UserID: "
				+ ((AndroidGame) game).fileManager.getUserid()
				+ ", UserName: "
				+ ((AndroidGame) game).fileManager.getUsername() + " : "
				+ s);
		// PrintWriter does not throw IOException, so a broken connection does not show up here.
		// After closeSocket, outp is null and this line throws NullPointerException, which every
		// caller catches.
		outp.println(s);
		outp.flush();

	}

	/**
	 * Shutting down input first makes a read blocked in GameThread return end of stream, so its
	 * loop ends. Each step has its own try, so one failure does not skip the rest. Every field is
	 * nulled afterwards, which makes a second call, such as dispose after pause, do nothing.
	 */
	private void closeSocket()
	{
		if (socket != null)
		{
			try
			{
				socket.shutdownInput();
				Log.e("SERVERMESSAGE", "Socket input shutdown");
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			try
			{
				socket.shutdownOutput();
				Log.e("SERVERMESSAGE", "Socket output shutdown");
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
		if (inp != null)
		{
			try
			{
				inp.close();
				Log.e("SERVERMESSAGE", "input stream closed");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			inp = null;
		}
		if (outp != null)
		{
			try
			{
				outp.close();
				Log.e("SERVERMESSAGE", "output stream closed");
			}
			catch (Exception e)
			{

			}
			outp = null;
		}
		if (socket != null)
		{
			try
			{
				socket.close();
				Log.e("SERVERMESSAGE", "Socket closed");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			socket = null;
		}
	}

	/**
	 * Player 1 always starts. Any other number, including -1 when the handshake reply was
	 * unexpected, makes this device wait for the opponent's first move.
	 */
	private void updateReady(List<TouchEvent> touchEvents)
	{
		if (!chosenplayer)
		{
			chosenplayer = true;
			if (thisplayernumber == 1)
				thisplayersgo = true;
			else
				thisplayersgo = false;
		}

	}

	private void updateWinner(List<TouchEvent> touchEvents)
	{

	}

	/**
	 * Converts a touch inside the board to a cell and plays it when it is this player's turn.
	 * Scores and state are updated locally, and the result is reported to the server.
	 */
	private void updateRunning(List<TouchEvent> touchEvents, float deltaTime)
	{
		int len = touchEvents.size();
		for (int i = 0; i < len; i++)
		{
			TouchEvent event = touchEvents.get(i);

			if (event.type == TouchEvent.TOUCH_DRAGGED)
			{
			}
			// touch down inside the board
			if (event.type == TouchEvent.TOUCH_DOWN)
			{
				// The strict comparisons keep boardx and boardy within 0..2. A touch exactly on
				// x=50 or on the far edge is ignored.
				if ((event.x > 50 && event.x < COLUMNSIZE * 3 + 50)
						&& (event.y > 50 && event.y < COLUMNSIZE * 3 + 50))
				{
					// Example with COLUMNSIZE 233: a touch at (300, 600) gives boardx = 250/233 =
					// 1 and boardy = 550/233 = 2, which is cell board[1][2].
					int boardx = (event.x - 50) / COLUMNSIZE;
					int boardy = (event.y - 50) / COLUMNSIZE;

					if (board[boardx][boardy] == 0 && thisplayersgo)
					{
						// The cell is marked before sending so that the win and draw checks below
						// see the new piece.
						board[boardx][boardy] = thisplayernumber;
						try
						{
							// Sends the column digit and then the row digit, for example
							// PLAYERMOVE**12. GameThread on the other device reads them back in
							// that order.
							sendMessage("PLAYERMOVE**" + boardx + boardy);
							// Reached only if the send did not throw. A failed send leaves the
							// turn with this player.
							thisplayersgo = false;

							// The win is tested before the draw because a ninth piece that
							// completes a line fills the board too. It must count as a win, not as
							// a draw.
							if (checkForWin(thisplayernumber))
							{
								thisPlayerScore++;
								thisplayersgo = true;
								thisPlayerWins = true;
								player1goamount = 0;
								state = GameState.Winner;
								// The state already shows the result before the server is told.
								sendMessage("ADDWIN");

							}
							else
							{
								if (checkForDraw())
								{
									draws++;
									itsadraw = true;
									thisplayersgo = true;
									player1goamount = 0;
									state = GameState.Winner;
									sendMessage("ADDDRAW");
								}

							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

				}
			}
		}

		if (livesLeft == 0)
		{
			state = GameState.GameOver;
		}
	}

	private void updatePaused(List<TouchEvent> touchEvents)
	{
		int len = touchEvents.size();
		for (int i = 0; i < len; i++)
		{
			TouchEvent event = touchEvents.get(i);
			if (event.type == TouchEvent.TOUCH_UP)
			{
			}
		}
	}

	/**
	 * The first TOUCH_UP leaves for the main menu. The return stops the remaining events from
	 * being handled after the screen has been replaced.
	 */
	private void updateGameOver(List<TouchEvent> touchEvents)
	{
		int len = touchEvents.size();
		for (int i = 0; i < len; i++)
		{
			TouchEvent event = touchEvents.get(i);
			if (event.type == TouchEvent.TOUCH_UP)
			{
				nullify();
				game.setScreen(new MainMenuScreen(game), false);
				return;
			}
		}
	}

	/**
	 * Clears the whole screen to white and then draws the UI for the current state. The same
	 * sequential-if dispatch as update is used here.
	 */
	public void paint(float deltaTime)
	{
		Graphics g = game.getGraphics();

		g.drawRect(0, 0, screenwidth, screenheight, Color.WHITE);

		if (state == GameState.Loading)
			drawLoadingUI();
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

	/**
	 * Besides drawing, this method also drives timing on the loading screen. It advances the dot
	 * animation and starts the countdown to Ready once the opponent is known.
	 */
	private void drawLoadingUI()
	{
		Graphics g = game.getGraphics();

		if (!otherplayerquitgame)
		{
			g.drawString("Setting Connection", screenwidth / 2, 100,
					downloadingstatspaint);

			g.drawRect(20, 140, screenwidth - 40, 4, Color.BLACK);

			g.drawString("Retrieving Server Details:", 30, 250, paint);
			g.drawString("Connecting to Server:", 30, 350, paint);
			g.drawRect(20, 430, screenwidth - 40, 4, Color.BLACK);

			if (retrievedserverip)
				g.drawImage(Assets.tick, screenwidth - 150, 200);
			if (connectedtoserver)
			{
				g.drawImage(Assets.tick, screenwidth - 150, 300);

				if (!otherplayerconnected)
				{
					g.drawString("Waiting for Game", screenwidth / 2, 650,
							downloadingstatspaint);

					// Builds the dots with spaces between them. For example, dotamount 3 gives ".
					// . .".
					String dots = "";
					for (int i = 0; i < dotamount; i++)
					{
						if (i == 0)
							dots = ".";
						else
							dots += " .";
					}

					g.drawString(dots, screenwidth / 2, 750,
							downloadingstatspaint);
					// One dot is added every 31 frames, and the count wraps from 10 back to 1.
					dotcounter++;
					if (dotcounter > 30)
					{
						dotamount++;
						if (dotamount > 10)
							dotamount = 1;
						dotcounter = 0;
					}
				}
				else
				{
					g.drawString("Game found", screenwidth / 2, 650,
							downloadingstatspaint);
					g.drawString("You are playing against", screenwidth / 2,
							750, downloadingstatspaint);
					g.drawString(otherplayerusername, screenwidth / 2, 850,
							downloadingstatspaint);

					if (startcountdowntimer)
					{
						// Cleared before posting to the UI thread, so later frames never queue a
						// second timer.
						startcountdowntimer = false;
						((AndroidGame) game).runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								// CountDownTimer is created inside runOnUiThread, so its callbacks
								// arrive on the UI thread's looper. Ticks come about every second
								// over 3.9 s. millisUntilFinished near 3900, 2900, 1900 and 900
								// gives secondstillstart values of 3, 2, 1 and 0.
								new CountDownTimer(3900, 1000)
								{

									public void onTick(
											long millisUntilFinished)
									{
										secondstillstart = (int) (millisUntilFinished / 1000);
									}

									public void onFinish()
									{
										state = GameState.Ready;
									}
								}.start();

							}
						});
					}
				}
			}
		}
		else
		{
			g.drawString("Other player QUIT!", screenwidth / 2, 650,
					downloadingstatspaint);
			g.drawString("Click the BACK button", screenwidth / 2, 730,
					downloadingstatspaint);

		}
	}

	/**
	 * Shows who moves first for a fixed number of painted frames and then switches to Running. The
	 * time on screen therefore depends on the frame rate.
	 */
	private void drawReadyUI()
	{
		Graphics g = game.getGraphics();

		g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game
				.getGraphics().getHeight() + 10, Color.WHITE);

		if (!otherplayerquitgame)
		{
			if (thisplayernumber == 1)
				g.drawString("You go first!", game.getGraphics().getWidth() / 2,
						game.getGraphics().getHeight() / 2, downloadingstatspaint);
			else
			{
				// The opponent's name and "goes first!" are drawn 25 pixels above and below the
				// centre, making two lines.
				g.drawString(otherplayerusername,
						game.getGraphics().getWidth() / 2,
						game.getGraphics().getHeight() / 2 - 25,
						downloadingstatspaint);
				g.drawString("goes first!", game.getGraphics().getWidth() / 2, game
						.getGraphics().getHeight() / 2 + 25, downloadingstatspaint);
			}

			// The switch to Running happens on the 201st frame painted in Ready.
			playerchosencounter++;
			if (playerchosencounter > 200)
			{
				state = GameState.Running;
				playerchosencounter = 0;
			}
		}
		else
		{
			g.drawString("Other player QUIT!", screenwidth / 2, 650,
					downloadingstatspaint);
			g.drawString("Click the BACK button", screenwidth / 2, 730,
					downloadingstatspaint);

		}
	}

	private void drawWinnerUI()
	{
		Graphics g = game.getGraphics();
		playerwinnercounter++;
		// p becomes the winner's player number. DrawWinningLine colours the line green for player
		// 1 and red for player 2, whichever of them is local.
		int p = 1;
		g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game
				.getGraphics().getHeight() + 10, Color.WHITE);
		DrawGrid(g);
		DrawPieces(g);

		// Places the result text halfway down the space below the board. For example, with a
		// height of 1280 and COLUMNSIZE 233 the board ends at 749, y = (1280-749)/2 = 265, and the
		// text baseline is at 1014.
		int y = (game.getGraphics().getHeight() - (COLUMNSIZE * 3 + 50)) / 2;

		if (itsadraw)
		{

			g.drawString("It's a Draw!", game.getGraphics().getWidth() / 2,
					COLUMNSIZE * 3 + 50 + y, downloadingstatspaint);

		}

		else
		{
			if (thisPlayerWins)
				p = thisplayernumber;
			if (otherPlayerWins)
				p = otherplayernumber;

			DrawWinningLine(g, p);
			if (p == thisplayernumber)
			{
				g.drawString("You Win!", game.getGraphics().getWidth() / 2,
						COLUMNSIZE * 3 + 50 + y, downloadingstatspaint);
			}
			else
			{
				g.drawString("You Lose!", game.getGraphics().getWidth() / 2,
						COLUMNSIZE * 3 + 50 + y, downloadingstatspaint);
			}
		}

		// After 200 frames the socket is closed here without sending BYE, and the screen returns
		// to the stats screen.
		if (playerwinnercounter > 200)
		{
			closeSocket();
			game.setScreen(new GlobalStatsScreen(game), false);

		}
	}

	private void drawRunningUI()
	{
		Graphics g = game.getGraphics();
		g.drawRect(0, 0, game.getGraphics().getWidth() + 10, game
				.getGraphics().getHeight() + 10, Color.WHITE);

		if (!otherplayerquitgame)
		{
			DrawGrid(g);
			DrawPieces(g);
			// The turn message is drawn 170 pixels below the board's lower edge.
			if (thisplayersgo)
				g.drawString("Your go", game.getGraphics().getWidth() / 2, COLUMNSIZE
						* 3 + 50 + 170, downloadingstatspaint);
			else
				g.drawString("Waiting for " + otherplayerusername, game
						.getGraphics().getWidth() / 2,
						COLUMNSIZE * 3 + 50 + 170, downloadingstatspaint);
		}
		else
		{
			g.drawString("Other player QUIT!", screenwidth / 2, 650,
					downloadingstatspaint);
			g.drawString("Click the BACK button", screenwidth / 2, 730,
					downloadingstatspaint);

		}
	}

	private void drawPausedUI()
	{
	}

	private void drawGameOverUI()
	{
		Graphics g = game.getGraphics();
		g.drawRect(0, 0, 801, 1281, Color.BLACK);
	}

	@Override
	public void pause()
	{

		// Nothing is sent when no opponent has connected, and the socket is simply closed.
		if (otherplayerconnected)
		{
			// ADDQUIT is sent only during play, so leaving from the loading, ready or result
			// stages is not reported as a quit.
			if (state == GameState.Running)
			{
				try
				{
					sendMessage("ADDQUIT");
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
			try
			{
				sendMessage("BYE");
				// BYEPLAYER, or the end of the connection, ends the wait; a server that sends
				// neither is given 3 seconds.
				for (int waited = 0; !continueclosing && waited < 30; waited++)
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		closeSocket();
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void dispose()
	{
		closeSocket();
	}

	/**
	 * Same shutdown sequence as pause, then leaves for the stats screen. The wait for BYEPLAYER
	 * runs on the thread that called this method.
	 */
	@Override
	public void backButton()
	{
		if (otherplayerconnected)
		{
			if (state == GameState.Running)
			{
				try
				{
					sendMessage("ADDQUIT");
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
			try
			{
				Log.e("SERVERMESSAGE", "Sending BYE from back method");
				sendMessage("BYE");

				// As in pause(): at most 3 seconds without BYEPLAYER.
				for (int waited = 0; !continueclosing && waited < 30; waited++)
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		closeSocket();
		state = GameState.GameOver;
		nullify();
		game.setScreen(new GlobalStatsScreen(game), false);
	}

	/**
	 * Tests all eight lines for player p. Because the checks do not stop at the first match,
	 * winnumber ends up as the last matching line in the order columns, rows, diagonals. For
	 * example, a column and a diagonal completed together give 7 or 8. winnumber is left unchanged
	 * when nothing matches.
	 */
	public boolean checkForWin(int p)
	{
		boolean win = false;

		// With board[x][y], holding x fixed tests a vertical column. DrawWinningLine accordingly
		// draws cases 1 to 3 as vertical bars.
		if (board[0][0] == p && board[0][1] == p && board[0][2] == p)
		{
			win = true;
			winnumber = 1;
		}
		if (board[1][0] == p && board[1][1] == p && board[1][2] == p)
		{
			win = true;
			winnumber = 2;
		}
		if (board[2][0] == p && board[2][1] == p && board[2][2] == p)
		{
			win = true;
			winnumber = 3;
		}
		if (board[0][0] == p && board[1][0] == p && board[2][0] == p)
		{
			win = true;
			winnumber = 4;
		}
		if (board[0][1] == p && board[1][1] == p && board[2][1] == p)
		{
			win = true;
			winnumber = 5;
		}
		if (board[0][2] == p && board[1][2] == p && board[2][2] == p)
		{
			win = true;
			winnumber = 6;
		}
		if (board[0][0] == p && board[1][1] == p && board[2][2] == p)
		{
			win = true;
			winnumber = 7;
		}
		if (board[0][2] == p && board[1][1] == p && board[2][0] == p)
		{
			win = true;
			winnumber = 8;
		}
		return win;
	}

	/**
	 * True only when no cell is 0. A full board that also has a winning line would pass this test,
	 * which is why both callers check for a win first.
	 */
	public boolean checkForDraw()
	{
		boolean draw = true;
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				if (board[i][j] == 0)
				{
					draw = false;
				}
			}
		}
		return draw;
	}

	private void nullify()
	{
		paint = null;
	}

	/**
	 * Each straight case draws a 20-pixel black bar and then a 10-pixel coloured bar centred
	 * inside it, leaving a 5-pixel outline. For example, winnumber 2 with COLUMNSIZE 233 centres
	 * at 116+50+233 = 399, so the black bar starts at x=389 and the coloured bar at x=394.
	 */
	public void DrawWinningLine(Graphics g, int p)
	{
		if (winnumber == 1)
		{
			g.drawRect(COLUMNSIZE / 2 + 50 - 5 - 5, 45, 20,
					COLUMNSIZE * 3 + 10, Color.BLACK);
			if (p == 1)
				g.drawRect(COLUMNSIZE / 2 + 50 - 5, 50, 10, COLUMNSIZE * 3,
						Color.GREEN);
			else
				g.drawRect(COLUMNSIZE / 2 + 50 - 5, 50, 10, COLUMNSIZE * 3,
						Color.RED);
		}
		else if (winnumber == 2)
		{
			g.drawRect(COLUMNSIZE / 2 + 50 + COLUMNSIZE - 5 - 5, 45, 20,
					COLUMNSIZE * 3 + 10, Color.BLACK);
			if (p == 1)
				g.drawRect(COLUMNSIZE / 2 + 50 + COLUMNSIZE - 5, 50, 10,
						COLUMNSIZE * 3, Color.GREEN);
			else
				g.drawRect(COLUMNSIZE / 2 + 50 + COLUMNSIZE - 5, 50, 10,
						COLUMNSIZE * 3, Color.RED);
		}
		else if (winnumber == 3)
		{
			g.drawRect(COLUMNSIZE / 2 + 50 + COLUMNSIZE * 2 - 5 - 5, 45, 20,
					COLUMNSIZE * 3 + 10, Color.BLACK);
			if (p == 1)
				g.drawRect(COLUMNSIZE / 2 + 50 + COLUMNSIZE * 2 - 5, 50, 10,
						COLUMNSIZE * 3, Color.GREEN);

			else
				g.drawRect(COLUMNSIZE / 2 + 50 + COLUMNSIZE * 2 - 5, 50, 10,
						COLUMNSIZE * 3, Color.RED);

		}
		else if (winnumber == 4)
		{
			g.drawRect(45, COLUMNSIZE / 2 + 50 - 5 - 5, COLUMNSIZE * 3 + 10,
					20, Color.BLACK);
			if (p == 1)
				g.drawRect(50, COLUMNSIZE / 2 + 50 - 5, COLUMNSIZE * 3, 10,
						Color.GREEN);
			else
				g.drawRect(50, COLUMNSIZE / 2 + 50 - 5, COLUMNSIZE * 3, 10,
						Color.RED);
		}
		else if (winnumber == 5)
		{
			g.drawRect(45, COLUMNSIZE / 2 + 50 + COLUMNSIZE - 5 - 5,
					COLUMNSIZE * 3 + 10, 20, Color.BLACK);
			if (p == 1)
				g.drawRect(50, COLUMNSIZE / 2 + 50 + COLUMNSIZE - 5,
						COLUMNSIZE * 3, 10, Color.GREEN);
			else
				g.drawRect(50, COLUMNSIZE / 2 + 50 + COLUMNSIZE - 5,
						COLUMNSIZE * 3, 10, Color.RED);
		}
		else if (winnumber == 6)
		{
			g.drawRect(45, COLUMNSIZE / 2 + 50 + COLUMNSIZE * 2 - 5 - 5,
					COLUMNSIZE * 3 + 10, 20, Color.BLACK);
			if (p == 1)
				g.drawRect(50, COLUMNSIZE / 2 + 50 + COLUMNSIZE * 2 - 5,
						COLUMNSIZE * 3, 10, Color.GREEN);
			else
				g.drawRect(50, COLUMNSIZE / 2 + 50 + COLUMNSIZE * 2 - 5,
						COLUMNSIZE * 3, 10, Color.RED);
		}
		else if (winnumber == 7)
		{

			// Each diagonal is made thick by drawing many lines whose end points are shifted one
			// unit at a time. A black band runs from 40 to the far corner plus 10, and then a
			// narrower coloured band runs from 45 to the far corner plus 5 on top of it.
			int topy = 0 + 40;
			int topx = 0 + 40;
			int bottomx = COLUMNSIZE * 3 + 50;
			int bottomy = COLUMNSIZE * 3 + 50;

			// top left to bottom right.
			g.drawLine(topx, topy, bottomx + 10, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 1, bottomx + 9, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 2, bottomx + 8, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 3, bottomx + 7, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 4, bottomx + 6, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 5, bottomx + 5, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 6, bottomx + 4, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 7, bottomx + 3, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 8, bottomx + 2, bottomy + 10, Color.BLACK);
			g.drawLine(topx, topy + 9, bottomx + 1, bottomy + 10, Color.BLACK);

			g.drawLine(topx + 1, topy, bottomx + 10, bottomy + 9, Color.BLACK);
			g.drawLine(topx + 2, topy, bottomx + 10, bottomy + 8, Color.BLACK);
			g.drawLine(topx + 3, topy, bottomx + 10, bottomy + 7, Color.BLACK);
			g.drawLine(topx + 4, topy, bottomx + 10, bottomy + 6, Color.BLACK);
			g.drawLine(topx + 5, topy, bottomx + 10, bottomy + 5, Color.BLACK);
			g.drawLine(topx + 6, topy, bottomx + 10, bottomy + 4, Color.BLACK);
			g.drawLine(topx + 7, topy, bottomx + 10, bottomy + 3, Color.BLACK);
			g.drawLine(topx + 8, topy, bottomx + 10, bottomy + 2, Color.BLACK);
			g.drawLine(topx + 9, topy, bottomx + 10, bottomy + 1, Color.BLACK);

			if (p == 1)
			{
				topy = 0 + 45;
				topx = 0 + 45;
				bottomx = COLUMNSIZE * 3 + 50 + 5;
				bottomy = COLUMNSIZE * 3 + 50 + 5;
				g.drawLine(topx, topy, bottomx, bottomy, Color.GREEN);
				g.drawLine(topx, topy + 1, bottomx - 1, bottomy, Color.GREEN);
				g.drawLine(topx, topy + 2, bottomx - 2, bottomy, Color.GREEN);
				g.drawLine(topx, topy + 3, bottomx - 3, bottomy, Color.GREEN);
				g.drawLine(topx, topy + 4, bottomx - 4, bottomy, Color.GREEN);

				g.drawLine(topx + 1, topy, bottomx, bottomy - 1, Color.GREEN);
				g.drawLine(topx + 2, topy, bottomx, bottomy - 2, Color.GREEN);
				g.drawLine(topx + 3, topy, bottomx, bottomy - 3, Color.GREEN);
				g.drawLine(topx + 4, topy, bottomx, bottomy - 4, Color.GREEN);
			}
			else
			{
				topy = 0 + 45;
				topx = 0 + 45;
				bottomx = COLUMNSIZE * 3 + 50 + 5;
				bottomy = COLUMNSIZE * 3 + 50 + 5;
				g.drawLine(topx, topy, bottomx, bottomy, Color.RED);
				g.drawLine(topx, topy + 1, bottomx - 1, bottomy, Color.RED);
				g.drawLine(topx, topy + 2, bottomx - 2, bottomy, Color.RED);
				g.drawLine(topx, topy + 3, bottomx - 3, bottomy, Color.RED);
				g.drawLine(topx, topy + 4, bottomx - 4, bottomy, Color.RED);

				g.drawLine(topx + 1, topy, bottomx, bottomy - 1, Color.RED);
				g.drawLine(topx + 2, topy, bottomx, bottomy - 2, Color.RED);
				g.drawLine(topx + 3, topy, bottomx, bottomy - 3, Color.RED);
				g.drawLine(topx + 4, topy, bottomx, bottomy - 4, Color.RED);
			}
		}
		else if (winnumber == 8)
		{

			// Same layering as case 7, mirrored so the band runs from the bottom-left corner to
			// the top-right corner.
			int topy = COLUMNSIZE * 3 + 50;
			int topx = 0 + 40;
			int bottomx = COLUMNSIZE * 3 + 50;
			int bottomy = 40;

			// bottom left to top right.
			g.drawLine(topx, topy + 10, bottomx + 10, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 9, bottomx + 9, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 8, bottomx + 8, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 7, bottomx + 7, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 6, bottomx + 6, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 5, bottomx + 5, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 4, bottomx + 4, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 3, bottomx + 3, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 2, bottomx + 2, bottomy, Color.BLACK);
			g.drawLine(topx, topy + 1, bottomx + 1, bottomy, Color.BLACK);

			g.drawLine(topx + 1, topy + 10, bottomx + 10, bottomy + 1,
					Color.BLACK);
			g.drawLine(topx + 2, topy + 10, bottomx + 10, bottomy + 2,
					Color.BLACK);
			g.drawLine(topx + 3, topy + 10, bottomx + 10, bottomy + 3,
					Color.BLACK);
			g.drawLine(topx + 4, topy + 10, bottomx + 10, bottomy + 4,
					Color.BLACK);
			g.drawLine(topx + 5, topy + 10, bottomx + 10, bottomy + 5,
					Color.BLACK);
			g.drawLine(topx + 6, topy + 10, bottomx + 10, bottomy + 6,
					Color.BLACK);
			g.drawLine(topx + 7, topy + 10, bottomx + 10, bottomy + 7,
					Color.BLACK);
			g.drawLine(topx + 8, topy + 10, bottomx + 10, bottomy + 8,
					Color.BLACK);
			g.drawLine(topx + 9, topy + 10, bottomx + 10, bottomy + 9,
					Color.BLACK);

			if (p == 1)
			{
				topy = COLUMNSIZE * 3 + 50 + 5;
				topx = 0 + 45;
				bottomx = COLUMNSIZE * 3 + 50 + 5;
				bottomy = 45;
				g.drawLine(topx, topy, bottomx, bottomy, Color.GREEN);
				g.drawLine(topx, topy - 1, bottomx - 1, bottomy, Color.GREEN);
				g.drawLine(topx, topy - 2, bottomx - 2, bottomy, Color.GREEN);
				g.drawLine(topx, topy - 3, bottomx - 3, bottomy, Color.GREEN);
				g.drawLine(topx, topy - 4, bottomx - 4, bottomy, Color.GREEN);

				g.drawLine(topx + 1, topy, bottomx, bottomy + 1, Color.GREEN);
				g.drawLine(topx + 2, topy, bottomx, bottomy + 2, Color.GREEN);
				g.drawLine(topx + 3, topy, bottomx, bottomy + 3, Color.GREEN);
				g.drawLine(topx + 4, topy, bottomx, bottomy + 4, Color.GREEN);
			}
			else
			{
				topy = COLUMNSIZE * 3 + 50 + 5;
				topx = 0 + 45;
				bottomx = COLUMNSIZE * 3 + 50 + 5;
				bottomy = 45;
				g.drawLine(topx, topy, bottomx, bottomy, Color.RED);
				g.drawLine(topx, topy - 1, bottomx - 1, bottomy, Color.RED);
				g.drawLine(topx, topy - 2, bottomx - 2, bottomy, Color.RED);
				g.drawLine(topx, topy - 3, bottomx - 3, bottomy, Color.RED);
				g.drawLine(topx, topy - 4, bottomx - 4, bottomy, Color.RED);

				g.drawLine(topx + 1, topy, bottomx, bottomy + 1, Color.RED);
				g.drawLine(topx + 2, topy, bottomx, bottomy + 2, Color.RED);
				g.drawLine(topx + 3, topy, bottomx, bottomy + 3, Color.RED);
				g.drawLine(topx + 4, topy, bottomx, bottomy + 4, Color.RED);
			}
		}
	}

	/**
	 * Centres each image in its cell. Both nought and cross are offset using the nought's width.
	 * For example, with COLUMNSIZE 233 and an image 150 wide, cell (1,2) is drawn at x = 233+50+41
	 * = 324 and y = 466+50+41 = 557.
	 */
	private void DrawPieces(Graphics g)
	{
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				if (board[i][j] == 1)
				{
					g.drawImage(
							Assets.nought,
							COLUMNSIZE * i
									+ 50
									+ (COLUMNSIZE / 2 - Assets.nought
											.getWidth() / 2),
							COLUMNSIZE
									* j
									+ 50
									+ (COLUMNSIZE / 2 - Assets.nought
											.getWidth() / 2));
				}
				else if (board[i][j] == 2)
				{
					g.drawImage(
							Assets.cross,
							COLUMNSIZE * i
									+ 50
									+ (COLUMNSIZE / 2 - Assets.nought
											.getWidth() / 2),
							COLUMNSIZE
									* j
									+ 50
									+ (COLUMNSIZE / 2 - Assets.nought
											.getWidth() / 2));
				}
			}
		}
	}

	/**
	 * Draws two 10-pixel bars centred on each inner cell boundary, which lie at 50+COLUMNSIZE and
	 * 50+2*COLUMNSIZE.
	 */
	private void DrawGrid(Graphics g)
	{
		// vertical lines
		g.drawRect(COLUMNSIZE + 50 - 5, 50, 10, COLUMNSIZE * 3, Color.BLACK);
		g.drawRect(COLUMNSIZE * 2 + 50 - 5, 50, 10, COLUMNSIZE * 3, Color.BLACK);

		// horizontal lines
		g.drawRect(50, COLUMNSIZE + 50 - 5, COLUMNSIZE * 3, 10, Color.BLACK);
		g.drawRect(50, COLUMNSIZE * 2 + 50 - 5, COLUMNSIZE * 3, 10, Color.BLACK);
	}

	/**
	 * Reads server messages until the stream ends or a read fails, and acts on each one by exact
	 * text or prefix. It writes the fields the frame thread draws from and also sends replies
	 * itself, so sendMessage may be called from this thread and the frame thread.
	 */
	class GameThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					// Read the message received from the server
					String inmessage = inp.readLine();
					// A null line means the server closed the stream or closeSocket shut down the
					// input, and the loop ends.
					if (inmessage == null)
					{
						break;
					}
					else
					{
						Log.e("SERVERMESSAGE", "Incoming Message, UserID: "
								+ ((AndroidGame) game).fileManager
										.getUserid()
								+ ", UserName: "
								+ ((AndroidGame) game).fileManager
										.getUsername() + " : " + inmessage);
					}

					// A BYE from the server means the opponent left. Every draw method then shows
					// the quit message instead of the board.
					if (inmessage.equals("BYE"))
					{
						otherplayerquitgame = true;
						otherplayerconnected = false;
					}
					else if (inmessage.equals("BYEPLAYER"))
					{
						// Acknowledgement of this side's BYE, which releases the wait in pause or
						// backButton.
						continueclosing = true;
					}
					else if (inmessage.equals("STILLTHERE"))
					{
						// Liveness check from the server, which is answered at once from this
						// thread.
						sendMessage("YES");
					}
					else if (inmessage.equals("1C") || inmessage.equals("2C"))
					{
						// Either message marks the opponent as present. drawLoadingUI then shows
						// the opponent's name and starts the countdown.
						otherplayerconnected = true;
					}
					else if (inmessage.equals("SENDUSERNAME"))
					{
						sendMessage(((AndroidGame) game).fileManager
								.getUsername());
					}
					else if (inmessage.equals("SENDUSERID"))
					{
						sendMessage(""
								+ ((AndroidGame) game).fileManager
										.getUserid());
					}
					else if (inmessage.startsWith("OTHERPLAYERUSERNAME**"))
					{
						otherplayerusername = inmessage.replace(
								"OTHERPLAYERUSERNAME**", "");
						otherplayerusernamereceived = true;
					}
					else if (inmessage.startsWith("OTHERPLAYERNUMBER**"))
					{
						// A non-numeric value makes parseInt throw, which ends the read loop
						// through the catch below.
						otherplayernumber = Integer.parseInt(inmessage
								.replace("OTHERPLAYERNUMBER**", ""));

					}
					else if (inmessage.startsWith("PLAYERMOVE**"))
					{
						String playermove = inmessage.replace("PLAYERMOVE**",
								"");
						// A payload shorter than two characters is skipped, and the loop keeps
						// reading.
						if (playermove.length() < 2)
						{
							continue;
						}
						// Reads the column digit and then the row digit, matching what
						// updateRunning sends. For example, PLAYERMOVE**21 gives a=2 and b=1.
						// Character.digit returns -1 for a non-digit, which the range test below
						// rejects.
						int a = Character.digit(playermove.charAt(0), 10);
						int b = Character.digit(playermove.charAt(1), 10);
						// Out-of-range moves and moves onto occupied cells are dropped, so an
						// incoming message never overwrites a piece already on the board.
						if (a < 0 || a >= board.length || b < 0
								|| b >= board[a].length || board[a][b] != 0)
						{
							continue;
						}
						board[a][b] = otherplayernumber;
						// The turn passes to this player before the result is checked. Win is
						// again tested before draw, for the same reason as in updateRunning.
						thisplayersgo = true;

						if (checkForWin(otherplayernumber))
						{
							otherPlayerScore++;
							otherPlayerWins = true;
							player1goamount = 0;
							state = GameState.Winner;
							// This side reports its own loss, just as updateRunning reports ADDWIN
							// for its own win.
							sendMessage("ADDLOSS");
						}
						else
						{
							if (checkForDraw())
							{
								draws++;
								itsadraw = true;
								thisplayersgo = true;
								player1goamount = 0;
								state = GameState.Winner;
								sendMessage("ADDDRAW");
							}
						}
					}

				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The connection has ended, so no BYEPLAYER will come.
			continueclosing = true;
		}
	}

}
