/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa.actions;

import monq.jfa.AbstractFaAction;
import monq.jfa.DfaRun;

/** Leaves the match in the output as it is. */
public class Copy extends AbstractFaAction {
	public static final Copy COPY = new Copy();

	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		// the match is already in the output
	}
}
