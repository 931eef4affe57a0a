/*
 * Shows the player's global win, loss, draw and quit counts, fetched from a web server, and lets
 * them start a multiplayer game when the server reports it is running. The first update call
 * starts a background thread that runs retrievePlayerStats. That method makes two requests in
 * turn, fills the count fields and the gameserverdown flag, and then sets finishedgettingstats.
 * Until that flag is set, paint draws a waiting message; after it, paint draws the counts and
 * either a play prompt or a maintenance notice. The back button returns to MainMenuScreen.
 */
package com.pridelin.NoughtsAndCrosses;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.pridelin.framework.Game;
import com.pridelin.framework.Graphics;
import com.pridelin.framework.Input;
import com.pridelin.framework.Screen;
import com.pridelin.framework.implementation.AndroidGame;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.StringTokenizer;

public class GlobalStatsScreen extends Screen {
	
	/**
	 * One-shot latch: update clears it on its first call, so the fetch thread is started once per
	 * screen instance.
	 */
	private boolean getgamestats = true;
	/**
	 * Written by the background thread and read by paint on the game loop, so volatile makes the
	 * write visible across threads. It is set after both requests have finished or thrown.
	 */
	private volatile boolean finishedgettingstats = false;
	/**
	 * Set true by the background thread when the status reply is anything but "y". It stays false
	 * if that request throws or is skipped.
	 */
	private volatile boolean gameserverdown = false;
	
	/**
	 * Filled on the background thread and left at 0 when the server replies "-1" or the request
	 * fails. These fields are not volatile, but paint reads them only after it sees
	 * finishedgettingstats set, and that volatile write comes after them.
	 */
	private int wins = 0;
	private int losses = 0;
	private int draws = 0;
	private int quits = 0;

	Paint downloadingstatspaint;
	Paint serverdownpaint;
	Paint playgamepaint;
	Paint paint;
	Paint paint2;
	private int screenheight;
	private int screenwidth;
	
	/**
	 * Builds five bold, centred, anti-aliased black paints that differ only in text size (60, 40,
	 * 100, 50, 40). It caches the screen size once, so layout in paint and hit-testing in update
	 * use the same values.
	 */
	public GlobalStatsScreen(Game game) {
		super(game);
		downloadingstatspaint = new Paint();
		downloadingstatspaint.setTextSize(60);		
		Typeface currentTypeFace =  downloadingstatspaint.getTypeface();
		Typeface bold = Typeface.create(currentTypeFace, Typeface.BOLD);
		downloadingstatspaint.setTypeface(bold);
		downloadingstatspaint.setTextAlign(Paint.Align.CENTER);
		downloadingstatspaint.setAntiAlias(true);
		downloadingstatspaint.setColor(Color.BLACK);
		
		serverdownpaint = new Paint();
		serverdownpaint.setTextSize(40);
		bold = Typeface.create( serverdownpaint.getTypeface(), Typeface.BOLD);
		serverdownpaint.setTypeface(bold);
		serverdownpaint.setTextAlign(Paint.Align.CENTER);
		serverdownpaint.setAntiAlias(true);
		serverdownpaint.setColor(Color.BLACK);
		
		playgamepaint = new Paint();
		playgamepaint.setTextSize(100);
		bold = Typeface.create( playgamepaint.getTypeface(), Typeface.BOLD);
		playgamepaint.setTypeface(bold);
		playgamepaint.setTextAlign(Paint.Align.CENTER);
		playgamepaint.setAntiAlias(true);
		playgamepaint.setColor(Color.BLACK);
		
		paint = new Paint();
		paint.setTextSize(50);
		bold = Typeface.create( paint.getTypeface(), Typeface.BOLD);
		paint.setTypeface(bold);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		
		paint2 = new Paint();
		paint2.setTextSize(40);
		bold = Typeface.create( paint2.getTypeface(), Typeface.BOLD);
		paint2.setTypeface(bold);
		paint2.setTextAlign(Paint.Align.CENTER);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.BLACK);
		
