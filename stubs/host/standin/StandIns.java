// Stand-in (not part of the app): starts the programs that play what the app talks to but cannot be
// had here: the host (HTTP and the WebSocket ws://127.0.0.1:3030/ws), the cloud (3040, for
// HttpManager's SP_CLOUD_URL = http://127.0.0.1:3040) and a network printer (9100). Tests call the
// start helpers in-process; alone (from /work/main):
//   javac -d /tmp/standin -cp "$(cat target/cp.txt)" stubs/host/standin/*.java
//   java -cp "/tmp/standin:$(cat target/cp.txt)" standin.StandIns [hostPort]
// The host's data file is stubs/host/shop.json (relative to the working directory), or the file
// named by the system property standin.host.data.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StandIns {
	private StandIns() {
	}

	public static Path hostDataFile() {
		return Paths.get(System.getProperty("standin.host.data", "stubs/host/shop.json"));
	}

	/** The host stand-in on 127.0.0.1:port with a fresh state from the data file; stop() ends it. */
	public static HostStandIn startHost(int port) throws IOException {
		return new HostStandIn(port, hostDataFile());
	}

	/** The cloud stand-in on 127.0.0.1:port, sharing the host's state; stop() ends it. */
	public static CloudStandIn startCloud(int port, HostStandIn host) throws IOException {
		return new CloudStandIn(port, host.state);
	}

	/** A network printer on 127.0.0.1:port appending what it receives to out; stop() ends it. */
	public static PrinterStandIn startPrinter(int port, File out) throws IOException {
		return PrinterStandIn.start(port, out);
	}

	public static void main(String[] args) throws Exception {
		HostStandIn host = startHost(args.length > 0 ? Integer.parseInt(args[0]) : HostStandIn.DEFAULT_PORT);
		CloudStandIn cloud = startCloud(CloudStandIn.DEFAULT_PORT, host);
		File printed = new File(System.getProperty("java.io.tmpdir"), "printer-out.bin");
		startPrinter(9100, printed);
		System.out.println("host stand-in on " + HostStandIn.HOST_IP + ":" + host.port() + " (WebSocket /ws), data "
				+ hostDataFile().toAbsolutePath() + "; cloud on :" + cloud.port() + "; printer on :9100 -> " + printed);
		Thread.currentThread().join();
	}
}
