/*
 * Starts the PDF, markup and XSLT services through their mains on free ports, some with a second
 * argument, and sends documents through DistPipeFilter. It checks four things: a PDF turns into
 * HTML, a converter with large output and no HTML still yields a reply within the timeout,
 * resolved markup becomes coloured HTML, and the XSLT service keeps answering after a malformed
 * document.
 */
package ebi.tm.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ebi.tm.TestUtil;
import ebi.tm.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import monq.net.DistPipeFilter;

import org.junit.Test;

/** The PDF, markup and XSLT services, each started through its main. */
public class ServicesTest {

	static int start(Class program, String arg) throws Exception {
		int port = TestUtil.freePort();
		// With a null arg the main gets the port alone.
		TestUtil.startMain(program, arg == null ? new String[] {"" + port} : new String[] {"" + port, arg}, new int[] {port});
		return port;
	}

	static String example(String name) throws Exception {
		return FileUtil.getContent(new File("examples/" + name));
	}

	@Test
	public void pdfComesBackAsHtml() throws Exception {
		// The argument is the converter command line the service runs, so pdftohtml must be
		// installed.
		int port = start(Pdf2HtmlServiceFactory.class, "pdftohtml -q -noframes -i");
		DistPipeFilter filter = new DistPipeFilter(0, 1);
		filter.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream form of filter sends the PDF's bytes and writes the reply into out.
		filter.filter("host=localhost;port=" + port, new FileInputStream("examples/sample.pdf"), out);
		String html = out.toString("UTF-8");
		assertTrue(html, html.contains("<html") && html.contains("The ATP synthase makes adenosine triphosphate."));
	}

	@Test(timeout = 20000)
	public void converterWritingMuchToItsOutputDoesNotStopTheService() throws Exception {
		// cat writes the whole document to its output, more than a pipe holds, and no HTML
		int port = start(Pdf2HtmlServiceFactory.class, "cat");
		StringBuffer document = new StringBuffer();
		// Each line is 47 characters, so the loop stops after 4256 lines, at 200032 characters.
		while (document.length() < 200000) {
			document.append("The ATP synthase makes adenosine triphosphate.\n");
		}
		// The reply is empty because cat's output holds no HTML; if the service blocked, the
		// 20-second timeout would fail the test.
		assertEquals("", TestUtil.send(port, document.toString()));
	}

	@Test
	public void markupBecomesColouredHtml() throws Exception {
		String html = TestUtil.send(start(TransformServiceFactory.class, null), example("resolved.xml"));
		// Blue marks an abbreviation defined in the text and orange a probable meaning. Red marks
		// an unsolved abbreviation or a misspelling, and the later PCR is blue without its meaning
		// repeated.
		assertTrue(html, html.contains("The <font color=\"blue\"><b>PCR</b>(polymerase chain reaction)</font> products"));
		assertTrue(html, html.contains("<font color=\"orange\"><b>ATP</b>[You probably mean:<i>adenosine triphosphate</i>]</font>"));
		assertTrue(html, html.contains("<font color=\"red\"><b>MS</b>[Did you define this abbreviation?]</font>"));
		assertTrue(html, html.contains("the <font color=\"blue\"><b>PCR</b></font> was"));
		assertTrue(html, html.contains("<font color=\"red\"><b>ribosme</b>[Did you mean <i>ribosome</i>]</font>"));
	}

	@Test
	public void stylesheetTransformsAndSurvivesABadDocument() throws Exception {
		int port = start(XsltServiceFactory.class, "examples/abstracts.xsl");
		assertTrue(TestUtil.send(port, example("abstracts.xml")).contains("<h2>1. ATP synthase</h2>"));
		// The reply to the unclosed abstract is ignored, and the next request must still be
		// transformed.
		TestUtil.send(port, "<abstracts><abstract></abstracts>");
		String html = TestUtil.send(port, example("abstracts.xml"));
		assertTrue(html, html.contains("<h2>2. Protein folding</h2>"));
	}
}
