/*
 * Holds an ordered list of lookup slices, each covering one feature and holding one window per
 * sample, and turns them into value matrices and per-sample statistics. Slices added through
 * addSlice are checked against the last slice for matching types, sample names and file names. The
 * sample, type, step and file accessors therefore read these from the first slice alone.
 * computeDataValues asks each slice for its values and keeps the non-null results.
 * computePositionStats walks each sample's windows across all slices and pools their sparse
 * values. Consistency failures and out-of-range indexes in setSlice end the process.
 */
package indexing;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

public class LookupDataMatrix {
	/**
	 * A Vector, so single calls on the list are synchronized. setSlices and clearValues replace
	 * the whole list rather than emptying it.
	 */
	protected List<LookupDataSlice> fSlices = new Vector<LookupDataSlice>();
	
	
	public List<LookupDataSlice> getSlices() {
		return fSlices;
	}
	
	public void setSlices(List<LookupDataSlice> slices) {
		fSlices = slices;
	}
	
	public void addSlice(LookupDataSlice s) {
		checkConsistency(s);
		fSlices.add(s);
	}
	
	public void checkConsistency(LookupDataSlice s) {
		// Only the last slice is compared; slices placed through setSlice or setSlices are not
		// checked here.
		int numSlices = getNumSlices();
		// First check to make sure that the files being stored have
		// the same Type, Sample, and File names.
		if (numSlices != 0) {
			LookupDataSlice nS = getSlice(numSlices-1);
			if (!s.getTypesAsString().equals(nS.getTypesAsString())) {
				System.err.println(getClass() + " Error:\n"
						+ "new LookupDataSlice being added has types of "
						+ s.getTypesAsString() 
						+ ", but LookupDataMatrix has types of "
						+ nS.getTypesAsString());
				System.exit(1);
			}
			if (!s.getSampleNamesAsString().equals(nS.getSampleNamesAsString())) {
				System.err.println(getClass() + " Error:\n"
						+ "new LookupDataSlice being added has sample names "
						+ s.getSampleNamesAsString()
						+ ", but LookupDataMatrix has sample names of "
						+ nS.getSampleNamesAsString());
				System.exit(1);
			}
			if (!s.getFileNamesAsString().equals(nS.getFileNamesAsString())) {
				System.err.println(getClass() + " Error:\n"
						+ "new LookupDataSlice being added has file names "
						+ s.getFileNamesAsString()
						+ ", but LookupDataMatrix has file names of "
						+ nS.getFileNamesAsString());
				System.exit(1);
			}
		}
	}
	
	public LookupDataMatrix clone() {
		// Each slice is cloned and re-added through addSlice, so the copy goes through the same
		// consistency checks.
		LookupDataMatrix nMatrix = new LookupDataMatrix();
		for(LookupDataSlice s: getSlices()) {
			nMatrix.addSlice(s.clone());
		}
		return nMatrix;
	}
	
	public synchronized List<FileWrapper> getFileWrappers() {
		// An empty matrix has no first slice to read from, so null is returned.
		if (getNumSlices() == 0) {
			return null;
		} else {
			return fSlices.get(0).getFileWrappers();
		}
	}
	
	public synchronized List<String> getSampleNames() {
		if (getNumSlices() == 0) {
			return null;
		} else {
			return fSlices.get(0).getSampleNames();
		}
	}
	
	public synchronized String getSampleName(int i) {
		List<String> sampleNames = getSampleNames();
		// An index at or past the sample count returns null instead of throwing; for example,
		// index 3 with samples a, b and c.
		if (sampleNames != null && i < sampleNames.size()) {
			return sampleNames.get(i);
		} else {
			return null;
		}
	}
	
	public synchronized List<String> getTypes() {
		if (getNumSlices() == 0) {
			return null;
		} else {
			return fSlices.get(0).getTypes();
		}
	}

	public synchronized List<Integer> getSteps() {
		if (getNumSlices() == 0) {
			return null;
		} else {
			return fSlices.get(0).getSteps();
		}
	}
	
	public void clearValues() {
		fSlices = new Vector<LookupDataSlice>();
	}
	
	public void clearValues(int n) {
		// n only sets the new list's initial capacity, so the matrix is empty afterwards;
		// clearValues(10) leaves getNumSlices() at 0.
		fSlices = new Vector<LookupDataSlice>(n);
	}
	
	public synchronized int getNumSlices() {
		return fSlices.size();
	}
	
	public synchronized int getNumSamples() {
		if (getNumSlices() == 0) {
			return 0;
		} else {
			return fSlices.get(0).getNumSamples();
		}
	}
	
	public synchronized LookupDataSlice getSlice(int i) {
		return fSlices.get(i);
	}
	
	public synchronized void setSlice(int i, LookupDataSlice slice) {
		// An index equal to the size appends, so with 4 slices, index 4 adds a fifth; index 5
		// exits the process.
		if (i > getNumSlices()) {
			System.err.println(getClass() + " Error:\n"
					+ "Matrix has " + getNumSlices() + " slices"
					+ ", cannot add one at index " + i);
			System.exit(1);
		}
		
		if (i == getNumSlices()) {
			fSlices.add(slice);
		} else {
			fSlices.set(i, slice);
		}
	}
	
