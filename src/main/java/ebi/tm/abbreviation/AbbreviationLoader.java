package ebi.tm.abbreviation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/** Method to read the content of a tab-separated file with abbreviations and return the corresponding collection
 * of Abbreviation objects that contain the id, the abbreviation text, its form, a definition,
 * the count, the class index and a proportion value.
 *
 *
 */
public class AbbreviationLoader {

	//===========================================================
	// Constructor(s)
	//===========================================================

	public static void main(String[] args) throws Exception {
		load( new File(args[0]) );
	}

	//===========================================================
	// Public method(s)
	//===========================================================

	public static Abbreviation[] load(File file) throws IOException, FileNotFoundException {
		return load( file, 0 );
	}

	public static Abbreviation[] load(File file, int frequency_cutoff) throws IOException, FileNotFoundException {
		BufferedReader br = new BufferedReader( new FileReader(file));
		String line;
		StringTokenizer st;
		Vector v = new Vector(600000);
		int id;
		String abbreviation;
		String form;
		String definition;
		int count;
		int classIndex;
		float proportion;
		Abbreviation a;

		System.err.println("loading the abbreviations ...");
		int cpt = 0;
		try {
			while ((line=br.readLine()) != null) {
				st = new StringTokenizer(line,"\t");
				id = Integer.parseInt( st.nextToken() );
				abbreviation = st.nextToken();
				form = st.nextToken();
				definition = st.nextToken();
				count = Integer.parseInt( st.nextToken() );
				classIndex = Integer.parseInt( st.nextToken() );
				proportion = Float.parseFloat( st.nextToken() );
				a = new Abbreviation(id, abbreviation, form, definition, count, classIndex, proportion);
				if (count >= frequency_cutoff) {
					v.add( a );
				}
				cpt++;
			}
		} finally {
			br.close();
		}

		System.out.println(cpt + " abbreviations loaded.");
		Abbreviation[] result = new Abbreviation[v.size()];
		v.toArray(result);
		return result;
	}
}
