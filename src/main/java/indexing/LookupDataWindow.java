package indexing;

import gData.DataWindow;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/**
 * The lookups of one sample over one region [fStart, fEnd).
 */
public class LookupDataWindow implements Cloneable {
	protected String fChr;
	protected int fStart;
	protected int fEnd;
	protected int fStep;
	protected List<LookupFeature> fLookups = new Vector<LookupFeature>();
	protected String fSampleName;
	protected String fType;
	protected FileWrapper fFileWrapper;

	public LookupDataWindow(String chr, int start, int end, int step) {
		fChr = chr;
		fStart = start;
		fEnd = end;
		fStep = step;
	}

	/** Sets the lookups; the window takes its sample, type and file from the first one. */
	public void setLookups(List<LookupFeature> lookups) {
		fLookups = lookups;
		if (!lookups.isEmpty()) {
			LookupFeature f = lookups.get(0);
			setSource(f.getSampleName(), f.getType(), f.getFileWrapper());
		}
	}

	/** Sets the sample, type and file of the window, which a window without lookups has too. */
	public void setSource(String sampleName, String type, FileWrapper fw) {
		fSampleName = sampleName;
		fType = type;
		fFileWrapper = fw;
	}

	public List<LookupFeature> getLookups() { return fLookups; }

	public String getChr() { return fChr; }

	public int getStart() { return fStart; }

	public int getEnd() { return fEnd; }

	public int getStep() { return fStep; }

	public String getSampleName() { return fSampleName; }

	public String getType() { return fType; }

	public FileWrapper getFileWrapper() { return fFileWrapper; }

	@Override
	public LookupDataWindow clone() {
		LookupDataWindow w = new LookupDataWindow(fChr, fStart, fEnd, fStep);
		w.setLookups(new Vector<LookupFeature>(fLookups));
		w.setSource(fSampleName, fType, fFileWrapper);
		return w;
	}

	/**
	 * Reads the values of the lookups: each value covers the step positions from its own,
	 * positions without a value get padValue; then bins and normalizes them (see DataWindow).
	 */
	public DataWindow computeDataValues(float padValue, Integer n, boolean absLen, String normType,
			SampleStats s, Vector<Float> thresholds) {
		int size = fEnd - fStart;
		DataWindow w = new DataWindow(fSampleName, fChr, fFileWrapper, fStart, fEnd, 1, size);
		w.setPadValue(padValue);
		for (int i = 0; i < size; i++)
			w.addValue(i, padValue);
		for (LookupFeature f : fLookups) {
			List<Float> values = f.computeValues();
			for (int i = 0; i < values.size(); i++) {
				int pos = f.getStart() + i * f.getStep();
				for (int p = Math.max(pos, fStart); p < Math.min(pos + f.getStep(), fEnd); p++)
					w.addValue(p - fStart, values.get(i));
			}
		}
		return w.computeDataValues(n, absLen, normType, s, thresholds);
	}
}
