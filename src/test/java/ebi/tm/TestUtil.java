package ebi.tm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import monq.net.DistPipeFilter;

/** Starts the programs' servers and talks to them, as the project's own clients do. */
public class TestUtil {

	/** A port that nothing listens on. */
	public static int freePort() throws IOException {
		// Port 0 makes the system choose a free port, which is released again so the program under
		// test can bind it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** Runs the main of a program in a daemon thread and waits until it listens on the ports. */
	public static void startMain(final Class program, final String[] args, int[] ports) throws Exception {
		Thread thread = new Thread() {
			public void run() {
				try {
					// The cast keeps the array as the single argument of main instead of spreading
					// it as varargs.
					program.getMethod("main", String[].class).invoke(null, (Object)args);
				} catch (Exception e) {
					// A failing main is only printed; the caller then learns of it when waitFor
					// gives up.
					e.printStackTrace();
				}
			}
		};
		// Daemon, so a server whose main never returns does not keep the JVM alive after the
		// tests.
		thread.setDaemon(true);
		thread.start();
		for (int i=0;i<ports.length;i++) {
			waitFor(ports[i]);
		}
	}

	/** Runs the main of a program with the given standard input and returns its standard output. */
	public static String runMain(Class program, String[] args, InputStream stdin) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		System.setIn(stdin);
		// Written and read back as UTF-8 on both sides, so non-ASCII output survives.
		System.setOut(new PrintStream(result, true, "UTF-8"));
		try {
			program.getMethod("main", String[].class).invoke(null, (Object)args);
		} finally {
			// Restored even when main throws, so later tests see the real streams.
			System.setIn(in);
			System.setOut(out);
		}
		return result.toString("UTF-8");
	}

	public static void waitFor(int port) throws Exception {
		// 300 tries, 100 ms apart: about 30 seconds before giving up.
		for (int i=0;i<300;i++) {
			try {
				new Socket("localhost", port).close();
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IOException("nothing listens on port " + port);
	}

	/** Sends the text through the service on the port and returns its reply. */
	public static String send(int port, String text) throws IOException {
		DistPipeFilter filter = new DistPipeFilter(0, 1);
		filter.start();
		return filter.filter("host=localhost;port=" + port, new StringBuffer(text));
	}
}
