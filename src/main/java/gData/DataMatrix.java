/*
 * Holds an ordered list of data slices, each carrying one data window per sample, and derives new
 * matrices and per-sample statistics from them. Every slice added through addDataSlice must match
 * the previous slice's sample names and file names, which lets the sample-level accessors read
 * from the first slice alone. The computeDataValues and computePositionStats overloads fill in
 * defaults ("none" normalization, no stats, no thresholds, absolute length) and forward to one
 * full version each. Both full versions walk the slices through the windows' own value
 * computations. Window lookups take the sample index first, then the slice index.
 */
package gData;

import indexing.FileWrapper;

import java.util.ArrayList;
import java.util.List;

import stats.SampleStats;

public class DataMatrix {
	private List<DataSlice> fDataSlices;
	
	public DataMatrix() {
		fDataSlices = new ArrayList<DataSlice>();
	}
	
	public List<DataSlice> getDataSlices() {
		return fDataSlices;
	}
	
	/**
	 * Replaces the list as given, without the consistency check that addDataSlice applies;
	 * setDataSlice behaves likewise.
	 */
	public void setDataSlices(List<DataSlice> slices) {
		fDataSlices = slices;
	}
	
	/**
	 * The check runs before adding, so a mismatching slice ends the process and is never stored.
	 */
	public void addDataSlice(DataSlice s) {
		this.checkConsistency(s);
		
		fDataSlices.add(s);
	}

	/**
	 * Compares only against the last slice. Each added slice passed the same check, so this keeps
	 * all slices in agreement. An empty matrix accepts any slice.
	 */
	public void checkConsistency(DataSlice s) {
		int numSlices = this.getNumSlices();
		if (numSlices == 0) {
			return;
		}
		
		DataSlice nS = this.getDataSlice(numSlices-1);
		if (!s.getSampleNamesAsString().equals(nS.getSampleNamesAsString())) {
			System.err.println(getClass() + " Error:\n" +
				"new DataSlice being added has sample names " + s.getSampleNamesAsString() + 
				", but DataMatrix has sample names of " + nS.getSampleNamesAsString());
			System.exit(1);
		}
		if (!s.getFileNamesAsString().equals(nS.getFileNamesAsString())) {
			System.err.println(getClass() + " Error:\n" +
				"new DataSlice being added has file names " + s.getFileNamesAsString() + 
				", but DataMatrix has file names of " + nS.getFileNamesAsString());
			System.exit(1);
		}
	}
	
	public List<FileWrapper> getFileWrappers() {
		// These accessors answer from the first slice. On an empty matrix they return null, or 0
		// for the sample count.
		if (getNumSlices() == 0) { return null; }
		return fDataSlices.get(0).getFileWrappers();
	}
	
	public List<String> getSampleNames() {
		if (this.getNumSlices() == 0) { return null; }
		return fDataSlices.get(0).getSampleNames();
	}
	
	public List<Integer> getBinSizes() {
		if (this.getNumSlices() == 0) { return null; }
		return fDataSlices.get(0).getBinSizes();
	}
	
	public int getNumSlices() {
		return fDataSlices.size();
	}
	
	public int getNumSamples() {
		if (this.getNumSlices() == 0) { return 0; }
		return fDataSlices.get(0).getNumSamples();
	}
	
	public DataSlice getDataSlice(int i) {
		return fDataSlices.get(i);
	}
	
	public void setDataSlice(int i, DataSlice slice) {
		fDataSlices.set(i, slice);
	}
	
	public String getSampleName(int i) {
		return getSampleNames().get(i);
	}
	
	/**
	 * winIndex selects the slice and sampleIndex the window within it. An out-of-range sample
	 * index reported by the slice is printed, and the slice is stored back unchanged.
	 */
	public void setDataWindow(int sampleIndex, int winIndex, DataWindow w) throws ArrayIndexOutOfBoundsException {
		DataSlice s = fDataSlices.get(winIndex);
		
		try {
			s.setDataWindow(sampleIndex, w);
		}
		catch(ArrayIndexOutOfBoundsException x) {
			System.out.println("sample index " + sampleIndex + ": "+x);
		}
		
		fDataSlices.set(winIndex, s);
	}
	
	/**
	 * Returns null, after printing the error, when the slice reports an out-of-range sample index.
	 */
	public DataWindow getDataWindow(int sampleIndex, int featureIndex) throws ArrayIndexOutOfBoundsException {
		DataWindow w = null;
		try {
			DataSlice ws = fDataSlices.get(featureIndex);
			
			try {
				w = ws.getDataWindow(sampleIndex);
			}
			catch(ArrayIndexOutOfBoundsException x) {
				System.out.println("sample index "+sampleIndex+": "+x);
			}
		}
		catch(ArrayIndexOutOfBoundsException x) {
			System.out.println("feature index "+featureIndex+": "+x);
		}
		
		return w;
	}
	
