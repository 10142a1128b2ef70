/*
 * Compiles a tab-separated dictionary into one automaton that tags each term found in the text by
 * inserting the term's identifiers as <id> elements in front of it. Each connection runs that
 * automaton, and all other text is copied through unchanged. XML declarations, comments, start
 * tags and end tags are matched as themselves, so their text is never tagged as a term.
 */
package ebi.tm.abbreviation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import monq.ie.Term2Re;
import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.FaAction;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.actions.Copy;
import monq.net.DfaService;
import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class DefinitionTaggingServiceFactory implements ServiceFactory {

	public Dfa dfa;

	/** Starts the definition tagger: args[0] is the port,
	    args[1] the tab separated file of terms and identifiers.
		*/

	public static void main(String[] args) throws Exception {
		// serve() blocks this thread, whereas the combined servers program runs the same server on
		// a background thread.
		TcpServer def_server = new TcpServer(Integer.parseInt(args[0]), new FilterServiceFactory(new DefinitionTaggingServiceFactory(args[1])));
		def_server.setLogging(System.out);
		def_server.setDebug();
		def_server.serve();
	}

	public Service createService(InputStream inputStream, OutputStream outputStream) {
		// All services share the one compiled Dfa; UNMATCHED_COPY sends text that is not a term
		// straight to the output.
		return new DfaService(dfa, DfaRun.UNMATCHED_COPY, inputStream, outputStream);
	}

	public DefinitionTaggingServiceFactory(String dictName) throws ReSyntaxException, FileNotFoundException, IOException, CompileDfaException {
		Nfa nfa=new Nfa(Nfa.NOTHING);
		nfa.or("<\\?xml (.*\\?>)!", Copy.COPY);
		nfa.or("<\\!-- (.*-->)!", Copy.COPY);
		nfa.or(Xml.STag(), Copy.COPY);
		nfa.or(Xml.ETag(), Copy.COPY);
		BufferedReader in=new BufferedReader(new FileReader(dictName));
		String line;
		try {
			while ((line=in.readLine())!=null) {
				// Fields after the second are ignored. A line with no tab makes nextToken throw
				// NoSuchElementException, and construction fails.
				StringTokenizer st=new StringTokenizer(line, "\t");
				String regExp=st.nextToken();
				String identifier=st.nextToken();
				// The appended marker removes one trailing hyphen, slash or space, so "IL-2-"
				// becomes "IL-2-XXX" and then "IL-2". A term without such an ending only loses the
				// marker again.
				regExp=(regExp+"XXX").replaceAll("-XXX","").replaceAll("/XXX","").replaceAll(" XXX","").replaceAll("XXX","");
				IDHandler idHandler=new IDHandler(identifier);
				nfa.or(Term2Re.convert(regExp), idHandler);
			}
		} finally {
			in.close();
		}
		dfa=nfa.compile();
	}


	/** 
	  Inserts the identifiers of the matched term as id elements.
	  */
	public static class IDHandler extends AbstractFaAction {
		/**
		 * The set starts with the single id from one dictionary line and grows only when handlers
		 * are merged.
		 */
		HashSet idset=new HashSet(1);
		String startTag=null;
		public IDHandler(String id) {
			idset.add(id);
		}
		public IDHandler() {
			;
		}
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {

			runner.unskip(yytext, yytext.length()-1);

			// The id string is built once, on the first match, and cached. It is synchronized
			// because one handler can be invoked by several connections at once. The end of yytext
			// is used as scratch space and then cut back to its earlier length.
			synchronized(this) {
				if (startTag==null) {
					int pos=yytext.length();
					for(Iterator ids=idset.iterator();ids.hasNext();) {
						yytext.append("<id>"+ids.next()+"</id>");
					}
					startTag=yytext.substring(pos);
					yytext.setLength(pos);
				}
			}
			// The ids are placed before the matched term, for example "<id>7</id>" followed by the
			// term.
			yytext.insert(start, startTag);
		}
		/**
		 * When two dictionary terms can match the same text, the merged handler carries both id
		 * sets; ids 5 and 7 produce two id elements in hash-set order. A fresh handler is built so
		 * that neither input's cached tag string is reused.
		 */
		public FaAction mergeWith(FaAction action) {
			IDHandler aid=new IDHandler();
			aid.idset=new HashSet(idset);
			aid.idset.addAll(((IDHandler)action).idset);
			return aid;
		}
	}
}
