package ebi.tm.abbreviation;

/** Class to store all information about an abbreviation with form and a particular meaning.
 *
 *
 */
public class Abbreviation {

	protected int id = -1;
	protected String abbreviation = "";
	protected String form = "";
	protected String definition = "";
	protected int count = 0;
	protected int classIndex = -1;
	protected float proportion = 0;

	//===========================================================
	// Constructor(s)
	//===========================================================

	public Abbreviation(int id, String abbreviation, String form, String definition, int count, int classIndex, float proportion) {
		this.id = id;
		this.abbreviation = abbreviation;
		this.form = form;
		this.definition = definition;
		this.count = count;
		this.classIndex = classIndex;
		this.proportion = proportion;
	}

	//===========================================================
	// Public method(s)
	//===========================================================

	/** Return the id of the abbreviation. */
	public int getId() {
		return id;
	}

	/** Return the abbreviation. */
	public String getAbbreviation() {
		return abbreviation;
	}

	/** Return the form of the abbreviation. */
	public String getForm() {
		return form;
	}

	/** Return the definition of the abbreviation. */
	public String getDefinition() {
		return definition;
	}

	/** Return the count. */
	public int getCount() {
		return count;
	}

	/** Return the class index. */
	public int getClassIndex() {
		return classIndex;
	}

	/** Return the proportion value. */
	public float getProportion() {
		return proportion;
	}

}
