/*
 * Stand-in for PairedData of JSC (Java Statistical Classes), which no registry serves.
 * Only the members PatternBrowser calls; written from its callers.
 */
package jsc.datastructures;

public class PairedData {
	protected double[] fX;
	protected double[] fY;

	public PairedData(double[] x, double[] y) {
		if (x.length != y.length)
			throw new IllegalArgumentException("Arrays not equal length");
		fX = x;
		fY = y;
	}

	public double[] getX() {
		return fX;
	}

	public double[] getY() {
		return fY;
	}
}
