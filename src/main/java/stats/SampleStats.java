package stats;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Summary statistics of the values of one sample; values equal to the pad value are left out.
 * 
 * Line of the form: sample=<sampleName>,padValue=<padValue>,count=<count>,min=<min>,max=<max>,
 * 	mean=<mean>,std=<std>,firstQuartile=<firstQuartile>,median=<median>,thirdQuartile=<thirdQuartile>
 */
public class SampleStats {
	protected String fSampleName;
	protected float fPadValue;
	protected List<Float> fData = new Vector<Float>();
	protected int fCount;
	protected float fMin, fMax;
	protected double fMean, fStdDev, fFirstQuartile, fMedian, fThirdQuartile;

	public SampleStats(String sampleName, float padValue) {
		fSampleName = sampleName;
		fPadValue = padValue;
	}

	public void addData(List<? extends Number> values) {
		for (Number v : values) {
			if (v.floatValue() != fPadValue)
				fData.add(v.floatValue());
		}
	}

	/**
	 * Computes count, min, max, mean, the sample standard deviation (n-1) and the quartiles
	 * v[n/4-1], v[n/2-1], v[3n/4-1] of the sorted values.
	 */
	public void calculateStats() {
		fCount = fData.size();
		if (fCount == 0)
			return;
		List<Float> sorted = new Vector<Float>(fData);
		Collections.sort(sorted);
		fMin = sorted.get(0);
		fMax = sorted.get(fCount - 1);
		double sum = 0;
		for (float v : sorted)
			sum += v;
		fMean = sum / fCount;
		float mean = (float) fMean;
		double ss = 0;
		for (float v : sorted)
			ss += Math.pow(v - mean, 2);
		fStdDev = fCount > 1 ? Math.sqrt(ss / (fCount - 1)) : 0;
		fFirstQuartile = quantile(sorted, fCount / 4);
		fMedian = quantile(sorted, fCount / 2);
		fThirdQuartile = quantile(sorted, 3 * fCount / 4);
	}

	// the value at the given 1-based rank, as the value reads (a float keeps its own decimals)
	private double quantile(List<Float> sorted, int rank) {
		return Double.parseDouble(sorted.get(Math.max(rank - 1, 0)).toString());
	}

	public void setCount(int count) { fCount = count; }

	public void setMin(float min) { fMin = min; }

	public float getMax() { return fMax; }

	public void setMax(float max) { fMax = max; }

	public void setMean(double mean) { fMean = mean; }

	public void setStdDev(double std) { fStdDev = std; }

	public void setFirstQuartile(double q) { fFirstQuartile = q; }

	public void setMedian(double m) { fMedian = m; }

	public void setThirdQuartile(double q) { fThirdQuartile = q; }

	public String toString() {
		return "sample=" + fSampleName + ",padValue=" + fPadValue + ",count=" + fCount + ",min=" + fMin
				+ ",max=" + fMax + ",mean=" + fMean + ",std=" + fStdDev + ",firstQuartile=" + fFirstQuartile
				+ ",median=" + fMedian + ",thirdQuartile=" + fThirdQuartile + "\n";
	}
}
