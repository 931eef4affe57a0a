/*
 * Uses failing or local servers to check what registration, the menu's account check, stats and
 * online play show. With nothing reachable, the register form validates each field and then
 * reports no connection, and a stored account stays unregistered. A loopback HTTP server plays the
 * lobby and a plain socket plays the game server, so the time it takes to leave an online game can
 * be measured. An HTTPS server whose every reply is "error" shows how such replies are read.
 */
package com.pridelin.NoughtsAndCrosses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration, the account check, stats and online play while no server can be reached, or one
 * that answers "error".
 */
public class NoServerTest extends GameTestCase {

	@Test
	public void registrationFormChecksEachFieldThenNeedsAConnection() throws Exception {
		launch();
		frame();
		// With no account stored, touching 405,1082 on the menu starts RegisterActivity for a
		// result, with request code 100.
		touch(405, 1082);
		frame();
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);
		// The form is built from the exact intent the game sent.
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

		// Each row gives a username, an email, a confirmation and the expected toast: an empty
		// username, a 17-character one, an empty email, an address with no @, an empty
		// confirmation, and two addresses that differ.
		String[][] forms = {
			{"", "a@b.c", "a@b.c", "Please enter a Username"},
			{"seventeen letters", "a@b.c", "a@b.c", "Username needs to be 16 characters or less"},
			{"alice", "", "", "Please enter your Email Address"},
			{"alice", "alice.example.com", "alice.example.com", "Please enter a valid Email Address"},
			{"alice", "alice@example.com", "", "Please confirm your Email Address"},
			{"alice", "alice@example.com", "alice@example.org", "Your email addresses do not match!"}};
		for (String[] each : forms) {
			form.username.setText(each[0]);
			form.emailaddress.setText(each[1]);
			form.confirmemail.setText(each[2]);
			form.registerbutton.performClick();
			assertEquals(each[3], ShadowToast.getTextOfLatestToast());
			// A rejected form keeps its register button showing, so nothing was sent.
			assertEquals(View.VISIBLE, form.registerbutton.getVisibility());
		}

