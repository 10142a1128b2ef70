/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.stuff;

/** Asks the garbage collector to run, at most n times, while that frees more memory. */
public class ConvinceGC implements Runnable {
	protected int n;

	public ConvinceGC(int n) {
		this.n = n;
	}

	public void run() {
		Runtime rt = Runtime.getRuntime();
		long free = -1;
		for (int i=0;i<n && rt.freeMemory() > free;i++) {
			free = rt.freeMemory();
			System.gc();
		}
	}
}
