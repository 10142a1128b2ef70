/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Regexes, each with the action for its matches. The syntax is java.util.regex with "."
    matching line ends too, and a "!" behind a group, "(X)!", which takes the shortest match
    of X; "\!" is a plain "!". */
public class Nfa {

	/** For new Nfa(Nfa.NOTHING): an Nfa that matches nothing yet. */
	public static final int NOTHING = 0;

	protected Vector rules;

	//===========================================================
	// Constructor(s)
	//===========================================================

	public Nfa(int nothing) {
		rules = new Vector();
	}

	public Nfa(String regex, FaAction action) throws ReSyntaxException {
		this(NOTHING);
		or(regex, action);
	}

	//===========================================================
	// Public method(s)
	//===========================================================

	/** Adds a regex; one that is there already keeps one entry whose action is the first
	    action merged with the new one. */
	public Nfa or(String regex, FaAction action) throws ReSyntaxException {
		try {
			add(new Dfa.Rule(regex, Pattern.compile(toJava(regex), Pattern.DOTALL), action));
		} catch (PatternSyntaxException e) {
			throw new ReSyntaxException(e.getMessage());
		}
		return this;
	}

	/** Adds all the regexes of the other Nfa. */
	public Nfa or(Nfa other) {
		for (int i=0;i<other.rules.size();i++) {
			Dfa.Rule r = (Dfa.Rule)other.rules.get(i);
			add(new Dfa.Rule(r.regex, r.pattern, r.action));
		}
		return this;
	}

	/** A Dfa that copies text which no regex matches. */
	public Dfa compile() throws CompileDfaException {
		return compile(DfaRun.UNMATCHED_COPY);
	}

	/** A Dfa that copies or drops text which no regex matches, as mode says. */
	public Dfa compile(int mode) throws CompileDfaException {
		if (mode != DfaRun.UNMATCHED_COPY && mode != DfaRun.UNMATCHED_DROP) {
			throw new CompileDfaException("unknown mode " + mode);
		}
		Dfa.Rule[] result = new Dfa.Rule[rules.size()];
		rules.toArray(result);
		return new Dfa(result, mode);
	}

	//===========================================================
	// Protected method(s)
	//===========================================================

	protected void add(Dfa.Rule rule) {
		for (int i=0;i<rules.size();i++) {
			Dfa.Rule r = (Dfa.Rule)rules.get(i);
			if (r.regex.equals(rule.regex)) {
				r.action = r.action.mergeWith(rule.action);
				return;
			}
		}
		rules.add(rule);
	}

	/** Turns "(X)!" into the group with all its quantifiers reluctant. */
	static String toJava(String re) {
		StringBuffer out = new StringBuffer();
		Stack groups = new Stack();
		int i = 0;
		while (i < re.length()) {
			char c = re.charAt(i);
			int next = atomEnd(re, i);
			if (c == '(') {
				groups.push(new Integer(out.length()));
			}
			if (c == ')' && !groups.isEmpty()) {
				int start = ((Integer)groups.pop()).intValue();
				if (next < re.length() && re.charAt(next) == '!') {
					String group = out.substring(start) + ")";
					out.setLength(start);
					out.append(reluctant(group));
					i = next + 1;
					continue;
				}
			}
			out.append(re, i, next);
			i = next;
		}
		return out.toString();
	}

	/** Appends "?" to each greedy quantifier. */
	static String reluctant(String re) {
		StringBuffer out = new StringBuffer();
		boolean afterOpen = false;
		int i = 0;
		while (i < re.length()) {
			char c = re.charAt(i);
			int next = atomEnd(re, i);
			out.append(re, i, next);
			if (c == '*' || c == '+' || c == '}' || (c == '?' && !afterOpen)) {
				if (next < re.length() && (re.charAt(next) == '?' || re.charAt(next) == '+')) {
					out.append(re.charAt(next));
					next++;
				} else {
					out.append('?');
				}
			}
			afterOpen = (c == '(');
			i = next;
		}
		return out.toString();
	}

	/** The end of the piece of a regex that starts at i and is copied as it is: an escape,
	    a quoted \Q...\E, a character class, or else one character. */
	static int atomEnd(String re, int i) {
		char c = re.charAt(i);
		if (c == '\\' && i + 1 < re.length()) {
			char e = re.charAt(i + 1);
			if (e == 'Q') {
				int end = re.indexOf("\\E", i + 2);
				return end < 0 ? re.length() : end + 2;
			}
			if ("pPxN".indexOf(e) >= 0 && i + 2 < re.length() && re.charAt(i + 2) == '{') {
				int end = re.indexOf('}', i + 2);
				return end < 0 ? re.length() : end + 1;
			}
			return i + 2;
		}
		if (c != '[') {
			return i + 1;
		}
		int depth = 0;
		int j = i;
		while (j < re.length()) {
			char d = re.charAt(j);
			if (d == '\\') {
				j += 2;
				continue;
			}
			j++;
			if (d == '[') {
				depth++;
				if (j < re.length() && re.charAt(j) == '^') j++;
				if (j < re.length() && re.charAt(j) == ']') j++;
			} else if (d == ']' && --depth == 0) {
				return j;
			}
		}
		return re.length();
	}
}
