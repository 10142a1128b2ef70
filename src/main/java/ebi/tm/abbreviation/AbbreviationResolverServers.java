/*
 * Parses command-line options and starts up to four TCP text services in one process: an
 * abbreviation tagger, a definition tagger, a context-word tagger and an abbreviation resolver.
 * Each service starts only when its whole group of options is present, and several groups can be
 * combined. The resolver reaches the definition and context taggers over the network through two
 * WordNormalizers, then resolves each abbreviation with an AbbreviationSolver. If no group is
 * complete, usage help is printed and nothing starts.
 */
package ebi.tm.abbreviation;

import java.io.File;
import java.io.FileInputStream;

import monq.net.FilterServiceFactory;
import monq.net.TcpServer;
import monq.programs.DictFilter;

public class AbbreviationResolverServers {

	public static void main(String args[]) throws Exception {
		int abbr_port = 0;
		String abbr_file = null;
		int context_port = 0;
		String context_file = null;
		int def_port = 0;
		String def_file = null;
		String abbr_scope_type="xml";
		String abbr_scope="";
		int resolver_port = 0;
		String resolver_data = null;
		String def_host = null;
		String context_host = null;
		String svm_dir = null;
		// With MOST_PROBABLE_LEVEL (2) as the default, a resolver started without -level never
		// runs the SVM disambiguation step.
		int level = AbbreviationSolver.MOST_PROBABLE_LEVEL;

		// These presence flags, not the values themselves, decide which services are started
		// below.
		boolean hasSvmDir=false;
		boolean hasContextFile=false;
		boolean hasContextHost=false;
		boolean hasDefFile=false;
		boolean hasDefHost=false;
		boolean hasResolverData=false;
		boolean hasResolverPort=false;
		boolean hasDefPort=false;
		boolean hasContextPort=false;
		boolean hasAbbrFile=false;
		boolean hasAbbrPort=false;
		boolean ok=true;
		int i = 0;

		// Each recognised option consumes itself and the value after it, so i advances by two. Any
		// argument that does not start with '-' or matches no option leaves ok false and ends the
		// loop; for example "-abbrPort 8000 foo" stops at "foo".
		while (i < args.length && ok) {

			ok=false;

			if (args[i].charAt(0) == '-') {
				// The !ok guard on every test keeps a later test from reading the next argument
				// once this pass has already consumed an option. It also keeps args[i] from being
				// read past the end when the consumed value was the last argument.
				if (!ok && args[i].equals("-abbrFile")) {
					i++;
					abbr_file = args[i];
					ok=true;
					i++; hasAbbrFile=true;
				}
				if (!ok && args[i].equals("-abbrPort")) {
					i++;
					abbr_port = Integer.parseInt(args[i]);
					ok=true;
					i++; hasAbbrPort=true;
				}
				if (!ok && args[i].equals("-abbrScope")) {
					i++;
					abbr_scope = args[i];
					// Giving a scope switches the abbreviation DictFilter from scanning the whole
					// XML input to scanning only inside the named element.
					abbr_scope_type="elem";
					ok=true;
					i++;
				}
				if (!ok && args[i].equals("-defFile")) {
					i++;
					def_file = args[i];
					ok=true;
					i++; hasDefFile=true;
				}
				if (!ok && args[i].equals("-defPort")) {
					i++;
					def_port = Integer.parseInt(args[i]);
					ok=true;
					i++; hasDefPort=true;
				}
				if (!ok && args[i].equals("-contextFile")) {
					i++;
					context_file = args[i];
					ok=true;
					i++; hasContextFile=true;
				}
				if (!ok && args[i].equals("-contextPort")) {
					i++;
					context_port = Integer.parseInt(args[i]);
					ok=true;
					i++; hasContextPort=true;
				}
				if (!ok && args[i].equals("-resolvePort")) {
					i++;
					resolver_port = Integer.parseInt(args[i]);
					ok=true;
					i++; hasResolverPort=true;
				}
				if (!ok && args[i].equals("-resolveData")) {
					i++;
					resolver_data = args[i];
					ok=true;
					i++; hasResolverData = true;
				}
				if (!ok && args[i].equals("-defHost")) {
					i++;
					def_host = args[i];
					ok=true;
					i++; hasDefHost=true;
				}
				if (!ok && args[i].equals("-contextHost")) {
					i++;
					context_host = args[i];
					ok=true;
					i++; hasContextHost=true;
				}
				if (!ok && args[i].equals("-svmDir")) {
					i++;
					svm_dir = args[i];
					ok=true;
					i++; hasSvmDir=true;
				}
				// Level has no presence flag because it defaults to the most probable level and is
				// optional for the resolver.
				if (!ok && args[i].equals("-level")) {
					i++;
					level = Integer.parseInt(args[i]);
					ok=true;
					i++; 
				}

			}
		}

		// an unknown or misplaced argument invalidates all the options
		if (!ok) {
			hasSvmDir=false;
			hasContextHost=false;
			hasDefHost=false;
			hasResolverData=false;
			hasResolverPort=false;
			hasContextPort=false;
			hasContextFile=false;
			hasDefPort=false;
			hasDefFile=false;
			hasAbbrPort=false;
			hasAbbrFile=false;
		}

		// At least one group must be complete. The resolver group needs seven options, and it
		// shares -defPort and -contextPort with the tagger groups, so one command line can start
		// the taggers and a resolver that connects to them.
		if ((hasAbbrFile && hasAbbrPort) ||
			(hasDefFile && hasDefPort) ||
			(hasContextFile && hasContextPort) ||
			(hasResolverPort && hasResolverData && hasContextPort && hasDefPort && hasDefHost && hasContextHost && hasSvmDir) 
		) {
			if (hasAbbrFile && hasAbbrPort)
			{
				System.err.println("Start the abbreviation tagging service on " + abbr_port + " ...");
				DictFilter df = new DictFilter(new FileInputStream(new File(abbr_file)), abbr_scope_type, abbr_scope, false);
				TcpServer server = new TcpServer(abbr_port, new FilterServiceFactory(df));
				// Each server runs on its own thread so that main can go on to start the next one.
				// These threads are non-daemon, so the JVM keeps running after main returns.
				new Thread(server).start();
				System.err.println("tags abbreviations in:"+abbr_scope_type+" of "+abbr_scope);
				System.err.println("done");
			}
			
			if (hasDefFile && hasDefPort)
			{
				System.err.println("Start the definition tagging service on " + def_port + " ...");
				DefinitionTaggingServiceFactory def_factory = new DefinitionTaggingServiceFactory(def_file);
				TcpServer def_server = new TcpServer(def_port, new FilterServiceFactory(def_factory));
				// Only the definition server logs to standard output and runs in debug mode.
				def_server.setLogging(System.out);
				def_server.setDebug();
				new Thread(def_server).start();
				System.err.println("done");
			}

			if (hasContextFile && hasContextPort)
			{
				System.err.println("Start the contextual words tagging service on " + context_port + " ...");
				// The context tagger always scans the whole XML input; -abbrScope has no effect on
				// it.
				DictFilter cdf = new DictFilter(new FileInputStream(new File(context_file)), "xml", "", false);
				TcpServer context_server = new TcpServer(context_port, new FilterServiceFactory(cdf));
				new Thread(context_server).start();
				System.err.println("done");
			}


			if (hasResolverPort && hasResolverData && hasContextPort && hasDefPort && hasDefHost && hasContextHost && hasSvmDir)
			{
				System.err.println("Start the abbreviation resolver tagging service on " + resolver_port + " ...");

				// One manager loaded from the resolve data is shared by the disambiguator, which
				// reads models under svmDir, and by the solver. The level is set before the server
				// accepts connections.
				AbbreviationManager am = new AbbreviationManager(new File(resolver_data));
				Disambiguator disambiguator = new Disambiguator(svm_dir, am);
				AbbreviationSolver solver = new AbbreviationSolver(am, disambiguator);
				solver.setLevel(level);
				// Each normalizer also opens a local DistPipeFilter listener on the first free
				// port above the given remote port, for example contextPort+1.
				WordNormalizer context_wordNormalizer = new WordNormalizer(context_host, context_port);
				WordNormalizer def_wordNormalizer = new WordNormalizer(def_host, def_port);
				AbbreviationResolverServiceFactory resolver_factory = new AbbreviationResolverServiceFactory(context_wordNormalizer, def_wordNormalizer, solver);
				TcpServer resolver_server = new TcpServer(resolver_port, new FilterServiceFactory(resolver_factory));
				new Thread(resolver_server).start();
				System.err.println("done");
			}
		}
		else {
			// Reached when no group is complete, which includes the case where an invalid argument
			// cleared every flag.
			System.err.println("Some parameters are missing or incorrect.");
			StringBuffer sb=new StringBuffer();
			sb.append("Usage: \n");
			sb.append("   -abbrPort port -abbrFile file\n");
			sb.append("     start a server for tagging abbreviations found in \'file\' on the port \'port\'\n");
			sb.append("     -abbrScope scope \n");
			sb.append("        limit the tagging of the abbreviations in the content of the xml entity defined by \'scope\'\n");
			sb.append("   -defPort port -defFile file\n");
			sb.append("     start a server for tagging definitions found in \'file\' on the port \'port\'\n");
			sb.append("   -contextPort port -contextFile file\n");
			sb.append("     start a server for tagging contextual words found in \'file\' on the port \'port\'\n");
			sb.append("   -resolvePort port -svmDir dir -resolveData file -defHost host1 -defPort port1 -contextHost host2 -contextPort port2 [-level solvingLevel]\n");
			sb.append("     start an abbreviation resolver server that needs to contact the definition tagger on \'host1\' with port \'port1\' and the context words tagger on \'host2\' with port \'port2\', using the support vector machines defined in \'dir\' for the disambiguation. The solvingLevel indicates the method to be used for the resolution of the abbreviation:\n");
			sb.append("       1 : resolve abbreviations that have their definitions in the text.\n");
			sb.append("       2 : resolve abbreviations that have a single sense, plus level 1\n");
			sb.append("       3 : resolve ambiguous abbreviations, plus level 1 and 2");
			System.err.println(sb.toString());
		}
	}
}
