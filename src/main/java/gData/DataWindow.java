package gData;

import indexing.FileWrapper;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/**
 * The values of one sample over one region: one value per base, or per bin once binned.
 */
public class DataWindow implements Cloneable {
	protected String fSampleName;
	protected String fChr;
	protected FileWrapper fFileWrapper;
	protected int fStart;
	protected int fEnd;
	protected int fBinSize;	// number of positions per value
	protected int fBinNum;	// number of values
	protected float fPadValue = 0;	// value of positions without data
	protected float fNormPadValue = 0;
	protected List<Float> fValues;

	public DataWindow(String sampleName, String chr, FileWrapper fw, int start, int end, int binSize, int binNum) {
		fSampleName = sampleName;
		fChr = chr;
		fFileWrapper = fw;
		fStart = start;
		fEnd = end;
		fBinSize = binSize;
		fBinNum = binNum;
		fValues = new Vector<Float>(binNum);
		for (int i = 0; i < binNum; i++)
			fValues.add(0f);
	}

	public void addValue(int i, float v) {
		fValues.set(i, v);
	}

	public List<Float> getValues() {
		return fValues;
	}

	/** "sparse": only the values that differ from the pad value. */
	public List<Float> getValues(String type) {
		if (!type.equals("sparse"))
			return fValues;
		List<Float> values = new Vector<Float>();
		for (Float v : fValues) {
			if (v != fPadValue)
				values.add(v);
		}
		return values;
	}

	public void setValues(List<Float> values) {
		fValues = values;
	}

	public String getSampleName() { return fSampleName; }

	public FileWrapper getFileWrapper() { return fFileWrapper; }

	public String getChr() { return fChr; }

	public int getStart() { return fStart; }

	public int getEnd() { return fEnd; }

	public int getBinSize() { return fBinSize; }

	public int getBinNum() { return fBinNum; }

	public float getPadValue() { return fPadValue; }

	public void setPadValue(float padValue) {
		fPadValue = padValue;
		fNormPadValue = padValue;
	}

	public float getNormPadValue() { return fNormPadValue; }

	public void normPadValue(String normType, SampleStats s) {
		fNormPadValue = normalize(fPadValue, normType, s);
	}

	protected static float normalize(float v, String normType, SampleStats s) {
		if (normType.equals("max"))
			return v / s.getMax();
		return v;
	}

	public DataWindow computeDataValues(List<Float> thresholds) {
		return computeDataValues(null, true, "none", null, thresholds);
	}

	/**
	 * Computes a new window from these values.
	 * 
	 * @param n null to keep the positions as they are; else the number of positions per bin (absLen)
	 * 	or the number of equal bins
	 * @param absLen whether n is a bin size (true) or a number of bins (false)
	 * @param normType "none", or "max" to divide by the sample's max in s
	 * @param s the sample's stats used for normalization
	 * @param thresholds if not null, each value becomes the count of thresholds it reaches
	 * @return the new window; a bin's value is the mean of its positions
	 */
	public DataWindow computeDataValues(Integer n, boolean absLen, String normType, SampleStats s,
			List<Float> thresholds) {
		int size = fValues.size();
		int binNum = size;
		if (n != null)
			binNum = absLen ? (size + n - 1) / n : n;
		boolean fixed = n != null && absLen;
		DataWindow w = new DataWindow(fSampleName, fChr, fFileWrapper, fStart, fEnd,
				fBinSize * (fixed ? n : Math.max(size / binNum, 1)), binNum);
		w.setPadValue(normalize(fPadValue, normType, s));
		for (int b = 0; b < binNum; b++) {
			int from = fixed ? b * n : b * size / binNum;
			int to = fixed ? Math.min(from + n, size) : Math.max((b + 1) * size / binNum, from + 1);
			double sum = 0;
			for (int i = from; i < to; i++)
				sum += fValues.get(i);
			float v = normalize((float) (sum / (to - from)), normType, s);
			if (thresholds != null) {
				int count = 0;
				for (float t : thresholds) {
					if (v >= t)
						count++;
				}
				v = count;
			}
			w.addValue(b, v);
		}
		return w;
	}

	@Override
	public DataWindow clone() {
		DataWindow w = new DataWindow(fSampleName, fChr, fFileWrapper, fStart, fEnd, fBinSize, 0);
		w.setValues(new Vector<Float>(fValues));
		w.fBinNum = fBinNum;
		w.fPadValue = fPadValue;
		w.fNormPadValue = fNormPadValue;
		return w;
	}
}
