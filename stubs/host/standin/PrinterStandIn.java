// Stand-in (not part of the app): plays a network receipt printer, which is a raw TCP socket (port
// 9100 by default). It listens on 127.0.0.1 and appends every byte it receives, from any number of
// connections, to one file; nothing is sent back.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn {
	private final ServerSocket server;
	private final File out;
	private final List<Socket> clients = new ArrayList<>();
	private final Thread acceptor;

	private PrinterStandIn(int port, File out) throws IOException {
		this.out = out;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		acceptor = new Thread(this::accept, "printer-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Listens on 127.0.0.1:port; received bytes are appended to out (created when missing). */
	public static PrinterStandIn start(int port, File out) throws IOException {
		return new PrinterStandIn(port, out);
	}

	/** Closes the listener and any open connection; later connects are refused. */
	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			clients.clear();
		}
		try {
			acceptor.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				synchronized (clients) {
					clients.add(s);
				}
				Thread t = new Thread(() -> receive(s), "printer-stand-in-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void receive(Socket s) {
		byte[] buf = new byte[4096];
		try (InputStream in = s.getInputStream()) {
			for (int n; (n = in.read(buf)) > 0; ) {
				// One writer at a time, and each chunk is on disk before the next read.
				synchronized (this) {
					try (OutputStream file = new FileOutputStream(out, true)) {
						file.write(buf, 0, n);
					}
				}
			}
		} catch (IOException ignored) {
		} finally {
			synchronized (clients) {
				clients.remove(s);
			}
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}
}
