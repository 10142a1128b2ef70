/*
 * Checks NGramPSimilarity on the shipped trigram probability file and through getInstance. It also
 * runs LuceneDidYouMean's main with -suggest, and with -compute reading a tab-separated lexicon of
 * terms and counts from standard input.
 */
package ebi.tm.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ebi.tm.TestUtil;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

/** Trigram similarity and the "did you mean" tool on the shipped data. */
public class SimilarityTest {

	static String run(String[] args, String stdin) throws Exception {
		return TestUtil.runMain(LuceneDidYouMean.class, args, new ByteArrayInputStream(stdin.getBytes("UTF-8")));
	}

	@Test
	public void similarityOfTrigrams() throws Exception {
		NGramPSimilarity sim = new NGramPSimilarity(new File("src/main/resources/resources/trigrams_probabilities_lower.txt"));
		assertEquals(1.0, sim.sim("receptor", "receptor"), 1e-9);
		assertTrue(sim.sim("receptor", "recepter") > sim.sim("receptor", "antibody"));

		// getInstance(false) scores words that differ only in case as identical, while
		// getInstance(true) scores them below 1.0, so the flag decides whether case counts.
		assertEquals(1.0, NGramPSimilarity.getInstance(false).sim("Escherichia", "escherichia"), 1e-9);
		assertTrue(NGramPSimilarity.getInstance(true).sim("Escherichia", "escherichia") < 1.0);
	}

	@Test
	public void suggestsFromTheListAndComputesIt() throws Exception {
		assertEquals("phosphorylation\n", run(new String[] {"-suggest", "phosphorylaton"}, ""));
		// A word that needs no correction prints the text null.
		assertEquals("null\n", run(new String[] {"-suggest", "protein"}, ""));

		// the terms of lines 0 to 1 against the whole lexicon
		String pairs = run(new String[] {"-compute", "0", "1"}, "kinases\t11000\nexpresion\t6\nexpression\t40000\nkinase\t25000\n");
		// Exactly one pair comes back, the misspelling first and then its match.
		assertTrue(pairs, pairs.startsWith("expresion expression "));
		assertEquals(pairs, 1, pairs.split("\n").length);
	}
}
