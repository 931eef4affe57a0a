/*
 * Runs the app against a BoardGameServer started from the stubs folder, whose printed output
 * includes the emails it sends; confirmation links are taken from that output and opened with
 * fetch. submit and registeredAccount fill in the register form the way a player would.
 * OtherPlayer connects to the game server as a second player, so online games can be played move
 * by move. Each test launches a fresh activity, while the server and the captured output last for
 * the whole class.
 */
package com.pridelin.NoughtsAndCrosses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.pridelin.framework.Game;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.BoardGameServer;

/**
 * Registration, the account check, stats and online play, against the stand-in of stubs/.
 */
public class OnlineTest extends GameTestCase {
	/**
	 * Shared by every test in the class: started before the first test and stopped after the last.
	 */
	static BoardGameServer server;
	static PrintStream out;
	/** What was printed, the stand-in's emails among it. */
	static final StringBuffer printed = new StringBuffer();

	/** Started in the sandbox, once Robolectric has put Conscrypt first. */
	@Before
	public void startStandIn() throws Exception {
		// Only the first @Before call starts the server; later tests reuse it and the captured
		// output.
		if (server != null)
			return;
		out = System.out;
		// Every byte still reaches the real output and is also appended as a char, which keeps
		// ASCII text intact.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				printed.append((char) b);
			}
		}, true));
		server = BoardGameServer.start(new File("stubs"), 0);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		server.stop();
		// The server stops before System.out is restored, so its last output is still captured.
		System.setOut(out);
	}

	@Test
	public void registrationIsSentAndTheGameKeepsTheAccount() throws Exception {
		launch();
		frame();
		touch(405, 1082);
		frame();
		// The form gets the game's own intent, so its result can be handed back.
		Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
		RegisterActivity form = submit(Robolectric.buildActivity(RegisterActivity.class, started).setup().get(), "alice", "alice@example.com");
		assertEquals("Thank you!", form.message1.getText().toString());
		assertEquals("to confirm your email address.", form.message4.getText().toString());
		form.cancelbutton.performClick();
		ShadowActivity result = shadowOf(form);
		// Closing the form reports result code 100 with the account in its intent, and
		// receiveResult passes that to the game's onActivityResult.
		assertEquals(100, result.getResultCode());
		shadowOf(game).receiveResult(started, result.getResultCode(), result.getResultIntent());
		assertEquals("alice", game.fileManager.getUsername());
		assertEquals("alice@example.com", game.fileManager.getEmailAddress());

		// A second form first reuses the stored email with a new name, then the stored name with a
		// new email; each gets its own refusal.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("You already exist in our system", submit(again, "alicia", "alice@example.com").messagetext.getText().toString());
		assertEquals("Username already exists, please choose another", submit(again, "alice", "alice@example.org").messagetext.getText().toString());
	}

	@Test
	public void openingTheLinkRegistersTheAccountOnTheMenusCheck() throws Exception {
		launch();
		// Registers bob without confirming the email yet.
		submit(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "bob", "bob@example.com");
		game.fileManager.setUsername("bob");
		game.fileManager.setEmailAddress("bob@example.com");
		// A fresh launch reads the account from the same preferences file and runs the check on
		// its first frame.
		launch();
		frame();
		assertEquals("Checking For Updates", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle());
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		touch(405, 1082);
		frame();
		// The account is not confirmed yet, so the menu button opens the wait screen with the
		// address.
		assertEquals("bob@example.com", shadowOf(game).getNextStartedActivity().getStringExtra("emailaddress"));

		// Opening the emailed link confirms the account, and the next launch's check then marks it
		// registered.
		fetch(link("bob@example.com"));
		launch();
		frame();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(game.isUserRegistered());
		// The user id the check stores equals the first line the verification page returns for the
		// encrypted address.
		assertEquals(fetch("https://www.boardgameserver.example/isaccountverified.php?em=" + encrypt("bob@example.com")), "" + game.fileManager.getUserid());
	}

	@Test
	public void globalStatsShowTheGameServersRecords() throws Exception {
		// The test's connection logs in as carol with her own id and records a win, a draw and a
		// quit, then says BYE and is answered BYEPLAYER.
		int userid = registeredAccount("carol", "carol@example.com");
		try (OtherPlayer carol = new OtherPlayer("carol", userid, "OK1")) {
			carol.send("ADDWIN");
			carol.send("ADDDRAW");
			carol.send("ADDQUIT");
			carol.send("BYE");
			assertEquals("BYEPLAYER", carol.read());
		}
		touch(405, 1082);
		frame();
		until(() -> {
			frame();
			return drawn.contains("Hello carol");
		});
		// Three games recorded: one win, one draw, one quit, and no losses.
		for (String total : new String[] {"Total Games: 3", "Total Wins: 1", "Total Losses: 0", "Total Draws: 1", "Total Quits: 1", "Play a Game"})
			assertTrue(drawn.toString(), drawn.contains(total));
		game.onBackPressed();
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
	}

	@Test
	public void onlineGameRelaysMovesAndCountsTheWin() throws Exception {
		registeredAccount("erin", "erin@example.com");
		touch(405, 1082);
		// frank joins as the second player; the game is player 1 and has already played cell 0,0.
		try (OtherPlayer frank = playOnline("frank")) {
			// Moves travel as PLAYERMOVE** followed by the column and then the row, so 00 is the
			// top-left cell.
			assertEquals("PLAYERMOVE**00", frank.read());
			frank.send("PLAYERMOVE**10");
			untilDrawn("Your go");
			touchCell(0, 1);
			frame();
			assertEquals("PLAYERMOVE**01", frank.read());
			frank.send("PLAYERMOVE**11");
			untilDrawn("Your go");
			// The cross for frank's move at 1,0 sits at 309,76, which is 26 pixels inside that
			// cell on touchCell's grid of 50 plus 233 per cell.
			assertTrue(drawn.contains("cross@309,76"));
			touchCell(0, 2);
			frame();
			assertEquals("PLAYERMOVE**02", frank.read());
			// Cells 0,0, 0,1 and 0,2 fill column 0, which is a win for the game's player.
			assertTrue(drawn.contains("You Win!"));
		}
		// About 3.2 s later the game goes back to stats, where the win is counted.
		frames(201);
		assertTrue(game.getCurrentScreen() instanceof GlobalStatsScreen);
		untilDrawn("Total Wins: 1");
	}

	@Test
	public void quittingDuringPlayTellsTheOtherPlayer() throws Exception {
		registeredAccount("gina", "gina@example.com");
		touch(405, 1082);
		try (OtherPlayer hank = playOnline("hank")) {
			// Back during the game sends BYE after the move already made, and the game counts a
			// quit.
			game.onBackPressed();
			assertEquals("PLAYERMOVE**00", hank.read());
			assertEquals("BYE", hank.read());
		}
		assertTrue(game.getCurrentScreen() instanceof GlobalStatsScreen);
		untilDrawn("Total Quits: 1");

		try (OtherPlayer ivan = playOnline("ivan")) {
			assertEquals("PLAYERMOVE**00", ivan.read());
			// This time the other player leaves: the server answers BYEPLAYER and the game shows
			// the quit.
			ivan.send("BYE");
			assertEquals("BYEPLAYER", ivan.read());
			untilDrawn("Other player QUIT!");
		}
		// Back from the finished game returns to stats.
		game.onBackPressed();
		assertTrue(game.getCurrentScreen() instanceof GlobalStatsScreen);
	}

	/**
	 * From the stats screen (its box touched), "Play a Game", paired with the test's own player,
	 * on to the game's first move at the top left.
	 */
	private OtherPlayer playOnline(String username) throws Exception {
		frame();
		untilDrawn("Play a Game");
		touch(400, 1000);
		frame();
		// Waits for the tick drawn at 650,300 before the second player joins.
		untilDrawn("tick@650,300");
		// User id 99 is asked for the same server, and OK2 is the welcome expected for the second
		// player to join.
		OtherPlayer other = new OtherPlayer(username, 99, "OK2");
		// The server introduces the game's player to this connection: the username, number 1, and
		// then 2C.
		assertEquals("OTHERPLAYERUSERNAME**" + game.fileManager.getUsername(), other.read());
		assertEquals("OTHERPLAYERNUMBER**1", other.read());
		assertEquals("2C", other.read());
		untilDrawn(username);
		assertTrue(drawn.contains("You are playing against"));
		// Runs four seconds of posted main-thread work, then about 3.2 s of frames, before the
		// game's turn is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		frames(201);
		assertTrue(drawn.contains("Your go"));
		touchCell(0, 0);
		frame();
		return other;
	}

	private void untilDrawn(String text) throws InterruptedException {
		until(() -> {
			frame();
			return drawn.contains(text);
		});
	}

	private static RegisterActivity submit(RegisterActivity form, String username, String email) throws Exception {
		form.username.setText(username);
		form.emailaddress.setText(email);
		form.confirmemail.setText(email);
		form.registerbutton.performClick();
		// Done when the register button shows again, after a refused or failed request, or when
		// cancel reads Close.
		until(() -> form.registerbutton.getVisibility() == android.view.View.VISIBLE || form.cancelbutton.getText().toString().equals("Close"));
		return form;
	}

	/** Registers, confirms and checks an account, as a new player would. */
	private int registeredAccount(String username, String email) throws Exception {
		launch();
		submit(Robolectric.buildActivity(RegisterActivity.class).setup().get(), username, email);
		// Confirms through the emailed link before the account is stored, so the first check
		// already finds it verified.
		fetch(link(email));
		game.fileManager.setUsername(username);
		game.fileManager.setEmailAddress(email);
		frame();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(game.isUserRegistered());
		return game.fileManager.getUserid();
	}

	private static String link(String email) {
		// Matches the first https link after the "To:" line for that address in the captured
		// output; the lazy match can cross line breaks.
		Matcher link = Pattern.compile("To: " + Pattern.quote(email) + "\\n[\\s\\S]*?(https://\\S+)").matcher(printed);
		assertTrue(link.find());
		return link.group(1);
	}

	static String encrypt(String text) throws Exception {
		// URL-encoded because Base64 can contain +, / and =, which would change their meaning in a
		// query string.
		return URLEncoder.encode(Game.STRING_ENCRYPTOR.encrypt(text), "UTF-8");
	}

	static String fetch(String url) throws Exception {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
			// Only the first line of the reply is returned.
			return reader.readLine();
		}
	}

	/** The test's own connection to the game server, as the lobby names it. */
	static class OtherPlayer implements AutoCloseable {
		final Socket socket;
		final BufferedReader in;
		final PrintWriter out;

		OtherPlayer(String username, int userid, String welcome) throws Exception {
			// The lobby replies with address**port for the server that handles this user id.
			String[] address = fetch("http://game-lobby.example/getserveripaddress.php?uid=" + encrypt("" + userid)).split("\\*\\*");
			socket = new Socket(address[0], Integer.parseInt(address[1]));
			// Reads fail after ten seconds instead of hanging the test.
			socket.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// With autoflush on, each println is sent at once.
			out = new PrintWriter(socket.getOutputStream(), true);
			// Handshake order: the greeting, the welcome line, then the username and the user id,
			// each sent when asked for.
			send("HELLONANDCSERVER");
			assertEquals(welcome, read());
			assertEquals("SENDUSERNAME", read());
			send(username);
			assertEquals("SENDUSERID", read());
			send("" + userid);
		}

		String read() throws Exception {
			return in.readLine();
		}

		void send(String line) {
			out.println(line);
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
