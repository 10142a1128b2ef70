/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.net;

/** A Service that could not be made. */
public class ServiceCreateException extends Exception {
	public ServiceCreateException(Exception cause) {
		super(cause);
	}
}
