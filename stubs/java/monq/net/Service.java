/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.net;

/** The work done for one connection: run reads the input and writes the output. */
public interface Service extends Runnable {

	/** The exception that ended run, or null. */
	public Exception getException();
}
