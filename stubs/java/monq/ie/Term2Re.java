/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.ie;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/** Regexes for dictionary terms. */
public class Term2Re {

	/** A regex for the term, a space in it matching any run of white space, followed by
	    exactly one character that is not a letter or a digit. */
	public static String convert(String term) {
		StringBuffer re = new StringBuffer();
		StringTokenizer st = new StringTokenizer(term);
		while (st.hasMoreTokens()) {
			re.append(Pattern.quote(st.nextToken()));
			if (st.hasMoreTokens()) {
				re.append("\\s+");
			}
		}
		return re.append("[^\\p{L}\\p{N}]").toString();
	}
}
