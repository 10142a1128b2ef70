/*
 * Runs AbbreviationIdentification through its main, with examples/document.xml as standard input,
 * and checks the markup it writes. It then loads the abbreviation file through AbbreviationLoader
 * twice: once by its main, and once directly with a minimum count. All inputs are fixed files
 * under examples/, so the expected counts and tags change when those files do.
 */
package ebi.tm.abbreviation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ebi.tm.TestUtil;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

/** Jobs 6 and 7 on the examples. */
public class AbbreviationIdentificationTest {

	@Test
	public void annotatesTheUniprotTagOfAnAbbreviationDefinedInTheText() throws Exception {
		String doc = TestUtil.runMain(AbbreviationIdentification.class,
			new String[] {"examples/abbreviations.txt", "examples/definitions.txt"}, new FileInputStream("examples/document.xml"));

		assertTrue(doc, doc.contains("<z:uniprot id=\"P06576\" abbrscore=\"1\" abbr_id=\"1\" meaning=\"adenosine triphosphate\" method=\"definition found in text\">ATP</z:uniprot> synthase"));
		// The ER tag must come out with its id attribute alone, and the title text must stay
		// untouched.
		assertTrue(doc, doc.contains("when the <z:uniprot id=\"P11021\">ER</z:uniprot> chaperone"));
		assertTrue(doc, doc.contains("<title>ATP and the ER</title>"));
	}

	@Test
	public void loaderCountsAndLeavesRareSensesOut() throws Exception {
		File dict = new File("examples/abbreviations.txt");
		// The main reports eight abbreviations. A minimum count of 10 keeps seven of them, and the
		// loop checks that each one kept reaches that count.
		assertTrue(TestUtil.runMain(AbbreviationLoader.class, new String[] {dict.getPath()}, System.in).contains("8 abbreviations loaded."));
		Abbreviation[] frequent = AbbreviationLoader.load(dict, 10);
		assertEquals(7, frequent.length);
		for (int i=0;i<frequent.length;i++) {
			assertTrue(frequent[i].getCount() >= 10);
		}
	}
}