	public synchronized LookupDataWindow getWindow(int sampleIndex, int featureIndex) {
		LookupDataWindow w=null;
		// Vector.get signals a bad index with ArrayIndexOutOfBoundsException. Either bad index is
		// printed and null is returned, so callers must expect a null window.
		try {
			LookupDataSlice ws = fSlices.get(featureIndex);
			try {
				w = ws.getWindow(sampleIndex);
			} catch (ArrayIndexOutOfBoundsException x) {
				System.out.println("sample index " + sampleIndex + ": " +
						x);
			}
		} catch (ArrayIndexOutOfBoundsException x) {
			System.out.println("feature index " + featureIndex + ": " +
					x);
		}
    	return w;
    }
    
	public DataMatrix computeDataValues(float padValue) {
		return computeDataValues(padValue, null, true, "none", null, null);
	}

	public DataMatrix computeDataValues(float padValue, Integer n, boolean absLen) {
		return computeDataValues(padValue, n, absLen, "none", null, null);
	}

	public DataMatrix computeDataValues(float padValue, String normType, List<SampleStats> stats) {
		return computeDataValues(padValue, null, true, normType, stats, null);
	}
	
	public DataMatrix computeDataValues(float padValue, Vector<Float> thresholds) {
		return computeDataValues(padValue, null, true, "none", null, thresholds);
	}
	
	public DataMatrix computeDataValues(float padValue, Integer n, boolean absLen, 
			String normType, List<SampleStats> stats) {
		return computeDataValues(padValue, n, absLen, normType, stats, null);
	}
	
	public DataMatrix computeDataValues(float padValue, 
			Integer n, boolean absLength, String normType, 
			List<SampleStats> stats, Vector<Float> thresholds) {
		DataMatrix matrix = new DataMatrix();
		
		for (int sliceIndex = 0; sliceIndex < fSlices.size(); sliceIndex++) {
			DataSlice ds = computeDataSliceValues(sliceIndex, padValue, n, absLength, 
					normType, stats, thresholds);
			// Slices that produce no values are dropped, so the result can have fewer slices than
			// this matrix, and positions may not line up with slice indexes.
			if (ds != null) {
				matrix.addDataSlice(ds);
			}
		}
		return matrix;
	}

	public DataSlice computeDataSliceValues (int sliceIndex, float padValue, Integer n, 
			boolean absLength, String normType, List<SampleStats> stats, 
			Vector<Float> thresholds) {
		LookupDataSlice lDs = getSlice(sliceIndex);
		DataSlice ds = lDs.computeDataValues(padValue, n, absLength, normType, stats, 
				thresholds);
		return ds;
	}

	
	public List<SampleStats> computePositionStats(float padValue) {
		return computePositionStats(padValue, null, true, "none", null, null);
	}
	/**
	 * The int n is boxed to Integer here, so these overloads always pass a length, unlike the
	 * padValue-only overload, which passes null.
	 */
	public List<SampleStats> computePositionStats(float padValue, int n, boolean absLength) {
		return computePositionStats(padValue, n, absLength, "none", null, null);
	}
	public List<SampleStats> computePositionStats(float padValue, int n, boolean absLength, String normType, List<SampleStats> iStats) {
		return computePositionStats(padValue, n, absLength, normType, iStats, null);
	}
	public List<SampleStats> computePositionStats(float padValue, Integer n, boolean absLength, 
			String normType, List<SampleStats> iStats, Vector<Float> thresholds) {
		int numSamples = getNumSamples();
		List<SampleStats> fileStats = new Vector<SampleStats>(numSamples);
		// Check to make sure we got an equal number of input stats for normalization
		if (iStats != null && numSamples != iStats.size()) {
			System.err.println(getClass() + ":\n" 
					+ "stats for normalization has different number of samples"
					+ " than the lookup matrix");
			System.exit(1);
		}

		for (int sampleIndex = 0; sampleIndex < numSamples; sampleIndex++) {
			// Initialize the statistics for this sample
			SampleStats stats = new SampleStats(getSampleNames().get(sampleIndex), padValue);
			for (int sliceIndex = 0; sliceIndex < fSlices.size(); sliceIndex++) {
				LookupDataWindow w = getWindow(sampleIndex, sliceIndex);
				// Compute the values of this window
				SampleStats s = null;
				if (iStats != null) {
					s = iStats.get(sampleIndex);
				}
				// A missing window contributes nothing rather than failing.
				DataWindow dw = w == null ? null : w.computeDataValues(padValue, n, absLength, normType, s,
						thresholds);
				if (dw != null) {
					// Be sure to get the sparse values
					List<Float> wValues = dw.getValues("sparse");
					if (wValues != null) {
						stats.addData(wValues);
					}
				}
			} // iterate through slices
			// Statistics are computed once, after the values from every slice have been added for
			// this sample.
			stats.calculateStats();
			fileStats.add(stats);
		} // iterate through samples
		return fileStats;
	}
}
