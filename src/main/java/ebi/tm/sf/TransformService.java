/*
 * Rewrites annotated XML into coloured HTML as a network filter. run decodes the input as UTF-8,
 * and a monq DFA copies all unmatched text unchanged. The DFA hands each z:didyoumean or abbr
 * element to a ProcessTag action, which replaces the element text in place. Both actions share the
 * service's visited list, so an abbreviation is explained only at its first occurrence on a
 * connection. Failures are printed and kept for getException rather than thrown.
 */
package ebi.tm.sf;

import ebi.tm.abbreviation.AbbreviationManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.net.Service;

/**
 * transforms the xml tags <abbr> and <z:didyoumean> into html tags.
 */
public class TransformService implements Service {

    OutputStream out;
    InputStream in;
    Exception exception;
    /**
     * Holds the contents of abbr elements already rendered with their explanation; the list
     * compares with equals, so "PCR" and "pcr" count as different entries.
     */
    Vector visited = new Vector();
    public static AbbreviationManager am;

    public TransformService(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public void run() {
        try {
            // The two element patterns are joined into one automaton; the tag string given to each
            // ProcessTag selects which branch of invoke runs.
            Dfa dfa = new Nfa(Xml.GoofedElement("z:didyoumean"),
                              new ProcessTag(this, "didyoumean"))
                    .or(
                        new Nfa(Xml.GoofedElement("abbr"),
                                new ProcessTag(this, "abbr"))
                        ).compile(DfaRun.UNMATCHED_COPY);
            DfaRun r = new DfaRun(dfa);
            r.setIn(new ReaderCharSource(new InputStreamReader(in, "UTF-8")));
            r.filter(new PrintStream(out, true, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
    }

    public Exception getException() {
        return exception;
    }

    public static class ProcessTag extends AbstractFaAction {

        String tag;

        private final TransformService service;

        public ProcessTag(TransformService service, String tag) {
            this.service = service;
            this.tag = tag;
        }

        @Override
        public void invoke(StringBuffer sb, int start, DfaRun runner) {
            try {
                Map attrs = new HashMap();
                Xml.splitElement(attrs, sb, start);
            
	        if(tag.equals("didyoumean")){
	          String content = (String) attrs.get(">");
	          String alternative = (String) attrs.get("alternative");
	          // Truncating to start removes the matched element from the buffer, so only the HTML
	          // appended next is emitted; a missing attribute is printed as "null".
	          sb.setLength(start);
	          sb.append("<font color=\"red\"><b>"+ content 
                                + "</b>[Did you mean <i>"+ alternative + "</i>]"
                                + "</font>");
                }
	        if(tag.equals("abbr")){
	          String content = (String) attrs.get(">");
	          String state = (String) attrs.get("state");
                  String meaning = (String) attrs.get("meaning");

                  String method = (String) attrs.get("method");

		  sb.setLength(start);
                  // Example: the first abbr "PCR" with state "solved", method "definition found in
                  // text" and meaning "polymerase chain reaction" becomes blue bold PCR followed
                  // by "(polymerase chain reaction)"; later occurrences become blue bold PCR only.
                  if(!service.visited.contains(content)){
                        service.visited.add(content);
		        // A solved state with any other method appends nothing, so the element vanishes. A
		        // missing state or method throws NullPointerException, which is caught below after
		        // the element was already cut away.
		        if(state.equals("solved")){
		  	  if(method.equals("definition found in text"))
                            sb.append("<font color=\"blue\"><b>" + content+ "</b>" + "(" + meaning +")"
                                      + "</font>");
		  	  if(method.equals("most probable definition"))
                            sb.append("<font color=\"orange\"><b>"+ content 
                                      + "</b>[You probably mean:<i>" + meaning + "</i>]"
                                      + "</font>");
		        }
		        else{
		  	  sb.append("<font color=\"red\"><b>"+ content + 
                                    "</b>[Did you define this abbreviation?]</font>");
                        }
                  }
                  else{
                        if(state.equals("solved")){
		  	  if(method.equals("definition found in text"))
                            sb.append("<font color=\"blue\"><b>" + content+ "</b>"
                                      + "</font>");
		  	  if(method.equals("most probable definition"))
                            sb.append("<font color=\"orange\"><b>"+ content 
                                      + "</b></font>");
		        }
		        else{
		  	  sb.append("<font color=\"red\"><b>"+ content + 
                                    "</b></font>");
                        }
                  }
                }
            } catch (Exception e) {
                // The element stays truncated and filtering goes on with the next match; only the
                // last failure is kept on the service.
                e.printStackTrace();
                service.exception = e;
            }
        }
    }
}
