package ebi.tm.abbreviation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.net.DistPipeFilter;
import monq.net.Service;

public class AbbreviationResolver implements Service {

	protected Dfa dfa = null;
	protected DfaRun dr = null;
	protected int[] context = null;
	protected int[] defs = null;
	protected java.util.Hashtable found = null;
	protected InputStream in;
	protected OutputStream out;
	protected Exception exception;
	protected AbbreviationSolver as;
	protected WordNormalizer contextNormalizer;
	protected WordNormalizer definitionNormalizer;

	public static void main(String[] args) throws Exception {
		// port of the abbreviation tagger
		int abbrPort = 0;
		// host of the abbreviation tagger
		String abbrHost = null;
		// port of the resolver
		int resolvePort = 0;
		// host of the resolver
		String resolveHost = null;

		// test the correct presence of all arguments
		boolean hasResolveHost = false;
		boolean hasResolvePort = false;
		boolean hasAbbrHost = false;
		boolean hasAbbrPort = false;

		for (int i = 0; i < args.length; i++) {
			boolean read = false;

			if (args[i].charAt(0) != '-') {

				hasResolveHost = false;
				hasResolvePort = false;
				hasAbbrHost = false;
				hasAbbrPort = false;

				break;
			}
			if (read == false && args[i].equals("-abbrPort")) {

				abbrPort = Integer.parseInt(args[i + 1]);
				i++;
				read = true;
				hasAbbrPort = true;
			}
			if (read == false && args[i].equals("-abbrHost")) {

				abbrHost = args[i + 1];
				i++;
				read = true;
				hasAbbrHost = true;
			}

			if (read == false && args[i].equals("-resolvePort")) {

				resolvePort = Integer.parseInt(args[i + 1]);
				i++;
				read = true;
				hasResolvePort = true;
			}
			if (read == false && args[i].equals("-resolveHost")) {

				resolveHost = args[i + 1];
				i++;
				read = true;
				hasResolveHost = true;
			}

			// terminate loop if correct parameter could not be read
			if (read == false) {

				hasResolveHost = false;
				hasResolvePort = false;
				hasAbbrHost = false;
				hasAbbrPort = false;

				break;
			}
		}

		if (hasAbbrPort == false || hasAbbrHost == false || hasResolvePort == false || hasResolveHost == false) {
			System.err.println("Some parameters are missing or incorrect.");
			System.err.println("Usage:\n" + "   -abbrHost host1 -abbrPort port1 -resolveHost host2 -resolvePort port2\n" + "     Contact the abbreviation tagger on host1, port 1 then contact the resolver on 'host2' with port 'port2'. The Input of the process is tagged with the resolved abbreviations and written in the Output of the process.");
			return;
		}

		if (hasAbbrPort == true && hasAbbrHost == true && hasResolvePort == true && hasResolveHost == true) {
			AbbreviationResolver.resolve(System.in, System.out, abbrHost, abbrPort, resolveHost, resolvePort);
		}

	}

	public static void resolve(InputStream in, OutputStream out, String abbrHost,
			int abbrPort, String resolveHost, int resolvePort) throws IOException {
		DistPipeFilter df = DistPipeFilterHelp.newInstance(abbrPort);
		df.start();
		try {
			df.filter("host=" + resolveHost + ";port=" + resolvePort + "\n" + "host=" + abbrHost + ";port=" + abbrPort,
					in, out);
		} finally {
			df.shutdown();
		}
	}

	public AbbreviationResolver(InputStream in, OutputStream out, AbbreviationSolver as,
			WordNormalizer contextNormalizer, WordNormalizer definitionNormalizer) {
		try {
			this.dfa = new Nfa(
					Xml.GoofedElement("abbr"), new ProcessAbbreviation(this)).compile(
					DfaRun.UNMATCHED_COPY);
			this.dr = new DfaRun(this.dfa);
			this.found = new Hashtable(100);
			this.as = as;
			this.in = in;
			this.out = out;
			this.definitionNormalizer = definitionNormalizer;
			this.contextNormalizer = contextNormalizer;
		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
		}
	}

	public static class ProcessAbbreviation extends AbstractFaAction {

		Map attrs;
		private final AbbreviationResolver resolution;

		public ProcessAbbreviation(AbbreviationResolver an) {
			resolution = an;
			attrs = new HashMap();
		}

		public void invoke(StringBuffer sb, int start, DfaRun dfarun) {
			attrs.clear();
			Xml.splitElement(attrs, sb, start);
			String abbr = (String) attrs.get(">");
			String form = (String) attrs.get("form");
			// the markup holds the abbreviation's own text, so it is kept for that text only
			String key = form + ">" + abbr;

			sb.setLength(start);

			StringBuffer result = (StringBuffer) resolution.found.get(key);
			if (result != null) {
				sb.append(result);
			} else {
				result = new StringBuffer();
				Candidate candidate = resolution.as.solve(form, resolution.defs, resolution.context);

				if (candidate != null) {
					result.append("<abbr state=\"solved\" id=\"").
							append( candidate.abbreviation.getId() ).
							append("\" meaning=\"" + candidate.abbreviation.getDefinition() + "\" confidence=\"" + candidate.confidence + "\"");

					if (candidate.method == Candidate.FOUND_IN_TEXT_METHOD) {
						result.append(" method=\"definition found in text\">").
								append(abbr).
								append("</abbr>");
					}

					if (candidate.method == Candidate.MOST_PROBABLE_METHOD) {
						result.append(" method=\"most probable definition\">").
								append(abbr).
								append("</abbr>");
					}

					if (candidate.method == Candidate.DISAMBIGUATION_METHOD) {
						result.append(" method=\"disambiguation\">").
								append(abbr).
								append("</abbr>");
					}
					resolution.found.put(key, result);


				} else {
					result.append("<abbr state=\"unsolved\">").
							append(abbr).
							append("</abbr>");
					resolution.found.put(key, result);
				}

				sb.append(result);
			}
		}
	}

	public Exception getException() {
		return this.exception;
	}

	public void run() {
		try {
			// read all the input
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				if (!line.trim().equals("")) {
					sb.append(line).append('\n');
				}
			}

			// resolve it
			String content = tag(sb);

			// output it
			OutputStreamWriter osw = new OutputStreamWriter(out);
			osw.write(content, 0, content.length());
			osw.flush();

		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
		}
	}

	protected String tag(StringBuffer text) throws ReSyntaxException, CompileDfaException, IOException {
		this.context = contextNormalizer.normalize(text);
		this.defs = definitionNormalizer.normalize(text);
		this.found.clear();
		return dr.filter(text.toString()).toString();
	}
}
