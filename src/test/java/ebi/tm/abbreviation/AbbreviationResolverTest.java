/*
 * Starts the four resolver servers on free ports through one main, sends the sample text through
 * AbbreviationResolver.resolve, and checks the state, meaning, confidence and method written for
 * each abbreviation. A second test drives AbbreviationSolver directly, using a manager and a
 * Disambiguator over the same data. A third checks the abbreviation tagger's scope option and its
 * refusal of an unknown flag. The JVM-wide property user.svm is set to stubs before any server or
 * solver is built.
 */
package ebi.tm.abbreviation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ebi.tm.TestUtil;
import ebi.tm.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

/** Jobs 3 and 4 on the examples, and the rules of the solver behind them. */
public class AbbreviationResolverTest {

	@Test
	public void resolvesEachAbbreviationOfTheSampleText() throws Exception {
		// A system property stays set for the rest of the JVM, so later tests in the same run see
		// it too.
		System.setProperty("user.svm", "stubs");
		// One port each for the abbreviation tagger, the definitions, the context and the
		// resolving service.
		int abbr = TestUtil.freePort(), def = TestUtil.freePort(), context = TestUtil.freePort(), resolve = TestUtil.freePort();
		// startMain returns only once all four ports accept connections, so resolve below does not
		// race the servers' start-up.
		TestUtil.startMain(AbbreviationResolverServers.class, new String[] {
			"-abbrPort", "" + abbr, "-abbrFile", "examples/abbr_dict.txt",
			"-defPort", "" + def, "-defFile", "examples/definitions.txt",
			"-contextPort", "" + context, "-contextFile", "examples/context_dict.txt",
			"-resolvePort", "" + resolve, "-resolveData", "examples/abbreviations.txt",
			"-defHost", "localhost", "-contextHost", "localhost", "-svmDir", "examples/svm", "-level", "3"},
			new int[] {abbr, def, context, resolve});

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads the text from the stream and writes the tagged result to out, using the tagger on
		// abbr and the resolving service on resolve.
		AbbreviationResolver.resolve(new ByteArrayInputStream(FileUtil.getContent(new File("examples/text.txt")).getBytes("UTF-8")),
			out, "localhost", abbr, "localhost", resolve);
		String text = out.toString("UTF-8");

		// There are four outcomes: a definition found in the text scores 1.0, the most probable
		// sense scores 0.95, disambiguation scores 1.9, and an unsolved abbreviation gets no
		// attributes besides its state.
		assertTrue(text, text.contains("<abbr state=\"solved\" id=\"3\" meaning=\"polymerase chain reaction\" confidence=\"1.0\" method=\"definition found in text\">PCR</abbr>"));
		assertTrue(text, text.contains("<abbr state=\"solved\" id=\"1\" meaning=\"adenosine triphosphate\" confidence=\"0.95\" method=\"most probable definition\">ATP</abbr>"));
		assertTrue(text, text.contains("id=\"5\" meaning=\"endoplasmic reticulum\" confidence=\"1.9\" method=\"disambiguation\">ER</abbr>"));
		assertTrue(text, text.contains("<abbr state=\"unsolved\">MS</abbr>."));

		// a line break is kept, so the words on both sides of it stay apart
		out = new ByteArrayOutputStream();
		AbbreviationResolver.resolve(new ByteArrayInputStream("The levels of ATP\nwere measured.\n".getBytes("UTF-8")),
			out, "localhost", abbr, "localhost", resolve);
		text = out.toString("UTF-8");
		assertTrue(text, text.contains("method=\"most probable definition\">ATP</abbr>\nwere measured."));
	}

	/**
	 * Counts the entries in /tmp named tmp_ followed by anything and ending in .svm. If /tmp can't
	 * be listed, list returns null and the loop throws.
	 */
	static int svmTempFiles() {
		int count = 0;
		String[] names = new File("/tmp").list();
		for (int i=0;i<names.length;i++) {
			if (names[i].startsWith("tmp_") && names[i].endsWith(".svm")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void solverStopsAtItsLevelAndPrefersTheDefinitionInText() throws Exception {
		System.setProperty("user.svm", "stubs");
		AbbreviationManager am = new AbbreviationManager(new File("examples/abbreviations.txt"));
		AbbreviationSolver solver = new AbbreviationSolver(am, new Disambiguator("examples/svm", am));
		int[] none = new int[0];
		// At level 3 the context ids pick the sense: {101, 102} gives ER sense 5 and {201, 202}
		// gives sense 6, as asserted below.
		int[] erContext = {101, 102};
		int tempFiles = svmTempFiles();

		// At the found-in-text level, with no ids found in the text, ATP gets no candidate at all,
		// so solve returns null instead of falling back.
		assertNull(solver.solve("ATP", none, AbbreviationSolver.FOUND_IN_TEXT_LEVEL, none));
		// The id 6 found in the text wins over the context ids, which on their own would choose
		// sense 5.
		Candidate inText = solver.solve("ER", new int[] {6}, AbbreviationSolver.DISAMBIGUATION_LEVEL, erContext);
		assertEquals(Candidate.FOUND_IN_TEXT_METHOD, inText.method);
		assertEquals(6, inText.abbreviation.getId());
		// no models for ATP: level 3 falls back to the most probable sense
		Candidate probable = solver.solve("ATP", none, AbbreviationSolver.DISAMBIGUATION_LEVEL, none);
		assertEquals(Candidate.MOST_PROBABLE_METHOD, probable.method);
		assertEquals(1, probable.abbreviation.getId());
		assertEquals(5, solver.solve("ER", none, AbbreviationSolver.DISAMBIGUATION_LEVEL, erContext).abbreviation.getId());
		assertEquals(6, solver.solve("ER", none, AbbreviationSolver.DISAMBIGUATION_LEVEL, new int[] {201, 202}).abbreviation.getId());
		// the classifier's input and result files are deleted once its score is read
		assertEquals(tempFiles, svmTempFiles());
	}

	@Test
	public void abbreviationTaggerKeepsToItsScopeAndRefusesUnknownOptions() throws Exception {
		int port = TestUtil.freePort();
		TestUtil.startMain(AbbreviationResolverServers.class, new String[] {
			"-abbrPort", "" + port, "-abbrFile", "examples/abbr_dict.txt", "-abbrScope", "title"}, new int[] {port});
		// With -abbrScope title, only abbreviations inside the title element are tagged, and the
		// ATP after it stays plain.
		assertEquals("<doc><title><abbr form=\"ATP\">ATP</abbr> and <abbr form=\"ER\">ER</abbr></title> ATP </doc>\n",
			TestUtil.send(port, "<doc><title>ATP and ER</title> ATP </doc>\n"));

		int unused = TestUtil.freePort();
		PrintStream err = System.err;
		ByteArrayOutputStream usage = new ByteArrayOutputStream();
		// The usage text goes to standard error, captured here and restored in finally even if
		// main throws.
		System.setErr(new PrintStream(usage, true));
		try {
			// -verbose is not among the main's options, so the main prints its usage instead of
			// starting a server.
			AbbreviationResolverServers.main(new String[] {"-abbrPort", "" + unused, "-abbrFile", "examples/abbr_dict.txt", "-verbose"});
		} finally {
			System.setErr(err);
		}
		assertTrue(usage.toString(), usage.toString().contains("Usage"));
		// Binding the port succeeds only if the refused main left it free.
		new ServerSocket(unused).close();
	}
}
