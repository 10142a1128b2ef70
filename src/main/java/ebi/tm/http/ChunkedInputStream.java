package ebi.tm.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements decoding of data sent chunked HTTP.
 * It parses provided data against chunk-encoded HTTP and returns the
 * <b>decoded data</b>. This is not the HTTP content as such. For
 * the latter, one has to first examine and read the HTTP header.
 *
 */
class ChunkedInputStream extends InputStream {
	/**
	 * Source of the chunk-encoded bytes; it is left positioned just after the last byte handed
	 * out.
	 */
	private InputStream in;
	private int ch;
	/**
	 * Bytes still left in the current chunk; 0 means the next read must parse a new chunk-size
	 * line first.
	 */
	private long chunkRest = 0;
	/**
	 * The first size line has no CRLF in front of it, every later one follows the CRLF that ends
	 * the previous chunk's data.
	 */
	private boolean firstChunk = true;

	public ChunkedInputStream(InputStream in) {
		this.in = in;
	}

	/** Skips the line end behind a chunk.
	 *  A valid line end is either CR followed by LF or a single LF,
	 *  0x0d followed by 0x0a or 0x0a. Anything else is an error.
	 *  This also works with HTTP 1.1 servers that send only LF
	 *  instead of CRLF. */
	private void skipCRLF ()
	throws IOException {
		// skip CR, if its there
		int ch = in.read ();
		// A lone LF is accepted too, so only a CR makes one more byte get read.
		if (ch == '\r')
			// skip LF
			ch = in.read ();
		if (ch != '\n')
			throw new IOException ("missing CRLF behind chunk, "
			+ "found byte value " + ch);
	} // end void skipCRLF ()

		
	/** Largest chunk size that can still be shifted by one more
	 *  hex digit without overflowing a <code>long</code>. */
	private static final long MAX_HIGH_BITS_OF_CHUNK_SIZE
		= Long.MAX_VALUE >> 4;


	/** Parse chunk hexa-decimal chunk-size value of stream
	 *  <code>in</code>, return result. 
	 *  The regEx for valid chunk size is
	 *  <code>[:xdigit:]+\r?\n</code>. Chunk-extensions are not
	 *  supported, hence that there may be a <code>;extension</code>
	 *  after the chunk size is regarded an error.
	 *  If <code>firstChunk == false</code>, a CRLF is expected
	 *  before chunk-size and skipped. Thereafter, firstChunk is
	 *  set permanently to <code>false</code>.
	 *  @return the chunk size extracted from the data read from
	 *          <code>in</code>
	 *  @exception IOException on malformed chunk size or EOF */
	private long parseChunkSize ()
	throws IOException {
		// Skips the CRLF ending the previous chunk's data before its size line is parsed.
		if (! firstChunk)
			skipCRLF ();
		firstChunk = false;
		long chunkSize = 0;
		// read hexa-decimal digits one after the other
		// until '\n' is reached

		StringBuffer digits = new StringBuffer ();
		while (true) {  // digit loop
			ch = in.read ();
			if ((ch >= 0x20) && (ch <= 0x7e))
				digits.append ((char) ch);
			else
				digits.append ("[" + ch + "]");

			// A CR must be followed at once by LF, so "1a\r\n" yields 26 and "1a\rx" throws.
			if (ch == '\r')
			{
				// pass through CR, it must be followed by LF
				ch = in.read ();
				if (ch != '\n')
					throw new IOException (
						"found CR not followed by LF "
						+ "when parsing chunk size"
					);
			}

			// '\n' ends the chunk size
			if (ch == '\n')
				return chunkSize;  // !
	
			// next is built from the old chunkSize, so the overflow check below tests the value
			// before it is shifted.
			long next;
			if ((ch >= '0') && (ch <= '9'))
				next = (chunkSize << 4)
					+ (ch - '0');
			else if ((ch >= 'a') && (ch <= 'f'))
				next = (chunkSize << 4)
					+ (ch - 'a' + 10);
			else if ((ch >= 'A') && (ch <= 'F'))
				next = (chunkSize << 4)
					+ (ch - 'A' + 10);
			else
				throw new IOException (
					"unexpected character `" + ((char) ch)
					+ "' (" + ch + ") when parsing "
					+ "chunk size"
				);
			// Above Long.MAX_VALUE >> 4 another shift by 4 bits would overflow; e.g. 16 hex digits
			// starting with 8 trip this check.
			if (MAX_HIGH_BITS_OF_CHUNK_SIZE < chunkSize)
				throw new IOException (
					"chunk size larger than "
					+ Long.MAX_VALUE
					+ " found"
				);
			chunkSize = next;
		} // end digit loop
	} // end long parseChunkSize ()


	public int read ()
	throws IOException {
		// A zero rest means the chunk is used up, so the next size line is parsed here.
		if (chunkRest == 0)
			chunkRest = parseChunkSize ();
		// A freshly parsed size of 0 is the last chunk and means end of data; the trailer and
		// final CRLF are never read.
		if (chunkRest == 0)
			return -1;
		int ret = in.read ();
		if (ret < 0)
			throw new IOException (
				"unexpected end of file, "
				+ chunkRest + "bytes missing in chunk"
			);
		chunkRest--;
		return ret;
	} // end read ()

	public int read (byte[] b, int off, int len)
	throws IOException {
		if (chunkRest == 0)
			chunkRest = parseChunkSize ();
		if (chunkRest == 0)
			return -1;
		// Reads never cross a chunk end, so the CRLF behind the data is never handed to the
		// caller; the cast is safe because len is an int and is larger.
		if (len > chunkRest)
			len = (int) chunkRest;
		// The wrapped stream may return fewer bytes than asked for, and chunkRest is lowered only
		// by what really came back.
		int read = in.read (b, off, len);
		if (read < 0)
			throw new IOException (
				"unexpected end of file, "
				+ chunkRest + "bytes missing in chunk"
			);
		chunkRest -= read;
		return read;
	} // end int read (byte[] b, int off, int len)
	
} // end ChunkedInputStream
