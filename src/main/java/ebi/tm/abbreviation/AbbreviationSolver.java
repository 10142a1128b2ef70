/*
 * Chooses a sense for an abbreviation by trying up to three methods in a fixed order and returning
 * the first Candidate produced, or null. The level caps which methods run: found-in-text from
 * level 1, SVM disambiguation from level 3, then the most probable stored sense from level 2. The
 * two-argument solve uses the level set by setLevel.
 */
package ebi.tm.abbreviation;

public class AbbreviationSolver {
	public static int FOUND_IN_TEXT_LEVEL=1;
	public static int MOST_PROBABLE_LEVEL=2;
	public static int DISAMBIGUATION_LEVEL=3;

	/**
	 * A sense qualifies at the most-probable step only if its proportion is at least this value.
	 * For example, with 0.8 and senses listed with proportions 0.6 and 0.85, the second is
	 * returned, since it is the first in list order to qualify.
	 */
	protected double min_probability=0.8;
	protected int default_level=FOUND_IN_TEXT_LEVEL;
	protected AbbreviationManager am;
	protected Disambiguator disambiguator;

	public AbbreviationSolver(AbbreviationManager am, Disambiguator disambiguator) {
		this.am=am;
		this.disambiguator=disambiguator;
	}

	public void setMinProbability(double min_probability) {
		this.min_probability=min_probability;
	}

	/**
	 * Returns the id of the first sense, in the manager's order, that appears among the ids tagged
	 * in the text. It returns -1 when nothing matches, including when def_ids is empty.
	 */
	protected int inDefs(String abbr, int[] def_ids) {
		Abbreviation[] ars=am.getAbbreviations(abbr);
		int ar_id=-1;
		for (int ai=0; ai<ars.length; ai++) {
			ar_id=ars[ai].getId();
			for (int bi=0; bi<def_ids.length; bi++) {
				if (ar_id==def_ids[bi]) {
					return(ar_id);
				}
			}
		}
		return(-1);
	}

	public void setLevel(int level) {
		this.default_level=level;
	}

	public Candidate solve(String abbr, int[] def_ids, int[] context_ids){
		return(solve(abbr, def_ids, default_level, context_ids));
	}

	/*
	 * confidence_level: set the level to stop searching for the solution
	 */
	public Candidate solve(String abbr, int[] def_ids, int confidence_level, int[] context_ids){
	
		/* 1st: lets see if the abbreviation can be found in the text */
		if (confidence_level>=FOUND_IN_TEXT_LEVEL) {
			int ar_id=inDefs(abbr, def_ids);
			if (ar_id>-1) {
				// A definition found in the text is given the full confidence of 1.
				return(new Candidate(am.getAbbreviation(ar_id), Candidate.FOUND_IN_TEXT_METHOD, 1));
			}
		}
		/* 2nd: we can try with SVM */
		if (confidence_level>=DISAMBIGUATION_LEVEL) {
			// The SVM step runs before the most-probable step, so at level 3 its answer wins over
			// a frequent sense. A null from the disambiguator falls through to the next step.
			Candidate candidate_by_disambiguation=disambiguator.solve(abbr, context_ids);
			if (candidate_by_disambiguation!=null) {
				return(candidate_by_disambiguation);
			}
		}
		/* Finally: the first definition that is probable enough */
		if (confidence_level>=MOST_PROBABLE_LEVEL) {
			Abbreviation[] abbrv=am.getAbbreviations(abbr);

			for (int ai=0; ai<abbrv.length; ai++)
			{
				if (abbrv[ai].getProportion() >= min_probability)
				{ 
					return (new Candidate(abbrv[ai], Candidate.MOST_PROBABLE_METHOD, abbrv[ai].getProportion()));
				}
			}
		}
		return(null);
	}
}