	/*****************************************************************
	 * Computes data values from the DataWindows within DataSlices
	 * composing this DataMatrix.
	 * 
	 * @param n array index for the positional data collected, or
	 * 	if this is a boolean data+ feature, the size of the pre/post bins
	 * @param absLen specifies whether there is a specified window length,
	 *  and if so, whether it is absolute (rather than relative) 
	 * @return a DataMatrix with data computed out for all DataSlices in the matrix
	 *****************************************************************/
	public DataMatrix computeDataValues(Integer n, boolean absLen) {
		return computeDataValues(n, absLen, "none", null, null);
	}
	
	public DataMatrix computeDataValues(String normType, List<SampleStats> stats) {
		return computeDataValues(null, true, normType, stats, null);
	}

	public DataMatrix computeDataValues(List<Float> thresholds) {
		return computeDataValues(null, true, "none", null, thresholds);
	}
	
	public DataMatrix computeDataValues(Integer n, boolean absLen, String normType, List<SampleStats> stats) {
		return computeDataValues(n, absLen, normType, stats, null);
	}
	
	/**
	 * Builds a new matrix and leaves this one as is. Slices whose computation returns null are
	 * left out, so later slices shift to lower indices in the result.
	 */
	public DataMatrix computeDataValues(Integer n, boolean absLen, String normType, List<SampleStats> stats,
			List<Float> thresholds) {
		DataMatrix matrix = new DataMatrix();
		
		for (int sliceIndex=0; sliceIndex<this.getNumSlices(); sliceIndex++) {
			DataSlice slice = getDataSlice(sliceIndex).computeDataValues(n, absLen, normType, stats, thresholds);
			if (slice != null) {
				matrix.addDataSlice(slice);
			}
		}
		
		return matrix;
	}
	
	public List<SampleStats> computePositionStats() {
		return computePositionStats(null, true, "none", null, null);
	}

	public List<SampleStats> computePositionStats(int n, boolean absLength) {
		return computePositionStats(Integer.valueOf(n), absLength, "none", null, null);
	}
	
	public List<SampleStats> computePositionStats(String normType, List<SampleStats> iStats) {
		return computePositionStats(null, true, normType, iStats, null);
	}
	
	public List<SampleStats> computePositionStats(int n, boolean absLength, String normType, List<SampleStats> iStats) {
		return computePositionStats(Integer.valueOf(n), absLength, normType, iStats, null);
	}
	
	/**
	 * Produces one SampleStats per sample, in sample order. When iStats is given it must hold one
	 * entry per sample, or the process ends. Each entry normalizes that sample's values and pad
	 * value using normType.
	 */
	public List<SampleStats> computePositionStats(Integer n, boolean absLength, String normType, List<SampleStats> iStats,
			List<Float> thresholds) {
		int numSamples = this.getNumSamples();
		List<SampleStats> fileStats = new ArrayList<SampleStats>(numSamples);
		
		if (iStats != null && numSamples != iStats.size()) {
			System.err.println(this.getClass()+":\n" +
				"stats for normalization has different number of samples than the lookup matrix");
			System.exit(1);
		}
			
		for (int sampleIndex=0; sampleIndex<numSamples; sampleIndex++) {
			
			// to get the stats for the guts of the data, we need at least
			// a pad value to start it with!
			DataWindow temp = getDataWindow(sampleIndex, 0);
			float padValue = temp.getPadValue();
			
			// compute with normalization, if present
			SampleStats s = null;
			float nPadValue = padValue;
			if (iStats != null) {
				s = iStats.get(sampleIndex);
				temp.normPadValue(normType, s);
				nPadValue = temp.getNormPadValue();
			}
			
			SampleStats sampleStats = new SampleStats(this.getSampleNames().get(sampleIndex), nPadValue);
			
			for (int sliceIndex=0; sliceIndex < fDataSlices.size(); sliceIndex++) {

				DataWindow dw = this.getDataWindow(sampleIndex, sliceIndex);
				
				// Windows whose computation returns null add nothing; calculateStats runs once,
				// after every slice's values for this sample are added.
				DataWindow nDw = dw.computeDataValues(n, absLength, normType, s, thresholds);
				if (nDw == null) {
					continue;
				}
				
				sampleStats.addData(nDw.getValues());
			}
			sampleStats.calculateStats();
			
			fileStats.add(sampleStats);
		}
		
		return fileStats;
	}
}
