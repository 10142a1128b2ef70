/*
 * Writes a three-line definitions dictionary to a temporary file, starts the definition tagging
 * service on it, and checks the id elements it puts in front of each term found in the text.
 */
package ebi.tm.abbreviation;

import static org.junit.Assert.assertTrue;

import ebi.tm.TestUtil;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class DefinitionTaggingServiceTest {

	@Test
	public void tagsEachTermWithItsIdsInTextOnly() throws Exception {
		File dict = File.createTempFile("definitions", ".txt");
		dict.deleteOnExit();
		FileWriter w = new FileWriter(dict);
		w.write("adenosine triphosphate\t1\nATP-\t2\nadenosine triphosphate\t9\n");
		w.close();
		int port = TestUtil.freePort();
		TestUtil.startMain(DefinitionTaggingServiceFactory.class, new String[] {"" + port, dict.getPath()}, new int[] {port});

		String reply = TestUtil.send(port, "<t a=\"ATP \">The ATP and adenosine  triphosphate.</t>\n");

		// Attribute values stay untagged, the double space still matches, and a term listed twice
		// gets both of its ids in either order.
		assertTrue(reply, reply.matches("<t a=\"ATP \">The <id>2</id>ATP and "
			+ "(<id>1</id><id>9</id>|<id>9</id><id>1</id>)adenosine  triphosphate\\.</t>\n"));
	}
}
