/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

/** Base of the project's actions: subclasses write invoke. */
public abstract class AbstractFaAction implements FaAction {

	/** A regex added twice keeps the action it was added with first. */
	public FaAction mergeWith(FaAction other) {
		return this;
	}
}
