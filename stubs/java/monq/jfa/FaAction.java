/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

/** What is done with the text that a regex of a Dfa matched. */
public interface FaAction {

	/** Called with the output buffer, where the match begins in it, and the running DfaRun;
	    the match stands at the end of the buffer and may be rewritten from start on. */
	public void invoke(StringBuffer yytext, int start, DfaRun runner);

	/** Returns the action for a regex that was added twice, once with this action and once
	    with the other. */
	public FaAction mergeWith(FaAction other);
}
