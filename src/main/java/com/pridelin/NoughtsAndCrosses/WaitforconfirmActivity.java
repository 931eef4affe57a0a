/*
 * Shows a fixed message naming the email address that the launching intent passes under the extra
 * "emailaddress". It takes no input and does nothing else.
 */
package com.pridelin.NoughtsAndCrosses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown while the account's email address waits for confirmation.
 */
public class WaitforconfirmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waitforconfirm);

		// Without that extra, getStringExtra gives null, and string concatenation prints it as the
		// word null in the message.
		String emailaddress = getIntent().getStringExtra("emailaddress");
		TextView waitmessage = findViewById(R.id.waitmessage);
		waitmessage.setText("We have sent an email to " + emailaddress + ".\n\nPlease click the link in the email to confirm your email address.\n\nOnce confirmed, please close and restart App.");
	}
}
