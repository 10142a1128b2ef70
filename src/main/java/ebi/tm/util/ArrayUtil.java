package ebi.tm.util;

import java.util.Vector;

/** Helpers for arrays. */
public class ArrayUtil {

	//===========================================================
	// Public method(s)
	//===========================================================

	/** Return the values of the vector, in its order, as an int array. */
	public static int[] toIntArray(Vector<Integer> v) {
		int[] result = new int[v.size()];
		for (int i=0;i<result.length;i++) {
			// A null element throws NullPointerException on unboxing; an empty vector gives an
			// empty array.
			result[i] = v.get(i).intValue();
		}
		return result;
	}
}
