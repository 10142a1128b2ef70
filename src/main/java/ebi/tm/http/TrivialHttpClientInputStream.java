package ebi.tm.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A trivial client implementation of reading an HTTP 1.1
 *  response in Java.
 *       */
public class TrivialHttpClientInputStream {

	private TrivialHttpClientInputStream () {
	}

	// the regular expressions
	private static final Pattern
		HTTP_STATUS_OK = Pattern.compile (
			"HTTP/1[.][01] +200 +OK",
			Pattern.CASE_INSENSITIVE
		),
		CONTENT_LENGTH = Pattern.compile (
			"^content-length: *([0-9]+)",
			Pattern.MULTILINE | Pattern.CASE_INSENSITIVE
		),
		IS_CHUNKED = Pattern.compile (
			"^transfer-encoding: *chunked",
			Pattern.MULTILINE | Pattern.CASE_INSENSITIVE
		);


	/** Wrap the given InputStream and return the the
	 *  HTTP body.
	 *  The data read from the InputStream that is part of the HTTP
	 *  header is appended to the given StringBuffer.
	 *  @param httpHeader the StringBuffer used for the header */
	public static InputStream wrap (
		StringBuffer httpHeader,
		int maxHeaderLength,
		InputStream in
	) throws ProtocolException, IOException {
		// dump http header, and check only what this call appended
		int start = httpHeader.length ();
		readHttpHeader (httpHeader, maxHeaderLength, in);
		CharSequence header = httpHeader.subSequence (start, httpHeader.length ());

		// check for OK
		if (! headerStatusOk (header))
			throw new ProtocolException (
				"http header does not contain status `200 OK'"
				// let the user debug the problem, provide header
				+ " header is:\n"
				+ httpHeader
			);

		// Content-Length wins when a header holds it and chunked encoding both.
		int contentLength = contentLength (header);
		if (contentLength != -1) {
			// The body ends after exactly this many bytes, though the connection itself may stay
			// open.
			return new LimitingInputStream (in, contentLength);
		} else if (isChunked (header)) {
			return new ChunkedInputStream (in);
		} else {
			throw new ProtocolException (
				"protocol not implemented: neither content-length"
				+ " is given nor `transfer-encoding: chunked';"
				+ " header is:\n" + httpHeader
			);
		} // end if isChunked
	} // end wrap




	/** Reads the next char from <code>in</code>, appends it to
	 *  <code>b</code> and returns it.
	 *  @param pos the number of chars read so far; if it reaches
	 *             <code>maxLength</code>, an exception is thrown. */
	private static int nextChar (
		StringBuffer b, int maxLength, int pos,
		InputStream in
	) throws IOException {
		// pos counts chars read so far, so at most maxLength chars are ever read.
		if (pos >= maxLength)
			throw new IOException (
				"header longer than provided buffer of length "
				+ maxLength
			);
		int ch = in.read ();
		if (ch == -1)
			throw new IOException (
				"EOF encountered before end-of-header"
				+ ", data read so far is `" + b + "'"
			);
		// Each byte is taken as one char, which fits the ASCII of header lines.
		b.append ((char) ch);
		return ch;
	} // end char nextChar


	/** Reads from in until the HTTP header is completely read,
	 *  i.e. until an empty line is found. Lines may end with
	 *  <code>\n</code> or <code>\r\n</code>; a <code>\r</code>
	 *  not followed by <code>\n</code> is an error.
	 *  @param buf a buffer the text read is appended to,
	 *         the buffer is not reset
	 *  @param maxLength maximum length of the header, if more
	 *         chars are needed an exception is thrown
	 *  @return number of chars read (including the
	 *          end-of-header sequence)
	 */
	private static int readHttpHeader (
		StringBuffer buf, int maxLength,
		InputStream in
	) throws IOException {
		int pos = 0;
		// the text already in buf is skipped when looking back
		int start = buf.length ();
		while (true) {
			// After this call pos is the length of what was appended, and
			// buf.charAt(start + pos - 1) is ch.
			int ch = nextChar (buf, maxLength, pos++, in);

			if (ch == '\n') {
				// pos == 1 is a header made of a bare LF alone; otherwise the char before this LF
				// being LF gives an empty line.
				if (pos == 1
					|| buf.charAt (start + pos - 2) == '\n'
				)
					break;
				continue;
			} else if (ch != '\r')
				continue; // == silenty dump char "in"
			// The LF after a CR is read right here, so a CR at the end of the data throws at EOF
			// instead.
			if (nextChar (buf, maxLength, pos++, in) != '\n')
				throw new IOException (
					"found CR not followed by LF after"
					+ " reading " + buf
				);
			// an empty line ends the header
			if (pos == 2 || buf.charAt (start + pos - 3) == '\n')
				break;
		} // end while not end of header
		// The stream is left just after the empty line, at the first body byte.
		return pos;
	} // end readHttpHeader ()

	/** Returns <code>true</code> if the argument matches the
	 *  <code>HTTP_STATUS_OK</code> regEx, that means if the
	 *  argument begins with <code>HTTP/1[.][01] 200 OK</code>.
	 *  @param header the header of the server's response */
	private static boolean headerStatusOk (CharSequence header) {
		// lookingAt anchors the status line at the start of the header; a match found later in it
		// does not count.
		return HTTP_STATUS_OK.matcher (header).lookingAt ();
	}

	/** Search for a <code>Content-Length: </code> value
	 *  <code>...</code> and return <code>...</code> as a number.
	 *  @param header the HTTP header of a response
	 *  @return the parsed content length, or
	 *          <code>-1</code> if no value is given.
	 *  @exception NumberFormatException if the digits found
	 *             do not fit into an <code>int</code> */
	private static int contentLength (CharSequence header) {
		Matcher m = CONTENT_LENGTH.matcher (header);
		if (! m.find ())
			return -1;
		// Only the first Content-Length line counts; a value past the int range throws
		// NumberFormatException.
		return Integer.parseInt (m.group (1));
	} // end contentLength ()

	/** Return<code>true</code> iff <code>header</code>
	 *  contains
	 *  <code>Transfer-Encoding: chunked</code>. That is done
	 *  using {@link #IS_CHUNKED}.  */
	private static boolean isChunked (CharSequence header) {
		// find looks at the start of any line, since the pattern uses MULTILINE.
		return IS_CHUNKED.matcher (header).find ();
	}
	
} // end TrivialHttpClientInputStream
