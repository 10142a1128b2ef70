/*
 * Turns text into the sorted, duplicate-free array of integer ids that a tagger attaches as <id>
 * elements. Tagging runs either on a remote server through a DistPipeFilter or on a local Dfa.
 * Afterwards the content of every id element is extracted and split on '|'.
 */
package ebi.tm.abbreviation;

import ebi.tm.util.ArrayUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.FaAction;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;
import monq.net.DistPipeFilter;

public class WordNormalizer {
	protected DistPipeFilter dpf;
	protected String connectionString;

	protected Dfa dfaId;
	protected DfaRun dr, dr2;

	/*
	 * Uses the tagging server running on host and port.
	 */
	public WordNormalizer(String host, int port) throws IOException, ReSyntaxException, CompileDfaException {
		// The local listener takes the first free port above the remote port, as chosen by
		// DistPipeFilterHelp.
		dpf = DistPipeFilterHelp.newInstance(port);
		dpf.start();/* Server Thread will be running in background */
		// Matches each id element and prints its content without the 4-character "<id>" and the
		// 5-character "</id>", so "<id>3|5</id>" yields "3|5". All other text is dropped.
		dfaId = new Nfa(Xml.GoofedElement("id"), new Printf("%0(4,-5)")).compile(DfaRun.UNMATCHED_DROP);
		dr = new DfaRun(dfaId);
		connectionString = "host=" + host + ";port=" + port;
	}

	public WordNormalizer(Dfa dfa) throws IOException, ReSyntaxException, CompileDfaException {
		dfaId = new Nfa(Xml.GoofedElement("id"), new Printf("%0(4,-5)")).compile(DfaRun.UNMATCHED_DROP);
		dr = new DfaRun(dfaId);
		dr2 = new DfaRun(dfa);
	}

	/**
	 * Synchronized because dr, and the remote filter when used, are shared by every caller of this
	 * normalizer.
	 */
	public synchronized int[] normalize(StringBuffer text){
		try{
			StringBuffer newtext = new StringBuffer();
			FaAction act;
			String normalizedText = null;
			Vector<Integer> identifiers = new Vector<Integer>();
			// dr2 is set only by the Dfa constructor, which selects local tagging instead of the
			// remote server.
			if (dr2!=null) {
				normalizedText = dr2.filter(text.toString());
			}else {
				normalizedText = dpf.filter(connectionString, text);
			}
			dr.setIn(normalizedText);
			while((act=dr.next(newtext))!= DfaRun.EOF){
				act.invoke(newtext,0,dr);
				StringTokenizer toks= new StringTokenizer(newtext.toString(),"|");
				while (toks.hasMoreTokens()){
					Integer id= new Integer(toks.nextToken());
					// For example, "<id>5</id> <id>3|5</id>" collects 5 and then 3, and after
					// sorting the result is [3,5].
					if (!identifiers.contains(id)) identifiers.add(id);
				}
				newtext.setLength(0);
			}
			int[] res=ArrayUtil.toIntArray(identifiers);
			Arrays.sort(res);
			return(res);
		}catch (Exception pe) {
			System.out.println("CONNECTION STRING:"+connectionString);
			pe.printStackTrace();
			return(new int[0]);
		}
	}
}