		screenheight = game.getGraphics().getHeight();
		screenwidth = game.getGraphics().getWidth();
	}

	@Override
	public void update(float deltaTime) {
		
		// Thread creation is handed to the UI thread once. The network work then runs on its own
		// thread, so neither the UI thread nor the game loop blocks on the two requests.
		if(getgamestats){
			getgamestats = false;
			((AndroidGame)game).runOnUiThread(new Runnable(){
		  		@Override
		  		public void run() {	
		  			Thread t = new Thread() {
		  			    public void run() {
		  			    	retrievePlayerStats();
		  			    }
		  			};
		  			t.start();
		  		}
		  	});
		}
		
		List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		int len = touchEvents.size();
		for(int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			
			// The play area spans x from width/2-200 with width 400 and y from 900 with height
			// 300. On a 1080-wide screen inBounds accepts x 341..739 and y 901..1199.
			if(event.type == Input.TouchEvent.TOUCH_DOWN) {
				if(inBounds(event, screenwidth / 2 - 200,  900, 400, 300)) {
					if(!gameserverdown){
						game.setScreen(new MultiPlayerGameScreen(game), false);
						return;
					}
				}	
			}
		}
	}
	
	/**
	 * Strict test on both sides, with one more pixel trimmed from the far edge. A box at x=205
	 * with width 400 accepts only x 206..603.
	 */
	private boolean inBounds(Input.TouchEvent event, int x, int y, int width, int height) {
		if(event.x > x && event.x < x + width - 1 && 
		   event.y > y && event.y < y + height - 1)
			return true;
		else 
			return false;
	}
	
	/**
	 * Runs on the background thread and sends two GET requests keyed by the encrypted user id: the
	 * stats first, then the server status. Each block catches its own failures and clears the
	 * game's hasInternetConnection flag, so a failed stats request still lets the status check
	 * run.
	 */
	public void retrievePlayerStats(){
		
		  ((AndroidGame)game).hasInternetConnection = true;
		  
			////////////////////////////////
			//get player stats
			////////////////////////////////
		  
		  try{
			  int uid = ((AndroidGame)game).fileManager.getUserid();
			  String encuid = null;
			  
			  try {
				  // If encryption throws, encuid stays null, the request below is skipped and
				  // hasInternetConnection is left true.
				  encuid = AndroidGame.STRING_ENCRYPTOR.encrypt("" + uid);				  
			  } catch (Exception e){
					e.printStackTrace();
			  }
			  
			  if(encuid != null){
					  
				  // The encrypted id is URL-encoded so any reserved characters in it survive as a
				  // query value.
				  URL url = new URL("https://www.boardgameserver.example/getplayerstats.php?uid=" + URLEncoder.encode(encuid, "UTF-8"));
				  StringBuilder output = new StringBuilder();
				  try (InputStream in = url.openStream();
						  BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
					  String line;
					  // readLine drops line breaks, so a multi-line reply is joined into one
					  // string before parsing.
					  while ((line = reader.readLine()) != null) {
					      output.append(line);
					  }
				  }
				  // A reply of "-1" means no stats, and the counts keep their zero defaults.
				  if(!output.toString().equals("-1")){
					  // StringTokenizer treats each character of "**" as a delimiter, so
					  // "12**3**4**1" yields 12, 3, 4 and 1, and empty tokens between stars are
					  // skipped. Missing trailing fields leave their counts at 0. A non-numeric
					  // token throws, and the outer catch handles it after any earlier counts have
					  // been assigned.
					  StringTokenizer st = new StringTokenizer(output.toString(), "**");
					  if(st.hasMoreTokens()) wins = Integer.parseInt(st.nextToken());
					  if(st.hasMoreTokens()) losses = Integer.parseInt(st.nextToken());
					  if(st.hasMoreTokens()) 
						  draws = Integer.parseInt(st.nextToken());
					  if(st.hasMoreTokens()) quits = Integer.parseInt(st.nextToken());
				  }				  				  				  
			  }
		  } catch (Exception e){
			  ((AndroidGame)game).hasInternetConnection = false;
		  }
		  
		  // Independent second request; it repeats the id lookup and encryption instead of reusing
		  // the first block's local.
		  try{
			  int uid = ((AndroidGame)game).fileManager.getUserid();
			  String encuid = null;
			  
			  try {
				  encuid = AndroidGame.STRING_ENCRYPTOR.encrypt("" + uid);				  
			  } catch (Exception e){
					e.printStackTrace();
			  }
			  
			  if(encuid != null){
					  
				  URL url = new URL("https://www.boardgameserver.example/isserverupandrunning.php?uid=" + URLEncoder.encode(encuid, "UTF-8"));
				  String output = "";
				  try (InputStream in = url.openStream();
						  BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
					  String line;
					  while ((line = reader.readLine()) != null) {
					      output += line;
					  }
				  }
				  // Any reply other than exactly "y", including an empty body, marks the server
				  // down.
				  if(!output.equals("y")){
					  gameserverdown = true;
				  }
			  }
			  
		  } catch (Exception e){
			  ((AndroidGame)game).hasInternetConnection = false;
		  }
		  
		  // Set last, so paint switches to the results view only after both requests are done.
		  finishedgettingstats = true;
	}

	@Override
	public void paint(float deltaTime) {
		
		Graphics g = game.getGraphics();
		// Clears the whole screen to white each frame before drawing either view.
		g.drawRect(0, 0, screenwidth, screenheight, Color.WHITE);
		
		if(finishedgettingstats == false){
			g.drawString("Downloading Stats", screenwidth / 2, (screenheight / 2) - 60, downloadingstatspaint); 
			g.drawString("Please Wait", screenwidth / 2, (screenheight / 2) + 60, downloadingstatspaint); 
		} else {

			g.drawString("Hello " + ((AndroidGame)game).fileManager.getUsername(), screenwidth / 2, 100, downloadingstatspaint); 			
			
			g.drawRect(20, 140, screenwidth - 40, 4, Color.BLACK);
			
			g.drawString("Your Global Stats", screenwidth / 2, 220, paint); 
			
			g.drawRect((screenwidth / 2) - 200, 250, 400, 4, Color.BLACK);

			// The total is the sum of the four counts, for example 5 wins + 3 losses + 2 draws + 1
			// quit = 11.
			int numofgames = wins + draws + losses + quits;
			g.drawString("Total Games: " + numofgames, screenwidth / 2, 350, paint); 

			g.drawString("Total Wins: " + wins, screenwidth / 2, 450, paint); 
			g.drawString("Total Losses: " + losses, screenwidth / 2, 510, paint); 
			g.drawString("Total Draws: " + draws, screenwidth / 2, 570, paint); 
			g.drawString("Total Quits: " + quits, screenwidth / 2, 670, paint); 
			
			g.drawRect(20, 730, screenwidth - 40, 4, Color.BLACK);
			
			// The prompt's y of 980 lies inside the 900..1200 touch band checked in update.
			if(!gameserverdown){
				g.drawString("Play a Game", screenwidth / 2, 980, playgamepaint); 
			} else {
				g.drawString("Game Server down for Maintenance", screenwidth / 2, 900, serverdownpaint); 
				g.drawString("Please try again later", screenwidth / 2, 980, serverdownpaint);
			}
		}
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}

	@Override
	public void backButton() {
		nullify();
		game.setScreen(new MainMenuScreen(game), false);
	}
	
	private void nullify() {		
		paint = null;			
	}
	
}
