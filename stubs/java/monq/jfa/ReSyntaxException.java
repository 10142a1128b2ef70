/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

/** Thrown for a regex that can not be parsed. */
public class ReSyntaxException extends Exception {
	public ReSyntaxException(String message) {
		super(message);
	}
}
