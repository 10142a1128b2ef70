/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.programs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import monq.ie.Term2Re;
import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.actions.Copy;
import monq.jfa.actions.Printf;
import monq.net.DfaService;
import monq.net.Service;
import monq.net.ServiceFactory;

/** Services that tag the terms of a dictionary in the text they filter. The dictionary has
    a line "term<TAB>replacement" per term; the replacement is written in place of the term,
    %0 in it standing for the matched text. Terms are tagged in text, never inside tags: with
    type "xml" everywhere, with type "elem" only inside the elements named by scope. */
public class DictFilter implements ServiceFactory {
	protected Dfa dfa;

	/** The last argument is false for all callers of this project, and not used here. */
	public DictFilter(InputStream dictionary, String type, String scope, boolean unused)
		throws IOException, ReSyntaxException, CompileDfaException {
		Nfa terms = new Nfa(Nfa.NOTHING);
		terms.or("<\\!--(.*-->)!", Copy.COPY).or(Xml.STag(), Copy.COPY).or(Xml.ETag(), Copy.COPY);
		BufferedReader in = new BufferedReader(new InputStreamReader(dictionary, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			int tab = line.indexOf('\t');
			if (tab > 0) {
				terms.or(Term2Re.convert(line.substring(0, tab)), new Replace(line.substring(tab + 1)));
			}
		}
		in.close();
		dfa = terms.compile();
		if (type.equals("elem")) {
			dfa = new Nfa(Xml.GoofedElement(scope), new Within(dfa)).compile();
		}
	}

	public Service createService(InputStream in, OutputStream out) {
		return new DfaService(dfa, DfaRun.UNMATCHED_COPY, in, out);
	}

	/** Puts back the character behind the term, then writes the replacement. */
	static class Replace extends AbstractFaAction {
		Printf printf;

		Replace(String replacement) {
			printf = new Printf(replacement);
		}

		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			runner.unskip(yytext, yytext.length() - 1);
			printf.invoke(yytext, start, runner);
		}
	}

	/** Tags the terms of a matched element. */
	static class Within extends AbstractFaAction {
		Dfa terms;

		Within(Dfa terms) {
			this.terms = terms;
		}

		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			String element = yytext.substring(start);
			yytext.setLength(start);
			DfaRun run = new DfaRun(terms);
			run.setIn(element);
			run.filter(yytext);
		}
	}
}
