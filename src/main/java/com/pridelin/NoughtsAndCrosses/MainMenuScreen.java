/*
 * Shows the main menu image and routes taps on three buttons to a one-player game, a two-player
 * game or the global stats flow. On its first update it shows a non-cancelable progress dialog on
 * the UI thread and starts a background thread running checkForUpdates. For a user who has an
 * account set but is not yet registered, that method asks the server whether the email is verified
 * and, if so, stores the registered flag and user id. The dialog is dismissed when the check ends.
 */
package com.pridelin.NoughtsAndCrosses;

import android.app.ProgressDialog;
import android.content.Intent;

import com.pridelin.framework.Game;
import com.pridelin.framework.Graphics;
import com.pridelin.framework.Input;
import com.pridelin.framework.Screen;
import com.pridelin.framework.implementation.AndroidGame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class MainMenuScreen extends Screen {
	/**
	 * Created on the UI thread and dismissed from the background thread. update creates it before
	 * starting that thread, inside the same Runnable, so it exists by the time checkForUpdates
	 * reaches dismiss.
	 */
	private ProgressDialog progress;
	
	/**
	 * Latch, so the dialog and the check start once per screen instance.
	 */
	private boolean checkForUpdates = false;
	private boolean finishedCheckingForUpdates = false;
	
	public MainMenuScreen(Game game) {
		super(game);
	}
	
	public void showProgressDialog(){
		progress = new ProgressDialog(((AndroidGame)game));
	    progress.setTitle("Checking For Updates");
	    progress.setMessage("Please wait...");
	    progress.setCancelable(false);
	    progress.show();
	}	
	
	/**
	 * Runs on the background thread, and makes no request if the user is already registered or has
	 * no account set. A reply of "-1" means not verified yet. Any other reply sets the registered
	 * flag and is then parsed as the user id.
	 */
	public void checkForUpdates(){
		try{
			((AndroidGame)game).hasInternetConnection = true;
			////////////////////////////////
			//check to see if user registered
			////////////////////////////////
			if(!((AndroidGame)game).isUserRegistered()){
				if(((AndroidGame)game).isAccountSet()){
					
					String em = ((AndroidGame)game).fileManager.getEmailAddress();
					String encem = null;
					
					try {
						encem = AndroidGame.STRING_ENCRYPTOR.encrypt(em);				  
					} catch (Exception e){
						e.printStackTrace();
					}
					
					if(encem != null){
												
						URL url = new URL("https://www.boardgameserver.example/isaccountverified.php?em=" + URLEncoder.encode(encem, "UTF-8"));
						String output = "";
						try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
							String line;
							while((line = reader.readLine()) != null) {
								output += line;										
							}
						}
						
						if(!output.equals("-1")){
							((AndroidGame)game).fileManager.setRegistered(1);
							
							int userid = -1;
							try {
								userid = Integer.parseInt(output);
								((AndroidGame)game).fileManager.setUserid(userid);
							} catch (Exception e){
								e.printStackTrace();
							}						
						} 
					} 
				}
			} 	
		} catch (Exception e) {	  
			((AndroidGame)game).hasInternetConnection = false;
		}
		// Reached after success, after any caught failure and when no request was needed, so the
		// dialog closes in each of those cases.
		progress.dismiss();
		finishedCheckingForUpdates = true;
	}

	@Override
	public void update(float deltaTime) {
		
		if(!checkForUpdates){
			checkForUpdates = true;
			((AndroidGame)game).runOnUiThread(new Runnable(){
		  		@Override
		  		public void run() {	
		  			showProgressDialog();
		  			Thread t = new Thread() {
		  			    public void run() {
		  			    	checkForUpdates();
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
			
			// Buttons react on release. All three share x 205..605 and height 100, stacked at y
			// 795, 916 and 1032, using absolute coordinates.
			if(event.type == Input.TouchEvent.TOUCH_UP) {
				if(inBounds(event, 205,  795, 400, 100)) {
					game.setScreen(new OnePlayerGameScreen(game), true);
					return;
				} else if(inBounds(event, 205,  916, 400, 100)) {
					game.setScreen(new GameScreen(game), true);
					return;
				} else if(inBounds(event, 205,  1032, 400, 100)) {
					// Registered users go to the stats screen. Users with an account awaiting
					// confirmation get the waiting activity with their email. Everyone else goes
					// to registration, which is started with REGISTER_ACTIVITY_REQUEST_CODE.
					if(((AndroidGame)game).isUserRegistered()){						
						game.setScreen(new GlobalStatsScreen(game), false);
						return;
					} else if(((AndroidGame)game).isAccountSet()){
						Intent intent = new Intent(((AndroidGame)game), WaitforconfirmActivity.class);
						intent.putExtra("emailaddress", ((AndroidGame)game).fileManager.getEmailAddress());
						((AndroidGame)game).startActivity(intent);
						return;
					} else {
						Intent intent = new Intent(((AndroidGame)game), RegisterActivity.class);
						((AndroidGame)game).startActivityForResult(intent, RegisterActivity.REGISTER_ACTIVITY_REQUEST_CODE);
						return;
					}
				}
			}
		}		
	}
	private boolean inBounds(Input.TouchEvent event, int x, int y, int width, int height) {
		if(event.x > x && event.x < x + width - 1 && 
		   event.y > y && event.y < y + height - 1)
			return true;
		else 
			return false;
	}
	
	@Override
	public void paint(float deltaTime) {
		Graphics g = game.getGraphics();
		g.drawImage(Assets.menu, 0, 0);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {}

	@Override
	public void backButton() {
		((AndroidGame)game).finish();

	}
}
