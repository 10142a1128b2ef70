package ebi.tm.http;

import java.io.IOException;
import java.io.InputStream;

/** Reads at most a given number of bytes from the wrapped
 *  InputStream. */
class LimitingInputStream
extends InputStream {
	private InputStream in;
	// #bytes still allowed to read
	private long rest;

	public LimitingInputStream (InputStream in, long maxsize) {
		this.in = in;
		// maxsize is the most bytes ever returned; a 0 gives end of stream at once.
		this.rest = maxsize;
	} // end LimitingInputStream


	// read a single byte and decrement rest if rest != 0,
	// rely on the Stream to replay -1 on its own
	public int read () throws IOException {
		if (rest == 0)
			return -1;
		// rest is lowered even when in.read returns -1, so end of stream is seen once and not
		// counted again.
		rest--;
		return in.read ();
	}

	public int read (byte[] b, int off, int len)
	throws IOException {
		if (rest == 0)
			return -1;
		// The cast is safe, because here rest is less than len, which is an int.
		if (len > rest)
			len = (int) rest;
		int read = in.read (b, off, len);
		// If in returns -1, rest goes up by one; the -1 is still passed on to the caller.
		rest -= read;
		return read;
	}
	
} // end class LimitingInputStream
