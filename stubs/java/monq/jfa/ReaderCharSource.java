/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

import java.io.Reader;

/** Characters for DfaRun.setIn, read from a Reader. */
public class ReaderCharSource {
	Reader reader;

	public ReaderCharSource(Reader reader) {
		this.reader = reader;
	}
}
