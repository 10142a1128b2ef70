/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import monq.jfa.Dfa;
import monq.jfa.DfaRun;

/** Filters all of its input, read as UTF-8, to its output with a new DfaRun of the Dfa. */
public class DfaService implements Service {
	protected Dfa dfa;
	protected int mode;
	protected InputStream in;
	protected OutputStream out;
	protected Exception exception;

	public DfaService(Dfa dfa, int mode, InputStream in, OutputStream out) {
		this.dfa = dfa;
		this.mode = mode;
		this.in = in;
		this.out = out;
	}

	public void run() {
		try {
			DfaRun run = new DfaRun(dfa, mode);
			run.setIn(in);
			run.filter(new PrintStream(out, false, "UTF-8"));
		} catch (Exception e) {
			exception = e;
		}
	}

	public Exception getException() {
		return exception;
	}
}
