/*
 * Collects a username and email, checks them locally, then sends them to the registration server
 * on a worker thread. The register button's listener validates the fields in a fixed order, hides
 * the buttons, shows a spinner and starts submitUsersDetails. That method maps the server's text
 * reply to a status code and posts the matching view changes back to the main thread through
 * handler. On success the form is replaced by a confirmation message and registrationsent is set.
 * After that, cancel and back both return the submitted username and email as the activity result
 * before finishing.
 */
package com.pridelin.NoughtsAndCrosses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelin.framework.Game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity {
	
	/**
	 * MainMenuScreen starts this activity with this request code, and it is also passed to
	 * setResult.
	 */
	final static int REGISTER_ACTIVITY_REQUEST_CODE = 100;
	
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * worker thread run on the main thread, where views may be changed.
	 */
	private Handler handler = new Handler();
	
	EditText username;
	EditText emailaddress;
	EditText confirmemail;
	Button cancelbutton;
	Button registerbutton;
	private ProgressBar bar;
	
	TextView messagetext;
	TextView message1;
	TextView message2;
	TextView message3;
	TextView message4;
	
	private String registrationUsername = null;
	private String registrationEmail = null;
	
	/**
	 * Set by the success runnable on the main thread. The cancel button and back press read it on
	 * that same thread to decide whether to return a result.
	 */
	private boolean registrationsent = false;
	
	/**
	 * Status codes used by submitUsersDetails: negative values are failures, positive values are
	 * server answers, and 0 means the reply was not recognised.
	 */
	private static final int FAILED_TO_SEND_EMAIL = -3;
	private static final int UNKNOWN_PROBLEM = -2;
	private static final int HAS_NO_INTERNET_CONNECTION = -1;
	private static final int REGISTERED = 1;
	private static final int ALREADY_EXISTS = 2;
	private static final int USER_EXISTS = 3;	
	/**
	 * Reset to true at the start of each submission and cleared when the request throws an
	 * IOException.
	 */
	private boolean hasInternetConnection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		///////////////////////////////////////////
		//set background colour
		getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		
		registerbutton = findViewById(R.id.registerbutton);
		username = findViewById(R.id.usersname);
		emailaddress = findViewById(R.id.emailAddress);
		confirmemail = findViewById(R.id.confirmemail);
		cancelbutton = findViewById(R.id.cancelbutton);
		
		messagetext = findViewById(R.id.messagetext);
		// The status line and spinner start hidden and are shown once a submission begins.
		messagetext.setVisibility(View.GONE);
		
		message1 = findViewById(R.id.message1);
		message2 = findViewById(R.id.message2);
		message3 = findViewById(R.id.message3);
		message4 = findViewById(R.id.message4);
		bar = findViewById(R.id.progressspinner);
		bar.setVisibility(View.GONE);

		registerbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, which shows a toast and
				// focuses a field. The order is: username present and at most 16 characters, then
				// email present and containing '@', then confirmation present and equal to the
				// email.
				if(username.getText().toString() == null || username.getText().toString().equals("")){					
					Toast.makeText(getApplicationContext(),"Please enter a Username", Toast.LENGTH_SHORT).show();
					username.requestFocus();
				} else if(username.getText().toString().length() > 16){
					Toast.makeText(getApplicationContext(),"Username needs to be 16 characters or less", Toast.LENGTH_SHORT).show();
					username.requestFocus();
				} else if(emailaddress.getText().toString() == null || emailaddress.getText().toString().equals("")){					
					Toast.makeText(getApplicationContext(),"Please enter your Email Address", Toast.LENGTH_SHORT).show();
					emailaddress.requestFocus();
				} else if(emailaddress.getText().toString().indexOf('@') == -1){					
					Toast.makeText(getApplicationContext(),"Please enter a valid Email Address", Toast.LENGTH_SHORT).show();
					emailaddress.requestFocus();
				} else if(confirmemail.getText().toString() == null || confirmemail.getText().toString().equals("")){					
					Toast.makeText(getApplicationContext(),"Please confirm your Email Address", Toast.LENGTH_SHORT).show();
					confirmemail.requestFocus();
				} else if(!(emailaddress.getText().toString().equals(confirmemail.getText().toString()))){					
					Toast.makeText(getApplicationContext(),"Your email addresses do not match!", Toast.LENGTH_SHORT).show();
					emailaddress.requestFocus();
				} else {
					
					// Hiding both buttons stops a second submission, or leaving, while the request
					// is in progress. The success runnable brings cancel back as Close, and every
					// other outcome restores both buttons.
					RegisterActivity.this.registerbutton.setVisibility(View.GONE);
					RegisterActivity.this.cancelbutton.setVisibility(View.GONE);
					
					RegisterActivity.this.messagetext.setVisibility(View.VISIBLE);
					RegisterActivity.this.messagetext.setText("Checking details, please wait");
					RegisterActivity.this.bar.setVisibility(View.VISIBLE);
					
					// The click already runs on the UI thread, so runOnUiThread runs this Runnable
					// at once; only the new thread does the network call.
					RegisterActivity.this.runOnUiThread(new Runnable(){
				  		@Override
				  		public void run() {	
				  			Thread t = new Thread() {
				  			    public void run() {
				  			    	submitUsersDetails(RegisterActivity.this.username.getText().toString(), RegisterActivity.this.emailaddress.getText().toString().replaceAll(" ", ""));
				  			    }
				  			};
				  			t.start();
				  		}
				  	});
				}
			}});
		
		// After a successful registration, returns the username and email with
		// REGISTER_ACTIVITY_REQUEST_CODE as the result code. Otherwise it finishes with no result
		// set, which Android reports as RESULT_CANCELED.
		cancelbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {	
				if(registrationsent){
					Intent intent = new Intent();
					intent.putExtra("Username", RegisterActivity.this.registrationUsername);
					intent.putExtra("Email", RegisterActivity.this.registrationEmail);
					RegisterActivity.this.setResult(REGISTER_ACTIVITY_REQUEST_CODE, intent);
				}
				finish();
			}});
	}
	
    /**
     * Same result rule as the cancel button, so both ways out report a successful registration to
     * the caller.
     */
    @Override
    public void onBackPressed() {
		if(registrationsent){
			Intent intent = new Intent();
			intent.putExtra("Username", registrationUsername);
			intent.putExtra("Email", registrationEmail);
			RegisterActivity.this.setResult(REGISTER_ACTIVITY_REQUEST_CODE, intent);
		}
        finish();
    } 
    
	/**
	 * Runs on the worker thread: it encrypts and URL-encodes both values, sends them as query
	 * parameters and joins the reply lines. Replies "OK", "alreadyexists", "userexists" and
	 * "error" map to status codes, and any other reply leaves retVal at 0. An IOException,
	 * including a failed connection, becomes HAS_NO_INTERNET_CONNECTION; any other exception, such
	 * as one from encryption, becomes UNKNOWN_PROBLEM.
	 */
	private void submitUsersDetails(String un, String em) {
		
		hasInternetConnection = true;
		
		int retVal = 0;
		
		try {
			String encun = URLEncoder.encode(Game.STRING_ENCRYPTOR.encrypt(un), "UTF-8");
			String encem = URLEncoder.encode(Game.STRING_ENCRYPTOR.encrypt(em), "UTF-8");
			
			URL url = new URL("https://www.boardgameserver.example/submitregistrationdetails.php?u=" + encun + "&em=" + encem);
			String output = "";
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()))) {
				String line;
				while((line = reader.readLine()) != null) { 
					output += line; 
				}
			}

			if(output.equals("OK")){
				retVal = REGISTERED;
			} else if(output.equals("alreadyexists")){
				retVal = ALREADY_EXISTS;
			} else if(output.equals("userexists")){
				retVal = USER_EXISTS;	
			} else if(output.equals("error")){
				retVal = UNKNOWN_PROBLEM;
			}

		} catch (IOException e) {
			hasInternetConnection = false;
			retVal = HAS_NO_INTERNET_CONNECTION;				
		}catch (Exception e) {
			retVal = UNKNOWN_PROBLEM;		
		}

		// All view changes are posted through handler because this method runs off the main
		// thread.
		switch (retVal) {
			case REGISTERED:		
				// Hides the form and spinner, shows the confirmation text and relabels cancel as
				// Close. It records the submitted values on the main thread, where the cancel
				// button and back press read them for the result.
				handler.post(new Runnable(){ 
					public void run() {
						message1.setText("Thank you!");
						message2.setText("We have sent you an email.");
						message3.setText("Please click the link in the email");
						message4.setText("to confirm your email address.");
						messagetext.setText("Once confirmed, please close and restart App.");
						RegisterActivity.this.bar.setVisibility(View.GONE);
						RegisterActivity.this.username.setVisibility(View.GONE);
						RegisterActivity.this.emailaddress.setVisibility(View.GONE);
						RegisterActivity.this.confirmemail.setVisibility(View.GONE);

						RegisterActivity.this.registerbutton.setVisibility(View.GONE);							
						RegisterActivity.this.cancelbutton.setText("Close");
						RegisterActivity.this.cancelbutton.setVisibility(View.VISIBLE);
						
						registrationsent = true;
						registrationUsername = un;
						registrationEmail = em;
					}
				});
				break;
			case ALREADY_EXISTS:							
				// Failure outcomes restore both buttons so the user can edit the still-visible
				// fields and submit again.
				handler.post(new Runnable(){ 
					public void run() {
						RegisterActivity.this.messagetext.setText("You already exist in our system");
						RegisterActivity.this.bar.setVisibility(View.GONE);	
						RegisterActivity.this.registerbutton.setVisibility(View.VISIBLE);
						RegisterActivity.this.cancelbutton.setVisibility(View.VISIBLE);
					}
				});
				break;
			case USER_EXISTS:	
				handler.post(new Runnable(){ 
					public void run() {
						RegisterActivity.this.messagetext.setText("Username already exists, please choose another");
						RegisterActivity.this.bar.setVisibility(View.GONE);	
						RegisterActivity.this.registerbutton.setVisibility(View.VISIBLE);
						RegisterActivity.this.cancelbutton.setVisibility(View.VISIBLE);
					}
				});
				break;	
			case FAILED_TO_SEND_EMAIL:				
				handler.post(new Runnable(){ 
					public void run() {
						RegisterActivity.this.messagetext.setText("Unable to send verification email");
						RegisterActivity.this.bar.setVisibility(View.GONE);	
						RegisterActivity.this.registerbutton.setVisibility(View.VISIBLE);
						RegisterActivity.this.cancelbutton.setVisibility(View.VISIBLE);
					}
				});
				break;			
			case UNKNOWN_PROBLEM:	
				handler.post(new Runnable(){ 
					public void run() {
						RegisterActivity.this.messagetext.setText("Error, please try again");
						RegisterActivity.this.bar.setVisibility(View.GONE);
						RegisterActivity.this.registerbutton.setVisibility(View.VISIBLE);
						RegisterActivity.this.cancelbutton.setVisibility(View.VISIBLE);
					}
				});
				break;		
			case HAS_NO_INTERNET_CONNECTION:	
				handler.post(new Runnable(){ 
					public void run() {
						RegisterActivity.this.messagetext.setText("No internet connection!");
						RegisterActivity.this.bar.setVisibility(View.GONE);
						RegisterActivity.this.registerbutton.setVisibility(View.VISIBLE);
						RegisterActivity.this.cancelbutton.setVisibility(View.VISIBLE);
					}
				});
				break;
		// Reached for an unrecognised reply, with retVal still 0, and shows the same text as
		// UNKNOWN_PROBLEM.
		default:
			handler.post(new Runnable(){ 
				public void run() {
					RegisterActivity.this.messagetext.setText("Error, please try again");
					RegisterActivity.this.bar.setVisibility(View.GONE);
					RegisterActivity.this.registerbutton.setVisibility(View.VISIBLE);
					RegisterActivity.this.cancelbutton.setVisibility(View.VISIBLE);
				}
			});
			break;
		}
	}
	
	/**
	 * Builds a form-encoded string such as "k1=v1&k2=v2", URL-encoding each key and value and
	 * putting '&' before every entry except the first. Entry order follows HashMap iteration,
	 * which is unspecified, and an empty map gives "".
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;
	    for(Map.Entry<String, String> entry : params.entrySet()){
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	    }

	    return result.toString();
	}

}
