/*
 * Stand-in for SpearmanCorrelation of JSC (Java Statistical Classes), which no registry serves.
 * Only the members PatternBrowser calls; Spearman's rho is handed on to commons-math3.
 */
package jsc.correlation;

import jsc.datastructures.PairedData;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

public class SpearmanCorrelation {
	protected double fRho;

	public SpearmanCorrelation(PairedData data) {
		fRho = new SpearmansCorrelation().correlation(data.getX(), data.getY());
	}

	/** Spearman's rank correlation coefficient rho. */
	public double getTestStatistic() {
		return fRho;
	}
}
