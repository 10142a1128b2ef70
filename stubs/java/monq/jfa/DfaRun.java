/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.regex.Matcher;

import monq.jfa.actions.Copy;

/** Runs a Dfa over an input: at each position the longest match of all its regexes wins,
    a tie going to the regex added first; the match is appended to the output buffer and its
    action is invoked there. Text that no regex matches is copied or dropped. */
public class DfaRun {
	public static final int UNMATCHED_COPY = 1;
	public static final int UNMATCHED_DROP = 2;

	/** Returned by next at the end of the input. */
	public static final FaAction EOF = new Copy();

	/** While true, filter(PrintStream) writes nothing of the buffer out, so that an action
	    may still change text it has seen. */
	public boolean collect = false;

	protected Dfa dfa;
	protected int mode;
	protected StringBuilder input = new StringBuilder();
	protected int pos = 0;
	protected int matchStart = 0;

	// for each rule: its next match start found from position from[i] on, and its end
	protected Matcher[] matchers;
	protected int[] from;
	protected int[] next;
	protected int[] end;

	//===========================================================
	// Constructor(s)
	//===========================================================

	public DfaRun(Dfa dfa) {
		this(dfa, dfa.mode);
	}

	public DfaRun(Dfa dfa, int mode) {
		this.dfa = dfa;
		this.mode = mode;
		int n = dfa.rules.length;
		matchers = new Matcher[n];
		from = new int[n];
		next = new int[n];
		end = new int[n];
		for (int i=0;i<n;i++) {
			matchers[i] = dfa.rules[i].pattern.matcher(input);
			matchers[i].useTransparentBounds(true);
			matchers[i].useAnchoringBounds(false);
		}
		forget();
	}

	//===========================================================
	// Public method(s)
	//===========================================================

	public void setIn(CharSequence text) {
		input.setLength(0);
		input.append(text);
		pos = 0;
		forget();
	}

	/** Reads the whole stream, as UTF-8. */
	public void setIn(InputStream in) throws IOException {
		setIn(new ReaderCharSource(new InputStreamReader(in, "UTF-8")));
	}

	/** Reads the whole source. */
	public void setIn(ReaderCharSource source) throws IOException {
		// Reads all of the source before any matching, unlike monq, which reads its input only as
		// far as each match needs.
		StringBuilder text = new StringBuilder();
		char[] buf = new char[8192];
		int read;
		Reader reader = source.reader;
		while ((read = reader.read(buf)) != -1) {
			text.append(buf, 0, read);
		}
		setIn(text);
	}

	/** Appends the text up to and including the next match to out, unmatched text as the
	    mode says, and returns the match's action without invoking it, or EOF. */
	public FaAction next(StringBuffer out) {
		while (pos < input.length()) {
			int best = -1;
			for (int i=0;i<matchers.length;i++) {
				if (from[i] > pos || next[i] < pos) {
					matchers[i].region(pos, input.length());
					next[i] = matchers[i].find() ? matchers[i].start() : Integer.MAX_VALUE;
					end[i] = next[i] == Integer.MAX_VALUE ? 0 : matchers[i].end();
					from[i] = pos;
				}
				if (next[i] == pos && end[i] > pos && (best < 0 || end[i] > end[best])) {
					best = i;
				}
			}
			if (best < 0) {
				if (mode == UNMATCHED_COPY) {
					out.append(input.charAt(pos));
				}
				pos++;
				continue;
			}
			matchStart = out.length();
			out.append(input, pos, end[best]);
			pos = end[best];
			return dfa.rules[best].action;
		}
		return EOF;
	}

	/** Filters the input into out, which the actions work in. */
	public void filter(StringBuffer out) {
		FaAction action;
		while ((action = next(out)) != EOF) {
			action.invoke(out, matchStart, this);
		}
	}

	/** Filters the given text and returns the output. */
	public String filter(String text) {
		setIn(text);
		StringBuffer out = new StringBuffer();
		filter(out);
		return out.toString();
	}

	/** Filters the input to the stream, writing out what no action may change any more. */
	public void filter(PrintStream out) {
		StringBuffer sb = new StringBuffer();
		FaAction action;
		while ((action = next(sb)) != EOF) {
			action.invoke(sb, matchStart, this);
			if (!collect) {
				out.print(sb);
				sb.setLength(0);
			}
		}
		out.print(sb);
		out.flush();
	}

	/** Takes sb's text from the index on out of sb and puts it in front of the input still
	    to be scanned. */
	public void unskip(StringBuffer sb, int index) {
		String back = sb.substring(index);
		sb.setLength(index);
		int start = pos - back.length();
		if (start >= 0 && input.substring(start, pos).equals(back)) {
			pos = start;
		} else {
			input.insert(pos, back);
			forget();
		}
	}

	//===========================================================
	// Protected method(s)
	//===========================================================

	/** Drops the matches found so far, after the input changed. */
	protected void forget() {
		for (int i=0;i<from.length;i++) {
			from[i] = Integer.MAX_VALUE;
		}
	}
}
