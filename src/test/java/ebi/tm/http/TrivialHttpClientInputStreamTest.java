/*
 * Feeds canned HTTP responses to TrivialHttpClientInputStream.wrap and copies the body out with
 * HttpPostClient.copy. It checks that a body with Content-Length stops at the stated length, that
 * a chunked body is joined, and that a status other than 200 raises ProtocolException.
 */
package ebi.tm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ProtocolException;

import org.junit.Test;

public class TrivialHttpClientInputStreamTest {

	static String body(String response) throws Exception {
		InputStream in = TrivialHttpClientInputStream.wrap(new StringBuffer(), 1000, new ByteArrayInputStream(response.getBytes("ASCII")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HttpPostClient.copy(in, out);
		return out.toString("ASCII");
	}

	@Test
	public void readsTheBodyAsTheHeaderSays() throws Exception {
		// Content-Length 5 yields "hello", and the trailing " and more" is never read.
		assertEquals("hello", body("HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nhello and more"));
		// The chunks of 5 and 7 bytes join into the 12 characters "hello world!", and the
		// zero-size chunk ends the body.
		assertEquals("hello world!", body("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n7\r\n world!\r\n0\r\n\r\n"));
		try {
			body("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n");
			fail("a status other than 200 is refused");
		} catch (ProtocolException e) {
			// expected
		}
	}
}
