package ebi.tm.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

/** Sends data in a POST request to an HTTP server.
 */
public class HttpPostClient
implements Runnable {

	/**
	 * Opened in init, so the connection already exists once a constructor returns.
	 */
	private Socket socket;
	private String request, host;
	private int port;
	/**
	 * Streams are sent in array order, each one read until it reports -1.
	 */
	private InputStream[] in;
	// the exception thrown by the run method (if any)
	private Exception e = null;

	// CR LF, a line separator
	private static final byte[] CRLF = { '\r', '\n' };

	/** The Version of this software and library. */
	private static final String VERSION;

	/** The prop file within the jar carrying the current version
	 * of this library */
	private static final String VERSIONFILE = "Version.prop";

	// read the version property
	static {
		// The version is read once when the class loads and goes into the User-Agent header.
		InputStream in = HttpPostClient.class.getResourceAsStream (
			VERSIONFILE
		);
		// Without the resource the class cannot load at all, since an Error is thrown from the
		// static initializer.
		if (in == null)
			throw new Error (
				"missing resource `" + VERSIONFILE + "' alongside"
				+ " class file of class `"
				+ HttpPostClient.class.getName () +"'"
			);
		Properties props = new Properties ();
		try {
			props.load (in);
			in.close ();
		} catch (IOException ioe) {
			throw new Error (
				"problems reading " + VERSIONFILE, ioe
			);
		}
		// Falls back to "un-version" when the property is missing from the file.
		VERSION = props.getProperty(
			"ebitmhttp-Version", "un-version"
		);
	}

	/** Prepare sending the data from <code>in</code> to <code>url</code>.
	 *  The connection is already established on return. The data
	 *  is sent by <code>run()</code>, which has to be run in a
	 *  thread (see <code>feed()</code>) if you want to read server
	 *  responses while sending. The data sent is chunked. The HTTP
	 *  version used is 1.1.
	 *  @param url this must be a valid URL that is supported by
	 *             java.net.URL.
	 *  @param in data to send, the streams are sent one after the other */
	public HttpPostClient (String url, InputStream[] in)
	throws MalformedURLException, UnknownHostException,
	IOException {
		this.in = in;
		init (url);
	}

	public HttpPostClient (String url, InputStream in)
	throws MalformedURLException, UnknownHostException,
	IOException {
		this.in = new InputStream[1];
		this.in[0] = in;
		init (url);
	}

	private void init (String url)
	throws MalformedURLException, UnknownHostException,
	IOException {
		URL u = new URL (url);
		// getPort returns -1 when the URL gives no port, and the scheme's default is used then.
		port = u.getPort ();
		if (port < 0)
			port = u.getDefaultPort ();
		socket = new Socket (host = u.getHost (), port);
		// the path used in the request-line of the HTTP header, "/" for a URL without one
		request = u.getFile ();
		if (! request.startsWith ("/"))
			request = "/" + request;
		
	} // end void init (String url)

	/** Copies everything from in to out. */
	public static void copy (InputStream in, OutputStream out)
	throws IOException {
		// cache READ amount of bytes (=length of buf)
		byte[] buf = new byte[4096];
		// read returns the amount of read bytes, caches it
		// in read and writes that many bytes into out
		// (continues reading/writing only if read != -1)
		int read;
		// Runs until in reports end of stream; out is neither flushed nor closed here.
		while (-1 != (read = in.read (buf))) {
			out.write (buf, 0, read);
		}
	} // end copy




	/** Starts a daemon thread that transmits the data from the
	 * <code>in</code> InputStreams given in the constructor.
	 * The reference to the thread is returned after it is started. */
	public Thread feed () {
		Thread t = new Thread (this);
		// A daemon thread does not keep the JVM alive once main returns.
		t.setDaemon (true);
		t.start ();
		return t;
	} // end feed

	/** Write chunk size for next chunk.
	 *  The chunk size is written in hex digits, followed by a CRLF.
	 *  @param out  Output stream to write the chunk header to.
	 *  @param buf  Buffer to write chunk size in. The buffer's
	 *              length should be about 16, so that it can
	 *              accomodate the hex-digits of a <code>long</code>.
	 *  @param size chunk size written afterwards to out.
	 */
	private static final void writeChunkSize (
		OutputStream out, byte[] buf, int size
	) throws IOException {
		// The digits are filled from the end of buf backwards, so i ends at the first digit.
		int i;
		final int chunkMax = buf.length;

		i = chunkMax;
		// Example: size 4096 yields "1000", size 10 yields "A". Size 0 writes no digit at all,
		// only the CRLF.
		for ( ; size > 0; size >>= 4) {
			int ch = size & 0xf;
			// treat buffer like a char[], shorter :)
			buf[--i] = (byte) ((ch > 9)
				? (ch + 'A' - 10)
				: (ch + '0')
			);
		} // end for all hex-digits of size

		// write the buffer content produced in the loop above
		// from i inclusively to the end exclusively,
		// the number of digits is buf.length - i
		out.write (buf, i, chunkMax - i);
		// The CRLF ends the chunk-size line; the chunk data follows right after it.
		out.write (CRLF);
	}

	/** Do the work of the HttpPostClient's <code>run()</code>
	 *  method.
	 *  The implementation is synchronized on the object that
	 *  is currently executing this method.
	 *  If an IOException is thrown, it is saved in this object
	 *  and rethrown wrapped by <code>close()</code>.  */
	public synchronized void run() {
		// An IOException is kept in e rather than thrown, as run cannot throw it; close reports it
		// later.
		try {
			
			// the used encoding of the header is always ASCII
			OutputStream out;
			// write to the web server
			StringBuffer cmd = new StringBuffer (200);
			// The Host header always carries the port, including the default one.
			cmd.append ("POST ")
				.append (request)
				.append (' ')
				.append ("HTTP/1.1\r\n")
				.append ("Host: ").append (host).append (':')
				.append (port).append ("\r\n")
				.append ("User-Agent: ")
				.append (getClass ().getName ())
				.append ("/").append (VERSION).append ("\r\n")
				.append ("Content-Type: application/octet-stream\r\n")
				.append ("Transfer-Encoding: chunked\r\n")
				// terminates the HTTP header
				.append ("\r\n");

			out = socket.getOutputStream ();
			// Header text is encoded as ASCII, so the URL path and host are meant to be ASCII
			// only.
			byte[] header = cmd.toString ().getBytes ("ASCII");
			out.write (header);
			

			// cache READ amount of bytes (=length of buf)
			byte[] buf = new byte[4096];
			// cache for chunk size
			byte[] chunkSizeBuf = new byte[16];
			// read returns the amount of read bytes, caches it
			// in read and writes that many bytes into out
			// (continues reading/writing only if read != -1)
			int read;
			// Every buffer read becomes its own chunk, so a chunk is at most 4096 bytes and never
			// empty, as -1 stops the loop.
			for (int i = 0; i < in.length; i++) {
				while (-1 != (read = in[i].read (buf))) {
					writeChunkSize (out, chunkSizeBuf, read);
					// write the previously read data to out
					out.write (buf, 0, read);
					// unconditionally
					out.write (CRLF);
				}
			}
			// write end-of-data marker, a chunk of size 0
			out.write ('0');
			// "0" followed by CRLF is the last chunk; the CRLF written next ends the empty
			// trailer.
			out.write (CRLF);
			// no trailer
			out.write (CRLF);
			// The output stream is not closed here, as that would close the socket before the
			// response has been read.
			out.flush ();
		} catch (IOException ioe) {
			// Saved for close, which wraps it in an IOException.
			e = ioe;
			ioe.printStackTrace ();
		}
	} // end run()
	
	/** Closes the connection.
	 * <ul>
	 *  <li> if closing fails and no exception happened during
	 *       <code>run()</code>, that IOException is thrown.
	 *  <li> if an exception happened in <code>run()</code>, an
	 *       IOException with that exception as cause is thrown.
	 *  </li>
	 * </ul> 
	 */
	public void close ()
	throws IOException {
		// The local copy means the run failure wins over a failure from socket.close.
		Exception e = this.e;
		try {
			socket.close ();
		} catch (IOException ioe) {
			// A close error is dropped when run already failed, so the run failure is reported.
			if (e == null)
				throw ioe;
		}
		if (e != null) {
			IOException ioe = new IOException (
				"the run() method feeding the server threw an exception"
			);
			ioe.initCause (e);
			throw ioe;
		}
	} // end close ()


	/** Return the socket's input stream, including the HTTP header.
	 *  If you want the data without the header use
	 *  <code>getDataInputStream ()</code>.
	 *  @see #getDataInputStream */
	public InputStream getHttpInputStream ()
	throws IOException {
		// The raw stream, header included; reading both this and the data stream would mix up the
		// bytes.
		return socket.getInputStream ();
	}

	/** Reads the HTTP header of the response into
	 *  <code>headerBuf</code> and returns a stream of the body,
	 *  see <code>TrivialHttpClientInputStream.wrap()</code>.
	 */
	public InputStream getDataInputStream (
		java.lang.StringBuffer headerBuf, int maxHeaderLength
	) throws IOException {
		// Each call reads a new header from the socket, so this is to be called once per response.
		return TrivialHttpClientInputStream.wrap (
			headerBuf, maxHeaderLength, socket.getInputStream ()
		);
	} // end getDataInputStream ()




	/** Sends <code>System.in</code> via POST to the URL
	 *  <code>args[0]</code> and copies the response body to
	 *  <code>System.out</code>.
	 *  Usage errors are written to System.err and lead to an exit
	 *  with a non-zero exit status.
	 *  The server has to support Transfer-Encoding: chunked. */
	public static void main (String[] args)
	throws Exception {
		if (args.length != 1) {
			System.err.println (
				  "Usage: ebi.tm.http.HttpPostClient URL\n"
				+ "  Contacts the given URL, sends standard input as-is to the\n"
				+ "  server while copying the servers's response to standard\n"
				+ "  output. The transfer-encoding used is chunked, which\n"
				+ "  seems to require the server to understand HTTP/1.1."
			);
			// Exits before any connection is opened.
			System.exit (1);
		}
		HttpPostClient hpc = new HttpPostClient (args[0], System.in);
		// Sending runs on its own thread so that the response can be read here at the same time.
		hpc.feed ();
		Exception ex = null;

	     {	final java.lang.StringBuffer headerBuf
				= new java.lang.StringBuffer ();
			byte[] buf = new byte[4096];
		try {
			int read;
			InputStream in
				= hpc.getDataInputStream (headerBuf, 1000);
			while (-1 != (read = in.read (buf))) {
				System.out.write (buf, 0, read);
			}
		} catch (Exception e) {
			ex = e;
		}
		  } // end in body


		// Closed before the read error is thrown so that a send failure, reported by close, is
		// thrown first.
		hpc.close ();
		if (ex != null)
			throw new Error ("problems reading data from server", ex);
	} // end main ()
}
