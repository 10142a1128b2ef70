/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

/** Declared by Nfa.compile: an Nfa that can not be turned into a Dfa. */
public class CompileDfaException extends Exception {
	public CompileDfaException(String message) {
		super(message);
	}
}
