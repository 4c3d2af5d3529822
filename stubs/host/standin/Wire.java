// Stand-in (not part of the app): the small HTTP/1.1 server the host and cloud stand-ins answer on. It
// is a plain ServerSocket on 127.0.0.1 so that the same port also takes the WebSocket upgrade (RFC
// 6455) on /ws, which com.sun.net.httpserver cannot hand over. One request per connection
// (Connection: close); form-encoded bodies in, JSON out. The WebSocket echoes text and binary
// messages, answers pings with pongs and a close with a close.
package standin;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Wire {
	/** The reply to a path (without the leading '/'), or null for a path not served (404). */
	interface Handler {
		JsonObject answer(String path, Map<String, String> form);
	}

	/** A refused request, answered as errcode/errmsg with HTTP 200. */
	static class Refused extends RuntimeException {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final ServerSocket server;
	private final Object lock;
	private final Handler handler;
	private final Set<Socket> open = new HashSet<>();

	/** Serves on 127.0.0.1:port (0 = any free port); each answer runs while holding lock. */
	Wire(int port, Object lock, Handler handler) throws IOException {
		this.lock = lock;
		this.handler = handler;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					daemon(() -> serve(s));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	int port() {
		return server.getLocalPort();
	}

	/** Closes the listener and every open connection (WebSockets included). */
	void stop() {
		try {
			server.close();
			synchronized (open) {
				for (Socket s : open) s.close();
			}
		} catch (IOException ignored) {
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stand-in");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) {
		synchronized (open) {
			open.add(s);
		}
		try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String h; !(h = line(in)).isEmpty(); ) {
				int colon = h.indexOf(':');
				if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
			if (request.length < 2) return;
			String path = request[1].replaceFirst("\\?.*", "").replaceFirst("^/+", "");
			if (path.equals("ws") && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
				webSocket(headers.get("sec-websocket-key"), in, out);
				return;
			}
			// The body is read only by Content-Length, so a chunked body sent without one reads as
			// empty here, though an HTTP/1.1 server must accept the chunked transfer coding.
			String body = new String(in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0"))), StandardCharsets.UTF_8);
			JsonObject reply = reply(path, body);
			byte[] json = (reply == null ? fail("1", "未知接口: " + path) : reply).toString().getBytes(StandardCharsets.UTF_8);
			out.write(("HTTP/1.1 " + (reply == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
					+ "Content-Length: " + json.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(json);
		} catch (IOException | RuntimeException ignored) {
			// the client went away
		} finally {
			synchronized (open) {
				open.remove(s);
			}
		}
	}

	private JsonObject reply(String path, String body) {
		try {
			synchronized (lock) {
				return handler.answer(path, form(body));
			}
		} catch (Refused e) {
			return fail(e.code, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return fail("1", "处理出错: " + e);
		}
	}

	private static void webSocket(String key, InputStream in, OutputStream out) throws IOException {
		try {
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
			out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
					+ Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		DataInputStream frames = new DataInputStream(in);
		for (int op = 0; op != 8; ) {
			op = frames.readUnsignedByte() & 15;
			int second = frames.readUnsignedByte();
			long length = second & 127;
			if (length == 126) length = frames.readUnsignedShort();
			else if (length == 127) length = frames.readLong();
			byte[] mask = new byte[4], data = new byte[(int) length];
			// A frame without the mask bit is read and accepted as it is, whereas RFC 6455 has a
			// server close the connection on any unmasked client frame.
			if ((second & 128) != 0) frames.readFully(mask);
			frames.readFully(data);
			for (int i = 0; i < data.length; i++) data[i] ^= mask[i & 3];
			// Continuation frames, pongs and opcodes that RFC 6455 does not define are read and
			// dropped here with no answer, whereas the RFC has an endpoint fail the connection on
			// an opcode it does not define.
			if (op == 1 || op == 2 || op == 8 || op == 9) frame(out, op == 9 ? 10 : op, data);
		}
	}

	/** One unmasked, unfragmented server frame. */
	private static void frame(OutputStream out, int op, byte[] data) throws IOException {
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(0x80 | op);
		if (data.length < 126) {
			f.write(data.length);
		} else {
			f.write(126);
			f.write(data.length >> 8);
			f.write(data.length);
		}
		f.write(data);
		out.write(f.toByteArray());
		out.flush();
	}

	/** One header line without its CR LF; "" at the end of the headers or of the stream. */
	private static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
			if (c != '\r') b.append((char) c);
		}
		return b.toString();
	}

	static JsonObject ok() {
		return fail("0", "");
	}

	static JsonObject fail(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("errcode", code);
		r.addProperty("errmsg", msg);
		return r;
	}

	static void check(boolean ok, String msg) {
		if (!ok) throw new Refused("1", msg);
	}

	/** Decodes an application/x-www-form-urlencoded body; a missing field reads as "". */
	static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return getOrDefault(key, "");
			}
		};
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return p;
	}

	/** A '%' that starts no escape (sent as it is with encoded=true) stays a '%'. */
	private static String decode(String s) {
		return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), StandardCharsets.UTF_8);
	}
}