		form.confirmemail.setText("alice@example.com");
		form.registerbutton.performClick();
		// The button hides while the request is under way, and both buttons come back once the
		// request fails.
		assertEquals(View.GONE, form.registerbutton.getVisibility());
		until(() -> form.messagetext.getText().toString().equals("No internet connection!"));
		assertEquals(View.VISIBLE, form.registerbutton.getVisibility());
		assertEquals(View.VISIBLE, form.cancelbutton.getVisibility());
	}

	@Test
	public void accountAwaitingConfirmationOpensTheWaitScreen() throws Exception {
		launch();
		// The account is stored before the first frame; the test then waits for the check's dialog
		// to close.
		game.fileManager.setUsername("carol");
		game.fileManager.setEmailAddress("carol@example.com");
		frame();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(game.isUserRegistered());
		assertFalse(game.hasInternetConnection);

		touch(405, 1082);
		frame();
		// For an account that is stored but not registered, the same menu button opens
		// WaitforconfirmActivity instead of the form, passing the email address.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(WaitforconfirmActivity.class.getName(), started.getComponent().getClassName());
		WaitforconfirmActivity wait = Robolectric.buildActivity(WaitforconfirmActivity.class, started).setup().get();
		assertTrue(((TextView) wait.findViewById(R.id.waitmessage)).getText().toString().contains("carol@example.com"));
	}

	@Test
	public void statsAndOnlineGameWithoutServer() throws Exception {
		launch();
		game.fileManager.setUsername("dave");
		game.fileManager.setEmailAddress("dave@example.com");
		// With the registered flag at 1 and a user id stored, the menu button opens the global
		// stats.
		game.fileManager.setRegistered(1);
		game.fileManager.setUserid(5);
		frame();
		touch(405, 1082);
		frame();
		assertTrue(game.getCurrentScreen() instanceof GlobalStatsScreen);
		// Each try steps a frame so the screen can draw whatever has arrived; with nothing
		// fetched, the totals show 0.
		until(() -> {
			frame();
			return drawn.contains("Hello dave");
		});
		assertTrue(drawn.contains("Total Games: 0"));
		assertFalse(game.hasInternetConnection);

		// Without a lobby, then with one that answers "-1": no tick, and back to the stats.
		playWithoutServerDetails();
		String[] reply = {"-1"};
		// Answers every request with reply[0], so the lobby's answer can be changed between
		// attempts.
		HttpServer lobby = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		lobby.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, reply[0].length());
			exchange.getResponseBody().write(reply[0].getBytes());
			exchange.close();
		});
		lobby.start();
		// Port 0 picks any free port, with a backlog of 1. The ten-second accept timeout turns a
		// game that never connects into a failure.
		try (ServerSocket gameServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			gameServer.setSoTimeout(10000);
			playWithoutServerDetails();

			// Back from a game whose server drops the connection, then from one that never answers BYE.
			reply[0] = "127.0.0.1**" + gameServer.getLocalPort();
			for (boolean dropped : new boolean[] {true, false}) {
				// Touching 400,1000 on the stats screen starts an online game.
				touch(400, 1000);
				frame();
				try (Socket player = gameServer.accept()) {
					PrintWriter out = new PrintWriter(player.getOutputStream(), true);
					// These two lines are all the game gets before it draws "Game found".
					out.println("OK1");
					out.println("1C");
					until(() -> {
						frame();
						return drawn.contains("Game found");
					});
					// Shutting down the output ends the game's input stream.
					if (dropped)
						player.shutdownOutput();
					// Back runs on its own thread so that a join with a timeout can catch a back
					// press that blocks: it must finish within 1 s when the stream has ended, and
					// within 6 s when the server just stays silent.
					Thread back = new Thread(game::onBackPressed);
					back.start();
					back.join(dropped ? 1000 : 6000);
					assertFalse(back.isAlive());
				}
				assertTrue(game.getCurrentScreen() instanceof GlobalStatsScreen);
			}
		} finally {
			lobby.stop(0);
		}
	}

	/**
	 * Starts an online game from the stats screen and waits until it falls back to stats, failing
	 * if a tick is ever drawn along the way.
	 */
	private void playWithoutServerDetails() throws Exception {
		touch(400, 1000);
		frame();
		assertTrue(game.getCurrentScreen() instanceof MultiPlayerGameScreen);
		assertTrue(drawn.contains("Setting Connection"));
		until(() -> {
			frame();
			assertFalse(drawn.toString().contains("tick"));
			return game.getCurrentScreen() instanceof GlobalStatsScreen;
		});
	}

	@Test
	public void serverErrorRepliesAreShown() throws Exception {
		// The PKCS12 keystore in stubs supplies the key and certificate the HTTPS server presents.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/keystore.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source take the platform defaults; only the server
		// side needs keys.
		tls.init(keyManagers.getKeyManagers(), null, null);
		// Loopback port 443 answers every request with the five bytes of "error", and the declared
		// length of 5 matches them.
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 5);
			exchange.getResponseBody().write("error".getBytes());
			exchange.close();
		});
		server.start();
		try {
			launch();
			// This form is built without an intent from the game, because only the reply it shows
			// is checked.
			RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			form.username.setText("alice");
			form.emailaddress.setText("alice@example.com");
			form.confirmemail.setText("alice@example.com");
			form.registerbutton.performClick();
			until(() -> form.messagetext.getText().toString().equals("Error, please try again"));
			assertEquals(View.VISIBLE, form.registerbutton.getVisibility());

			// A reply that is not "-1" marks the account registered, and a non-numeric one keeps the user id.
			game.fileManager.setUsername("alice");
			// The first frame after this starts the menu's account check against the same server.
			game.fileManager.setEmailAddress("alice@example.com");
			frame();
			until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(game.isUserRegistered());
			assertEquals(-1, game.fileManager.getUserid());
		} finally {
			server.stop(0);
		}
	}
}
