package ebi.tm.abbreviation;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.actions.Copy;
import monq.net.Service;
import monq.stuff.ConvinceGC;

/** Identify an abbreviation and associated definitions, for one of the definition found in the text.
 *
 *  Input format is as follows: <document>
 *  Output format: <document>
 *
 *
 */
public class AbbreviationIdentification implements Service {
	protected Dfa dfa = null;
	protected DfaRun dr = null;
	protected Dfa dfa2 = null;
	protected Dfa definitionDfa = null;
	protected DfaRun dr2 = null;
	protected int[] defs = null;
	protected java.util.Hashtable found = new Hashtable();
	protected InputStream in;
	protected OutputStream out;
	protected Exception exception;
	protected String documentContent = "";
	protected boolean insertedTag = true;
	protected String uniprotTag = "";
	protected int uniprotTagStart = 0;

	protected static AbbreviationManager am = null;
	protected WordNormalizer wnDef = null;

	//===========================================================
	// Constructor(s)
	//===========================================================

	public static void main(String[] args) throws Exception {
		AbbreviationIdentification as = new AbbreviationIdentification(System.in, System.out, new File(args[0]));
		System.err.println("load definitions ...");
		DefinitionTaggingServiceFactory factory = new DefinitionTaggingServiceFactory(args[1]);
		as.definitionDfa = factory.dfa;
		System.err.println("done");
		ConvinceGC gc = new ConvinceGC(10);
		Thread gct = new Thread(gc);
		gct.start();
		as.wnDef = new WordNormalizer(as.definitionDfa);

		as.run();
	}

	public AbbreviationIdentification(InputStream in, OutputStream out, File dicoFile) {
		try {
			if (am == null) {
				System.err.println("Load Dictionary ...");
				am = new AbbreviationManager(dicoFile);
				System.err.println("done ...");
			}

			this.in = in;
			this.out = out;
			// rule to process each document element
			dfa = new Nfa(
			Xml.GoofedElement("MedlineCitation"), new ProcessDocument(this)).or(
			Xml.GoofedElement("document"), new ProcessDocument(this)).compile(
			DfaRun.UNMATCHED_COPY);
			dr = new DfaRun(dfa);

			dfa2 = new Nfa(
			Xml.GoofedElement("abbr"), new Processabbreviation(this)). or(
			"[^<]+", Copy.COPY). or("<z:uniprot(.+>)!", new ProcessZ(this)). or(
			"</z:uniprot>", new ProcessCloseZ(this)). compile(
			DfaRun.UNMATCHED_COPY );
			dr2 = new DfaRun(dfa2);

		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
		}
	}

	public static class ProcessZ extends monq.jfa.AbstractFaAction {
		Map attrs;
		private final AbbreviationIdentification resolution;
		public ProcessZ(AbbreviationIdentification resolution) {
			this.resolution = resolution;
			this.attrs = new HashMap();
		}
		public void invoke(StringBuffer sb, int start, DfaRun dfarun) {
			resolution.uniprotTag = sb.substring(start);
			resolution.uniprotTagStart = start;
			sb.setLength( start );
			resolution.insertedTag = false;
			dfarun.collect = true;
		}
	}

	public static class ProcessCloseZ extends monq.jfa.AbstractFaAction {
		Map attrs;
		private final AbbreviationIdentification resolution;
		public ProcessCloseZ(AbbreviationIdentification resolution) {
			this.resolution = resolution;
			this.attrs = new HashMap();
		}
		public void invoke(StringBuffer sb, int start, DfaRun dfarun) {
			if (! resolution.insertedTag) {
				sb.insert(resolution.uniprotTagStart, resolution.uniprotTag);
			}
			dfarun.collect = false;
		}
	}

	public static class ProcessDocument extends monq.jfa.AbstractFaAction {
		private final AbbreviationIdentification resolution;
		public ProcessDocument(AbbreviationIdentification an) {
			resolution = an;
		}
		public void invoke(StringBuffer sb, int start, DfaRun dfarun) {
			resolution.defs = null;
			resolution.documentContent = sb.substring(start);
			sb.setLength( start );

			try {
				resolution.dr2.setIn(resolution.documentContent);
				resolution.dr2.filter( sb );
			} catch (Exception e) {
				e.printStackTrace();
				resolution.exception = e;
			}
		}
	}

	public static class Processabbreviation extends monq.jfa.AbstractFaAction {

		Map attrs;
		private final AbbreviationIdentification resolution;

		public Processabbreviation(AbbreviationIdentification resolution) {
			this.resolution = resolution;
			this.attrs = new HashMap();
		}

		public void invoke(StringBuffer sb, int start, DfaRun dfarun) {
			attrs.clear();
			Xml.splitElement( attrs, sb, start );
			String abbr = (String)attrs.get(">");
			String form = (String)attrs.get("form");
			StringBuffer result = new StringBuffer();


			if (resolution.defs == null) resolution.defs = resolution.wnDef.normalize(new StringBuffer(resolution.documentContent));
			int defId = resolution.inDefs(form, resolution.defs);

			if (defId > -1) {
				try {
					result.append(" abbrscore=\"" + (2 * resolution.getClassInt( defId ) -1) + "\" abbr_id=\"").
					append( defId ).
					append("\" meaning=\"" + am.getAbbreviation(defId).getDefinition() + "\" method=\"definition found in text\">").
					append( abbr );

					// Replace the abbr element with the annotated uniprot tag
					sb.setLength( start );
					sb.append( resolution.uniprotTag.substring(0, resolution.uniprotTag.length()-1) ).append(result);
					resolution.insertedTag = true;
				} catch (Exception e) {
					e.printStackTrace();
					resolution.exception = e;
				}
			} else {
				sb.setLength( start );
				sb.append(resolution.uniprotTag + abbr);
				resolution.insertedTag = true;
			}
		}
	}

	public Exception getException() {
		return this.exception;
	}

	//===========================================================
	// Public method(s)
	//===========================================================

	public void run() {
		try {
			dr.setIn( in );
			dr.filter(new PrintStream(out) );
		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
		}
	}

	//===========================================================
	// Protected method(s)
	//===========================================================

	protected int inDefs(String abbr, int[] defs) {
		try {
			Abbreviation[] abbs = am.getAbbreviations(abbr);
			for (int i=0;i<abbs.length;i++) {
				int id = abbs[i].getId();
				for (int j=0;j<defs.length;j++) {
					if (id == defs[j]) {
						return id;
					}
				}
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
		}
		return -1;
	}

	protected int getClassInt(int id) {
		return am.getAbbreviation(id).getClassIndex();
	}
}
