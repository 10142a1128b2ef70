/*
 * Holds one proposed sense for an abbreviation: the method that chose it, a confidence whose
 * meaning depends on that method, and either the sense object or only its id, depending on which
 * constructor was used. Confidence is 1 for a sense found in the text, the stored proportion for
 * the most probable sense, and the raw SVM score for disambiguation.
 */
package ebi.tm.abbreviation;

import java.util.Hashtable;

public class Candidate {
	public Hashtable scores;
	public Abbreviation abbreviation;
	public int abbreviation_id;
	public int method;
	public static int FOUND_IN_TEXT_METHOD=1;
	public static int MOST_PROBABLE_METHOD=2;
	public static int DISAMBIGUATION_METHOD=3;
	public static int PROBABILISTIC_DISAMBIGUATION_METHOD=4;
	public float confidence;

	public Candidate(Abbreviation abbreviation, int method, float confidence) {
		this.abbreviation=abbreviation;
		this.method=method;
		this.confidence=confidence;
	}

	public Candidate(int abbreviation_id, int method, float confidence) {
		this.abbreviation_id=abbreviation_id;
		this.method=method;
		this.confidence=confidence;
	}
}
