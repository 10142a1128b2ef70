/*
 * Copies the version file and the pipe list from stubs/server into a temporary folder, starts
 * stubs/TaggingServer.java as a separate Java process on a free port, and points the paella.server
 * and paella.tagServer properties at it. That server answers a POST with the body's first line as
 * an HTML comment, followed by the rest of the body. A result equal to that therefore shows
 * exactly which command the client sent. The tests then drive the annotate panel, HttpPostClient's
 * main and Paella's version check against it.
 */
package ebi.tm.paella;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ebi.tm.TestUtil;
import ebi.tm.http.HttpPostClient;
import ebi.tm.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The desktop client against the tagging-server stand-in of stubs/, started here. */
public class PaellaTest {
	/**
	 * The server process and folder are shared by all tests and are set up once before any of
	 * them.
	 */
	static Process server;
	static File folder;

	@BeforeClass
	public static void startServer() throws Exception {
		folder = Files.createTempDirectory("paella").toFile();
		new File(folder, "paella/pipes").mkdirs();
		write(new File(folder, "paella/version.txt"), FileUtil.getContent(new File("stubs/server/paella/version.txt")));
		write(new File(folder, "paella/pipes/pipe.txt"), FileUtil.getContent(new File("stubs/server/paella/pipes/pipe.txt")));
		int port = TestUtil.freePort();
		// The java launcher runs the source file directly, and inheritIO sends the server's output
		// to the test's console.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TaggingServer.java", "" + port, folder.getPath()).inheritIO().start();
		// waitFor tries up to 300 times, 100 ms apart, which is about 30 seconds, then throws.
		TestUtil.waitFor(port);
		System.setProperty("paella.server", "http://localhost:" + port);
		System.setProperty("paella.tagServer", "http://localhost:" + port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	@Test
	public void annotatesTheChosenFileWithTheChosenPipe() throws Exception {
		Tag.init();
		PipeLinePanel pPanel = new PipeLinePanel("2) Your interest", Tag.getChoices());
		// Index 1 picks the second entry of the pipe list; the expected comment below shows that
		// its filters are ifplain;abbreviations.
		pPanel.selectionList.setSelectedIndex(1);
		AnnotatePanel aPanel = new AnnotatePanel("3) Analyze the document", "<html></html>", new JTextField());
		aPanel.pipeSelection = pPanel.selectionList;
		File doc = new File(folder, "note.txt");
		write(doc, "The ATP binding protein.\n");

		aPanel.annotate(doc);

		File result = new File(folder, "annotated_note.txt.html");
		// The result is written next to the input, named annotated_ plus the input's name plus
		// .html.
		assertEquals("<!-- filters=ifplain;abbreviations -->\nThe ATP binding protein.\n", FileUtil.getContent(result));
		assertTrue(aPanel.jtext.getText(), aPanel.jtext.getText().contains(result.getAbsolutePath()));

		// A missing input gives an error message in the panel and leaves no result file behind.
		aPanel.annotate(new File(folder, "missing.txt"));
		assertTrue(aPanel.jtext.getText(), aPanel.jtext.getText().contains("Can not open the file"));
		assertFalse(new File(folder, "annotated_missing.txt.html").exists());
	}

	@Test
	public void postClientSendsStandardInputToAUrlWithoutPath() throws Exception {
		String reply = TestUtil.runMain(HttpPostClient.class, new String[] {System.getProperty("paella.tagServer")},
			new ByteArrayInputStream("filters=ifplain;proteins\nThe ATP binding protein.\n".getBytes("UTF-8")));
		assertEquals("<!-- filters=ifplain;proteins -->\nThe ATP binding protein.\n", reply);
	}

	@Test
	public void versionCheckComparesWithTheServersVersion() throws Exception {
		assertTrue(Paella.isCurrentVersion());
		File version = new File(folder, "paella/version.txt");
		String current = FileUtil.getContent(version);
		// Writes an older version into the server's file, and the finally block restores it so
		// that the other tests see the current one.
		write(version, "v0.70\n");
		try {
			assertFalse(Paella.isCurrentVersion());
		} finally {
			write(version, current);
		}
	}
}
