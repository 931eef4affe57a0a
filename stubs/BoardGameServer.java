/*
 * A stand-in for the game's servers, run on this machine; it is not the real service.
 * It serves the account and stats service of https://www.boardgameserver.example/ (port 443), the
 * lobby of http://game-lobby.example/ (port 80) and the TCP game server that the lobby names (a
 * port of its own). stubs/hosts points both names at 127.0.0.1; keystore.p12 holds its self-signed
 * certificate, which truststore.p12 trusts. Accounts and stats live in memory while it runs.
 *
 * Start, from the project's root (ports 443 and 80 need root): java stubs/BoardGameServer.java [gameport]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BoardGameServer {
	/**
	 * The key of the game's StringEncryptor.
	 */
	private static final byte[] KEY = "nAndC-server-key".getBytes(StandardCharsets.UTF_8);
	private static final char[] PASSWORD = "changeit".toCharArray();

	static class Account {
		String username, email, code;
		int userid;
		boolean confirmed;
	}

	private final List<Account> accounts = new ArrayList<Account>();
	/**
	 * Wins, losses, draws and quits by user id, as the game server recorded them.
	 */
	private final Map<Integer, int[]> stats = new HashMap<Integer, int[]>();
	private int nextUserid = 1;
	private ServerSocket gameServer;
	private HttpServer https, http;
	private Player waiting;

	public static void main(String[] args) throws Exception {
		BoardGameServer server = start(new File("stubs"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in serving on ports 443 and 80, game server on port " + server.gameServer.getLocalPort());
	}

	/**
	 * Starts all three servers on the loopback address; folder holds keystore.p12.
	 */
	public static BoardGameServer start(File folder, int gamePort) throws Exception {
		BoardGameServer server = new BoardGameServer();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server.gameServer = new ServerSocket(gamePort, 50, loopback);
		new Thread(server::acceptPlayers).start();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(folder, "keystore.p12"))) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.https = https;
		server.http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		for (HttpServer each : new HttpServer[] {server.https, server.http}) {
			each.createContext("/", server.handler());
			each.start();
		}
		return server;
	}

	public void stop() throws IOException {
		https.stop(0);
		http.stop(0);
		gameServer.close();
	}

	private HttpHandler handler() {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				String raw = exchange.getRequestURI().getRawQuery();
				if (raw != null) {
					for (String pair : raw.split("&")) {
						int eq = pair.indexOf('=');
						if (eq > 0)
							query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				byte[] reply = answer(exchange.getRequestURI().getPath(), query).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, reply.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(reply);
				}
			}
		};
	}

	synchronized String answer(String path, Map<String, String> query) {
		if (path.equals("/submitregistrationdetails.php")) {
			String username = decrypt(query.get("u"));
			String email = decrypt(query.get("em"));
			if (username == null || email == null)
				return "error";
			for (Account account : accounts) {
				if (account.email.equals(email))
					return "alreadyexists";
			}
			for (Account account : accounts) {
				if (account.username.equals(username))
					return "userexists";
			}
			Account account = new Account();
			account.username = username;
			account.email = email;
			account.code = UUID.randomUUID().toString();
			account.userid = nextUserid++;
			accounts.add(account);
			System.out.println("To: " + email + "\nSubject: Please confirm your email address\n\nHello " + username
					+ ",\nplease click this link to confirm your email address:\nhttps://www.boardgameserver.example/confirmemail.php?code=" + account.code + "\n");
			return "OK";
		} else if (path.equals("/confirmemail.php")) {
			for (Account account : accounts) {
				if (account.code.equals(query.get("code"))) {
					account.confirmed = true;
					return "Thank you, your email address is confirmed.";
				}
			}
			return "This link is not known.";
		} else if (path.equals("/isaccountverified.php")) {
			String email = decrypt(query.get("em"));
			for (Account account : accounts) {
				if (account.email.equals(email) && account.confirmed)
					return "" + account.userid;
			}
			return "-1";
		}

		Integer userid = null;
		try {
			userid = Integer.valueOf(decrypt(query.get("uid")));
		} catch (NumberFormatException e) {
			return "-1";
		}
		if (path.equals("/getplayerstats.php")) {
			int[] record = stats.get(userid);
			if (record == null)
				return "-1";
			return record[0] + "**" + record[1] + "**" + record[2] + "**" + record[3];
		} else if (path.equals("/isserverupandrunning.php")) {
			return gameServer.isClosed() ? "n" : "y";
		} else if (path.equals("/getserveripaddress.php")) {
			return gameServer.getInetAddress().getHostAddress() + "**" + gameServer.getLocalPort();
		}
		return "-1";
	}

	/**
	 * The text that the game's StringEncryptor encrypted, or null when it can't be read.
	 */
	static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private synchronized void addStat(int userid, int which) {
		int[] record = stats.get(userid);
		if (record == null) {
			record = new int[4];
			stats.put(userid, record);
		}
		record[which]++;
	}

	private void acceptPlayers() {
		try {
			while (true)
				new Player(gameServer.accept()).start();
		} catch (IOException e) {
			// the game server was stopped
		}
	}

	/**
	 * One connection to the game server: paired with the player waiting, or left waiting for the
	 * next one.
	 */
	class Player extends Thread {
		final Socket socket;
		PrintWriter out;
		String username;
		int userid, number;
		boolean ready;
		Player other;

		Player(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String line) {
			out.println(line);
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				out = new PrintWriter(socket.getOutputStream(), true);
				if (!"HELLONANDCSERVER".equals(in.readLine()))
					return;
				synchronized (BoardGameServer.this) {
					if (waiting == null) {
						waiting = this;
						number = 1;
					} else {
						other = waiting;
						other.other = this;
						waiting = null;
						number = 2;
					}
				}
				send("OK" + number);
				send("SENDUSERNAME");
				username = in.readLine();
				send("SENDUSERID");
				userid = Integer.parseInt(in.readLine().trim());
				synchronized (BoardGameServer.this) {
					ready = true;
					if (other != null && other.ready) {
						introduce(this, other);
						introduce(other, this);
					}
				}

				String line;
				while ((line = in.readLine()) != null) {
					if (line.startsWith("PLAYERMOVE**")) {
						if (other != null)
							other.send(line);
					} else if (line.equals("ADDWIN")) {
						addStat(userid, 0);
					} else if (line.equals("ADDLOSS")) {
						addStat(userid, 1);
					} else if (line.equals("ADDDRAW")) {
						addStat(userid, 2);
					} else if (line.equals("ADDQUIT")) {
						addStat(userid, 3);
					} else if (line.equals("BYE")) {
						send("BYEPLAYER");
						if (other != null)
							other.send("BYE");
					}
				}
			} catch (IOException | RuntimeException e) {
				// the player has gone
			} finally {
				synchronized (BoardGameServer.this) {
					if (waiting == this)
						waiting = null;
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		private void introduce(Player to, Player about) {
			to.send("OTHERPLAYERUSERNAME**" + about.username);
			to.send("OTHERPLAYERNUMBER**" + about.number);
			to.send(to.number + "C");
		}
	}
}
