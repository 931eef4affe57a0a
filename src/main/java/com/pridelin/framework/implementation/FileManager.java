/*
 * Stores the account's username, email address, user id and registered flag in a private
 * SharedPreferences file named "account", one key per value. Each getter returns a fixed default
 * when its key was never written, and each setter writes at once.
 */
package com.pridelin.framework.implementation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's account, kept across restarts.
 */
public class FileManager {
	private final SharedPreferences preferences;

	public FileManager(Context context) {
		preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public String getUsername() {
		return preferences.getString("username", null);
	}

	public void setUsername(String username) {
		// commit writes synchronously, so the value is persisted before the setter returns; the
		// other setters work the same way.
		preferences.edit().putString("username", username).commit();
	}

	public String getEmailAddress() {
		return preferences.getString("emailaddress", null);
	}

	public void setEmailAddress(String emailAddress) {
		preferences.edit().putString("emailaddress", emailAddress).commit();
	}

	public int getUserid() {
		// Returns -1 when no user id has ever been stored.
		return preferences.getInt("userid", -1);
	}

	public void setUserid(int userid) {
		preferences.edit().putInt("userid", userid).commit();
	}

	public int getRegistered() {
		// Returns 0 when the flag was never written; AndroidGame treats only 1 as registered.
		return preferences.getInt("registered", 0);
	}

	public void setRegistered(int registered) {
		preferences.edit().putInt("registered", registered).commit();
	}
}
