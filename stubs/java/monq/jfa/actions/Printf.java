/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa.actions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import monq.jfa.AbstractFaAction;
import monq.jfa.DfaRun;

/** Replaces the match with a format, in which %0 stands for the matched text and %0(a,b)
    for the part of it from a to b, a negative index counting from its end. */
public class Printf extends AbstractFaAction {
	private static final Pattern CUT = Pattern.compile("\\((-?[0-9]+),(-?[0-9]+)\\)");

	protected String format;

	public Printf(String format) {
		this.format = format;
	}

	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		String match = yytext.substring(start);
		yytext.setLength(start);
		Matcher cut = CUT.matcher(format);
		int i = 0;
		while (i < format.length()) {
			if (!format.startsWith("%0", i)) {
				yytext.append(format.charAt(i++));
				continue;
			}
			i += 2;
			String part = match;
			if (cut.region(i, format.length()).lookingAt()) {
				int a = Integer.parseInt(cut.group(1));
				int b = Integer.parseInt(cut.group(2));
				part = match.substring(a < 0 ? match.length() + a : a, b < 0 ? match.length() + b : b);
				i = cut.end();
			}
			yytext.append(part);
		}
	}
}
