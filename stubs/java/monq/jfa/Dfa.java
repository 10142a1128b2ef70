/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

import java.util.regex.Pattern;

/** The regexes of a compiled Nfa with their actions, and what a DfaRun does with text that
    none of them matches. Shared by all DfaRuns made from it. */
public class Dfa {
	Rule[] rules;
	int mode;

	Dfa(Rule[] rules, int mode) {
		this.rules = rules;
		this.mode = mode;
	}

	/** One regex as written, its java.util.regex form and its action. */
	static class Rule {
		String regex;
		Pattern pattern;
		FaAction action;

		Rule(String regex, Pattern pattern, FaAction action) {
			this.regex = regex;
			this.pattern = pattern;
			this.action = action;
		}
	}
}
