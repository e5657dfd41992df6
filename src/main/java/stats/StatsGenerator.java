package stats;

import indexing.RegionLookupDataMatrix;

import java.util.List;

import parameters.Parameters;

/**
 * Computes the stats of each sample of a lookup matrix, over its values binned as the analysis
 * bins them, and the stats of the same values normalized by the analysis' normType.
 */
public class StatsGenerator {
	protected Parameters fParam;
	protected List<SampleStats> fStats;
	protected List<SampleStats> fNormStats;

	public StatsGenerator(Parameters param) {
		fParam = param;
	}

	public void computeStats(RegionLookupDataMatrix matrix) {
		Integer n = fParam.getAbsLength() ? fParam.getBinSize() : fParam.getNumBins();
		fStats = matrix.computePositionStats(fParam.getPadValue(), n, fParam.getAbsLength(), "none", null, null);
		fNormStats = fStats;
		if (!fParam.getNormType().equals("none"))
			fNormStats = matrix.computePositionStats(fParam.getPadValue(), n, fParam.getAbsLength(),
					fParam.getNormType(), fStats, null);
	}

	public List<SampleStats> getStats() {
		return fStats;
	}

	public List<SampleStats> getNormStats() {
		return fNormStats;
	}
}
