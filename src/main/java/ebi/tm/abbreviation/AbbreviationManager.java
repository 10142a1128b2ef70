package ebi.tm.abbreviation;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/** Class managing the collection of abbreviations (loaded from the dictionary file),
 * this class allows the user to access the abbreviations via their id or their text form.
 *
 *
 */
public class AbbreviationManager {

	//===========================================================
	// Protected variable(s)
	//===========================================================

	protected static Hashtable abbr_abbreviations = null;
	protected static Hashtable id_abbreviations = null;

	//===========================================================
	// Constructor(s)
	//===========================================================

	public AbbreviationManager(File dicoFile) throws IOException {

		Abbreviation[] abbreviations = AbbreviationLoader.load( dicoFile );

		abbr_abbreviations = new Hashtable(abbreviations.length);
		id_abbreviations = new Hashtable(abbreviations.length);

		for (int i=0;i<abbreviations.length;i++) {
			Vector v = (Vector)abbr_abbreviations.get(abbreviations[i].getForm());
			if (v == null) {
				v = new Vector();
			}
			v.add(abbreviations[i]);
			abbr_abbreviations.put(abbreviations[i].getForm(), v);
			id_abbreviations.put(new Integer(abbreviations[i].getId()), abbreviations[i]);
		}
	}

	//===========================================================
	// Public method(s)
	//===========================================================

	/** Return an abbreviation using its id. */
	public Abbreviation getAbbreviation(int id) {
		return (Abbreviation)id_abbreviations.get(new Integer(id));
	}

	/** Return all the abbreviations associated with a string in the text (the form). */
	public Abbreviation[] getAbbreviations(String form) {
		Vector v = (Vector)abbr_abbreviations.get(form);
		if (v == null) return null;
		Abbreviation[] result = new Abbreviation[v.size()];
		v.toArray(result);
		return result;
	}
}
