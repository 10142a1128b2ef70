package ebi.tm.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Trigram similarity and the "did you mean" tool on the shipped data. */
public class SimilarityTest {

	static String run(String[] args, String stdin) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(stdin.getBytes("UTF-8")));
		System.setOut(new PrintStream(result, true));
		try {
			LuceneDidYouMean.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return result.toString();
	}

	@Test
	public void similarityOfTrigrams() throws Exception {
		NGramPSimilarity sim = new NGramPSimilarity(new File("src/main/resources/resources/trigrams_probabilities_lower.txt"));
		assertEquals(1.0, sim.sim("receptor", "receptor"), 1e-9);
		assertTrue(sim.sim("receptor", "recepter") > sim.sim("receptor", "antibody"));

		assertEquals(1.0, NGramPSimilarity.getInstance(false).sim("Escherichia", "escherichia"), 1e-9);
		assertTrue(NGramPSimilarity.getInstance(true).sim("Escherichia", "escherichia") < 1.0);
	}

	@Test
	public void suggestsFromTheListAndComputesIt() throws Exception {
		assertEquals("phosphorylation\n", run(new String[] {"-suggest", "phosphorylaton"}, ""));
		assertEquals("null\n", run(new String[] {"-suggest", "protein"}, ""));

		// the terms of lines 0 to 1 against the whole lexicon
		String pairs = run(new String[] {"-compute", "0", "1"}, "kinases\t11000\nexpresion\t6\nexpression\t40000\nkinase\t25000\n");
		assertTrue(pairs, pairs.startsWith("expresion expression "));
		assertEquals(pairs, 1, pairs.split("\n").length);
	}
}
