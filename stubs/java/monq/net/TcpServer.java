/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.net;

import java.io.BufferedOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

/** Serves each connection on the port in its own thread: the service made for it reads the
    input until the client shuts its side down, writes the reply, and the connection is
    closed. */
public class TcpServer implements Runnable {
	protected ServerSocket server;
	protected ServiceFactory factory;
	protected PrintStream log = null;
	protected boolean debug = false;

	/** Takes the port at once, so a port in use fails here. */
	public TcpServer(int port, ServiceFactory factory) throws IOException {
		this.server = new ServerSocket(port);
		this.factory = factory;
	}

	/** Logs each connection to the stream. */
	public void setLogging(PrintStream log) {
		this.log = log;
	}

	/** Also prints the exception of a service that failed. */
	public void setDebug() {
		debug = true;
	}

	public void run() {
		try {
			serve();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Accepts connections until the process ends. */
	public void serve() throws IOException {
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					handle(socket);
				}
			}).start();
		}
	}

	protected void handle(Socket socket) {
		if (log != null) {
			log.println("TcpServer: connection from " + socket.getRemoteSocketAddress());
		}
		Exception failure = null;
		try {
			// a service that closes its streams must not close the socket before the reply is out
			InputStream in = new FilterInputStream(socket.getInputStream()) {
				public void close() {
				}
			};
			OutputStream out = new BufferedOutputStream(socket.getOutputStream()) {
				public void close() throws IOException {
					flush();
				}
			};
			Service service = factory.createService(in, out);
			service.run();
			out.flush();
			failure = service.getException();
		} catch (Exception e) {
			failure = e;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				failure = failure == null ? e : failure;
			}
		}
		if (debug && failure != null) {
			failure.printStackTrace();
		}
	}
}
